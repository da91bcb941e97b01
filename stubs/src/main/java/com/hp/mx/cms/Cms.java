/*
 * Stand-in for HP Systems Insight Manager's central management server (CMS):
 * the one in-JVM store behind the MXPI server and client classes, the logon
 * API, the Resource Access APIs and SIM's node events. It is fed from the
 * plain text files in <vse.stub.data>/sim/ (see stubs/data/sim/README.txt)
 * and changed in memory by setNodes, deleteNodes, setNodeRelationships and the
 * collection calls. Nothing here contacts another machine.
 */
package com.hp.mx.cms;

import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.querymanager.UndefinedQueryException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The in-JVM CMS: nodes, collections and queries, node relationships, node
 * credentials, users, tool authorizations, tool output and logon sessions.
 */
public final class Cms {

    /** System property naming the stand-in data folder. */
    public static final String DATA_PROPERTY = "vse.stub.data";

    /** The tool that runs wbemexec on a node with a CIM-XML request file (see runTool). */
    private static final String WBEMEXEC_TOOL = "VSE Management UNIX Wbemexec";

    /** Attribute that marks the CMS node. */
    public static final String IS_CMS_ATTRIBUTE = "hp.hpsim.iscms";

    private static Cms instance;

    /** A managed system. */
    public static final class Node {
        /** Node name. */
        public String name;
        /** Host name. */
        public String hostname;
        /** SIM GUID. */
        public String guid;
        /** Attributes as {name, value} in data order; a name may repeat (several values). */
        public final List<String[]> attributes = new ArrayList<String[]>();

        /** @return the first value of an attribute (name in any case), or null */
        public String get(String attribute) {
            for (String[] a : attributes) {
                if (a[0].equalsIgnoreCase(attribute)) {
                    return a[1];
                }
            }
            return null;
        }

        /** Adds an attribute value. */
        public void add(String attribute, String value) {
            attributes.add(new String[] {attribute, value == null ? "" : value});
        }

        Node copy() {
            Node n = new Node();
            n.name = name;
            n.hostname = hostname;
            n.guid = guid;
            for (String[] a : attributes) {
                n.add(a[0], a[1]);
            }
            return n;
        }
    }

    /** A collection (static members) or a query (members computed from a condition). */
    public static final class Group {
        /** Collection name. */
        public String name;
        /** Parent collection name, or null for a top-level collection. */
        public String parent;
        /** Default view. */
        public String view = "table";
        /** Collection type ("system" or "event"). */
        public String type = "system";
        /** Hidden flag. */
        public boolean hidden;
        /** Edit flags. */
        public int editFlags;
        /** Query condition ("*" or attr=value;...), or null for a static collection. */
        public String query;
        /** Node members of a static collection, by node name. */
        public final List<String> nodes = new ArrayList<String>();

        /** @return true if this is a query rather than a static collection */
        public boolean isQuery() {
            return query != null;
        }
    }

    /** A relationship between two nodes: node1 relationship node2 (child to parent). */
    public static final class Relationship {
        /** First (child) node name. */
        public final String node1;
        /** Relationship type. */
        public final String type;
        /** Second (parent) node name. */
        public final String node2;

        Relationship(String node1, String type, String node2) {
            this.node1 = node1;
            this.type = type;
            this.node2 = node2;
        }
    }

    /** A node credential for one protocol. */
    public static final class Credential {
        /** Protocol name (wbem, ssh, ...). */
        public String protocol;
        /** Host the credential applies to. */
        public String host;
        /** User name. */
        public String username;
        /** Password. */
        public String password;
        /** Port. */
        public String port;
        /** Certificate name. */
        public String certname;
    }

    /** The result of a tool on one target. */
    public static final class TargetResult {
        /** Target as given by the caller. */
        public String target;
        /** Target state (MxTargetState_t). */
        public String state;
        /** Exit code. */
        public int exitCode;
        /** Standard output lines. */
        public String[] stdout;
        /** Standard error lines. */
        public String[] stderr;
    }

    /** The result of a tool job. */
    public static final class JobResult {
        /** Job id. */
        public String jobId;
        /** Job state (MxJobState_t). */
        public String state;
        /** Per-target results. */
        public List<TargetResult> targets = new ArrayList<TargetResult>();
    }

    private static final class User {
        String name;
        String password;
        String privilege;
    }

    private static final class Session {
        String user;
        String plugin;
        final Map<String, String> properties = new HashMap<String, String>();
    }

    private final File folder;
    private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    private final List<Relationship> relationships = new ArrayList<Relationship>();
    private final Map<String, Map<String, String>> credentials = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Map<String, String>> tools = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final AtomicLong jobCounter = new AtomicLong();

    private Cms(File folder) throws IOException {
        this.folder = folder;
        load();
    }

    /**
     * The CMS of the data folder currently named by vse.stub.data (default
     * stubs/data). A different folder gives a freshly loaded CMS.
     *
     * @return the CMS
     */
    public static synchronized Cms get() {
        File dir = new File(System.getProperty(DATA_PROPERTY, "stubs/data"), "sim").getAbsoluteFile();
        if (instance == null || !instance.folder.equals(dir)) {
            try {
                instance = new Cms(dir);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the SIM stand-in data in " + dir + ": " + e, e);
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ loading

    private void load() throws IOException {
        if (!new File(folder, "nodes.txt").isFile()) {
            throw new IOException("missing " + new File(folder, "nodes.txt"));
        }
        settings.putAll(map(sections(read("cms.txt")).get("")));
        for (Map.Entry<String, List<String[]>> e : sections(read("nodes.txt")).entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            Node n = new Node();
            n.name = e.getKey();
            for (String[] a : e.getValue()) {
                if (a[0].equals("hostname")) {
                    n.hostname = a[1];
                } else if (a[0].equals("guid")) {
                    n.guid = a[1];
                } else {
                    n.add(a[0], a[1]);
                }
            }
            if (n.hostname == null) {
                n.hostname = n.name;
            }
            if (n.guid == null) {
                n.guid = UUID.nameUUIDFromBytes(n.name.getBytes(StandardCharsets.UTF_8)).toString();
            }
            nodes.put(key(n.name), n);
        }
        for (Map.Entry<String, List<String[]>> e : sections(read("collections.txt")).entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            Map<String, String> v = map(e.getValue());
            Group g = new Group();
            g.name = e.getKey();
            g.parent = blankToNull(v.get("parent"));
            g.view = v.getOrDefault("view", g.view);
            g.type = v.getOrDefault("type", g.type);
            g.hidden = Boolean.parseBoolean(v.get("hidden"));
            g.editFlags = Integer.parseInt(v.getOrDefault("editflags", "0"));
            g.query = v.containsKey("query") ? v.get("query") : null;
            g.nodes.addAll(list(v.get("nodes")));
            groups.put(key(g.name), g);
        }
        for (String line : read("relationships.txt")) {
            String[] f = line.split("\\|");
            if (f.length == 3) {
                relationships.add(new Relationship(f[0].trim(), f[1].trim(), f[2].trim()));
            }
        }
        for (Map.Entry<String, List<String[]>> e : sections(read("credentials.txt")).entrySet()) {
            if (!e.getKey().isEmpty()) {
                credentials.put(key(e.getKey()), map(e.getValue()));
            }
        }
        for (Map.Entry<String, List<String[]>> e : sections(read("users.txt")).entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            Map<String, String> v = map(e.getValue());
            User u = new User();
            u.name = e.getKey();
            u.password = v.getOrDefault("password", "");
            u.privilege = v.getOrDefault("privilege", "User");
            users.put(key(u.name), u);
        }
        for (Map.Entry<String, List<String[]>> e : sections(read("tools.txt")).entrySet()) {
            if (!e.getKey().isEmpty()) {
                tools.put(key(e.getKey()), map(e.getValue()));
            }
        }
    }

    private List<String> read(String file) throws IOException {
        File f = new File(folder, file);
        List<String> lines = new ArrayList<String>();
        if (f.isFile()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String t = line.trim();
                if (!t.isEmpty() && !t.startsWith("#")) {
                    lines.add(t);
                }
            }
        }
        return lines;
    }

    /**
     * Reads "[section]" and "key = value" lines into {key, value} pairs per
     * section; keys before any section go to "".
     */
    private static Map<String, List<String[]>> sections(List<String> lines) {
        Map<String, List<String[]>> result = new LinkedHashMap<String, List<String[]>>();
        List<String[]> current = new ArrayList<String[]>();
        result.put("", current);
        for (String line : lines) {
            if (line.startsWith("[") && line.endsWith("]")) {
                current = new ArrayList<String[]>();
                result.put(line.substring(1, line.length() - 1).trim(), current);
            } else {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    current.add(new String[] {line.substring(0, eq).trim(), line.substring(eq + 1).trim()});
                }
            }
        }
        return result;
    }

    /** @return the pairs as a map, a repeated key keeping its last value */
    private static Map<String, String> map(List<String[]> pairs) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String[] p : pairs) {
            result.put(p[0], p[1]);
        }
        return result;
    }

    private static List<String> list(String value) {
        List<String> result = new ArrayList<String>();
        if (value != null) {
            for (String s : value.split(",")) {
                if (!s.trim().isEmpty()) {
                    result.add(s.trim());
                }
            }
        }
        return result;
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ logon

    /**
     * Logs on with a user name and password.
     *
     * @return a new logon token
     */
    public synchronized String logon(String user, String password) {
        User u = users.get(key(user));
        // Unlike SIM, which checks logons against operating system accounts, this stub compares
        // the plain password from users.txt.
        if (u == null || !u.password.equals(password)) {
            throw new SecurityException("Logon failed for user " + user);
        }
        return newSession(u.name, null);
    }

    /**
     * Logs on a user of this CMS without a password (local, trusted caller).
     *
     * @return a new logon token
     */
    public synchronized String localLogon(String user, String plugin) {
        User u = users.get(key(user));
        if (u == null) {
            throw new SecurityException("No such user on the CMS: " + user);
        }
        return newSession(u.name, plugin);
    }

    /**
     * Logs on as the CMS administrator named by root.user in cms.txt.
     *
     * @return a new logon token
     */
    public synchronized String logonAsRoot() {
        return localLogon(settings.getOrDefault("root.user", "mxadmin"), null);
    }

    private String newSession(String user, String plugin) {
        Session s = new Session();
        s.user = user;
        s.plugin = plugin;
        String token = UUID.randomUUID().toString();
        sessions.put(token, s);
        return token;
    }

    /** Ends a logon session. */
    public synchronized void logoff(String token) {
        sessions.remove(token);
    }

    /** @return true while the token's session is open */
    public synchronized boolean isValid(String token) {
        return token != null && sessions.containsKey(token);
    }

    /**
     * The user of a logon token.
     *
     * @throws SecurityException if the token is not valid
     */
    public synchronized String user(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            throw new SecurityException("Invalid or expired logon token");
        }
        return s.user;
    }

    /** @return a session property of the token */
    public synchronized String getProperty(String token, String name) {
        user(token);
        return sessions.get(token).properties.get(name);
    }

    /** Sets a session property of the token. */
    public synchronized void setProperty(String token, String name, String value) {
        user(token);
        sessions.get(token).properties.put(name, value);
    }

    /** @return whether URLs handed to plugins must be validated (url.validation in cms.txt) */
    public synchronized boolean isUrlValidationRequired(String token) {
        return isValid(token) && Boolean.parseBoolean(settings.get("url.validation"));
    }

    /** @return true if the token is valid and the URL points at this CMS */
    public synchronized boolean isValidUrl(String token, String url, String plugin) {
        if (!isValid(token) || url == null) {
            return false;
        }
        Session s = sessions.get(token);
        if (s.plugin != null && plugin != null && !s.plugin.equalsIgnoreCase(plugin)) {
            return false;
        }
        try {
            String host = URI.create(url).getHost();
            return host != null && isThisCms(host);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** @return the address the token's user logged on from (local logons: the CMS address) */
    public synchronized String clientAddress(String token) {
        user(token);
        Node cms = cmsNode();
        String ip = cms == null ? null : cms.get("IPAddress");
        return ip == null || ip.isEmpty() ? "127.0.0.1" : ip;
    }

    /**
     * Whether a host name or address designates this CMS: loopback, this
     * machine's name or one of its addresses, or the CMS node's name, host
     * name or address. Only local lookups are made.
     */
    public synchronized boolean isThisCms(String host) {
        if (host == null || host.isEmpty() || host.equalsIgnoreCase("localhost") || host.startsWith("127.")
                || host.equals("::1") || host.equals("[::1]")) {
            return true;
        }
        Node cms = cmsNode();
        if (cms != null && (host.equalsIgnoreCase(cms.name) || host.equalsIgnoreCase(cms.hostname)
                || host.equalsIgnoreCase(cms.get("IPAddress")))) {
            return true;
        }
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (host.equalsIgnoreCase(address.getHostAddress())) {
                        return true;
                    }
                }
            }
            return host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            return false;
        }
    }

    /** @return a single-sign-on URL for the token's user */
    public synchronized String ssoUrl(String token, String url) {
        String user = user(token);
        String ticket = newSession(user, null);
        String sep = url.indexOf('?') >= 0 ? "&" : "?";
        try {
            return url + sep + "ssoToken=" + URLEncoder.encode(ticket, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ users and tools

    /** @return the privilege of a user ("Full" for full configuration rights) */
    public synchronized String privilege(String user) {
        User u = users.get(key(user));
        if (u == null) {
            throw new SecurityException("No such user on the CMS: " + user);
        }
        return u.privilege;
    }

    /** @return names of the nodes on which the user may run the tool */
    public synchronized String[] nodeNamesFor(String user, String tool) {
        Set<String> names = new LinkedHashSet<String>();
        for (Node n : allowedNodes(user, tool)) {
            names.add(n.name);
        }
        return names.toArray(new String[0]);
    }

    /** @return true if the user may run the tool on every given node */
    public synchronized boolean isAuthorized(String user, String tool, String[] nodeKeys) {
        Map<String, String> t = tools.get(key(tool));
        if (t == null || nodeKeys == null) {
            return false;
        }
        Set<Node> allowed = allowedNodes(user, tool);
        if (nodeKeys.length == 0) {
            return !allowed.isEmpty();
        }
        for (String k : nodeKeys) {
            Node n = findNode(k);
            if (n == null || !allowed.contains(n)) {
                return false;
            }
        }
        return true;
    }

    private Set<Node> allowedNodes(String user, String tool) {
        Set<Node> result = new LinkedHashSet<Node>();
        Map<String, String> t = tools.get(key(tool));
        if (t == null) {
            return result;
        }
        for (Map.Entry<String, String> e : t.entrySet()) {
            if (!e.getKey().equalsIgnoreCase(user)) {
                continue;
            }
            for (String target : list(e.getValue())) {
                if (target.equals("*")) {
                    result.addAll(nodes.values());
                } else if (groups.containsKey(key(target))) {
                    result.addAll(members(groups.get(key(target)), new LinkedHashSet<String>()));
                } else if (findNode(target) != null) {
                    result.add(findNode(target));
                }
            }
        }
        return result;
    }

    /**
     * Runs a tool for a user on the given nodes, answering each target with
     * the tool output recorded in tool-output/&lt;tool&gt;/&lt;node&gt;.txt;
     * without such a file, "VSE Management UNIX Wbemexec" runs its request
     * file through the wbemexec stand-in on the node's WBEM data.
     */
    public JobResult runTool(String user, String tool, String[] targets, String[] parameters) throws Exception {
        synchronized (this) {
            if (!tools.containsKey(key(tool))) {
                throw new Exception("The tool \"" + tool + "\" is not defined on this CMS");
            }
            if (targets == null || targets.length == 0) {
                throw new Exception("No target nodes given for tool \"" + tool + "\"");
            }
            if (!isAuthorized(user, tool, targets)) {
                throw new SecurityException("User " + user + " is not authorized to run \"" + tool + "\" on "
                        + Arrays.toString(targets));
            }
        }
        JobResult job = new JobResult();
        job.jobId = "job-" + jobCounter.incrementAndGet();
        int failed = 0;
        for (String target : targets) {
            TargetResult r = new TargetResult();
            r.target = target;
            List<String> out = new ArrayList<String>();
            List<String> err = new ArrayList<String>();
            Node node = node(target);
            File file = new File(new File(new File(folder, "tool-output"), fileName(tool)),
                    fileName(node != null ? node.name : target) + ".txt");
            // Unlike SIM, which runs the tool on each target node, this stub never runs a tool; it
            // replays the recorded output file for the target.
            if (file.isFile()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (line.startsWith("exit:")) {
                        r.exitCode = Integer.parseInt(line.substring(5).trim());
                    } else if (line.startsWith("stderr:")) {
                        err.add(line.substring(7).trim());
                    } else {
                        out.add(line);
                    }
                }
            } else if (WBEMEXEC_TOOL.equalsIgnoreCase(tool) && parameters != null && parameters.length > 1) {
                // the tool hands its request file (parameter 2) to wbemexec on the node
                r.exitCode = org.snia.wbem.client.WbemexecStandIn.run(
                        node != null && node.hostname != null ? node.hostname : target, new File(parameters[1]), out, err);
            } else {
                r.exitCode = 127;
                err.add(tool + ": not found on " + target);
            }
            r.stdout = out.toArray(new String[0]);
            r.stderr = err.toArray(new String[0]);
            r.state = (r.exitCode == 0 ? com.hp.mx.dtf.MxTargetState_t.COMPLETE
                    : com.hp.mx.dtf.MxTargetState_t.FAILED).toString();
            if (r.exitCode != 0) {
                failed++;
            }
            job.targets.add(r);
        }
        job.state = (failed == 0 ? com.hp.mx.core.jobmanager.MxJobState_t.Values.COMPLETE
                : failed == targets.length ? com.hp.mx.core.jobmanager.MxJobState_t.Values.FAILED
                : com.hp.mx.core.jobmanager.MxJobState_t.Values.SOME_FAILURES).toString();
        return job;
    }

    private static String fileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ------------------------------------------------------------------ nodes

    /** @return a copy of the node found by GUID, name, host name or IP address, or null */
    public synchronized Node node(String key) {
        Node n = findNode(key);
        return n == null ? null : n.copy();
    }

    private Node findNode(String k) {
        if (k == null) {
            return null;
        }
        Node n = nodes.get(key(k));
        if (n != null) {
            return n;
        }
        for (Node m : nodes.values()) {
            if (k.equalsIgnoreCase(m.guid)) {
                return m;
            }
        }
        for (Node m : nodes.values()) {
            if (k.equalsIgnoreCase(m.hostname) || k.equalsIgnoreCase(m.get("IPAddress"))) {
                return m;
            }
        }
        return null;
    }

    /** @return copies of all nodes */
    public synchronized List<Node> nodes() {
        return copies(nodes.values());
    }

    /** @return the node marked as CMS (hp.hpsim.iscms=true), or null */
    public synchronized Node cmsNode() {
        for (Node n : nodes.values()) {
            if ("true".equalsIgnoreCase(n.get(IS_CMS_ATTRIBUTE))) {
                return n;
            }
        }
        return null;
    }

    /**
     * The nodes of a collection or query; a static collection includes the
     * nodes of its sub-collections and member queries.
     *
     * @throws UndefinedQueryException if no collection or query has that name
     */
    public synchronized List<Node> nodeList(String name) throws UndefinedQueryException {
        Group g = groups.get(key(name));
        if (g == null) {
            throw new UndefinedQueryException("No collection or query named " + name);
        }
        return copies(members(g, new LinkedHashSet<String>()));
    }

    private Set<Node> members(Group g, Set<String> visited) {
        Set<Node> result = new LinkedHashSet<Node>();
        if (!visited.add(key(g.name))) {
            return result;
        }
        if (g.isQuery()) {
            for (Node n : nodes.values()) {
                if (matchesQuery(n, g.query)) {
                    result.add(n);
                }
            }
            return result;
        }
        for (String name : g.nodes) {
            Node n = nodes.get(key(name));
            if (n != null) {
                result.add(n);
            }
        }
        for (Group child : groups.values()) {
            if (g.name.equalsIgnoreCase(child.parent)) {
                result.addAll(members(child, visited));
            }
        }
        return result;
    }

    private boolean matchesQuery(Node n, String query) {
        String q = query.trim();
        if (q.equals("*") || q.isEmpty()) {
            return true;
        }
        for (String cond : q.split(";")) {
            int eq = cond.indexOf('=');
            if (eq > 0 && !matches(n, cond.substring(0, eq).trim(), "equals", cond.substring(eq + 1).trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The value of a node attribute; "name", "hostname"/"fullDNSName" and
     * "guid" (any case) name the node's own fields.
     */
    public static String value(Node n, String attribute) {
        if (attribute.equalsIgnoreCase("name")) {
            return n.name;
        }
        if (attribute.equalsIgnoreCase("hostname") || attribute.equalsIgnoreCase("fullDNSName")) {
            return n.hostname;
        }
        if (attribute.equalsIgnoreCase("guid")) {
            return n.guid;
        }
        return n.get(attribute);
    }

    /**
     * Whether a node passes one filter operation.
     *
     * @param operator "equals" or "contains"
     */
    public static boolean matches(Node n, String attribute, String operator, String expected) {
        List<String> values = new ArrayList<String>();
        for (String[] a : n.attributes) {
            if (a[0].equalsIgnoreCase(attribute)) {
                values.add(a[1]);
            }
        }
        if (values.isEmpty()) {
            values.add(value(n, attribute));
        }
        for (String actual : values) {
            if (actual == null || expected == null) {
                if (actual == expected) {
                    return true;
                }
            } else if ("contains".equalsIgnoreCase(operator)
                    ? actual.toLowerCase(Locale.ROOT).contains(expected.toLowerCase(Locale.ROOT))
                    : actual.equalsIgnoreCase(expected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nodes passing any of the filters; a filter passes when all its
     * operations (attribute, operator, value) pass. No filters: every node.
     */
    public synchronized List<Node> filter(List<List<String[]>> filters) {
        List<Node> result = new ArrayList<Node>();
        for (Node n : nodes.values()) {
            boolean any = filters == null || filters.isEmpty();
            for (int i = 0; !any && i < filters.size(); i++) {
                boolean all = true;
                for (String[] op : filters.get(i)) {
                    all &= matches(n, op[0], op[1], op[2]);
                }
                any = all;
            }
            if (any) {
                result.add(n.copy());
            }
        }
        return result;
    }

    /**
     * Adds or changes nodes. A node is found by GUID, then by name; given
     * attributes replace those of the same name. Unknown nodes are added when
     * create is true. Publishes OBJECT_ADDED_EVENT / OBJECT_MODIFIED_EVENT.
     *
     * @return the GUID of each node, or null for an unknown node not created
     */
    public String[] setNodes(List<Node> changes, boolean create) {
        String[] result = new String[changes.size()];
        List<String[]> events = new ArrayList<String[]>();
        synchronized (this) {
            for (int i = 0; i < changes.size(); i++) {
                Node c = changes.get(i);
                Node n = c.guid != null ? findNode(c.guid) : null;
                if (n == null && c.name != null) {
                    n = nodes.get(key(c.name));
                }
                if (n == null) {
                    if (!create || c.name == null) {
                        continue;
                    }
                    n = new Node();
                    n.name = c.name;
                    n.hostname = c.hostname != null ? c.hostname : c.name;
                    n.guid = c.guid != null ? c.guid : UUID.randomUUID().toString();
                    n.attributes.addAll(c.attributes);
                    nodes.put(key(n.name), n);
                    events.add(new String[] {"added", n.name});
                } else {
                    if (c.hostname != null) {
                        n.hostname = c.hostname;
                    }
                    for (String[] a : c.attributes) {
                        n.attributes.removeIf(old -> old[0].equalsIgnoreCase(a[0]));
                    }
                    n.attributes.addAll(c.attributes);
                    events.add(new String[] {"modified", n.name});
                }
                result[i] = n.guid;
            }
        }
        for (String[] e : events) {
            CmsJms.publishNodeEvent(e[0].equals("added") ? MxEventType_t.Values.OBJECT_ADDED_EVENT
                    : MxEventType_t.Values.OBJECT_MODIFIED_EVENT, e[1]);
        }
        return result;
    }

    /**
     * Removes nodes by GUID (or name), with their collection memberships and
     * relationships. Publishes OBJECT_REMOVED_EVENT.
     */
    public void deleteNodes(String[] guids) {
        List<String> removed = new ArrayList<String>();
        synchronized (this) {
            for (String g : guids) {
                Node n = findNode(g);
                if (n == null) {
                    continue;
                }
                nodes.remove(key(n.name));
                for (Group group : groups.values()) {
                    group.nodes.removeIf(m -> m.equalsIgnoreCase(n.name));
                }
                relationships.removeIf(r -> r.node1.equalsIgnoreCase(n.name) || r.node2.equalsIgnoreCase(n.name));
                removed.add(n.name);
            }
        }
        for (String name : removed) {
            CmsJms.publishNodeEvent(MxEventType_t.Values.OBJECT_REMOVED_EVENT, name);
        }
    }

    // ------------------------------------------------------------------ relationships

    /**
     * Relationships touching any of the nodes (null: all nodes) whose type is
     * one of the given types (null or empty: all types).
     */
    public synchronized List<Relationship> relationships(String[] nodeKeys, String[] types) {
        Set<String> names = null;
        if (nodeKeys != null) {
            names = new LinkedHashSet<String>();
            for (String k : nodeKeys) {
                Node n = findNode(k);
                names.add(key(n != null ? n.name : k));
            }
        }
        Set<String> wanted = null;
        if (types != null && types.length > 0) {
            wanted = new LinkedHashSet<String>();
            for (String t : types) {
                wanted.add(key(t));
            }
        }
        List<Relationship> result = new ArrayList<Relationship>();
        for (Relationship r : relationships) {
            if ((names == null || names.contains(key(r.node1)) || names.contains(key(r.node2)))
                    && (wanted == null || wanted.contains(key(r.type)))) {
                result.add(r);
            }
        }
        return result;
    }

    /** Adds relationships that are not there yet; both nodes must exist. */
    public synchronized void addRelationships(List<Relationship> added) throws MxUndefinedNodeException {
        for (Relationship r : added) {
            Node a = findNode(r.node1);
            Node b = findNode(r.node2);
            if (a == null || b == null) {
                throw new MxUndefinedNodeException("Unknown node in relationship " + r.node1 + " "
                        + r.type + " " + r.node2);
            }
            boolean present = false;
            for (Relationship old : relationships) {
                present |= old.node1.equalsIgnoreCase(a.name) && old.node2.equalsIgnoreCase(b.name)
                        && old.type.equalsIgnoreCase(r.type);
            }
            if (!present) {
                relationships.add(new Relationship(a.name, r.type, b.name));
            }
        }
    }

    /** Makes a relationship record. */
    public static Relationship relationship(String node1, String type, String node2) {
        return new Relationship(node1, type, node2);
    }

    // ------------------------------------------------------------------ credentials

    /**
     * Credentials of a node (by GUID, name, host name or address) for one
     * protocol (null: all). Node entries in credentials.txt win over the
     * global "[*]" entries.
     *
     * @throws MxUndefinedNodeException if the node is unknown
     */
    public synchronized List<Credential> credentials(String nodeKey, String protocol) throws MxUndefinedNodeException {
        Node n = findNode(nodeKey);
        if (n == null) {
            throw new MxUndefinedNodeException("No such node: " + nodeKey);
        }
        Map<String, String> merged = new LinkedHashMap<String, String>();
        merged.putAll(credentials.getOrDefault("*", new HashMap<String, String>()));
        merged.putAll(credentials.getOrDefault(key(n.name), new HashMap<String, String>()));
        Set<String> protocols = new LinkedHashSet<String>();
        for (String k : merged.keySet()) {
            int dot = k.indexOf('.');
            if (dot > 0 && k.endsWith(".username")) {
                protocols.add(k.substring(0, dot));
            }
        }
        List<Credential> result = new ArrayList<Credential>();
        for (String p : protocols) {
            if (protocol != null && !protocol.equalsIgnoreCase(p)) {
                continue;
            }
            Credential c = new Credential();
            c.protocol = p;
            c.host = n.hostname;
            c.username = merged.get(p + ".username");
            c.password = merged.get(p + ".password");
            c.port = merged.get(p + ".port");
            c.certname = blankToNull(merged.get(p + ".cert"));
            result.add(c);
        }
        return result;
    }

    /** @return the WMI mapper proxy address of a node (wmi.mapper in credentials.txt), or null */
    public synchronized String wmiMapper(String nodeKey) throws MxUndefinedNodeException {
        Node n = findNode(nodeKey);
        if (n == null) {
            throw new MxUndefinedNodeException("No such node: " + nodeKey);
        }
        Map<String, String> c = credentials.getOrDefault(key(n.name), new HashMap<String, String>());
        return blankToNull(c.getOrDefault("wmi.mapper",
                credentials.getOrDefault("*", new HashMap<String, String>()).get("wmi.mapper")));
    }

    /** @return the WBEM client keystore password (wbem.keystore.password in cms.txt), or null */
    public synchronized byte[] wbemKeystorePassword() {
        String pw = blankToNull(settings.get("wbem.keystore.password"));
        return pw == null ? null : pw.getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ collections

    /** @return the collection or query of that name, or null */
    public synchronized Group group(String name) {
        return groups.get(key(name));
    }

    /** @return the named collections and queries (null: all) */
    public synchronized List<Group> groups(String[] names) {
        if (names == null) {
            return new ArrayList<Group>(groups.values());
        }
        List<Group> result = new ArrayList<Group>();
        for (String name : names) {
            if (groups.containsKey(key(name))) {
                result.add(groups.get(key(name)));
            }
        }
        return result;
    }

    /** @return the collections and queries whose parent is the given collection */
    public synchronized List<Group> children(String name) {
        List<Group> result = new ArrayList<Group>();
        for (Group g : groups.values()) {
            if (name.equalsIgnoreCase(g.parent)) {
                result.add(g);
            }
        }
        return result;
    }

    /** @return copies of the nodes listed directly in a static collection */
    public synchronized List<Node> directNodes(String name) {
        List<Node> result = new ArrayList<Node>();
        Group g = groups.get(key(name));
        if (g != null) {
            for (String n : g.nodes) {
                if (nodes.containsKey(key(n))) {
                    result.add(nodes.get(key(n)).copy());
                }
            }
        }
        return result;
    }

    /**
     * Adds a static collection under a parent (null or empty: top level);
     * an existing collection of that name is returned unchanged.
     */
    public synchronized Group addCollection(String parent, String name, String view, boolean hidden, int editFlags,
            String type) throws MxUndefinedCollectionException {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("A collection needs a name");
        }
        Group g = groups.get(key(name));
        if (g != null) {
            return g;
        }
        if (blankToNull(parent) != null && !groups.containsKey(key(parent))) {
            throw new MxUndefinedCollectionException("No such collection: " + parent);
        }
        g = new Group();
        g.name = name.trim();
        g.parent = blankToNull(parent) == null ? null : groups.get(key(parent)).name;
        if (view != null) {
            g.view = view;
        }
        if (type != null) {
            g.type = type;
        }
        g.hidden = hidden;
        g.editFlags = editFlags;
        groups.put(key(g.name), g);
        return g;
    }

    /**
     * Adds a node ("node") or a collection ("collection") to a static collection.
     *
     * @return the member name
     */
    public synchronized String addMember(String collection, String member, String objectType)
            throws MxUndefinedCollectionException, MxUndefinedNodeException {
        Group g = groups.get(key(collection));
        if (g == null || g.isQuery()) {
            throw new MxUndefinedCollectionException("No such static collection: " + collection);
        }
        Group child = groups.get(key(member));
        if (child != null && !"node".equalsIgnoreCase(objectType)) {
            if (child != g) {
                child.parent = g.name;
            }
            return child.name;
        }
        Node n = findNode(member);
        if (n == null) {
            throw new MxUndefinedNodeException("No such node: " + member);
        }
        boolean present = false;
        for (String m : g.nodes) {
            present |= m.equalsIgnoreCase(n.name);
        }
        if (!present) {
            g.nodes.add(n.name);
        }
        return n.name;
    }

    /** Deletes a collection; its sub-collections move to its parent. */
    public synchronized String deleteCollection(String name) throws MxUndefinedCollectionException {
        Group g = groups.remove(key(name));
        if (g == null) {
            throw new MxUndefinedCollectionException("No such collection: " + name);
        }
        for (Group child : groups.values()) {
            if (g.name.equalsIgnoreCase(child.parent)) {
                child.parent = g.parent;
            }
        }
        return g.name;
    }

    private static List<Node> copies(Collection<Node> in) {
        List<Node> result = new ArrayList<Node>();
        for (Node n : in) {
            result.add(n.copy());
        }
        return result;
    }
}

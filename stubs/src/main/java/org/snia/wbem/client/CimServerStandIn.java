// Stand-in for the CIM server (CIMOM) of one managed node, as seen by the SNIA WBEM client: classes,
// instances and method results read from <vse.stub.data>/wbem/<host>/, kept in memory for the life of
// the process together with what method calls change (instances created, updated or deleted).
package org.snia.wbem.client;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * The CIM server of one host of the stand-in data, and the registry of all of them.
 */
final class CimServerStandIn {

    /** Namespace of instances and methods written without one. */
    static final String DEFAULT_NAMESPACE = "root/cimv2";

    /** Hosts read so far, by absolute path of their wbem data folder. */
    private static final Map<String, List<CimServerStandIn>> ourFolders =
        new HashMap<String, List<CimServerStandIn>>();

    private final List<String> myNames = new ArrayList<String>();

    private final List<String[]> myLogins = new ArrayList<String[]>();

    private boolean myAcceptsCertificate;

    private boolean myIsDown;

    private final Set<String> myNameSpaces = new HashSet<String>();

    private final Map<String, ClassDef> myClasses = new HashMap<String, ClassDef>();

    private final Map<String, String> myKnownClasses = new LinkedHashMap<String, String>();

    private final List<Inst> myInstances = new ArrayList<Inst>();

    private final List<MethodDef> myMethods = new ArrayList<MethodDef>();

    CimServerStandIn(String folderName) {
        myNames.add(folderName.toLowerCase(Locale.ROOT));
        myNameSpaces.add(DEFAULT_NAMESPACE);
    }

    // ------------------------------------------------------------------ registry

    /**
     * Finds the CIM server of a host by one of its names or addresses.
     * 
     * @param host the host name or address a client connects to
     * @param local whether the client is the CMS's own local client (then the local host's names
     *            are tried as well)
     * @return the server, or null if no host of the data answers to the name
     */
    static CimServerStandIn find(String host, boolean local) throws CIMException {
        // A WBEM client resolves the host through DNS and opens a connection. This stub only
        // compares the name with the names and addresses listed in the host data. A local client
        // also tries the loopback names and this machine's names. The first candidate, in that
        // order, that any host answers to wins, and among hosts the first in sorted folder order
        // is used. A name without a dot also matches a listed full name with the same first label,
        // and the reverse: db7 matches db7.lab. Two full names or addresses must be equal.
        List<String> candidates = new ArrayList<String>();
        if (host != null) {
            candidates.add(host);
        }
        if (local) {
            candidates.add("localhost");
            candidates.add("127.0.0.1");
            try {
                InetAddress me = InetAddress.getLocalHost();
                candidates.add(me.getHostName());
                candidates.add(me.getCanonicalHostName());
                candidates.add(me.getHostAddress());
            } catch (IOException e) {
                // the loopback names are enough
            }
        }
        List<CimServerStandIn> hosts = hosts();
        for (String candidate : candidates) {
            for (CimServerStandIn h : hosts) {
                if (h.answersTo(candidate)) {
                    return h;
                }
            }
        }
        return null;
    }

    private static synchronized List<CimServerStandIn> hosts() throws CIMException {
        File dir = new File(System.getProperty("vse.stub.data", "stubs/data"), "wbem").getAbsoluteFile();
        List<CimServerStandIn> hosts = ourFolders.get(dir.getPath());
        if (hosts != null) {
            return hosts;
        }
        hosts = new ArrayList<CimServerStandIn>();
        File[] subdirs = dir.listFiles(File::isDirectory);
        if (subdirs == null) {
            return hosts;
        }
        Arrays.sort(subdirs);
        for (File sub : subdirs) {
            try {
                hosts.add(CimDataReader.readHost(sub, new File(dir, "classes.txt")));
            } catch (IOException e) {
                throw new CIMException(CIMException.CIM_ERR_FAILED, "bad WBEM stand-in data: " + e.getMessage());
            }
        }
        ourFolders.put(dir.getPath(), hosts);
        return hosts;
    }

    private boolean answersTo(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        for (String mine : myNames) {
            if (mine.equals(n)) {
                return true;
            }
            if (!isAddress(n) && !isAddress(mine) && (n.indexOf('.') < 0 || mine.indexOf('.') < 0)
                && shortName(n).equals(shortName(mine))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAddress(String s) {
        return s.indexOf(':') >= 0 || s.matches("[0-9.]+");
    }

    private static String shortName(String s) {
        int dot = s.indexOf('.');
        return (dot < 0) ? s : s.substring(0, dot);
    }

    // ------------------------------------------------------------------ settings (host.txt)

    /** Applies a top-level setting line; false if it is not one. */
    boolean setting(String keyword, String[] args) {
        if ((keyword.equals("name") || keyword.equals("address")) && args.length >= 1) {
            for (String a : args) {
                myNames.add(a.toLowerCase(Locale.ROOT));
            }
        } else if (keyword.equals("login") && args.length == 2) {
            myLogins.add(new String[] {args[0], CimDataReader.unquote(args[1])});
        } else if (keyword.equals("cert") && args.length == 0) {
            myAcceptsCertificate = true;
        } else if (keyword.equals("state") && args.length == 1
            && (args[0].equalsIgnoreCase("up") || args[0].equalsIgnoreCase("down"))) {
            myIsDown = args[0].equalsIgnoreCase("down");
        } else if (keyword.equals("namespace") && args.length == 1) {
            myNameSpaces.add(norm(args[0]));
        } else {
            return false;
        }
        return true;
    }

    /** @return whether the CIM server does not answer */
    boolean isDown() {
        return myIsDown;
    }

    /** @return whether the user and password are accepted */
    boolean accepts(String user, String password) {
        for (String[] login : myLogins) {
            if (login[0].equals(user) && login[1].equals(password)) {
                return true;
            }
        }
        return false;
    }

    /** @return whether a client certificate login is accepted */
    boolean acceptsCertificate() {
        return myAcceptsCertificate;
    }

    // ------------------------------------------------------------------ data structures

    /** A declared class: its parent and the types of its properties. */
    static final class ClassDef {
        final String name;
        String parent;
        final Map<String, Object[]> props = new HashMap<String, Object[]>();

        ClassDef(String name) {
            this.name = name;
        }

        void declare(String prop, int type, boolean key) {
            props.put(prop.toLowerCase(Locale.ROOT), new Object[] {Integer.valueOf(type), Boolean.valueOf(key)});
        }
    }

    /** A value of the data: fixed, or a datetime relative to the time it is read. */
    static final class Val {
        private final CIMValue myFixed;
        private final long myNowOffset;

        Val(CIMValue fixed) {
            myFixed = fixed;
            myNowOffset = 0;
        }

        Val(long nowOffsetSeconds) {
            myFixed = null;
            myNowOffset = nowOffsetSeconds;
        }

        CIMValue get() {
            return (myFixed == null) ? CimDataReader.parseNow(myNowOffset) : copy(myFixed);
        }

        int type() {
            return (myFixed == null) ? 13 : myFixed.getType().getType();
        }
    }

    /** Named values in order, with a key flag. */
    static class Props {
        final Map<String, Object[]> entries = new LinkedHashMap<String, Object[]>();

        void put(String name, boolean key, Val value) {
            Object[] old = entries.get(name.toLowerCase(Locale.ROOT));
            boolean wasKey = (old != null) && ((Boolean) old[1]).booleanValue();
            String keptName = (old != null) ? (String) old[0] : name;
            entries.put(name.toLowerCase(Locale.ROOT), new Object[] {keptName, Boolean.valueOf(key || wasKey), value});
        }

        void add(String name, Val value) {
            put(name, false, value);
        }

        Val get(String name) {
            Object[] e = entries.get(name.toLowerCase(Locale.ROOT));
            return (e == null) ? null : (Val) e[2];
        }
    }

    /** An instance. */
    static final class Inst extends Props {
        final String className;
        final String nameSpace;

        Inst(String className, String nameSpace) {
            this.className = className;
            this.nameSpace = nameSpace;
        }
    }

    /** A range check of a method's input parameter. */
    static final class Check {
        final String param;
        final double min;
        final double max;
        final String message;

        Check(String param, double min, double max, String message) {
            this.param = param;
            this.min = min;
            this.max = max;
            this.message = message;
        }
    }

    /** The result of a method, for the object paths whose keys match its where lines. */
    static final class MethodDef {
        final String className;
        final String method;
        final String nameSpace;
        final Map<String, String> where = new LinkedHashMap<String, String>();
        final List<Check> checks = new ArrayList<Check>();
        String action;
        final Map<String, String> renames = new HashMap<String, String>();
        Val returnValue;
        final Props out = new Props();

        MethodDef(String className, String method, String nameSpace) {
            this.className = className;
            this.method = method;
            this.nameSpace = nameSpace;
        }
    }

    ClassDef declareClass(String name, String parent) {
        ClassDef c = myClasses.get(name.toLowerCase(Locale.ROOT));
        if (c == null) {
            c = new ClassDef(name);
            myClasses.put(name.toLowerCase(Locale.ROOT), c);
        }
        if (parent != null) {
            c.parent = parent;
        }
        know(name);
        if (parent != null) {
            know(parent);
        }
        return c;
    }

    Inst addInstance(String className, String nameSpace) {
        Inst i = new Inst(canonical(className), norm(nameSpace));
        myInstances.add(i);
        myNameSpaces.add(i.nameSpace);
        know(className);
        return i;
    }

    MethodDef addMethod(String className, String method, String nameSpace) {
        MethodDef m = new MethodDef(className, method, (nameSpace == null) ? null : norm(nameSpace));
        myMethods.add(m);
        if (m.nameSpace != null) {
            myNameSpaces.add(m.nameSpace);
        }
        know(className);
        return m;
    }

    private void know(String className) {
        String lower = className.toLowerCase(Locale.ROOT);
        if (!myKnownClasses.containsKey(lower)) {
            myKnownClasses.put(lower, className);
        }
    }

    private String canonical(String className) {
        String known = myKnownClasses.get(className.toLowerCase(Locale.ROOT));
        return (known == null) ? className : known;
    }

    private String parentOf(String className) {
        ClassDef c = myClasses.get(className.toLowerCase(Locale.ROOT));
        return (c == null) ? null : c.parent;
    }

    private boolean isA(String className, String ancestor) {
        String c = className;
        for (int depth = 0; c != null && depth < 64; depth++) {
            if (c.equalsIgnoreCase(ancestor)) {
                return true;
            }
            c = parentOf(c);
        }
        return false;
    }

    /** @return the declared type of a property of a class or its ancestors, 0 if none */
    int declaredType(String className, String prop) {
        Object[] d = declaration(className, prop);
        return (d == null) ? 0 : ((Integer) d[0]).intValue();
    }

    private boolean declaredKey(String className, String prop) {
        Object[] d = declaration(className, prop);
        return (d != null) && ((Boolean) d[1]).booleanValue();
    }

    private Object[] declaration(String className, String prop) {
        String c = className;
        for (int depth = 0; c != null && depth < 64; depth++) {
            ClassDef def = myClasses.get(c.toLowerCase(Locale.ROOT));
            if (def == null) {
                return null;
            }
            Object[] d = def.props.get(prop.toLowerCase(Locale.ROOT));
            if (d != null) {
                return d;
            }
            c = def.parent;
        }
        return null;
    }

    // ------------------------------------------------------------------ operations

    synchronized CIMInstance getInstance(String nameSpace, CIMObjectPath path, String[] propertyList)
            throws CIMException {
        check(nameSpace, path.getObjectName());
        for (Inst i : myInstances) {
            if (i.nameSpace.equals(norm(nameSpace)) && isA(i.className, path.getObjectName())
                && matches(i, path.getKeys())) {
                return toInstance(i, propertyList);
            }
        }
        throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "no instance " + path);
    }

    synchronized List<CIMInstance> enumerateInstances(String nameSpace, String className, boolean deep,
            String[] propertyList) throws CIMException {
        check(nameSpace, className);
        List<CIMInstance> result = new ArrayList<CIMInstance>();
        // When deep is false, this stub returns only instances whose class is exactly the named
        // one. In a WBEM server, EnumerateInstances with DeepInheritance false still returns
        // instances of subclasses, and only limits their properties to those of the named class.
        for (Inst i : myInstances) {
            if (i.nameSpace.equals(norm(nameSpace))
                && (deep ? isA(i.className, className) : i.className.equalsIgnoreCase(className))) {
                result.add(toInstance(i, propertyList));
            }
        }
        return result;
    }

    synchronized List<CIMObjectPath> enumerateInstanceNames(String nameSpace, String className)
            throws CIMException {
        check(nameSpace, className);
        List<CIMObjectPath> result = new ArrayList<CIMObjectPath>();
        for (Inst i : myInstances) {
            if (i.nameSpace.equals(norm(nameSpace)) && isA(i.className, className)) {
                CIMObjectPath p = new CIMObjectPath(i.className, nameSpace);
                for (Object[] e : i.entries.values()) {
                    if (((Boolean) e[1]).booleanValue() || declaredKey(i.className, (String) e[0])) {
                        p.addKey((String) e[0], ((Val) e[2]).get());
                    }
                }
                result.add(p);
            }
        }
        return result;
    }

    synchronized List<CIMObjectPath> enumerateClassNames(String nameSpace, String className, boolean deep)
            throws CIMException {
        boolean top = (className == null || className.length() == 0);
        check(nameSpace, top ? null : className);
        List<CIMObjectPath> result = new ArrayList<CIMObjectPath>();
        for (String c : myKnownClasses.values()) {
            String parent = parentOf(c);
            boolean wanted;
            if (top) {
                wanted = deep || parent == null;
            } else if (deep) {
                wanted = !c.equalsIgnoreCase(className) && isA(c, className);
            } else {
                wanted = className.equalsIgnoreCase(parent);
            }
            if (wanted) {
                result.add(new CIMObjectPath(c, nameSpace));
            }
        }
        return result;
    }

    synchronized CIMValue invokeMethod(String nameSpace, CIMObjectPath path, String method,
            Vector<CIMProperty> in, Vector<CIMProperty> out) throws CIMException {
        String className = path.getObjectName();
        check(nameSpace, className);
        Vector<CIMProperty> keys = path.getKeys();
        MethodDef best = null;
        for (MethodDef m : myMethods) {
            // No provider runs in this stub; the answer is taken from a method entry of the host
            // data. The entry must have the same method name, and the path's class must be its
            // class or descend from it. Its namespace must match or be unset, and the path's keys
            // must meet all of its where lines. Of several such entries, the one with the most
            // where lines wins, and the earliest on a tie. For example, a where on Name beats an
            // entry with no where lines.
            if (m.method.equalsIgnoreCase(method) && isA(className, m.className)
                && (m.nameSpace == null || m.nameSpace.equals(norm(nameSpace))) && whereMatches(m, keys)
                && (best == null || m.where.size() > best.where.size())) {
                best = m;
            }
        }
        if (best == null) {
            throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE, className + "." + method);
        }
        Vector<CIMProperty> params = (in == null) ? new Vector<CIMProperty>() : in;
        if (best.action != null && keys.isEmpty()) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "the object path " + path
                + " names no instance for " + className + "." + method);
        }
        for (Check c : best.checks) {
            check(c, params);
        }
        // In this stub an action of the data only creates, updates or deletes instances in the
        // in-memory list. These changes last until the process ends and are what later
        // enumerations and gets see.
        if ("create".equals(best.action)) {
            create(nameSpace, className, keys, params);
        } else if ("update".equals(best.action)) {
            update(nameSpace, path, params, best.renames);
        } else if ("delete".equals(best.action)) {
            delete(nameSpace, path);
        }
        if (out != null) {
            for (Object[] e : best.out.entries.values()) {
                out.add(new CIMProperty((String) e[0], ((Val) e[2]).get()));
            }
        }
        // A data entry without a return value gives a fixed zero here, whatever the method is. A
        // server would return its provider's value.
        return (best.returnValue == null) ? new CIMValue(Long.valueOf(0), new CIMDataType(5))
            : best.returnValue.get();
    }

    private void check(String nameSpace, String className) throws CIMException {
        if (!myNameSpaces.contains(norm(nameSpace))) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_NAMESPACE, String.valueOf(nameSpace));
        }
        if (className != null && !myKnownClasses.containsKey(className.toLowerCase(Locale.ROOT))) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_CLASS, className);
        }
    }

    private static void check(Check c, Vector<CIMProperty> params) throws CIMException {
        for (CIMProperty p : params) {
            if (p == null || !p.getName().equalsIgnoreCase(c.param) || p.getValue() == null) {
                continue;
            }
            Object v = p.getValue().getValue();
            List<Object> values = (v instanceof Vector) ? new ArrayList<Object>((Vector<?>) v)
                : Arrays.asList(v);
            for (Object o : values) {
                if (o == null) {
                    continue;
                }
                double d;
                try {
                    d = Double.parseDouble(o.toString());
                } catch (NumberFormatException e) {
                    d = Double.NaN;
                }
                if (!(d >= c.min && d <= c.max)) {
                    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                        (c.message != null) ? c.message : "The " + c.param
                            + " parameter must be a value between " + c.min + " and " + c.max);
                }
            }
        }
    }

    private void create(String nameSpace, String className, Vector<CIMProperty> keys,
            Vector<CIMProperty> params) {
        Inst target = null;
        for (Inst i : myInstances) {
            if (i.nameSpace.equals(norm(nameSpace)) && i.className.equalsIgnoreCase(className)
                && matches(i, keys)) {
                target = i;
                break;
            }
        }
        if (target == null) {
            target = addInstance(className, nameSpace);
        }
        for (CIMProperty k : keys) {
            target.put(k.getName(), true, new Val(coerce(target.className, k.getName(), k.getValue(), 0)));
        }
        for (CIMProperty p : params) {
            if (p != null) {
                target.put(p.getName(), false, new Val(coerce(target.className, p.getName(), p.getValue(), 0)));
            }
        }
    }

    private void update(String nameSpace, CIMObjectPath path, Vector<CIMProperty> params,
            Map<String, String> renames) throws CIMException {
        Inst target = null;
        for (Inst i : myInstances) {
            if (i.nameSpace.equals(norm(nameSpace)) && isA(i.className, path.getObjectName())
                && matches(i, path.getKeys())) {
                target = i;
                break;
            }
        }
        if (target == null) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "no instance " + path);
        }
        for (CIMProperty p : params) {
            if (p == null) {
                continue;
            }
            String renamed = renames.get(p.getName().toLowerCase(Locale.ROOT));
            String prop = (renamed == null) ? p.getName() : renamed;
            Val old = target.get(prop);
            target.put(prop, false, new Val(coerce(target.className, prop, p.getValue(),
                (old == null) ? 0 : old.type())));
        }
    }

    private void delete(String nameSpace, CIMObjectPath path) throws CIMException {
        boolean found = false;
        for (Iterator<Inst> it = myInstances.iterator(); it.hasNext();) {
            Inst i = it.next();
            if (i.nameSpace.equals(norm(nameSpace)) && isA(i.className, path.getObjectName())
                && matches(i, path.getKeys())) {
                it.remove();
                found = true;
            }
        }
        if (!found) {
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, "no instance " + path);
        }
    }

    // ------------------------------------------------------------------ helpers

    private boolean matches(Inst i, Vector<CIMProperty> keys) {
        for (CIMProperty k : keys) {
            Val v = i.get(k.getName());
            if (v == null || !text(v.get()).equals(text(k.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean whereMatches(MethodDef m, Vector<CIMProperty> keys) {
        for (Map.Entry<String, String> w : m.where.entrySet()) {
            boolean ok = false;
            for (CIMProperty k : keys) {
                if (k.getName().equalsIgnoreCase(w.getKey()) && text(k.getValue()).equals(w.getValue())) {
                    ok = true;
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static String text(CIMValue v) {
        return (v == null || v.getValue() == null) ? "" : v.toString().trim();
    }

    /** Converts a value to the declared type of the property (or the given type), if it has one. */
    private CIMValue coerce(String className, String prop, CIMValue v, int fallbackType) {
        int t = declaredType(className, prop);
        if (t == 0) {
            t = fallbackType;
        }
        if (t == 0 || v == null || v.getValue() == null || v.getType().getType() == t) {
            return v;
        }
        Object o = v.getValue();
        StringBuilder b = new StringBuilder();
        if (o instanceof Vector) {
            for (Object e : (Vector<?>) o) {
                if (b.length() > 0) {
                    b.append(',');
                }
                b.append(quoted(e));
            }
        } else {
            b.append(quoted(o));
        }
        try {
            return CimDataReader.parse(t, b.toString());
        } catch (RuntimeException e) {
            return v;
        }
    }

    private static String quoted(Object o) {
        String s = String.valueOf(o);
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static CIMInstance toInstance(Inst i, String[] propertyList) {
        Vector<CIMProperty> props = new Vector<CIMProperty>();
        for (Object[] e : i.entries.values()) {
            String name = (String) e[0];
            if (propertyList == null || listed(propertyList, name)) {
                props.add(new CIMProperty(name, ((Val) e[2]).get()));
            }
        }
        return new CIMInstance(i.className, props);
    }

    private static boolean listed(String[] list, String name) {
        for (String s : list) {
            if (name.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /** A copy of a value that the caller may change without changing the data. */
    static CIMValue copy(CIMValue v) {
        Object o = v.getValue();
        if (o instanceof Vector) {
            Vector<Object> c = new Vector<Object>();
            for (Object e : (Vector<?>) o) {
                c.add((e instanceof CIMObjectPath) ? copy((CIMObjectPath) e) : e);
            }
            return new CIMValue(c, v.getType());
        }
        if (o instanceof CIMObjectPath) {
            return new CIMValue(copy((CIMObjectPath) o), v.getType());
        }
        return v;
    }

    private static CIMObjectPath copy(CIMObjectPath p) {
        CIMObjectPath c = new CIMObjectPath(p.getObjectName(), p.getNameSpace());
        for (CIMProperty k : p.getKeys()) {
            c.addKey(k.getName(), k.getValue());
        }
        return c;
    }

    /** A namespace in one form: lower case, slashes, none at either end. */
    static String norm(String nameSpace) {
        String s = (nameSpace == null) ? "" : nameSpace.trim().replace('\\', '/').toLowerCase(Locale.ROOT);
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.replaceAll("/+", "/");
    }
}

/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * the MXPI entry point. Every call checks the logon token and answers from the
 * in-JVM CMS (com.hp.mx.cms.Cms). The lm* calls stand in for SIM's License
 * Manager, a licence server: they always refuse with status 7 ("no licence"),
 * accept no key and write nothing; the licence queries of node lists
 * (lmIsLicensed of names, lmIsLicensedbySN) answer status 0 with no licensed node.
 */
package com.hp.mx.soap.v5_2.server;

import com.hp.mx.cms.Cms;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.querymanager.UndefinedQueryException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MXPI calls of the CMS.
 */
public class MxpiMain {

    /** License Manager status "no licence": the answer to every lm* call but the licence queries. */
    static final String LM_NO_LICENSE = "7";

    /** License Manager status "done": the licence queries answer it, followed by no licensed node. */
    static final String LM_OK = "0";

    /** Creates the in-process MXPI facade. */
    public MxpiMain() {
    }

    private static Cms cms(String token) {
        Cms cms = Cms.get();
        cms.user(token);
        return cms;
    }

    // ------------------------------------------------------------------ logon

    /** Ends the logon session of the token. */
    public void logoff(String token) {
        Cms.get().logoff(token);
    }

    // ------------------------------------------------------------------ nodes

    /**
     * The nodes of a collection or query (and of its sub-collections).
     *
     * @throws UndefinedQueryException if there is no such collection or query
     */
    public MxpiEZNode[] getNodeList(String token, String list) throws UndefinedQueryException {
        return toServer(cms(token).nodeList(list), false, null);
    }

    /**
     * The nodes of a collection or query, with extended attributes when
     * asked (names null or empty: all extended attributes).
     */
    public MxpiEZNode[] getNodeList(String token, String list, boolean extended, String[] names)
            throws UndefinedQueryException {
        return toServer(cms(token).nodeList(list), extended, names);
    }

    /** Nodes by name, host name or IP address. */
    public MxpiGetNodesResults getNodes(String token, String[] keys) {
        return lookup(cms(token), keys, false, null);
    }

    /** Nodes by name, host name or IP address, with extended attributes when asked. */
    public MxpiGetNodesResults getNodes(String token, String[] keys, boolean extended, String[] names) {
        return lookup(cms(token), keys, extended, names);
    }

    /** Nodes by GUID. */
    public MxpiGetNodesResults getNodesByGuid(String token, String[] guids) {
        return lookup(cms(token), guids, false, null);
    }

    /** Nodes by GUID, with extended attributes when asked. */
    public MxpiGetNodesResults getNodesByGuid(String token, String[] guids, boolean extended, String[] names) {
        return lookup(cms(token), guids, extended, names);
    }

    private static MxpiGetNodesResults lookup(Cms cms, String[] keys, boolean extended, String[] names) {
        Map<String, Cms.Node> found = new LinkedHashMap<String, Cms.Node>();
        List<String> faults = new ArrayList<String>();
        if (keys != null) {
            for (String key : keys) {
                Cms.Node n = cms.node(key);
                if (n == null) {
                    faults.add(MxUndefinedNodeException.class.getName() + ": No such node: " + key);
                } else {
                    found.put(n.guid, n);
                }
            }
        }
        MxpiGetNodesResults r = new MxpiGetNodesResults();
        r.nodes = toServer(new ArrayList<Cms.Node>(found.values()), extended, names);
        r.setFaults(faults.toArray(new String[0]));
        return r;
    }

    /** Nodes passing any of the filters (all operations of a filter must hold). */
    public MxpiEZNode[] getFilteredNodeList(String token, MxpiFilter[] filters) {
        List<List<String[]>> conditions = new ArrayList<List<String[]>>();
        if (filters != null) {
            for (MxpiFilter f : filters) {
                List<String[]> ops = new ArrayList<String[]>();
                if (f != null && f.getOperations() != null) {
                    for (MxpiFilterOperation op : f.getOperations()) {
                        ops.add(new String[] {op.getName(), op.getOperator(), op.getValue()});
                    }
                }
                conditions.add(ops);
            }
        }
        return toServer(cms(token).filter(conditions), false, null);
    }

    /**
     * Adds or changes nodes (attributes given replace those of the same
     * name); unknown nodes are added when create is true.
     *
     * @return the GUID of each node, null for an unknown node not created
     */
    public String[] setNodes(String token, MxpiEZNode[] nodes, boolean create, boolean identify) {
        return setNodes(token, nodes, create, identify, false);
    }

    /**
     * Adds or changes nodes; see {@link #setNodes(String, MxpiEZNode[], boolean, boolean)}.
     */
    public String[] setNodes(String token, MxpiEZNode[] nodes, boolean create, boolean identify,
            boolean waitForDiscovery) {
        Cms cms = cms(token);
        List<Cms.Node> changes = new ArrayList<Cms.Node>();
        for (MxpiEZNode in : nodes) {
            Cms.Node n = new Cms.Node();
            n.name = in.getName();
            n.hostname = in.getHostname();
            n.guid = in.getGuid();
            if (in.getAttributes() != null) {
                for (MxpiAttribute a : in.getAttributes()) {
                    n.add(a.getName(), a.getValue());
                }
            }
            changes.add(n);
        }
        return cms.setNodes(changes, create);
    }

    /** Removes nodes by GUID. */
    public void deleteNodes(String token, String[] guids) {
        cms(token).deleteNodes(guids);
    }

    // ------------------------------------------------------------------ relationships

    /** Relationships of the nodes (null: all) of the given types (null or empty: all). */
    public MxpiNodeRelationship[] getNodeRelationships(String token, String[] nodes, String[] types) {
        List<MxpiNodeRelationship> result = new ArrayList<MxpiNodeRelationship>();
        for (Cms.Relationship r : cms(token).relationships(nodes, types)) {
            MxpiNodeRelationship m = new MxpiNodeRelationship();
            m.setNodeName1(r.node1);
            m.setRelationship(r.type);
            m.setNodeName2(r.node2);
            result.add(m);
        }
        return result.toArray(new MxpiNodeRelationship[0]);
    }

    /**
     * Adds relationships between existing nodes.
     *
     * @throws MxUndefinedNodeException if a node is unknown
     */
    public void setNodeRelationships(String token, MxpiNodeRelationship[] relationships)
            throws MxUndefinedNodeException {
        List<Cms.Relationship> added = new ArrayList<Cms.Relationship>();
        for (MxpiNodeRelationship r : relationships) {
            added.add(Cms.relationship(r.getNodeName1(), r.getRelationship(), r.getNodeName2()));
        }
        cms(token).addRelationships(added);
    }

    // ------------------------------------------------------------------ credentials

    /**
     * Credentials of a node (GUID or name) for a protocol (null: all).
     *
     * @throws MxUndefinedNodeException if the node is unknown
     */
    public MxpiCredential[] getNodeCredentials(String token, String node, String protocol)
            throws MxUndefinedNodeException {
        List<MxpiCredential> result = new ArrayList<MxpiCredential>();
        for (Cms.Credential c : cms(token).credentials(node, protocol)) {
            MxpiCredential m = new MxpiCredential();
            m.setProtocol(c.protocol);
            m.setHost(c.host);
            m.setPort(c.port);
            m.setUsername(c.username);
            m.setPassword(c.password);
            m.setCertname(c.certname);
            result.add(m);
        }
        return result.toArray(new MxpiCredential[0]);
    }

    /** @return the WBEM client keystore password, or null */
    public byte[] getWBEMKeystorePassword(String token) {
        return cms(token).wbemKeystorePassword();
    }

    /**
     * @return the address of the WMI mapper proxy for a node (GUID or name), or null
     * @throws MxUndefinedNodeException if the node is unknown
     */
    public String getWMIMapperIP(String token, String node) throws MxUndefinedNodeException {
        return cms(token).wmiMapper(node);
    }

    // ------------------------------------------------------------------ users and tools

    /** @return the privilege of the token's user */
    public String getUserPrivilege(String token) {
        Cms cms = cms(token);
        return cms.privilege(cms.user(token));
    }

    /** @return the privilege of a user ("Full" for full configuration rights) */
    public String getUserPrivilege(String token, String user) {
        return cms(token).privilege(user);
    }

    /** @return names of the nodes on which the user may run the tool */
    public String[] getNodeNamesForUserAndTool(String token, String user, String tool) {
        Cms cms = cms(token);
        return cms.nodeNamesFor(user != null ? user : cms.user(token), tool);
    }

    /** @return true if the token's user may run the tool on every given node */
    public boolean isAuthorizedForTool(String token, String tool, String[] nodes) {
        Cms cms = cms(token);
        return cms.isAuthorized(cms.user(token), tool, nodes);
    }

    /**
     * Runs a tool.
     *
     * @return the job id
     */
    public String runTool(String token, String tool, String[] nodes, String[] parameters, String language,
            String country) throws Exception {
        Cms cms = cms(token);
        return cms.runTool(cms.user(token), tool, nodes, parameters).jobId;
    }

    /** Runs a tool and returns its results. */
    public MxpiJobResults runToolAndReturnResults(String token, String tool, String[] nodes, String[] parameters)
            throws Exception {
        Cms cms = cms(token);
        Cms.JobResult job = cms.runTool(cms.user(token), tool, nodes, parameters);
        MxpiJobResults r = new MxpiJobResults();
        r.setJobState(job.state);
        List<MxpiTargetResults> targets = new ArrayList<MxpiTargetResults>();
        for (Cms.TargetResult t : job.targets) {
            MxpiTargetResults m = new MxpiTargetResults();
            m.setTargetName(t.target);
            m.setTargetState(t.state);
            m.setExitCode(t.exitCode);
            m.setStandardOutput(t.stdout);
            m.setStandardError(t.stderr);
            targets.add(m);
        }
        r.setTargetResults(targets.toArray(new MxpiTargetResults[0]));
        return r;
    }

    /** Runs a tool and returns its results (messages in the given locale). */
    public MxpiJobResults runToolAndReturnResults(String token, String tool, String[] nodes, String[] parameters,
            String language, String country) throws Exception {
        return runToolAndReturnResults(token, tool, nodes, parameters);
    }

    /** @return a single-sign-on URL for the token's user */
    public String createSsoUrl(String token, String url) {
        return cms(token).ssoUrl(token, url);
    }

    // ------------------------------------------------------------------ collections

    /**
     * Adds a static collection under a parent collection.
     *
     * @throws MxUndefinedCollectionException if the parent is unknown
     */
    public MxpiCollection addCollection(String token, String parent, String name, String defaultView,
            boolean hidden, int editFlags) throws MxUndefinedCollectionException {
        return toServer(cms(token).addCollection(parent, name, defaultView, hidden, editFlags, null));
    }

    /**
     * Adds a node or collection to a collection.
     *
     * @return the member name
     */
    public String addMemberToCollection(String token, String collection, MxpiCollectionMember member)
            throws MxUndefinedCollectionException, MxUndefinedNodeException {
        return cms(token).addMember(collection, member.getMemberObjectName(), member.getObjectType());
    }

    // ------------------------------------------------------------------ License Manager: always refuses

    /** License Manager version: refused. */
    public String[] lmVersion(String token) {
        return refuse(token);
    }

    /** Decode a key: refused. */
    public String[] lmDecodeKey(String token, String key) {
        return refuse(token);
    }

    /** Add a key: refused, nothing written. */
    public String[] lmAddKey(String token, String productCode, String versionCode, String key) {
        return refuse(token);
    }

    /** Enumerate keys: no licence. */
    public String[] lmEnumerateKeys(String token, String productCode, String versionCode) {
        return refuse(token);
    }

    /** Enumerate the nodes of a key: no licence. */
    public String[] lmEnumerateNodesbyKey(String token, String key, String productCode, String versionCode) {
        return refuse(token);
    }

    /** Read a certificate: no licence. */
    public String[] lmReadCertificate(String token, String nodeName, String nodeLmId, String key,
            String productCode, String versionCode) {
        return refuse(token);
    }

    /** Remove a certificate: refused, nothing written. */
    public String[] lmRemoveCertificate(String token, String nodeName, String nodeLmId, String key,
            String productCode, String versionCode) {
        return refuse(token);
    }

    /** Remove certificates: refused, nothing written. */
    public String[] lmRemoveCerts(String token, String nodeName, String nodeSerial, String nodeUuid,
            String productCode, String versionCode, String licenseType, String preserveKey) {
        return refuse(token);
    }

    /** Is a node licensed: no licence. */
    public String[] lmIsLicensed(String token, String nodeName, String nodeLmId, String productCode,
            String versionCode, String productName, String versionName, String useSeats, String keyDisposition,
            String lock, String acceptKeyType) {
        return refuse(token);
    }

    /** Are nodes licensed: no licence. */
    public String[] lmIsLicensed(String token, String[] nodeNames, String productCode, String versionCode,
            String productName, String versionName, String useSeats, String keyDisposition, String lock,
            String acceptKeyType) {
        return noneLicensed(token);
    }

    /** Are nodes (by serial number) licensed: no licence. */
    public String[] lmIsLicensedbySN(String token, String[] serialNumbers, String productCode, String versionCode,
            String productName, String versionName, String useSeats, String keyDisposition, String lock,
            String acceptKeyType) {
        return noneLicensed(token);
    }

    /** Use a deployed key: no licence, nothing locked. */
    public String[] lmUseDeployedKey(String token, String nodeName, String nodeLmId, String productCode,
            String versionCode, String productName, String versionName, String useSeats, String keyDisposition,
            String lock, String acceptKeyType) {
        return refuse(token);
    }

    /** Make a subclass key: refused. */
    public String[] lmMakeSubclassKey(String token, String productId, String productVersion,
            String targetProductId, String targetProductVersion, String enablingKey, String licenseType,
            String seats, String days, String hidden, String nfr, String lite) {
        return refuse(token);
    }

    /** Encode a key: refused. */
    public String[] lmEncodeKey(String token, String keyVersion, String productCode, String productVersion,
            String product2Id, String product2Version, String product3Id, String product3Version,
            String numLicenses, String daysPermitted, String licenseType, String transactionDate,
            String transactionNumber, String hidden, String subclass, String nfr, String lite) {
        return refuse(token);
    }

    /** Write a certificate: refused, nothing written. */
    public String[] lmWriteCertificate(String token, String systemName, String nodeLmId, String key,
            String keyVersion, String licenseType, String nodeSerial, String productCode, String majorVersion,
            String productName, String productVersion, String maxSeats, String usedSeats, String maxDays,
            String usedDays, String status, String certSerial) {
        return refuse(token);
    }

    private static String[] refuse(String token) {
        cms(token);
        return new String[] {LM_NO_LICENSE};
    }

    // a licence query: done, and no node is licensed
    private static String[] noneLicensed(String token) {
        cms(token);
        return new String[] {LM_OK};
    }

    // ------------------------------------------------------------------ conversion

    static MxpiEZNode[] toServer(List<Cms.Node> nodes, boolean extended, String[] names) {
        MxpiEZNode[] result = new MxpiEZNode[nodes.size()];
        for (int i = 0; i < result.length; i++) {
            Cms.Node n = nodes.get(i);
            MxpiEZNode m = new MxpiEZNode();
            m.setName(n.name);
            m.setHostname(n.hostname);
            m.setGuid(n.guid);
            List<MxpiAttribute> attrs = new ArrayList<MxpiAttribute>();
            for (String[] a : n.attributes) {
                if (isWanted(a[0], extended, names)) {
                    attrs.add(new MxpiAttribute(a[0], a[1]));
                }
            }
            m.setAttributes(attrs.toArray(new MxpiAttribute[0]));
            result[i] = m;
        }
        return result;
    }

    /** Extended attributes (names with a ':') only come when asked for. */
    private static boolean isWanted(String attribute, boolean extended, String[] names) {
        if (attribute.indexOf(':') < 0) {
            return true;
        }
        if (!extended) {
            return false;
        }
        if (names == null || names.length == 0) {
            return true;
        }
        for (String n : names) {
            if (attribute.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    static MxpiCollection toServer(Cms.Group g) {
        MxpiCollection c = new MxpiCollection();
        c.setName(g.name);
        c.setDefaultView(g.view);
        c.setIsHidden(g.hidden);
        c.setEditFlags(g.editFlags);
        return c;
    }
}

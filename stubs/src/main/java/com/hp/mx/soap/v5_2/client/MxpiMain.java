/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * the MXPI calls as a SOAP client makes them. Instead of SOAP over the
 * network it hands each call to the in-process MXPI of the in-JVM CMS and
 * copies the answers into the client classes; a failure reaches the caller as
 * a RemoteException, as a SOAP fault would. The lm* calls reach SIM's License
 * Manager stand-in, which always refuses (status 7, nothing written).
 */
package com.hp.mx.soap.v5_2.client;

import com.hp.mx.cms.Cms;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * The MXPI calls of the SOAP client; see {@link MxpiPartnerLibrary} for the
 * connected client made by {@link MxpiMainFactory}.
 */
public class MxpiMain {

    private static final String SERVER_PACKAGE = "com.hp.mx.soap.v5_2.server";
    private static final String CLIENT_PACKAGE = "com.hp.mx.soap.v5_2.client";

    /** The in-process MXPI the calls are handed to. */
    private final com.hp.mx.soap.v5_2.server.MxpiMain server = new com.hp.mx.soap.v5_2.server.MxpiMain();

    /** Creates an MXPI client. */
    public MxpiMain() {
    }

    /**
     * Checks that the CMS can be reached; the base client talks to this CMS.
     *
     * @throws RemoteException if it cannot
     */
    protected void reach() throws RemoteException {
    }

    /** The work of one call, which may fail like a remote call. */
    private interface Call<T> {
        T run() throws Exception;
    }

    private <T> T call(Call<T> c) throws RemoteException {
        // reach() does nothing in this stub, so a call here never fails for want of a connection,
        // unlike a SOAP call that goes over the network.
        reach();
        try {
            return c.run();
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e.getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /** Ends a logon session. */
    public void logoff(final String token) throws RemoteException {
        call(() -> {
            server.logoff(token);
            return null;
        });
    }

    /** @return true while the token's session is open */
    public boolean isValidLogonToken(final String token) throws RemoteException {
        return call(() -> Cms.get().isValid(token));
    }

    /** Nodes by name, host name or IP address. */
    public MxpiGetNodesResults getNodes(final String token, final String[] keys) throws RemoteException {
        return call(() -> (MxpiGetNodesResults) convert(server.getNodes(token, keys), CLIENT_PACKAGE));
    }

    /** Nodes by name, host name or IP address, with extended attributes when asked. */
    public MxpiGetNodesResults getNodes(final String token, final String[] keys, final boolean extended,
            final String[] names) throws RemoteException {
        return call(() -> (MxpiGetNodesResults) convert(server.getNodes(token, keys, extended, names),
                CLIENT_PACKAGE));
    }

    /** Nodes by GUID. */
    public MxpiGetNodesResults getNodesByGuid(final String token, final String[] guids) throws RemoteException {
        return call(() -> (MxpiGetNodesResults) convert(server.getNodesByGuid(token, guids), CLIENT_PACKAGE));
    }

    /** Nodes by GUID. */
    public MxpiGetNodesResults getNodeObjectsByGuid(String token, String[] guids) throws RemoteException {
        return getNodesByGuid(token, guids);
    }

    /** Nodes by name, host name or IP address. */
    public MxpiGetNodesResults getNodeObjectsByName(String token, String[] names) throws RemoteException {
        return getNodes(token, names);
    }

    /** The nodes of a collection or query. */
    public MxpiEZNode[] getNodeList(final String token, final String list) throws RemoteException {
        return call(() -> (MxpiEZNode[]) convert(server.getNodeList(token, list), CLIENT_PACKAGE));
    }

    /** Nodes passing any of the filters. */
    public MxpiEZNode[] getFilteredNodeList(final String token, final MxpiFilter[] filters) throws RemoteException {
        return call(() -> (MxpiEZNode[]) convert(server.getFilteredNodeList(token,
                (com.hp.mx.soap.v5_2.server.MxpiFilter[]) convert(filters, SERVER_PACKAGE)), CLIENT_PACKAGE));
    }

    /** Adds or changes nodes. */
    public String[] setNodes(String token, MxpiEZNode[] nodes, boolean create, boolean identify)
            throws RemoteException {
        return setNodes(token, nodes, create, identify, false);
    }

    /** Adds or changes nodes. */
    public String[] setNodes(final String token, final MxpiEZNode[] nodes, final boolean create,
            final boolean identify, final boolean waitForDiscovery) throws RemoteException {
        return call(() -> server.setNodes(token, (com.hp.mx.soap.v5_2.server.MxpiEZNode[]) convert(nodes,
                SERVER_PACKAGE), create, identify, waitForDiscovery));
    }

    /** All relationships of the nodes. */
    public MxpiNodeRelationship[] getNodeRelationships(String token, String[] nodes) throws RemoteException {
        return getNodeRelationships(token, nodes, null);
    }

    /** Relationships of the nodes (null: all) of the given types (null: all). */
    public MxpiNodeRelationship[] getNodeRelationships(final String token, final String[] nodes,
            final String[] types) throws RemoteException {
        return call(() -> (MxpiNodeRelationship[]) convert(server.getNodeRelationships(token, nodes, types),
                CLIENT_PACKAGE));
    }

    /** Credentials of a node (GUID or name) for a protocol. */
    public MxpiCredential[] getNodeCredentials(final String token, final String node, final String protocol)
            throws RemoteException {
        return call(() -> (MxpiCredential[]) convert(server.getNodeCredentials(token, node, protocol),
                CLIENT_PACKAGE));
    }

    /** @return the address of the WMI mapper proxy for a node, or null */
    public String getWMIMapperIP(final String token, final String node) throws RemoteException {
        return call(() -> server.getWMIMapperIP(token, node));
    }

    /** @return the WBEM client keystore password, or null */
    public byte[] getWBEMKeystorePassword(final String token) throws RemoteException {
        return call(() -> server.getWBEMKeystorePassword(token));
    }

    /** @return true if the token's user may run the tool on every node */
    public boolean isAuthorizedForTool(final String token, final String tool, final String[] nodes)
            throws RemoteException {
        return call(() -> server.isAuthorizedForTool(token, tool, nodes));
    }

    /** @return names of the nodes on which the user may run the tool */
    public String[] getNodeNamesForUserAndTool(final String token, final String user, final String tool)
            throws RemoteException {
        return call(() -> server.getNodeNamesForUserAndTool(token, user, tool));
    }

    /** Runs a tool and returns its results. */
    public MxpiJobResults runToolAndReturnResults(final String token, final String tool, final String[] nodes,
            final String[] parameters) throws RemoteException {
        return call(() -> (MxpiJobResults) convert(server.runToolAndReturnResults(token, tool, nodes, parameters),
                CLIENT_PACKAGE));
    }

    /**
     * Adds a static collection under a parent collection.
     *
     * @return the new collection's name
     */
    public String addCollection(final String token, final String parent, final String name)
            throws RemoteException {
        return call(() -> {
            Cms cms = Cms.get();
            cms.user(token);
            return cms.addCollection(parent, name, null, false, 0, null).name;
        });
    }

    /** Adds a static collection under a parent collection. */
    public MxpiCollection addCollection(final String token, final String parent, final String name,
            final String defaultView, final boolean hidden, final int editFlags) throws RemoteException {
        return call(() -> (MxpiCollection) convert(server.addCollection(token, parent, name, defaultView, hidden,
                editFlags), CLIENT_PACKAGE));
    }

    /** Adds a node or collection to a collection. */
    public String addMemberToCollection(final String token, final String collection, final MxpiCollectionMember member)
            throws RemoteException {
        return call(() -> server.addMemberToCollection(token, collection,
                (com.hp.mx.soap.v5_2.server.MxpiCollectionMember) convert(member, SERVER_PACKAGE)));
    }

    /** The named collections (null: all). */
    public MxpiCollection[] getCollections(final String token, final String[] names) throws RemoteException {
        return call(() -> {
            Cms cms = Cms.get();
            cms.user(token);
            List<MxpiCollection> result = new ArrayList<MxpiCollection>();
            for (Cms.Group g : cms.groups(names)) {
                MxpiCollection c = new MxpiCollection();
                c.setName(g.name);
                c.setDefaultView(g.view);
                c.setIsHidden(g.hidden);
                c.setEditFlags(g.editFlags);
                result.add(c);
            }
            return result.toArray(new MxpiCollection[0]);
        });
    }

    /** The direct members of a collection: its nodes, sub-collections and queries. */
    public MxpiCollectionMember[] getCollectionMembers(final String token, final String name)
            throws RemoteException {
        return call(() -> {
            Cms cms = Cms.get();
            cms.user(token);
            Cms.Group g = cms.group(name);
            if (g == null) {
                throw new com.hp.mx.core.collectionmanager.MxUndefinedCollectionException("No such collection: "
                        + name);
            }
            List<MxpiCollectionMember> result = new ArrayList<MxpiCollectionMember>();
            for (Cms.Node n : cms.directNodes(g.name)) {
                result.add(member(n.name, "node", g.view, false));
            }
            for (Cms.Group child : cms.children(g.name)) {
                result.add(member(child.name, "collection", child.view, child.hidden));
            }
            return result.toArray(new MxpiCollectionMember[0]);
        });
    }

    private static MxpiCollectionMember member(String name, String type, String view, boolean hidden) {
        MxpiCollectionMember m = new MxpiCollectionMember();
        m.setMemberObjectName(name);
        m.setObjectType(type);
        m.setDefaultView(view);
        m.setIsHidden(hidden);
        return m;
    }

    /**
     * Deletes a collection.
     *
     * @return the deleted collection's name
     */
    public String deleteCollection(final String token, final String name) throws RemoteException {
        return call(() -> {
            Cms cms = Cms.get();
            cms.user(token);
            return cms.deleteCollection(name);
        });
    }

    // ------------------------------------------------------------------ License Manager: always refuses

    /** License Manager version: refused. */
    public String[] lmVersion(final String token) throws RemoteException {
        return call(() -> server.lmVersion(token));
    }

    /** Decode a key: refused. */
    public String[] lmDecodeKey(final String token, final String key) throws RemoteException {
        return call(() -> server.lmDecodeKey(token, key));
    }

    /** Encode a key: refused. */
    public String[] lmEncodeKey(final String token, final String keyVersion, final String productCode,
            final String productVersion, final String product2Id, final String product2Version,
            final String product3Id, final String product3Version, final String numLicenses,
            final String daysPermitted, final String licenseType, final String transactionDate,
            final String transactionNumber, final String hidden, final String subclass, final String nfr,
            final String lite) throws RemoteException {
        return call(() -> server.lmEncodeKey(token, keyVersion, productCode, productVersion, product2Id,
                product2Version, product3Id, product3Version, numLicenses, daysPermitted, licenseType,
                transactionDate, transactionNumber, hidden, subclass, nfr, lite));
    }

    /** Register a product: refused. */
    public String[] lmRegisterProductA(String token, String productCode, String versionCode, String productName,
            String version, String keyDisposition) throws RemoteException {
        return refuse(token);
    }

    /** Register a product for key assignment: refused. */
    public String[] lmRegisterProductForAssign(String token, String productCode, String versionCode,
            String toolName, String allowSelection) throws RemoteException {
        return refuse(token);
    }

    private String[] refuse(final String token) throws RemoteException {
        return call(() -> {
            Cms.get().user(token);
            return new String[] {"7"};
        });
    }

    /** Write a certificate: refused, nothing written. */
    public String[] lmWriteCertificate(final String token, final String systemName, final String nodeLmId,
            final String key, final String keyVersion, final String licenseType, final String nodeSerial,
            final String productCode, final String majorVersion, final String productName,
            final String productVersion, final String maxSeats, final String usedSeats, final String maxDays,
            final String usedDays, final String status, final String certSerial) throws RemoteException {
        return call(() -> server.lmWriteCertificate(token, systemName, nodeLmId, key, keyVersion, licenseType,
                nodeSerial, productCode, majorVersion, productName, productVersion, maxSeats, usedSeats, maxDays,
                usedDays, status, certSerial));
    }

    /** Enumerate keys: no licence. */
    public String[] lmEnumerateKeys(final String token, final String productCode, final String versionCode)
            throws RemoteException {
        return call(() -> server.lmEnumerateKeys(token, productCode, versionCode));
    }

    /** Enumerate the nodes of a key: no licence. */
    public String[] lmEnumerateNodesbyKey(final String token, final String key, final String productCode,
            final String versionCode) throws RemoteException {
        return call(() -> server.lmEnumerateNodesbyKey(token, key, productCode, versionCode));
    }

    /** Read a certificate: no licence. */
    public String[] lmReadCertificate(final String token, final String nodeName, final String nodeLmId,
            final String key, final String productCode, final String versionCode) throws RemoteException {
        return call(() -> server.lmReadCertificate(token, nodeName, nodeLmId, key, productCode, versionCode));
    }

    /** Remove a certificate: refused, nothing written. */
    public String[] lmRemoveCertificate(final String token, final String nodeName, final String nodeLmId,
            final String key, final String productCode, final String versionCode) throws RemoteException {
        return call(() -> server.lmRemoveCertificate(token, nodeName, nodeLmId, key, productCode, versionCode));
    }

    /** Remove certificates: refused, nothing written. */
    public String[] lmRemoveCerts(final String token, final String nodeName, final String nodeSerial,
            final String nodeUuid, final String productCode, final String versionCode, final String licenseType,
            final String preserveKey) throws RemoteException {
        return call(() -> server.lmRemoveCerts(token, nodeName, nodeSerial, nodeUuid, productCode, versionCode,
                licenseType, preserveKey));
    }

    /** Is a node licensed: no licence. */
    public String[] lmIsLicensed(final String token, final String nodeName, final String nodeLmId,
            final String productCode, final String versionCode, final String productName, final String versionName,
            final String useSeats, final String keyDisposition, final String lock, final String acceptKeyType)
            throws RemoteException {
        return call(() -> server.lmIsLicensed(token, nodeName, nodeLmId, productCode, versionCode, productName,
                versionName, useSeats, keyDisposition, lock, acceptKeyType));
    }

    /** Are nodes licensed: no licence. */
    public String[] lmIsLicensed(final String token, final String[] nodeNames, final String productCode,
            final String versionCode, final String productName, final String versionName, final String useSeats,
            final String keyDisposition, final String lock, final String acceptKeyType) throws RemoteException {
        return call(() -> server.lmIsLicensed(token, nodeNames, productCode, versionCode, productName, versionName,
                useSeats, keyDisposition, lock, acceptKeyType));
    }

    /** Are nodes (by serial number) licensed: no licence. */
    public String[] lmIsLicensedbySN(final String token, final String[] serialNumbers, final String productCode,
            final String versionCode, final String productName, final String versionName, final String useSeats,
            final String keyDisposition, final String lock, final String acceptKeyType) throws RemoteException {
        return call(() -> server.lmIsLicensedbySN(token, serialNumbers, productCode, versionCode, productName,
                versionName, useSeats, keyDisposition, lock, acceptKeyType));
    }

    /** Make a subclass key: refused. */
    public String[] lmMakeSubclassKey(final String token, final String productId, final String productVersion,
            final String targetProductId, final String targetProductVersion, final String enablingKey,
            final String licenseType, final String seats, final String days, final String hidden, final String nfr,
            final String lite) throws RemoteException {
        return call(() -> server.lmMakeSubclassKey(token, productId, productVersion, targetProductId,
                targetProductVersion, enablingKey, licenseType, seats, days, hidden, nfr, lite));
    }

    /** Use a deployed key: no licence, nothing locked. */
    public String[] lmUseDeployedKey(final String token, final String nodeName, final String nodeLmId,
            final String productCode, final String versionCode, final String productName, final String versionName,
            final String useSeats, final String keyDisposition, final String lock, final String acceptKeyType)
            throws RemoteException {
        return call(() -> server.lmUseDeployedKey(token, nodeName, nodeLmId, productCode, versionCode, productName,
                versionName, useSeats, keyDisposition, lock, acceptKeyType));
    }

    /** Add a key: refused, nothing written. */
    public String[] lmAddKey(final String token, final String productCode, final String versionCode,
            final String key) throws RemoteException {
        return call(() -> server.lmAddKey(token, productCode, versionCode, key));
    }

    // ------------------------------------------------------------------ copying between server and client classes

    /**
     * Copies an MXPI object (or array of them) into the class of the same
     * simple name in the other package, property by property, as the SOAP
     * layer would (de)serialize it. Other values are returned as they are.
     */
    static Object convert(Object value, String targetPackage) throws ReflectiveOperationException {
        if (value == null) {
            return null;
        }
        Class<?> type = value.getClass();
        if (type.isArray()) {
            Class<?> component = type.getComponentType();
            if (!component.getName().startsWith("com.hp.mx.soap.")) {
                return value;
            }
            int length = Array.getLength(value);
            Object result = Array.newInstance(Class.forName(targetPackage + "." + component.getSimpleName()), length);
            for (int i = 0; i < length; i++) {
                Array.set(result, i, convert(Array.get(value, i), targetPackage));
            }
            return result;
        }
        if (!type.getName().startsWith("com.hp.mx.soap.")) {
            return value;
        }
        Class<?> target = Class.forName(targetPackage + "." + type.getSimpleName());
        Object result = target.getConstructor().newInstance();
        for (Method getter : type.getMethods()) {
            String name = getter.getName();
            if (getter.getParameterCount() != 0 || !name.startsWith("get") || name.equals("getClass")) {
                continue;
            }
            for (Method setter : target.getMethods()) {
                if (setter.getName().equals("set" + name.substring(3)) && setter.getParameterCount() == 1) {
                    try {
                        setter.invoke(result, convert(getter.invoke(value), targetPackage));
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
        return result;
    }
}

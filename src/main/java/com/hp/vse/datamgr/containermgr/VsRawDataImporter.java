/*
 * Declares the operations the container manager uses for node lookup and update, node
 * relationships, running tools, authorization checks, credential and keystore retrieval,
 * license-key commands, single-sign-on URLs and collections. Every method except the two
 * getWbemCredentials overloads takes a VsAuthInfo first. Node-level data uses types from the
 * com.hp.mx.soap package, while the lm methods pass and return plain Strings and String arrays.
 * Most methods declare Exception, so callers must handle failures. The authorization queries
 * declare VsAuthorizationCheckException instead.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiCollection;
import com.hp.mx.soap.v5_2.server.MxpiCollectionMember;
import com.hp.mx.soap.v5_2.server.MxpiCredential;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiFilter;
import com.hp.mx.soap.v5_2.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_2.server.MxpiJobResults;
import com.hp.mx.soap.v5_2.server.MxpiNodeRelationship;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.model.VsAssociation;

public interface VsRawDataImporter {

    /**
     * Takes no relationship-type filter; the overload below adds a relType array.
     */
    public abstract MxpiNodeRelationship[] getNodeRelationships(VsAuthInfo authInfo, String[] nodeName);

    public abstract MxpiNodeRelationship[] getNodeRelationships(VsAuthInfo authInfo, String[] nodeNames, String[] relType);

    /**
     * Unlike the relationship getters, this declares Exception, so write failures reach the
     * caller.
     */
    public abstract void setNodeRelationships(VsAuthInfo authInfo, MxpiNodeRelationship[] relationships) throws Exception;

    /**
     * Takes a whole array of names and returns a single MxpiGetNodesResults; the next method does
     * the same by GUID.
     */
    public abstract MxpiGetNodesResults getNodeObjectsByName(VsAuthInfo authInfo, String[] nodeName);

    public abstract MxpiGetNodesResults getNodeObjectsByGuid(VsAuthInfo authInfo, String[] nodeGuid);

    public abstract MxpiEZNode[] getNodeList(VsAuthInfo authInfo, String nodeGroupPointer);

    /**
     * Unlike getNodeList, this declares Exception.
     */
    public abstract MxpiEZNode[] getFilteredNodeList(VsAuthInfo authInfo, MxpiFilter[] filters) throws Exception;

    public abstract void connect(VsAuthInfo authInfo);

    public abstract void disconnect(VsAuthInfo authInfo);

    public abstract void setNode(VsAuthInfo authInfo, MxpiEZNode node);

    /**
     * The three booleans are positional and share one type, so swapping them compiles silently.
     */
    public abstract String[] setNodes(VsAuthInfo authInfo, MxpiEZNode[] nodelist, boolean onlyNew, boolean preserveTimestamp,
            boolean useJ2kTimeStampsForExistingNode) throws Exception;

    public abstract void deleteNodes(VsAuthInfo authInfo, String[] nodeNames) throws Exception;

    /**
     * Same parameters as runTool, but returns MxpiJobResults instead of a String.
     */
    public abstract MxpiJobResults runToolAndReturnResults(VsAuthInfo authInfo, String toolType, String[] params, String[] vals,
            String category, String username) throws Exception;

    public abstract String runTool(VsAuthInfo authInfo, String toolType, String[] params, String[] vals, String category,
            String username) throws Exception;

    /**
     * Checks a tool against a list of nodes; isAuthorizedForToolOnCMS checks the same tool type
     * without a node list.
     */
    public abstract boolean isAuthorizedForTool(VsAuthInfo authInfo, String toolType, String[] nodeNames)
            throws VsAuthorizationCheckException;

    public abstract boolean isAuthorizedForToolOnCMS(VsAuthInfo authInfo, String toolType) throws VsAuthorizationCheckException;

    public abstract boolean hasFullConfigurationRights(VsAuthInfo authInfo, String toolType)
            throws VsAuthorizationCheckException;

    /**
     * Returns a boolean and declares no checked exception.
     */
    public abstract boolean isValidLogonSession(VsAuthInfo authInfo);

    public abstract MxpiEZNode getCMSNode(VsAuthInfo authInfo) throws Exception;

    public abstract String[] getNodeNamesForUserAndTool(VsAuthInfo authInfo, String toolName) throws VsAuthorizationCheckException;

    /**
     * Neither getWbemCredentials overload takes a VsAuthInfo. Their signatures match those of
     * VsHpsimWbemCredentials, where the association form resolves to the GUID form and returns
     * null when the association or its container is null.
     */
    public abstract VsWbemUserPassword getWbemCredentials(VsAssociation association);

    public abstract VsWbemUserPassword getWbemCredentials(String guid);

    /**
     * Returns raw bytes rather than a String.
     */
    public abstract byte[] getWBEMKeystorePassword(VsAuthInfo authInfo) throws Exception;

    public abstract MxpiCredential[] getNodeCredentials(VsAuthInfo authInfo, String nodeName, String credType) throws Exception;

    public abstract String getWMIMapperIP(VsAuthInfo authInfo, String nodeName) throws Exception;

    public abstract String getUserPrivilege(VsAuthInfo authInfo) throws Exception;

    /**
     * Sixteen String arguments follow authInfo, all positional and of one type, so the compiler
     * cannot catch a swapped pair and callers must keep the declared order.
     */
    public abstract String[] lmEncodeKey(VsAuthInfo authInfo, String buyKey, String newBindStatus, String newReBindAction,
            String newFloatMode, String newPrivateCertificate, String activeTimeLimit, String gracePeriodLimit,
            String licenseId, String workingClass, String swRevision, String lowerSwRevision, String listOfDevices,
            String keyType, String encDate, String invoiceNumber, String serial) throws Exception;

    public abstract String[] lmDecodeKey(VsAuthInfo authInfo, String encKey) throws Exception;

    public abstract String[] lmVersion(VsAuthInfo authInfo) throws Exception;

    /**
     * Also sixteen positional String arguments after authInfo, with the same risk of swapped
     * values.
     */
    public abstract String[] lmWriteCertificate(VsAuthInfo authInfo, String encKey, String ciBinds, String ciAttrs,
            String nbBinds, String nbAttrs, String instExtBind, String needJobBind, String needJobAttr, String instClassTxt,
            String instClassCnt, String delCounter, String licenseImage, String licenseScope, String licenseServerDevice,
            String licenseServerName, String swPath) throws Exception;

    public abstract String[] lmEnumerateKeys(VsAuthInfo authInfo, String keyType, String deviceID) throws Exception;

    public abstract String[] lmEnumerateNodesbyKey(VsAuthInfo authInfo, String ciFilter, String nbFilter, String workingClass)
            throws Exception;

    public abstract String[] lmReadCertificate(VsAuthInfo authInfo, String serial, String ciFilter, String nbFilter,
            String workingClass, String subclass) throws Exception;

    public abstract String[] lmRemoveCertificate(VsAuthInfo authInfo, String machineID, String workingClass, String revision,
            String licenseID, String lowerVersion) throws Exception;

    /**
     * The two lmIsLicensed overloads differ in arity: this one takes eleven arguments with a
     * String second, the other takes ten with a String array second.
     */
    public abstract String[] lmIsLicensed(VsAuthInfo authInfo, String machineID, String licenseID, String version,
            String lowerVersion, String BIOSSerial, String vendorID, String oemData, String applicationName,
            String applicationParams, String licenseManagerConfig) throws Exception;

    public abstract String[] lmMakeSubclassKey(VsAuthInfo authInfo, String buyKey, String newBindStatus, String newReBindAction,
            String newFloatMode, String newDevicePublicKey, String newActiveTimeLimit, String newGracePeriodLimit,
            String encDate, String encHash, String parentLicenseID, String WHNATieredMatrix) throws Exception;

    public abstract String[] lmIsLicensed(VsAuthInfo authInfo, String[] actClient, String licenseID, String version,
            String lowerVersion, String BIOSSerial, String vendorID, String oemData, String roamMeter, String licenseManagerConfig)
            throws Exception;

    /**
     * Same parameter list as the array form of lmIsLicensed, under a different name.
     */
    public abstract String[] lmIsLicensedbySN(VsAuthInfo authInfo, String[] actClient, String licenseID, String version,
            String lowerVersion, String BIOSSerial, String vendorID, String oemData, String roamMeter, String licenseManagerConfig)
            throws Exception;

    public abstract String[] lmUseDeployedKey(VsAuthInfo authInfo, String ciFilter, String nbFilter, String machineID,
            String licenseID, String version, String lowerVersion, String bIOSSerialID, String vendorID, String osImageName,
            String licenseManagerConfig) throws Exception;

    public abstract String[] lmAddKey(VsAuthInfo authInfo, String encKey, String deviceID, String swPath) throws Exception;

    public abstract String createSsoUrl(VsAuthInfo authInfo, String appName) throws Exception;

    public abstract String addMemberToCollection(VsAuthInfo authInfo, String collectionName, MxpiCollectionMember collectionMember)
            throws Exception;

    /**
     * Returns the created MxpiCollection, whereas addMemberToCollection returns a String.
     */
    public abstract MxpiCollection addCollection(VsAuthInfo authInfo, String collectionName, String description, String admin,
            boolean isEditable, int refreshInterval) throws Exception;
}

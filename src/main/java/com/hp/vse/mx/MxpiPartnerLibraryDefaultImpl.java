/*
 * Every method in this class does the same single thing: it throws an
 * UnsupportedOperationException whose message names a call signature. The class has no fields and
 * its methods never call each other, so there is no shared state and no required call order. A
 * subclass overrides only the operations it supports and inherits the throwing versions of the
 * rest. UnsupportedOperationException is a RuntimeException, so it passes through methods with no
 * throws clause and methods that declare only RemoteException. A caller that catches only
 * RemoteException will not stop it, while a catch of Exception will.
 */
package com.hp.vse.mx;

import java.rmi.RemoteException;

/**
 * A default implementation of the {@link MxpiPartnerLibrary} interface that
 * throws <code>UnsupportedOperationException</code>'s to implement
 * mechanisim-compatibility across interface revisions.  Interface implementers
 * should override the methods that they wish to implement in order to provide
 * the neccesary functionality without breaking earlier interface revisions
 * that may use a different mechanisim or not have a capability.
 */
public class MxpiPartnerLibraryDefaultImpl implements MxpiPartnerLibrary {
    /**
     * No method body reads its arguments before throwing, so null, empty or malformed inputs all
     * get the same exception as valid ones, and no method ever returns a value.
     */
    public String getWMIMapperIP(String logonToken, String node) throws RemoteException {
        throw new UnsupportedOperationException("getWMIMapperIP(String, String) is not supported.");
    }
    public MxpiEZNode[] getNodeList(String logonToken, String group)
            throws RemoteException {
        throw new UnsupportedOperationException(
                "getNodeList(String, String) is not supported.");
    }
    /**
     * Each overload is a separate method. Overriding getNodes(String, String[]) leaves the
     * four-argument getNodes still throwing, and the same holds for the setNodes,
     * getNodeRelationships, lmIsLicensed and addCollection pairs.
     */
    public MxpiGetNodesResults getNodes(String logonToken, String[] nodes)
            throws RemoteException {
        throw new UnsupportedOperationException(
                "getNodes(String, String[]) is not supported.");
    }
    public MxpiGetNodesResults getNodes(String logonToken, String[] nodes,
            boolean extendedAttributes, String[] extendedAttributeNames)
            throws RemoteException {
        throw new UnsupportedOperationException(
                "getNodesExtended(String, String[]) is not supported.");
    }
    public MxpiGetNodesResults getNodesByGuid(String logonToken, String[] guids)
            throws RemoteException {
        throw new UnsupportedOperationException(
                "getNodesByGuid(String, String[]) is not supported.");
    }
    /**
     * The class keeps no timeout field, so there is no default value to report. A subclass that
     * overrides only setTimeout still throws from getTimeout, and the reverse is also true.
     */
    public int getTimeout() {
        throw new UnsupportedOperationException(
                "getTimeout() is not supported.");
    }
    /**
     * Neither logon variant produces a token here. Both throw before the username or password is
     * looked at, so a failed default logon says nothing about the credentials.
     */
    public String logonAsRoot(String username)
            throws Exception {
        throw new UnsupportedOperationException(
                "logonAsRoot(String) is not supported.");
    }
    public String logon(String username, String password)
            throws Exception {
        throw new UnsupportedOperationException(
                "logon(String, String) is not supported.");
    }
    public String[] setNodes(String logonToken, MxpiEZNode[] nodes,
            boolean create, boolean identify)
            throws RemoteException {
        throw new UnsupportedOperationException(
                "setNodes(String, MxpiEZNode[]) is not supported.");
    }
    public String[] setNodes(String logonToken, MxpiEZNode[] nodes,
            boolean create, boolean identify, boolean waitForDiscovery)
            throws RemoteException {
        throw new UnsupportedOperationException(
                "setNodes(String, MxpiEZNode[]) is not supported.");
    }
    public void setTimeout(int timeout) {
        throw new UnsupportedOperationException(
                "setTimeout(int) is not supported.");
    }
    public MxpiGetNodesResults getNodeObjectsByGuid(String logonToken, String[] guids) throws Exception {
        throw new UnsupportedOperationException(
                "getNodeObjectsByGuid(String, String[]) is not supported.");
    }
    public MxpiGetNodesResults getNodeObjectsByName(String logonToken, String[] nodes) throws Exception {
        throw new UnsupportedOperationException(
                "getNodeObjectsByName(String, String[]) is not supported.");
    }
    /**
     * This overload declares Exception but the three-argument overload declares RemoteException.
     * Either way the thrown RuntimeException is not a RemoteException, so a catch of
     * RemoteException will not catch it from either overload.
     */
    public MxpiNodeRelationship[] getNodeRelationships(String logonToken,
            String[] nodeNames) throws Exception {
        throw new UnsupportedOperationException(
                "getNodeRelationships(String, String[]) is not supported.");
    }
    public MxpiNodeRelationship[] getNodeRelationships(String logonToken,
            String[] nodeNames, String[] relationships) throws RemoteException {
        throw new UnsupportedOperationException(
                "getNodesRelationships(String, String[], String[]) is not supported.");
    }
    
    /**
     * The method throws before any array exists, so callers never receive a null or empty byte
     * array from the default. The exception is the only result.
     */
    public byte[] getWBEMKeystorePassword(String logonToken) throws Exception {
        throw new UnsupportedOperationException(
                "getWBEMKeystorePassword(String) is not supported.");
    }
    /**
     * The license-manager methods from here on take every input as a String and return String
     * arrays in an overriding class. In this class each one throws before any key, code or number
     * string is parsed.
     */
    public String[] lmDecodeKey(String logonToken, String keyCode) throws Exception {
        throw new UnsupportedOperationException(
                "lmDecodeKey(String, String) is not supported.");
    }
    public String[] lmEncodeKey(String logonToken, String keyVersion,
            String productCode, String productVersion, String product2Id,
            String product2Version, String product3Id, String product3Version,
            String numLicenses, String daysPermitted, String licenseType, String transactionDate,
            String transactionNumber, String hidden, String subclass, String nfr, String lite)
    throws Exception {
        throw new UnsupportedOperationException(
                "lmEncodeKey(String, ...) is not supported.");
    }
    public String[] lmRegisterProductA(String logonToken, String sPcode, String sPver,
                    String sPname, String sPversion, String sKeyDisp)
            throws Exception {
        throw new UnsupportedOperationException(
                "lmRegisterProductA(String, ...) is not supported.");
    }
    public String[] lmRegisterProductForAssign(String logonToken, String sPcode, String sPver,
            String sToolName, String allowSelection) throws Exception {
        throw new UnsupportedOperationException(
                "lmRegisterProductForAssign(String, ...) is not supported.");
    }
    public String[] lmVersion(String logonToken) throws Exception {
        throw new UnsupportedOperationException(
                "lmVersion(String) is not supported.");
    }
    public String[] lmWriteCertificate(String logonToken, String systemName,
            String nodeLmId, String licenseKey, String licenseKeyVersion,
            String licenseType, String nodeSn, String productCode,
            String majorProductVersion, String productName, String productVersion,
            String maxSeats, String usedSeats, String maxDays, String usedDays,
            String status, String certSn) throws Exception {
        throw new UnsupportedOperationException(
                "lmWriteCertificate(String, ...) is not supported.");
    }
    
    /**
     * logoff throws as well. A subclass that overrides logon but not logoff makes every session
     * end in this exception.
     */
    public void logoff(String logonToken) throws Exception {
        throw new UnsupportedOperationException(
                "logoff(String) is not supported.");
    }
    /**
     * No job is started and no results object is built, so nodes and parameters are never read.
     */
    public MxpiJobResults runToolAndReturnResults(String logonToken,
            String toolName, String[] nodes, String[] parameters) throws Exception {
        throw new UnsupportedOperationException(
                "runToolAndReturnResults(String, String, String[], String[]) is not supported.");
    }
    public String[] lmEnumerateKeys(String logonToken, String sPcode, String sPver)
    throws Exception {
        throw new UnsupportedOperationException(
                "lmEnumerateKeys(String, String, String) is not supported.");
    }
    public String[] lmEnumerateNodesbyKey(String logonToken, String sKey, String sPcode, String sPver)
            throws Exception {
        throw new UnsupportedOperationException(
                "lmEnumerateNodesbyKey(String, String, String, String) is not supported.");
    }
    public String[] lmReadCertificate(String logonToken, String sNodeName,
            String sNodeLMID, String sLicenseKey, String sPNameCode, String sPVerCode)
    throws Exception {
        throw new UnsupportedOperationException(
                "lmReadCertificate(String, ...) is not supported.");
    }
    public String[] lmRemoveCertificate(String logonToken, String sNodeName,
            String sNodeLMID, String sLicenseKey, String sProductCode,
            String sProductVersionCode) throws Exception {
        throw new UnsupportedOperationException(
        "lmRemoveCertificate(String, ...) is not supported.");
    }
    public String[] lmRemoveCerts(String logonToken, String sNodeName,
            String sNodeSN, String sNodeUUID, String sProductCode,
            String sProductVersionCode, String sLicenseTypeCode, String sPreserveKey) 
            throws Exception {
        throw new UnsupportedOperationException(
        "lmRemoveCerts(String, ...) is not supported.");
    }
    
    public String[] lmIsLicensed(String logonToken, String sNodeName,
            String sNodeLMID,
            String sPcode,
            String sPver,
            String sPname,
            String sPvername,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType)
    throws Exception {
        throw new UnsupportedOperationException(
        "lmIsLicensed(String, ...) is not supported.");
    }

    public String[] lmMakeSubclassKey(String logonToken, String sc_Product_ID,
            String sc_Product_Version,
            String target_product_ID,
            String target_product_version,
            String scEnablingKey,
            String licenseTypeCode,
            String seatspermit,
            String dayspermit, 
            String hidden, 
            String nfr, 
            String lite)
    throws Exception {
        throw new UnsupportedOperationException(
        "lmMakeSubclassKey(String, ...) is not supported.");
    }
    
    /**
     * This overload takes an array of node names and, unlike the single-name lmIsLicensed, has no
     * node LM id argument. Overriding one lmIsLicensed does not override the other.
     */
    public String[] lmIsLicensed(String logonToken, String[] sNodeName,
            String sPcode,
            String sPver,
            String sPname,
            String sPvername,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType)
    throws Exception {
        throw new UnsupportedOperationException(
        "lmIsLicensed(String, String[], ...) is not supported.");
    }
    
    public String[] lmIsLicensedbySN(String logonToken, String[] sNodeLMID,
            String sPcode,
            String sPver,
            String sPname,
            String sPvername,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType)
    throws Exception {
        throw new UnsupportedOperationException(
        "lmIsLicensedbySN(String, String[], ...) is not supported.");
    }

    public String[] lmUseDeployedKey(String logonToken, String sNodeName,
            String sNodeLMID,
            String sPcode,
            String sPver,
            String sPname,
            String sPversion,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType)
    {
        // This method declares no checked exception. It still compiles and throws because
        // UnsupportedOperationException is unchecked.
        throw new UnsupportedOperationException(
        "lmUseDeployedKey(String, String, ...) is not supported.");
    }
    
    public String[] lmAddKey(String logonToken, String sPcode, String sVcode, String sKey)
    throws Exception {
        throw new UnsupportedOperationException(
        "lmAddKey(String, String, ...) is not supported.");
    }
    
    public boolean isAuthorizedForTool(String token, String toolName, String[] nodeNameArray)
    throws Exception {
        // The default neither grants nor denies authorization: it throws instead of returning true
        // or false. A catch of the declared Exception will catch it, because RuntimeException
        // extends Exception.
        throw new UnsupportedOperationException(
        "isAuthorizedForTool(String, String,String[] ...) is not supported.");
    }
    
    public MxpiCredential[] getNodeCredentials(String token, String GUID, String protocolFilter){
		// There is no throws clause, and no credential array is ever returned, whatever GUID or
		// protocolFilter is passed.
		throw new UnsupportedOperationException(
		        "getNodeCredentials(String , String ,String ) is not supported.");
    }

	/**
	 * The default throws instead of returning false for an unknown token. A catch limited to the
	 * declared RemoteException lets the exception through.
	 */
	public boolean isValidLogonToken(String logonToken) throws RemoteException {
		throw new UnsupportedOperationException(
        	"isValidLogonToken(String) is not supported.");
	}
	
    public String[] getNodeNamesForUserAndTool(String token, String username, String toolname) throws Exception {
		throw new UnsupportedOperationException(
        	"getNodeNamesForUserAndTool(String, String, String) is not supported.");
	}

	/**
	 * The three-argument addCollection returns a String and declares RemoteException. The
	 * six-argument overload returns an MxpiCollection and declares Exception, so the two need
	 * separate overrides and separate catch handling.
	 */
	public String addCollection(String token, String parentCollectionName, String collectionName) throws RemoteException {
		throw new UnsupportedOperationException(
    		"addCollection(String, String, String) is not supported.");
	}

	public MxpiCollection addCollection(String token, String parentCollectionName, String collectionName, String defaultView,
			 boolean isHidden, int editFlags) throws Exception {
		throw new UnsupportedOperationException(
			"addCollection(String, String, String, String, boolean, int) is not supported.");
	}

	public String addMemberToCollection(String token, String collectionName,
			MxpiCollectionMember mxpiCollectionMember) throws RemoteException {
		throw new UnsupportedOperationException(
		    "addMemberToCollection(String, String, MxpiCollectionMember) is not supported.");
	}

	public String deleteCollection(String token, String collectionName) throws RemoteException {
		throw new UnsupportedOperationException(
			"deleteCollection(String, String) is not supported.");
	}

	public MxpiCollectionMember[] getCollectionMembers(String token, String collectionName) throws RemoteException {
		throw new UnsupportedOperationException(
				"getCollectionMembers(String, String) is not supported.");
	}

	public MxpiCollection[] getCollections(String token, String[] collectionNames) throws RemoteException {
		throw new UnsupportedOperationException(
			"getCollections(String String[]) is not supported.");
	}
	
    /**
     * The filter array is never read, so a null array meant as no filtering still produces the
     * exception.
     */
    public MxpiEZNode[] getFilteredNodeList(String token, MxpiFilter[] filter)
            throws Exception {
        throw new UnsupportedOperationException(
        "getFilterNodeList(String, MxpiFilter[]) is not supported.");
    }
}

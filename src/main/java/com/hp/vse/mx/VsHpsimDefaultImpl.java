/*
 * Gives VsHpsim implementations a base class in which every interface method except
 * getNodesByGuidExtended throws UnsupportedOperationException, with a message naming the method
 * and its parameter types; getNodesByGuidExtended returns null instead. A subclass overrides only
 * the operations it really backs, and a call to any other operation fails at run time with an
 * unchecked exception rather than at compile time. No method reads its arguments and the class
 * keeps no fields, so null, empty or duplicate inputs all get the same result and there is no
 * required call order.
 */
package com.hp.vse.mx;

import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.raapis.Filter;
import com.hp.vse.raapis.NameValuePair;

/**
 * Default (NULL-OP) implementation of VseHpsim Interface.  All classes that implement VsHpsim (directly or via a decorator)
 * can extend this class and DO NOT have to implement all of the methods in the interface.
 * 
 */
public class VsHpsimDefaultImpl implements VsHpsim {

	@Override
	public MxpiCredential[] getNodeCredentials(String GUID, String protocolFilter) throws Exception {
		// The message text is the only detail a caller gets about which operation was missing, so
		// it spells out the method name rather than a generic error.
		throw new UnsupportedOperationException("getNodeCredentials() is not supported.");
	}

	@Override
	public String getWMIMapperIP(String node) throws Exception {
		throw new UnsupportedOperationException("getWMIMapperIP(String) is not supported.");
	}

	@Override
	public MxpiEZNode[] getNodeList(String nodeListName) throws Exception {
		throw new UnsupportedOperationException("getNodeList(String) is not supported.");
	}

	/**
	 * extendedAtts is never read, so this extended variant fails the same way as getNodeList
	 * whatever attributes are requested.
	 */
	@Override
	public MxpiEZNode[] getNodeListExtended(String nodeListName, String[] extendedAtts) throws Exception {
		throw new UnsupportedOperationException("getNodeListExtended(String, String[]) is not supported.");
	}

	/**
	 * UnsupportedOperationException is unchecked, so it escapes even though the signature declares
	 * only VsAuthorizationCheckException; a caller that catches just that checked type will not
	 * catch this failure.
	 */
	@Override
	public String[] getNodeNamesForUserAndTool(String toolname) throws VsAuthorizationCheckException {
		throw new UnsupportedOperationException("getNodeNamesForUserAndTool(String) is not supported.");
	}

	/**
	 * getNodeObjectsByGuid, getNodeObjectsByName, getNodes and getNodesByGuid each return
	 * MxpiGetNodesResults, but none delegates to another, so overriding getNodes alone leaves the
	 * name- and GUID-based lookups still throwing.
	 */
	@Override
	public MxpiGetNodesResults getNodeObjectsByGuid(String[] guids) throws Exception {
		throw new UnsupportedOperationException("getNodeObjectsByGuid(String[]) is not supported.");
	}

	@Override
	public MxpiGetNodesResults getNodeObjectsByName(String[] nodes) throws Exception {
		throw new UnsupportedOperationException("getNodeObjectsByName(String[]) is not supported.");
	}

	@Override
	public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames, String[] relationships) throws Exception {
		throw new UnsupportedOperationException("getNodeRelationships(String[], String[]) is not supported.");
	}

	/**
	 * This one-argument overload is separate from the two-argument form above; a subclass that
	 * overrides only one of them still throws from the other.
	 */
	@Override
	public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames) throws Exception {
		throw new UnsupportedOperationException("getNodeRelationships(String[]) is not supported.");
	}

	@Override
	public MxpiGetNodesResults getNodes(String[] nodes) throws Exception {
		throw new UnsupportedOperationException("getNodes(String[]) is not supported.");
	}

	@Override
	public MxpiGetNodesResults getNodesExtended(String[] nodes) throws Exception {
		throw new UnsupportedOperationException("getNodesExtended(String[]) is not supported.");
	}

	/**
	 * Both getNodesExtended overloads throw independently; the one-argument form does not forward
	 * to this one with a default attribute list.
	 */
	@Override
	public MxpiGetNodesResults getNodesExtended(String[] nodeNames, String[] extendedAtts) throws Exception {
		throw new UnsupportedOperationException("getNodesExtended(String, String[]) is not supported.");
	}

	@Override
	public MxpiEZNode getCMSNode() throws Exception {
		throw new UnsupportedOperationException("getCMSNode() is not supported.");
	}

	@Override
	public MxpiGetNodesResults getNodesByGuid(String[] guids) throws Exception {
		throw new UnsupportedOperationException("getNodesByGuid(String[]) is not supported.");
	}
    

    /**
     * This is the only method here that returns instead of throwing, so when it is not overridden
     * callers receive null and must check for it before use.
     */
    public MxpiGetNodesResults getNodesByGuidExtended(String[] guids, String[] extAttr) throws Exception {
        return null;
    }
	/**
	 * The class holds no timeout value, so getTimeout and setTimeout both throw; a subclass
	 * wanting a timeout must override both and store the value itself.
	 */
	@Override
	public int getTimeout() {
		throw new UnsupportedOperationException("getTimeout() is not supported.");
	}

	/**
	 * This and the other authorization checks return no default such as false, so asking an
	 * unextended instance for a permission raises an exception rather than quietly denying access.
	 */
	@Override
	public boolean hasFullConfigurationRights(String userName) throws VsAuthorizationCheckException {
		throw new UnsupportedOperationException("hasFullConfigurationRights(String) is not supported.");
	}

	@Override
	public boolean isAuthorizedForTool(String toolName, String[] nodeNameArray) throws VsAuthorizationCheckException {
		throw new UnsupportedOperationException("isAuthorizedForTool(String, String[]) is not supported.");
	}

	@Override
	public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException {
		throw new UnsupportedOperationException("isAuthorizedForToolonCMS(String) is not supported.");
	}

	/**
	 * logonAsRoot, logoff and disconnect all throw here, so an unextended instance can neither
	 * open nor close a session; calling disconnect in a finally block on one throws from that
	 * block and replaces any exception already propagating.
	 */
	@Override
	public String logonAsRoot(String username) throws Exception {
		throw new UnsupportedOperationException("logonAsRoot(String) is not supported.");
	}

	@Override
	public void logoff(String logonToken) throws Exception {
		throw new UnsupportedOperationException("logoff(String) is not supported.");
	}

	@Override
	public void disconnect() throws Exception {
		throw new UnsupportedOperationException("disconnect() is not supported.");
	}

	/**
	 * runTool returns a String while runToolAndReturnResults further down returns MxpiJobResults;
	 * neither calls the other, so each must be overridden on its own.
	 */
	@Override
	public String runTool(String toolname, String[] nodes,
			String[] parameters, String language, String country)
			throws Exception {
		throw new UnsupportedOperationException("runTool(String, String[], String[], String, String) is not supported.");
	}

	/**
	 * setNode and setTimeout declare no checked exception, so the unchecked
	 * UnsupportedOperationException is the only failure they can report.
	 */
	@Override
	public void setNode(MxpiEZNode thisNode) {
		throw new UnsupportedOperationException("setNode(MxpiEZNode) is not supported.");
	}

	@Override
	public void setNodeRelationships(MxpiNodeRelationship[] relationships) throws Exception {
		throw new UnsupportedOperationException("setNodeRelationships(MxpiNodeRelationship[]) is not supported.");
	}

	/**
	 * The three-boolean and four-boolean setNodes overloads are independent; the shorter one does
	 * not forward to the longer with a value for waitForDiscovery, so each must be overridden
	 * separately.
	 */
	@Override
	public String[] setNodes(MxpiEZNode[] mxpiEZNodeArray, boolean create,
			boolean identify) throws Exception {
		throw new UnsupportedOperationException("setNodes(MxpiEZNode[], boolean, boolean) is not supported.");
	}

	@Override
	public String[] setNodes(MxpiEZNode[] nodes, boolean create,
			boolean identify, boolean waitForDiscovery) throws Exception {
		throw new UnsupportedOperationException("setNodes(MxpiEZNode[], boolean, boolean, boolean) is not supported.");
	}

	@Override
	public void setTimeout(int timeout) {
		throw new UnsupportedOperationException("setTimeout(int) is not supported.");
	}

	/**
	 * All sixteen String parameters are ignored; the message lists sixteen String types, which
	 * identifies this overload in the exception text.
	 */
	@Override
	public String[] lmEncodeKey(String keyVersion, String productCode,
			String productVersion, String product2Id, String product2Ver,
			String product3Id, String product3Ver, String numLicenses,
			String daysPermitted, String licenseType,
			String transactionDate, String transactionNumber, String hidden,
			String subclass, String nfr, String lite) throws Exception {
		throw new UnsupportedOperationException("lmEncodeKey(String, String, String, String, String, String, String, String, String, String, String, String, String, String, String, String) is not supported.");
	}

	@Override
	public String[] lmDecodeKey(String keyCode) throws Exception {
		throw new UnsupportedOperationException("lmDecodeKey(String) is not supported.");
	}

	/**
	 * Every lm method in this class is declared to return String[] yet returns no array at all
	 * here, not even an empty one, so an unsupported licensing call cannot be mistaken for an
	 * empty answer.
	 */
	@Override
	public String[] lmVersion() throws Exception {
		throw new UnsupportedOperationException("lmVersion() is not supported.");
	}

	@Override
	public String[] lmWriteCertificate(String systemName, String nodeLmId,
			String licenseKey, String licenseKeyVersion, String licenseType,
			String nodeSn, String productCode, String majorProductVersion,
			String productName, String productVersion, String maxSeats,
			String usedSeats, String maxDays, String usedDays, String status,
			String certSn) throws Exception {
        // The two literals join into one message that lists all sixteen parameter types, five in
        // the first part and eleven in the second.
        throw new UnsupportedOperationException("lmWriteCertificate(String, String, String, String, String, "
                +"String, String, String, String, String, String, String, String, String, String, String) is not supported.");

	}

	@Override
    public MxpiJobResults runToolAndReturnResults(String toolName, String[] nodes,
			String[] parameters) throws Exception {
		throw new UnsupportedOperationException("runToolAndReturnResults(String, String[], String[]) is not supported.");
	}
	/* (non-Javadoc)
	 * @see com.hp.vse.mx.VsHpsim#getWBEMKeystorePassword()
	 */
	@Override
	public byte[] getWBEMKeystorePassword() throws Exception {
		throw new UnsupportedOperationException("getWBEMKeystorePassword() is not supported.");
	}
	
	@Override 
	public String[] lmEnumerateKeys(String sPcode,String sPver) throws Exception {
		throw new UnsupportedOperationException("lmEnumerateKeys() is not supported.");
	}
	
	@Override 
	public String[] lmEnumerateNodesbyKey(String sKey, String sPcode,String sPver) throws Exception {
		throw new UnsupportedOperationException("lmEnumerateNodesbyKey() is not supported.");
	}
	
	@Override 
	public String[] lmReadCertificate(String sNodeName,  String sNodeLMID, String sLicenseKey, String sPNameCode, String sPVerCode) throws Exception {
		throw new UnsupportedOperationException("lmReadCertificate() is not supported.");
	}
	
	@Override 
	public String[] lmRemoveCertificate(String sNodeName, String sNodeLMID, String sLicenseKey, String sProductCode, String sProductVersionCode) throws Exception {
		throw new UnsupportedOperationException("lmRemoveCertificate() is not supported.");
	}
	
	@Override 
	public String[] lmRemoveCerts(String sNodeName, String sNodeSN, String sNodeUUID, String sProductCode, String sProductVersionCode, String sLicenseTypeCode, String sPreserveKey) throws Exception {
		throw new UnsupportedOperationException("lmRemoveCerts() is not supported.");
	}
	
	/**
	 * The per-node lmIsLicensed here and the array overload below throw with the same message
	 * text, so only the stack trace shows which overload was called.
	 */
	@Override 
	public String[] lmIsLicensed(String sNodeName, String sNodeLMID, String sPcode, String sPver, String sPname, String sPvername, String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
		throw new UnsupportedOperationException("lmIsLicensed() is not supported.");
	}
	
	@Override 
	public String[] lmMakeSubclassKey(String sc_Product_ID, String sc_Product_Version, String target_product_ID, String target_product_version, String scEnablingKey, String licenseTypeCode,String seatspermit, String dayspermit, String hidden, String nfr, String lite) throws Exception {
		throw new UnsupportedOperationException("lmMakeSubclassKey() is not supported.");
	}
	
	@Override 
	public String[] lmIsLicensed(String[] sNodeName, String sPcode, String sPver, String sPname, String sPvername,String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
		throw new UnsupportedOperationException("lmIsLicensed() is not supported.");
	}
	
	/**
	 * Although sNodeLMID is an array of identifiers, nothing is looked up per element; the whole
	 * call fails before any entry is examined.
	 */
	@Override 
	public String[] lmIsLicensedbySN(String[] sNodeLMID, String sPcode, String sPver, String sPname, String sPvername,String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
		throw new UnsupportedOperationException("lmIsLicensedbySN() is not supported.");
	}
	
	@Override 
	public String[] lmUseDeployedKey(String sNodeName, String sNodeLMID, String sPcode, String sPver, String sPname, String sPversion, String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
		throw new UnsupportedOperationException("lmUseDeployedKey(String, String, ...) is not supported.");
	}
	
	@Override 
	public String[] lmAddKey(String sPcode,String sVcode,String sKey) throws Exception {
		throw new UnsupportedOperationException("lmAddKey() is not supported.");
	}
	
	/**
	 * The resource methods getResource, setResource, createResource, deleteResource and
	 * enumerateResources throw before touching resourceURI, selectors, filters or resourceXml, so
	 * null arrays raise no NullPointerException here.
	 */
	@Override
	public String getResource(String resourceURI, NameValuePair[] selectors,
			NameValuePair[] optionalArguments) throws Exception {
		throw new UnsupportedOperationException("getResource(String, NameValuePair[], NameValuePair[]) is not supported.");
	}
	
	@Override 
	public void setResource(String resourceURI, NameValuePair[] selectors, NameValuePair[] optionalArguments, String resourceXml) throws Exception {
		throw new UnsupportedOperationException("setResource(String, NameValuePair[], NameValuePair[], String) is not supported.");
	}
	
	@Override 
	public void createResource(String resourceURI, NameValuePair[] selectors, NameValuePair[] optionalArguments) throws Exception {
		throw new UnsupportedOperationException("createResource(String, NameValuePair[], NameValuePair[]) is not supported.");
	}
	
	@Override 
	public void deleteResource(String resourceURI, NameValuePair[] selectors, NameValuePair[] optionalArguments) throws Exception {
		throw new UnsupportedOperationException("deleteResource(String, NameValuePair[], NameValuePair[] optionalArguments) is not supported.");
	}
	
	@Override 
	public String enumerateResources(String resourceURI, Filter[] filters,NameValuePair[] optionalArguments) throws Exception {
		throw new UnsupportedOperationException("enumerateResources(String, Filter[], NameValuePair[]) is not supported.");
	}
	
	/**
	 * targetUrl is not echoed back either, so no URL of any form comes out of this default.
	 */
	@Override 
	public String createSsoUrl( String targetUrl) throws Exception {
		throw new UnsupportedOperationException("createSsoUrl(String targetUrl) is not supported.");		
	}
	
	/**
	 * The two addCollection overloads differ in return type, MxpiCollection here and String for
	 * the two-argument form below, and neither calls the other.
	 */
	@Override
	public MxpiCollection addCollection(String parentCollectionName, String collectionName, String defaultView, boolean isHidden,int editFlags) throws Exception {
		throw new UnsupportedOperationException("addCollection(String parentCollectionName,String collectionName, " + "String defaultView, boolean isHidden, int editFlags) is not supported.");
    }
	
	@Override
	public String addMemberToCollection(String collectionName, MxpiCollectionMember mxpiCollectionMember) throws Exception {
		throw new UnsupportedOperationException("addMemberToCollection(String collectionName, MxpiCollectionMember mxpiCollectionMember) is not supported.");		
	}
	
	@Override
	public String addCollection(String parentCollectionName, String collectionName) throws Exception {
		throw new UnsupportedOperationException("addCollection(String, String) is not supported.");
	}
	
	@Override
	public String deleteCollection(String collectionName) throws Exception {
		throw new UnsupportedOperationException("deleteCollection(String) is not supported.");
	}
	
	/**
	 * getCollectionMembers and getCollections throw rather than return empty arrays, so a caller
	 * cannot confuse an unsupported lookup with a collection that has no members.
	 */
	@Override
	public MxpiCollectionMember[] getCollectionMembers(String collectionName)throws Exception  {
		throw new UnsupportedOperationException("getCollectionMembers(String) is not supported.");
	}
	
	@Override
	public MxpiCollection[] getCollections(String[] collectionNames)throws Exception  {
		throw new UnsupportedOperationException("getCollections(String[]) is not supported.");
	}
	
	/**
	 * getFilteredNodeList, getNodeList and getNodeListExtended all return MxpiEZNode[], and all
	 * three throw here, so the filters are never applied and an empty list never stands for the
	 * unsupported case.
	 */
	@Override
	public MxpiEZNode[] getFilteredNodeList(MxpiFilter[] filters) throws Exception {
		throw new UnsupportedOperationException("getFilterdNodeList(MxpiFilter[]) is not supported.");
	}
	
	/**
	 * refresh takes no arguments and returns nothing, so the exception is its only observable
	 * effect in this class.
	 */
	@Override
	public void refresh() throws Exception {
		throw new UnsupportedOperationException("refresh() is not supported.");
	}

}

package com.hp.vse.mx;

import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.raapis.Filter;
import com.hp.vse.raapis.NameValuePair;

/**
 * Provides a central interface for creating CMS SOAP sessions and issuing
 * commands.
 */
public interface VsHpsim {

    /**
     * Creates a logon token for the root/local administrator of the CMS.
     *
     * @param username The CMS administrator/root login.
     * 
     * @return The logon token string.
     */
    public String logonAsRoot(String username) throws Exception;

    /**
     * Terminates the specified session and returns the associated logon token
     * to the valid token pool.  Invalidates the specified logon token.
     *
     * @param logonToken Session token.
     */
    public void logoff(String logonToken) throws Exception;

    /**
     * Disconnects the SOAP connection and resets the logon token.
     */
    public void disconnect() throws Exception;

    /**
     * Refreshes the SOAP connection by reconnecting an invalid logon token.
     */
    public void refresh() throws Exception;

    /**
     * Gets the list of nodes specified in the array.
     *
     * @param nodeNames Array of UUIDs or Registered Names.  Registered names
     *                  take precedence over UUIDs if specified.
     *
     * @return The set of nodes and faults.
     */
    public MxpiGetNodesResults getNodes(String[] nodeNames) throws Exception;

	/**
	 * Unlike the MxpiPartnerLibrary methods, these take no logon token. By the contract of
	 * disconnect and refresh, the implementation holds the session token itself. The
	 * extendedAttributeNames argument names the extended attributes to fetch with each node.
	 */
	public MxpiGetNodesResults getNodesExtended(String[] nodeNames, String[] extendedAttributeNames) throws Exception;

	/**
	 * This overload takes no attribute names, so which extended attributes come back is left to
	 * the implementation.
	 */
	public MxpiGetNodesResults getNodesExtended(String[] nodeNames) throws Exception;

	/**
	 * These look nodes up by GUID, while getNodes accepts UUIDs or registered names.
	 */
	public MxpiGetNodesResults getNodesByGuid(String[] guids) throws Exception;

	public MxpiGetNodesResults getNodesByGuidExtended(String[] guids, String[] extendedAttributeNames) throws Exception;

    /**
     * Sets the list of nodes specified in the array.
     *
     * @param ezNodeArray Array of node structures to set.
     * @param enabled true if the nodes are to be enabled; false otherwise.
     * @param identify true if LEDs on devices are to be turned on;
     *                 false otherwise.
     *
     * @return The UUIDs of the nodes set.
     */
    public String[] setNodes(MxpiEZNode[] ezNodeArray, boolean enabled,
            boolean identify) throws Exception;

    /**
     * Gets a filtered list of correctly-authenticated nodes.
     *
     * @param filters Filter array, can be null for no filtering.
     */
    public MxpiEZNode[] getFilteredNodeList(MxpiFilter[] filters) throws Exception;

    /**
     * Returns the CMS SOAP session time-out.
     * 
     * @return Time-out value.
     */
    public int getTimeout();

    /**
     * Sets the CMS SOAP session time-out.
     * 
     * @param timeout Value to set as the new time-out.
     */
    public void setTimeout(int timeout);

    /**
     * Returns the array of credentials associated with a node, when the node is
     * specified by GUID. This method should only be used by MxPI components
     * to get credentials from the secure credential store.  The MxPI application
     * is responsible for securing the information after returned by this method.
     *
     * @param GUID The node's GUID.
     * @param protocolFilter The name of the protocol whose credentials are
     *        requested, or "all" to retrieve credentials for all protocols.
     */
    public MxpiCredential[] getNodeCredentials(String GUID, String
            protocolFilter) throws Exception;

    /**
     * Returns the IP address of the CMS on which WMI requests sent through
     * the respective slp-wmi node are mapped.
     *
     * @param slpWmiNodeName An slp-wmi node name.
     *
     * @return A String representing A.B.C.D IP address.
     */
    public String getWMIMapperIP(String slpWmiNodeName) throws Exception;

    /**
     * Loads the specified nodes' node relationships.
     *
     * @param nodeNames The names or GUIDs of the nodes whose node relationships
     * are requested.
     *
     * @param relationshipSelect The names or shortcuts of the relationships
     *        to include in the result, or <code>null</code> or an empty
     *        <code>String[]</code> to include all of the node's
     *        relationships.
     *
     * @return The node relationships.
     */
    public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames,
            String[] relationshipSelect) throws Exception;

    /**
     * Loads the specified nodes' node relationships.
     *
     * @param nodeName The names of the nodes whose node relationships are
     * requested.
     *
     * @return The node relationships.
     */
    public MxpiNodeRelationship[] getNodeRelationships(String[] nodeName)
            throws Exception;

    /**
     * Applies the relationships encoded in these node relationships.
     *
     * @param mxpiNodeRelationship The node relationships.
     */
    public void setNodeRelationships(MxpiNodeRelationship[] mxpiNodeRelationship)
            throws Exception;

    /**
     * Returns the set nodes with the specified names.
     *
     * @param nodeNames the names of the nodes.
     *
     * @return the nodes.
     */
    public MxpiGetNodesResults getNodeObjectsByName(String[] nodeNames)
            throws Exception;

    /**
     * Returns the set of nodes with GUIDs in the specified guids array.
     *
     * @param guids the guids of the nodes.
     *
     * @return the nodes.
     */
    public MxpiGetNodesResults getNodeObjectsByGuid(String[] guids)
            throws Exception;

    /**
     * Returns a list of all nodes of a specific type.
     *
     * @param group The class of nodes to be retrieved.
     *
     * @return The list of nodes.
     */
    public MxpiEZNode[] getNodeList(String group) throws Exception;

    /**
     * Returns a list of all nodes of a specific type.
     *
     * @param group The class of nodes to be retrieved.
     * @param extendedAttributeNames The extended attributes to retrieve on each node.
     * You should include the names of any extended attributes needed from the
     * applications and tools that are analyzing the results of this method.
     *
     * @return The list of nodes.
     */
    public MxpiEZNode[] getNodeListExtended(String group,
            String[] extendedAttributeNames) throws Exception;

    /**
     * Store information about a specific node.
     *
     * @param node     contains the information to set for the node.
     */
    public void setNode(MxpiEZNode node);

    /**
     * Sets the list of nodes specified in the array.
     * @param ezNodeArray Array of node structures to set.
     * @param enabled true if the nodes are to be enabled; false otherwise.
     * @param identify true if LEDs on devices are to be turned on; false otherwise.
     * @param waitForDiscovery true if MxPI should wait for nodes to be discovered;
     *                         false if MxPI should return immediately.
     *
     * @return The UUIDs of the nodes set.
     */
    public String[] setNodes(MxpiEZNode[] ezNodeArray, boolean enabled,
            boolean identify, boolean waitForDiscovery) throws Exception;

    /**
     * Returns the MxPI information about the CMS itself.
     *
     * @return The MxPI Node structure for the CMS.
     */
    public MxpiEZNode getCMSNode() throws Exception;

    /**
     * Runs a tool with user-supplied credentials.
     *
     * @param toolName     The RAAPI tool name.
     * @param nodeArray    The array of nodes as URIs.
     * @param parameterArray The array of parameters.
     * @param username The user's login ID.
     * @param password     The user's password.
     *
     * @return A job ID.
     */
    public String runTool(String toolName, String[] nodeArray,
            String[] parameterArray, String username, String password)
            throws Exception;

    /**
     * Indicates whether the currently logged-on user is allowed to run a given
     * tool on particular nodes.
     *
     * @param toolName     The RAAPI tool name.
     * @param nodeArray    The array of nodes as URIs.
     *
     * @return <code>true</code> if the <code>username</code> has authority to
     * execute the tool on the nodes; <code>false</code> otherwise.
     */
    public boolean isAuthorizedForTool(String toolName, String[] nodeArray)
    	throws VsAuthorizationCheckException;

    /**
     *
     * @param toolName     The RAAPI tool name.
     *
     * @return <code>true</code> if the currently logged in <code>username</code> has authority
     * 			to configure the tool on the CMS.
     */
    public boolean isAuthorizedForToolOnCMS(String toolName)
    	throws VsAuthorizationCheckException;

    /**
     *
     * @param toolName     The RAAPI tool name.
     *
     * @return <code>true</code> if the currently logged in <code>username</code> has
     * 			full configuration rights for the tool on the CMS.
     */
    public boolean hasFullConfigurationRights(String toolName)
    	throws VsAuthorizationCheckException;

    /**
     * Get the names of the nodes for which a user is allowed to execute the tool.
     *
     * @param toolName     The RAAPI tool name.
     *
     * @return Array of node names this user has permissions to run this tool on.
     */
    public String[] getNodeNamesForUserAndTool(String toolName)
    	throws VsAuthorizationCheckException;


    /**
     * Encodes a key with the specified parameters.
     *
     * @param keyVersion key version
     * @param productCode product code
     * @param productVersion product version
     * @param product2Id license product2 ID
     * @param product2Version license product2 version
     * @param product3Id license product3 ID
     * @param product3Version license product3 version
     * @param numLicenses number of licenses
     * @param daysPermitted number of days permitted
     * @param licenseType license type
     * @param transactionDate A string containing the transaction date in the format "MMDDYYYY"
     * @param transactionNumber A string containing the transaction number
     * @param hidden A string containing "true" if the key is hidden
     * @param subclass A string containing "true" if subclass key is enabled
     * @param nfr A string containing "true" if nonfunctional (demo) license
     * @param lite A string containing "true" if license is 'lite' - only subclass software
     *                 (such as boot ROM) can run
     *
     * @return A String array containing the following elements:
     * [0] = Key or Error Message
     * [1] = "Encoded Key Differences in Days Permitted" if the numDaysPermitted
     *       encoded with the key is different from the numDaysPermitted passed in
     *
     */
    public String[] lmEncodeKey(String keyVersion, String productCode,
            String productVersion, String product2Id, String product2Version,
            String product3Id, String product3Version, String numLicenses,
            String daysPermitted, String licenseType, String transactionDate,
            String transactionNumber, String hidden, String subclass, String nfr, String lite)
    throws Exception;

    /**
     * Decodes a key and sends back the values in the key.
     *
     * @param keyCode key to be decoded
     *
     * @return A String array containing the following elements:
     * [0] = Key Version (1 or 2)
     * [1] = ProductCode
     * [2] = ProductVersion
     * [3] = Product 2 ID
     * [4] = Product 2 Version
     * [5] = Product 3 ID
     * [6] = Product 3 Version
     * [7] = Number of Licenses
     * [8] = Number of Days Permitted
     * [9] = License Type
     * [10] = Transaction Date, a string in the format "MMDDYYYY"
     * [11] = Transaction Number, a six character string
     * [12] = "true" if key is a hidden key, "false" otherwise
     * [13] = "true" if key is a demo key, "false" otherwise
     */
    public String[] lmDecodeKey(String keyCode) throws Exception;

    /**
     * Executes a lmGetVersion call to find information about the License Manager.
     *
     * @return A String array containing the following elements:
     * [0] = Version
     * [1] = Date
     */
    public String[] lmVersion() throws Exception;

    /**
     * Return 13 Strings, comprised of the following:
     * index
     * content
     *     0
     * "A string containing 'WRITE_CERT_OK' or 'WRITE_CERT_ERROR'"
     *     1        "A string containing the error message, or if there is no error is is null."
     *     2        "A string containing each field, separated by ampersand.
     *             All fields are encoded in UTF8 and URL encoded (java.net.URLEncoder.encode(String))
     *             in order to handle any character intelligently. License Manager currently
     *             encodes all fields in UTF8 without URL encoding them so we must decode
     *             each field."
     *     3        "A String containing 'true' or 'false'"
     *     4        productCode
     *     5        majorProductVersion
     *     6        productName
     *     7        productVersion
     *     8        numLicenses
     *     9        licensesAvailable (numLicenses - usedSeats)
     *     10        maxDays
     *     11        daysAvailable (maxDays - usedDays)
     *     12        keyStatus
     *
     * @param systemName The system name.
     * @param nodeLmId The node's LM Id.
     * @param licenseKey The license key.
     * @param licenseKeyVersion The key version.
     * @param licenseType The license type code.
     * @param nodeSn The node's key ID.
     * @param productCode The product code.
     * @param majorProductVersion The major product version (lmctl compatible).
     * @param productName The product name.
     * @param productVersion The product version.
     * @param maxSeats The maximum number of seats for this license
     * @param usedSeats The number of seats already in use
     * @param maxDays The max days for this license, -1 if no time limit
     * @param usedDays The number of days already used for this license
     * @param status The status of the key, "VALID", "EXPIRED_FAILED_CKSUM",
     *         "NOT_LICENSED", "NOT_IN_LOGICAL_TIME_SEQUENCE" or
     *         "EXPIRED"
     * @param certSn The certificate key ID.
     *
     * @return The result of the operation.
     */
    public String[] lmWriteCertificate(String systemName, String nodeLmId,
            String licenseKey, String licenseKeyVersion, String licenseType,
            String nodeSn, String productCode, String majorProductVersion,
            String productName, String productVersion, String maxSeats,
            String usedSeats, String maxDays, String usedDays, String status,
            String certSn) throws Exception;

    /**
     * This method runs a tool (job) on a set of nodes and returns the job results when 
     * the job completes. 
     * 
     * @param toolName  the RAAPI tool name
     * @param nodeArray the array of nodes
     * @param parameterArray the array of parameters
     * 
     * @return A JobResult structure
     */
    public MxpiJobResults runToolAndReturnResults(String toolName,
            String[] nodeArray, String[] parameterArray) throws Exception;


    /**
     * Returns the key that is either stored in the node certificate or
     * read in from the node.
     *
     * @return A byte array.  The array is NULL for no key,
     *         or an XML document for the password
     */
    public byte[] getWBEMKeystorePassword() throws Exception;

    /**
     * Enumerate all the keys locally installed on the
     * cms or a different one.
     *
     * @param sPcode Product code, use "*" for wildcard
     *
     * @param sPver Product version, use "*" for wildcard
     */
    public String[] lmEnumerateKeys(String sPcode, String sPver) throws Exception;


    /**
     * Enumerate all the nodes with a product attached to it
     * for which the key already exists
     * @param sKey  key to be traced
     *
     * @param sPcode Product code, use "*" for wildcard
     *
     * @param sPver Product version, use "*" for wildcard
     */
    public String[] lmEnumerateNodesbyKey(String sKey, String sPcode, String sPver) throws Exception;


    /**
     * Reads a list of certificates given as input.
     *
     */
    public String[] lmReadCertificate(String sNodeName,
            String sNodeLMID,
            String sLicenseKey,
            String sPNameCode,
            String sPVerCode) throws Exception;

    /** 
     * removal of certificate from the server
     */
    public String[] lmRemoveCertificate(String sNodeName,
            String sNodeLMID,
            String sLicenseKey,
            String sProductCode,
            String sProductVersionCode) throws Exception;

    /** 
     * Removal of all certificates according to given parameters
     */
    public String[] lmRemoveCerts(String sNodeName,
            String sNodeSN,
            String sNodeUUID,
            String sProductCode,
            String sProductVersionCode,
            String sLicenseTypeCode,
            String sPreserveKey) throws Exception;


    /**
     *  Is licensed for nodename
     */
    public String[] lmIsLicensed(String sNodeName,
            String sNodeLMID,
            String sPcode,
            String sPver,
            String sPname,
            String sPvername,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType) throws Exception;


    /** 
     *  returns Subclass key according to given parameters
     */
    public String[] lmMakeSubclassKey(String sc_Product_ID,
            String sc_Product_Version,
            String target_product_ID, 
            String target_product_version, 
            String scEnablingKey, 
            String licenseTypeCode,
            String seatspermit,
            String dayspermit, 
            String hidden, 
            String nfr, 
            String lite) throws Exception;

    
    /**
     *  Is licensed for an array of node names
     */
    public String[] lmIsLicensed(String[] sNodeName,
            String sPcode,
            String sPver,
            String sPname,
            String sPvername,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType) throws Exception;

    /**
     *  Licensing for an array of serial numbers
     */
    public String[] lmIsLicensedbySN(String[] sNodeLMID,
            String sPcode,
            String sPver,
            String sPname,
            String sPvername,
            String sUseSeats,
            String sKeyDisp,
            String sLock,
            String sAcceptKeyType) throws Exception;

    
    /**
    * Uses a deployed key for the specified node.
    */
   public String[] lmUseDeployedKey(String sNodeName,
           String sNodeLMID,
           String sPcode, 
           String sPver,
           String sPname,
           String sPversion,
           String sUseSeats,
           String sKeyDisp,
           String sLock,
           String sAcceptKeyType) throws Exception;
   
   /**
    * Adds a single key
    */
   public String[] lmAddKey(String sPcode,
           String sVcode,
           String sKey) throws Exception;



    /**
     * Gets an resource from the CMS. System will prefix the name of the resource with
     * 'rseReadResource' and execute the appropriate SOAP call.
     *
     * @param resourceName The name of the resource to get.
     * @param keys Key NameValuePairs
     * @param attributes Attribute NameValuePairs
     *
     * @return Result of the get as XML
     */
    public String getResource(String resourceName,
            NameValuePair keys[],
            NameValuePair attributes[]) throws Exception;

    /**
     * Sets an attribute value on a resource and instance on the CMS. System will prefix
     * the name of the resource with 'rseWriteResource' and execute the appropriate SOAP call.
     *
     * @param resourceName The name of the resource to get.
     * @param keys Key NameValuePairs
     * @param attributes Attribute NameValuePairs
     * @param value The value of the attribute that will be set
     */
    public void setResource(String resourceName, NameValuePair[] keys,
            NameValuePair[] attributes, String value) throws Exception;

    /**
     * Creates a resource instance on the CMS. System will prefix
     * the name of the resource with 'rseCreateResource' and execute the appropriate SOAP call.
     *
     * @param resourceName The name of the resource to create.
     * @param keys Key NameValuePairs
     * @param attributes Attribute NameValuePairs
     */
    public void createResource(String resourceName, NameValuePair[] keys,
            NameValuePair[] attributes) throws Exception;

    /**
     * Deletes a resource instance on the CMS. System will prefix
     * the name of the resource with 'rseDeleteResource' and execute the appropriate SOAP call.
     *
     * @param resourceName The name of the resource to delete.
     * @param keys Key NameValuePairs
     * @param attributes Attribute NameValuePairs
     */
    public void deleteResource(String resourceName, NameValuePair[] keys,
            NameValuePair[] attributes) throws Exception;

    /**
     * Gets one or more resources from the CMS. System will prefix the name of the
     * resource with 'rseEnumerateResource' and execute the appropriate SOAP call.
     *
     * @param resourceName The name of the resource to get.
     * @param filters Filter NameValuePairs
     * @param attributes Attribute NameValuePairs
     *
     * @return Result of the enumeration as XML
     */
    public String enumerateResources(String resourceName,
            Filter[] filters,
            NameValuePair[] attributes) throws Exception;

    /**
     * Creates a single-sign-on URL based on the resource provider passed in.
     *
     * @param resourceProvider The name of the resource provider.
     *
     * @return The single-sign-on URL.
     */
    public String createSsoUrl(String resourceProvider) throws Exception;
    
    /**
     * Adds a member to a Map Collection by the collection's full name.
     * 
     * Member's themselves must already exist on the CMS.
     * 
     * @param		collectionName a collection's unique full name.
     * @param		mxpiCollectionMember the member to add.
     */
    public String addMemberToCollection(String collectionName,
    		MxpiCollectionMember mxpiCollectionMember)
    throws Exception;
    
    /**
     * Adds a map collection to the CMS.
     *
     * @param		parentCollectionName the parent collection's name.
     * @param		newCollectionName		the new colleciton's name.
     * @param		defaultView 		the default view template for the new collection
     * @param		isHidden	whether the new collection is hidden
     * @param		editFlags	the edit flags of the new collection
     * @return		a map collection object containing the new map collection's data.
     */
    
    public MxpiCollection addCollection(String parentCollectionName, 
    	String newCollectionName, String defaultView, boolean isHidden, int editFlags)
    throws Exception;
    
    /**
     * Gets a set of map collections from the CMS by fully qualified
     * collection name.
     *
     * @param		fullyQualifiedCollectionNames[] An array of fully-qualified
     * 					collection names.  Null selects all collections.
     * @return		MxpiCollection[] The collections.
     */
    
    public MxpiCollection[] getCollections(String fullyQualifiedCollectionNames[])
    	throws Exception;
    
    /**
     * Returns all the members of a specific collection except for 
     * members of collections that are contained by this collection.
     * @param fullyQualifiedCollectionName a collection's fully-qualified name.
     * @return an array of member objects for the specified collection.
     */
    public MxpiCollectionMember[] getCollectionMembers(String fullyQualifiedCollectionName)
    	throws Exception;
    
    /**
     * Like getCollections and getCollectionMembers, this takes the fully qualified collection
     * name. This interface gives no meaning to the returned String.
     */
    public String deleteCollection(String fullyQualifiedCollectionName)
    	throws Exception;
    
    /**
     * Here the first argument is named as a fully qualified collection name, whereas the
     * five-argument addCollection takes a parent collection name. This form returns a String, not
     * an MxpiCollection, so use the longer form when the new collection's data is needed.
     */
    public String addCollection(String fullyQualifiedCollectionName,
            String newCollectionName)
    throws Exception;

}

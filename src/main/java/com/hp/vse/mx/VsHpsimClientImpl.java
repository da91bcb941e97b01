/*
 * Gives callers one object for working with the management server through a
 * VsHpsimConnectionClientImpl. Most methods get the partner library with getMxpiMain() and forward
 * their arguments to it, with the connection's current token added as the first argument. Both
 * getMxpiMain() and getToken() throw VsHpsimConnectionRuntimeException once the connection is
 * disconnected, so every such call fails after disconnect() or finalization. The resource methods
 * take a separate path: they use a SOAP stub that getRaapis() builds once, and they convert their
 * NameValuePair and Filter arrays into client arrays first. The authorization checks rethrow any
 * failure wrapped in VsAuthorizationCheckException.
 */
package com.hp.vse.mx;

import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.raapis.Filter;
import com.hp.vse.raapis.NameValuePair;
import com.hp.www.hpsim.raapis.Raapis;
import com.hp.www.hpsim.raapis.RaapisBindingStub;
import com.hp.www.hpsim.raapis.ResourceAccessAPIsBeanServiceLocator;

import java.net.MalformedURLException;
import java.net.URL;

import javax.naming.NamingException;

import org.apache.axis.AxisFault;

/**
 * MxpiPartnerLibrary abstraction class . Clients should use methods of this
 * class to communicate with HPSIM
 */
public class VsHpsimClientImpl extends VsHpsimDefaultImpl implements VsHpsim {

    /**
     * Holds the session state: the token, remote host name, username, MXPI wrapper and partner
     * library all come from here. A connection passed to the one-argument constructor may also be
     * held by the caller, so disconnect() here closes it for them as well.
     */
    private VsHpsimConnectionClientImpl connection;
    /**
     * Null until getRaapis() first runs, then reused for the life of this object. It is only read
     * or written inside that synchronized method.
     */
    private Raapis raapis;

    /**
     * @param cmsHostname ignored for local constructor
     * @param port        ignored for local constructor
     * @param ssl         ignored for local constructor
     * @param username    ignored for local constructor
     */
    public VsHpsimClientImpl(final String cmsHostname, final int port,
                             final boolean ssl,
                             final String username)
        throws Exception {
        // Makes a local connection in the same way as the no-argument constructor: the SSL
        // keystore is set up, the default VsMxpi is used, the client logs on as root with
        // keep-alive off, and a runtime exception is thrown if the setup or the logon fails.
        connection = new VsHpsimConnectionClientImpl();
    }

    public VsHpsimClientImpl(final String hostname, final String username,
                             final String password) {
        // Logs on to the named host with the given credentials straight away, with keep-alive on.
        // After more than five minutes, getToken() checks the token and logs on again if the
        // server reports it invalid. A null version selects the default VsMxpi.
        connection = new VsHpsimConnectionClientImpl(true, hostname, username,
                                                     password, null);
    }

    /**
     * Performs the same local root logon as the four-argument constructor, so construction fails
     * with a runtime exception if the SSL setup or the logon fails.
     */
    public VsHpsimClientImpl() {
        connection = new VsHpsimConnectionClientImpl();
    }

    /**
     * Wraps an existing connection without logging on. Whether disconnect() logs the token off
     * depends on how that connection was built: a connection built from a given token does not own
     * it.
     */
    public VsHpsimClientImpl(VsHpsimConnectionClientImpl connection) {
        this.connection = connection;
    }

    /**
     * May first replace the token: with keep-alive on and more than five minutes since the last
     * check, an invalid token is swapped for a fresh logon. Throws once the connection is
     * disconnected.
     */
    public String getToken() {
        return connection.getToken();
    }


    /**
     * Replaces the stored token without logging off the old one and without changing ownership. If
     * the connection logged on itself, disconnect() will log off this new token.
     */
    public void setToken(final String token) {
        connection.setToken(token);
    }

    public void setCmsNodeName(final String cmsNodeName) {
        // Intentionally a no-op.
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeCredentials(String, String)
     */
    @Override
    public MxpiCredential[] getNodeCredentials(final String node,
                                               final String protocol) throws Exception {

        // Java evaluates the receiver before the arguments, so getMxpiMain() checks that the
        // connection is open before getToken() can refresh the token. Every token-passing
        // delegation below follows this same order.
        return connection.getMxpiMain()
                         .getNodeCredentials(connection.getToken(), node,
                                             protocol);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getWMIMapperIP(String)
     */
    @Override
    public String getWMIMapperIP(final String hostname) throws Exception {
        return connection.getMxpiMain()
                         .getWMIMapperIP(connection.getToken(), hostname);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeList(String)
     */
    @Override
    public MxpiEZNode[] getNodeList(final String list) throws Exception {
        return connection.getMxpiMain()
                         .getNodeList(connection.getToken(), list);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeObjectsByGuid(String[])
     */
    @Override
    public MxpiGetNodesResults getNodeObjectsByGuid(final String[] guids)
        throws Exception {

        return connection.getMxpiMain()
                         .getNodeObjectsByGuid(connection.getToken(), guids);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeObjectsByName(String[])
     */
    @Override
    public MxpiGetNodesResults getNodeObjectsByName(final String[] keys)
        throws Exception {

        return connection.getMxpiMain()
                         .getNodeObjectsByName(connection.getToken(), keys);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeRelationships(String[], String[])
     */
    @Override
    public MxpiNodeRelationship[] getNodeRelationships(final String[] nodes,
                                                       final String[] relations)
        throws Exception {

        return connection.getMxpiMain()
                         .getNodeRelationships(connection.getToken(), nodes,
                                               relations);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeRelationships(String[])
     */
    @Override
    public MxpiNodeRelationship[] getNodeRelationships(final String[] nodes)
        throws Exception {

        // Goes through the two-argument overload with null relations, so both forms share one
        // remote call.
        return getNodeRelationships(nodes, null);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodes(String[])
     */
    @Override
    public MxpiGetNodesResults getNodes(final String[] keys) throws Exception {
        // Plain form: it passes only the token and keys, unlike the extended variants below.
        return connection.getMxpiMain().getNodes(connection.getToken(), keys);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodesExtended(String[])
     */
    @Override
    public MxpiGetNodesResults getNodesExtended(final String[] keys)
        throws Exception {

        // Uses the same library getNodes call as getNodes(String[]), but with the extended flag
        // set to true and null for the requested attributes.
        return connection.getMxpiMain()
                         .getNodes(connection.getToken(), keys, true, null);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodesExtended(String[], String[])
     */
    @Override
    public MxpiGetNodesResults getNodesExtended(final String[] keys,
                                                final String[] requestedAttributes) throws Exception {

        // Same as the one-argument extended form, except that requestedAttributes is passed
        // through to narrow what is returned.
        return connection.getMxpiMain()
                         .getNodes(connection.getToken(), keys, true,
                                   requestedAttributes);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodesByGuid(String[])
     */
    @Override
    public MxpiGetNodesResults getNodesByGuid(final String[] guids)
        throws Exception {

        // Keys are GUIDs here, whereas getNodes takes keys and getNodeObjectsByGuid returns node
        // objects.
        return connection.getMxpiMain()
                         .getNodesByGuid(connection.getToken(), guids);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getTimeout()
     */
    @Override
    public int getTimeout() {
        // Reads the timeout from the shared library object, so it reflects any setTimeout() made
        // through the same connection. Throws if the connection is disconnected.
        return connection.getMxpiMain().getTimeout();
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#addCollection(String, String)
     */
    @Override
    public String addCollection(final String collection, final String view)
        throws Exception {

        // Returns the library's String result unchanged.
        return connection.getMxpiMain()
                         .addCollection(connection.getToken(), collection,
                                        view);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#addCollection(String, String, String,
     *      boolean, int)
     */
    @Override
    public MxpiCollection addCollection(final String collectionNameOrID,
                                        final String displayCollectionName, final String collectionView,
                                        final boolean isFilterCollection, final int modifiableFlags)
        throws Exception {

        // Unlike the two-argument form, this one returns an MxpiCollection and passes the display
        // name, the filter flag and the modifiable flags in the order they are declared.
        return connection.getMxpiMain()
                         .addCollection(connection.getToken(),
                                        collectionNameOrID,
                                        displayCollectionName, collectionView,
                                        isFilterCollection, modifiableFlags);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#addMemberToCollection(String,
     *      MxpiCollectionMember)
     */
    @Override
    public String addMemberToCollection(final String collection,
                                        final MxpiCollectionMember collectionMember) throws Exception {

        // The member object is forwarded as given; no conversion is done here.
        return connection.getMxpiMain()
                         .addMemberToCollection(connection.getToken(),
                                                collection, collectionMember);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#deleteCollection(String)
     */
    @Override
    public String deleteCollection(final String collectionName) throws Exception {

        return connection.getMxpiMain()
                         .deleteCollection(connection.getToken(),
                                           collectionName);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getCollections(String[])
     */
    @Override
    public MxpiCollection[] getCollections(final String[] collections)
        throws Exception {

        // The names array is forwarded as given, including null.
        return connection.getMxpiMain()
                         .getCollections(connection.getToken(), collections);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getCollectionMembers(String)
     */
    @Override
    public MxpiCollectionMember[] getCollectionMembers(final String collection)
        throws Exception {

        return connection.getMxpiMain()
                         .getCollectionMembers(connection.getToken(),
                                               collection);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#lmDecodeKey(String)
     */
    @Override
    public String[] lmDecodeKey(String sKeyCode) throws Exception {
        // The key code is forwarded unchanged, and the library's String array is returned as is.
        return connection.getMxpiMain()
                         .lmDecodeKey(connection.getToken(), sKeyCode);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#lmEncodeKey(String, String, String, String,
     *      String, String, String, String, String, String, String, String,
     *      String, String, String, String)
     */
    @Override
    public String[] lmEncodeKey(final String keyVersion,
                                final String productCode, final String productVersion,
                                final String product2Id, final String product2Version,
                                final String product3Id, final String product3Version,
                                final String numberOfLicenses, final String daysPermitted,
                                final String licenseTypeCode, final String serialNumber,
                                final String transactionNumber, final String hiddenKey,
                                final String subclassKey, final String nfrKey,
                                final String liteKey) throws Exception {

        // Sends the sixteen fields after the token in their declared order. All of them are
        // Strings, so a swapped argument would still compile, and the order must match the
        // library's parameter list exactly.
        return connection.getMxpiMain()
                         .lmEncodeKey(connection.getToken(), keyVersion,
                                      productCode, productVersion, product2Id,
                                      product2Version, product3Id,
                                      product3Version, numberOfLicenses,
                                      daysPermitted, licenseTypeCode,
                                      serialNumber, transactionNumber,
                                      hiddenKey, subclassKey, nfrKey, liteKey);
    }

    public String[] lmRegisterProductForAssign(final String sPcode,
                                               final String sPver,
                                               final String sAssignToolName,
                                               final String sWriteCerts) throws Exception {
        // Forwards the four strings after the token in their declared order.
        return connection.getMxpiMain()
                   .lmRegisterProductForAssign(connection.getToken(), sPcode,
                                               sPver, sAssignToolName,
                                               sWriteCerts);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#lmVersion()
     */
    @Override
    public String[] lmVersion() throws Exception {
        // Needs only the token; no other input.
        return connection.getMxpiMain().lmVersion(connection.getToken());
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#lmWriteCertificate(String, String, String,
     *      String, String, String, String, String, String, String, String,
     *      String, String, String, String, String)
     */
    @Override
    public String[] lmWriteCertificate(final String nodeName,
                                       final String nodeLicenseManID, final String licenseKey,
                                       final String licenseKeyVersion, final String licenseTypeCode,
                                       final String nodeSerialNumber, final String productCode,
                                       final String productVersionCode, final String productName,
                                       final String productVersionText, final String maxSeats,
                                       final String usedSeats, final String maxDays, final String usedDays,
                                       final String nodeType, final String productType) throws Exception {

        // Like lmEncodeKey, this sends sixteen Strings after the token, and only their position
        // tells them apart.
        return connection.getMxpiMain()
                         .lmWriteCertificate(connection.getToken(), nodeName,
                                             nodeLicenseManID, licenseKey,
                                             licenseKeyVersion, licenseTypeCode,
                                             nodeSerialNumber, productCode,
                                             productVersionCode, productName,
                                             productVersionText, maxSeats,
                                             usedSeats, maxDays, usedDays,
                                             nodeType, productType);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#logonAsRoot(String)
     */
    @Override
    public String logonAsRoot(final String applicationString) throws Exception {
        // Neither uses nor changes the connection's token. The new token is only returned, so the
        // caller must either store it with setToken() or log it off itself.
        return connection.getMxpiMain().logonAsRoot(applicationString);
    }

    public String logon(final String username, final String password)
        throws Exception {
        // Like logonAsRoot, the returned token is not stored in the connection.
        return connection.getMxpiMain().logon(username, password);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#logoff(String)
     */
    @Override
    public void logoff(final String token) throws Exception {
        // Logs off whichever token is passed and leaves the connection's stored token untouched.
        connection.getMxpiMain().logoff(token);
    }

    /**
     * Disconnects the connection
     */
    @Override
    public void disconnect() throws Exception {
        // Marks the connection closed, logs off the token only when the connection owns it
        // (ignoring any error from that), then clears the token and the library. Every later
        // delegated call throws VsHpsimConnectionRuntimeException.
        connection.disconnect();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Runs disconnect() when the object is collected. If disconnect() was already called,
            // the token and library are null, so the logoff is skipped.
            disconnect();
        } finally {
            // Sits in finally so that the superclass finalization still runs when disconnect()
            // throws.
            super.finalize();
        }
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#setTimeout(int)
     */
    @Override
    public void setTimeout(final int seconds) {
        // Changes the timeout on the shared library object, so it affects every holder of the same
        // connection. The seconds value is passed through unchanged.
        connection.getMxpiMain().setTimeout(seconds);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#runToolAndReturnResults(String, String[],
     *      String[])
     */
    @Override
    public MxpiJobResults runToolAndReturnResults(final String toolName,
                                                  final String[] nodes, final String[] parameters) throws Exception {
        // Tool name, nodes and parameters are forwarded as given; the job results come straight
        // from the library.
        return connection.getMxpiMain()
                         .runToolAndReturnResults(connection.getToken(),
                                                  toolName, nodes,
                                                  parameters);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getWBEMKeystorePassword()
     */
    @Override
    public byte[] getWBEMKeystorePassword() throws Exception {
        // The byte array is returned exactly as the library gives it.
        return connection.getMxpiMain()
                         .getWBEMKeystorePassword(connection.getToken());
    }

    @Override
    public String[] lmEnumerateKeys(final String sPcode, final String sPver)
        throws Exception {
        // Forwards the product code and version after the token.
        return connection.getMxpiMain()
                         .lmEnumerateKeys(connection.getToken(), sPcode, sPver);
    }

    @Override
    public String[] lmEnumerateNodesbyKey(final String sKey,
                                          final String sPcode, final String sPver) throws Exception {
        // The key comes first, then the product code and version, the same order as the
        // parameters.
        return connection.getMxpiMain()
                         .lmEnumerateNodesbyKey(connection.getToken(), sKey,
                                                sPcode, sPver);
    }

    @Override
    public String[] lmReadCertificate(final String sNodeName,
                                      final String sNodeLMID, final String sLicenseKey,
                                      final String sPNameCode, final String sPVerCode) throws Exception {
        // Forwards the node name, node LM id, key and product codes after the token.
        return connection.getMxpiMain()
                         .lmReadCertificate(connection.getToken(), sNodeName,
                                            sNodeLMID, sLicenseKey, sPNameCode,
                                            sPVerCode);
    }

    @Override
    public String[] lmRemoveCerts(final String sNodeName, final String sNodeSN,
                                  final String sNodeUUID, final String sProductCode,
                                  final String sProductVersionCode, final String sLicenseTypeCode,
                                  final String sPreserveKey) throws Exception {
        // Forwards the seven identifying strings after the token, in declared order.
        return connection.getMxpiMain()
                         .lmRemoveCerts(connection.getToken(), sNodeName,
                                        sNodeSN, sNodeUUID, sProductCode,
                                        sProductVersionCode, sLicenseTypeCode,
                                        sPreserveKey);
    }

    @Override
    public String[] lmRemoveCertificate(final String sNodeName,
                                        final String sNodeLMID, final String sLicenseKey,
                                        final String sProductCode, final String sProductVersionCode)
        throws Exception {
        // Same node and key inputs as lmReadCertificate, but sent to the removal call.
        return connection.getMxpiMain()
                         .lmRemoveCertificate(connection.getToken(), sNodeName,
                                              sNodeLMID, sLicenseKey,
                                              sProductCode,
                                              sProductVersionCode);
    }

    @Override
    public String[] lmIsLicensed(final String sNodeName,
                                 final String sNodeLMID, final String sProductCode,
                                 final String sProductVerCode,
                                 final String sProductName,
                                 final String sProductVerText, final String sNumSeats,
                                 final String sInSeatsBored, final String sICDLevel,
                                 final String sAboutReturnCode) throws Exception {

        // Single-node form: a node name plus its LM id, followed by the product and seat fields.
        return connection.getMxpiMain()
                         .lmIsLicensed(connection.getToken(), sNodeName,
                                       sNodeLMID, sProductCode, sProductVerCode,
                                       sProductName, sProductVerText,
                                       sNumSeats, sInSeatsBored, sICDLevel,
                                       sAboutReturnCode);

    }

    @Override
    public String[] lmMakeSubclassKey(final String sc_Product_ID, final String sc_Product_Version,
                                      final String target_product_ID, final String target_product_version,
                                      final String scEnablingKey, final String licenseTypeCode,
                                      final String seatspermit, final String dayspermit, final String hidden,
                                      final String nfr, final String lite) throws Exception {

        // Eleven Strings follow the token, matched only by position.
        return connection.getMxpiMain()
                         .lmMakeSubclassKey(connection.getToken(), sc_Product_ID, sc_Product_Version,
                                            target_product_ID, target_product_version,
                                            scEnablingKey, licenseTypeCode, seatspermit,
                                            dayspermit, hidden, nfr, lite);
    }

    @Override
    public String[] lmIsLicensed(final String[] sNodeName,
                                 final String sProductCode, final String sProductVerCode,
                                 final String sProductName, final String sProductVerText,
                                 final String sNumSeats, final String sInSeatsBored,
                                 final String sICDLevel, final String sAboutReturnCode)
        throws Exception {

        // Multi-node form: takes an array of node names and has no per-node LM id.
        return connection.getMxpiMain()
                         .lmIsLicensed(connection.getToken(), sNodeName,
                                       sProductCode, sProductVerCode,
                                       sProductName, sProductVerText,
                                       sNumSeats, sInSeatsBored, sICDLevel,
                                       sAboutReturnCode);
    }

    @Override
    public String[] lmIsLicensedbySN(final String[] sNodeActiveSerial,
                                     final String sProductCode, final String sProductVerCode,
                                     final String sProductName, final String sProductVerText,
                                     final String sNumSeats, final String sInSeatsBored,
                                     final String sICDLevel, final String sAboutReturnCode)
        throws Exception {

        // Identifies nodes by their active serial numbers instead of by name. The other fields
        // match the array form of lmIsLicensed.
        return connection.getMxpiMain()
                         .lmIsLicensedbySN(connection.getToken(),
                                           sNodeActiveSerial, sProductCode,
                                           sProductVerCode, sProductName,
                                           sProductVerText, sNumSeats,
                                           sInSeatsBored, sICDLevel,
                                           sAboutReturnCode);
    }

    @Override
    public String[] lmUseDeployedKey(final String sNodeName,
                                     final String sNodeLMID, final String sProductCode,
                                     final String sProductVerCode,
                                     final String sProductName,
                                     final String sProductVerText, final String sNumSeats,
                                     final String sInSeatsBored, final String sICDLevel,
                                     final String sAboutReturnCode) throws Exception {
        // Takes the same inputs as the single-node lmIsLicensed but calls lmUseDeployedKey.
        return connection.getMxpiMain()
                         .lmUseDeployedKey(connection.getToken(), sNodeName,
                                           sNodeLMID, sProductCode,
                                           sProductVerCode, sProductName,
                                           sProductVerText, sNumSeats,
                                           sInSeatsBored, sICDLevel,
                                           sAboutReturnCode);
    }

    @Override
    public String[] lmAddKey(final String sProductCode,
                             final String sProductVersionCode, final String sKey) throws Exception {
        // Forwards the product code, version and key after the token.
        return connection.getMxpiMain()
                         .lmAddKey(connection.getToken(), sProductCode,
                                   sProductVersionCode, sKey);
    }

    @Override
    public String[] setNodes(MxpiEZNode[] nodes, boolean discoverWBEM,
                             boolean identifyNodes, boolean runCollectors) throws Exception {
        // The three flags are passed in this order: discoverWBEM, identifyNodes, runCollectors.
        return connection.getMxpiMain()
                         .setNodes(connection.getToken(), nodes, discoverWBEM,
                                   identifyNodes, runCollectors);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getFilteredNodeList(MxpiFilter[])
     */
    @Override
    public MxpiEZNode[] getFilteredNodeList(MxpiFilter[] filters)
        throws Exception {
        // Converts the caller's filters into client form for the connection's VsMxpi. getMxpi()
        // does not check whether the connection is open, so a disconnected client fails only at
        // the getMxpiMain() call that follows.
        MxpiFilter[] clientFilters = MxpiFilterImpl
            .toClientArray(connection.getMxpi(), filters);
        return connection.getMxpiMain()
                         .getFilteredNodeList(connection.getToken(),
                                              clientFilters);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getNodeNamesForUserAndTool(java.lang.String)
     */
    @Override
    public String[] getNodeNamesForUserAndTool(String toolName)
        throws VsAuthorizationCheckException {
        try {
            // Also sends the connection's username. For a local connection this is the fixed name
            // set in the VsHpsimConnectionClientImpl constructors; for a remote one it is the
            // logon name.
            return connection.getMxpiMain()
                             .getNodeNamesForUserAndTool(
                                 connection.getToken(), connection.getUsername(),
                                 toolName);
        } catch (Exception e) {
            // Any exception is rethrown wrapped, including the runtime exception for a
            // disconnected connection.
            throw new VsAuthorizationCheckException(e);
        }
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#isAuthorizedForTool(java.lang.String,
     *      java.lang.String[])
     */
    @Override
    public boolean isAuthorizedForTool(String toolName, String[] nodes)
        throws VsAuthorizationCheckException {
        try {
            // The node array is forwarded as given. Any failure comes back as
            // VsAuthorizationCheckException.
            return connection.getMxpiMain()
                             .isAuthorizedForTool(connection.getToken(), toolName,
                                                  nodes);
        } catch (Exception e) {
            throw new VsAuthorizationCheckException(e);
        }
    }

    @Override
    public boolean isAuthorizedForToolOnCMS(String toolName)
        throws VsAuthorizationCheckException {

        // Checks the tool against the management server itself: the remote host name for a remote
        // connection, or the cached local host name for a local one.
        String remoteHostname = connection.getRemoteHostname();
        // getCmsName() runs before the try block, so if the host-name lookup fails, its
        // VsHpsimConnectionRuntimeException escapes unwrapped.
        String[] nodeNameArray = {(remoteHostname != null) ? remoteHostname
                                     : VsHpsimConnectionClientImpl.getCmsName()};
        try {
            return connection.getMxpiMain()
                             .isAuthorizedForTool(connection.getToken(),
                                                  toolName, nodeNameArray);
        } catch (Exception e) {
            throw new VsAuthorizationCheckException(e);
        }

    }

    /**
     * @see com.hp.vse.mx.VsHpsim#getResource(String, NameValuePair[],
     *      NameValuePair[])
     */
    @Override
    public String getResource(String anchorResourceURI,
                              NameValuePair[] anchorControlParameters, NameValuePair[] contextParameters)
        throws Exception {
        // getRaapis() is evaluated before the token argument, so a failure to build the stub
        // throws before the token is read. Both parameter arrays are converted to client form.
        return getRaapis()
            .getResource(connection.getToken(), anchorResourceURI,
                         NameValuePair.toClientArray(anchorControlParameters),
                         NameValuePair.toClientArray(contextParameters));
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#setResource(String, NameValuePair[],
     *      NameValuePair[], String)
     */
    @Override
    public void setResource(String anchorResourceURI,
                            NameValuePair[] anchorControlParameters, NameValuePair[] contextParameters,
                            String resourceXML) throws Exception {
        // The resource XML is passed last, unconverted.
        getRaapis()
            .setResource(connection.getToken(), anchorResourceURI,
                         NameValuePair.toClientArray(anchorControlParameters),
                         NameValuePair.toClientArray(contextParameters),
                         resourceXML);
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#createResource(String, NameValuePair[],
     *      NameValuePair[])
     */
    @Override
    public void createResource(String anchorResourceURI,
                               NameValuePair[] anchorControlParameters, NameValuePair[] contextParameters)
        throws Exception {
        // Same conversions as getResource; nothing is returned.
        getRaapis()
            .createResource(connection.getToken(), anchorResourceURI,
                            NameValuePair.toClientArray(anchorControlParameters),
                            NameValuePair.toClientArray(contextParameters));
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#deleteResource(String, NameValuePair[],
     *      NameValuePair[])
     */
    @Override
    public void deleteResource(String anchorResourceURI,
                               NameValuePair[] anchorControlParameters, NameValuePair[] contextParameters)
        throws Exception {
        // Same conversions as getResource; nothing is returned.
        getRaapis()
            .deleteResource(connection.getToken(), anchorResourceURI,
                            NameValuePair.toClientArray(anchorControlParameters),
                            NameValuePair.toClientArray(contextParameters));
    }

    /**
     * @see com.hp.vse.mx.VsHpsim#enumerateResources(String, Filter[],
     *      NameValuePair[])
     */
    @Override
    public String enumerateResources(String anchorResourceURI,
                                     Filter[] filters, NameValuePair[] contextParameters) throws Exception {
        // Filters are converted with Filter.toClientArray and the context parameters with
        // NameValuePair.toClientArray.
        return getRaapis()
            .enumerateResources(connection.getToken(), anchorResourceURI,
                                Filter.toClientArray(filters),
                                NameValuePair.toClientArray(contextParameters));
    }

    /**
     * Lazily provides a RAAPIs service stub
     */
    private synchronized Raapis getRaapis()
        throws NamingException, AxisFault, MalformedURLException {
        // Builds the stub only once, and being synchronized stops two threads from each building
        // one. After disconnect() the stub stays cached, but every resource call still fails at
        // connection.getToken().
        if (raapis == null) {
            String remoteHostname = connection.getRemoteHostname();
            URL axisURL = new URL(
                "https://" + (remoteHostname != null ? remoteHostname : "localhost")
                + ":" + VsHpsimConnectionClientImpl.SSL_NO_CERT_PORT + "/raapis/");
            raapis = new RaapisBindingStub(axisURL,
                                           new ResourceAccessAPIsBeanServiceLocator());
        }
        return raapis;
    }
}

/*
 * Wraps one remote management session, made of a token and a SOAP client stub, and forwards node,
 * credential, licensing, collection and tool calls to that stub with the token as first argument.
 * A read/write lock guards the token and the stub: forwarding calls take the read lock, while
 * connecting, disconnecting and refreshing take the write lock, so no call sees a half-replaced
 * session. A session comes either from a local logon as the fixed admin user, which can be
 * refreshed, or from a token supplied by the caller, which cannot. With keep-alive on, the token
 * and stub are registered with a shared pinger on connect and removed on disconnect. Resource
 * queries skip the stub and the lock and go through a lazily looked-up JNDI service.
 */
package com.hp.vse.mx;

import com.hp.mx.raapis.ResourceAccessAPIs;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.model.VsRelationshipTypeMap;
import com.hp.vse.raapis.Filter;
import com.hp.vse.raapis.NameValuePair;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class VsHpsimServerImpl extends VsHpsimDefaultImpl implements VsHpsim {

  /**
   * Opens an admin session with keep-alive on, and wraps any checked failure from the logon in a
   * RuntimeException so callers need not declare it.
   */
  public static final VsHpsimServerImpl newAdminHpsimConnection() {
    try {
      return new VsHpsimServerImpl();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * User name for the local logon; connectAdmin also stores it in username, so tool-scoped node
   * queries on an admin session run as this user.
   */
  private static final String HPSIM_MXADMIN_USER = "mxadmin";

  /**
   * Passed to every stub call; connectAdmin replaces it, and disconnect sets it to null after a
   * successful logoff.
   */
  private String token;

  /**
   * Each connect creates a new stub instance; disconnect sets it to null.
   */
  private com.hp.mx.soap.v5_2.server.MxpiMain main;

  /**
   * Only getNodeNamesForUserAndTool sends this to the stub; the other calls rely on the token
   * alone.
   */
  private String username;

  /**
   * Set to true only in connectAdmin. Refresh always reconnects as the admin user, so allowing it
   * on a caller-supplied token would swap that caller's session for an admin one.
   */
  private boolean isRefreshable;
  private boolean keepAlive;

  /**
   * Stays empty until the first getResource or enumerateResources call looks the service up.
   */
  private AtomicReference<ResourceAccessAPIs> raapis;

  /**
   * Guards token and main; it is reentrant, so a thread holding it can call other locking methods
   * of this class.
   */
  private ReadWriteLock lock;
  private Lock readLock;
  private Lock writeLock;
  
  /**
   * Keep-alive defaults to true.
   */
  public VsHpsimServerImpl() throws Exception {
    this(true);
  }

  public VsHpsimServerImpl(boolean keepAlive) throws Exception {
    // Must be set before connectAdmin, which reads keepAlive to decide whether to register with
    // the pinger.
    this.keepAlive = keepAlive;
    // Must run before connectAdmin, which takes writeLock.
    initMembers();
    connectAdmin();
  }

  /**
   * Adopts an existing token without checking it; no lock is taken because the object is not yet
   * visible to other threads.
   */
  public VsHpsimServerImpl(boolean keepAlive, String newToken, String username) {
    initMembers();
    isRefreshable = false;
    this.username = username;
    this.keepAlive = keepAlive;
    main = new com.hp.mx.soap.v5_2.server.MxpiMain();
    token = newToken;
    if (keepAlive) {
      startKeepAliveSoapPing();
    }
  }
  
  /**
   * Same as the token-adopting constructor, except that the token is checked against the url first
   * whenever the logon API says a check is required.
   */
  public VsHpsimServerImpl(boolean keepAlive, String newToken, String username, String url) throws Exception {
    initMembers();
    isRefreshable = false;
    this.username = username;
    this.keepAlive = keepAlive;
    main = new com.hp.mx.soap.v5_2.server.MxpiMain();
    VsLogonApi api = VsGlobalObjFactory.getLogonApi();
    // The url check runs only when a check is required; a failed check throws before the token is
    // stored, so nothing gets registered with the pinger.
    if(api.isUrlValidationRequired(newToken) && !api.isValidURL(newToken, url, "vse")) {
      throw new IllegalStateException("The token is not valid for the url: " + url);
    }
    token = newToken;
    if (keepAlive) {
      startKeepAliveSoapPing();
    }
  }
  
  /**
   * Every constructor calls this first, because all other methods lock through these fields and
   * getApi dereferences raapis.
   */
  private void initMembers() {
    raapis = new AtomicReference<ResourceAccessAPIs>();
    lock = new ReentrantReadWriteLock();
    readLock = lock.readLock();
    writeLock = lock.writeLock();
  }
  
  
  /**
   * Logs on locally as the admin user and installs a new stub and token. Both the constructor and
   * refresh call it; refresh already holds the write lock and takes it again reentrantly.
   */
  private void connectAdmin() throws Exception {
    writeLock.lock();
    try {
      isRefreshable = true;
      main = new com.hp.mx.soap.v5_2.server.MxpiMain();
      VsLogonApi logonApi = VsGlobalObjFactory.getLogonApi();
      token = logonApi.localLogon(HPSIM_MXADMIN_USER, "vse");

      username = HPSIM_MXADMIN_USER;
      // Registration uses the new token and stub, so it must follow their assignment above.
      if (keepAlive) {
        startKeepAliveSoapPing();
      }
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * The pinger keys entries by token and keeps the stub for pinging it.
   */
  protected void startKeepAliveSoapPing() {
    VsGlobalObjFactory.getHpsimConnectionPinger().addToken(token, main);
  }
  /**
   * Removal is by token, so this must run while token still holds the session's value, before
   * disconnect clears it.
   */
  protected void stopKeepAliveSoapPing() {
    VsGlobalObjFactory.getHpsimConnectionPinger().removeToken(token);
  }
  @Override
  public void disconnect() {
    // The steps run in order: logoff, unregister, then clear. If logoff or unregistering throws,
    // the remaining steps are skipped and the exception is dropped. After a successful disconnect,
    // main is null, so any forwarding call fails with a NullPointerException until refresh
    // reconnects.
    writeLock.lock();
    try {
      main.logoff(token);
      stopKeepAliveSoapPing();
      token = null;
      main = null;
    } catch (Exception e) {
      // Logoff failures are ignored.
    } finally {
      writeLock.unlock();
    }
  }

  @Override
  public void refresh() throws Exception {
    // The write lock stays held across disconnect and reconnect, so readers wait for the new
    // session instead of seeing a null stub.
    writeLock.lock();
    try {
      // Checked before anything is torn down, so a non-admin session stays intact when refresh is
      // refused.
      if (!isRefreshable) {
        throw new IllegalStateException("A token that is not an admin token cannot be refreshed.");
      }
      try {
        disconnect();
      } catch (Exception e) {
        // Disconnect failures are ignored.
      }
      connectAdmin();
    } finally {
      writeLock.unlock();
    }
  }
  
  /**
   * If the session was already disconnected, main is null; disconnect's catch swallows the
   * resulting NullPointerException, so super.finalize still runs.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      disconnect();
    }
    finally {
      super.finalize();
    }
  }

  /**
   * Returns the token this connection already holds; no new logon is made.
   */
  @Override
  public String logonAsRoot(String username) throws Exception {
    return token;
  }

  @Override
  public MxpiEZNode[] getNodeList(String nodeListName) throws Exception {
    // The read lock lets many of these calls run at once but blocks them while refresh or
    // disconnect swaps the session.
    readLock.lock();
    try {
      return MxpiEZNodeServerImpl.convertNodes(main.getNodeList(token, nodeListName));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiEZNode[] getNodeListExtended(String nodeListName, String[] extendedAttributes)
      throws Exception {
    readLock.lock();
    try {
      // The true flag asks the stub for the listed extended attributes as well.
      return MxpiEZNodeServerImpl.convertNodes(main.getNodeList(token, nodeListName, true, extendedAttributes));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiGetNodesResults getNodes(String[] nodes) throws Exception {
    readLock.lock();
    try {
      return new MxpiGetNodesResultsServerImpl(main.getNodes(token, nodes));
    } finally {
      readLock.unlock();
    }
  }
  
  @Override
  public MxpiGetNodesResults getNodesExtended(String[] nodes, String[] extendedAttributes) throws Exception {
    readLock.lock();
    try {
      return new MxpiGetNodesResultsServerImpl(main.getNodes(token, nodes, true, extendedAttributes));
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Builds one filter holding one equality operation on the CMS attribute, then returns the first
   * node that matches.
   */
  @Override
  public MxpiEZNode getCMSNode() throws Exception {
    String attributeName = "hp.hpsim.iscms";
    String attributeValue = "true";
    com.hp.mx.soap.v5_2.server.MxpiFilterOperation operation =
        new com.hp.mx.soap.v5_2.server.MxpiFilterOperationEquals(attributeName, attributeValue);
    com.hp.mx.soap.v5_2.server.MxpiFilter filter =
        new com.hp.mx.soap.v5_2.server.MxpiFilter(
            new com.hp.mx.soap.v5_2.server.MxpiFilterOperation[] {operation});
    com.hp.mx.soap.v5_2.server.MxpiFilter[] filters =
        new com.hp.mx.soap.v5_2.server.MxpiFilter[] {filter};

    // The filter is built before locking because it touches no shared state.
    readLock.lock();
    try {
      MxpiEZNode[] nodes =
          MxpiEZNodeServerImpl.convertNodes(main.getFilteredNodeList(token, filters));
      // Returns null when nothing matches; when several nodes match, only the first one is
      // returned.
      if (nodes == null || nodes.length == 0) {
        return null;
      }
      return nodes[0];
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiEZNode[] getFilteredNodeList(MxpiFilter[] filters) throws Exception {
    readLock.lock();
    try {
      return MxpiEZNodeServerImpl.convertNodes(main.getFilteredNodeList(token,
          MxpiFilterImpl.toServerArray(filters)));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] getNodeNamesForUserAndTool(String toolname) throws VsAuthorizationCheckException {
    readLock.lock();
    try {
      return main.getNodeNamesForUserAndTool(token, username, toolname);
    } catch (Exception e) {
      throw new VsAuthorizationCheckException(e);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiGetNodesResults getNodesByGuid(String[] guids) {
    // Delegates to getNodeObjectsByGuid, so the two methods always give the same result.
    return getNodeObjectsByGuid(guids);
  }

  /**
   * Declares no checked exceptions, so the stub call it wraps cannot throw any.
   */
  @Override
  public MxpiGetNodesResults getNodeObjectsByGuid(String[] guids) {
    readLock.lock();
    try {
      return new MxpiGetNodesResultsServerImpl(main.getNodesByGuid(token, guids));
    } finally {
      readLock.unlock();
    }
  }
  
  @Override
  public MxpiGetNodesResults getNodesByGuidExtended(String[] guids, String[] extAttr) {
    readLock.lock();
    try {
      return new MxpiGetNodesResultsServerImpl(main.getNodesByGuid(token, guids, true, extAttr));
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Same stub call as getNodes, exposed without a throws clause.
   */
  @Override
  public MxpiGetNodesResults getNodeObjectsByName(String[] nodes) {
    readLock.lock();
    try {
      return new MxpiGetNodesResultsServerImpl(main.getNodes(token, nodes));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames) throws Exception {
    readLock.lock();
    try {
      // Without an explicit list, the request uses the relationship types from
      // getOldRelationships.
      return MxpiNodeRelationshipServerImpl.convertRelationships(main.getNodeRelationships(token,
          nodeNames, VsRelationshipTypeMap.getOldRelationships()));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames, String[] relationships)
      throws Exception {
    readLock.lock();
    try {
      return MxpiNodeRelationshipServerImpl.convertRelationships(main.getNodeRelationships(token,
          nodeNames, relationships));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public byte[] getWBEMKeystorePassword() throws Exception {
    readLock.lock();
    try {
      return main.getWBEMKeystorePassword(token);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiCredential[] getNodeCredentials(String GUID, String protocolFilter) throws Exception {
    readLock.lock();
    try {
      return MxpiCredentialServerImpl.convertCredentials(main.getNodeCredentials(token, GUID, protocolFilter));
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String getWMIMapperIP(String node) throws Exception {
    readLock.lock();
    try {
      return main.getWMIMapperIP(token, node);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Forwards the arguments in order after the token. All parameters are strings, so the compiler
   * cannot catch two swapped arguments; the order must match the stub's signature exactly.
   */
  @Override
  public String[] lmEncodeKey(String keyVersion, String productCode, String productVersion,
      String product2Id, String product2Version, String product3Id, String product3Version,
      String numLicenses, String daysPermitted, String licenseType, String transactionDate,
      String transactionNumber, String hidden, String subclass, String nfr, String lite)
      throws Exception {
    readLock.lock();
    try {
      return main.lmEncodeKey(token, keyVersion, productCode, productVersion, product2Id,
          product2Version, product3Id, product3Version, numLicenses, daysPermitted, licenseType,
          transactionDate, transactionNumber, hidden, subclass, nfr, lite);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmDecodeKey(String keyCode) throws Exception {
    readLock.lock();
    try {
      return main.lmDecodeKey(token, keyCode);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmVersion() throws Exception {
    readLock.lock();
    try {
      return main.lmVersion(token);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmWriteCertificate(String systemName, String nodeLmId, String licenseKey,
      String licenseKeyVersion, String licenseType, String nodeSn, String productCode,
      String majorProductVersion, String productName, String productVersion, String maxSeats,
      String usedSeats, String maxDays, String usedDays, String status, String certSn)
      throws Exception {
    readLock.lock();
    try {
      return main.lmWriteCertificate(token, systemName, nodeLmId, licenseKey, licenseKeyVersion,
          licenseType, nodeSn, productCode, majorProductVersion, productName, productVersion,
          maxSeats, usedSeats, maxDays, usedDays, status, certSn);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmEnumerateKeys(String sPcode, String sPver) throws Exception {
    readLock.lock();
    try {
      return main.lmEnumerateKeys(token, sPcode, sPver);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmEnumerateNodesbyKey(String sKey, String sPcode, String sPver) throws Exception {
    readLock.lock();
    try {
      return main.lmEnumerateNodesbyKey(token, sKey, sPcode, sPver);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Like the other license calls, this passes every argument through unchanged and returns the
   * stub's string array.
   */
  @Override
  public String[] lmReadCertificate(String sNodeName, String sNodeLMID, String sLicenseKey,
      String sPNameCode, String sPVerCode) throws Exception {
    readLock.lock();
    try {
      return main.lmReadCertificate(token, sNodeName, sNodeLMID, sLicenseKey, sPNameCode, sPVerCode);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmRemoveCerts(String sNodeName, String sNodeSN, String sNodeUUID,
      String sProductCode, String sProductVersionCode, String sLicenseTypeCode,
      String sPreserveKey) throws Exception {
    readLock.lock();
    try {
      return main.lmRemoveCerts(token, sNodeName, sNodeSN, sNodeUUID, sProductCode,
          sProductVersionCode, sLicenseTypeCode, sPreserveKey);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmRemoveCertificate(String sNodeName, String sNodeLMID, String sLicenseKey,
      String sProductCode, String sProductVersionCode) throws Exception {
    readLock.lock();
    try {
      return main.lmRemoveCertificate(token, sNodeName, sNodeLMID, sLicenseKey, sProductCode,
          sProductVersionCode);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmIsLicensed(String sNodeName, String sNodeLMID, String sPcode, String sPver,
      String sPname, String sPvername, String sUseSeats, String sKeyDisp, String sLock,
      String sAcceptKeyType) throws Exception {
    readLock.lock();
    try {
      return main.lmIsLicensed(token, sNodeName, sNodeLMID, sPcode, sPver, sPname, sPvername,
          sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmMakeSubclassKey(String sc_Product_ID, String sc_Product_Version,
      String target_product_ID, String target_product_version, String scEnablingKey,
      String licenseTypeCode, String seatspermit, String dayspermit, String hidden, String nfr,
      String lite) throws Exception {
    readLock.lock();
    try {
      return main.lmMakeSubclassKey(token, sc_Product_ID, sc_Product_Version, target_product_ID,
          target_product_version, scEnablingKey, licenseTypeCode, seatspermit, dayspermit, hidden,
          nfr, lite);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Overload that checks several nodes by name in one request, without per-node ids.
   */
  @Override
  public String[] lmIsLicensed(String[] sNodeName, String sPcode, String sPver, String sPname,
      String sPvername, String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType)
      throws Exception {
    readLock.lock();
    try {
      return main.lmIsLicensed(token, sNodeName, sPcode, sPver, sPname, sPvername, sUseSeats,
          sKeyDisp, sLock, sAcceptKeyType);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Checks by the ids in sNodeLMID rather than by node names.
   */
  @Override
  public String[] lmIsLicensedbySN(String[] sNodeLMID, String sPcode, String sPver, String sPname,
      String sPvername, String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType)
      throws Exception {
    readLock.lock();
    try {
      return main.lmIsLicensedbySN(token, sNodeLMID, sPcode, sPver, sPname, sPvername, sUseSeats,
          sKeyDisp, sLock, sAcceptKeyType);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmUseDeployedKey(String sNodeName, String sNodeLMID, String sPcode, String sPver,
      String sPname, String sPversion, String sUseSeats, String sKeyDisp, String sLock,
      String sAcceptKeyType) throws Exception {
    readLock.lock();
    try {
      return main.lmUseDeployedKey(token, sNodeName, sNodeLMID, sPcode, sPver, sPname, sPversion,
          sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String[] lmAddKey(String sPcode, String sVcode, String sKey) throws Exception {
    readLock.lock();
    try {
      return main.lmAddKey(token, sPcode, sVcode, sKey);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Unwraps every node before anything is sent, so one node of the wrong type aborts the whole
   * call. Example: with three nodes where the second is not a server implementation, the loop
   * throws at index 1 and the stub is never called. A null array fails at nodes.length.
   */
  @Override
  public String[] setNodes(MxpiEZNode[] nodes, boolean create, boolean identify, boolean waitForDiscovery)
      throws Exception {
    readLock.lock();
    try {
      com.hp.mx.soap.v5_2.server.MxpiEZNode[] serverNodes =
          new com.hp.mx.soap.v5_2.server.MxpiEZNode[nodes.length];
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof MxpiEZNodeServerImpl) {
          serverNodes[i] = ((MxpiEZNodeServerImpl) nodes[i]).getServerNode();
        } else {
          throw new UnsupportedOperationException("setNodes(MxpiEZNode[], boolean, boolean) is not supported.");
        }
      }
      return main.setNodes(token, serverNodes, create, identify, waitForDiscovery);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public boolean isAuthorizedForTool(String toolName, String[] nodeNameArray)
      throws VsAuthorizationCheckException {
    readLock.lock();
    try {
      return main.isAuthorizedForTool(token, toolName, nodeNameArray);
    } catch (Exception exception) {
      throw new VsAuthorizationCheckException(exception);
    } finally {
      readLock.unlock();
    }
  }


  /**
   * getCMSNode takes the read lock again on the same thread, which the reentrant lock allows. When
   * there is no CMS node the answer is false; any failure, including one from getCMSNode, comes
   * back as an authorization-check exception.
   */
  @Override
  public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException {
    readLock.lock();
    try {
      MxpiEZNode node = getCMSNode();
      if (node == null) {
        return false;
      }
      return main.isAuthorizedForTool(token, toolName, new String[] {node.getName()});
    } catch (Exception exception) {
      throw new VsAuthorizationCheckException(exception);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String getResource(String resourceURI, NameValuePair[] selectors,
      NameValuePair[] optionalArguments) throws Exception {
    // Goes through the resource-access service rather than the stub, and takes no lock; selectors
    // and optional arguments are converted to the service's array types.
    return getApi().getResource(token, resourceURI,
        NameValuePair.toServerArray(selectors), NameValuePair.toServerArray(optionalArguments));
  }

  @Override
  public String enumerateResources(String resourceURI, Filter[] filters,
      NameValuePair[] optionalArguments) throws Exception {
    return getApi().enumerateResources(token, resourceURI, Filter.toServerArray(filters),
        NameValuePair.toServerArray(optionalArguments));
  }

  /**
   * Looks the service up on first use and caches it in raapis. The context is closed even when the
   * lookup fails; in that case raapis stays empty and the next call tries again.
   */
  private ResourceAccessAPIs getApi() throws NamingException {
    if (raapis.get() == null) {
      Hashtable<String, String> env = new Hashtable<String, String>();
      env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
      InitialContext ctx = new InitialContext(env);
      try {
        raapis.set((ResourceAccessAPIs) ctx.lookup("raapis/local"));
      } finally {
        ctx.close();
      }
    }
    return raapis.get();
  }


  @Override
  public String createSsoUrl(String targetUrl) throws Exception {
    // Builds the SSO URL for targetUrl with the current session token.
    readLock.lock();
    try {
      return main.createSsoUrl(this.token, targetUrl);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiCollection addCollection(String parentCollectionName, String collectionName, String defaultView,
      boolean isHidden, int editFlags) throws Exception {
    readLock.lock();
    try {
      // Wraps the collection returned by the stub so callers only see the local collection type.
      com.hp.mx.soap.v5_2.server.MxpiCollection collection =
      main.addCollection(this.token, parentCollectionName, collectionName, defaultView, isHidden, editFlags);
      return new MxpiCollectionServerImpl(collection);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String addMemberToCollection(String collectionName, MxpiCollectionMember mxpiCollectionMember)
      throws Exception {
    readLock.lock();
    try {
      // Unwraps the caller's member to the stub's type before sending it.
      com.hp.mx.soap.v5_2.server.MxpiCollectionMember member = mxpiCollectionMember.getInner();
      return main.addMemberToCollection(this.token, collectionName, member);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public String runTool(String toolname, String[] nodes, String[] parameters, String language, String country)
      throws Exception {
    readLock.lock();
    try {
      // Returns the stub's string result unchanged; language and country are passed through as
      // given.
      return main.runTool(this.token, toolname, nodes, parameters, language, country);
    } finally {
      readLock.unlock();
    }
  }

  @Override
  public MxpiJobResults runToolAndReturnResults(String toolname, String[] nodes, String[] parameters)
      throws Exception {
    readLock.lock();
    try {
      // Wraps the stub's job results in the local results type.
      return new MxpiJobResultsServerImpl(main.runToolAndReturnResults(this.token, toolname, nodes, parameters));
    } finally {
      readLock.unlock();
    }
  }
}

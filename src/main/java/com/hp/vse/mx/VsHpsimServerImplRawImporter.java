/*
 * Wraps a raw data importer and its VsAuthInfo behind the VsHpsim interface, converting the
 * importer's server-side results into Mxpi wrapper objects. The static factories build an importer
 * through VsDataImportFactory, fall back to direct construction if that fails, connect the
 * importer with the auth info and hand both to the constructor. Each importer-backed method runs
 * under a shared read lock and passes the current auth first. refresh and disconnect take the
 * write lock to swap or clear the importer and auth. getResource and enumerateResources instead
 * call a resource access API that is looked up through JNDI on first use and then cached.
 */
package com.hp.vse.mx;

import com.hp.mx.raapis.ResourceAccessAPIs;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsHpsimAdminRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsHpsimRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsRawDataImporter;
import com.hp.vse.datamgr.datacollector.VsDataImportFactory;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsObjectCreationException;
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

public class VsHpsimServerImplRawImporter extends VsHpsimDefaultImpl implements VsHpsim {

    // private fields

    private VsRawDataImporter hpsim;
    
    /**
     * Passed as the first argument to the importer calls. refresh replaces it with a new instance,
     * and disconnect sets it to null together with the importer.
     */
    private VsAuthInfo auth;
    
    /**
     * Starts empty and is filled by getApi on first use. A lookup that returns null leaves it
     * empty, so the next call looks up again.
     */
    private AtomicReference<ResourceAccessAPIs> raapis;
    
    // private lock fields
    
    private ReadWriteLock lock;
    
    /**
     * Held by the importer-backed methods, so several of them can run at once while none overlaps
     * refresh or disconnect.
     */
    private Lock readLock;
    
    /**
     * Held by refresh and disconnect. Because the lock is reentrant, refresh can call disconnect
     * while it already holds this lock.
     */
    private Lock writeLock;
    
    /*
     *  Same as newHpsimConnection except that it explicitly creates the
     *  admin raw importer and connects it with a new auth info.
     */
    
    public static final VsHpsimServerImplRawImporter newAdminHpsimConnection() {
        
        // Tries the factory first. A VsObjectCreationException leads to constructing the admin
        // importer directly, so a connected instance is returned either way unless connect itself
        // throws.
        VsRawDataImporter importer = null;
        
        try {
            importer = VsDataImportFactory.createAdminRawImporter();
        }
        catch (VsObjectCreationException e) {
            // fall back to explicit creation
            importer = new VsHpsimAdminRawDataImporter();
        }
        
        // A fresh VsAuthInfo is created here rather than taken from a caller. The importer is
        // connected before the wrapper is built, because the constructor does not connect.
        VsAuthInfo auth = new VsAuthInfo();
        importer.connect(auth);
        return new VsHpsimServerImplRawImporter(importer, auth);
        
    }
    
    /**
     * Same steps as newAdminHpsimConnection, but with the non-admin factory method and the
     * caller's auth info. That auth info is used both to connect and for every later importer
     * call.
     */
    public static final VsHpsimServerImplRawImporter newHpsimConnection(VsAuthInfo auth) {
        
        VsRawDataImporter importer = null;
        
        try {
            importer = VsDataImportFactory.createRawImporter();
        }
        catch (VsObjectCreationException e) {
            // fall back to explicit creation
            importer = new VsHpsimRawDataImporter();
        }
        
        importer.connect(auth);
        return new VsHpsimServerImplRawImporter(importer, auth);
        
    }
    
    /**
     * Replaces the auth passed to later calls without taking the lock or reconnecting the
     * importer.
     */
    public void setAuthInfo(VsAuthInfo authInfo) {
        this.auth = authInfo;
    }
    
    // constructors
    
    public VsHpsimServerImplRawImporter(VsRawDataImporter hpsim, VsAuthInfo auth) {
        
        // The importer is stored as given and the constructor does not connect it. Callers other
        // than the static factories must pass one already connected with this auth.
        this.hpsim = hpsim;
        this.auth = auth;
        this.raapis = new AtomicReference<ResourceAccessAPIs>();
        
        // Reentrant read/write lock. Importer calls share the read side, and the write side is
        // held only while the importer and auth are replaced or cleared.
        lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
        
    }
    
    // public api

    public void refresh() {
        // The write lock waits until no importer call holds the read lock, so no call sees a
        // half-swapped importer and auth pair.
        writeLock.lock();
        try {
            try {
                // Any failure while disconnecting the old importer is ignored, so a fresh
                // connection is still made.
                disconnect();
            } catch (Exception e) {
                // ignore
            }
            try {
                // Builds an admin importer with a new VsAuthInfo whichever factory created this
                // instance. An auth supplied through newHpsimConnection is not kept.
                hpsim = VsDataImportFactory.createAdminRawImporter();
            }
            catch (VsObjectCreationException e) {
                // fall back to explicit creation
                hpsim = new VsHpsimAdminRawDataImporter();
            }
            auth = new VsAuthInfo();
            hpsim.connect(auth);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Disconnects only when both importer and auth are set, then clears both, so a second call
     * does nothing. Afterwards the importer-backed methods dereference a null importer until
     * refresh reconnects.
     */
    public void disconnect() throws Exception {
        writeLock.lock();
        try {
            if (hpsim != null && auth != null) {
                hpsim.disconnect(auth);
                hpsim = null;
                auth = null;
            }
        } finally {
            writeLock.unlock();
        }
    }
    
    /**
     * Runs disconnect when the object is collected. super.finalize still runs from the finally
     * block if disconnect throws.
     */
    protected void finalize() throws Throwable {
        try {
            disconnect();
        } finally {
            super.finalize();
        }
    }

    /**
     * The importer-backed methods follow one pattern: take the read lock, pass the current auth
     * and the arguments to the importer, wrap or convert the server-side result, and release the
     * lock in finally even when the call throws.
     */
    public MxpiEZNode[] getNodeList(String nodeListName) throws Exception {
        readLock.lock();
        try { 
            return MxpiEZNodeServerImpl.convertNodes(hpsim.getNodeList(auth, nodeListName));
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Makes the same importer call as getNodeObjectsByName and differs only in declaring throws
     * Exception.
     */
    public MxpiGetNodesResults getNodes(String[] nodes) throws Exception 
    {
        readLock.lock();
        try { 
            return new MxpiGetNodesResultsServerImpl(hpsim.getNodeObjectsByName(auth, nodes));
        } finally {
            readLock.unlock();
        }
    }

    public MxpiEZNode getCMSNode() throws Exception {
        readLock.lock();
        try { 
            return new MxpiEZNodeServerImpl(hpsim.getCMSNode(auth));
        }finally {
            readLock.unlock();
        }
    }
    
    /**
     * The filters are converted to their server form before the call. The resulting nodes go
     * through the same conversion as in getNodeList.
     */
    public MxpiEZNode[] getFilteredNodeList(MxpiFilter[] filters) throws Exception {
        readLock.lock();
        try { 
            return MxpiEZNodeServerImpl.convertNodes(hpsim.getFilteredNodeList(auth, 
                    MxpiFilterImpl.toServerArray(filters)));
        }finally {
            readLock.unlock();
        }
    }
    
    /**
     * Exceptions from the importer pass through unchanged here, unlike isAuthorizedForTool, which
     * wraps them.
     */
    public String[] getNodeNamesForUserAndTool(String toolname)  throws VsAuthorizationCheckException  {
        readLock.lock();
        try { 
            return hpsim.getNodeNamesForUserAndTool(auth, toolname);
        }finally {
            readLock.unlock();
        }
    }

    public MxpiGetNodesResults getNodeObjectsByGuid(String[] guids) {
        readLock.lock();
        try { 
            return new MxpiGetNodesResultsServerImpl(hpsim.getNodeObjectsByGuid(auth, guids));
        }finally {
            readLock.unlock();
        }
    }
    
    public MxpiGetNodesResults getNodeObjectsByName(String[] nodes) {
        readLock.lock();
        try { 
            return new MxpiGetNodesResultsServerImpl(hpsim.getNodeObjectsByName(auth, nodes));
        }finally {
            readLock.unlock();
        }
    }

    public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames) {
        readLock.lock();
        try { 
            return MxpiNodeRelationshipServerImpl.convertRelationships(hpsim.getNodeRelationships(auth, nodeNames));
        }finally {
            readLock.unlock();
        }
    }

    /**
     * Passes the relationship names to the importer's three-argument overload. Otherwise it is
     * identical to the overload above, which asks for all relationships of the named nodes.
     */
    public MxpiNodeRelationship[] getNodeRelationships(String[] nodeNames, String[] relationships) throws Exception {
        readLock.lock();
        try { 
            return MxpiNodeRelationshipServerImpl.convertRelationships(hpsim.getNodeRelationships(
                auth, nodeNames, relationships));
        }finally {
            readLock.unlock();
        }
    }

    /**
     * Returns the importer's raw bytes unconverted. VsHpsimWbemCredentialReader turns them into a
     * String and caches it.
     */
    public byte[] getWBEMKeystorePassword() throws Exception {
        readLock.lock();
        try { 
            return hpsim.getWBEMKeystorePassword(auth);
        }finally {
            readLock.unlock();
        }
    }

    /**
     * Credentials for one node GUID are filtered in the importer by protocolFilter and then
     * converted into MxpiCredential wrappers.
     */
    public MxpiCredential[] getNodeCredentials(String GUID, String protocolFilter) throws Exception {
        readLock.lock();
        try { 
            return MxpiCredentialServerImpl.convertCredentials(hpsim.getNodeCredentials(auth, GUID, protocolFilter));
        }finally {
            readLock.unlock();
        }
    }

	/**
	 * Returns the importer's string unchanged. VsHpsimWbemCredentialReader trims it and treats
	 * null as no proxy.
	 */
	public String getWMIMapperIP(String node) throws Exception {
        readLock.lock();
        try { 
            return hpsim.getWMIMapperIP(auth, node);
        }finally {
            readLock.unlock();
        }		
	}
	
    /**
     * Each lm method forwards every string argument in order after the auth, under the read lock,
     * and returns the importer's string array without conversion.
     */
    public String[] lmEncodeKey(String keyVersion, String productCode, String productVersion, String product2Id,String product2Version,String product3Id,String product3Version,String numLicenses,String daysPermitted,String licenseType,String transactionDate,String transactionNumber,String hidden,String subclass,String nfr,String lite) throws Exception{
        readLock.lock();
        try { 
              return hpsim.lmEncodeKey(auth,keyVersion,productCode,productVersion,product2Id,product2Version,product3Id,product3Version,numLicenses,daysPermitted,licenseType,transactionDate,transactionNumber,hidden,subclass,nfr,lite);
        }finally {
            readLock.unlock();
        } 
    }
        
    public String[] lmDecodeKey(String keyCode) throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmDecodeKey(auth,keyCode);
        }finally {
            readLock.unlock();
        } 
    }
      
    public String[] lmVersion() throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmVersion(auth);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmWriteCertificate(String systemName,String nodeLmId,String licenseKey,String licenseKeyVersion,String licenseType,String nodeSn,String productCode,String majorProductVersion,String productName,String productVersion,String maxSeats,String usedSeats,String maxDays,String usedDays,String status,String certSn) throws Exception {
        readLock.lock();
        try { 
           return hpsim.lmWriteCertificate(auth,systemName,nodeLmId,licenseKey,licenseKeyVersion,licenseType,nodeSn,productCode,majorProductVersion,productName,productVersion, maxSeats,usedSeats,maxDays,usedDays,status,certSn);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmEnumerateKeys(String sPcode,String sPver)throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmEnumerateKeys(auth,sPcode,sPver);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmEnumerateNodesbyKey(String sKey,String sPcode, String sPver)throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmEnumerateNodesbyKey(auth,sKey,sPcode,sPver);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmReadCertificate(String sNodeName,String sNodeLMID,String sLicenseKey,String sPNameCode,String sPVerCode) throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmReadCertificate(auth, sNodeName, sNodeLMID, sLicenseKey, sPNameCode, sPVerCode);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmRemoveCertificate(String sNodeName,String sNodeLMID,String sLicenseKey,String sProductCode,String sProductVersionCode)throws Exception     {
        readLock.lock();
        try { 
            return hpsim.lmRemoveCertificate(auth, sNodeName, sNodeLMID, sLicenseKey, sProductCode, sProductVersionCode);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmIsLicensed(String sNodeName,String sNodeLMID,String sPcode,String sPver,String sPname,String sPvername,String sUseSeats,String sKeyDisp,String sLock,String sAcceptKeyType) throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmIsLicensed(auth,sNodeName,sNodeLMID,sPcode,sPver,sPname,sPvername,sUseSeats,sKeyDisp,sLock,sAcceptKeyType);
        }finally {
            readLock.unlock();
        } 
    }
    
    public String[] lmMakeSubclassKey(String sc_Product_ID,String sc_Product_Version,String target_product_ID, String target_product_version, String scEnablingKey, String licenseTypeCode, String seatspermit, String dayspermit, String hidden, String nfr, String lite)throws Exception {

        readLock.lock();
        try { 
            return hpsim.lmMakeSubclassKey(auth, sc_Product_ID, sc_Product_Version, target_product_ID, target_product_version, scEnablingKey, licenseTypeCode, seatspermit, dayspermit, hidden, nfr, lite);
        }finally {
            readLock.unlock();
        } 
    }

    /**
     * Array form of lmIsLicensed. It takes several node names and no per-node LM id, and maps to
     * the importer's array overload.
     */
    public String[] lmIsLicensed(String[] sNodeName,String sPcode,String sPver,String sPname,String sPvername,String sUseSeats,String sKeyDisp,String sLock,String sAcceptKeyType)throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmIsLicensed(auth, sNodeName, sPcode, sPver, sPname, sPvername, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
        }finally {
            readLock.unlock();
        } 
    }

    /**
     * Like the array form of lmIsLicensed, but keyed by the nodes' LM ids instead of their names.
     */
    public String[] lmIsLicensedbySN(String[] sNodeLMID,String sPcode,String sPver,String sPname,String sPvername,String sUseSeats,String sKeyDisp,String sLock,String sAcceptKeyType)throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmIsLicensedbySN(auth, sNodeLMID, sPcode, sPver, sPname, sPvername, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
        }finally {
            readLock.unlock();
        } 
    }

    public String[] lmUseDeployedKey(String sNodeName,String sNodeLMID,String sPcode,String sPver,String sPname,String sPversion,String sUseSeats,String sKeyDisp,String sLock,String sAcceptKeyType)throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmUseDeployedKey(auth,sNodeName,sNodeLMID,sPcode,sPver,sPname,sPversion,sUseSeats,sKeyDisp,sLock,sAcceptKeyType);
        }finally {
            readLock.unlock();
        } 
    }

    public String[] lmAddKey(String sPcode ,String sVcode ,String sKey) throws Exception {
        readLock.lock();
        try { 
            return hpsim.lmAddKey(auth, sPcode, sVcode, sKey);
        }finally {
            readLock.unlock();
        } 
    }

	public String[] setNodes(MxpiEZNode[] nodes, boolean create,
			boolean identify, boolean waitForDiscovery) throws Exception {
        // The read lock is taken here as in the other calls. The write side is only taken when the
        // importer and auth themselves are replaced.
        readLock.lock();
        try { 
            // Convert MxpiEZNode to internal 
        	com.hp.mx.soap.v5_2.server.MxpiEZNode[] serverNodes = new com.hp.mx.soap.v5_2.server.MxpiEZNode[nodes.length];

        	// Each node must be an MxpiEZNodeServerImpl so that its server node can be unwrapped.
        	// A null element or another implementation throws UnsupportedOperationException before
        	// anything is sent. For example, with three nodes where the second is another type,
        	// only the first is converted and the importer is never called. A null array throws
        	// NullPointerException at nodes.length, and the finally block still releases the lock.
        	for(int i=0; i<nodes.length; i++){
                if (!(nodes[i] instanceof MxpiEZNodeServerImpl)) {
                    throw new UnsupportedOperationException("setNodes(MxpiEZNode[], boolean, boolean) is not supported.");
                }
                MxpiEZNodeServerImpl mxpiEZNodeserverImpl = (MxpiEZNodeServerImpl) nodes[i];
                serverNodes[i] = mxpiEZNodeserverImpl.getServerNode();
            }
            return hpsim.setNodes(auth, serverNodes, create, identify, waitForDiscovery);
        }finally {
            readLock.unlock();
        } 
	}

	
    /**
     * Any Exception raised in the call is rethrown wrapped in VsAuthorizationCheckException, so
     * callers see a single checked type. This includes an unchecked one, such as a null importer
     * after disconnect.
     */
    public boolean isAuthorizedForTool(String toolName, String[] nodeNameArray)	throws VsAuthorizationCheckException {
        readLock.lock();
        try { 
            return hpsim.isAuthorizedForTool(auth, toolName, nodeNameArray);
        }catch (Exception exception) {
            throw new VsAuthorizationCheckException(exception);
        }finally {
            readLock.unlock();
        } 
    }


    /**
     * Same wrapping as isAuthorizedForTool, but checked against the CMS alone.
     */
    public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException {
        readLock.lock();
        try { 
            return hpsim.isAuthorizedForToolOnCMS(auth, toolName);
        }catch (Exception exception) {
            throw new VsAuthorizationCheckException(exception);
        }finally {
            readLock.unlock();
        } 
    }
	
    /**
     * Does not go through the importer or the read lock. It sends the auth token, with the
     * selectors and arguments in server form, to the JNDI-bound resource access API and returns
     * its string result.
     */
    public String getResource(String resourceURI, NameValuePair[] selectors,
            NameValuePair[] optionalArguments) throws Exception {
        return getApi().getResource(
                auth.getAuthToken(), 
                resourceURI, 
                NameValuePair.toServerArray(selectors), 
                NameValuePair.toServerArray(optionalArguments));
    }

    /**
     * Same route as getResource, with the filters converted by Filter.toServerArray.
     */
    public String enumerateResources(String resourceURI, Filter[] filters,
            NameValuePair[] optionalArguments) throws Exception {
        return getApi().enumerateResources(
                auth.getAuthToken(), 
                resourceURI, 
                Filter.toServerArray(filters), 
                NameValuePair.toServerArray(optionalArguments));
    }
    
    /**
     * On first use, looks up the resource access API under raapis/local with the JNP naming
     * context factory and caches it. Later calls return the cached reference without touching
     * JNDI.
     */
    private ResourceAccessAPIs getApi() throws NamingException {
        if (raapis.get() == null) {
            
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put(
                Context.INITIAL_CONTEXT_FACTORY, 
                "org.jnp.interfaces.NamingContextFactory");
            
            InitialContext ctx = new InitialContext(env);
            try {
                raapis.set((ResourceAccessAPIs)(ctx.lookup("raapis/local")));
            }
            finally {
                // The context is closed in finally even when the lookup or the cast fails. A
                // NamingException or ClassCastException then propagates and raapis stays empty.
                ctx.close();
            }
            
        }
        
        return raapis.get();
    }
    
    /**
     * Passes targetUrl with the current auth to the importer and returns the importer's URL string
     * unchanged.
     */
    public String createSsoUrl(String targetUrl) throws Exception {
        readLock.lock();
        try {
            return hpsim.createSsoUrl(auth, targetUrl);
        }finally {
            readLock.unlock();
        }
    }
    
    public MxpiCollection addCollection(String parentCollectionName, String collectionName
            , String defaultView, boolean isHidden, int editFlags) throws Exception {
        readLock.lock();
        try {
            // The importer returns a server-side collection, which is wrapped in
            // MxpiCollectionServerImpl. isHidden and editFlags are passed through unchanged.
            com.hp.mx.soap.v5_2.server.MxpiCollection soapObj = hpsim.addCollection(auth, parentCollectionName, collectionName
                    , defaultView, isHidden, editFlags);
            return new MxpiCollectionServerImpl(soapObj);
        }finally {
            readLock.unlock();
        }
    }    
    
    public String addMemberToCollection(String collectionName, MxpiCollectionMember mxpiCollectionMember) throws Exception {
        readLock.lock();
        try {
            // The wrapper's inner server-side member is unwrapped with getInner and sent as is. A
            // null member throws NullPointerException here, inside the try block, so the lock is
            // still released.
            com.hp.mx.soap.v5_2.server.MxpiCollectionMember member = mxpiCollectionMember.getInner();
            return hpsim.addMemberToCollection(auth, collectionName, member);
        }finally {
            readLock.unlock();
        }
    }
}

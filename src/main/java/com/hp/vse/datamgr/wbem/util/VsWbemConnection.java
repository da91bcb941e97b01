package com.hp.vse.datamgr.wbem.util;

import com.hp.mx.utilities.XERand;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsLocalHostCache;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.client.VsLocalCIMClient;
import org.snia.wbemcfg.GlobalConfig;
import org.snia.wbemcmd.utils.SimpleEnum;

//
// This class manages a single Wbem connection with one host.
//

public class VsWbemConnection {
    private static final VsLog LOG = VsLog.getInstance(VsWbemConnection.class);

    /**
     * Null before a connection is made, after close, and for the protected constructor. Every
     * query method checks it first.
     */
    private CIMClient myClient;

    /**
     * The host contacted by this CIM connection.
     */
    private VsInet myTargetHost;

    /**
     * The VSE proxy machine through which the host is contacted. Null if the host is contacted directly.
     */
    private VsInet myProxyHost;

    /**
     * This is shared by all instances and set only through initProxyUtils.
     */
    private static VsWMIProxyUtilsInterface myProxyUtils = null;

    // System property naming the CIM properties file
    private static final String CIM_PROPERTY_TAG = "org.snia.wbem.cimom.properties";
    private static final String ROOT_NAMESPACE = "root/cimv2";
    private static final boolean LOCAL_ONLY = false;
    /**
     * This is not final because initConnection assigns it. It is shared by all instances.
     */
    private static boolean DEEP = true;
    private static final boolean INCLUDE_QUALIFIERS = true;
    private static final boolean INCLUDE_CLASS_ORIGIN = false;
    private static final int NORMAL_TIMEOUT = 60000; // milliseconds

    /**
     * Whether the local WBEM SMI-S provider is already installed on this machine.
     */
    private static final boolean myIsWbemexecInstalled = VsLocalCIMClient.isWbemexecInstalled();
    
    /**
     * Port used for an SSL connection.
     */
    private static int SSL_PORT;

    /**
     * Property file (WMI)
     */
    private static File CIM_PROPS;

    /**
     * Trust store file, loaded when the SSL context is created.
     */
    private static String KEYSTORE_LOCATION;

    /* WBEM keystore containing the client keys */
    private static String WBEM_KEYSTORE_LOCATION;

    /**
     * Read without the lock on the fast path in initialize. It is volatile so that a thread seeing
     * true also sees SSL_PORT, CIM_PROPS and the keystore locations written before it.
     */
    private static volatile boolean isInitialized = false;
    /** Reads the server properties and registers the JSSE provider once per process.
     */
    private static final void initialize(){    	
    	// Most calls return here without taking the class lock. Every constructor and static entry
    	// point calls initialize, so its cost is paid only on the first call per process.
    	if (isInitialized)return; 		
    	// checked again under the lock so concurrent callers initialize only once
    synchronized (VsWbemConnection.class){
    	if (isInitialized)return; 		
        
       	SSL_PORT = VsServerProperty_t.CIM_HTTPS_PORT.getIntValue();
        CIM_PROPS = VsServerProperty_t.CIM_PROPS_FILE.getFileValue();

 	   	//Obtain CIM properties file
		if (null != CIM_PROPS) {
			if (CIM_PROPS.exists()) {
		        // Every public entry point calls initialize first, so this system property is set
		        // before any client is built in this class.
		        System.setProperty(CIM_PROPERTY_TAG, CIM_PROPS.getAbsolutePath()); 
		        
				if (LOG.isDebugEnabled())
					LOG.log("Set CIM property file location  = " + CIM_PROPS.getAbsolutePath());
			} else {
				// missing file: the library defaults are used
				if (LOG.isDebugEnabled())
					LOG.log("Unable to locate specified CIM properties file: " + CIM_PROPS.getAbsolutePath() + ", using defaults");
			}
		} else {
			if (LOG.isDebugEnabled())
				LOG.log("Property file not found.");
		}

		KEYSTORE_LOCATION = com.hp.vse.datamgr.prop.VsServerProperty_t.KEYSTORE_LOCATION_DIR_NAME.getValue();    
        WBEM_KEYSTORE_LOCATION = com.hp.vse.datamgr.prop.VsServerProperty_t.WBEM_KEYSTORE_LOCATION_DIR_NAME.getValue();

        // Register the JSSE provider
        Security.addProvider(new Provider());

        // This is set last, after every static is filled and the provider is registered, so a
        // caller taking the unlocked fast path never meets a half-initialized state.
        isInitialized = true;
    }
 }
    @SuppressWarnings("deprecation")
	public VsWbemConnection(InetAddress host, VsWbemUserPassword creds) throws VsWbemException {
      
	// A null address is passed on as null so the main constructor raises its "hostname == null"
	// error.
	this(host == null ? null : new VsInet(host.getHostName(), host.getHostAddress()), creds);
    }

    /**
     * Initializes the connection to the SMI-S provider on the specified VSE host using the specified credentials.
     *
     */
    public VsWbemConnection(VsInet host, VsWbemUserPassword creds) throws VsWbemException {

        LOG.enter();

        initialize();
        // With null, an existing proxy helper is kept, and a default is created only for Hpsim.
        initProxyUtils(null);

		if (null == host) {
			VsWbemException e = new VsWbemException("hostname == null");
			LOG.exception( e );
			throw e;
		}

		myTargetHost = host;

        try {
            // The local branch needs both a local provider and a target that resolves to a local
            // address. Credentials are not looked at here, so creds may be null on this path.
            if (myIsWbemexecInstalled && isLocalhost(host)) {
                // bypass VSE proxy
		myProxyHost = null;
                initConnection();
            } 
            else {
				if (creds == null) {
					LOG.log("NO VALID CREDENTIALS FOR " + host.getHostname());
					// This is the same code initConnection throws when credentials are missing.
					throw new VsWbemException(3);
				}
                String proxyIP = creds.getProxyIP();
                InetAddress addr;
                // With a proxy IP, the SSL connection goes to the proxy. Each later call then
                // rewrites its namespace through myProxyUtils, using both the target and the proxy
                // host.
                if (proxyIP != null) {
                    // use VSE proxy
                    myProxyHost = new VsInet(null, proxyIP);
                    addr = myProxyHost.getInetAddress();
                }
                else {
                    // do not use VSE proxy
                    myProxyHost = null;
                    addr = myTargetHost.getInetAddress();
                }
                // The URL uses the canonical name of the resolved address, which may need a
                // reverse lookup. For canonical name node1 and SSL_PORT 5989, the URL is https,
                // host node1, port 5989.
                initConnection(getSSLUrl(addr.getCanonicalHostName()), creds);
            }
        } 
        catch (UnknownHostException ex) {
            // Resolution failures for either the proxy or the target host reach the caller only as
            // VsWbemException.
            throw new VsWbemException( ex );
        }

        LOG.exit();

    } // VsWbemConnection

    /*
     * This constructor is for subclasses only.
     */
    protected VsWbemConnection() {
    	// myClient stays null here, so the query methods of this class return null, and getTimeout
    	// returns -1, unless overridden.
    	initialize();
    }
    
    private boolean isLocalhost(VsInet host) {
        LOG.enter();
        boolean isLocal = false;

        try {
            InetAddress thisHost = host.getInetAddress();
            VsLocalHostCache localHostCache = VsGlobalObjFactory.getLocalHostCache();
	    // If the host cannot be resolved it counts as not local, and the constructor falls through
	    // to the credential path.
	    isLocal = localHostCache.isLocalAddress(thisHost);
        }
        catch (UnknownHostException uhe) {
            LOG.log("Unable to get localhost");
            LOG.exception( uhe );
        }

        LOG.exit();

        return isLocal;
    }

  

    /**
     * Gets the instance identified by the object path, namespace and one key.
     */
    public VsWbemResult getInstance(String objectPath, String nameSpace, String key, Object value) throws VsWbemException {
        LOG.enter();
	
	LOG.log( "objectPath: " + objectPath + " nameSpace: " + nameSpace + " key: " + key + " value: " + value );

        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
        path.addKey(key, new CIMValue(value));

        VsWbemResult res = getInstance(path);

        LOG.exit();
        return res;
    }

    public VsWbemResult getInstance(String objectPath, String nameSpace, String key1, Object value1, String key2, Object value2) throws VsWbemException {
        LOG.enter();
	
	LOG.log( "objectPath: " + objectPath + " nameSpace: " + nameSpace + 
		 " key1: " + key1 + " value1: " + value1 +
		 " key2: " + key2 + " value2: " + value2 );

        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
        path.addKey(key1, new CIMValue(value1));
        path.addKey(key2, new CIMValue(value2));

        VsWbemResult res = getInstance(path);

        LOG.exit();
        return res;
    }

    public VsWbemResult getInstance(String objectPath, String nameSpace, String key1, Object value1, String key2, Object value2, String key3, Object value3) throws VsWbemException {
        LOG.enter();
	
	LOG.log( "objectPath: " + objectPath + " nameSpace: " + nameSpace + 
		 " key1: " + key1 + " value1: " + value1 +
		 " key2: " + key2 + " value2: " + value2 +
		 " key3: " + key3 + " value3: " + value3 );

        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
        path.addKey(key1, new CIMValue(value1));
        path.addKey(key2, new CIMValue(value2));
        path.addKey(key3, new CIMValue(value3));

        VsWbemResult res = getInstance(path);

        LOG.exit();
        return res;
    }

    /**
     * Gets the instance identified by the given path. Returns null if the client is not connected.
     * 
     * @param path
     *            The object path of the instance
     */
    public VsWbemResult getInstance(CIMObjectPath path) throws VsWbemException {
        LOG.enter();

        VsWbemResult res = null;
        if( null == myClient ) {
            LOG.exit();
            return res;
        }

        // The caller's path object has its namespace rewritten in place, so after this call it
        // holds the proxy namespace, not the one passed in.
        if( (myProxyUtils != null) && (myProxyHost != null) ) {
            String nameSpace = path.getNameSpace();
            nameSpace = myProxyUtils.getNameSpaceWithProxy(myTargetHost, nameSpace, myProxyHost);
            path.setNameSpace(nameSpace);
        }

        try {
            CIMInstance thisInstance = myClient.getInstance(path, LOCAL_ONLY, INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null);
            Vector<CIMProperty> properties = thisInstance.getProperties();
            res = new VsWbemResult(properties);
        } catch (CIMException ex) {
        	// Logging the context may itself fail, for instance on a missing namespace. Any such
        	// failure is dropped so the original CIMException is the one logged and thrown.
        	try {
	            LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
	            LOG.log( "-->objectPath: " + path.getObjectName() + 
		            " nameSpace: " + path.getNameSpace() + "keys: " + path.getKeys().toString());
        	} catch (Throwable t){//ignore it, just worry about original exception
        	} finally {
        		LOG.exception( ex );
        	}           
            throw new VsWbemException( ex );
        }

        finally {
            LOG.exit();
        }

        return res;

    } // getInstance

    /**
     * Enumerates the instances of the given class. Returns null if the client is not connected.
     * 
     * @param objectPath
     *            The class object path
     * @param nameSpace
     *            The namespace to enumerate in
     */
    public List<VsWbemResult> enumerateInstancesList(String objectPath, String nameSpace) throws VsWbemException {
        LOG.enter();

        if( null == myClient ) {
            LOG.exit();
            return null;
        }

        List<VsWbemResult> resList = new ArrayList<VsWbemResult>();

        if( (myProxyUtils != null) && (myProxyHost != null) ) {
            nameSpace = myProxyUtils.getNameSpaceWithProxy(myTargetHost, nameSpace, myProxyHost);
        }

        try {
            final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
            // Enumeration includes subclasses when DEEP is true.
            final Enumeration<?> theInstances = myClient.enumerateInstances(path, DEEP, LOCAL_ONLY, INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null);

            while (theInstances.hasMoreElements()) {
                final CIMInstance thisInstance = (CIMInstance) theInstances.nextElement();
                final Vector<CIMProperty> properties = thisInstance.getProperties();
                VsWbemResult tempResult = new VsWbemResult(properties);
                resList.add(tempResult);

            }
        } catch (CIMException ex) {
            LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
            LOG.log( "-->objectPath: " + objectPath + " nameSpace: " + nameSpace );
            LOG.exception( ex );
            throw new VsWbemException( ex );
        }

        finally {
            LOG.exit();
        }

        return resList;
    }

    /**
     * Enumerates the instance names of the given class. Returns null if the client is not connected.
     * 
     * @param objectPath
     *            The class object path
     * @param nameSpace
     *            The namespace to enumerate in
     */
    public Enumeration<?> enumerateInstanceNames(String objectPath, String nameSpace) throws VsWbemException {
        LOG.enter();

        if( null == myClient ) {
            LOG.exit();
            return null;
        }

        Enumeration<?> theInstanceNames = null;
        if( (myProxyUtils != null) && (myProxyHost != null) ) {
            nameSpace = myProxyUtils.getNameSpaceWithProxy(myTargetHost, nameSpace, myProxyHost);
        }
        try {
            CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
            // The library's enumeration is returned as is, unlike enumerateClassNames, which wraps
            // each path in a VsObjectPath.
            theInstanceNames = myClient.enumerateInstanceNames(path);
        } catch (CIMException ex) {
            LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
            LOG.log( "-->objectPath: " + objectPath + " nameSpace: " + nameSpace );
            LOG.exception( ex );
            throw new VsWbemException( ex );
        }

        finally {
            LOG.exit();
        }

        return theInstanceNames;

    } // enumerateInstanceNames

    /**
     * Enumerates the class names below the given class as VsObjectPath elements. Returns null if the client is not
     * connected.
     * 
     * @param objectPath
     *            The class object path
     * @param nameSpace
     *            The namespace to enumerate in
     */
    public Enumeration<?> enumerateClassNames(String objectPath, String nameSpace) throws VsWbemException {
        LOG.enter();
        VsObjectPath objPath;

        // Make VSObjectPath instead of CIMObjectPath

        if( null == myClient ) {
            LOG.exit();
            return null;
        }

        // The class names are copied eagerly into this enumeration, so the returned result does
        // not depend on the client staying open.
        SimpleEnum result = new SimpleEnum();
        Enumeration<?> theClassNames = null;

        if( (myProxyUtils != null) && (myProxyHost != null) ) {
            nameSpace = myProxyUtils.getNameSpaceWithProxy(myTargetHost, nameSpace, myProxyHost);
        }

        try {
            CIMObjectPath inputPath = new CIMObjectPath(objectPath, nameSpace);
            theClassNames = myClient.enumerateClassNames(inputPath, DEEP);
            while (theClassNames.hasMoreElements()) {
                CIMObjectPath path = (CIMObjectPath) theClassNames.nextElement();
                objPath = new VsObjectPath(path);
                result.addElement(objPath);
            }

        } catch (CIMException ex) {
            LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
            LOG.log( "-->objectPath: " + objectPath + " nameSpace: " + nameSpace );
            LOG.exception( ex );
            throw new VsWbemException( ex );
        }

        finally {
            LOG.exit();
        }

        return result;

    } // enumerateClassNames

    /**
     * Enumerates the instances of the given class as an array.
     * 
     * @param objectPath
     *            The class object path
     * @param nameSpace
     *            The namespace to enumerate in
     */
    public VsWbemResult[] enumerateInstances(String objectPath, String nameSpace) throws VsWbemException {
        LOG.enter();
        VsWbemResult[] resArray = null;
        try {
            List<VsWbemResult> resList = enumerateInstancesList(objectPath, nameSpace);
            resArray = new VsWbemResult[resList.size()];
            resArray = resList.toArray(resArray);
        } catch (VsWbemException e) {
            // Pass on exception from enumerateInstancesList
            LOG.exception(e);
            throw e;
        }

        finally {
            LOG.exit();
        }

        return resArray;

    } // enumerateInstances

    /**
     * Invokes a CIM method in the root namespace.
     * 
     * @param objectPath
     *            The object path string
     * @param methodName
     *            The name of the method.
     * @param in
     *            flat parameters to pass into the method
     * 
     * @return A VsWbemResult holding the output parameters and the return value
     */
    public VsWbemResult invokeMethod(String objectPath, String methodName, Vector<CIMProperty> in) throws VsWbemException {
        LOG.enter();

        String[] keys = new String[0];
        Object[] values = new Object[0];
        // With no keys the path identifies the object by objectPath and namespace alone.
        String ns = ROOT_NAMESPACE;
        LOG.exit();

        return invokeMethod(objectPath, keys, values, methodName, in, ns);

    } // invokeMethod

    /**
     * Invokes a CIM method in the given namespace.
     * 
     * @param objectPath
     *            The object path string
     * @param methodName
     *            The name of the method.
     * @param in
     *            flat parameters to pass into the method
     * @param ns
     *            the namespace to invoke on
     * 
     * @return A VsWbemResult holding the output parameters and the return value
     */
    public VsWbemResult invokeMethod(String objectPath, String methodName, Vector<CIMProperty> in, String ns) throws VsWbemException {
        LOG.enter();

        String[] keys = new String[0];
        Object[] values = new Object[0];
        LOG.exit();

        return invokeMethod(objectPath, keys, values, methodName, in, ns);

    } // invokeMethod

    /**
     * Invokes a CIM method in the root namespace.
     * 
     * @param objectPath
     *            The object path string
     * @param keys
     *            The keys used to identify the object path
     * @param values
     *            The key values used to identify the object path
     * @param methodName
     *            The name of the method.
     * @param in
     *            flat parameters to pass into the method
     * 
     * @return A VsWbemResult holding the output parameters and the return value
     */
    public VsWbemResult invokeMethod(String objectPath, String[] keys, Object[] values, String methodName, Vector<CIMProperty> in) throws VsWbemException {
        LOG.enter();
        LOG.exit();
        return invokeMethod(objectPath, keys, values, methodName, in, ROOT_NAMESPACE);

    } // invokeMethod

    /**
     * Invokes a CIM method. Returns null if the client is not connected.
     * 
     * @param objectPath
     *            The object path string
     * @param keys
     *            The keys used to identify the object path
     * @param values
     *            The key values used to identify the object path
     * @param methodName
     *            Name of the method to invoke
     * @param in
     *            flat parameters to pass into the method
     * @param nameSpace
     *            the namespace to invoke on
     * 
     * @return A VsWbemResult holding the output parameters and the return value
     */
    public VsWbemResult invokeMethod(String objectPath, String[] keys, Object[] values, String methodName, Vector<CIMProperty> in, String nameSpace) throws VsWbemException {
        LOG.enter();

        if( null == myClient ) {
            LOG.exit();
            return null;
        }

        LOG.log( "objectPath " + objectPath + " methodName " + methodName + " ROOT_NAMESPACE " + nameSpace );

        // The client fills this with the method's output parameters. It is empty when logged
        // below.
        final Vector<CIMProperty> out = new Vector<CIMProperty>();

        if( (myProxyUtils != null) && (myProxyHost != null) ) {
            nameSpace = myProxyUtils.getNameSpaceWithProxy(myTargetHost, nameSpace, myProxyHost);

            LOG.log( "Proxy objectPath " + objectPath + " methodName " + methodName + " ROOT_NAMESPACE " + nameSpace );
        }

        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);

        LOG.log( "First path is " + path.toString() );

        // Keys and values are paired by index. values must be at least as long as keys or an
        // ArrayIndexOutOfBoundsException is thrown, and extra values are ignored. With empty
        // arrays no key is added.
        for (int index = 0; index < keys.length; index++) {
            path.addKey(keys[index], new CIMValue(values[index]));
        }

        LOG.log( "Second path is " + path.toString() );

        LOG.log( "in " + in );
        LOG.log( "out " + out );

        LOG.log( "tmp..." );

        CIMValue cimVal = null;
        
        try {
        cimVal = myClient.invokeMethod(path, methodName, in, out);
        
        LOG.log( "cimVal " + cimVal );
        
        } catch (CIMException ex) {
            LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
            LOG.log( "--> objectPath " + objectPath + " methodName " + methodName + " ROOT_NAMESPACE " + nameSpace );
            LOG.exception( ex );
            LOG.exit();
            throw new VsWbemException(ex);
        }

        final VsWbemResult res = new VsWbemResult(out, cimVal);
        LOG.exit();

        return res;

    } // invokeMethod

    /**
     * Returns the object's currently defined namespace. If the client is not connected or there is no namespace
     * associated with this connection, null is returned.
     */
    public String getNameSpace() {
        LOG.enter();

        if( null == myClient ) {
            LOG.exit();
            return null;
        }

        String retVal = null;

        CIMNameSpace ns = myClient.getNameSpace();

        if (null != ns)
            retVal = ns.getNameSpace();

        LOG.exit();
        return retVal;
    }

    /**
     * Sets the call timeout in milliseconds of the underlying wbem client. Does nothing if the client is not
     * connected.
     */
    public void setTimeout(int timeout) throws VsWbemException {
      if( null == myClient ) {
          LOG.exit();
          return;
      }

	  try {
        myClient.setTimeout(timeout);
      }
      catch (CIMException ex) {
        LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
        LOG.exception( ex );
        LOG.exit();
	    throw new VsWbemException(ex);
      }
    }

    /**
     * Gets the call timeout in milliseconds of the underlying wbem client. If the client is not connected, -1 is
     * returned.
     */
    public int getTimeout() throws VsWbemException {
      LOG.enter();

	  // -1 means not connected. Any value from a connected client comes from the library.
	  int result = -1;

      if( null == myClient ) {
          LOG.exit();
          return -1;
      }

	  try {
        result = myClient.getTimeout();
      }
      catch (CIMException ex) {
        LOG.log( "-->client namespace = " + myClient.getNameSpace().toString() );
        LOG.exception( ex );

        LOG.exit();
	    throw new VsWbemException( ex );
      }

      LOG.exit();
      return result;
    }

    /**
     * Closes the underlying WBEM client.
     */
    public void close() {
        LOG.enter();
        try {
            if (myClient != null) {
                // If setTimeout throws, close is skipped but the reference is still dropped in
                // finally.
                myClient.setTimeout(1000); // short timeout so closing does not hang
                myClient.close();
            }
        } catch (RuntimeException ex) {
            LOG.exception( ex );
        }
        catch (Exception ex) {
            LOG.exception( ex );
        }
        finally {
        	// myClient is nulled even when closing fails. A second close, and the call from
        	// finalize, then do nothing, and query methods return null afterwards.
        	myClient = null;
        }
        LOG.exit();
    }

    protected void finalize() throws Throwable {
    	super.finalize();
        close();
    }

    /**
     * Initializes the connection to the SMI-S provider on the local host.
     */
    private void initConnection() throws VsWbemException {
        LOG.enter();
        
        try {
            // The local client connects to localhost in root/cimv2 with no credentials.
            CIMNameSpace ns = new CIMNameSpace("localhost", ROOT_NAMESPACE);
            LOG.log( "ns = " + ns.toString() );
            myClient = new VsLocalCIMClient(ns);
            LOG.log( "myClient = " + myClient );
            // NORMAL_TIMEOUT is 60000 ms, which is 60 seconds per call. The remote path sets the
            // same value.
            myClient.setTimeout(NORMAL_TIMEOUT);
        }
        catch (CIMException ex) {
          LOG.exception( ex );
	      throw new VsWbemException(ex);
        }

        LOG.exit();
    }

    /**
     * Initializes the connection to the SMI-S provider on the specified VSE host (or the target host if bypassing the VSE proxy).
     */
    
private void initConnection(String url, VsWbemUserPassword creds) throws VsWbemException {
        LOG.enter();

        boolean useCert = false;
        if (creds == null) {            
            LOG.log("NO VALID CREDENTIALS FOR " + url);
            throw new VsWbemException(3);
        }
        // A non-empty certificate name wins. User and password are checked only when there is no
        // certificate name, so certificate credentials may carry a null user.
        if ((creds.getCertname() != null) && (creds.getCertname().length() > 0))
            useCert = true;
        else if (creds.getUser() == null || creds.getPassword() == null) {            
            LOG.log("NO VALID CREDENTIALS FOR " + url);
            throw new VsWbemException(3);
        }
        try {
            LOG.log("url" + url);
            CIMNameSpace ns = new CIMNameSpace(url);
            LOG.log("ns = " + ns.toString());

            // The connection's own namespace is rewritten for the proxy, just as each per-call
            // namespace is.
            if( (myProxyUtils != null) && (myProxyHost != null) ) {
                ns.setNameSpace(myProxyUtils.getNameSpaceWithProxy(myTargetHost, ns.getNameSpace(), myProxyHost));
            }

           /* The client class is loaded by reflection: "Usim" selects the simulator client,
            * any other management application selects the real CIM client. Both offer the same constructors.
            */ 
           String managementApp = com.hp.vse.datamgr.prop.VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
            Class<?> clazz;
            if (managementApp.equalsIgnoreCase("Usim")){
            	clazz = Class.forName("com.hp.vse.simulators.wbem.client.CIMClient");
            }
            else {
            	clazz = Class.forName("org.snia.wbem.client.CIMClient");
            }
            
            if (useCert){
                // constructor taking an SSLContext (includes certificate)
	           Constructor<?> cons = clazz.getDeclaredConstructor(CIMNameSpace.class, SSLContext.class);
	           myClient = (CIMClient) cons.newInstance(ns, createSSLContextForWBEMConnect(creds.getKeystorePassword()));
            	
            }
            else{
	            // constructor taking username and password
            	Constructor<?> cons = clazz.getDeclaredConstructor(CIMNameSpace.class, String.class, String.class);
            	myClient = (CIMClient) cons.newInstance(ns, creds.getUser(), creds.getPassword());
            }
	        
            // DEEP is static, so this write applies to every connection's class and instance
            // enumeration, not just this one.
            DEEP = true;
	        
            LOG.log("myClient = " + myClient);
            myClient.setTimeout(NORMAL_TIMEOUT);
        }
        catch (Exception ex) {
            LOG.log("Problem trying to connect to " + url);            
            LOG.exception(ex);
            throw new VsWbemException(ex);
        }

        LOG.exit();
    }

    private String getSSLUrl(String host) {
        return "https://" + host + ":" + Integer.toString(SSL_PORT);
    }
    
    /**
     * Initializes the SSL socket factory used for HTTPs protocol connections to WBEM
     * 
     * @return SSLContext
     * 
     * @throws VsWbemException
     */
    public static SSLContext createSSLContextForWBEMConnect(String keystorePassword) throws VsWbemException {      
        
    	// Called here because this static method can run before any connection exists. Without it
    	// the keystore locations would still be null.
    	initialize();
        FileInputStream keyStream = null;
        FileInputStream trustStream = null;
        try {
            // set up key manager to perform client authentication
            String keystoreFN = WBEM_KEYSTORE_LOCATION;
            // With a null password, KeyStore.load skips the integrity check, and the key manager
            // is then initialized with a null key password.
            char[] keystorePass = null;
            if (keystorePassword != null)
            	keystorePass = keystorePassword.toCharArray();
            String defaultKSType = KeyStore.getDefaultType();
            KeyStore theKeystore = KeyStore.getInstance(defaultKSType);
            keyStream = new java.io.FileInputStream(keystoreFN);
            theKeystore.load(keyStream, keystorePass); 
            String defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory keystoreMgrFactory = 
                KeyManagerFactory.getInstance(defaultAlgorithm);
            keystoreMgrFactory.init(theKeystore, keystorePass);
         
            // load the trust store
            String truststoreFN = KEYSTORE_LOCATION;
            // The trust store is always loaded without a password, so its integrity is not
            // checked, though its certificates are still read.
            char[] truststorePass = null;
            String defaultTSType = KeyStore.getDefaultType();
            KeyStore tks = KeyStore.getInstance(defaultTSType);
            trustStream = new java.io.FileInputStream(truststoreFN);
            tks.load(trustStream, truststorePass);         
         
            // This TrustManager validates against the loaded trust store unless cim.properties names another one
            TrustManagerFactory trustMgrFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustMgrFactory.init(tks);
            // The first X509TrustManager from the factory is kept. tm stays null if the factory
            // offers none.
            X509TrustManager tm = null;
            for (TrustManager candidate : trustMgrFactory.getTrustManagers()) {
                if (candidate instanceof X509TrustManager) {
                    tm = (X509TrustManager) candidate;
                    break;
                }
            }
            // A trust manager class named in the CIM configuration replaces the store-based one.
            // If it cannot be loaded or cast, the store-based one is kept and the failure is only
            // logged.
            String trustMgrClassname = getTrustManager();
            if (trustMgrClassname != null) {
                try {
                    // The named class must have an accessible no-argument constructor and
                    // implement X509TrustManager.
                    tm = (X509TrustManager) Class.forName(trustMgrClassname).newInstance();
                } catch (Throwable t) {
                    LOG.log ("Couldn't get an instance of the cim.properties TrustManager class " + trustMgrClassname);
                    LOG.exception(t);
                }
            }
            
            TrustManager[] trustMgr = new TrustManager[1];
            trustMgr[0] = tm;
            // Set up JSSE context
            SecureRandom sr = XERand.newRNG(false);

            SSLContext sc = SSLContext.getInstance("TLS");
            
            sc.init(keystoreMgrFactory.getKeyManagers(), trustMgr, sr);
            
            return sc;
        } catch (Exception exc) {
            throw new VsWbemException(exc);
        }
        finally {
            // Both streams are closed whether the context was built or an exception was thrown. A
            // close failure is ignored so it cannot hide the result or the original exception.
            FileInputStream streams[] = {keyStream, trustStream};
            for (FileInputStream stream : streams) {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    // ignored, nothing more to do while closing
                }
            }
        }
    }
    
    public String getHost(){
    	// This needs a connected client, since myClient is null after close.
    	return myClient.getNameSpace().getHost();
    }
    
    public static String getTrustManager() {
        initialize();
        return GlobalConfig.TrustManager;
    }

    /* WMIProxy...UtilsImpl initialized on demand and shared among all VsWbemConnections */
    protected static synchronized void initProxyUtils(VsWMIProxyUtilsInterface wmiProxyUtilsImpl) {
    	initialize();
        if( wmiProxyUtilsImpl != null ) {
            myProxyUtils = wmiProxyUtilsImpl;
        }
        else if( (myProxyUtils == null) &&
                 (com.hp.vse.datamgr.prop.VsServerProperty_t.MANAGEMENT_APPLICATION.getValue().equalsIgnoreCase("Hpsim")) ) {
            myProxyUtils = new VsWMIProxyUtils();
        }
    }
}

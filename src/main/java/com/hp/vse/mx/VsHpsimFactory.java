package com.hp.vse.mx;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.mx.VsMxpi.MX_VERSION;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.naming.NamingException;

/**
 * Factory for accessing the VsHpsim interface to the SIM.
 *
 * There are three different types of factories, soap, rmi, and the 
 * simulators selected by the management application property.
 * 
 * see <code>RUNNING_OUTSIDE_WEB_APP</code> to choose between the SOAP and RMI implementations.
 */

public class VsHpsimFactory {
    public static final boolean KEEP_ALIVE = true;
    public static final boolean DO_NOT_KEEP_ALIVE = false;
    
    /**
     * Read on every factory call, so changing it switches later calls between SOAP and RMI.
     * Interfaces already created keep their type.
     */
    public static AtomicBoolean RUNNING_OUTSIDE_WEB_APP = new AtomicBoolean(false);
    
    public static final String HPSIM_MXADMIN_USER = "mxadmin";

    public static final VsHpsim getHpsimInterface(boolean keepAlive) {
    	if (RUNNING_OUTSIDE_WEB_APP.get()) {
    	    return createAdminSoapInterface(keepAlive);
    	} else
    	    return createAdminRmiInterface(keepAlive);
    }

	/**
	 * Returns null both outside the web app and when the logon server cannot be looked up, so
	 * callers must null-check. The NamingException is dropped.
	 */
	public static final VsLogonApi getLogonApi() {
		if (RUNNING_OUTSIDE_WEB_APP.get()) {
			return null;
		}
		
		try {
			return new VsLogonApiServer();
		} catch (NamingException e) {
			return null;
		}
	}
    
    public static final VsHpsim createAdminSoapInterface(boolean keepAlive){
        return new VsHpsimClientImpl(new VsHpsimConnectionClientImpl(keepAlive));
    }
    
    /**
     * Creates an instance of the SOAP interface to MX/HPSIM
     * @return a soap client interface
     */
    public static final VsHpsim createAdminSoapInterface() {
        return new VsHpsimClientImpl(new VsHpsimConnectionClientImpl(KEEP_ALIVE));
    }//end createAdminSoapInterface()
    
    public static final VsHpsim creatAdminSoapInterface(String token, MX_VERSION mx_version) {
        return new VsHpsimClientImpl(new VsHpsimConnectionClientImpl(token,mx_version));
    }//end creatAdminSoapInterface()
    
    public static final VsHpsim createAdminSoapInterface(boolean keepAlive, MX_VERSION mx_version) {
        return new VsHpsimClientImpl(new VsHpsimConnectionClientImpl(keepAlive,mx_version));
    }//end createAdminSoapInterface()

    public static final VsHpsim createAdminSoapInterface(MX_VERSION mx_version) {
        return new VsHpsimClientImpl(new VsHpsimConnectionClientImpl(KEEP_ALIVE,mx_version));
    }
    
    /**
	 * Creates an instance of a SOAP connection for the given MX version
     * @return a connection capable of one login
     */
    public static final VsHpsimConnection createAdminSoapConnection(boolean keepAlive
    								, MX_VERSION mx_version) {
    	return new VsHpsimConnectionClientImpl(keepAlive, mx_version);
    }//end createAdminSoapConnection()

    /**
     * Creates an instance of a SOAP connection for the given MX version
     * @return a connection capable of one login
     */
    public static final VsHpsimConnection createAdminSoapConnection(MX_VERSION mx_version) {
    	return new VsHpsimConnectionClientImpl(KEEP_ALIVE, mx_version);
    }//end createAdminSoapConnection()

    /**
	 * Creates a SOAP interface to the given host, logged in with the given user.
     */
    public static final VsHpsim createRemoteSoapInterface(String hostname, String username, String password) {
        return new VsHpsimClientImpl(hostname, username, password);
    }//end createRemoteSoapInterface()

	/**
	 * Creates an instance of the VsHpsimServerImpl using the default logon credentials,
	 * or a simulator when one is configured.
	 * 
	 * @return a reference to the implementation of VsHpsimServerImpl specified in config
	 */
	public static final VsHpsim createAdminRmiInterface(boolean keepAlive) {
		try {
			// The Usim check wins over the older simulators. With either simulator configured,
			// keepAlive is ignored.
			if (useUsim())
    			return createUsimInstance();
    		else if (useOldSim())
    			return VsHpsimServerImplRawImporter.newAdminHpsimConnection();
                
            return new VsHpsimServerImpl(keepAlive);
        } catch (Exception e) {
            // Failures are wrapped in RuntimeException here but in Error by createRmiInterface,
            // and a catch (Exception) does not intercept an Error.
            throw new RuntimeException(e);
        }
	}
	
	/**
	 * Creates an instance of the VsHpsimServerImpl using the default logon credentials
	 * @see com.hp.vse.mx.VsHpsimFactory#createAdminRmiInterface(boolean keepAlive)
	 * 
	 * @return a reference to the implementation of VsHpsimServerImpl specified in config
	 */
	public static final VsHpsim createAdminRmiInterface() {
        return createAdminRmiInterface(KEEP_ALIVE);
	}

	/**
	 * Create an MX interface for the user defined by the logon credentials.
	 */
	public static final VsHpsim createRmiInterface(boolean keepAlive, VsAuthInfo mxAuth) {
		// mxAuth must not be null, since its fields are read before any other work.
		return createRmiInterface(keepAlive, mxAuth.getAuthToken(), mxAuth.getUsername()
								, mxAuth.getUrl());
	}//end createRmiInterface()

	/**
	 * Create MX interface for the user defined by the username, auth token and URL.
	 */
	public static final VsHpsim createRmiInterface(boolean keepAlive, String authToken
												, String username, String url) {
		try {
			// A configured simulator replaces the user's connection, so authToken, username and
			// url are ignored in that case.
			if (useUsim())
    			return createUsimInstance();
    		else if (useOldSim())
    			return VsHpsimServerImplRawImporter.newAdminHpsimConnection();
                
            return new VsHpsimServerImpl(keepAlive, authToken, username, url);
        } catch (Exception e) {
            throw new Error(e);
        }
	}

	/**
	 * Create an MX interface for the user defined by the logon credentials.
	 * @see com.hp.vse.mx.VsHpsimFactory#createRmiInterface(boolean keepAlive, VsAuthInfo mxAuth)
	 */
	public static final VsHpsim createRmiInterface(VsAuthInfo mxAuth) {
		return createRmiInterface(KEEP_ALIVE, mxAuth);
	}

	/**
    * Creates an admin connection for the given MX version
     */
	public static final VsHpsimConnection createAdminRmiConnection(MX_VERSION mx_version) {
		return createAdminRmiConnection(KEEP_ALIVE, mx_version);
	}

	/**
    * Creates an admin connection for the given MX version
     */
	public static final VsHpsimConnection createAdminRmiConnection(boolean keepAlive
										, MX_VERSION mx_version) {
		// Builds the same VsHpsimConnectionClientImpl as createAdminSoapConnection does with these
		// arguments.
		return new VsHpsimConnectionClientImpl(keepAlive, mx_version);
	}

    private static final boolean useUsim() {
        // The property value must be non-null, since equalsIgnoreCase is called on it. Matching
        // ignores case, so "USIM" selects the simulator too.
        String managementApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
        return (managementApp.equalsIgnoreCase("Usim") || managementApp.equalsIgnoreCase("MOCK_REPOSITORY_MANAGER"));
    }

    private static final boolean useOldSim() {
        // The management application property selects the older import/raw simulators.
        String managementApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
        return (managementApp.equalsIgnoreCase("ImportSimulator") || managementApp.equalsIgnoreCase("RawSimulator"));
    }

    private static final VsHpsim createUsimInstance() {
        try {
            // Loaded by name, so the simulator class needs a public no-argument constructor at run
            // time. Any failure, including a missing class, becomes an Error.
            Class<?> clazz = Class.forName("com.hp.vse.simulators.mx.VsHpsimSim");
            return (VsHpsim)clazz.newInstance();
        } catch (Exception e) {
            throw new Error(e);
        }
    }
}

package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

/**
 * Factory class for creating and accessing the
 * VsAdVseApi implementation configured for the
 * management application.
 *
 */

public abstract class VsAdFactory 
{
   /**
    * The last instance built by getService. It is null until the first successful call, and each
    * later call replaces it with a new instance.
    */
   private static VsAdVseApi service = null;
    /**
     * Retrieve the Application Manager service configured in the VSE
     * @see com.hp.vse.util.prop.VsServerProperty_t to determine what
     * Application Manager is supported.
     *
     * @return A Application Manager service
     */
    public static final VsAdVseApi getService() throws VsRepositoryException
    {    	    	    	
    	String	manApp;
    	
    	// This property selects the implementation. The name comparisons below ignore case.
    	manApp = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
    	try 
    	{
    		//instantiate the configured implementation by reflection
    		Class<?> implClass;
    		if(manApp.equalsIgnoreCase("Hpsim"))
    		{
    			implClass = Class.forName("com.hp.vse.datamgr.containermgr.VsAdVseApiImpl");
    		}
       	    else if(manApp.equalsIgnoreCase("Cleansweep"))
       	    {
       	    	implClass = Class.forName("com.hp.vse.datamgr.containermgr.SmhVsAdVseApiImpl");
       	    }
       	    else
       	    {
       	    	// Any value other than the two names above falls back to the mock implementation.
       	    	implClass = Class.forName("com.hp.vse.datamgr.containermgr.MockVsAdVseApiImpl");
       	    }
			// The chosen class needs a public no-argument constructor. A new instance is built on
			// every call.
			service=(VsAdVseApi)implClass.newInstance();
    	}
		catch (InstantiationException e)
		{
			// Each reflective failure is wrapped the same way, so callers only handle
			// VsRepositoryException.
			throw new VsRepositoryException(new VSERepositoryException(e));
		}
		catch (IllegalAccessException e)
		{
			throw new VsRepositoryException(new VSERepositoryException(e));
		}
		catch (ClassNotFoundException e)
		{
			throw new VsRepositoryException(new VSERepositoryException(e));
		}
        return (service);
    }

	/**
	 * 
	 * @return the constructed service or null (don't call during static initialization).
	 */
	public static final VsAdVseApi getActiveService()
	{
		// Builds nothing, so this returns null if getService has not yet succeeded.
		return service;
	}
}

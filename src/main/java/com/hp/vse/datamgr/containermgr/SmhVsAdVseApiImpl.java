package com.hp.vse.datamgr.containermgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.amgr.core.api.AdVseApi;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

/**
 * No-op implementation of the Application Manager vse interface,
 * used in Cleansweep mode.
 *
 */

public class SmhVsAdVseApiImpl implements VsAdVseApi 
{
	/**
	 * Debug logger. Its only use is in the constructor, because no other member here does any
	 * work.
	 */
	private static final VsLog LOG = VsLog.getDebugInstance(SmhVsAdVseApiImpl.class);

	/**
	 * No-op Application manager vse interface constructor.
	 */
	public SmhVsAdVseApiImpl()
	{
		// Object creation is the only side effect of this class. Every other member does nothing
		// or returns a constant.
		LOG.visit();
	}

	/**
	 * Always true, so callers treat the service as available. Any work they send to it is then
	 * silently dropped.
	 */
	public boolean isUp()
	{
		// always reported as up
		return true;
	}

    /**
     * No Application Manager service in this mode.
     * @return null
     */
	public AdVseApi getAdService()
	{
		// There is no Application Manager behind this mode, so callers must null-check before
		// using the result.
		return null;
	}

	/**
	 * App-workload interface to remove all bindings; does nothing here.
	 *
	 * @exception VsRepositoryException
	 */
	public void appWorkloadRemove(String wkldId, String workloadName) throws VsRepositoryException
	{
	}

	/**
	 * App-workload parking interface to "park" an application; does nothing here.
	 *
	 * @exception VsRepositoryException
	 */
	public void appWorkloadPark(String wkldId, String workloadName) throws VsRepositoryException
	{		
	}
	
	/**
	 * Get the applications deployed on the host.
	 * @param hostname
	 * @return null
	 * @throws VsRepositoryException
	 */
	public Collection<AdApplication> hostGetApps(String hostname) throws VsRepositoryException
	{
		// Null, not an empty collection, so callers that iterate over the result must check for
		// null first.
		return null;
	}

	/**
	 * Add an application to a workload.
	 * @param wkldId
	 * @param workloadName
	 * @param hostnames
	 * @param procmap
	 * @param appIds
	 * @param ignoreAppVers
	 * @throws VsRepositoryException
	 */
	public void appWorkloadAdd(String wkldId, String workloadName, String hostnames[],
			String procmap, String appIds[], boolean ignoreAppVers)
			throws VsRepositoryException 
	{

	}

	/**
	 * Set the application array in the workload.
	 * @param wkld
	 * @param workloadName
	 * @param appIds
	 * @throws VsRepositoryException
	 */
	public void workloadSetApps(String wkld, String workloadName, String appIds[], boolean ignoreAppVers,boolean immutable)
			throws VsRepositoryException 
	{
		
	}

	/**
	 * Get the applications in a workload.
	 * @param wkld
	 * @param workloadName
	 * @return null
	 */
	public String[] workloadGetAppIds(String wkld, String workloadName) throws VsRepositoryException 
	{
		// Null for every workload, not an empty array.
		return null;
	}
	 /**
     * Get the applicationIds in a workload.
     *
     * @param wkld
     * @param workloadName
     * @param bind_host
     *
     * @return null
     */
    public String[] workloadGetAppIds(String wkld, String workloadName, String bind_host) throws VsRepositoryException
    {
    	// The host argument is ignored as well, and the result is always null.
    	return null;
    }

	 /**
     * Get the applications in a workload.
     *
     * @param wkld
     * @param workloadName
     *
     * @return null
     */
    public Collection<AdApplication> workloadGetApps(String wkld, String workloadName) throws VsRepositoryException
    {
    	// Null for every workload, the same as hostGetApps.
    	return null;
    }


	/**
	 * Check whether the ignore version tag is set in the workload.
	 * @param wkldid
	 * @param workloadName
	 * @return false
	 * @throws VsRepositoryException
	 */
	public boolean workloadGetAppIgnoreVersion(String wkldid, String workloadName)
			throws VsRepositoryException 
	{
		// The ignore-version flag is reported as unset for every workload.
		return false;
	}

	/**
	 * Map workload.
	 * @param wkldid
	 * @param workloadName
	 * @param hostname
	 * @return null
	 * @throws VsRepositoryException
	 */
	public String[] workloadMap(String wkldid, String workloadName, String hostname)throws VsRepositoryException 
	{
		return null;
	}
	/**
	 * All arguments are ignored, including the eager mode, and the result is always null.
	 */
	public String[] appMap(String appid, String hostname, int eager)			throws VsRepositoryException 
	{
		return null;
	} 
	
	/**
	 * @return null
	 * @throws VsRepositoryException
	 */
	public String[] getWorkloads() throws VsRepositoryException
	{
		// Null, not an empty array, since no workloads are known in this mode.
		return null;
	}

	/**
	 * @param wkldId
	 * @param workloadName
	 * @param hosts
	 * @throws VsRepositoryException 
	 */
	public void workloadSetHosts(String wkldId, String workloadName, String[] hosts)
	throws VsRepositoryException
	{
		
	}

	/**
	 * @param wkldid
	 * @param workloadName
	 * @throws VsRepositoryException
	 */
	public void workloadStart(String wkldid,String workloadName) throws VsRepositoryException
	{
		
	}

	/**
	 * No locking in this mode.
	 */
	public void writeLock()
	{
		
	}
	
	/**
	 * No locking in this mode.
	 */
	public void writeUnlock()
	{
		
	}	

	/**
	 * Access checker on the datamanager state; never locked in this mode.
	 */
	public boolean isWriteLockedByCurrentThread()
	{
		// Stays false even right after writeLock, because locking here is a no-op. Code that
		// checks it holds the lock will always see false.
		return false;
	}
}

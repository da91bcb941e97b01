package com.hp.vse.datamgr.containermgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.amgr.core.api.AdVseApi;
import com.hp.vse.exception.VsRepositoryException;

import java.util.Collection;

/**
 * Declare the vse api interface here.
 *
 */

public interface VsAdVseApi
{
	/**
	 * @return TRUE if the AdVseApi is up
	 */
	boolean isUp();

	/**
	 * Get the AdVseApi
	 * @return the AdVseApi instance
	 */
	AdVseApi getAdService();
	
	/**
     * App-workload interface to remove all bindings.
     * 
     * @param wkldId The workload ID.
     * @param workloadName The workload name.
     * 
     * @exception VsRepositoryException 
     */
    public abstract void appWorkloadRemove(String wkldId, String workloadName) throws VsRepositoryException;

    /**
     * App-workload parking interface to "park" an application.
     * 
     * @exception VsRepositoryException 
     */
    public abstract void appWorkloadPark(String wkldId, String workloadName) throws VsRepositoryException;

    /**
     * Get the list of applications for a host.
     *
     * @param hostname Hostname
     *
     * @return the applications on the host
     *
     * @throws VsRepositoryException
     */
    public abstract Collection<AdApplication> hostGetApps(String hostname) throws VsRepositoryException;
   
    /**
     * Implementations differ per management application. The Cleansweep one does nothing for every
     * setter and returns null or false from every getter. Callers must therefore not rely on a
     * workload changing or on a non-null result.
     */
    public abstract void appWorkloadAdd (String wkldid, String workloadName, String hostnames[], String procmap, String appid[], boolean ignoreAppVersion)throws VsRepositoryException;
            
    /**
     * Sets the application array of the workload. The Cleansweep implementation ignores all five
     * arguments.
     */
    public abstract void workloadSetApps(String wkldid, String workloadName, String appid[], boolean ignoreAppVersion, boolean immutable)throws VsRepositoryException;
    
    /**
     * Get the application IDs of a workload.
     */
    public abstract String[] workloadGetAppIds(String wkldid, String workloadName) throws VsRepositoryException;

    /**
     * Get the application IDs of a workload on the given host.
     */
    public abstract String[] workloadGetAppIds(String wkldid, String workloadName, String host) throws VsRepositoryException;
    
    /** 
     * Get the applications of a workload.
     *
     */
    public abstract Collection<AdApplication> workloadGetApps(String wkldid, String workloadName) throws VsRepositoryException;
    
    /**
     * Reports whether the ignore-version flag is set in the workload. The Cleansweep
     * implementation always returns false.
     */
    public abstract boolean workloadGetAppIgnoreVersion(String wkldid, String workloadName) throws VsRepositoryException;
    
    /**
     * Map a workload to the specified host.
     *
     * @param wkld The workload ID.
     * @param workloadName The workload name.
     * @param Hostname Hostname to map the workload on.
     *
     * @exception VsRepositoryException
     */
	public abstract String[] workloadMap(String wkld, String workloadName, String Hostname)throws VsRepositoryException;
	

	/**
	 * Use this interface to map an application.
	 *
	 * @param app The application to map.
	 * @param host map the application on this host.
	 * @param eager map mode.
	 * @return String[] mapping result
	 */
	public abstract  String[] appMap(String app, String host, int eager)throws VsRepositoryException;
	/**
	 * @return the workloads
	 */
	public String[] getWorkloads()throws VsRepositoryException;
	/**
	 * @param wkldid
	 * @param workloadName
	 * @param hosts
	 * @throws VsRepositoryException
	 */
	public void workloadSetHosts(String wkldid, String workloadName, String hosts[])throws VsRepositoryException;
	
	/**
	 * @param wkldid
	 * @param workloadName
	 * @throws VsRepositoryException
	 */
	public void workloadStart(String wkldid, String workloadName)throws VsRepositoryException;

	/**
	 * Get a write lock on the integration layer.
	 */
	void writeLock();
	
	/**
	 * Release the write lock on the integration layer.
	 */
	void writeUnlock();	

	/**
	 * Access checker on the datamanager state.
	 */
	public boolean isWriteLockedByCurrentThread();
}

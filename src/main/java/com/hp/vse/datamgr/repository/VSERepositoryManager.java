package com.hp.vse.datamgr.repository;

import java.util.Date;

/**
 * Access to the workload repository. Store and delete take the acting system user. Lookups by
 * workload ID report repository failures as VSERepositoryException. findWorkloadByID returns null
 * when no workload has that ID. getLastUpdateTime returns null when the table has no rows. Storing
 * a single workload returns its ID, while storing an array returns nothing; both notify registered
 * listeners. The handle from addWorkloadChangeListener is the value to pass to isRegistered.
 * queueAction only queues the runnable, which runs asynchronously later.
 */
public interface VSERepositoryManager {
    /**
     * @return the database URL
     * @throws VSERepositoryException
     */
    String getDBURL() throws VSERepositoryException;

    /**
     * @return the database user name
     * @throws VSERepositoryException
     */
    String getDBUsername() throws VSERepositoryException;

    /**
     * @return the database password
     * @throws VSERepositoryException
     */
    String getDBPassword() throws VSERepositoryException;

    /**
     * @return the database driver
     * @throws VSERepositoryException
     */
    String getDBDriver() throws VSERepositoryException;

    /**
     * This method returns the last time the workloads table was updated.
     * @throws VSERepositoryException if a database exception occurs while checking the
     *             time.
     * @return the last time the workload table was updated, or null if the table has no
     *         rows.
     */
    public Date getLastUpdateTime() throws VSERepositoryException;

    /**
     * Stores workload in repository, returns pcoid of workload. Also notifies any added
     * listener.
     */
    public long storeWorkload(VSEWorkload workload, String sysUser) throws VSERepositoryException;

    /**
     * Stores workloads in repository. Also notifies any added listener.
     */
    public void storeWorkload(VSEWorkload[] workloads, String sysUser) throws VSERepositoryException;

    /**
     * Uses the same sysUser convention as storeWorkload.
     */
    public void deleteWorkload(VSEWorkload workload, String sysUser) throws VSERepositoryException;

    /**
     * Declares no exception, unlike the other repository calls.
     */
    public String[] getValidationWarnings();

    /**
     * Returns true if workload is successfully deployed in GWLM
     */
    public boolean isWorkloadDeployed(long workloadID) throws VSERepositoryException;

    /**
     * Returns list of SRD IDs to which workload is assigned
     */
    public String[] findSRDIDForWkld(long workloadID) throws VSERepositoryException;

    /**
     * Returns the SRD state for the workload
     */
    public String[] findSRDStateForWkld(long workloadID) throws VSERepositoryException;

    /**
     * @return the Compartment Type as assigned in GWLM
     */
    public String findCompTypeForWkld(long workloadID) throws VSERepositoryException;

    /**
     * @return the Compartment NativeID as assigned in GWLM
     */
    public String findCompNativeIDForWkld(long workloadID) throws VSERepositoryException;

    /**
     * @return the hostname as assigned in GWLM
     */
    public String findHostnameForWkld(long workloadID) throws VSERepositoryException;

    /**
     * Returns policies associated with workload
     */
    public VSEPolicy[] findPoliciesForWkld(long workloadID) throws VSERepositoryException;

    /**
     * Finds workload by object id
     *
     * @return workload found, else null
     */
    public VSEWorkload findWorkloadByID(long id) throws VSERepositoryException;

    /**
     * Finds workloads by hostname
     *
     * @return array of workloads
     */
    public VSEWorkload[] findWorkloadByHost(String hostname) throws VSERepositoryException;

    /**
     * Finds all workloads
     *
     * @return array of all workloads
     */
    public VSEWorkload[] findAllWorkloads() throws VSERepositoryException;

    /**
     * Returns array of SRD for managed hostnames
     */
    public VSEResourceDomain[] findSRDsForHost(String[] hostnames) throws VSERepositoryException;

    /**
     * Adds listener to collection of listeners that will get notified when a workload
     * changes.
     *
     * @return a handle for the registered listener
     */
    public Object addWorkloadChangeListener(VSEWorkloadChangeListener o) throws VSERepositoryException;

    /**
     * Returns true if handle is registered
     */
    public boolean isRegistered(Object handle) throws VSERepositoryException;

    /**
     * Queues an action to be run asynchronously.
     *
     * @param r The runnable action to be run.
     */
    public void queueAction(Runnable r);

}

/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the interface through which
 * VSE reads the applications discovered on hosts and keeps Application Discovery's workloads
 * (groups of applications bound to hosts) in step with its own workloads.
 */
package com.hp.amgr.core.api;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Application Discovery as VSE sees it. Every call may fail with a {@link RemoteException} when
 * the service cannot be reached; the calls that change workloads may fail with an
 * {@link SQLException} when Application Discovery cannot store the change.
 */
public interface AdVseApi {

    /**
     * Lists the applications discovered on a host.
     *
     * @param host the host name
     * @return the applications, each with the ID of the workload it is bound to, if any
     */
    AdApplication[] hostGetApps(String host)
        throws AdUnknownHostException, AdNodataException, RemoteException;

    /**
     * Lists the applications of one type discovered on a host.
     *
     * @param host the host name
     * @param type the application type
     * @return the applications
     */
    AdApplication[] hostGetApps(String host, int type)
        throws AdUnknownHostException, AdNodataException, AdBadAppTypeException, RemoteException;

    /**
     * Defines a new workload.
     *
     * @param wlId the workload ID
     * @param name the workload name
     * @param procmap the workload's process-map script
     */
    void workloadDefine(String wlId, String name, String procmap)
        throws AdDupWorkloadException, AdBadProcmapException, RemoteException, SQLException;

    /**
     * Deletes a workload.
     *
     * @param wlId the workload ID
     */
    void workloadDelete(String wlId)
        throws AdUnknownWorkloadException, RemoteException, SQLException;

    /**
     * Tells whether a workload is started.
     *
     * @param wlId the workload ID
     * @return true when the workload is started
     */
    boolean workloadIsStarted(String wlId)
        throws AdUnknownWorkloadException, RemoteException;

    /**
     * Starts a workload.
     *
     * @param wlId the workload ID
     */
    void workloadStart(String wlId)
        throws AdUnknownWorkloadException, RemoteException, SQLException;

    /**
     * Stops a workload.
     *
     * @param wlId the workload ID
     */
    void workloadStop(String wlId)
        throws AdUnknownWorkloadException, RemoteException, SQLException;

    /**
     * Returns the mapping flags of a workload (1: ignore application versions, 2: several hosts).
     *
     * @param wlId the workload ID
     * @return the mapping flags
     */
    int workloadGetMapping(String wlId)
        throws AdUnknownWorkloadException, RemoteException;

    /**
     * Returns the hosts of a workload.
     *
     * @param wlId the workload ID
     * @return the host names
     */
    String[] workloadGetHosts(String wlId)
        throws AdUnknownWorkloadException, RemoteException;

    /**
     * Sets the hosts of a workload.
     *
     * @param wlId the workload ID
     * @param hosts the host names
     */
    void workloadSetHosts(String wlId, String[] hosts)
        throws AdUnknownWorkloadException, AdUnknownHostException, AdNodataException,
        RemoteException, SQLException;

    /**
     * Sets the single host of a workload.
     *
     * @param wlId the workload ID
     * @param host the host name
     */
    void workloadSetHost(String wlId, String host)
        throws AdUnknownWorkloadException, AdUnknownHostException, AdNodataException,
        RemoteException, SQLException;

    /**
     * Lists the applications of a workload.
     *
     * @param wlId the workload ID
     * @return the applications
     */
    AdApplication[] workloadGetApps(String wlId)
        throws AdUnknownWorkloadException, RemoteException;

    /**
     * Lists the applications of a workload as found on one of its hosts.
     *
     * @param wlId the workload ID
     * @param hostname the host name
     * @return the applications
     */
    AdApplication[] workloadGetApps(String wlId, String hostname)
        throws AdUnknownWorkloadException, AdUnknownHostException, RemoteException;

    /**
     * Sets the applications of a workload.
     *
     * @param wlId the workload ID
     * @param appIds the application IDs
     */
    void workloadSetApps(String wlId, String[] appIds)
        throws AdUnknownWorkloadException, AdUnknownAppException, RemoteException, SQLException;

    /**
     * Sets the applications and the mapping flags of a workload.
     *
     * @param wlId the workload ID
     * @param appIds the application IDs
     * @param mapping the mapping flags
     */
    void workloadSetApps(String wlId, String[] appIds, int mapping)
        throws AdUnknownWorkloadException, AdUnknownAppException, AdBadMappingException,
        RemoteException, SQLException;

    /**
     * Adds an application to a workload.
     *
     * @param wlId the workload ID
     * @param appId the application ID
     */
    void workloadSetApp(String wlId, String appId)
        throws AdUnknownWorkloadException, AdUnknownAppException, RemoteException, SQLException;

    /**
     * Adds an application to a workload and sets the mapping flags.
     *
     * @param wlId the workload ID
     * @param appId the application ID
     * @param mapping the mapping flags
     */
    void workloadSetApp(String wlId, String appId, int mapping)
        throws AdUnknownWorkloadException, AdUnknownAppException, AdBadMappingException,
        RemoteException, SQLException;

    /**
     * Returns an application.
     *
     * @param appId the application ID
     * @return the application
     */
    AdApplication appGetInfo(String appId)
        throws AdUnknownAppException, RemoteException;

    /**
     * Finds the applications on the given hosts that match an application.
     *
     * @param appId the application ID
     * @param hosts the host names
     * @param mapping the mapping flags (1: ignore the version)
     * @return the matching applications
     */
    AdApplication[] appMap(String appId, String[] hosts, int mapping)
        throws AdUnknownAppException, AdUnknownHostException, AdNodataException, RemoteException;

    /**
     * Finds the applications on the given hosts that match the applications of a workload.
     *
     * @param wlId the workload ID
     * @param hosts the host names
     * @param mapping the mapping flags (1: ignore the version)
     * @return the matching applications
     */
    AdApplication[] workloadMap(String wlId, String[] hosts, int mapping)
        throws AdUnknownWorkloadException, AdUnknownHostException, AdNodataException,
        RemoteException;

    /**
     * Returns the process-map interval of a host.
     *
     * @param hostname the host name
     * @return the interval in seconds, 0 when none is set
     */
    int getProcmapInterval(String hostname)
        throws AdUnknownHostException, RemoteException;

    /**
     * Sets the process-map interval of a host.
     *
     * @param hostname the host name
     * @param interval the interval in seconds
     */
    void setProcmapInterval(String hostname, int interval)
        throws AdUnknownHostException, AdBadIntervalException, RemoteException, SQLException;

    /**
     * Returns the version of Application Discovery.
     *
     * @return the version
     */
    String getAdVersion() throws RemoteException;

    /**
     * Lists the IDs of the defined workloads.
     *
     * @return the workload IDs
     */
    String[] getWorkloads() throws RemoteException;

    /**
     * Lists the hosts Application Discovery knows.
     *
     * @return the host names
     */
    String[] getHosts() throws RemoteException;
}

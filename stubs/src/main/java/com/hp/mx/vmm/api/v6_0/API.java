/*
 * Stand-in for HP Integrity VM Manager's remote API, version 6.0 (com.hp.mx.vmm.api.v6_0.API):
 * the calls VSE makes to log in and to read VM hosts, guests and their performance data. The
 * stand-in's implementation (APIImpl) serves them from <vse.stub.data>/vmm/.
 */
package com.hp.mx.vmm.api.v6_0;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * Integrity VM Manager's API. Every call but the logins takes the token of a logged-in session.
 * Hosts are named by their name or one of their addresses; guests by their VM ID,
 * "sim://&lt;SIM name&gt;" or "bios://&lt;BIOS serial number or UUID&gt;".
 */
public interface API extends Remote {

    /**
     * Logs in with a VM Manager user and password.
     *
     * @param user the user name
     * @param password the password
     * @return the session token
     */
    String login(String user, String password) throws RemoteException, APIException;

    /**
     * Logs in with the token of a SIM session; the SIM token is then the session token.
     *
     * @param user the SIM user name
     * @param simToken the SIM session token
     * @param application the name of the calling application
     */
    void loginWithToken(String user, String simToken, String application)
        throws RemoteException, APIException;

    /**
     * Ends a session.
     *
     * @param token the session token
     */
    void logout(String token) throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param host the host name or address
     * @return the host's processors, memory and settings
     */
    HostSummary getHostSummary(String token, String host) throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param host the host name or address
     * @return the host's HA and DRS capabilities
     */
    HostCapabilities getCapabilitiesOnHost(String token, String host)
        throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param host the host name or address
     * @return the host's details
     */
    VMHost getVmHostDetails(String token, String host) throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param host the host name or address
     * @return 1 when hyper-threading is on, 0 when it is off
     */
    int getHyperThreadInfo(String token, String host) throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param vm the guest's VM ID, sim:// or bios:// name
     * @return the guest's summary
     */
    VmSummary getVmSummary(String token, String vm) throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param host the host name or address
     * @return the host's latest performance sample, or null when there is none
     */
    PerfData getCurrentHostPerfData(String token, String host) throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param vm the guest's VM ID, sim:// or bios:// name
     * @return the guest's latest performance sample, or null when there is none
     */
    PerfData getCurrentVmPerfData(String token, String vm) throws RemoteException, APIException;

    /**
     * Returns the performance samples of a host or guest taken between two times.
     *
     * @param token the session token
     * @param id the host or guest
     * @param start the first time
     * @param end the last time
     * @param intervalType null for the samples as taken, or "Minute", "5 Minute", "15 Minute",
     *            "30 Minute" or "hour" for the averages over intervals of that width
     * @return the samples, oldest first
     */
    PerfData[] getPerfData(String token, String id, Calendar start, Calendar end, String intervalType)
        throws RemoteException, APIException;

    /**
     * @param token the session token
     * @param id the host or guest
     * @return the time ranges over which performance data is held (none when there is no data)
     */
    PerfDataRange[] getPerfDataRanges(String token, String id) throws RemoteException, APIException;

    /**
     * Sets the interval at which a host's or guest's performance data is collected.
     *
     * @param token the session token
     * @param id the host or guest
     * @param intervalType "Minute", "5 Minute", "15 Minute", "30 Minute", "hour", or null for none
     */
    void setPerfDataCollectionInterval(String token, String id, String intervalType)
        throws RemoteException, APIException;
}

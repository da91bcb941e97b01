package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.API;
import com.hp.mx.vmm.api.v6_0.APIException;
import com.hp.mx.vmm.api.v6_0.PerfData;
import com.hp.mx.vmm.api.v6_0.PerfDataRange;
import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmGetPerfDataException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.exception.VsVmmNullSerialException;
import com.hp.vse.util.log.VsLog;

import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * The base of the VM hosts and guests read from Integrity VM Manager: holds the VM Manager API
 * and the session token, and reads performance data and collection intervals. Hosts are named
 * by their name or address, guests by their VM Manager server ID.
 */
public abstract class VsVmmObjectBase {

    private static final VsLog LOG = VsLog.getInstance(VsVmmObjectBase.class);

    /** The VM Manager session token. */
    protected final String myToken;

    /** The VM Manager API. */
    protected final API myVmmAPI;

    /**
     * Constructor
     * 
     * @param token the VM Manager session token
     * @param vmmAPI the VM Manager API
     */
    protected VsVmmObjectBase(String token, API vmmAPI) {
        myToken = token;
        myVmmAPI = vmmAPI;
    }

    /**
     * Returns the time ranges over which VM Manager holds performance data of a host or guest.
     * 
     * @param serverId the host or guest
     * @return the ranges; none when there is no data
     */
    protected VsVmmPerfInterval[] getAvailableIntervals(String serverId)
        throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
        try {
            PerfDataRange[] ranges = myVmmAPI.getPerfDataRanges(myToken, serverId);
            VsVmmPerfInterval[] intervals = new VsVmmPerfInterval[ranges == null ? 0 : ranges.length];
            for (int i = 0; i < intervals.length; i++) {
                intervals[i] = new VsVmmPerfInterval(ranges[i]);
            }
            return intervals;
        }
        catch (RemoteException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmCommunicationFailedException(e);
        }
        catch (APIException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmApiFailedException(serverId, e);
        }
    }

    /**
     * Returns the latest performance sample of a host.
     * 
     * @param hostId the host name or address
     * @return the sample, or null when VM Manager has none
     */
    protected VsVmmPerfData getCurrentHostPerformance(String hostId)
        throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException {
        try {
            return toPerfData(myVmmAPI.getCurrentHostPerfData(myToken, hostId));
        }
        catch (RemoteException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmCommunicationFailedException(e);
        }
        catch (APIException e) {
            LOG.error(e.getLocalizedMessage());
            throw getPerfDataFailed(e);
        }
    }

    /**
     * Returns the latest performance sample of a guest.
     * 
     * @param vmId the guest's server ID
     * @return the sample, or null when VM Manager has none
     * @throws VsVmmNullSerialException when there is no server ID to ask for
     */
    protected VsVmmPerfData getCurrentVmPerformance(String vmId)
        throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException, VsVmmNullSerialException {
        if (vmId == null || vmId.isEmpty()) {
            throw new VsVmmNullSerialException();
        }
        try {
            return toPerfData(myVmmAPI.getCurrentVmPerfData(myToken, vmId));
        }
        catch (RemoteException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmCommunicationFailedException(e);
        }
        catch (APIException e) {
            LOG.error(e.getLocalizedMessage());
            throw getPerfDataFailed(e);
        }
    }

    /**
     * Returns the performance samples of a host or guest taken between two times, as collected.
     * 
     * @param serverId the host or guest
     * @param start the first time
     * @param end the last time
     * @return the samples, oldest first
     * @throws VsVmmNoPerfDataException when there is no sample in that time
     */
    protected VsVmmPerfData[] getHistoricalPerformanceData(String serverId, Calendar start, Calendar end)
        throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException, VsVmmNoPerfDataException {
        return getHistoricalPerformanceData(serverId, start, end, null);
    }

    /**
     * Returns the performance data of a host or guest between two times, averaged over
     * intervals of the given width.
     * 
     * @param serverId the host or guest
     * @param start the first time
     * @param end the last time
     * @param interval the interval width as VM Manager names it ("Minute", "5 Minute",
     *            "15 Minute", "30 Minute", "hour"), or null for the samples as collected
     * @return the samples, oldest first
     * @throws VsVmmNoPerfDataException when there is no sample in that time
     */
    protected VsVmmPerfData[] getHistoricalPerformanceData(String serverId, Calendar start, Calendar end,
        String interval) throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException,
        VsVmmNoPerfDataException {
        PerfData[] samples;
        try {
            samples = myVmmAPI.getPerfData(myToken, serverId, start, end, interval);
        }
        catch (RemoteException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmCommunicationFailedException(e);
        }
        catch (APIException e) {
            LOG.error(e.getLocalizedMessage());
            throw getPerfDataFailed(e);
        }
        if (samples == null || samples.length == 0) {
            throw new VsVmmNoPerfDataException(serverId, "VMM_NO_HISTORICAL_UTIL_DATA",
                new Throwable(start.getTime() + " - " + end.getTime()));
        }
        VsVmmPerfData[] result = new VsVmmPerfData[samples.length];
        for (int i = 0; i < samples.length; i++) {
            result[i] = new VsVmmPerfData(samples[i]);
        }
        return result;
    }

    /**
     * Sets the interval at which VM Manager collects the performance data of a host or guest.
     * 
     * @param serverId the host or guest
     * @param interval the interval; NONE stops the collection
     */
    protected void setCollectionInterval(String serverId, VsVmmUtilities.SAMPLEINTERVAL interval)
        throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
        if (interval == null || interval == VsVmmUtilities.SAMPLEINTERVAL.UNSUPPORTED) {
            throw new VsVmmApiFailedException(serverId,
                new IllegalArgumentException("Unsupported collection interval: " + interval));
        }
        try {
            myVmmAPI.setPerfDataCollectionInterval(myToken, serverId,
                VsVmmUtilities.sampleIntervalEnumToString(interval));
        }
        catch (RemoteException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmCommunicationFailedException(e);
        }
        catch (APIException e) {
            LOG.error(e.getLocalizedMessage());
            throw new VsVmmApiFailedException(serverId, e);
        }
    }

    private static VsVmmPerfData toPerfData(PerfData data) {
        return data == null ? null : new VsVmmPerfData(data);
    }

    private static VsVmmGetPerfDataException getPerfDataFailed(APIException cause) {
        VsVmmGetPerfDataException e = new VsVmmGetPerfDataException();
        e.initCause(cause);
        return e;
    }
}

/*
 * Wraps one physical host, named by the address string passed in, behind VsVmmHostInterface,
 * reading CPU, memory and collection settings from a host summary fetched once at construction.
 * That summary comes either straight from the VMM API or, when the cache flag is set, from the
 * shared host cache, so it may be as old as that cache's age limit. Capabilities and host details
 * are fetched lazily on first use and then reused for the object's lifetime, while performance
 * data, intervals and hyperthreading are queried on every call. A RemoteException becomes a
 * communication failure, and an APIException becomes a not-found or API-failed exception.
 */
package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.API;
import com.hp.mx.vmm.api.v6_0.APIException;
import com.hp.mx.vmm.api.v6_0.HostCapabilities;
import com.hp.mx.vmm.api.v6_0.HostSummary;
import com.hp.mx.vmm.api.v6_0.VMHost;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.exception.VsVmmAgentCommunicationException;
import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmGetPerfDataException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.exception.VsVmmObjectNotFoundException;
import com.hp.vse.exception.VsVmmObjectNotLicensedException;
import com.hp.vse.util.VsDrsAutomationMode_t;
import com.hp.vse.util.VsFeatureEnabled_t;
import com.hp.vse.util.VsHyperThread_t;
import com.hp.vse.util.log.VsLog;

import java.rmi.RemoteException;
import java.util.Calendar;

/**
 * The interface to a physical host
 */
public class VsVmmHost extends VsVmmObjectBase implements VsVmmHostInterface {
	/**
	 * Compared case-insensitively in getDRSAutomationMode; any other mode string maps to UNKNOWN.
	 */
	private static final String DRS_AUTO_MODE_MANUAL = "Manual";
	private static final String DRS_AUTO_MODE_PARTIAL_AUTO = "PartiallyAutomated";
	private static final String DRS_AUTO_MODE_FULL_AUTO = "FullyAutomated";
	private static final VsLog LOG = VsLog.getInstance(VsVmmHost.class);
	/**
	 * Used as the object id for every VMM call on this host, including performance and interval
	 * queries, and as the host cache key.
	 */
	private String myVmHostIpAddress = null;
	/**
	 * Set once in the constructor and never refreshed, so the getters below report values from
	 * construction time.
	 */
	private HostSummary myHost = null;
	/**
	 * When true, the summary is read through VsGlobalObjFactory's host cache instead of a direct
	 * API call.
	 */
	private boolean useHostCache;
	/**
	 * Null means not fetched yet; a failed or null fetch leaves it null, so the next call tries
	 * again.
	 */
	private HostCapabilities myHostCapabilities = null;
	/**
	 * Same lazy rule as the capabilities field, filled by getVMHostDetails.
	 */
	private VMHost myVMHost = null;

	public VsVmmHost(String token, API vmmAPI, String vmHostIpAddress) throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException,
			VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException {
		// Defaults to calling the API directly, without the shared cache.
		this(token, vmmAPI, vmHostIpAddress, false);
	}

	/**
	 * Constructor
	 */
	public VsVmmHost(String token, API vmmAPI, String vmHostIpAddress, boolean useHostCache)
			throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException {
		super(token, vmmAPI);
		myVmHostIpAddress = vmHostIpAddress;
		// Must be assigned before getVmHost runs, because getVmHost reads this flag to choose the
		// cache or the API.
		this.useHostCache = useHostCache;
		myHost = getVmHost(myVmHostIpAddress);
	}

	/**
	 * Returns the physical CPU speed of cores in MHz
	 */
	@Override
	public int getHostCPUSpeed() {
		return myHost.getCpuMHz();
	}

	/**
	 * Returns the number of CPUs allocated to this physical host
	 */
	@Override
	public int getHostCPUsAllocated() {
		return myHost.getNumberOfCPUs();
	}

	/**
	 * Returns the date range over which historical performance data is
	 * available for this physical host
	 */
	public VsVmmPerfInterval[] getHostHistoricalRangeAvailable() throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
		return getAvailableIntervals(myVmHostIpAddress);
	}

	/**
	 * Returns the number of bytes of memory allocated to this physical host
	 */
	@Override
	public long getHostMemoryAllocated() {
		return myHost.getPhysicalMemoryByte();
	}

	/**
	 * Returns the performance data for the physical host for the specified
	 * date range
	 */
	public VsVmmPerfData[] getHostPerformanceData(Calendar start, Calendar end) throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException,
			VsVmmNoPerfDataException {
		return getHistoricalPerformanceData(myVmHostIpAddress, start, end);
	}
	
	/**
	 * Passes the caller's interval through, where the two-argument form leaves the choice to the
	 * base class.
	 */
	public VsVmmPerfData[] getHostPerformanceData(Calendar start, Calendar end, String interval) throws VsVmmCommunicationFailedException,
	VsVmmGetPerfDataException, VsVmmNoPerfDataException {
		return getHistoricalPerformanceData(myVmHostIpAddress, start, end, interval);
	}
	
	/**
	 * Returns the interval at which information regarding the physical host is
	 * retrieved from the containing host
	 */
	@Override
	public VsVmmUtilities.SAMPLEINTERVAL getCollectionInterval() {
		// The settings string is turned into the SAMPLEINTERVAL enum by VsVmmUtilities.
		String sampleInterval = myHost.getUserSettings().getPerfDataCollectionIntervalType();
		return VsVmmUtilities.sampleIntervalStringToEnum(sampleInterval);
	}

	/**
	 * Allows one to set the interval at which information regarding the
	 * physical host is retrieved from the containing host
	 * 
	 * @param interval
	 *            The interval at which performance data is collected
	 */
	@Override
	public void setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL interval) throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
		// Calls the base-class two-argument form with this host's address as the object id.
		super.setCollectionInterval(myVmHostIpAddress, interval);
	}

	/**
	 * Returns, as an enum, whether hyperthreading is enabled for this physical
	 * host
	 */
	@Override
	public VsHyperThread_t getHyperthreadingEnabled() throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
		try {
			int hyperthreading = myVmmAPI.getHyperThreadInfo(myToken, myVmHostIpAddress);
			// Only a result of exactly 1 maps to FULL; 0, 2 or -1 all map to NONE.
			if (hyperthreading == 1) {
				return VsHyperThread_t.FULL;
			} else {
				return VsHyperThread_t.NONE;
			}
		}
		catch (RemoteException e) {
			LOG.error(e.getLocalizedMessage());
			throw new VsVmmCommunicationFailedException(e);
		}
		catch (APIException e) {
			LOG.error(e.getLocalizedMessage());
			throw new VsVmmApiFailedException(myVmHostIpAddress, e);
		}
	}

	/**
	 * -"Get host highlevel" call to VMM
	 * 
	 * @returns the result from the VMM
	 */
	protected HostCapabilities getHostCapabilities() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException {
		// Only the first successful call reaches the VMM; later calls return the stored
		// capabilities.
		if (myHostCapabilities == null) {
			try {
				myHostCapabilities = myVmmAPI.getCapabilitiesOnHost(myToken, myVmHostIpAddress);

				// A null reply is treated like an unknown host, and the field stays null for a
				// retry.
				if (myHostCapabilities == null) {
					throw new VsVmmObjectNotFoundException(myVmHostIpAddress);
				}
			}
			catch (RemoteException e) {
				LOG.error(e.getLocalizedMessage());
				throw new VsVmmCommunicationFailedException(e);
			}
			catch (APIException e) {
				LOG.error(e.getLocalizedMessage());
				throw new VsVmmObjectNotFoundException(myVmHostIpAddress, e);
			}
		}
		return myHostCapabilities;
	}

	/**
	 * -"Get Host details" call to VMM
	 *
	 * @returns the result from the VMM
	 */
	protected VMHost getVMHostDetails() throws VsVmmObjectNotFoundException, VsVmmCommunicationFailedException {
		// Same fetch-once pattern as getHostCapabilities, with its own field and remote call.
		if (myVMHost == null) {
			try {
				myVMHost = myVmmAPI.getVmHostDetails(myToken, myVmHostIpAddress);
				if (myVMHost == null) {
					throw new VsVmmObjectNotFoundException(myVmHostIpAddress);
				}
			}
			catch (RemoteException e) {
				LOG.error(e.getLocalizedMessage());
				throw new VsVmmCommunicationFailedException(e);
			}
			catch (APIException e) {
				LOG.error(e.getLocalizedMessage());
				throw new VsVmmObjectNotFoundException(myVmHostIpAddress, e);
			}
		}
		return myVMHost;
	}

	/**
	 * @see com.hp.vse.vmm.VsVmmHostInterface#getClusterName()
	 */
	@Override
	public String getClusterName() throws VsVmmObjectNotFoundException, VsVmmCommunicationFailedException {
		String clusterName = null;

		// Uses the lazily stored details, so repeated calls make at most one successful remote
		// call.
		VMHost vmHost = getVMHostDetails();
		clusterName = vmHost.getClusterName();

		return clusterName;

	}

	/**
	 * @see com.hp.vse.vmm.VsVmmHostInterface#getHAEnabled()
	 */
	@Override
	public VsFeatureEnabled_t getHAEnabled() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException {
		HostCapabilities capabilities = getHostCapabilities();
		int haEnabled = capabilities.getHAEnabled();
		// Maps 0 to DISABLED and 1 to ENABLED; any other code, for example 2, maps to UNKNOWN.
		if (haEnabled == 0) {
			return VsFeatureEnabled_t.DISABLED;
		} else if (haEnabled == 1) {
			return VsFeatureEnabled_t.ENABLED;
		} else {
			return VsFeatureEnabled_t.UNKNOWN;
		}
	}

	/**
	 * @see com.hp.vse.vmm.VsVmmHostInterface#getDRSEnabled()
	 */
	@Override
	public VsFeatureEnabled_t getDRSEnabled() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException {
		HostCapabilities capabilities = getHostCapabilities();
		int drsEnabled = capabilities.getDRSEnabled();
		// Same three-way mapping as HA: 0 disabled, 1 enabled, anything else unknown.
		if (drsEnabled == 0) {
			return VsFeatureEnabled_t.DISABLED;
		} else if (drsEnabled == 1) {
			return VsFeatureEnabled_t.ENABLED;
		} else {
			return VsFeatureEnabled_t.UNKNOWN;
		}
	}

	/**
	 * @see com.hp.vse.vmm.VsVmmHostInterface#getDRSAutomationMode()
	 */
	@Override
	public VsDrsAutomationMode_t getDRSAutomationMode() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException {
		HostCapabilities capabilities = getHostCapabilities();
		String drsAutomationMode = capabilities.getDRSAutomationMode();
		// Case is ignored, so a reply of "fullyautomated" still yields FULLY_AUTOMATED.
		if (drsAutomationMode.equalsIgnoreCase(DRS_AUTO_MODE_MANUAL)) {
			return VsDrsAutomationMode_t.MANUAL;
		} else if (drsAutomationMode.equalsIgnoreCase(DRS_AUTO_MODE_PARTIAL_AUTO)) {
			return VsDrsAutomationMode_t.PARTIALLY_AUTOMATED;
		} else if (drsAutomationMode.equalsIgnoreCase(DRS_AUTO_MODE_FULL_AUTO)) {
			return VsDrsAutomationMode_t.FULLY_AUTOMATED;
		} else {
			return VsDrsAutomationMode_t.UNKNOWN;
		}
	}

	private HostSummary getVmHost(String vmHostIpAddress) throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException {
		try {
			if (useHostCache){
				// The cache may return a summary stored earlier under the same address by another
				// caller, refreshed only once its age exceeds the cache limit (ten minutes by
				// default).
				return VsGlobalObjFactory.getVmmHostCache().getHost(vmHostIpAddress, myVmmAPI, myToken);
			}
			else{
				return myVmmAPI.getHostSummary(myToken, vmHostIpAddress);
			}
		}
		catch (RemoteException e) {
			LOG.error(e.getLocalizedMessage());
			throw new VsVmmCommunicationFailedException(e);
		}
		catch (APIException e) {
			LOG.error(e.getLocalizedMessage());
			// Any API failure while looking up the summary is reported as this address not being
			// found.
			throw new VsVmmObjectNotFoundException(vmHostIpAddress, e);
		}
	}

	@Override
	public VsVmmPerfData getCurrentHostPerformanceData() throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException {
		// Delegates with the host address, like the historical queries above.
		return getCurrentHostPerformance(myVmHostIpAddress);
	}
}

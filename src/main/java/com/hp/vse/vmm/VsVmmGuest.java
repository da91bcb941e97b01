package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.API;
import com.hp.mx.vmm.api.v6_0.APIException;
import com.hp.mx.vmm.api.v6_0.VmSummary;
import com.hp.vse.exception.VsVmmAgentCommunicationException;
import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmGetPerfDataException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.exception.VsVmmNullSerialException;
import com.hp.vse.exception.VsVmmObjectNotFoundException;
import com.hp.vse.exception.VsVmmObjectNotLicensedException;
import com.hp.vse.util.log.VsLog;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Calendar;

/**
 * Guest VM wrapper. The VM summary is fetched once in the constructor, and every getter reads that
 * same snapshot without refreshing it.
 */
public class VsVmmGuest extends VsVmmObjectBase implements VsVmmGuestInterface {
	private final static VsLog LOG = VsLog.getInstance(VsVmmGuest.class);
	private final String mySimDeviceName;
	private final String mySimUniqueIdentifier;
	private VmSummary myVm = null;

	public VsVmmGuest(String token, API vmmAPI, String simDeviceName, String simUniqueIdentifier)
			throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException, VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException {
		this(token, vmmAPI, simDeviceName, simUniqueIdentifier,false);
	}

	/**
	 * Constructor
	 */
	public VsVmmGuest(String token, API vmmAPI, String simDeviceName, String simUniqueIdentifier, boolean useHostCache)
			throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException,
			VsVmmObjectNotLicensedException, VsVmmAgentCommunicationException {
		super(token, vmmAPI);

		// Null names become empty strings so the later isEmpty and length checks never see null.
		mySimDeviceName = simDeviceName == null ? "" : simDeviceName;
		mySimUniqueIdentifier = simUniqueIdentifier == null ? "" : simUniqueIdentifier;
		// The lookup must run after both fields are set because it reads them.
		myVm = getVmGuest();
	}

	/**
	 * Returns the ID of the host that this guest VM is currently running on
	 */
	@Override
	public String getContainingVmHost() {
		return myVm.getVmHostId();
	}

	/**
	 * Returns the number of CPUs allocated to this virtual machine
	 */
	@Override
	public int getGuestCPUsAllocated() {
		// Config keys and values are parallel arrays; the value at the index of the VCPUS key,
		// matched ignoring case, is read as an Integer.
		Object[] configValues = myVm.getConfigValues();
		// Reported when the VM has no VCPUS setting.
		int numCPU = 1;
		String[] keys = myVm.getConfigKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (key.equalsIgnoreCase("VCPUS")) {
				Object value = configValues[i];
				Integer tmp = (Integer) value;
				numCPU = tmp.intValue();
				break;
			}
		}
		return numCPU;
	}

	/**
	 * Returns the date range over which historical performance data is
	 * available for this virtual machine
	 */
	public VsVmmPerfInterval[] getGuestHistoricalRangeAvailable() throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
		VsVmmPerfInterval[] summary = getAvailableIntervals(getServerId());
		return summary;
	}

	/**
	 * Returns the number of bytes of memory allocated to this virtual machine
	 */
	@Override
	public long getGuestMemoryAllocated() {
		return myVm.getMemoryByte();
	}

	/**
	 * Returns the performance data for this virtual machine for the specified
	 * date range
	 */
	public VsVmmPerfData[] getGuestPerformanceData(Calendar start, Calendar end) throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException,
			VsVmmNullSerialException, VsVmmNoPerfDataException {
		return getGuestPerformanceData(start, end, null);
	}

	public VsVmmPerfData[] getGuestPerformanceData(Calendar start, Calendar end, String interval) throws VsVmmCommunicationFailedException,
			VsVmmGetPerfDataException, VsVmmNullSerialException, VsVmmNoPerfDataException {
		String serverId = getServerId();
		VsVmmPerfData[] perfData = null;
		// A null interval selects the overload that takes no interval.
		if (null == interval) {
			perfData = getHistoricalPerformanceData(serverId, start, end);
		} else {
			perfData = getHistoricalPerformanceData(serverId, start, end, interval);
		}
		return perfData;

	}

	private String getServerId() {
		String serverId = myVm.getVmId();
		if (null == serverId || serverId.isEmpty()) {
			// Fall back to the BIOS serial, then the unique identifier, then the device name
			String bios = myVm.getBiosSerial();
			if ((null == bios || bios.isEmpty()) && !mySimUniqueIdentifier.isEmpty()) {
				bios = mySimUniqueIdentifier;
			}
			if (null != bios && !bios.isEmpty()) {
				serverId = formatBiosString(bios);
			}
			else {
				serverId = formatGuestString(mySimDeviceName);
			}
		}
		return serverId;
	}

	/**
	 * Returns the current performance data for this virtual machine
	 */
	@Override
	public VsVmmPerfData getCurrentGuestPerformanceData() throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException,
			VsVmmNullSerialException {
		return getCurrentVmPerformance(getServerId());
	}

	/**
	 * Returns the interval at which information regarding the virtual machine
	 * is retrieved from the containing host
	 */
	@Override
	public VsVmmUtilities.SAMPLEINTERVAL getCollectionInterval() {
		String sampleInterval = myVm.getUserSettings().getPerfDataCollectionIntervalType();
		return VsVmmUtilities.sampleIntervalStringToEnum(sampleInterval);
	}

	/**
	 * Allows one to set the interval at which information regarding the virtual
	 * machine is retrieved from the containing host
	 */
	@Override
	public void setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL interval) throws VsVmmCommunicationFailedException, VsVmmApiFailedException {
		setCollectionInterval(getServerId(), interval);
	}

	private String formatGuestString(String simDeviceName) {
		String guestServerIdFormat = "sim://{0}";
		String serverId = MessageFormat.format(guestServerIdFormat, simDeviceName);
		return serverId;
	}

	private String formatBiosString(String bios) {
		String guestServerIdFormat = "bios://{0}";
		String serverId = MessageFormat.format(guestServerIdFormat, bios);
		return serverId;
	}

	/**
	 * Returns the VM guest from the VMM server associated with this
	 * component
	 * 
	 * @throws VsVmmObjectNotFoundException
	 * @throws VsVmmCommunicationFailedException
	 */
	private VmSummary getVmGuest() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException {
		Exception lastVMMException = null;

		try {
			String serverId = formatGuestString(mySimDeviceName);
			VmSummary vm = myVmmAPI.getVmSummary(myToken, serverId);
			return vm;
		}
		catch (RemoteException e) {
			LOG.error(e.getLocalizedMessage());
			throw new VsVmmCommunicationFailedException(e);
		}
		catch (APIException e) {
			lastVMMException = e;
			LOG.debug(e.getLocalizedMessage());
		}

		// Without a unique identifier there is no second lookup, so the first API error is
		// reported as not found.
		if (mySimUniqueIdentifier.length() == 0) {
			throw new VsVmmObjectNotFoundException(mySimDeviceName, lastVMMException);
		}

		try {
			String uuid = formatBiosString(mySimUniqueIdentifier);
			VmSummary vm = myVmmAPI.getVmSummary(myToken, uuid);
			return vm;
		}
		catch (RemoteException e) {
			LOG.error(e.getLocalizedMessage());
			throw new VsVmmCommunicationFailedException(e);
		}
		catch (APIException e) {
			LOG.error(e.getLocalizedMessage());
			// The message names both identifiers, since both lookups failed.
			throw new VsVmmObjectNotFoundException(mySimDeviceName + " (" + mySimUniqueIdentifier + ")", e);
		}

	}
}

package com.hp.vse.vmm;

import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmGetPerfDataException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.exception.VsVmmNullSerialException;

import java.util.Calendar;

/**
 * The interface to a guest virtual machine
 */
public interface VsVmmGuestInterface {

	/**
	 * Id of the host the guest currently runs on, as reported by the VMM.
	 */
	public String getContainingVmHost();

	/**
	 * @return The result from the API
	 * @throws VsVmmCommunicationFailedException
	 */
	public VsVmmPerfData[] getGuestPerformanceData(Calendar start, Calendar end) throws VsVmmCommunicationFailedException,
			VsVmmGetPerfDataException, VsVmmNullSerialException, VsVmmNoPerfDataException;

	/**
	 * Same as the two-argument form, with a named sampling interval passed on. In VsVmmGuest a
	 * null interval behaves like the two-argument form.
	 */
	public VsVmmPerfData[] getGuestPerformanceData(Calendar start, Calendar end, String interval) throws VsVmmCommunicationFailedException,
			VsVmmGetPerfDataException, VsVmmNullSerialException, VsVmmNoPerfDataException;
	
	/**
	 * Memory allocated to the guest, in bytes.
	 */
	public long getGuestMemoryAllocated();

	/**
	 * Number of virtual CPUs. VsVmmGuest reports 1 when the VM has no VCPUS setting.
	 */
	public int getGuestCPUsAllocated();

	/**
	 * Get the date range over which historical performance data is available for this guest
	 * 
	 * @return The result from the VMM
	 */
	public VsVmmPerfInterval[] getGuestHistoricalRangeAvailable() throws VsVmmCommunicationFailedException, VsVmmApiFailedException;

	/**
	 * Get the collection interval for this guest
	 */
	public VsVmmUtilities.SAMPLEINTERVAL getCollectionInterval();

	/**
	 * Set the collection interval for this guest
	 */
	public void setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL interval) throws VsVmmCommunicationFailedException, VsVmmApiFailedException;

	public VsVmmPerfData getCurrentGuestPerformanceData() throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException, VsVmmNullSerialException;	
}

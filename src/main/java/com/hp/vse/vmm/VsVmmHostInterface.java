package com.hp.vse.vmm;

import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmGetPerfDataException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.exception.VsVmmNullSerialException;
import com.hp.vse.exception.VsVmmObjectNotFoundException;
import com.hp.vse.util.VsDrsAutomationMode_t;
import com.hp.vse.util.VsFeatureEnabled_t;
import com.hp.vse.util.VsHyperThread_t;

import java.util.Calendar;

/**
 * The interface to a physical host
 */
public interface VsVmmHostInterface {
	
	/**
	 * Core speed in MHz.
	 */
	public int getHostCPUSpeed();

	/**
	 * Number of CPUs in the host summary.
	 */
	public int getHostCPUsAllocated();

	/**
	 * Get the date range over which historical performance data is available
	 * for this host
	 * 
	 * @return The result from the VMM
	 */
	public VsVmmPerfInterval[] getHostHistoricalRangeAvailable() throws VsVmmCommunicationFailedException, VsVmmApiFailedException;

	/**
	 * Physical memory, in bytes.
	 */
	public long getHostMemoryAllocated();

	/**
	 * -"Get Performance Data" call to VMM
	 * 
	 * @return the result from the VMM
	 */
	public VsVmmPerfData[] getHostPerformanceData(Calendar start, Calendar end) throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException,
			VsVmmNoPerfDataException;
	
	/**
	 * Same as the two-argument form, with a named sampling interval passed on.
	 */
	public VsVmmPerfData[] getHostPerformanceData(Calendar start, Calendar end, String interval) throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException,
	VsVmmNoPerfDataException;

	/**
	 * Get the collection interval for this host
	 */
	public VsVmmUtilities.SAMPLEINTERVAL getCollectionInterval();

	/**
	 * Set the collection interval for this host
	 * 
	 * @param interval
	 */
	public void setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL interval) throws VsVmmCommunicationFailedException, VsVmmApiFailedException;

	/**
	 * VsVmmHost returns FULL only when the VMM reports 1, and NONE otherwise.
	 */
	public VsHyperThread_t getHyperthreadingEnabled() throws VsVmmCommunicationFailedException, VsVmmApiFailedException;

	/**
	 * DISABLED for 0, ENABLED for 1, UNKNOWN for any other code.
	 */
	public VsFeatureEnabled_t getHAEnabled() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException;

	/**
	 * DISABLED for 0, ENABLED for 1, UNKNOWN for any other code.
	 */
	public VsFeatureEnabled_t getDRSEnabled() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException;
	
	/**
	 * Manual, partially or fully automated, or UNKNOWN for an unrecognized mode string.
	 */
	public VsDrsAutomationMode_t getDRSAutomationMode() throws VsVmmCommunicationFailedException, VsVmmObjectNotFoundException;

	/**
	 * Get the name of the cluster that this host belongs to
	 * @return The cluster name, or <code>null</code>, if it doesn't belong to one
	 * @throws VsVmmObjectNotFoundException
	 * @throws VsVmmCommunicationFailedException
	 */
	public String getClusterName() throws VsVmmObjectNotFoundException, VsVmmCommunicationFailedException;
	
	public VsVmmPerfData getCurrentHostPerformanceData() throws VsVmmCommunicationFailedException, VsVmmGetPerfDataException, VsVmmNullSerialException;	
	
}

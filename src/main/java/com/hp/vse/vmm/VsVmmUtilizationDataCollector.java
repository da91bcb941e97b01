/*
 * Collects one utilization sample for a workload's container from the VMM service and writes it
 * into the workload, the container and the workload's utilization record. collect first checks the
 * requested attribute types. getPerfData then refreshes I/O capacities, logs in with the shared
 * static token and fetches guest or host performance data, and parsePerfData turns that data into
 * CPU, memory, LAN and disk figures. Network and disk maxima combine Capacity Advisor values
 * cached per collector instance, the current sample and the previously stored maximum, so stored
 * maxima never shrink. Each attempt that passes the attribute check ends by waking waiters on the
 * workload's attribute set and notifying collection listeners.
 */
package com.hp.vse.vmm;

import com.hp.vse.datamgr.datacollector.VsUtilizationDataCollector;
import com.hp.vse.datamgr.iocapacity.VsIOCapacityManager;
import com.hp.vse.datamgr.power.VsPowerController;
import com.hp.vse.datamgr.power.VsPowerControllerException;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.utilization.VsUtilizationDataTypeSet;
import com.hp.vse.datamgr.utilization.VsVmmUtilizationDataTypeSet;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.exception.VsAttributeNullValueException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsVmmException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttributeSet;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.GregorianCalendar;
import java.util.Set;

/**
 * This class is an implementation of VsUtilizationDataCollector that gets data
 * from the VMM.
 * 
 */

public class VsVmmUtilizationDataCollector extends VsUtilizationDataCollector {

	private static final VsLog LOG = VsLog
			.getInstance(VsVmmUtilizationDataCollector.class);

	/**
	 * Bytes in one megabit (1,000,000 bits / 8). Dividing by 1024 afterwards turns a megabit
	 * figure into kilobytes, e.g. 1000 Mb gives 125000000 / 1024, about 122070 kbytes.
	 */
	private static final float BYTES_PER_MEGABIT = 125000F;

	/**
	 * Indicates that the set will be appropriate when updating utilization
	 * information
	 */
	private static final VsUtilizationDataTypeSet dataTypeSet = new VsVmmUtilizationDataTypeSet();

	/**
	 * Interval width, in seconds, for which the utilization data is being
	 * collected and compiled.
	 */
	private static final int INTERVAL_IN_SECONDS = 5 * 60;
	/**
	 * Shared by every instance. setToken replaces it for all of them, and getPerfData and the
	 * guest and host lookups read it on each collection.
	 */
	private static VsVmmHpsimToken token = new VsVmmHpsimToken();
	/**
	 * Defaults to a VsVmmService built in the constructor. setVmmService swaps in another
	 * implementation before collect runs.
	 */
	private VsVmmServiceInterface vmm;

	/**
	 * Empty constructor
	 */
	public VsVmmUtilizationDataCollector() {
		super();
		this.vmm = new VsVmmService();
	}

	/**
	 * Sets the vmm service to use.
	 * 
	 * @param vmm
	 */
	public void setVmmService(VsVmmServiceInterface vmm) {
		this.vmm = vmm;
	}

	/**
	 * Package access method to load token into class.
	 * 
	 * @param token
	 */
	synchronized static void setToken(VsVmmHpsimToken token) {
		// Assigns the static field, so the new credentials apply to every collector instance from
		// its next collection on.
		VsVmmUtilizationDataCollector.token = token;
	}

	/**
	 * Cached capacity advisor high water mark. Disk Read and Write
	 */
	private Double capadDiskHWM;

	/**
	 * Cached capacity advisor capacity. Disk Read and Write
	 */
	private Double capadDiskCapacity;

	/**
	 * Cached capacity advisor high water mark. Network Read and Write
	 */
	private Double capadNetHWM;

	/**
	 * Cached capacity advisor capacity. Network Read and Write
	 */
	private Double capadNetCapacity;

	/**
	 * Runs one collection for the associated workload. If none of the collector's attributes is in
	 * the VMM data type set, it fails at once with VsInvalidAttributeException after resetting
	 * attributes and notifying listeners. Otherwise any failure while fetching or parsing is
	 * stored on the utilization record and rethrown as VsCollectionException after the finally
	 * block has run.
	 */
	public void collect() throws VsInvalidAttributeException,
			VsCollectionException {
		LOG.enter();

		boolean foundGoodAttribute = false;

		// get the workload and the collection related attributes
		VsWorkload workload = myAssociation.getWorkload();

		LOG.log("Entering collector for: " + workload.getFullName());

		// Set the flag that allows the user to try to retry automatic collection
		VsAttribute utilizationAttr =
				workload
						.getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);
		VsUtilizationData utilizationData =
				(VsUtilizationData) utilizationAttr.getAsObj();
		// Enabled before anything can fail, so a retry stays possible even when this attempt
		// throws.
		utilizationData.enableRetry();

		VsAttributeSet attrSet = workload.getAttributeSet();
		// Changes are made on mutable copies of the workload and container attribute sets. The
		// original workload set serves only as a lock and for waking waiters.
		VsMutableAttributeSet wSet = new VsMutableAttributeSet(attrSet);
		VsContainer container = myAssociation.getContainer();
		VsMutableAttributeSet cSet =
				new VsMutableAttributeSet(container.getAttributeSet());

		String workloadName =
				wSet.getAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME)
						.getAsString();
		VsWorkload myWorkload = myAssociation.getWorkload();

		LOG.log("Collecting utilization for node " + myAssociation.getName()
				+ " workload named " + workloadName + " workload id "
				+ myWorkload.getID());

		LOG.log("Container Type: " + myWorkload.getDescriptor().getContainerTypeList() + " Workload Type: " + myWorkload.getDescriptor().getWorkloadType());

		// True when at least one of the attributes given to this collector belongs to the VMM data
		// type set. With none, the method skips to the invalid-attribute branch.
		boolean collectTheData = dataTypeSet.hasOneOf(getAttributes());

		if (collectTheData) {

			// set the data source
			VsMutableAttribute dataSrcAttr =
					new VsMutableAttribute(VsWorkloadAttribute_t.DATA_SOURCE);
			dataSrcAttr.setValue(VsUtilizationData.VMM_DATA_SRC);
			wSet.putAttribute(dataSrcAttr);
			utilizationData.setDataSource(VsUtilizationData.VMM_DATA_SRC);

			LOG.log("set DATA_SOURCE to 2");

			// Cleared again in the finally block whatever the outcome.
			utilizationData.setIsAutoCollectionInProgress(true);
			utilizationData.clearException();

			foundGoodAttribute = true;
			boolean keepTrying = false;
			VsEventStatus result = VsEventStatus.FAILURE;

			LOG.log("attributes accepted -- gathering data");
			VsVmmPerfData sample = null;

			try {

				// Fetched outside the lock, so the remote call is not made while holding the
				// workload's attribute set. Only parsing holds that lock.
				sample = getPerfData(container);

				synchronized (attrSet) {

					parsePerfData(sample, container, workload, wSet, cSet,
							utilizationData);
				}
				result = VsEventStatus.SUCCESS;
			} catch (VsVmmNoPerfDataException e) {
				// A missing sample is treated as temporary: keepTrying leaves collection running,
				// while other failures halt it.
				keepTrying = true;

				LOG.exception(e, true);

				VsCollectionException e1 = new VsCollectionException(e);
				utilizationData.setException(e1);

				throw e1;
			} catch (Throwable e) {
				LOG.exception(e, true);

				VsCollectionException e1 = new VsCollectionException(e);
				utilizationData.setException(e1);

				throw e1;
			} finally {

				// result is still FAILURE whenever an exception escaped the try, so
				// resetAttributes receives the working sets only after failed attempts.
				if (result == VsEventStatus.FAILURE) {
					resetAttributes(wSet, cSet);
				}
				// Collection is halted only for failures other than a missing sample. Success and
				// VsVmmNoPerfDataException both leave it running.
				if (keepTrying) {
					workload.setIsCollectionHalted(false);
				} else {
					workload.setIsCollectionHalted(result != VsEventStatus.SUCCESS);
				}

				utilizationData.updateLastDataCollectionTime();
				utilizationData.setIsAutoCollectionInProgress(false);
				utilizationData.setIsManualCollectionInProgress(false);

				// Wakes threads waiting on the workload's attribute set after a success, and on
				// failure before the exception propagates.
				synchronized (attrSet) {
					attrSet.notifyAll();
				}
				// On failure, listeners receive FAILURE before the VsCollectionException reaches
				// the caller.
				notifyListeners(new VsCollectionEvent(getAssociation(), result));
			}
		}
		// foundGoodAttribute is still false only when the attribute check failed, because a failed
		// collection has already thrown.
		if (!foundGoodAttribute) {
			VsInvalidAttributeException e = new VsInvalidAttributeException();
			LOG.exception(e);
			utilizationData.setException(e);
			utilizationData.setIsAutoCollectionInProgress(false);
			utilizationData.setIsManualCollectionInProgress(false);
			notifyListeners(new VsCollectionEvent(getAssociation(),
					VsEventStatus.FAILURE));
			resetAttributes(wSet, cSet);
			LOG.exit();
			throw e;
		}

		LOG.exit();
	}

	/**
	 * @param sample
	 * @param container
	 * @param workload
	 * @param wSet
	 * @param cSet
	 * @param utilizationData
	 * @throws VsVmmNoPerfDataException
	 */
	private void parsePerfData(VsVmmPerfData sample, VsContainer container,
			VsWorkload workload, VsMutableAttributeSet wSet,
			VsMutableAttributeSet cSet, VsUtilizationData utilizationData)
			throws VsVmmNoPerfDataException {

		// A null sample becomes VsVmmNoPerfDataException, which collect treats as a retryable gap
		// instead of halting collection.
		if (sample == null) {

			throw new VsVmmNoPerfDataException(container.getName(),
					"VMM_NO_CURRENT_UTIL_DATA", new Throwable("(NS)"));
		}

		// Cache the Capacity Adviser high watermarks and record last
		// collected time
		cacheCapAdHighWatermarks(container);
		// Set right after the Capacity Advisor marks are cached. calcNetworkHighWatermark and
		// calcDiskHighWatermark below read only those cached fields.
		container.setLastHwmCollection(new GregorianCalendar());

		VsMutableAttribute cpu = new VsMutableAttribute(
				VsWorkloadAttribute_t.CPU);
		// CPU utilization is system plus user percent, e.g. 12.5 + 30.0 gives 42.5.
		double cpuUtil = sample.getCpuSystem_percent()
				+ sample.getCpuUser_percent();
		cpu.setValue(cpuUtil);
		wSet.putAttribute(cpu);
		utilizationData.setCpuUtilization(cpuUtil);
		LOG.log("set CPU_UTILIZATION to " + cpuUtil);

		// Power readings are requested only for these hypervisor host types, and only when auth
		// info is present.
		if (container.isA(VsContainer_t.VMESXHOST)
				|| container.isA(VsContainer_t.VMGSXHOST)
				|| container.isA(VsContainer_t.MSVSHOST)
				|| container.isA(VsContainer_t.MSHYPERV_HOST)
				|| container.isA(VsContainer_t.CITRIX_XEN_HOST)
				|| container.isA(VsContainer_t.XENHOST)) {

			VsMutableAttribute cpu_power = new VsMutableAttribute(
					VsWorkloadAttribute_t.CPU_POWER);

			// A power controller failure is logged and swallowed. CPU_POWER is still put into the
			// set, without a value if none was obtained.
			try {
				if (myAuthInfo != null) {
					VsPowerMeterInfo powerUtil = VsPowerController
							.getInstance().getPowerMeterInfo(container,
									myAuthInfo.getAuthToken(), cpuUtil);

					if (powerUtil != null) {
						cpu_power.setValue(powerUtil);
						utilizationData.setCpuPowerMeterInfo(powerUtil);
					}
				}
			} catch (VsPowerControllerException e1) {
				LOG.exception(e1, true);
			}
			wSet.putAttribute(cpu_power);
		}

		// CPU speed is taken from the sample
		int cpuSpeedMhz = sample.getCpuSpeed_MHz();
		// CPU speed is written to the container set, not the workload set.
		utilizationData.setCpuSpeed(cpuSpeedMhz);
		cSet.putAttribute(new VsMutableAttribute(
				VsContainerAttribute_t.CPU_SPEED, cpuSpeedMhz));

		// the vmm doesn't have memory % utilized so we have to make it
		VsMutableAttribute mem = new VsMutableAttribute(
				VsWorkloadAttribute_t.MEM);
		// Used memory over configured memory as a percentage, e.g. 6 GB of 8 GB gives 75.0.
		double memUtil = sample.getMemUsed_gb()
				/ sample.getConfiguredMem_gb() * 100.0;
		mem.setValue(memUtil);
		wSet.putAttribute(mem);
		utilizationData.setMemoryUtilization(memUtil);
		LOG.log("set MEM_UTILIZATION to " + memUtil);

		VsAttribute_t type = VsWorkloadAttribute_t.LAN_RW;
		double netIO = sample.getNetIO_kbytes();
		VsMutableAttribute lan_rw = new VsMutableAttribute(type);
		lan_rw.setValue(netIO);
		wSet.putAttribute(lan_rw);
		utilizationData.setLanReadWrite(netIO);
		LOG.log("set LAN_RW to " + netIO);

		type = VsWorkloadAttribute_t.MAX_LAN_RW;

		double netStoredMax = utilizationData.getLanMaxReadWrite();
		// The stored maximum wins when it is larger, so MAX_LAN_RW never decreases across samples.
		// For example, a calculated 122070 against a stored 150000 keeps 150000.
		double netCalculatedMax = calcNetworkHighWatermark(sample);

		double netMax = Math.max(netCalculatedMax, netStoredMax);

		wSet.putAttribute(new VsMutableAttribute(type, netMax));
		utilizationData.setLanMaxReadWrite(netMax);
		LOG.log("set MAX_LAN_RW to " + netMax);

		type = VsWorkloadAttribute_t.LAN;
		VsMutableAttribute lan = new VsMutableAttribute(type);
		// netMax is only the fallback divisor, used when the container's NETWORK_IO_CAPACITY has
		// no value.
		double lanUtil = getNetworkUtilPercent(netIO, netMax, container);
		lan.setValue(lanUtil);
		wSet.putAttribute(lan);
		utilizationData.setLanUtilization(lanUtil);
		LOG.log("set LAN_UTILIZATION to " + lanUtil);

		double diskIO = sample.getDiskIO_kbytes();
		type = VsWorkloadAttribute_t.DISK_RW;
		VsMutableAttribute dsk_rw = new VsMutableAttribute(type);
		dsk_rw.setValue(diskIO);
		wSet.putAttribute(dsk_rw);
		utilizationData.setDiskReadWrite(diskIO);

		LOG.log("set DISK_RW to " + diskIO);

		type = VsWorkloadAttribute_t.MAX_DISK_RW;

		double diskStoredMax = utilizationData.getDiskMaxReadWrite();
		double diskCalculatedMax = calcDiskHighWatermark(sample);

		// For example, capacity 102400, Capacity Advisor mark 81920 and sample 120000 give a
		// calculated 120000, which then replaces a stored 90000.
		double diskMax = Math.max(diskCalculatedMax, diskStoredMax);

		wSet.putAttribute(new VsMutableAttribute(type, diskMax));
		utilizationData.setDiskMaxReadWrite(diskMax);
		LOG.log("set MAX_DISK_RW to " + diskMax);
		type = VsWorkloadAttribute_t.DISK;

		VsMutableAttribute dsk = new VsMutableAttribute(type);
		// diskMax is only the fallback divisor, used when DISK_IO_CAPACITY has no value.
		double diskUtil = getDiskUtilPercent(diskIO, diskMax, container);

		dsk.setValue(diskUtil);
		wSet.putAttribute(dsk);
		utilizationData.setDiskUtilization(diskUtil);

		LOG.log("set DISK_UTILIZATION to " + diskUtil);

		// set data ready
		LOG.log("DATAREADY NOW TRUE FOR " + myAssociation);
		// Data is marked ready and model listeners are told about the update before the timestamp,
		// CPU count, memory size and interval width are written.
		workload.setDataReady(true);

		if (notifier != null) {
			VsModelEvent event = new VsModelEvent(this, container,
					VsModelEvent.Type.UTILIZATION_UPDATED);
			notifier.notifyListeners(event);
		}

		// record time
		workload.setAttributeTimeStamp(sample.getTimestamp()
				.getTimeInMillis());

		// set CPU count
		type = VsContainerAttribute_t.CPU_COUNT;
		VsMutableAttribute cpuCount = new VsMutableAttribute(type);
		// CPU count and memory size describe the container, so they go to cSet.
		long cpuCountValue = sample.getNumberOfCpus();
		cpuCount.setValue(cpuCountValue);
		cSet.putAttribute(cpuCount);
		utilizationData.setCpuCount(cpuCountValue);

		LOG.log("set CPU_COUNT to " + sample.getNumberOfCpus());

		// record physical memory size
		type = VsContainerAttribute_t.MEM_SIZE;
		VsMutableAttribute memSize = new VsMutableAttribute(type);
		// Configured kilobytes divided by 1024, e.g. 8388608 kb gives 8192.
		double totalMem = sample.getConfiguredMem_kb() / 1024L;
		memSize.setValue(totalMem);
		cSet.putAttribute(memSize);
		utilizationData.setMemorySize(totalMem);

		LOG.log("set MEM_SIZE to " + totalMem);

		// set interval width
		type = VsWorkloadAttribute_t.INTERVAL_WIDTH;
		VsMutableAttribute widthAttr = new VsMutableAttribute(type);
		// Every sample reports the fixed 300-second interval.
		widthAttr.setValue(INTERVAL_IN_SECONDS);
		wSet.putAttribute(widthAttr);
		utilizationData.setIntervalWidth(INTERVAL_IN_SECONDS);

		LOG.log("set DATA_COLLECTION_INTERVAL_WIDTH to " + INTERVAL_IN_SECONDS);

	}

	/**
	 * Cache Capacity Adviser Disk I/O High Water Mark
	 * 
	 * @param container
	 * @return whether or not both capacity advisor high water mark and
	 *         capacity were found
	 */
	private boolean cacheCapAdDiskHighWaterMark(VsContainer container) {

		// Reads the container only while one of the two cached values is missing. Once both are
		// set, they are never read again for this collector instance. Container values are
		// multiplied by 1024, e.g. a capacity of 100 becomes 102400, the same scaling
		// getDiskUtilPercent applies.
		if (capadDiskHWM == null || capadDiskCapacity == null) {

			VsAttribute hwmAttr =
					container
							.getAttribute(VsContainerAttribute_t.DISK_IO_HIGH_WATER_MARK);
			if (hwmAttr != null) {
				try {

					capadDiskHWM = hwmAttr.getAsDouble() * 1024L;
				} catch (VsAttributeNullValueException e) {
					// A present attribute without a value clears the cached entry. An absent
					// attribute leaves the old value in place.
					capadDiskHWM = null;
				}
			}

			VsAttribute capAttr =
					container
							.getAttribute(VsContainerAttribute_t.DISK_IO_CAPACITY);

			if (capAttr != null) {
				try {
					capadDiskCapacity = capAttr.getAsDouble() * 1024L;
				} catch (VsAttributeNullValueException e) {
					capadDiskCapacity = null;
				}
			}
		}

		return capadDiskHWM != null && capadDiskCapacity != null;
	}

	/**
	 * Returns the largest of the cached capacity, the cached high water mark and the sample's disk
	 * I/O. Missing cached values count as zero, so with no Capacity Advisor data the sample itself
	 * is the result.
	 */
	private double calcDiskHighWatermark(VsVmmPerfData data) {

		double max = 0;

		if (capadDiskCapacity != null) {
			max = capadDiskCapacity;
		}

		if (capadDiskHWM != null) {
			max = Math.max(max, capadDiskHWM);
		}

		double instVal = data.getDiskIO_kbytes();

		if (instVal > max) {
			max = instVal;
		}

		return max;
	}

	/**
	 * Cache Capacity Adviser Network High Water Mark
	 * 
	 * @param container
	 * @return whether or not both capacity advisor high water mark and
	 *         capacity were found
	 */

	private boolean cacheCapAdNetworkHighWaterMark(VsContainer container) {

		// Same caching as the disk version, but values are converted from megabits to kilobytes,
		// e.g. 1000 gives 1000 × 125000 / 1024, about 122070.
		if (capadNetHWM == null || capadNetCapacity == null) {

			VsAttribute hwmAttr =
					container
							.getAttribute(VsContainerAttribute_t.NETWORK_IO_HIGH_WATER_MARK);
			if (hwmAttr != null) {
				try {

					capadNetHWM = hwmAttr.getAsDouble() * BYTES_PER_MEGABIT
							/ 1024L;
				} catch (VsAttributeNullValueException e) {
					capadNetHWM = null;
				}
			}

			VsAttribute capAttr =
					container
							.getAttribute(VsContainerAttribute_t.NETWORK_IO_CAPACITY);

			if (capAttr != null) {
				try {
					capadNetCapacity = capAttr.getAsDouble() * BYTES_PER_MEGABIT
							/ 1024L;
				} catch (VsAttributeNullValueException e) {
					capadNetCapacity = null;
				}
			}
		}

		return capadNetHWM != null && capadNetCapacity != null;
	}

	/**
	 * Same combination as calcDiskHighWatermark, using network I/O. For example, capacity 122070,
	 * mark 97656 and sample 50000 give 122070.
	 */
	private double calcNetworkHighWatermark(VsVmmPerfData data) {

		double max = 0;

		if (capadNetCapacity != null) {
			max = capadNetCapacity;
		}

		if (capadNetHWM != null) {
			max = Math.max(max, capadNetHWM);
		}

		double instValue = data.getNetIO_kbytes();
		if (instValue > max) {
			max = instValue;
		}
		return max;

	}

	/**
	 * Network first, then disk. Each helper touches the container only when its own cache is
	 * incomplete.
	 */
	private void cacheCapAdHighWatermarks(VsContainer container) {
		cacheCapAdNetworkHighWaterMark(container);
		cacheCapAdDiskHighWaterMark(container);
	}

	/**
	 * Divides network I/O by the container's current NETWORK_IO_CAPACITY, not the cached copy.
	 * 1000000.0 / 8192 equals BYTES_PER_MEGABIT / 1024, so capacity 1000 becomes about 122070, and
	 * a netIO of 61035 gives 50.0. max is used only when the capacity has no value.
	 */
	private double getNetworkUtilPercent(double netIO, double max,
			VsContainer container) {

		double cap;
		try {
			cap =
					container
							.getAttribute(
									VsContainerAttribute_t.NETWORK_IO_CAPACITY)
							.getAsDouble();
			cap *= 1000000.0 / 8192;
		} catch (VsAttributeNullValueException e) {
			cap = max;
		}

		double val = (netIO / cap) * 100D;
		return val;
	}

	/**
	 * Same scheme, using DISK_IO_CAPACITY times 1024. For example, capacity 100 becomes 102400,
	 * and a diskIO of 51200 gives 50.0.
	 */
	private double getDiskUtilPercent(double diskIO, double max,
			VsContainer container) {

		double val = 0;

		double cap;
		try {
			cap =
					container
							.getAttribute(
									VsContainerAttribute_t.DISK_IO_CAPACITY)
							.getAsDouble();
			cap *= 1024L;
		} catch (VsAttributeNullValueException e) {
			cap = max;
		}

		val = (diskIO / cap) * 100D;

		return val;
	}

	/**
	 * Being protected, it can be overridden to supply samples. I/O capacity attributes are
	 * refreshed before login and fetch, so capacity values read during parsing come after that
	 * refresh.
	 */
	protected VsVmmPerfData getPerfData(VsContainer container)
			throws VsVmmException {

		VsIOCapacityManager capMan = VsIOCapacityManager.getInstance();
		capMan.updateIOCapacityAttributes(container);

		// Logs in with the shared static token on every call, before any guest or host lookup.
		vmm.LoginWithToken(token.getUsername(), token.getToken());
		LOG.debug("Collecting perf data for system <" + container.getName()
				+ ">");

		VsVmmPerfData data = getContainerData(container);

		return data;
	}

	/**
	 * @param container
	 * @return
	 * @throws VsVmmException
	 */
	private VsVmmPerfData getContainerData(VsContainer container)
			throws VsVmmException {

		// Guests are looked up by name and unique identifier
		if (container.isA(VsContainer_t.VMGUEST)) {
			// Guests are looked up by name plus unique identifier. Every other container type is
			// treated as a host.
			VsVmmGuestInterface guest =
					vmm.getGuest(token.getToken(), container.getName(),
							container.getUniqueIdentifier(), true);

			return guest.getCurrentGuestPerformanceData();
		} else {
			// Default to host
			VsVmmHostInterface host = getHostInterface(container);

			return host.getCurrentHostPerformanceData();
		}
	}

	/**
	 * Find the appropriate host interface
	 * 
	 * @param container
	 * @return
	 * @throws VsVmmException
	 */
	private VsVmmHostInterface getHostInterface(VsContainer container)
			throws VsVmmException {
		// Tries each IP address, then the system hostname, then the container name. The first
		// lookup that succeeds wins, and only a failure of the final name lookup reaches the
		// caller.
		Set<String> ips = container.getIpAddresses();

		// Try to get the host via each IP Address
		for (String ip : ips) {
			try {
				return vmm.getHost(token.getToken(), ip, true);
			} catch (VsVmmException x) {
				// Ignore and try the next one
			}
		}

		// Now the system hostname
		try {
			return vmm.getHost(token.getToken(), container.getSysHostname(),
					true);
		} catch (VsVmmException x) {
			// Ignore and try the next one
		}

		// Not caught here. Its VsVmmException propagates through getPerfData to collect, which
		// treats it as a general failure unless it is a VsVmmNoPerfDataException.
		return vmm.getHost(token.getToken(), container.getName(), true);
	}
}

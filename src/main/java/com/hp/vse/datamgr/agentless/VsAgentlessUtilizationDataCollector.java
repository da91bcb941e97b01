package com.hp.vse.datamgr.agentless;

import com.hp.vse.datamgr.datacollector.VsUtilizationDataCollector;
import com.hp.vse.datamgr.power.VsPowerController;
import com.hp.vse.datamgr.power.VsPowerControllerException;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.utilization.VsAgentlessUtilizationDataTypeSet;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.utilization.VsUtilizationDataTypeSet;
import com.hp.vse.datamgr.wbem.VsUtilizationCollector_t;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.exception.VsAgentlessDataException;
import com.hp.vse.exception.VsAttributeNullValueException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttributeSet;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerCachedProperties;

import java.io.IOException;
import java.util.Set;

/**
 * Collects utilization data for a node - workload association from the
 * agentless data source. The collect() method resolves the identity of the
 * host, obtains a reader for it and stores the latest sample into the
 * workload and container attributes and the utilization data.
 * 
 */
public class VsAgentlessUtilizationDataCollector extends VsUtilizationDataCollector
        implements VsUtilizationCollector_t
{

    // Log setup
    private static final VsLog LOG = VsLog.getInstance(VsAgentlessUtilizationDataCollector.class);

    // bytes in one megabit
    private static final float BYTES_PER_MEGABIT = 1000000 / 8;
    // the attribute types this collector handles
    private static final VsUtilizationDataTypeSet dataTypeSet = new VsAgentlessUtilizationDataTypeSet();

    // a shared static instance of the configuration class for agentless data
    // processing.
    private static final VsAgentlessConfig ourConfig = new VsAgentlessConfig();

    // CONSTRUCTOR

    public VsAgentlessUtilizationDataCollector()
    {
    }

    @Override
    public void collect() throws VsInvalidAttributeException, VsCollectionException,
            VsAgentlessDataException
    {
        LOG.enter();

        // set once one of the handled attribute types was requested
        boolean foundGoodAttribute = false;

        // used to get data
        VsAgentlessDataReadable reader = null;

        // a local sample object for the collected data.
        VsAgentlessSample sample = null;

        // the attribute type reported in invalid attribute exceptions
        VsAttribute_t type = null;

        VsWorkload workload = myAssociation.getWorkload();
        LOG.log("Entering agentless collector for: " + workload.getFullName());

        // get the VsUtilizationData from the workload
        VsAttribute utilizationAttr = workload
                .getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);
        // The WL_UTILIZATION_DATA attribute must hold a VsUtilizationData, otherwise the cast
        // throws ClassCastException.
        VsUtilizationData utilizationData = (VsUtilizationData) utilizationAttr.getAsObj();

        // first, retrieve the existing attribute set and clone it so the
        // correct
        // mutables can get set
        VsAttributeSet attrSet = workload.getAttributeSet();
        VsMutableAttributeSet wSet = new VsMutableAttributeSet(attrSet);

        // get the container's attribute set; some values get stored there
        VsContainer container = myAssociation.getContainer();
        VsMutableAttributeSet cSet = new VsMutableAttributeSet(container.getAttributeSet());

        // the workload name, used for logging
        String workloadName = wSet.getAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString();

        // collect only if this collector handles one of the requested
        // attributes
        boolean collectTheData = dataTypeSet.hasOneOf(this.getAttributes());

        // When none of the requested attributes belongs to this collector, nothing is read and the
        // block after it reports an invalid attribute.
        if (collectTheData) {
            VsMutableAttribute dataSrcAttr = new VsMutableAttribute(VsWorkloadAttribute_t.DATA_SOURCE);
            dataSrcAttr.setValue(VsUtilizationData.AGENTLESS_DATA_SRC);
            wSet.putAttribute(dataSrcAttr);

            // also store the data source to utilization data
            utilizationData.setDataSource(VsUtilizationData.AGENTLESS_DATA_SRC);
            LOG.log("set DATA_SOURCE to 3");
            foundGoodAttribute = true;

            // Every failure path sets keeper before it rethrows, so finally can store the
            // exception, zero the interval width and wake waiting sessions. It stays null on
            // success, on a warning and on the non-default return.
            VsCollectionException keeper = null;
            try {
                // Get the hostname and other identity properties for the
                // container
                String fqdn = container.getHostname();
                String nodeName = container.getName();
                Set<String> ipAddrs = container.getIpAddresses();

                // Define an object that represents the aliases by which this
                // host could potentially be referenced
                VsAgentlessHostAliases aliases = new VsAgentlessHostAliases(fqdn, nodeName, ipAddrs);
                // Without any usable hostname, node name or IP address no reader can be found. The
                // throw below is caught by the handler further down, which resets the attributes
                // and records the failure.
                if (!aliases.isAnyValid()) {
                    // there's no use trying to collect without the relevant
                    // identity elements of the host
                    LOG.log("Not fully-qualified hostname for " + myAssociation.getName());

                    this.notifyListeners(new VsCollectionEvent(this.getAssociation(),
                            VsEventStatus.FAILURE));
                    throw new VsCollectionException(0);
                }

                // local copy of the workload
                VsWorkload myWorkload = this.myAssociation.getWorkload();

                LOG.log("Collecting utilization for node " + myAssociation.getName()
                        + " workload named " + workloadName + " workload id "
                        + myWorkload.getID());
                LOG.log("Container Type: " + myWorkload.getDescriptor().getContainerTypeList()
                        + " Workload Type: " + myWorkload.getDescriptor().getWorkloadType());

                // A null reader means no data source for any alias of this host, and it ends the
                // collection as a failure.
                reader = ourConfig.getReader(aliases);
                if (reader == null) {
                    throw new VsCollectionException(17);
                }

                // the data collection is started, so the session can be told
                // that
                // this operation is in progress
                utilizationData.setIsAutoCollectionInProgress(true);
                // clear any exceptions that might exist
                utilizationData.clearException();

                // only the default workload gets sample data
                if (myWorkload.isDefault()) {
                    // go get the latest sample for the host
                    sample = reader.getLatestSample();

                    // a status code other than 0 means an error or a warning
                    if (sample.getStatusCode() != VsAgentlessStatus.VALID_SAMPLE) {
                        VsAgentlessDataException e = new VsAgentlessDataException(sample.getStatusCode(),
                                fqdn);
                        VsCollectionException e1 = new VsCollectionException(e);
                        
                        // A status above VALID_SAMPLE is a hard error and ends the collection; a
                        // status below it is only a warning. The two were already told apart from
                        // VALID_SAMPLE itself by the check above.
                        if (sample.getStatusCode() >= VsAgentlessStatus.VALID_SAMPLE) {
                            LOG.log("Agentless error status code: " + sample.getStatusCode());
                            // Rethrow the exception on a hard agentless
                            // error
                            keeper = e1;
                            // This throw is caught by the VsCollectionException handler below.
                            // That handler resets the attributes, sends FAILURE and rethrows,
                            // while finally records keeper on the workload and the utilization
                            // data.
                            throw e1;
                        } else {
                            // a warning: record the exception and go on
                            LOG.log("Agentless warning status code: " + sample.getStatusCode());
                            // keeper stays null for a warning, so finally neither overwrites this
                            // exception nor zeroes the interval width. clearException() ran before
                            // the sample was read, so only this warning remains.
                            workload.setException(e1);
                            // Utilization data also.
                            utilizationData.setException(e1);
                            utilizationData.setIsWarning(true);
                        }
                    }

                    // Staleness is checked after the status, so a hard error wins. A stale sample
                    // fails even when a warning was just recorded, and keeper then replaces that
                    // warning.
                    if (sample.isStale()) {
                        long endTime = sample.getSampleEndTime();
                        long currentTime = System.currentTimeMillis();
                        long sampleWidth = sample.getSampleWidth();
                        LOG.log("Calling this data stale, currentTime: " + currentTime
                                + ", endTime: " + endTime + ", sampleWidth: " + sampleWidth);
                        VsAgentlessDataException e = new VsAgentlessDataException(VsAgentlessStatus.STALE_DATA,
                                fqdn);
                        VsCollectionException e1 = new VsCollectionException(e);
                        keeper = e1;
                        throw e1;
                    }

                    // if controls reach this point, then go ahead and parse the
                    // data
                    // collected into attributes.
                    parseCollectedUtilization(sample, attrSet, wSet, cSet, utilizationData,
                            container, workload);

                    // attribute timestamp is set to now
                    workload.setAttributeTimeStamp(System.currentTimeMillis());

                } else {
                    // Only the default workload gets sample data; the others get their attributes
                    // reset. finally still updates the collection time and clears both flags, but
                    // the return skips the SUCCESS event.
                    resetAttributes(wSet, cSet);
                    return;
                } // end parsing latest data.

            } catch (VsCollectionException e) {
                resetAttributes(wSet, cSet);
                LOG.exception(e);
                this.notifyListeners(new VsCollectionEvent(this.getAssociation(),
                        VsEventStatus.FAILURE));
                // The LOG.exit() at the end of collect() is never reached on a throw, so each
                // handler closes the log scope itself.
                LOG.exit();
                keeper = e;
                // rethrow the exception
                throw e;
            } catch (VsInvalidPropertyTypeException e) {
                resetAttributes(wSet, cSet);
                LOG.exception(e);
                this.notifyListeners(new VsCollectionEvent(this.getAssociation(),
                        VsEventStatus.FAILURE));
                LOG.exit();
                VsInvalidAttributeException e1 = new VsInvalidAttributeException(type);
                keeper = new VsCollectionException(e1);
                // The caller gets the invalid attribute exception, while the workload and the
                // utilization data get it wrapped in a VsCollectionException through keeper.
                throw e1;
            } catch (IOException e) {
                resetAttributes(wSet, cSet);
                LOG.exception(e);
                this.notifyListeners(new VsCollectionEvent(this.getAssociation(),
                        VsEventStatus.FAILURE));
                LOG.exit();
                VsCollectionException e1 = new VsCollectionException(e);
                keeper = e1;
                throw e1;
            } catch (VsPropertyNotFoundException e) {
                resetAttributes(wSet, cSet);
                LOG.exception(e);
                this.notifyListeners(new VsCollectionEvent(this.getAssociation(),
                        VsEventStatus.FAILURE));
                LOG.exit();
                VsCollectionException e1 = new VsCollectionException(e);
                keeper = e1;
                throw e1;
            } finally {
                if (keeper != null) {
                    LOG.log("Setting Exception for " + workload.getFullName() + "--> "
                            + keeper.getLocalizedMessage());
                    workload.setException(keeper);
                    utilizationData.setException(keeper);
                    utilizationData.setIntervalWidth(0); // data collection interval
                                                         // width is 0 in case of exception

                    // wake any parallel session which is waiting for the
                    // data.

                    synchronized (attrSet) {
                        LOG.log("NOTIFYING IN THE EXCEPTION CASE");
                        // notifyAll() needs the monitor of attrSet; calling it without holding the
                        // lock throws IllegalMonitorStateException.
                        attrSet.notifyAll();
                    }
                }

                // update the utilization data's last collection time
                utilizationData.updateLastDataCollectionTime();

                // the data collection is complete, so the session can be told
                // that this operation is complete
                utilizationData.setIsAutoCollectionInProgress(false);
                // Both flags are cleared even though only the auto flag was set here. Waiting
                // sessions thus see the collection as finished whatever its outcome.
                utilizationData.setIsManualCollectionInProgress(false);
            }
        } // end of collectTheData

        // none of the handled attribute types was requested
        if (foundGoodAttribute == false) {
            VsInvalidAttributeException e;
            // nothing could be gathered
            if (type == null) {
                // type is never assigned in collect(), so this branch builds the exception with no
                // type.
                e = new VsInvalidAttributeException();
            } else {
                e = new VsInvalidAttributeException(type);
            }

            // the data needs to be placed in the VsUtilizationData class
            // in order to be visible to other threads reading the data
            utilizationData.setException(e);
            // this is finished for now, so update the data flags in
            // VsUtilizationData
            utilizationData.setIsAutoCollectionInProgress(false);
            utilizationData.setIsManualCollectionInProgress(false);

            // this is an error condition, so just rethrow it if there
            // was no success at all in gathering the data.
            LOG.exception(e);
            this.notifyListeners(new VsCollectionEvent(this.getAssociation(),
                    VsEventStatus.FAILURE));

            LOG.exit();
            throw e;
        }

        // if control reaches here then fire a notify to any listener which was
        // waiting for
        // the outcome of this collection to complete
        this.notifyListeners(new VsCollectionEvent(this.getAssociation(), VsEventStatus.SUCCESS));
        LOG.exit();
    }

    /**
     * Stores the values of a collected sample into the workload and container
     * attribute sets and into the utilization data.
     * 
     * @param collectedData the object resulting from a collection
     * @param attrSet the workload's attribute set, used as the lock
     * @param workloadSet the attribute set of workload's mutable class
     * @param containerSet the attribute set of container's mutable class
     * @param utilizationData the utilization data of the workload
     * @param container the container of the workload
     * @param workload the workload
     * @throws VsInvalidPropertyTypeException VsInvalidPropertyTypeException
     */
    private void parseCollectedUtilization(VsAgentlessSample collectedData,
            VsAttributeSet attrSet, VsMutableAttributeSet workloadSet,
            VsMutableAttributeSet containerSet, VsUtilizationData utilizationData,
            VsContainer container, VsWorkload workload)
            throws VsInvalidPropertyTypeException, VsPropertyNotFoundException,
            VsCollectionException
    {
        VsAttribute_t type = null; // the attribute type currently being set
        // Every value is written while holding the lock on the workload's original attribute set.
        // This is the same monitor that collect() notifies on failure, so sessions waiting on it
        // never see a half-written set.
        synchronized (attrSet) {
            // CPU utilization and current speed
            type = VsWorkloadAttribute_t.CPU;
            VsMutableAttribute cpu = new VsMutableAttribute(VsWorkloadAttribute_t.CPU);

            float accumulatedCpu = collectedData.getCPUUtil();
            cpu.setValue(accumulatedCpu);
            workloadSet.putAttribute(cpu);
            utilizationData.setCpuUtilization(accumulatedCpu);

            int cpuCurSpeed = collectedData.getCPUCurSpeed();
            utilizationData.setCpuSpeed(cpuCurSpeed);

            LOG.log("set CPU to " + accumulatedCpu);
            // The CPU_POWER attribute is put even when it has no value. That happens when there is
            // no auth info, when no power info comes back, or when the power controller fails.
            if (!VsServerCachedProperties.isSmh()) { // only send this attribute for non-smh
                // workloads

                // do the same stuff for cpu power
                VsMutableAttribute cpu_power = new VsMutableAttribute(
                        VsWorkloadAttribute_t.CPU_POWER);
                try {
                    if (myAuthInfo != null) {
                        VsPowerMeterInfo powerUtil = VsPowerController.getInstance()
                                .getPowerMeterInfo(container, this.myAuthInfo.getAuthToken(),
                                        accumulatedCpu);
                        if (powerUtil != null) { // best to make sure we got something
                                                 // back
                            cpu_power.setValue(powerUtil);
                            utilizationData.setCpuPowerMeterInfo(powerUtil);
                        }
                    }
                } catch (VsPowerControllerException e1) {
                    // A power meter failure is logged and does not stop the collection of the
                    // other values.
                    LOG.exception(e1, true);
                }
                workloadSet.putAttribute(cpu_power);
            }

            // memory utilization as a percentage of the allocated memory,
            // without the share used by the OS
            VsMutableAttribute mem = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
            // The cast applies to the difference, so the division is floating point. Used 6000, OS
            // 1000 and allocated 10000 give 50.0. An allocation of 0 gives Infinity or NaN, not an
            // exception.
            double memUtil = (float) (collectedData.getMemUtil() - collectedData.getMemUtilOS())
                    / collectedData.getMemAlloc() * 100.0f;
            mem.setValue(memUtil);
            workloadSet.putAttribute(mem);
            utilizationData.setMemoryUtilization(memUtil);

            LOG.log("set MEM_UTILIZATION to " + memUtil);

            // LAN read/write rate
            int netIO = collectedData.getLANUtil();
            type = VsWorkloadAttribute_t.LAN_RW;
            VsMutableAttribute lan_rw = new VsMutableAttribute(type);
            lan_rw.setValue(netIO);
            workloadSet.putAttribute(lan_rw);
            utilizationData.setLanReadWrite(netIO);
            LOG.log("set LAN_RW to " + netIO);

            // Then, set MAX_LAN_RW.
            type = VsWorkloadAttribute_t.MAX_LAN_RW;
            VsMutableAttribute max_lan_rw = new VsMutableAttribute(type);
            int maxNetIO = collectedData.getLANMax();
            max_lan_rw.setValue(maxNetIO);
            workloadSet.putAttribute(max_lan_rw);
            utilizationData.setLanMaxReadWrite(maxNetIO);
            LOG.log("set MAX_LAN_RW to " + maxNetIO);

            // Now, do LAN_UTILIZATION based on the LAN_RW and MAX_LAN_RW.
            type = VsWorkloadAttribute_t.LAN;
            VsMutableAttribute lan = new VsMutableAttribute(type);
            // The int rates widen to double, so the percentage is not truncated.
            double ioUtil = getNetworkUtilPercent(netIO, maxNetIO, container);
            lan.setValue(ioUtil);
            workloadSet.putAttribute(lan);
            utilizationData.setLanUtilization(ioUtil);
            LOG.log("set LAN_UTILIZATION to " + ioUtil);

            // disk read/write rate
            int diskIO = collectedData.getDiskUtil();
            type = VsWorkloadAttribute_t.DISK_RW;
            VsMutableAttribute dsk_rw = new VsMutableAttribute(type);
            dsk_rw.setValue(diskIO);
            workloadSet.putAttribute(dsk_rw);
            utilizationData.setDiskReadWrite(diskIO);
            LOG.log("set DISK_RW to " + diskIO);

            // now go through for the max disk rw
            type = VsWorkloadAttribute_t.MAX_DISK_RW;
            int diskMax = collectedData.getDiskMax();
            // The value is passed to the constructor instead of going through setValue().
            workloadSet.putAttribute(new VsMutableAttribute(type, diskMax));
            utilizationData.setDiskMaxReadWrite(diskMax);
            LOG.log("set MAX_DISK_RW to " + diskMax);

            // now disk utilization
            type = VsWorkloadAttribute_t.DISK;
            VsMutableAttribute dsk = new VsMutableAttribute(type);

            // expressed as a percentage of the disk capacity of the
            // container, like LAN
            double diskUtil = getDiskUtilPercent(diskIO, diskMax, container);
            dsk.setValue(diskUtil);
            workloadSet.putAttribute(dsk);
            utilizationData.setDiskUtilization(diskUtil);
            LOG.log("set DISK_UTILIZATION to " + diskUtil);

            LOG.log("DATAREADY NOW TRUE FOR " + myAssociation);
            // Data is marked ready and the UTILIZATION_UPDATED event is sent before CPU_COUNT,
            // MEM_SIZE and INTERVAL_WIDTH are stored, all still under the lock.
            workload.setDataReady(true);
            if (notifier != null) {
                VsModelEvent event = new VsModelEvent(this, container,
                        VsModelEvent.Type.UTILIZATION_UPDATED);
                notifier.notifyListeners(event);
            }

            // timestamp of the start of the sample
            workload.setAttributeTimeStamp(collectedData.getSampleStartTime());

            // set the cpu count but don't send anything from here
            type = VsContainerAttribute_t.CPU_COUNT;
            VsMutableAttribute cpuCount = new VsMutableAttribute(type);

            // The CPU allocation of the sample is stored as the container's CPU count.
            long cpuCountValue = collectedData.getCPUAlloc();

            cpuCount.setValue(cpuCountValue);
            containerSet.putAttribute(cpuCount);
            utilizationData.setCpuCount(cpuCountValue); // also store the value to
            // utilization data
            LOG.log("set CPU_COUNT to " + cpuCountValue);

            // set the memory size but don't send anything from here
            type = VsContainerAttribute_t.MEM_SIZE;
            VsMutableAttribute memSize = new VsMutableAttribute(type);

            double totalMem = collectedData.getMemAlloc();
            memSize.setValue(totalMem);
            containerSet.putAttribute(memSize);
            utilizationData.setMemorySize(totalMem); // also store the value to
            // utilization data

            // finally, store off the interval width into the workload
            // attribute
            type = VsWorkloadAttribute_t.INTERVAL_WIDTH;
            VsMutableAttribute widthAttr = new VsMutableAttribute(type);

            // The integer division by 1000 truncates: 300000 gives 300, 1999 gives 1.
            int width = (int) collectedData.getSampleWidth() / 1000;
            widthAttr.setValue(width);
            workloadSet.putAttribute(widthAttr);
            utilizationData.setIntervalWidth(width);
            LOG.log("set DATA_COLLECTION_INTERVAL_WIDTH to " + width);
        }
    }

    /**
     * Computes the network utilization as a percentage of the container's
     * network capacity, or of the given maximum if no capacity is known.
     */
    private double getNetworkUtilPercent(double netIO, double max, VsContainer container)
    {
        double cap;
        try {
            cap = container.getAttribute(VsContainerAttribute_t.NETWORK_IO_CAPACITY)
                    .getAsDouble();
            // megabits to kilobytes
            cap *= 122.0703125;
        } catch (VsAttributeNullValueException e) { // no capacity known, use the
                                                    // sampled maximum
            cap = max;
        }
        // When the capacity is unknown and the sampled maximum is 0, the double division gives
        // Infinity, or NaN for a netIO of 0. It does not throw.
        double val = (netIO / cap) * 100;
        return val;
    }

    /**
     * Computes the disk utilization as a percentage of the container's disk
     * capacity, or of the given maximum if no capacity is known.
     */
    private double getDiskUtilPercent(double diskIO, double max, VsContainer container)
    {
        double val = 0.0;

        double cap;
        try {
            // A capacity of 200 becomes 204800, so a diskIO of 51200 is 25%. With no capacity and
            // a maximum of 0 the result is Infinity or NaN.
            cap = container.getAttribute(VsContainerAttribute_t.DISK_IO_CAPACITY).getAsDouble();
            // megabytes to kilobytes
            cap *= 1024.0;
        } catch (VsAttributeNullValueException e) { // no capacity known, use the
                                                    // sampled maximum
            cap = max;
        }

        // Same capacity fallback and zero behaviour as getNetworkUtilPercent.
        val = (diskIO / cap) * 100;
        return val;
    }
}

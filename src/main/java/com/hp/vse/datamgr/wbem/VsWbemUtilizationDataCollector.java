/*
 * Gathers one workload's current CPU, memory, LAN and disk utilization from the utilization
 * provider of its node's CIM server, and writes it into the workload's attributes, the container's
 * attributes and the shared VsUtilizationData object. collect drives the run: it checks the
 * requested attributes, opens a WBEM connection, calls getCurrentUtilization and passes the answer
 * to parseUtilization while holding the workload's attribute-set monitor. parseUtilization relies
 * on devices, percent and the totalling helpers to turn per-card arrays into list and total
 * attributes. The finally block of collect always clears the in-progress flags, wakes waiters on
 * the attribute set and notifies listeners, whether the run succeeded or failed.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsUtilizationDataCollector;
import com.hp.vse.datamgr.power.VsPowerController;
import com.hp.vse.datamgr.power.VsPowerControllerException;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.utilization.VsUtilizationDataTypeSet;
import com.hp.vse.datamgr.utilization.VsWbemUtilizationDataTypeSet;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttributeSet;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerCachedProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * Collects the utilization of a node - workload association from the HP
 * utilization provider of the node's CIM server: HP_OSUtilization for the
 * default workload of the node, HP_WorkloadUtilization for the other
 * workloads. This is the collector that VsUtilizationDataCollector picks for
 * the nodes that are neither managed through VM Manager nor agentless.
 */
public class VsWbemUtilizationDataCollector extends VsUtilizationDataCollector
        implements VsUtilizationCollector_t
{
    /**
     * The data type set, the OTHER name and UINT16 are static, so every collector instance shares
     * them.
     */
    private static final VsLog LOG = VsLog.getInstance(VsWbemUtilizationDataCollector.class);

    /** The attribute types this collector handles. */
    private static final VsUtilizationDataTypeSet dataTypeSet = new VsWbemUtilizationDataTypeSet();

    /** The workload name the utilization provider knows the OTHER workload by. */
    private static final String OTHER_WORKLOAD_NAME = "OTHER";

    /** CIM type code of uint16, the type of NumSecondsOfHistory. */
    private static final int UINT16 = 3;

    /**
     * Empty constructor.
     */
    public VsWbemUtilizationDataCollector()
    {
    }

    /**
     * Asks the node's utilization provider for the current utilization of the
     * workload and stores it into the workload and container attributes and
     * the workload's utilization data. Listeners are told the outcome and
     * threads waiting on the workload's attribute set are woken.
     * 
     * @throws VsInvalidAttributeException if none of the requested attributes
     *             is a utilization attribute
     * @throws VsCollectionException if the provider cannot be reached or its
     *             answer cannot be read
     */
    @Override
    public void collect() throws VsInvalidAttributeException, VsCollectionException
    {
        // Every exit from this method is preceded by LOG.exit, including both throw paths, so that
        // enter and exit stay paired in the log.
        LOG.enter();

        VsWorkload workload = myAssociation.getWorkload();
        LOG.log("Entering WBEM utilization collector for: " + workload.getFullName());

        // The workload's WL_UTILIZATION_DATA attribute holds the VsUtilizationData object that
        // sessions read. Its flags, exception and values are updated in place here rather than
        // replaced.
        VsAttribute utilizationAttr = workload.getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);
        VsUtilizationData utilizationData = (VsUtilizationData) utilizationAttr.getAsObj();

        // attrSet is kept as well as wrapped, because its monitor guards parsing and is the object
        // notified when collection ends.
        VsAttributeSet attrSet = workload.getAttributeSet();
        VsMutableAttributeSet wSet = new VsMutableAttributeSet(attrSet);
        VsContainer container = myAssociation.getContainer();
        VsMutableAttributeSet cSet = new VsMutableAttributeSet(container.getAttributeSet());

        // If none of the requested attributes is a utilization type, the method fails before
        // touching the network. Listeners get FAILURE and the exception is rethrown, but the data
        // source is not updated and the last-collection time is left unchanged.
        if (!dataTypeSet.hasOneOf(getAttributes())) {
            VsInvalidAttributeException e = new VsInvalidAttributeException();
            LOG.exception(e);
            utilizationData.setException(e);
            utilizationData.setIsAutoCollectionInProgress(false);
            utilizationData.setIsManualCollectionInProgress(false);
            notifyListeners(new VsCollectionEvent(getAssociation(), VsEventStatus.FAILURE));
            resetAttributes(wSet, cSet);
            LOG.exit();
            throw e;
        }

        LOG.log("Collecting utilization for node " + myAssociation.getName() + " workload id "
                + workload.getID());

        // The data source is marked as the utilization provider before the request is made, so it
        // is recorded even if the request later fails.
        VsMutableAttribute dataSrcAttr = new VsMutableAttribute(VsWorkloadAttribute_t.DATA_SOURCE);
        dataSrcAttr.setValue(VsUtilizationData.UP_DATA_SRC);
        wSet.putAttribute(dataSrcAttr);
        utilizationData.setDataSource(VsUtilizationData.UP_DATA_SRC);

        // The in-progress flag is raised and any earlier exception is cleared. This ensures a
        // failure from a previous run is not reported alongside a new success.
        utilizationData.setIsAutoCollectionInProgress(true);
        utilizationData.clearException();

        // result starts as FAILURE and becomes SUCCESS only after parsing completes. An unchecked
        // exception therefore reaches the finally block as FAILURE, with keeper still null, so no
        // exception is stored on the workload.
        VsEventStatus result = VsEventStatus.FAILURE;
        VsCollectionException keeper = null;
        VsWbemConnection connection = null;
        try {
            VsInet address = container.getAddress();
            // Without an address there is nothing to connect to. This raises a
            // VsCollectionException, which the catch below stores in keeper.
            if (null == address) {
                LOG.log("Address for " + myAssociation.getName() + " was null.");
                throw new VsCollectionException(0);
            }
            // The credentials are looked up per association through the data importer, so each
            // node can have its own WBEM user.
            VsWbemUserPassword creds = myDataImporter.getWbemCredentials(myAssociation);
            connection = new VsWbemConnection(address, creds);

            VsWbemResult out = getCurrentUtilization(connection, workload);
            // A null answer from the provider is treated as a collection failure, with a different
            // code from the missing-address case.
            if (null == out) {
                throw new VsCollectionException(1);
            }
            // Parsing runs under the attribute set's monitor, the same one the finally block uses
            // for notifyAll. Readers that wait on it therefore see the workload values complete,
            // never half-updated.
            synchronized (attrSet) {
                parseUtilization(out, container, workload, wSet, cSet, utilizationData);
            }
            result = VsEventStatus.SUCCESS;
        } catch (VsWbemException e) {
            // the provider failed: no more WBEM collection for this workload
            // until the workload cache says otherwise
            workload.setIsWbemValid(false);
            // Every checked failure is wrapped into a single VsCollectionException. The finally
            // block and the rethrow below can then handle all of them the same way.
            keeper = new VsCollectionException(e);
        } catch (VsCollectionException e) {
            keeper = e;
        } catch (VsInvalidPropertyTypeException e) {
            keeper = new VsCollectionException(e);
        } catch (VsPropertyNotFoundException e) {
            keeper = new VsCollectionException(e);
        } catch (VsObjectCreationException e) {
            keeper = new VsCollectionException(e);
        } finally {
            // The connection is closed on every path once it has been opened, including failures
            // during parsing.
            if (null != connection) {
                connection.close();
            }
            // On failure, the attributes are reset and the exception is recorded on both the
            // workload and its utilization data. The interval width is set to 0 so that stale data
            // cannot pass for a valid interval.
            if (null != keeper) {
                LOG.exception(keeper);
                LOG.log("Setting Exception for " + workload.getFullName() + "--> "
                        + keeper.getLocalizedMessage());
                resetAttributes(wSet, cSet);
                workload.setException(keeper);
                utilizationData.setException(keeper);
                utilizationData.setIntervalWidth(0);
            }
            // The collection time is updated and both in-progress flags are cleared on success and
            // on failure alike, so waiters never see a run stuck in progress.
            utilizationData.updateLastDataCollectionTime();
            utilizationData.setIsAutoCollectionInProgress(false);
            utilizationData.setIsManualCollectionInProgress(false);

            // wake the sessions waiting for the data
            synchronized (attrSet) {
                attrSet.notifyAll();
            }
            // Listeners are told SUCCESS or FAILURE after the waiters have been woken.
            notifyListeners(new VsCollectionEvent(getAssociation(), result));
        }
        // The failure is rethrown only after the finally block has finished its bookkeeping, so
        // callers see the error once all state is consistent.
        if (null != keeper) {
            LOG.exit();
            throw keeper;
        }
        LOG.exit();
    }

    /**
     * Calls getCurrentUtilization: on HP_OSUtilization for a default workload,
     * on the workload's HP_WorkloadUtilization instance for the others.
     */
    private VsWbemResult getCurrentUtilization(VsWbemConnection connection, VsWorkload workload)
            throws VsWbemException
    {
        // Both invocations send one input parameter, the seconds of history, typed as uint16 with
        // PARAM_VALUE_NumSecondsOfHistory as its value.
        Vector<CIMProperty> in = new Vector<CIMProperty>();
        in.add(new CIMProperty(PARAM_NAME_NumSecondsOfHistory, new CIMValue(
                Integer.valueOf(PARAM_VALUE_NumSecondsOfHistory), new CIMDataType(UINT16))));

        // The default workload is queried on OBJECT_PATH with no keys. That answer is the one that
        // can carry per-card arrays and processor and memory details.
        if (workload.isDefault()) {
            return connection.invokeMethod(OBJECT_PATH, METH_getCurrentUtilization, in);
        }
        // The OTHER workload is keyed by the literal "OTHER" instead of its full name. All other
        // workloads use their full name.
        String workloadName = workload.isOtherWorkload() ? OTHER_WORKLOAD_NAME : workload.getFullName();
        // keys and values must stay in the same order. The daily timestamp is always blank here,
        // the GUID comes from the workload's ID and the name comes from the line above.
        String[] keys = {KEY_DailyTimeStamp, KEY_GUID, KEY_WorkloadName};
        Object[] values = {VALUE_BlankDailyTimeStamp, workload.getID(), workloadName};
        return connection.invokeMethod(WORKLOAD_OBJECT_PATH, keys, values, METH_getCurrentUtilization, in);
    }

    /**
     * Stores the provider's answer. A status other than OK (or an overlapping
     * workload, whose data is good) means the provider has no data for the
     * workload here, for example a Serviceguard package running on another
     * node: the status is kept and the values are zero.
     */
    private void parseUtilization(VsWbemResult out, VsContainer container, VsWorkload workload,
            VsMutableAttributeSet wSet, VsMutableAttributeSet cSet, VsUtilizationData utilizationData)
            throws VsInvalidPropertyTypeException, VsPropertyNotFoundException, VsObjectCreationException
    {
        // The VsUtilization wrapper is built here for the dump log line and for the clock-speed
        // and snapshot-width readings below.
        VsUtilization utilization = new VsUtilization(out);
        LOG.log("utilization of " + myAssociation + ": " + utilization.dump());

        // The status is stored on the workload and in the data before the branch, so even a zeroed
        // answer keeps the provider's status.
        int status = out.getInt(UTIL_STATUS, UTIL_STATUS_OK);
        wSet.putAttribute(new VsMutableAttribute(VsWorkloadAttribute_t.UTILIZATION_STATUS, status));
        utilizationData.setUtilizationStatus(status);
        LOG.log("set UTILIZATION_STATUS to " + status);

        // Only OK and overlapping-workload answers are parsed in full. On any other status this
        // branch returns early: container attributes stay unchanged, no CPU power is read and no
        // UTILIZATION_UPDATED event is sent.
        if (status != UTIL_STATUS_OK && status != UTIL_STATUS_ERR_OVERLAP_WKLD) {
            // zero the workload's values; the container's stay as they are
            VsWorkloadAttribute_t[] zeroedTypes = {VsWorkloadAttribute_t.CPU, VsWorkloadAttribute_t.MEM,
                VsWorkloadAttribute_t.LAN, VsWorkloadAttribute_t.LAN_RW, VsWorkloadAttribute_t.MAX_LAN_RW,
                VsWorkloadAttribute_t.DISK, VsWorkloadAttribute_t.DISK_RW, VsWorkloadAttribute_t.MAX_DISK_RW,
                VsWorkloadAttribute_t.INTERVAL_WIDTH};
            for (VsWorkloadAttribute_t type : zeroedTypes) {
                putWorkloadValue(wSet, type, 0);
            }
            wSet.putAttribute(new VsMutableAttribute(VsWorkloadAttribute_t.LAN_LIST,
                    new ArrayList<VsDeviceUtilization>(0)));
            wSet.putAttribute(new VsMutableAttribute(VsWorkloadAttribute_t.DISK_LIST,
                    new ArrayList<VsDeviceUtilization>(0)));
            utilizationData.setCpuUtilization(0);
            utilizationData.setMemoryUtilization(0);
            utilizationData.setLanUtilization(0);
            utilizationData.setLanReadWrite(0);
            utilizationData.setDiskUtilization(0);
            utilizationData.setDiskReadWrite(0);
            utilizationData.setLanList(new ArrayList<VsDeviceUtilization>(0));
            utilizationData.setDiskList(new ArrayList<VsDeviceUtilization>(0));
            utilizationData.setIntervalWidth(0);
            // The workload is still marked ready, with the current time as its timestamp, so that
            // consumers show zeros instead of continuing to wait.
            workload.setDataReady(true);
            workload.setAttributeTimeStamp(System.currentTimeMillis());
            return;
        }

        // CPU
        double cpuUtil = out.getDouble(CPU_UTILIZATION);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.CPU, cpuUtil);
        utilizationData.setCpuUtilization(cpuUtil);
        LOG.log("set CPU to " + cpuUtil);

        // Power readings are taken only when isSmh is false. CPU_POWER is put even when no value
        // was set, for example when myAuthInfo is null, when the controller returns null or when
        // it throws. In those cases any earlier power value is replaced.
        if (!VsServerCachedProperties.isSmh()) {
            VsMutableAttribute cpuPower = new VsMutableAttribute(VsWorkloadAttribute_t.CPU_POWER);
            try {
                if (null != myAuthInfo) {
                    VsPowerMeterInfo powerUtil = VsPowerController.getInstance().getPowerMeterInfo(
                            container, myAuthInfo.getAuthToken(), cpuUtil);
                    if (null != powerUtil) {
                        cpuPower.setValue(powerUtil);
                        utilizationData.setCpuPowerMeterInfo(powerUtil);
                    }
                }
            } catch (VsPowerControllerException e) {
                LOG.exception(e, true);
            }
            wSet.putAttribute(cpuPower);
        }

        // memory
        double memUtil = out.getDouble(MEMORY_UTILIZATION);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.MEM, memUtil);
        utilizationData.setMemoryUtilization(memUtil);
        LOG.log("set MEM_UTILIZATION to " + memUtil);

        // LAN cards and totals
        Collection<VsDeviceUtilization> lans = devices(out, LAN_CARDS, LAN_UTILIZATION, LAN_RW, MAX_LAN_RW);
        // The per-card list is stored as it is, and the totals are derived from the same list. An
        // answer without cards gives an empty list and totals of 0.
        wSet.putAttribute(new VsMutableAttribute(VsWorkloadAttribute_t.LAN_LIST, lans));
        utilizationData.setLanList(lans);
        double lanRw = totalRw(lans);
        double lanMax = totalMaxRw(lans);
        // The summary percentage is derived from the totals. For example, cards moving 30 of 100
        // and 70 of 100 give 100 of 200, which is 50.
        double lanUtil = percent(lans, lanRw, lanMax);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.LAN_RW, lanRw);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.MAX_LAN_RW, lanMax);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.LAN, lanUtil);
        utilizationData.setLanReadWrite(lanRw);
        utilizationData.setLanMaxReadWrite(lanMax);
        utilizationData.setLanUtilization(lanUtil);
        LOG.log("set LAN to " + lanUtil + " (" + lanRw + " of " + lanMax + ") over " + lans);

        // disk interface cards and totals
        Collection<VsDeviceUtilization> disks = devices(out, DISK_INTERFACE_CARDS, DISK_UTILIZATION, DISK_RW,
                MAX_DISK_RW);
        // Disk interface cards are handled exactly like the LAN cards above, using the disk
        // property names.
        wSet.putAttribute(new VsMutableAttribute(VsWorkloadAttribute_t.DISK_LIST, disks));
        utilizationData.setDiskList(disks);
        double diskRw = totalRw(disks);
        double diskMax = totalMaxRw(disks);
        double diskUtil = percent(disks, diskRw, diskMax);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.DISK_RW, diskRw);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.MAX_DISK_RW, diskMax);
        putWorkloadValue(wSet, VsWorkloadAttribute_t.DISK, diskUtil);
        utilizationData.setDiskReadWrite(diskRw);
        utilizationData.setDiskMaxReadWrite(diskMax);
        utilizationData.setDiskUtilization(diskUtil);
        LOG.log("set DISK to " + diskUtil + " (" + diskRw + " of " + diskMax + ") over " + disks);

        LOG.log("DATAREADY NOW TRUE FOR " + myAssociation);
        // The workload is marked ready before the event is sent, so listeners that react to
        // UTILIZATION_UPDATED find the data ready.
        workload.setDataReady(true);
        if (null != notifier) {
            notifier.notifyListeners(new VsModelEvent(this, container, VsModelEvent.Type.UTILIZATION_UPDATED));
        }

        // time of the snapshot
        long timeStamp = System.currentTimeMillis();
        // The snapshot time from the provider is used when it is present; otherwise the local time
        // of this collection is used.
        if (out.containsProperty(SNAPSHOT_TIMESTAMP)) {
            Date snapshot = out.getDateTime(SNAPSHOT_TIMESTAMP);
            timeStamp = snapshot.getTime();
        }
        workload.setAttributeTimeStamp(timeStamp);

        // the container's processors and memory (only the OS answer has them)
        if (out.containsProperty(CPU_COUNT)) {
            long cpuCount = out.getLong(CPU_COUNT);
            cSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.CPU_COUNT, cpuCount));
            utilizationData.setCpuCount(cpuCount);
            LOG.log("set CPU_COUNT to " + cpuCount);
        }
        if (out.containsProperty(SOCKET_COUNT)) {
            long sockets = out.getLong(SOCKET_COUNT);
            cSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.SOCKET_COUNT, sockets));
            utilizationData.setSocketCount(sockets);
        }
        if (out.containsProperty(PROC_FAMILY)) {
            long family = out.getLong(PROC_FAMILY);
            cSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.PROC_FAMILY, family));
            utilizationData.setProcFamily(family);
        }
        if (out.containsProperty(PROC_MODEL)) {
            long model = out.getLong(PROC_MODEL);
            cSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.PROC_MODEL, model));
            utilizationData.setProcModel(model);
        }
        // Clock speed is read through the wrapper and checked against its INVALID_LONG marker,
        // rather than by testing whether the property is present.
        long cpuSpeed = utilization.getCPUClockSpeed();
        if (cpuSpeed != VsUtilization.INVALID_LONG) {
            cSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.CPU_SPEED, cpuSpeed));
            utilizationData.setCpuSpeed(cpuSpeed);
            LOG.log("set CPU_SPEED to " + cpuSpeed);
        }
        if (out.containsProperty(MEM_SIZE)) {
            double memSize = out.getDouble(MEM_SIZE);
            cSet.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.MEM_SIZE, memSize));
            utilizationData.setMemorySize(memSize);
            LOG.log("set MEM_SIZE to " + memSize);
        }

        // the width of the snapshot, in seconds
        long width = utilization.getSnapshotWidth();
        // If the answer has no valid snapshot width, the number of seconds requested in
        // getCurrentUtilization is used instead. Otherwise the long width is cast to int.
        int intervalWidth = (width == VsUtilization.INVALID_LONG) ? PARAM_VALUE_NumSecondsOfHistory : (int) width;
        putWorkloadValue(wSet, VsWorkloadAttribute_t.INTERVAL_WIDTH, intervalWidth);
        utilizationData.setIntervalWidth(intervalWidth);
        LOG.log("set DATA_COLLECTION_INTERVAL_WIDTH to " + intervalWidth);
    }

    /**
     * Reads the per-device arrays of the answer (names, utilization, read and
     * written amount, maximum possible amount). A workload answer has none.
     */
    private static Collection<VsDeviceUtilization> devices(VsWbemResult out, String names,
            String utilizations, String rws, String maxRws)
            throws VsInvalidPropertyTypeException, VsPropertyNotFoundException
    {
        // The result is always a fresh list, never null, so callers can total and store it without
        // checking.
        Collection<VsDeviceUtilization> result = new ArrayList<VsDeviceUtilization>();
        if (!out.containsProperty(names)) {
            return result;
        }
        String[] ids = out.getStringArray(names);
        // A missing array is treated as empty, and element then supplies 0.0 for each card, so the
        // card names alone decide how many devices there are.
        double[] util = out.containsProperty(utilizations) ? out.getDoubleArray(utilizations) : new double[0];
        double[] rw = out.containsProperty(rws) ? out.getDoubleArray(rws) : new double[0];
        double[] maxRw = out.containsProperty(maxRws) ? out.getDoubleArray(maxRws) : new double[0];
        for (int i = 0; i < ids.length; i++) {
            // Utilization is rounded while read and written amounts are truncated. For example,
            // 42.6 becomes 43, but a read-write value of 12.9 becomes 12.
            result.add(new VsDeviceUtilization(ids[i], (int) Math.round(element(util, i)),
                    (int) element(rw, i), (int) element(maxRw, i)));
        }
        return result;
    }

    private static double element(double[] values, int i)
    {
        // An index past the end of a shorter array gives 0.0. For example, with three names and
        // two utilizations, the third card gets 0.
        return (i < values.length) ? values[i] : 0.0;
    }

    private static double totalRw(Collection<VsDeviceUtilization> devices)
    {
        double total = 0.0;
        for (VsDeviceUtilization d : devices) {
            total += d.getRw();
        }
        return total;
    }

    private static double totalMaxRw(Collection<VsDeviceUtilization> devices)
    {
        double total = 0.0;
        for (VsDeviceUtilization d : devices) {
            total += d.getMaxRw();
        }
        return total;
    }

    /**
     * The utilization of all devices together: the amount moved as a
     * percentage of the possible amount, or the mean of the devices' own
     * percentages if the possible amount is not known.
     */
    private static double percent(Collection<VsDeviceUtilization> devices, double rw, double maxRw)
    {
        // When the maximum is known, the result is the moved share of it. For example, 45 of 90
        // gives 50.0.
        if (maxRw > 0.0) {
            return rw / maxRw * 100.0;
        }
        // An empty device list gives 0.0, which also prevents dividing by a size of zero below.
        if (devices.isEmpty()) {
            return 0.0;
        }
        // When the maximum is unknown, the result is the plain mean of the cards' own percentages.
        // For example, 40 and 60 give 50.0.
        double sum = 0.0;
        for (VsDeviceUtilization d : devices) {
            sum += d.getUtilization();
        }
        return sum / devices.size();
    }

    /**
     * The double and int overloads store values of different types under the same attribute.
     * Integer arguments resolve to the int version, as with intervalWidth and the zeroing loop's
     * 0.
     */
    private static void putWorkloadValue(VsMutableAttributeSet wSet, VsWorkloadAttribute_t type, double value)
    {
        wSet.putAttribute(new VsMutableAttribute(type, value));
    }

    private static void putWorkloadValue(VsMutableAttributeSet wSet, VsWorkloadAttribute_t type, int value)
    {
        wSet.putAttribute(new VsMutableAttribute(type, value));
    }
}

package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The attribute types kept in the attribute set of a workload, and the
 * criteria (users, executables, scripts, applications) of a workload
 * descriptor.
 */
public final class VsWorkloadAttribute_t extends VsAttribute_t {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 5570134209843313512L;

    /**
     * All constants, in declaration order
     */
    private static final List<VsWorkloadAttribute_t> VALUES = new ArrayList<VsWorkloadAttribute_t>();

    /**
     * The full name of the workload
     */
    public static final VsWorkloadAttribute_t WORKLOAD_NAME = new VsWorkloadAttribute_t("WORKLOAD_NAME");

    /**
     * The utilization data object of the workload
     */
    public static final VsWorkloadAttribute_t WL_UTILIZATION_DATA = new VsWorkloadAttribute_t("WL_UTILIZATION_DATA");

    /**
     * CPU utilization in percent
     */
    public static final VsWorkloadAttribute_t CPU = new VsWorkloadAttribute_t("CPU");

    /**
     * Power used by the CPUs (a power meter reading)
     */
    public static final VsWorkloadAttribute_t CPU_POWER = new VsWorkloadAttribute_t("CPU_POWER");

    /**
     * Highest CPU power
     */
    public static final VsWorkloadAttribute_t MAX_CPU_POWER = new VsWorkloadAttribute_t("MAX_CPU_POWER");

    /**
     * Lowest CPU power
     */
    public static final VsWorkloadAttribute_t MIN_CPU_POWER = new VsWorkloadAttribute_t("MIN_CPU_POWER");

    /**
     * Memory utilization in percent
     */
    public static final VsWorkloadAttribute_t MEM = new VsWorkloadAttribute_t("MEM");

    /**
     * Network utilization in percent
     */
    public static final VsWorkloadAttribute_t LAN = new VsWorkloadAttribute_t("LAN");

    /**
     * Network traffic (KB read and written)
     */
    public static final VsWorkloadAttribute_t LAN_RW = new VsWorkloadAttribute_t("LAN_RW");

    /**
     * Highest network traffic seen
     */
    public static final VsWorkloadAttribute_t MAX_LAN_RW = new VsWorkloadAttribute_t("MAX_LAN_RW");

    /**
     * Per-interface network utilization
     */
    public static final VsWorkloadAttribute_t LAN_LIST = new VsWorkloadAttribute_t("LAN_LIST");

    /**
     * Disk utilization in percent
     */
    public static final VsWorkloadAttribute_t DISK = new VsWorkloadAttribute_t("DISK");

    /**
     * Disk traffic (KB read and written)
     */
    public static final VsWorkloadAttribute_t DISK_RW = new VsWorkloadAttribute_t("DISK_RW");

    /**
     * Highest disk traffic seen
     */
    public static final VsWorkloadAttribute_t MAX_DISK_RW = new VsWorkloadAttribute_t("MAX_DISK_RW");

    /**
     * Per-device disk utilization
     */
    public static final VsWorkloadAttribute_t DISK_LIST = new VsWorkloadAttribute_t("DISK_LIST");

    /**
     * Where the utilization came from (1 utilization provider, 2 VM manager, 3 agentless, 4 aggregated)
     */
    public static final VsWorkloadAttribute_t DATA_SOURCE = new VsWorkloadAttribute_t("DATA_SOURCE");

    /**
     * Width in seconds of the sampled interval
     */
    public static final VsWorkloadAttribute_t INTERVAL_WIDTH = new VsWorkloadAttribute_t("INTERVAL_WIDTH");

    /**
     * Status code of the utilization collection
     */
    public static final VsWorkloadAttribute_t UTILIZATION_STATUS = new VsWorkloadAttribute_t("UTILIZATION_STATUS");

    /**
     * Application of a resource partition
     */
    public static final VsWorkloadAttribute_t RP_APP_NAME = new VsWorkloadAttribute_t("RP_APP_NAME");

    /**
     * User of a resource partition
     */
    public static final VsWorkloadAttribute_t RP_USER_NAME = new VsWorkloadAttribute_t("RP_USER_NAME");

    /**
     * A user whose processes belong to the workload
     */
    public static final VsWorkloadAttribute_t WL_USER_NAME = new VsWorkloadAttribute_t("WL_USER_NAME");

    /**
     * An executable whose processes belong to the workload (alternate value: its alternate name)
     */
    public static final VsWorkloadAttribute_t WL_EXECUTABLE_NAME = new VsWorkloadAttribute_t("WL_EXECUTABLE_NAME");

    /**
     * A process map script selecting the workload's processes
     */
    public static final VsWorkloadAttribute_t WL_SCRIPT_NAME = new VsWorkloadAttribute_t("WL_SCRIPT_NAME");

    /**
     * An Application Discovery application id of the workload
     */
    public static final VsWorkloadAttribute_t WL_APPLICATION_NAME = new VsWorkloadAttribute_t("WL_APPLICATION_NAME");

    /**
     * Constructor
     * 
     * @param name the name of the attribute type
     */
    private VsWorkloadAttribute_t(String name) {
        super(name);
        VALUES.add(this);
    }

    /**
     * @return all workload attribute types
     */
    static List<VsWorkloadAttribute_t> values() {
        return Collections.unmodifiableList(VALUES);
    }
}

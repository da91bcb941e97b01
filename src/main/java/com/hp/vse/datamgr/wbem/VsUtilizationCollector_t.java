/*
 * Holds the names and values a utilization collector uses: the WBEM class and method to call, the
 * history-length argument, the property names read from the returned data, -1 markers for values
 * that could not be obtained, and status codes. Interface fields are implicitly public, static and
 * final, so every class that implements or imports this interface shares one set of values.
 * Several constants are aliases for the same string, such as CPU_COUNT and NUM_ACTIVE_CPUS, so
 * either name selects the same property.
 */
package com.hp.vse.datamgr.wbem;

/**
 * Names and values used to collect utilization and performance information.
 * 
 */
public interface VsUtilizationCollector_t {
    /*
     * Defined in HP_OSUtilization
     */
    /*
     * Method Arguments to call getCurrentUtilization via WBEM
     */
    public static final String OBJECT_PATH = "HP_OSUtilization";

    /**
     * Method name sent with the OBJECT_PATH class when calling getCurrentUtilization;
     * PARAM_NAME_NumSecondsOfHistory names its argument.
     */
    public static final String METH_getCurrentUtilization = "getCurrentUtilization";

    public static final String PARAM_NAME_NumSecondsOfHistory = "NumSecondsOfHistory";

    /**
     * Five minutes in seconds: 5 * 60 = 300, passed as the NumSecondsOfHistory argument.
     */
    public static final int PARAM_VALUE_NumSecondsOfHistory = 5 * 60;

    // Now define the names that provided to getCurrentUtilization
    public static final String CPU_COUNT = "NumActiveCPUs";

    public static final String SOCKET_COUNT = "NumActiveCPUSockets";

    public static final String PROC_FAMILY = "ProcessorFamily";

    public static final String PROC_MODEL = "ProcessorModel";

    /**
     * CPU_SPEED_ARGN and CPU_SPEED both hold CPUClockSpeed, the same property VsUtilization reads.
     */
    public static final String CPU_SPEED_ARGN = "CPUClockSpeed";

    public static final String MEM_SIZE = "TotalMemory";

    public static final String UTIL_STATUS = "UtilizationStatus";

    public static final String CPU_UTILIZATION = "CPUUtilization";

    public static final String MEMORY_UTILIZATION = "MemoryUtilization";

    public static final String MAX_LAN_CARDS = "MaxLanCards";

    public static final String LAN_CARDS = "LanCards";

    public static final String LAN_UTILIZATION = "LanUtilization";

    /**
     * Same string as LAN_KB_XFERED, and DISK_RW likewise equals DISK_READ_WRITES; changing one
     * member of such a pair without the other would make the two names select different
     * properties.
     */
    public static final String LAN_RW = "LanPayloadTransferred";

    public static final String MAX_LAN_RW = "LanMaxPayloadPossible";

    public static final String MAX_DISK_INTERFACE_CARDS = "MaxDiskInterfaceCards";

    public static final String DISK_INTERFACE_CARDS = "DiskInterfaceCards";

    public static final String DISK_UTILIZATION = "DiskBWUtilization";

    public static final String DISK_RW = "NumDiskRW";

    public static final String MAX_DISK_RW = "MaxDiskRW";

    public static final String NUM_SNAPSHOTS = "NumSnapshots";

    public static final String USER_MEMORY = "UserMemory";

    public static final String SYSTEM_MEMORY = "SystemMemory";

    public static final String DBC_MEMORY = "DBCMemory";

    public static final String CPU_TICKS_USED = "NumUsedCPUClockTicks";

    public static final String CPU_TICKS_AVAILABLE = "TotalCPUClockTicks";

    public static final String DISK_READ_WRITES = "NumDiskRW";

    public static final String LAN_KB_XFERED = "LanPayloadTransferred";

    public static final String TIME_STAMP = "DailyTimeStamp";

    public static final String SNAPSHOT_TIMESTAMP = "SnapshotTimeStamp";

    public static final String MAX_LAN_CARDS_PROP = "MaxLanCards";

    /**
     * Repeats MAX_DISK_INTERFACE_CARDS, just as MAX_LAN_CARDS_PROP repeats MAX_LAN_CARDS.
     */
    public static final String MAX_DISK_IFC_CARDS_PROP = "MaxDiskInterfaceCards";

    public static final String SNAPSHOT_WIDTH = "SnapshotWidth";

    public static final String CPU_MAX_RATE = "CPUMaxClockRate";

    public static final String CPU_RATE = "CPUClockRate";

    public static final String CPU_SPEED = "CPUClockSpeed";

    /**
     * Same class name as OBJECT_PATH; in the same way PHYS_MEMORY, DISK_CARD_NAMES and
     * LAN_CARD_NAMES repeat MEM_SIZE, DISK_INTERFACE_CARDS and LAN_CARDS.
     */
    public static final String OS_CLASS_NAME = "HP_OSUtilization";

    public static final String NUM_ACTIVE_CPUS = "NumActiveCPUs";

    public static final String NUM_TOTAL_CPUS = "NumTotalCPUs";

    public static final String PHYS_MEMORY = "TotalMemory";

    public static final String DISK_CARD_NAMES = "DiskInterfaceCards";

    public static final String LAN_CARD_NAMES = "LanCards";

    // Special Values weve defined for our displays.
    public static final int CPU_UTIL_INVALID = -1;

    /**
     * Every marker in this group is -1, so one comparison against -1 works for any of them.
     */
    public static final int CPU_MAX_RATE_INVALID = -1;

    public static final int CPU_RATE_INVALID = -1;

    public static final int MEM_USER_UTIL_INVALID = -1;

    public static final int DISK_UTIL_INVALID = -1;

    public static final int LAN_UTIL_INVALID = -1;

    public static final int ACTIVE_CPUS_INVALID = -1;

    public static final int PHYS_CPUS_INVALID = -1;

    public static final int PHYS_MEMORY_INVALID = -1;

    // Define some LocalValues for Utilization Status.
    public static final int UTIL_STATUS_OK = 0;

    /**
     * OK is zero and every error status is negative, so a sign test separates success from
     * failure; the values jump from -5 straight to -10.
     */
    public static final int UTIL_STATUS_ERR_ONLINE_EVENT = -1;

    public static final int UTIL_STATUS_ERR_PKG_NOT_HERE = -2;

    public static final int UTIL_STATUS_ERR_PKG_MISSING = -3;

    public static final int UTIL_STATUS_ERR_PKG_NOT_RUNNING = -4;

    public static final int UTIL_STATUS_ERR_OLE = -5;

    public static final int UTIL_STATUS_ERR_OVERLAP_WKLD = -10;
}

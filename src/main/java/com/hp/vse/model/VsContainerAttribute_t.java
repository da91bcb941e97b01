package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The attribute types kept in the attribute set of a container. Most are
 * filled from the node attributes HP SIM reports (see {@link #EXTENDED_ATTRS}),
 * the others by the data collectors (utilization, vPar, nPar, resource
 * partitions) and by Capacity Advisor.
 */
public final class VsContainerAttribute_t extends VsAttribute_t {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -3146508620845373129L;

    /**
     * All constants, in declaration order
     */
    private static final List<VsContainerAttribute_t> VALUES = new ArrayList<VsContainerAttribute_t>();

    /**
     * The names of the HP SIM node attributes to ask for when nodes are
     * read to build containers: every attribute the conversion of a node
     * into a container looks at.
     */
    public static final String[] EXTENDED_ATTRS = {
        "DeviceType", "DeviceSubType", "IPAddress", "OverallStatus", "ProtocolSupport", "aMgrData",
        "OSName", "OSNameStr", "OSRevision", "OSRevisionText", "OSDescription", "Model",
        "SerialNumber", "IsDistributed", "PartitionID", "PartitionName", "VParName", "ESXVersion",
        "SGuardVersion", "enclosureTypeName", "Insight.Power.Manager.Supported", "hp.hpsim.iscms",
        "VCM_DOMAIN_NAME", "ComplexName", "CreatorSerialNumber", "UniqueIdentifier", "UUIDLogical",
        "SerialNumberLogical", "LSDTProtected", "LSDTDisabled", "LSisMovable", "LSisPreserving",
        "AgentUUID", "Location", "compaq.device.firmwareRevision", "HPSIM.Node.SlotNumber",
        "OA_ROLE", "VMElementName", "LSPowerOn", "LSCalloutName", "LSCalloutDesc", "LSCalloutType",
        "LSCalloutState", "LSCalloutLogicalUUID", "LSCalloutLogicalSN", "LSHostName",
        "LSIPAddress", "LSState", "vcDomainAgentUUID", "VC_DOMAIN_GROUP", "VC_DOMAIN_GROUP_ID",
        "HPVM_HOST", "HPVM_UUID"
    };

    /**
     * Overall status of the node as HP SIM reports it (SIM attribute OverallStatus)
     */
    public static final VsContainerAttribute_t STATUS = new VsContainerAttribute_t("STATUS");

    /**
     * Operating system name, e.g. HP-UX, Windows, Linux (SIM attribute OSName)
     */
    public static final VsContainerAttribute_t OS_TYPE = new VsContainerAttribute_t("OS_TYPE");

    /**
     * Operating system name string (SIM attribute OSNameStr)
     */
    public static final VsContainerAttribute_t OS_NAMESTR = new VsContainerAttribute_t("OS_NAMESTR");

    /**
     * Operating system revision (SIM attribute OSRevision)
     */
    public static final VsContainerAttribute_t OS_VERSION = new VsContainerAttribute_t("OS_VERSION");

    /**
     * Operating system revision text (SIM attribute OSRevisionText)
     */
    public static final VsContainerAttribute_t OPERATING_SYSTEM = new VsContainerAttribute_t("OPERATING_SYSTEM");

    /**
     * Operating system description (SIM attribute OSDescription)
     */
    public static final VsContainerAttribute_t OS_DESCRIPTION = new VsContainerAttribute_t("OS_DESCRIPTION");

    /**
     * System model (SIM attribute Model)
     */
    public static final VsContainerAttribute_t MODEL = new VsContainerAttribute_t("MODEL");

    /**
     * Serial number (SIM attribute SerialNumber)
     */
    public static final VsContainerAttribute_t SERIAL_NUMBER = new VsContainerAttribute_t("SERIAL_NUMBER");

    /**
     * Whether the node is distributed (SIM attribute IsDistributed)
     */
    public static final VsContainerAttribute_t ISDISTRIBUTED = new VsContainerAttribute_t("ISDISTRIBUTED");

    /**
     * Hardware partition id (SIM attribute PartitionID)
     */
    public static final VsContainerAttribute_t PARTITION_ID = new VsContainerAttribute_t("PARTITION_ID");

    /**
     * Hardware partition name (SIM attribute PartitionName)
     */
    public static final VsContainerAttribute_t PARTITION_NAME = new VsContainerAttribute_t("PARTITION_NAME");

    /**
     * VMware ESX version (SIM attribute ESXVersion)
     */
    public static final VsContainerAttribute_t ESX_VERSION = new VsContainerAttribute_t("ESX_VERSION");

    /**
     * Serviceguard version (SIM attribute SGuardVersion)
     */
    public static final VsContainerAttribute_t SERVICEGUARD_VERSION = new VsContainerAttribute_t("SERVICEGUARD_VERSION");

    /**
     * VPar name known to HP SIM (SIM attribute VParName)
     */
    public static final VsContainerAttribute_t SIM_VPAR_NAME = new VsContainerAttribute_t("SIM_VPAR_NAME");

    /**
     * Enclosure type name (SIM attribute enclosureTypeName)
     */
    public static final VsContainerAttribute_t ENCLOSURE_TYPE_NAME = new VsContainerAttribute_t("ENCLOSURE_TYPE_NAME");

    /**
     * Whether Insight Power Manager supports the node (SIM attribute Insight.Power.Manager.Supported)
     */
    public static final VsContainerAttribute_t INSIGHT_POWER_MANAGER_SUPPORT = new VsContainerAttribute_t("INSIGHT_POWER_MANAGER_SUPPORT");

    /**
     * Whether the node is the central management server (SIM attribute hp.hpsim.iscms)
     */
    public static final VsContainerAttribute_t IS_CMS = new VsContainerAttribute_t("IS_CMS");

    /**
     * Virtual Connect domain name (SIM attribute VCM_DOMAIN_NAME)
     */
    public static final VsContainerAttribute_t VCM_DOMAIN_NAME = new VsContainerAttribute_t("VCM_DOMAIN_NAME");

    /**
     * Complex name known to HP SIM (SIM attribute ComplexName)
     */
    public static final VsContainerAttribute_t SIM_COMPLEX_NAME = new VsContainerAttribute_t("SIM_COMPLEX_NAME");

    /**
     * Serial number of the complex creator (SIM attribute CreatorSerialNumber)
     */
    public static final VsContainerAttribute_t CREATOR_SERIAL_NUMBER = new VsContainerAttribute_t("CREATOR_SERIAL_NUMBER");

    /**
     * Unique identifier (UUID) of the system; the name is the SIM attribute name, used in node filters
     */
    public static final VsContainerAttribute_t UNIQUEIDENTIFIER = new VsContainerAttribute_t("UniqueIdentifier");

    /**
     * Logical (virtual) UUID (SIM attribute UUIDLogical)
     */
    public static final VsContainerAttribute_t VIRTUAL_UUID = new VsContainerAttribute_t("VIRTUAL_UUID");

    /**
     * Logical (virtual) serial number (SIM attribute SerialNumberLogical)
     */
    public static final VsContainerAttribute_t VIRTUAL_SERIAL_NUMBER = new VsContainerAttribute_t("VIRTUAL_SERIAL_NUMBER");

    /**
     * Logical server protected state (SIM attribute LSDTProtected)
     */
    public static final VsContainerAttribute_t LSDT_PROTECTED_STATE = new VsContainerAttribute_t("LSDT_PROTECTED_STATE");

    /**
     * Logical server disabled state (SIM attribute LSDTDisabled)
     */
    public static final VsContainerAttribute_t LSDT_DISABLED_STATE = new VsContainerAttribute_t("LSDT_DISABLED_STATE");

    /**
     * Whether the logical server can move (SIM attribute LSisMovable)
     */
    public static final VsContainerAttribute_t LS_ISMOVABLE = new VsContainerAttribute_t("LS_ISMOVABLE");

    /**
     * Whether the logical server is preserving (SIM attribute LSisPreserving)
     */
    public static final VsContainerAttribute_t LS_ISPRESERVING = new VsContainerAttribute_t("LS_ISPRESERVING");

    /**
     * UUID of the management agent (SIM attribute AgentUUID)
     */
    public static final VsContainerAttribute_t AGENT_UUID = new VsContainerAttribute_t("AGENT_UUID");

    /**
     * Location of the system (SIM attribute Location)
     */
    public static final VsContainerAttribute_t LOCATION = new VsContainerAttribute_t("LOCATION");

    /**
     * ILO firmware revision (SIM attribute compaq.device.firmwareRevision)
     */
    public static final VsContainerAttribute_t ILO_FIRMWARE_REVISION = new VsContainerAttribute_t("ILO_FIRMWARE_REVISION");

    /**
     * Enclosure bay number (SIM attribute HPSIM.Node.SlotNumber)
     */
    public static final VsContainerAttribute_t ENC_BAY_NUMBER = new VsContainerAttribute_t("ENC_BAY_NUMBER");

    /**
     * Onboard Administrator role (SIM attribute OA_ROLE)
     */
    public static final VsContainerAttribute_t OA_ROLE = new VsContainerAttribute_t("OA_ROLE");

    /**
     * Virtual machine element name (SIM attribute VMElementName)
     */
    public static final VsContainerAttribute_t VM_NAME = new VsContainerAttribute_t("VM_NAME");

    /**
     * Logical server power state (SIM attribute LSPowerOn)
     */
    public static final VsContainerAttribute_t LS_POWER_ON = new VsContainerAttribute_t("LS_POWER_ON");

    /**
     * Logical server callout name (SIM attribute LSCalloutName)
     */
    public static final VsContainerAttribute_t LS_CALLOUT_NAME = new VsContainerAttribute_t("LS_CALLOUT_NAME");

    /**
     * Logical server callout description (SIM attribute LSCalloutDesc)
     */
    public static final VsContainerAttribute_t LS_CALLOUT_DESC = new VsContainerAttribute_t("LS_CALLOUT_DESC");

    /**
     * Logical server callout type (SIM attribute LSCalloutType)
     */
    public static final VsContainerAttribute_t LS_CALLOUT_TYPE = new VsContainerAttribute_t("LS_CALLOUT_TYPE");

    /**
     * Logical server callout state (SIM attribute LSCalloutState)
     */
    public static final VsContainerAttribute_t LS_CALLOUT_STATE = new VsContainerAttribute_t("LS_CALLOUT_STATE");

    /**
     * Logical server callout logical UUID (SIM attribute LSCalloutLogicalUUID)
     */
    public static final VsContainerAttribute_t LS_CALLOUT_LOGICAL_UUID = new VsContainerAttribute_t("LS_CALLOUT_LOGICAL_UUID");

    /**
     * Logical server callout logical serial number (SIM attribute LSCalloutLogicalSN)
     */
    public static final VsContainerAttribute_t LS_CALLOUT_LOGICAL_SN = new VsContainerAttribute_t("LS_CALLOUT_LOGICAL_SN");

    /**
     * Logical server host name (SIM attribute LSHostName)
     */
    public static final VsContainerAttribute_t LS_HOSTNAME = new VsContainerAttribute_t("LS_HOSTNAME");

    /**
     * Logical server IP address (SIM attribute LSIPAddress)
     */
    public static final VsContainerAttribute_t LS_IPADDRESS = new VsContainerAttribute_t("LS_IPADDRESS");

    /**
     * Logical server state (SIM attribute LSState)
     */
    public static final VsContainerAttribute_t LS_STATE = new VsContainerAttribute_t("LS_STATE");

    /**
     * Agent UUID of a Virtual Connect domain (SIM attribute vcDomainAgentUUID)
     */
    public static final VsContainerAttribute_t VCDOMAINAGENTUUID = new VsContainerAttribute_t("VCDOMAINAGENTUUID");

    /**
     * Virtual Connect domain group (SIM attribute VC_DOMAIN_GROUP)
     */
    public static final VsContainerAttribute_t VCDOMAINGROUP = new VsContainerAttribute_t("VCDOMAINGROUP");

    /**
     * Virtual Connect domain group id (SIM attribute VC_DOMAIN_GROUP_ID)
     */
    public static final VsContainerAttribute_t VCDOMAINGROUPID = new VsContainerAttribute_t("VCDOMAINGROUPID");

    /**
     * Host of an Integrity VM guest, or the VM host itself (SIM attribute HPVM_HOST)
     */
    public static final VsContainerAttribute_t HPVM_HOST = new VsContainerAttribute_t("HPVM_HOST");

    /**
     * UUID of an Integrity VM guest, lower case (SIM attribute HPVM_UUID)
     */
    public static final VsContainerAttribute_t HPVM_UUID = new VsContainerAttribute_t("HPVM_UUID");

    /**
     * Name of an Integrity VM guest as its VM host knows it
     */
    public static final VsContainerAttribute_t HPVM_GUEST_NAME = new VsContainerAttribute_t("HPVM_GUEST_NAME");

    /**
     * Id of the Capacity Advisor scenario a system belongs to
     */
    public static final VsContainerAttribute_t SCENARIO_ID = new VsContainerAttribute_t("SCENARIO_ID");

    /**
     * The utilization data object of the container (shared with its default workload)
     */
    public static final VsContainerAttribute_t CN_UTILIZATION_DATA = new VsContainerAttribute_t("CN_UTILIZATION_DATA");

    /**
     * Number of CPUs
     */
    public static final VsContainerAttribute_t CPU_COUNT = new VsContainerAttribute_t("CPU_COUNT");

    /**
     * CPU speed in MHz
     */
    public static final VsContainerAttribute_t CPU_SPEED = new VsContainerAttribute_t("CPU_SPEED");

    /**
     * Number of CPU sockets
     */
    public static final VsContainerAttribute_t SOCKET_COUNT = new VsContainerAttribute_t("SOCKET_COUNT");

    /**
     * Processor family
     */
    public static final VsContainerAttribute_t PROC_FAMILY = new VsContainerAttribute_t("PROC_FAMILY");

    /**
     * Processor model
     */
    public static final VsContainerAttribute_t PROC_MODEL = new VsContainerAttribute_t("PROC_MODEL");

    /**
     * Memory size in MB
     */
    public static final VsContainerAttribute_t MEM_SIZE = new VsContainerAttribute_t("MEM_SIZE");

    /**
     * Total CPUs of a vPar
     */
    public static final VsContainerAttribute_t TOTAL_CPUS = new VsContainerAttribute_t("TOTAL_CPUS");

    /**
     * Complex name collected from the nPar provider
     */
    public static final VsContainerAttribute_t COMPLEX_NAME = new VsContainerAttribute_t("COMPLEX_NAME");

    /**
     * PRM group id of a resource partition
     */
    public static final VsContainerAttribute_t PRM_ID = new VsContainerAttribute_t("PRM_ID");

    /**
     * Total CPUs known to PRM
     */
    public static final VsContainerAttribute_t PRM_TOTAL_CPUS = new VsContainerAttribute_t("PRM_TOTAL_CPUS");

    /**
     * Resource partition name
     */
    public static final VsContainerAttribute_t RP_NAME = new VsContainerAttribute_t("RP_NAME");

    /**
     * Disk I/O capacity set in Capacity Advisor
     */
    public static final VsContainerAttribute_t DISK_IO_CAPACITY = new VsContainerAttribute_t("DISK_IO_CAPACITY");

    /**
     * Disk I/O high water mark from Capacity Advisor
     */
    public static final VsContainerAttribute_t DISK_IO_HIGH_WATER_MARK = new VsContainerAttribute_t("DISK_IO_HIGH_WATER_MARK");

    /**
     * Network I/O capacity set in Capacity Advisor
     */
    public static final VsContainerAttribute_t NETWORK_IO_CAPACITY = new VsContainerAttribute_t("NETWORK_IO_CAPACITY");

    /**
     * Network I/O high water mark from Capacity Advisor
     */
    public static final VsContainerAttribute_t NETWORK_IO_HIGH_WATER_MARK = new VsContainerAttribute_t("NETWORK_IO_HIGH_WATER_MARK");

    /**
     * vPar property: interface version (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParInterfaceVersion = new VsContainerAttribute_t("VParInterfaceVersion");

    /**
     * vPar property: host name (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParName = new VsContainerAttribute_t("VParName");

    /**
     * vPar property: vPar name (name of the partition itself) (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParVParName = new VsContainerAttribute_t("VParVParName");

    /**
     * vPar property: status (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParStatus = new VsContainerAttribute_t("VParStatus");

    /**
     * vPar property: is static (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParIsStatic = new VsContainerAttribute_t("VParIsStatic");

    /**
     * vPar property: is autoboot (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParIsAutoboot = new VsContainerAttribute_t("VParIsAutoboot");

    /**
     * vPar property: is auto search (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParIsAutoSearch = new VsContainerAttribute_t("VParIsAutoSearch");

    /**
     * vPar property: kernel path (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParKernelPath = new VsContainerAttribute_t("VParKernelPath");

    /**
     * vPar property: boot options (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParBootOptions = new VsContainerAttribute_t("VParBootOptions");

    /**
     * vPar property: minimum processor count (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParMinimumProcessorCount = new VsContainerAttribute_t("VParMinimumProcessorCount");

    /**
     * vPar property: maximum processor count (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParMaximumProcessorCount = new VsContainerAttribute_t("VParMaximumProcessorCount");

    /**
     * vPar property: processors bound by user (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParProcessorsBoundByUser = new VsContainerAttribute_t("VParProcessorsBoundByUser");

    /**
     * vPar property: processors bound by monitor (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParProcessorsBoundByMonitor = new VsContainerAttribute_t("VParProcessorsBoundByMonitor");

    /**
     * vPar property: unbound processors (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParUnboundProcessors = new VsContainerAttribute_t("VParUnboundProcessors");

    /**
     * vPar property: I/O paths (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParIOPaths = new VsContainerAttribute_t("VParIOPaths");

    /**
     * vPar property: I/O boot path (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParIOBootPath = new VsContainerAttribute_t("VParIOBootPath");

    /**
     * vPar property: alternate I/O boot path (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParAlternateIOBootPath = new VsContainerAttribute_t("VParAlternateIOBootPath");

    /**
     * vPar property: memory addresses (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParMemoryAddresses = new VsContainerAttribute_t("VParMemoryAddresses");

    /**
     * vPar property: memory amounts (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParMemoryAmounts = new VsContainerAttribute_t("VParMemoryAmounts");

    /**
     * vPar property: memory size (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParMemorySize = new VsContainerAttribute_t("VParMemorySize");

    /**
     * vPar property: has CLM and ILM information (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParHasCLMandILMInformation = new VsContainerAttribute_t("VParHasCLMandILMInformation");

    /**
     * vPar property: ILM user memory addresses (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParILMUserMemoryAddresses = new VsContainerAttribute_t("VParILMUserMemoryAddresses");

    /**
     * vPar property: ILM user memory amounts (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParILMUserMemoryAmounts = new VsContainerAttribute_t("VParILMUserMemoryAmounts");

    /**
     * vPar property: ILM monitor memory addresses (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParILMMonitorMemoryAddresses = new VsContainerAttribute_t("VParILMMonitorMemoryAddresses");

    /**
     * vPar property: ILM monitor memory amounts (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParILMMonitorMemoryAmounts = new VsContainerAttribute_t("VParILMMonitorMemoryAmounts");

    /**
     * vPar property: ILM total memory (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParILMTotalMemory = new VsContainerAttribute_t("VParILMTotalMemory");

    /**
     * vPar property: ILM granularity (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParILMGranularity = new VsContainerAttribute_t("VParILMGranularity");

    /**
     * vPar property: CLM user memory addresses (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParCLMUserMemoryAddresses = new VsContainerAttribute_t("VParCLMUserMemoryAddresses");

    /**
     * vPar property: CLM user memory amounts (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParCLMUserMemoryAmounts = new VsContainerAttribute_t("VParCLMUserMemoryAmounts");

    /**
     * vPar property: CLM monitor memory addresses (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParCLMMonitorMemoryAddresses = new VsContainerAttribute_t("VParCLMMonitorMemoryAddresses");

    /**
     * vPar property: CLM monitor memory amounts (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParCLMMonitorMemoryAmounts = new VsContainerAttribute_t("VParCLMMonitorMemoryAmounts");

    /**
     * vPar property: CLM total memory (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParCLMTotalMemory = new VsContainerAttribute_t("VParCLMTotalMemory");

    /**
     * vPar property: CLM granularity (from the vPar provider)
     */
    public static final VsContainerAttribute_t VParCLMGranularity = new VsContainerAttribute_t("VParCLMGranularity");

    /**
     * Constructor
     * 
     * @param name the name of the attribute type
     */
    private VsContainerAttribute_t(String name) {
        super(name);
        VALUES.add(this);
    }

    /**
     * @return all container attribute types
     */
    static List<VsContainerAttribute_t> values() {
        return Collections.unmodifiableList(VALUES);
    }
}

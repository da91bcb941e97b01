package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsProperty_t;

import java.io.File;

/**
 * Closed set of typed server settings: the private constructor means only the constants below
 * exist, each binding a key and a string default to the VsServerProperty singleton.
 */
public class VsServerProperty_t extends VsProperty_t {
    /**
     * Declared above the static block, so it is initialized before the block logs through it.
     */
    private static final VsLog LOG = VsLog.getDebugInstance(VsServerProperty_t.class);

    /**
     * Path to find properties and files
     */
    public static final VsServerProperty_t CLASS_DIR;

    /**
     * The name of the cim connection properties file.
     */
    public static final VsServerProperty_t CIM_PROPS_FILE;

    /**
     * Whether to use a mock container manager.
     */
    public static final VsServerProperty_t SIMULATE_CONTAINER_MANAGER;

    /**
     * HP SIM Port property
     */
    public static final VsServerProperty_t HPSIM_PORT;

    /**
     * CIM HTTPS Port property
     */
    public static final VsServerProperty_t CIM_HTTPS_PORT;

    /**
     * VSE Parent group
     */
    public static final VsServerProperty_t MYVSE;
    /**
     * vmhosts group
     */
    public static final VsServerProperty_t VMHOST;
    
    /*
     * vmguests group
     */
    public static final VsServerProperty_t VMGUEST;
    
    /*
     * Integrity vmguests group
     */
    public static final VsServerProperty_t INTEGRITYVMGUEST;
    
    /*
     * Name of a group containing all systems
     */
    public static final VsServerProperty_t ALL_SIM_SYSTEMS;
    
    /*
     * Name of a group containing all servers
     */
    public static final VsServerProperty_t ALL_SERVERS;

    /*
     * Maximum length of time in seconds to go without "pinging" MxSOAP. 
     */
    public static final VsServerProperty_t MXSOAP_PING_SECONDS;

    /*
     * Maximum length of time in seconds to wait for inactive vse session before
     * cleaning up resources associated with the session. 
     * 
     */
    public static final VsServerProperty_t VSESESSION_TIMEOUT_SECONDS;

    /**
     * The management application the data manager runs in: "Hpsim" (HP
     * Systems Insight Manager) or "Cleansweep" (System Management Homepage)
     */
    public static final VsServerProperty_t MANAGEMENT_APPLICATION;

    /**
     * HP SIM tool whose authorization lets a user change systems and workloads
     */
    public static final VsServerProperty_t CHANGE_TOOL_NAME;

    /**
     * HP SIM tool whose authorization lets a user change gWLM-managed workloads
     */
    public static final VsServerProperty_t GWLM_CHANGE_TOOL_NAME;

    /**
     * HP SIM tool whose authorization lets a user view systems and workloads
     */
    public static final VsServerProperty_t VIEW_TOOL_NAME;

    /**
     * HP SIM tool whose authorization lets a user view gWLM-managed workloads
     */
    public static final VsServerProperty_t GWLM_VIEW_TOOL_NAME;

    /**
     * HP SIM tool that scans an HP-UX system for its licenses
     */
    public static final VsServerProperty_t LICENSE_SCAN_HPUX_TOOL_NAME;

    /**
     * The keystore (and trust store) file of the central management server
     */
    public static final VsServerProperty_t KEYSTORE_LOCATION_DIR_NAME;

    /**
     * The file holding the keystore's password (Base64)
     */
    public static final VsServerProperty_t KEYSTORE_PASS_LOCATION_DIR_NAME;

    /**
     * The keystore file of the WBEM client certificate
     */
    public static final VsServerProperty_t WBEM_KEYSTORE_LOCATION_DIR_NAME;

    /**
     * The VSE installation folder: the value of the setting VSE_INSTALL_DIR
     * (callers join it to file names as a string)
     */
    public static final String VSE_INSTALL_DIR;

    /**
     * The folder of the agentless utilization data, ending with a separator
     */
    public static final VsServerProperty_t AGENTLESS_ROOT_DIR_NAME;

    /**
     * The folder of the power configurations, ending with a separator
     */
    public static final VsServerProperty_t POWER_DATA_ROOT_DIR_NAME;

    /**
     * Host of the RMI registry of Insight Power Manager
     */
    public static final VsServerProperty_t POWER_IPM_RMI_REGISTRY_HOST;

    /**
     * Port of the RMI registry of Insight Power Manager
     */
    public static final VsServerProperty_t POWER_IPM_RMI_REGISTRY_PORT;

    /**
     * Fewest utilization samples a power calibration needs
     */
    public static final VsServerProperty_t POWER_CALIBRATION_MIN_POINTS;

    /**
     * Hours of utilization history a power calibration uses
     */
    public static final VsServerProperty_t POWER_CALIBRATION_LENGTH_HOURS;

    /**
     * Smallest spread of CPU utilization (in percent points) a power
     * calibration accepts
     */
    public static final VsServerProperty_t POWER_CALIBRATION_CPU_UTIL_PERCENT_ACCEPT_COVERAGE;
    /*
     * static initialization block to initialize the properties
     */
    static {

        // Looks up "." through VsFileLocator; if nothing is found, CLASS_DIR falls back to the
        // empty string.
        String simpleName = ".";
        File file = VsFileLocator.locateExisting(simpleName);
        String path = "";
        if (null != file) {
            LOG.log("found it.");
            path = file.getPath();
        }
        // Logged even when nothing was found, so an empty value shows in the debug log.
        LOG.log("CLASS_DIR = " + path);

        CLASS_DIR = new VsServerProperty_t("CLASS_DIR", path);

        CIM_PROPS_FILE = new VsServerProperty_t("CIM_PROPS_FILE", "cim.properties");

        SIMULATE_CONTAINER_MANAGER = new VsServerProperty_t("SIMULATE_CONTAINER_MANAGER", "false");
        // Ports and numbers are kept as strings like every other default, e.g. "2367" and "5989".
        HPSIM_PORT = new VsServerProperty_t("HPSIM_PORT", "2367");
        CIM_HTTPS_PORT = new VsServerProperty_t("CIM_HTTPS_PORT", "5989");
        // The keys for the group settings differ from the field names; lookups go by the key
        // string, e.g. "VSE_PARENT_GROUP" for MYVSE.
        MYVSE = new VsServerProperty_t("VSE_PARENT_GROUP", "HPVSE");
        VMHOST = new VsServerProperty_t("VSE_VMHOSTS_GROUP", "VM Hosts");
        VMGUEST = new VsServerProperty_t("VSE_VMGUESTS_GROUP", "VMs");
        INTEGRITYVMGUEST = new VsServerProperty_t("VSE_INTEGRITYVMGUESTS_GROUP", "Integrity VMs");
        ALL_SIM_SYSTEMS = new VsServerProperty_t("ALL_SIM_SYSTEMS", "All Systems");
        ALL_SERVERS = new VsServerProperty_t("ALL_SERVERS", "All Servers");
        MXSOAP_PING_SECONDS = new VsServerProperty_t("MXSOAP_PING_SECONDS", "600");
        VSESESSION_TIMEOUT_SECONDS = new VsServerProperty_t("VSESESSION_TIMEOUT_SECONDS", 
            "-1");
        // Per the field doc, the value is either "Hpsim" or "Cleansweep".
        MANAGEMENT_APPLICATION = new VsServerProperty_t("MANAGEMENT_APPLICATION", "Hpsim");
        CHANGE_TOOL_NAME = new VsServerProperty_t("CHANGE_TOOL_NAME",
            "VSE Management System Authorization");
        GWLM_CHANGE_TOOL_NAME = new VsServerProperty_t("GWLM_CHANGE_TOOL_NAME",
            "Global Workload Manager System Authorization");
        VIEW_TOOL_NAME = new VsServerProperty_t("VIEW_TOOL_NAME",
            "VSE Management View Authorization");
        GWLM_VIEW_TOOL_NAME = new VsServerProperty_t("GWLM_VIEW_TOOL_NAME",
            "Global Workload Manager View Authorization");
        LICENSE_SCAN_HPUX_TOOL_NAME = new VsServerProperty_t("LICENSE_SCAN_HPUX_TOOL_NAME",
            "VSE License Scan HP-UX");
        // The keystore defaults are fixed absolute paths and do not depend on the platform, unlike
        // the preference file paths.
        KEYSTORE_LOCATION_DIR_NAME = new VsServerProperty_t("KEYSTORE_LOCATION_DIR_NAME",
            "/etc/opt/vse/security/vse.keystore");
        KEYSTORE_PASS_LOCATION_DIR_NAME = new VsServerProperty_t("KEYSTORE_PASS_LOCATION_DIR_NAME",
            "/etc/opt/vse/security/vse.keystore.pass");
        WBEM_KEYSTORE_LOCATION_DIR_NAME = new VsServerProperty_t("WBEM_KEYSTORE_LOCATION_DIR_NAME",
            "/etc/opt/vse/security/wbem.keystore");
        // Only the value is kept, read once during class initialization, so later changes to this
        // setting are not seen through VSE_INSTALL_DIR.
        VSE_INSTALL_DIR = new VsServerProperty_t("VSE_INSTALL_DIR", "/opt/vse").getValue();
        // Keep the trailing slash; the field doc promises that this value ends with a separator.
        AGENTLESS_ROOT_DIR_NAME = new VsServerProperty_t("AGENTLESS_ROOT_DIR_NAME",
            "/var/opt/vse/agentless/");
        // Keep the trailing slash, as with AGENTLESS_ROOT_DIR_NAME.
        POWER_DATA_ROOT_DIR_NAME = new VsServerProperty_t("POWER_DATA_ROOT_DIR_NAME",
            "/var/opt/vse/power/");
        POWER_IPM_RMI_REGISTRY_HOST = new VsServerProperty_t("POWER_IPM_RMI_REGISTRY_HOST",
            "127.0.0.1");
        POWER_IPM_RMI_REGISTRY_PORT = new VsServerProperty_t("POWER_IPM_RMI_REGISTRY_PORT", "1099");
        // With a 24-hour window and at least 24 samples, a calibration needs on average one sample
        // per hour.
        POWER_CALIBRATION_MIN_POINTS = new VsServerProperty_t("POWER_CALIBRATION_MIN_POINTS", "24");
        POWER_CALIBRATION_LENGTH_HOURS = new VsServerProperty_t("POWER_CALIBRATION_LENGTH_HOURS",
            "24");
        // 20 means the CPU utilization samples must cover a spread of at least 20 percent points.
        POWER_CALIBRATION_CPU_UTIL_PERCENT_ACCEPT_COVERAGE = new VsServerProperty_t(
            "POWER_CALIBRATION_CPU_UTIL_PERCENT_ACCEPT_COVERAGE", "20");
        
    }
    
    /*
     * Constructor
     */
    private VsServerProperty_t(String key, String defaultValue) {
        // The first constant built here also creates the VsServerProperty singleton; every
        // constant shares it.
        super(VsServerProperty.getInstance(), key, defaultValue);
    }
}

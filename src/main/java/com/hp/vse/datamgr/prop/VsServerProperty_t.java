package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsProperty_t;

import java.io.File;

public class VsServerProperty_t extends VsProperty_t {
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
    /*
     * static initialization block to initialize the properties
     */
    static {

        String simpleName = ".";
        File file = VsFileLocator.locateExisting(simpleName);
        String path = "";
        if (null != file) {
            LOG.log("found it.");
            path = file.getPath();
        }
        LOG.log("CLASS_DIR = " + path);

        CLASS_DIR = new VsServerProperty_t("CLASS_DIR", path);

        CIM_PROPS_FILE = new VsServerProperty_t("CIM_PROPS_FILE", "cim.properties");

        SIMULATE_CONTAINER_MANAGER = new VsServerProperty_t("SIMULATE_CONTAINER_MANAGER", "false");
        HPSIM_PORT = new VsServerProperty_t("HPSIM_PORT", "2367");
        CIM_HTTPS_PORT = new VsServerProperty_t("CIM_HTTPS_PORT", "5989");
        MYVSE = new VsServerProperty_t("VSE_PARENT_GROUP", "HPVSE");
        VMHOST = new VsServerProperty_t("VSE_VMHOSTS_GROUP", "VM Hosts");
        VMGUEST = new VsServerProperty_t("VSE_VMGUESTS_GROUP", "VMs");
        INTEGRITYVMGUEST = new VsServerProperty_t("VSE_INTEGRITYVMGUESTS_GROUP", "Integrity VMs");
        ALL_SIM_SYSTEMS = new VsServerProperty_t("ALL_SIM_SYSTEMS", "All Systems");
        ALL_SERVERS = new VsServerProperty_t("ALL_SERVERS", "All Servers");
        MXSOAP_PING_SECONDS = new VsServerProperty_t("MXSOAP_PING_SECONDS", "600");
        VSESESSION_TIMEOUT_SECONDS = new VsServerProperty_t("VSESESSION_TIMEOUT_SECONDS", 
            "-1");
        
    }
    
    /*
     * Constructor
     */
    private VsServerProperty_t(String key, String defaultValue) {
        super(VsServerProperty.getInstance(), key, defaultValue);
    }
}

/*
 * Locates the VSE preferences file for the running platform and opens it through VsPropertyFile,
 * registering a string default for each known preference key. The path is resolved once, when the
 * constructor calls getPreferencesPath, so a debug override set through setPreferencesPath only
 * affects instances built after it. Defaults are kept as typed constants for callers and turned
 * into strings in the constructor, because the defaults map holds only String values.
 */
package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.prop.VsPropertyFile;

import java.util.HashMap;

/**
 * Access to vse preferences file.
 */
public class VsPreferences extends VsPropertyFile {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 6712096245661887511L;

    /**
     * Path to preferences file
     */
    private static final String PREFS_PATH_HPUX = "/etc/opt/vse/vseprefs.props";
    private static final String PREFS_PATH_WINDOWS = "/vseprefs.props"; 

    /**
     * Property keys
     */
    public static final String UTILIZATION_METER_TIMEOUT_KEY = "UTILIZATION_METER_TIMEOUT";
    public static final int UTILIZATION_METER_TIMEOUT_DEFAULT = 10;

    public static final String THREAD_POOL_SIZE_KEY = "THREAD_POOL_SIZE";
    public static final int THREAD_POOL_SIZE_DEFAULT = 20; // threads

    public static final String SSH_ENABLED_KEY = "SSH_ENABLED";
    public static final boolean SSH_ENABLED_DEFAULT = true;

    public static final String REQUIRE_CERTS_IN_SMH_KEY = "REQUIRE_CERTS_IN_SMH";
    public static final boolean REQUIRE_CERTS_IN_SMH_DEFAULT = false;

    public static final String MAX_MANAGED_SYSTEM_TIME_OFFSET_KEY = "MAX_MANAGED_SYSTEM_TIME_OFFSET";
    public static final int MAX_MANAGED_SYSTEM_TIME_OFFSET_DEFAULT = 900;

    public static final String MAX_VM_GUEST_TIME_OFFSET_KEY = "MAX_VM_GUEST_TIME_OFFSET";
    public static final int MAX_VM_GUEST_TIME_OFFSET_DEFAULT = 180;

    public static final String PROFILE_RETAIN_DAYS_KEY = "PROFILE_RETAIN_DAYS";
    public static final String DEFAULT_PROFILE_RETAIN_DAYS = "1460"; // 1460 days = 4 years

    public static final String CMS_HOSTNAME_KEY = "CMS_HOSTNAME";
    public static final String DEFAULT_CMS_HOSTNAME = "localhost";

    /**
     * Shared by every instance; while null, getPreferencesPath picks the platform path, and
     * setting it back to null restores that choice.
     */
    private static String ourDebugPreferencesPath = null;

    /**
     * Constructor
     */
    public VsPreferences() {
        // The path is evaluated here, at construction, so later calls to setPreferencesPath do not
        // move an existing instance to another file.
        super(getPreferencesPath());

        HashMap<String, String> defaultMap = new HashMap<String, String>();
        
        // Numeric and boolean defaults go through their wrapper types only to become strings, e.g.
        // 10 becomes "10" and true becomes "true".
        Integer meterDefault = new Integer(UTILIZATION_METER_TIMEOUT_DEFAULT);
        defaultMap.put(UTILIZATION_METER_TIMEOUT_KEY, meterDefault.toString());
        
        Integer threadPoolSizeDefault = new Integer(THREAD_POOL_SIZE_DEFAULT);
        defaultMap.put(THREAD_POOL_SIZE_KEY, threadPoolSizeDefault.toString());
        
        Boolean sshEnabledDefault = Boolean.valueOf(SSH_ENABLED_DEFAULT);
        defaultMap.put(SSH_ENABLED_KEY, sshEnabledDefault.toString());
        
        Boolean requireCertsInSmhDefault = Boolean.valueOf(REQUIRE_CERTS_IN_SMH_DEFAULT);
        defaultMap.put(REQUIRE_CERTS_IN_SMH_KEY, requireCertsInSmhDefault.toString());

        Integer managedSystemTimeDefault = new Integer(MAX_MANAGED_SYSTEM_TIME_OFFSET_DEFAULT);
        defaultMap.put(MAX_MANAGED_SYSTEM_TIME_OFFSET_KEY, managedSystemTimeDefault.toString());

        Integer guestTimeDefault = new Integer(MAX_VM_GUEST_TIME_OFFSET_DEFAULT);
        defaultMap.put(MAX_VM_GUEST_TIME_OFFSET_KEY, guestTimeDefault.toString());

        // The retain-days default is already a string; parsing it and printing it back yields
        // "1460" again, but a non-numeric value here would make the constructor throw
        // NumberFormatException.
        Integer profileRetainDefault = Integer.valueOf(DEFAULT_PROFILE_RETAIN_DAYS);
        defaultMap.put(PROFILE_RETAIN_DAYS_KEY, profileRetainDefault.toString());

        defaultMap.put(CMS_HOSTNAME_KEY, DEFAULT_CMS_HOSTNAME);

        super.setDefaults(defaultMap);
    }

    /**
     * @return the path to the preferences file
     */
    public static String getPreferencesPath() {
        if (ourDebugPreferencesPath != null) {
            return ourDebugPreferencesPath;
        }
        
        // On Windows the install folder is joined with "/vseprefs.props"; elsewhere a fixed
        // absolute path is used and the install folder is not consulted.
        if (VsPlatformConfig.isWindows()) {
            return VsPlatformConfig.getVseWinInstallPath() + PREFS_PATH_WINDOWS;
        } else {
            return PREFS_PATH_HPUX;
        }
    }
    
    /*
     * Overrides the preferences path; for debugging only
     */
    public static void setPreferencesPath(String preferencesPath) {
	ourDebugPreferencesPath = preferencesPath;
    }
}

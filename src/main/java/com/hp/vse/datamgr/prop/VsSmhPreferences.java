/*
 * Opens the SMH preferences file at a platform-dependent path through VsPropertyFile and registers
 * one default, REQUIRE_CERTS_IN_SMH as "false". Unlike the VSE preferences, the path has no debug
 * override, so every instance reads the same file for a given platform.
 */
package com.hp.vse.datamgr.prop;

import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.prop.VsPropertyFile;

import java.util.HashMap;

/**
 * Access to smh preferences file.
 */
public class VsSmhPreferences extends VsPropertyFile {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 490236301283562891L;

    /**
     * Path to preferences file
     */
    private static final String PREFS_PATH_HPUX = "/etc/opt/vse/smhprefs.props";
    private static final String PREFS_PATH_WINDOWS = "/smhprefs.props";

    /**
     * Property keys
     */
    public static final String REQUIRE_CERTS_IN_SMH_KEY = "REQUIRE_CERTS_IN_SMH";
    public static final boolean REQUIRE_CERTS_IN_SMH_DEFAULT = false;

    /**
     * Constructor
     */
    public VsSmhPreferences() {
        super(getPreferencesPath());

        HashMap<String, String> defaultMap = new HashMap<String, String>();

        // The boolean default is stored as its string form.
        Boolean requireCertsInSmhDefault = Boolean.valueOf(REQUIRE_CERTS_IN_SMH_DEFAULT);
        defaultMap.put(REQUIRE_CERTS_IN_SMH_KEY, requireCertsInSmhDefault.toString());

        super.setDefaults(defaultMap);
    }

    /**
     * Windows joins the install folder with "/smhprefs.props"; other platforms use the fixed
     * absolute path.
     */
    public static String getPreferencesPath() {
        if (VsPlatformConfig.isWindows()) {
            return VsPlatformConfig.getVseWinInstallPath() + PREFS_PATH_WINDOWS;
        } else {
            return PREFS_PATH_HPUX;
        }
    }
}

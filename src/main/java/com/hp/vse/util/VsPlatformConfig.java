package com.hp.vse.util;

import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.Locale;

/**
 * The platform the data manager runs on, taken from the <code>os.name</code>
 * system property.
 */
public final class VsPlatformConfig {
    /**
     * The platform of this machine
     */
    private static final VsPlatformId_t PLATFORM = detectPlatform();

    /**
     * No instances
     */
    private VsPlatformConfig() {
    }

    /**
     * @return the platform of this machine: Windows, HP-UX, or Linux for
     *         every other system
     */
    public static VsPlatformId_t getPlatformID() {
        return PLATFORM;
    }

    /**
     * @return true when running on Windows
     */
    public static boolean isWindows() {
        return VsPlatformId_t.WINDOWS.equals(PLATFORM);
    }

    /**
     * @return true when running on HP-UX
     */
    public static boolean isHPUX() {
        return VsPlatformId_t.HPUX.equals(PLATFORM);
    }

    /**
     * @return true when running on Linux (or another Unix-like system)
     */
    public static boolean isLinux() {
        return VsPlatformId_t.LINUX.equals(PLATFORM);
    }

    /**
     * @return the VSE installation folder on Windows, the server setting
     *         VSE_INSTALL_DIR
     */
    public static String getVseWinInstallPath() {
        return VsServerProperty_t.VSE_INSTALL_DIR;
    }

    /**
     * @return the platform named by the <code>os.name</code> system property
     */
    private static VsPlatformId_t detectPlatform() {
        String osName = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (osName.startsWith("windows")) {
            return VsPlatformId_t.WINDOWS;
        }
        if (osName.startsWith("hp-ux") || osName.startsWith("hpux")) {
            return VsPlatformId_t.HPUX;
        }
        return VsPlatformId_t.LINUX;
    }
}

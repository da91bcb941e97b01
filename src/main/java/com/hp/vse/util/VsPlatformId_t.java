package com.hp.vse.util;

import com.hp.vse.util.vsenum.VsBasicEnum;

/**
 * Operating system families the data manager runs on or licenses for. The
 * name of each constant is the lower-case operating system name that HP SIM
 * reports for a node (its OS type attribute).
 */
public final class VsPlatformId_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -1617338164367407264L;

    /**
     * HP-UX
     */
    public static final VsPlatformId_t HPUX = new VsPlatformId_t("hp-ux");

    /**
     * Linux
     */
    public static final VsPlatformId_t LINUX = new VsPlatformId_t("linux");

    /**
     * Microsoft Windows
     */
    public static final VsPlatformId_t WINDOWS = new VsPlatformId_t("windows");

    /**
     * Constructor
     * 
     * @param name the lower-case operating system name
     */
    private VsPlatformId_t(String name) {
        super(name);
    }
}

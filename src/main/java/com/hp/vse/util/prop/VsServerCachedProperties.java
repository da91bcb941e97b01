package com.hp.vse.util.prop;

import com.hp.vse.datamgr.prop.VsServerProperty_t;

/**
 * Server settings read once and kept: the management application the data
 * manager runs in (setting MANAGEMENT_APPLICATION).
 */
public final class VsServerCachedProperties {
    /**
     * MANAGEMENT_APPLICATION value of HP Systems Insight Manager
     */
    private static final String HPSIM = "Hpsim";

    /**
     * MANAGEMENT_APPLICATION value of the System Management Homepage
     */
    private static final String SMH = "Cleansweep";

    /**
     * The management application
     */
    private static final String MANAGEMENT_APPLICATION =
        VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();

    /**
     * No instances
     */
    private VsServerCachedProperties() {
    }

    /**
     * @return true when running in HP Systems Insight Manager
     */
    public static boolean isHpsim() {
        return HPSIM.equalsIgnoreCase(MANAGEMENT_APPLICATION);
    }

    /**
     * @return true when running in the System Management Homepage
     */
    public static boolean isSmh() {
        return SMH.equalsIgnoreCase(MANAGEMENT_APPLICATION);
    }

    /**
     * License checks are always in force: no setting, mode or date turns
     * them off.
     * 
     * @return false
     */
    public static boolean isLicensingTurnedOff() {
        return false;
    }
}

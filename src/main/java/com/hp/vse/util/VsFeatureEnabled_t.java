package com.hp.vse.util;

import com.hp.vse.util.vsenum.VsBasicEnum;

/**
 * Whether a feature of a virtual machine host (such as HA or DRS) is enabled.
 */
public final class VsFeatureEnabled_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 800091697457920681L;

    /**
     * The feature is enabled.
     */
    public static final VsFeatureEnabled_t ENABLED = new VsFeatureEnabled_t("enabled");

    /**
     * The feature is disabled.
     */
    public static final VsFeatureEnabled_t DISABLED = new VsFeatureEnabled_t("disabled");

    /**
     * It is not known whether the feature is enabled.
     */
    public static final VsFeatureEnabled_t UNKNOWN = new VsFeatureEnabled_t("unknown");

    /**
     * Constructor
     * 
     * @param name the name of the constant
     */
    private VsFeatureEnabled_t(String name) {
        super(name);
    }
}

package com.hp.vse.util;

import com.hp.vse.util.vsenum.VsBasicEnum;

/**
 * Hyper-threading on a virtual machine host.
 */
public final class VsHyperThread_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 461621660924662439L;

    /**
     * Hyper-threading is on.
     */
    public static final VsHyperThread_t FULL = new VsHyperThread_t("full");

    /**
     * Hyper-threading is off.
     */
    public static final VsHyperThread_t NONE = new VsHyperThread_t("none");

    /**
     * Constructor
     * 
     * @param name the name of the constant
     */
    private VsHyperThread_t(String name) {
        super(name);
    }
}

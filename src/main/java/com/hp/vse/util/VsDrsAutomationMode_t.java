package com.hp.vse.util;

import com.hp.vse.util.vsenum.VsBasicEnum;

/**
 * DRS (Distributed Resource Scheduler) automation mode of a VMware ESX host cluster.
 */
public final class VsDrsAutomationMode_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 995016664138395359L;

    /**
     * Virtual machines are placed and migrated only by hand.
     */
    public static final VsDrsAutomationMode_t MANUAL = new VsDrsAutomationMode_t("manual");

    /**
     * Virtual machines are placed automatically and migrated by hand.
     */
    public static final VsDrsAutomationMode_t PARTIALLY_AUTOMATED =
        new VsDrsAutomationMode_t("partiallyAutomated");

    /**
     * Virtual machines are placed and migrated automatically.
     */
    public static final VsDrsAutomationMode_t FULLY_AUTOMATED =
        new VsDrsAutomationMode_t("fullyAutomated");

    /**
     * The mode is not known.
     */
    public static final VsDrsAutomationMode_t UNKNOWN = new VsDrsAutomationMode_t("unknown");

    /**
     * Constructor
     * 
     * @param name the name of the constant
     */
    private VsDrsAutomationMode_t(String name) {
        super(name);
    }
}

package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

/**
 * The product licences a system can hold, independent of platform (each is
 * granted by one or more product specific licence types of the licence
 * manager).
 */
public final class VsLicenseAttribute_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -6206812478316232093L;

    /**
     * Virtualization Manager (VSE Manager) licence
     */
    public static final VsLicenseAttribute_t VCM_LICENSE = new VsLicenseAttribute_t("VCM_LICENSE");

    /**
     * Global Workload Manager licence
     */
    public static final VsLicenseAttribute_t GWLM_LICENSE = new VsLicenseAttribute_t("GWLM_LICENSE");

    /**
     * Capacity Advisor licence
     */
    public static final VsLicenseAttribute_t CP_LICENSE = new VsLicenseAttribute_t("CP_LICENSE");

    /**
     * Virtual Machine Management licence
     */
    public static final VsLicenseAttribute_t VMM_LICENSE = new VsLicenseAttribute_t("VMM_LICENSE");

    /**
     * Virtual Connect Enterprise Manager licence
     */
    public static final VsLicenseAttribute_t VCEM_LICENSE = new VsLicenseAttribute_t("VCEM_LICENSE");

    /**
     * Insight Power Manager licence
     */
    public static final VsLicenseAttribute_t IPM_LICENSE = new VsLicenseAttribute_t("IPM_LICENSE");

    /**
     * VSE management suite licence
     */
    public static final VsLicenseAttribute_t VSE_SUITE_LICENSE = new VsLicenseAttribute_t("VSE_SUITE_LICENSE");

    /**
     * Constructor
     * 
     * @param name the name of the licence
     */
    private VsLicenseAttribute_t(String name) {
        super(name);
    }
}

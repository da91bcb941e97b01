package com.hp.vse.model;

import com.hp.vse.util.VsPlatformId_t;

import java.util.Arrays;
import java.util.Collection;

/**
 * The licence-to-use (LTU) bundles of the VSE products, as the HP-UX
 * software inventory names them and as <code>vselicense</code> takes them on
 * its command line: for each, the product licence it grants and the
 * platform it is for. Names compare without regard to case.
 */
public final class VsLicenseAttributeTypeMap {
    /**
     * VSE management suite (HP-UX)
     */
    public static final String VSE_SUITE_LICENSE_BUNDLE = "VSEMgmtSuite";

    /**
     * Global Workload Manager for HP-UX
     */
    public static final String HPUX_GWLM_LICENSE_BUNDLE = "gWLM-HPUX";

    /**
     * Global Workload Manager for Linux
     */
    public static final String LINUX_GWLM_LICENSE_BUNDLE = "gWLM-Linux";

    /**
     * VSE Manager (virtualization manager) for HP-UX
     */
    public static final String HPUX_VCM_LICENSE_BUNDLE = "VSEMgr-HPUX";

    /**
     * VSE Manager (virtualization manager) for Linux
     */
    public static final String LINUX_VCM_LICENSE_BUNDLE = "VSEMgr-Linux";

    /**
     * VSE Manager (virtualization manager) for Windows
     */
    public static final String WIN_VCM_LICENSE_BUNDLE = "VSEMgr-Windows";

    /**
     * Capacity Advisor for HP-UX
     */
    public static final String HPUX_CP_LICENSE_BUNDLE = "CapAdvisor-HPUX";

    /**
     * Capacity Advisor for Linux
     */
    public static final String LINUX_CP_LICENSE_BUNDLE = "CapAdvisor-Linux";

    /**
     * Capacity Advisor for Windows
     */
    public static final String WIN_CP_LICENSE_BUNDLE = "CapAdvisor-Windows";

    /**
     * Bundles for HP-UX
     */
    private static final Collection<String> HPUX_BUNDLES = Arrays.asList(VSE_SUITE_LICENSE_BUNDLE,
        HPUX_GWLM_LICENSE_BUNDLE, HPUX_VCM_LICENSE_BUNDLE, HPUX_CP_LICENSE_BUNDLE);

    /**
     * Bundles for Linux
     */
    private static final Collection<String> LINUX_BUNDLES = Arrays.asList(LINUX_GWLM_LICENSE_BUNDLE,
        LINUX_VCM_LICENSE_BUNDLE, LINUX_CP_LICENSE_BUNDLE);

    /**
     * Bundles for Windows
     */
    private static final Collection<String> WIN_BUNDLES = Arrays.asList(WIN_VCM_LICENSE_BUNDLE,
        WIN_CP_LICENSE_BUNDLE);

    /**
     * No instances
     */
    private VsLicenseAttributeTypeMap() {
    }

    /**
     * @param product a bundle name
     * @return the product licence the bundle grants, or null if it is no VSE
     *         bundle
     */
    public static VsLicenseAttribute_t getAttributeType(String product) {
        if (is(product, VSE_SUITE_LICENSE_BUNDLE)) {
            return VsLicenseAttribute_t.VSE_SUITE_LICENSE;
        }
        if (is(product, HPUX_GWLM_LICENSE_BUNDLE) || is(product, LINUX_GWLM_LICENSE_BUNDLE)) {
            return VsLicenseAttribute_t.GWLM_LICENSE;
        }
        if (is(product, HPUX_VCM_LICENSE_BUNDLE) || is(product, LINUX_VCM_LICENSE_BUNDLE)
            || is(product, WIN_VCM_LICENSE_BUNDLE)) {
            return VsLicenseAttribute_t.VCM_LICENSE;
        }
        if (is(product, HPUX_CP_LICENSE_BUNDLE) || is(product, LINUX_CP_LICENSE_BUNDLE)
            || is(product, WIN_CP_LICENSE_BUNDLE)) {
            return VsLicenseAttribute_t.CP_LICENSE;
        }
        return null;
    }

    /**
     * @param product a bundle name
     * @return the platform the bundle is for, or null if it is no VSE bundle
     */
    public static VsPlatformId_t getPlatform(String product) {
        if (isOneOf(product, HPUX_BUNDLES)) {
            return VsPlatformId_t.HPUX;
        }
        if (isOneOf(product, LINUX_BUNDLES)) {
            return VsPlatformId_t.LINUX;
        }
        if (isOneOf(product, WIN_BUNDLES)) {
            return VsPlatformId_t.WINDOWS;
        }
        return null;
    }

    /**
     * @param product a bundle name
     * @return true for a bundle of an HP-UX product
     */
    public static boolean isHpuxLTU(String product) {
        return isOneOf(product, HPUX_BUNDLES);
    }

    /**
     * @param product a bundle name
     * @return true for VSE Manager for Windows or Linux
     */
    public static boolean isWinLinVmanLTU(String product) {
        return is(product, WIN_VCM_LICENSE_BUNDLE) || is(product, LINUX_VCM_LICENSE_BUNDLE);
    }

    /**
     * @param product a bundle name
     * @return true for Capacity Advisor for Windows or Linux
     */
    public static boolean isWinLinCapadLTU(String product) {
        return is(product, WIN_CP_LICENSE_BUNDLE) || is(product, LINUX_CP_LICENSE_BUNDLE);
    }

    /**
     * @param license a product licence
     * @return the HP-UX bundle that grants it, or null if none does
     */
    public static String getAnyBundleNameForProd(VsLicenseAttribute_t license) {
        if (VsLicenseAttribute_t.VSE_SUITE_LICENSE.equals(license)) {
            return VSE_SUITE_LICENSE_BUNDLE;
        }
        if (VsLicenseAttribute_t.GWLM_LICENSE.equals(license)) {
            return HPUX_GWLM_LICENSE_BUNDLE;
        }
        if (VsLicenseAttribute_t.VCM_LICENSE.equals(license)) {
            return HPUX_VCM_LICENSE_BUNDLE;
        }
        if (VsLicenseAttribute_t.CP_LICENSE.equals(license)) {
            return HPUX_CP_LICENSE_BUNDLE;
        }
        return null;
    }

    /**
     * @param product a bundle name
     * @param bundle a known bundle
     * @return true if they are the same, case ignored
     */
    private static boolean is(String product, String bundle) {
        return (null != product) && bundle.equalsIgnoreCase(product.trim());
    }

    /**
     * @param product a bundle name
     * @param bundles known bundles
     * @return true if it is one of them
     */
    private static boolean isOneOf(String product, Collection<String> bundles) {
        for (String bundle : bundles) {
            if (is(product, bundle)) {
                return true;
            }
        }
        return false;
    }
}

package com.hp.vse.model;

import com.hp.vse.util.vsenum.VsBasicEnum;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The types a container (and a workload, through its descriptor) can have.
 * The name of a type is the HP SIM device type or subtype string that marks
 * a node of that type, and {@link #getType(String)} turns such a string
 * back into the type.
 */
public final class VsContainer_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -8843915713640035402L;

    /**
     * Types by the lower-case HP SIM strings that name them
     */
    private static final Map<String, VsContainer_t> BY_SIM_NAME = new HashMap<String, VsContainer_t>();

    /**
     * A server (HP SIM device type Server)
     */
    public static final VsContainer_t SERVER = new VsContainer_t("Server");

    /**
     * A partitionable complex (HP SIM device type Complex)
     */
    public static final VsContainer_t COMPLEX = new VsContainer_t("Complex");

    /**
     * A cluster (HP SIM device type Cluster)
     */
    public static final VsContainer_t CLUSTER = new VsContainer_t("Cluster");

    /**
     * A hardware partition (HP SIM device subtype nPar)
     */
    public static final VsContainer_t NPAR = new VsContainer_t("nPar");

    /**
     * A virtual partition (HP SIM device subtype vPar)
     */
    public static final VsContainer_t VPAR = new VsContainer_t("vPar");

    /**
     * The vPar monitor of an nPar (HP SIM device subtype vParMonitor); it runs no OS of its own
     */
    public static final VsContainer_t VPARMON = new VsContainer_t("vParMonitor");

    /**
     * An Integrity VM guest (HP SIM device subtype HPVMGuest)
     */
    public static final VsContainer_t HPVMGUEST = new VsContainer_t("HPVMGuest");

    /**
     * An Integrity VM host (HP SIM device subtype HPVMHost)
     */
    public static final VsContainer_t HPVMHOST = new VsContainer_t("HPVMHost");

    /**
     * A guest of a VM manager host (VMware, Microsoft, Xen; HP SIM device subtype VMGuest or a product specific guest subtype)
     */
    public static final VsContainer_t VMGUEST = new VsContainer_t(
        "VMGuest", "VMWARE_ESX_VMGuest", "VMWARE_GSX_VMGuest", "MSVS_VMGuest", "MS_HYPERV_VMGuest",
        "XEN_VMGuest", "CITRIX_XEN_VMGuest");

    /**
     * A VMware ESX host (HP SIM device subtype VMWARE_ESX_VMHost)
     */
    public static final VsContainer_t VMESXHOST = new VsContainer_t("VMWARE_ESX_VMHost");

    /**
     * A VMware ESX host of version 4 (given to ESX hosts whose OS revision starts with 4)
     */
    public static final VsContainer_t VMESX4HOST = new VsContainer_t("VMWARE_ESX4_VMHost");

    /**
     * A VMware GSX host (HP SIM device subtype VMWARE_GSX_VMHost)
     */
    public static final VsContainer_t VMGSXHOST = new VsContainer_t("VMWARE_GSX_VMHost");

    /**
     * A Microsoft Virtual Server host (HP SIM device subtype MSVS_VMHost)
     */
    public static final VsContainer_t MSVSHOST = new VsContainer_t("MSVS_VMHost");

    /**
     * A Microsoft Hyper-V host (HP SIM device subtype MS_HYPERV_VMHost)
     */
    public static final VsContainer_t MSHYPERV_HOST = new VsContainer_t("MS_HYPERV_VMHost");

    /**
     * A Xen host (HP SIM device subtype XEN_VMHost)
     */
    public static final VsContainer_t XENHOST = new VsContainer_t("XEN_VMHost");

    /**
     * A Citrix XenServer host (HP SIM device subtype CITRIX_XEN_VMHost)
     */
    public static final VsContainer_t CITRIX_XEN_HOST = new VsContainer_t("CITRIX_XEN_VMHost");

    /**
     * A blade server (HP SIM device subtype Blade)
     */
    public static final VsContainer_t BLADE = new VsContainer_t("Blade");

    /**
     * An HP ProLiant server (HP SIM device subtype HPProLiant)
     */
    public static final VsContainer_t PROLIANT = new VsContainer_t("HPProLiant");

    /**
     * A server VSE does not manage on this platform (a ProLiant blade seen from an HP-UX CMS)
     */
    public static final VsContainer_t UNSUPPORTED_SERVER = new VsContainer_t("UnsupportedServer");

    /**
     * A Serviceguard cluster (HP SIM device subtype HP Serviceguard)
     */
    public static final VsContainer_t SG = new VsContainer_t("HP Serviceguard");

    /**
     * A member node of a Serviceguard cluster (HP SIM device subtype HP Serviceguard Member)
     */
    public static final VsContainer_t SGMEMBER = new VsContainer_t("HP Serviceguard Member");

    /**
     * A Microsoft cluster (HP SIM device type Cluster with subtype MSCS)
     */
    public static final VsContainer_t MSCS = new VsContainer_t("MSCS");

    /**
     * A Virtual Connect domain (HP SIM device type VCDomain)
     */
    public static final VsContainer_t VCDOMAIN = new VsContainer_t("VCDomain");

    /**
     * A group of Virtual Connect domains, built by VSE from the domains' group attributes
     */
    public static final VsContainer_t VMAN_VCDOMAINGROUP = new VsContainer_t("VCDomainGroup");

    /**
     * A node with Application Discovery data (HP SIM attribute aMgrData is true)
     */
    public static final VsContainer_t APPLICATION = new VsContainer_t("Application");

    /**
     * A system running Microsoft Windows
     */
    public static final VsContainer_t WINDOWS_CONTAINER = new VsContainer_t("WindowsContainer");

    /**
     * A node of no known type
     */
    public static final VsContainer_t GENERIC = new VsContainer_t("Generic");

    /**
     * A group of containers, such as the root of a relationship tree
     */
    public static final VsContainer_t GROUP = new VsContainer_t("Group");

    /**
     * A system (or workload) that is a member of a gWLM shared resource domain
     */
    public static final VsContainer_t SRDMEMBER = new VsContainer_t("SRDMember");

    /**
     * A system that holds deployed gWLM workloads (shows the shared resource domain page)
     */
    public static final VsContainer_t SRDCONTAINER = new VsContainer_t("SRDContainer");

    /**
     * A workload shown as a tree node
     */
    public static final VsContainer_t VCM_WORKLOAD = new VsContainer_t("VCMWorkload");

    /**
     * A fair share scheduler group workload
     */
    public static final VsContainer_t FSS = new VsContainer_t("FSS");

    /**
     * A processor set workload
     */
    public static final VsContainer_t PSET = new VsContainer_t("PSET");

    /**
     * The types whose utilization is collected through the VM manager: the
     * VM manager hosts and their guests.
     */
    public static final Collection<VsContainer_t> VMM_MANAGED_TYPES = Collections.unmodifiableList(Arrays.asList(
        VMESXHOST, VMESX4HOST, VMGSXHOST, MSVSHOST, MSHYPERV_HOST, XENHOST, CITRIX_XEN_HOST, VMGUEST));

    /**
     * Constructor
     * 
     * @param name the HP SIM string naming the type
     * @param aliases other HP SIM strings that mean this type
     */
    private VsContainer_t(String name, String... aliases) {
        super(name);
        BY_SIM_NAME.put(name.toLowerCase(Locale.ENGLISH), this);
        for (String alias : aliases) {
            BY_SIM_NAME.put(alias.toLowerCase(Locale.ENGLISH), this);
        }
    }

    /**
     * Finds the type an HP SIM device type or subtype string names. Case is
     * not significant.
     * 
     * @param simName the HP SIM device type or subtype
     * @return the type, or null if the string names no container type
     */
    public static VsContainer_t getType(String simName) {
        if (null == simName) {
            return null;
        }
        return BY_SIM_NAME.get(simName.trim().toLowerCase(Locale.ENGLISH));
    }
}

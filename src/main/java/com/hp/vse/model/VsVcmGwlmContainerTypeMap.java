package com.hp.vse.model;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps the compartment types of gWLM (the kind of partition or resource
 * group a gWLM workload lives in) to container types.
 */
public final class VsVcmGwlmContainerTypeMap {
    /**
     * Container types by lower-case gWLM compartment type
     */
    private static final Map<String, VsContainer_t> TYPES = new HashMap<String, VsContainer_t>();

    static {
        TYPES.put("npar", VsContainer_t.NPAR);
        TYPES.put("vpar", VsContainer_t.VPAR);
        TYPES.put("hpvm", VsContainer_t.HPVMGUEST);
        TYPES.put("hpvmhost", VsContainer_t.HPVMHOST);
        TYPES.put("vm", VsContainer_t.VMGUEST);
        TYPES.put("fss", VsContainer_t.FSS);
        TYPES.put("pset", VsContainer_t.PSET);
    }

    /**
     * No instances
     */
    private VsVcmGwlmContainerTypeMap() {
    }

    /**
     * @param compartmentType a gWLM compartment type (npar, vpar, hpvm,
     *            hpvmhost, vm, fss, pset), or null or empty for none
     * @return the container type; a plain workload type when the
     *         compartment type is none or unknown
     */
    public static VsContainer_t getVCMContainerType(String compartmentType) {
        VsContainer_t type = null;
        if (null != compartmentType) {
            type = TYPES.get(compartmentType.trim().toLowerCase(Locale.ENGLISH));
        }
        return (null == type) ? VsContainer_t.VCM_WORKLOAD : type;
    }
}

package com.hp.vse.model;

/**
 * The attribute set of a workload.
 */
public class VsWorkloadAttributeSet extends VsAttributeSet {
    /**
     * Constructor
     */
    VsWorkloadAttributeSet() {
    }

    /**
     * @param type the workload attribute type
     * @return the attribute of that type, or null if the set has none
     */
    public VsAttribute getAttribute(VsWorkloadAttribute_t type) {
        return super.getAttribute(type);
    }
}

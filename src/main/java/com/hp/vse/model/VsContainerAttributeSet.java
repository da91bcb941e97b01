package com.hp.vse.model;

/**
 * The attribute set of a container.
 */
public class VsContainerAttributeSet extends VsAttributeSet {
    /**
     * Constructor
     */
    VsContainerAttributeSet() {
    }

    /**
     * @param type the container attribute type
     * @return the attribute of that type, or null if the set has none
     */
    public VsAttribute getAttribute(VsContainerAttribute_t type) {
        return super.getAttribute(type);
    }
}

package com.hp.vse.model;

/**
 * A writable view of the attribute set of a container or workload: what is
 * put through the view goes into the set it was made on.
 */
public class VsMutableAttributeSet {
    /**
     * The set written to
     */
    private final VsAttributeSet mySet;

    /**
     * Constructor
     * 
     * @param set the attribute set to read and write
     */
    public VsMutableAttributeSet(VsAttributeSet set) {
        mySet = set;
    }

    /**
     * Returns the attribute of the given type. If the set has none, one
     * without a value is added to it, so the result can be set in place.
     * 
     * @param type the attribute type
     * @return the attribute of that type (a {@link VsMutableAttribute})
     */
    public VsAttribute getAttribute(VsAttribute_t type) {
        return mySet.getOrAddAttribute(type);
    }

    /**
     * Puts an attribute into the set, replacing the one of the same type.
     * 
     * @param attribute the attribute
     */
    public void putAttribute(VsAttribute attribute) {
        mySet.put(attribute);
    }
}

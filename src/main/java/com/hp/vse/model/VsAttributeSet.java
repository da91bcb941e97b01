package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of a container or workload, one per attribute type. This
 * view only reads; values are put in through a {@link VsMutableAttributeSet}
 * made on the set. Access is synchronized on the set itself, so collectors
 * can also lock and wait on it.
 */
public class VsAttributeSet {
    /**
     * The attributes by type
     */
    private final Map<VsAttribute_t, VsAttribute> myAttributes = new LinkedHashMap<VsAttribute_t, VsAttribute>();

    /**
     * Constructor
     */
    VsAttributeSet() {
    }

    /**
     * @param type the attribute type
     * @return the attribute of that type, or null if the set has none
     */
    public synchronized VsAttribute getAttribute(VsAttribute_t type) {
        return myAttributes.get(type);
    }

    /**
     * Returns the attribute of the given type, adding one without a value if
     * the set has none, so that it can be set in place.
     * 
     * @param type the attribute type
     * @return the attribute of that type
     */
    synchronized VsMutableAttribute getOrAddAttribute(VsAttribute_t type) {
        VsAttribute attribute = myAttributes.get(type);
        if (null == attribute) {
            attribute = new VsMutableAttribute(type);
            myAttributes.put(type, attribute);
        }
        return (VsMutableAttribute) attribute;
    }

    /**
     * Puts an attribute in, replacing the one of the same type.
     * 
     * @param attribute the attribute
     */
    synchronized void put(VsAttribute attribute) {
        myAttributes.put(attribute.getCategory(), attribute);
    }

    /**
     * @return a snapshot of the attributes
     */
    synchronized Collection<VsAttribute> getAll() {
        return new ArrayList<VsAttribute>(myAttributes.values());
    }

    /**
     * Puts a copy of each attribute of another set into this one.
     * 
     * @param other the set to copy from
     * @param skipEmpty true to leave out attributes without a value
     * @return true if a value of this set was added or changed
     */
    boolean copyFrom(VsAttributeSet other, boolean skipEmpty) {
        boolean changed = false;
        for (VsAttribute attribute : other.getAll()) {
            if (skipEmpty && (null == attribute.getAsObj()) && (null == attribute.getAltValueAsObj())) {
                continue;
            }
            VsAttribute mine = getAttribute(attribute.getCategory());
            if ((null == mine) || !sameValue(mine.getAsObj(), attribute.getAsObj())
                || !sameValue(mine.getAltValueAsObj(), attribute.getAltValueAsObj())) {
                changed = true;
            }
            put(((VsMutableAttribute) attribute).copy());
        }
        return changed;
    }

    /**
     * @param a a value
     * @param b another value
     * @return true if both are null or equal
     */
    private static boolean sameValue(Object a, Object b) {
        return (null == a) ? (null == b) : a.equals(b);
    }

    /**
     * @return the attributes, for logs
     */
    @Override
    public String toString() {
        return getAll().toString();
    }
}

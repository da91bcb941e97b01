package com.hp.vse.util.vsenum;

import java.io.Serializable;

/**
 * Base of the enum-like <code>_t</code> classes: each constant is an instance
 * known by its name.
 */
public abstract class VsBasicEnum implements Serializable {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 3370118434587360270L;

    /**
     * Name of the constant
     */
    private final String myName;

    /**
     * Constructor
     * 
     * @param name the name of the constant
     */
    protected VsBasicEnum(String name) {
        myName = name;
    }

    /**
     * @return the name of the constant
     */
    public String getName() {
        return myName;
    }

    /**
     * @return the name of the constant
     */
    @Override
    public String toString() {
        return myName;
    }

    /**
     * Two constants are equal when they are of the same class and name, so
     * that a deserialized constant equals the one it was made from.
     * 
     * @param obj the object to compare
     * @return true if equal
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || obj.getClass() != getClass()) {
            return false;
        }
        return myName.equals(((VsBasicEnum) obj).myName);
    }

    /**
     * @return the hash of the name
     */
    @Override
    public int hashCode() {
        return myName.hashCode();
    }
}

/*
 * Stand-in for HP SIM's node object (com.hp.mx.core.nodemanager.MxNode) as
 * carried in node events: the node's name.
 */
package com.hp.mx.core.nodemanager;

import java.io.Serializable;

/**
 * A node as sent in SIM node events.
 */
public class MxNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Name name;

    /**
     * @param name the node name
     */
    public MxNode(String name) {
        this.name = new Name(name);
    }

    /** @return the node's name */
    public Name getName() {
        return name;
    }

    @Override
    public String toString() {
        return name.getNonlocalizedName();
    }

    /** A node name, which SIM keeps apart from its localized display form. */
    public static final class Name implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String nonlocalizedName;

        Name(String nonlocalizedName) {
            this.nonlocalizedName = nonlocalizedName;
        }

        /** @return the name as stored in SIM */
        public String getNonlocalizedName() {
            return nonlocalizedName;
        }
    }
}

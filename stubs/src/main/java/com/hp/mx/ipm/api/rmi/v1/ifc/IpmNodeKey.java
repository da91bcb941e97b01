/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): the key that
 * names a node.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * Names a node for IPM.
 */
public class IpmNodeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * How a key names its node.
     */
    public enum IpmNodeKeyType {
        /** By the node's SIM GUID. */
        GUID
    }

    final String myValue;
    final IpmNodeKeyType myType;

    /**
     * @param value the node's GUID
     * @param type how the value names the node
     */
    public IpmNodeKey(String value, IpmNodeKeyType type) {
        myValue = value;
        myType = type;
    }

    /**
     * @return the name the key gives its node by (the GUID for a GUID key), for messages
     */
    public String getHostname() {
        return myValue;
    }

    @Override
    public String toString() {
        return myType + ":" + myValue;
    }
}

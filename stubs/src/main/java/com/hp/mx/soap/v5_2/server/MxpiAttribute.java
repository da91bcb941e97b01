/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a node attribute, name and value.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A node attribute.
 */
public class MxpiAttribute {

    private String name;
    private String value;

    /** Creates an empty object. */
    public MxpiAttribute() {
    }

    /**
     * @param name the name
     * @param value the value
     */
    public MxpiAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** @return the name */
    public String getName() {
        return name;
    }

    /** @param name the name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the value */
    public String getValue() {
        return value;
    }

    /** @param value the value */
    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Stand-in for HP SIM's Resource Access APIs Axis client (com.hp.www.hpsim.raapis):
 * a selector or optional argument of a RAAPIS call.
 */
package com.hp.www.hpsim.raapis;

/**
 * A name and a value.
 */
public class NameValuePair implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    /** Creates an empty object. */
    public NameValuePair() {
    }

    /**
     * @param name the name
     * @param value the value
     */
    public NameValuePair(String name, String value) {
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

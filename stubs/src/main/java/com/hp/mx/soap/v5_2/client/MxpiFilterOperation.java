/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * the base of the filter operations, an attribute name and a value.
 */
package com.hp.mx.soap.v5_2.client;

/**
 * A filter operation on one attribute.
 */
public abstract class MxpiFilterOperation {

    private String name;
    private String value;

    /** Creates an empty object. */
    public MxpiFilterOperation() {
    }

    /**
     * @param name the name
     * @param value the value
     */
    public MxpiFilterOperation(String name, String value) {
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

    /** @return the operator, "equals" or "contains" */
    public abstract String getOperator();

}

/*
 * Stand-in for HP SIM's Resource Access APIs Axis client (com.hp.www.hpsim.raapis):
 * one condition of a RAAPIS filter: attribute, operation ("equals" or "contains") and value.
 */
package com.hp.www.hpsim.raapis;

/**
 * A filter condition.
 */
public class FilterOperation implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String attribute;
    private String operation;
    private String value;

    /** Creates an empty object. */
    public FilterOperation() {
    }

    /**
     * @param attribute the attribute
     * @param operation the operation
     * @param value the value
     */
    public FilterOperation(String attribute, String operation, String value) {
        this.attribute = attribute;
        this.operation = operation;
        this.value = value;
    }

    /** @return the attribute */
    public String getAttribute() {
        return attribute;
    }

    /** @param attribute the attribute */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    /** @return the operation */
    public String getOperation() {
        return operation;
    }

    /** @param operation the operation */
    public void setOperation(String operation) {
        this.operation = operation;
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

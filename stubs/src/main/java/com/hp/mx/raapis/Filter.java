/*
 * Stand-in for HP SIM's Resource Access APIs, in-process side (com.hp.mx.raapis, JNDI raapis/local):
 * a RAAPIS filter; a resource passes when all operations hold, and a list of filters selects what any filter passes.
 */
package com.hp.mx.raapis;

/**
 * A resource filter.
 */
public class Filter implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private FilterOperation[] operations;

    /** Creates an empty object. */
    public Filter() {
    }

    /**
     * @param operations the operations
     */
    public Filter(FilterOperation[] operations) {
        this.operations = operations;
    }

    /** @return the operations */
    public FilterOperation[] getOperations() {
        return operations;
    }

    /** @param operations the operations */
    public void setOperations(FilterOperation[] operations) {
        this.operations = operations;
    }
}

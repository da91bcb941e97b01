/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a node filter: all its operations must hold; a list of filters matches a node when any filter does.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A node filter.
 */
public class MxpiFilter {

    private MxpiFilterOperation[] operations;

    /** Creates an empty object. */
    public MxpiFilter() {
    }

    /**
     * @param operations the operations
     */
    public MxpiFilter(MxpiFilterOperation[] operations) {
        this.operations = operations;
    }

    /** @return the operations */
    public MxpiFilterOperation[] getOperations() {
        return operations;
    }

    /** @param operations the operations */
    public void setOperations(MxpiFilterOperation[] operations) {
        this.operations = operations;
    }
}

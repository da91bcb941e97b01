/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * a node filter: all its operations must hold; a list of filters matches a node when any filter does.
 */
package com.hp.mx.soap.v5_2.client;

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

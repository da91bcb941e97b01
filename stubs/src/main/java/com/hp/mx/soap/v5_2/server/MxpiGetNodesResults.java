/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * the nodes found by a lookup and a fault text for each key not found.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * Result of a node lookup.
 */
public class MxpiGetNodesResults {

    /** The nodes found (read directly by some callers). */
    public MxpiEZNode[] nodes;
    private String[] faults;

    /** Creates an empty object. */
    public MxpiGetNodesResults() {
    }

    /** @return the faults */
    public String[] getFaults() {
        return faults;
    }

    /** @param faults the faults */
    public void setFaults(String[] faults) {
        this.faults = faults;
    }

    /** @return the nodes found */
    public MxpiEZNode[] getNodes() {
        return nodes;
    }
}

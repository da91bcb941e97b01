/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * the nodes found by a lookup and a fault text for each key not found.
 */
package com.hp.mx.soap.v5_2.client;

/**
 * Result of a node lookup.
 */
public class MxpiGetNodesResults {

    private MxpiEZNode[] nodes;
    private String[] faults;

    /** Creates an empty object. */
    public MxpiGetNodesResults() {
    }

    /** @return the nodes */
    public MxpiEZNode[] getNodes() {
        return nodes;
    }

    /** @param nodes the nodes */
    public void setNodes(MxpiEZNode[] nodes) {
        this.nodes = nodes;
    }

    /** @return the faults */
    public String[] getFaults() {
        return faults;
    }

    /** @param faults the faults */
    public void setFaults(String[] faults) {
        this.faults = faults;
    }
}

/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a relationship between two nodes (node 1 is the child).
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A node relationship.
 */
public class MxpiNodeRelationship {

    private String nodeName1;
    private String nodeName2;
    private String relationship;

    /** Creates an empty object. */
    public MxpiNodeRelationship() {
    }

    /** @return the nodeName1 */
    public String getNodeName1() {
        return nodeName1;
    }

    /** @param nodeName1 the nodeName1 */
    public void setNodeName1(String nodeName1) {
        this.nodeName1 = nodeName1;
    }

    /** @return the nodeName2 */
    public String getNodeName2() {
        return nodeName2;
    }

    /** @param nodeName2 the nodeName2 */
    public void setNodeName2(String nodeName2) {
        this.nodeName2 = nodeName2;
    }

    /** @return the relationship */
    public String getRelationship() {
        return relationship;
    }

    /** @param relationship the relationship */
    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}

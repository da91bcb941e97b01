package com.hp.vse.model;

/**
 * A relationship between two HP SIM nodes, by node name: the source (child)
 * node, the target (parent) node and the HP SIM relationship name.
 */
public class VsNodeRelationship {
    /**
     * Source node name
     */
    private final String mySourceNode;

    /**
     * Target node name
     */
    private final String myTargetNode;

    /**
     * Relationship name
     */
    private final String myRelationship;

    /**
     * Constructor
     * 
     * @param sourceNode the name of the source (child) node
     * @param targetNode the name of the target (parent) node
     * @param relationship the HP SIM relationship name
     */
    public VsNodeRelationship(String sourceNode, String targetNode, String relationship) {
        mySourceNode = sourceNode;
        myTargetNode = targetNode;
        myRelationship = relationship;
    }

    /**
     * @return the name of the source (child) node
     */
    public String getSourceNode() {
        return mySourceNode;
    }

    /**
     * @return the name of the target (parent) node
     */
    public String getTargetNode() {
        return myTargetNode;
    }

    /**
     * @return the HP SIM relationship name
     */
    public String getRelationship() {
        return myRelationship;
    }

    /**
     * @return source, relationship and target, for logs
     */
    @Override
    public String toString() {
        return mySourceNode + "-" + myRelationship + "-" + myTargetNode;
    }
}

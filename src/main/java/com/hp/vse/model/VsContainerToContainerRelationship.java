package com.hp.vse.model;

/**
 * A relationship between two containers, as HP SIM reports it.
 */
public class VsContainerToContainerRelationship extends VsRelationship {
    /**
     * Constructor
     * 
     * @param child the child container (the first node of the HP SIM
     *            relationship)
     * @param parent the parent container (the second node)
     * @param type the type
     */
    public VsContainerToContainerRelationship(VsContainer child, VsContainer parent, VsRelationshipType type) {
        super(child, parent, type);
    }
}

package com.hp.vse.exception;

/**
 * The node cannot be added because it is an ancestor of its new parent.
 */
public class VsRelationshipTreeAddAncestorException extends VsRepositoryException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 16083062694367L;

    /**
     * Constructor
     * 
     * @param parentName name of the parent node
     * @param childName name of the node that is an ancestor of the parent
     */
    public VsRelationshipTreeAddAncestorException(String parentName, String childName) {
        super("The node {1} cannot be added under {0}, which descends from it.",
            "RELATIONSHIP_TREE_ADD_ANCESTOR");
        setMessageParameterList(new String[] { parentName, childName });
    }
}

package com.hp.vse.exception;

/**
 * A node of the relationship tree has more than one parent (a warning: the node is put under both).
 */
public class VsRelationshipTreeMultipleParentException extends VsRepositoryException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 31351447166362L;

    /**
     * Constructor
     * 
     * @param childName name of the node
     * @param firstParent name of its existing parent
     * @param secondParent name of its new parent
     */
    public VsRelationshipTreeMultipleParentException(String childName, String firstParent,
            String secondParent) {
        super("The node {0} has two parents, {1} and {2}.",
            "RELATIONSHIP_TREE_MULTIPLE_PARENT");
        setMessageParameterList(new String[] { childName, firstParent, secondParent });
    }
}

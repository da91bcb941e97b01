package com.hp.vse.exception;

/**
 * A system and a workload have the same name.
 */
public class VsRelationshipTreeDuplicateNameException extends VsRepositoryException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 28311192683372L;

    /**
     * Constructor
     * 
     * @param name the name used twice
     */
    public VsRelationshipTreeDuplicateNameException(String name) {
        super("A system and a workload are both named {0}.",
            "RELATIONSHIP_TREE_DUPLICATE_NAME");
        setMessageParameterList(new String[] { name });
    }
}

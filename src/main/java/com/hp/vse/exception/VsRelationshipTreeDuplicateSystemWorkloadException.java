package com.hp.vse.exception;

/**
 * The same system is found with two different workloads.
 */
public class VsRelationshipTreeDuplicateSystemWorkloadException extends VsRepositoryException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 190423935928L;

    /**
     * Constructor
     * 
     * @param systemName name of the system
     * @param firstWorkload name of the first workload
     * @param secondWorkload name of the second workload
     */
    public VsRelationshipTreeDuplicateSystemWorkloadException(String systemName,
            String firstWorkload, String secondWorkload) {
        super("The system {0} is found with two workloads, {1} and {2}.",
            "RELATIONSHIP_TREE_DUPLICATE_SYSTEM_WORKLOAD");
        setMessageParameterList(new String[] { systemName, firstWorkload, secondWorkload });
    }
}

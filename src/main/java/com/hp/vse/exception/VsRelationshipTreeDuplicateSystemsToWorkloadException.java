package com.hp.vse.exception;

/**
 * Two workloads of the same name are found on different systems.
 */
public class VsRelationshipTreeDuplicateSystemsToWorkloadException extends VsRepositoryException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 7265585927467L;

    /**
     * Constructor
     * 
     * @param workloadName name of the workload
     * @param firstSystem name of the first system
     * @param secondSystem name of the second system
     */
    public VsRelationshipTreeDuplicateSystemsToWorkloadException(String workloadName,
            String firstSystem, String secondSystem) {
        super("The workload {0} is on two systems, {1} and {2}.",
            "RELATIONSHIP_TREE_DUPLICATE_SYSTEMS_TO_WORKLOAD");
        setMessageParameterList(new String[] { workloadName, firstSystem, secondSystem });
    }
}

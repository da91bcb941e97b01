package com.hp.vse.model;

/**
 * Builds the relationship between a workload and the system it runs on.
 */
public final class VsWorkloadRelationshipBuilder {
    /**
     * Type of the relationship of a default workload to its system
     */
    static final VsRelationshipType DEFAULT_WORKLOAD_IN_HOST = new VsRelationshipType("defaultWorkloadInHost");

    /**
     * Type of the relationship of an OTHER workload to its system
     */
    static final VsRelationshipType OTHER_WORKLOAD_IN_HOST = new VsRelationshipType("otherWorkloadInHost");

    /**
     * Type of the relationship of any other workload to its system
     */
    static final VsRelationshipType SUB_OS_WORKLOAD_IN_HOST = new VsRelationshipType("subOSWorkloadInHost");

    /**
     * No instances
     */
    private VsWorkloadRelationshipBuilder() {
    }

    /**
     * @param workload the workload (the child)
     * @param container the system it runs on (the parent)
     * @return the relationship, typed by the kind of workload:
     *         defaultWorkloadInHost, otherWorkloadInHost or
     *         subOSWorkloadInHost
     */
    public static VsRelationship createWorkloadRelationship(VsWorkload workload, VsContainer container) {
        VsRelationshipType type;
        if (workload.isDefault()) {
            type = DEFAULT_WORKLOAD_IN_HOST;
        } else if (workload.isOtherWorkload()) {
            type = OTHER_WORKLOAD_IN_HOST;
        } else {
            type = SUB_OS_WORKLOAD_IN_HOST;
        }
        return new VsRelationship(workload, container, type);
    }
}

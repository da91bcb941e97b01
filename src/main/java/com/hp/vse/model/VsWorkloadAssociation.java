package com.hp.vse.model;

/**
 * A workload shown under the system it runs on: the association is named
 * after the workload, and its container is the host system.
 */
public class VsWorkloadAssociation extends VsAssociation {
    /**
     * Constructor
     * 
     * @param container the system the workload runs on
     * @param workload the workload
     */
    public VsWorkloadAssociation(VsContainer container, VsWorkload workload) {
        super(container, workload);
    }

    /**
     * @return the full name of the workload
     */
    @Override
    public String getName() {
        VsWorkload workload = getWorkload();
        return (null == workload) ? super.getName() : workload.getFullName();
    }

    /**
     * @return true
     */
    @Override
    public boolean isWorkloadAssociation() {
        return true;
    }
}

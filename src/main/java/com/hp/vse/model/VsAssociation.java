package com.hp.vse.model;

/**
 * A container together with a workload on it: a system with its default
 * workload, or (see {@link VsWorkloadAssociation}) a workload shown under
 * the system it runs on. Data collection and the relationship tree work on
 * associations.
 */
public class VsAssociation {
    /**
     * The container
     */
    private volatile VsContainer myContainer;

    /**
     * The workload
     */
    private volatile VsWorkload myWorkload;

    /**
     * Makes an empty association.
     */
    public VsAssociation() {
    }

    /**
     * Constructor
     * 
     * @param container the container
     * @param workload the workload
     */
    public VsAssociation(VsContainer container, VsWorkload workload) {
        myContainer = container;
        myWorkload = workload;
    }

    /**
     * @return the container, or null
     */
    public VsContainer getContainer() {
        return myContainer;
    }

    /**
     * @param container the container
     */
    public void setContainer(VsContainer container) {
        myContainer = container;
    }

    /**
     * @return the workload, or null
     */
    public VsWorkload getWorkload() {
        return myWorkload;
    }

    /**
     * @param workload the workload
     */
    public void setWorkload(VsWorkload workload) {
        myWorkload = workload;
    }

    /**
     * @return the name of the container; the workload's name if there is no
     *         container
     */
    public String getName() {
        VsContainer container = myContainer;
        if (null != container) {
            return container.getName();
        }
        VsWorkload workload = myWorkload;
        return (null == workload) ? null : workload.getFullName();
    }

    /**
     * An association shows a workload when it is a
     * {@link VsWorkloadAssociation} or its container was made to show a
     * workload (a workload, FSS or PSET container).
     * 
     * @return true if the association shows a workload rather than a system
     */
    public boolean isWorkloadAssociation() {
        VsContainer container = myContainer;
        return (null == container) || container.isA(VsContainer_t.VCM_WORKLOAD)
            || container.isA(VsContainer_t.FSS) || container.isA(VsContainer_t.PSET);
    }

    /**
     * @return true if the association shows a system
     */
    public boolean isContainerAssociation() {
        return !isWorkloadAssociation();
    }

    /**
     * @return a text describing the association, for logs
     */
    public String dump() {
        VsContainer container = myContainer;
        VsWorkload workload = myWorkload;
        return "association " + getName() + ": " + ((null == container) ? "no container" : container.dump())
            + "; workload " + ((null == workload) ? "none" : workload.toString() + " "
                + workload.getDescriptor());
    }

    /**
     * @return the name, for logs
     */
    @Override
    public String toString() {
        return getName();
    }
}

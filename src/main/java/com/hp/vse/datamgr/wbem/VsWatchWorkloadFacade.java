package com.hp.vse.datamgr.wbem;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;

import java.util.Collection;

/**
 * Starts, changes and stops workload watches through WBEM calls on HP_WorkloadUtilization. Every
 * failure is reported as VsCollectionException.
 */
public interface VsWatchWorkloadFacade {
    
    // ------------------------------------------------------------------------
    // WBEM method calls for HP_WorkloadUtilization
    // ------------------------------------------------------------------------
    // Version with a single container to make a WBEM call against.
    public void startWatchingWorkload(VsContainer vsContainer,
            VsWorkload vsWorkload) throws VsCollectionException;

    /**
     * The previous name is passed separately from vsWorkload. modifyWorkload takes newWorkloadName
     * and newGUID parameters.
     */
    public void modifyWatchedWorkload(VsContainer vsContainer,
            VsWorkload vsWorkload, String oldWorkloadName) throws VsCollectionException;

    public void stopWatchingWorkload(VsContainer vsContainer,
            VsWorkload vsWorkload) throws VsCollectionException;

    // Versions with a Collection of containers to make WBEM calls against.
    public void startWatchingWorkload(Collection<VsContainer> vsContainers,
            VsWorkload vsWorkload) throws VsCollectionException;

    /**
     * Same operations as the single-container forms, applied to each container in the collection.
     */
    public void modifyWatchedWorkload(Collection<VsContainer> vsContainers,
            VsWorkload vsWorkload, String oldWorkloadName) throws VsCollectionException;

    public void stopWatchingWorkload(Collection<VsContainer> vsContainers,
            VsWorkload vsWorkload) throws VsCollectionException;

    // Stop watching all workloads on the container.
    public void stopWatchingAllWorkloads(VsContainer vsContainer) throws VsCollectionException;
}

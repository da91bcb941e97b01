package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;

/**
 * Modifies a workload that moves into or out of a Serviceguard cluster/package.
 * 
 */
public class VsClusterMoveWorkloadModifier extends VsPackageMoveWorkloadModifier
{
    /**
     * c'tor
     * 
     * @param sessionObjs Session object factory
     * @param collectorFacade Source for domain data
     * @param sourceWorkload original workload source of the action
     * @param targetDescriptor workload which resulted from the action
     */
    public VsClusterMoveWorkloadModifier(VsSessionObjFactory sessionObjs,
                                         VsCollectorFacadeable collectorFacade,
                                         VsWorkload sourceWorkload,
                                         VsWorkloadDescriptor targetDescriptor)
    {
        // Both execute methods are overridden below, so the Serviceguard wait flag set by
        // VsPackageMoveWorkloadModifier is never set here. checkValidSource is inherited and
        // checks authorization on the source.
        super(sessionObjs, collectorFacade, sourceWorkload, targetDescriptor);
    }

    /** {@inheritDoc} */
    @Override
    public void checkValidTarget()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        // Authorization is checked on a workload built from the target descriptor, so the check
        // covers where the workload is going rather than where it is.
        VsWorkload targetWorkload = new VsWorkload(myTargetDescriptor);
        myCollectorFacade.ensureUserHasAuthorizationToModifyWorkload(targetWorkload);

        // Only a VCM workload not managed by gWLM and not of type OTHER is a valid target
        if (!myTargetDescriptor.isManagedByGwlm()
            && myTargetDescriptor.containerTypeIsA(VsContainer_t.VCM_WORKLOAD))
        {
            // Only a VCM workload outside gWLM reaches this point. Returning here accepts it
            // unless its workload type is OTHER.
            if (!(myTargetDescriptor.containerTypeIsA(VsContainer_t.VCM_WORKLOAD) && myTargetDescriptor
                .getWorkloadType().equals(VsWorkload_t.OTHER)))
                return;

        }
        // Every other target is rejected with repository error 13: gWLM-managed, non-VCM, or of
        // type OTHER.
        VsRepositoryException e = new VsRepositoryException(13);
        throw e;
    }

    /** {@inheritDoc} */
    @Override
    public void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        // The stored workload changes first and the cluster watch is stopped after. A failed stop
        // can then still be undone from mySourceWorkload's descriptor.
        modifyWorkload(notFailover);

        VsClusterWorkloadWatchable clusterWatcher = mySessionObjs.getClusterWorkloadWatcher();
        try
        {
            clusterWatcher.stopWatchingWorkload(mySourceWorkload);
        }
        catch (VsCollectionException e)
        {
            // Undo the change made above and try to start watching the source workload again.
            mySessionObjs.getWorkloadManager().modifyWorkload(mySourceWorkload.getID(),
                                                              mySourceWorkload.getDescriptor(),
                                                              getSessionUserName(),
                                                              notFailover);
            // A failure to restart the watch is swallowed, so the caller sees code 16 wrapping the
            // stop failure, not the restart failure.
            try
            {
                clusterWatcher.startWatchingWorkload(mySourceWorkload);
            }
            catch (VsCollectionException ex)
            {
                // ignore.
            }

            //  Rethrow exception
            throw new VsCollectionException(16, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        VsClusterWorkloadWatchable clusterWatcher = mySessionObjs.getClusterWorkloadWatcher();

        // This is read back by the source ID after the source side stored the target descriptor.
        VsWorkload modifiedWorkload = getModifiedWorkload();

        try
        {
            clusterWatcher.startWatchingWorkload(modifiedWorkload);
        }
        catch (VsCollectionException e)
        {
            // restoreAfterTargetFailure throws code 5 itself if it has to park the workload. Code
            // 16 is reached only when the restore succeeded.
            restoreAfterTargetFailure(notFailover, clusterWatcher, modifiedWorkload, e);
            throw new VsCollectionException(16, e);
        }
    }

    /************************************** HELPER FUNCTIONS *********************************/

    /**
     * Failure-recovery helper function to reverse the target workload's move and
     *  return to it's original descriptor attributes in the domain.
     * 
     * @param notFailover whether this operation is not a failover
     * @param clusterWatcher used to enable/disable workload modeling
     * @param modifiedWorkload the workload that was in the process of moving to a new state
     * @param e the failure that caused the restore
     */
    void restoreAfterTargetFailure(boolean notFailover, VsClusterWorkloadWatchable clusterWatcher,
                                   VsWorkload modifiedWorkload, VsCollectionException e)
        throws VsRepositoryException, VsCollectionException
    {
        try
        {
            // The watch is stopped before the rollback, so the watcher does not keep the target
            // form while storage holds the source form.
            clusterWatcher.stopWatchingWorkload(modifiedWorkload);
        }
        catch (VsCollectionException ignored)
        {
            // The modified workload may not be watched at all
        }

        VsWorkloadManager workloadMgr = mySessionObjs.getWorkloadManager();
        long sourceId = mySourceWorkload.getID();
        VsWorkloadDescriptor srcDescriptor = mySourceWorkload.getDescriptor();

        // Attempt to update the workload to point to it's original state before the last mod-att
        workloadMgr.modifyWorkload(sourceId, srcDescriptor, getSessionUserName(), notFailover);
        try
        {
            // The original watch is restored on the watcher that matches the source: the cluster
            // watcher for a cluster workload, otherwise the host watcher on the container named by
            // its hostname. A source with neither is left unwatched, as a parked workload.
            if (isSourceInCluster())
            {
                clusterWatcher.startWatchingWorkload(mySourceWorkload);
            }
            else if (mySourceWorkload.hasHost())
            {
                VsContainer origContainer =
                    myCollectorFacade.getContainerForName(mySourceWorkload.getHostname());
                mySessionObjs.getWorkloadWatcher().startWatchingWorkload(origContainer,
                                                                         mySourceWorkload);
            }
        }
        catch (VsCollectionException irrevError)
        {
            // Admit grossly inconsistent state with domain; park the workload
            putWorkloadInParkedState(srcDescriptor);
            // This stores the parked descriptor, replacing the rollback stored above.
            workloadMgr.modifyWorkload(sourceId, srcDescriptor, getSessionUserName(), notFailover);
            // This wraps the original target failure e, not irrevError.
            throw new VsCollectionException(5, e);
        }
    }
}

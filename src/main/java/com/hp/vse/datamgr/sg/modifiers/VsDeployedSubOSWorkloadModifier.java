package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;

/**
 * Modifies a workload that is deployed on a host
 * 
 */
public class VsDeployedSubOSWorkloadModifier extends VsWorkloadModifier implements VsWorkloadModifiable
{

    /**
     * c'tor
     * 
     * @param sessionObjs Session object factory
     * @param collectorFacade Source for domain data
     * @param sourceWorkload original workload source of the action
     * @param targetDescriptor workload which resulted from the action
     */
    public VsDeployedSubOSWorkloadModifier(VsSessionObjFactory sessionObjs,
                                           VsCollectorFacadeable collectorFacade,
                                           VsWorkload sourceWorkload,
                                           VsWorkloadDescriptor targetDescriptor)
    {
        super(sessionObjs, collectorFacade, sourceWorkload, targetDescriptor);
    }

    /** {@inheritDoc} */
    public void checkValidSource()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        myCollectorFacade.ensureUserHasAuthorizationToModifyWorkload(mySourceWorkload);
    }

    /** {@inheritDoc} */
    public void checkValidTarget()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        VsWorkload targetWorkload = new VsWorkload(myTargetDescriptor);
        myCollectorFacade.ensureUserHasAuthorizationToModifyWorkload(targetWorkload);
        // After authorization, the target descriptor must not put the workload on a VM host or on
        // a host with FSS or PSETS. Either check throws.
        myCollectorFacade.ensureNotAddingWorkloadToVMHost(myTargetDescriptor);
        myCollectorFacade.ensureNotAddingWorkloadToHostWithFSSOrPSETS(myTargetDescriptor);
    }

    /** {@inheritDoc} */
    public void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {

        // The container is looked up by the source full name before modifyWorkload changes the
        // stored workload.
        VsContainer srcContainer =
            myCollectorFacade.getContainerForWorkloadName(mySourceWorkload.getFullName());

        modifyWorkload(notFailover);

        try
        {
            // If the stop fails, only the stored descriptor is rolled back below. Watching is not
            // restarted here.
            mySessionObjs.getWorkloadWatcher().stopWatchingWorkload(srcContainer, mySourceWorkload);
        }
        catch (VsCollectionException e)
        {
            // Undo the change made above...
            mySessionObjs.getWorkloadManager().modifyWorkload(mySourceWorkload.getID(),
                                                              mySourceWorkload.getDescriptor(),
                                                              getSessionUserName(),
                                                              notFailover);

            //  Rethrow exception
            throw new VsCollectionException(16, e);
        }
    }

    /** {@inheritDoc} */
    public void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        VsWorkloadManager workloadMgr = mySessionObjs.getWorkloadManager();

        // Get the destination workload and start watching the workload.
        VsWorkload modWkld = getModifiedWorkload();
        // The container is found from the name the workload has after the source side stored the
        // change.
        VsContainer modContainer =
            myCollectorFacade.getContainerForWorkloadName(modWkld.getFullName());

        try
        {
            mySessionObjs.getWorkloadWatcher().startWatchingWorkload(modContainer, modWkld);
        }
        catch (VsCollectionException e)
        {
            // Could not start watching modified workload so return it to
            //  it's original descriptor
            VsWorkloadDescriptor srcDescriptor = mySourceWorkload.getDescriptor();
            // Storage is rolled back to the source descriptor before the watch on the source is
            // tried again.
            workloadMgr.modifyWorkload(mySourceWorkload.getID(), srcDescriptor, getSessionUserName(), notFailover);
       
            try
            {
                // Try to start watching the source workload again
                mySessionObjs.getClusterWorkloadWatcher().startWatchingWorkload(mySourceWorkload);
            }
            catch (VsCollectionException irrevError)
            {
                // Admit grossly inconsistent state with domain, Set the parked state.
                putWorkloadInParkedState(srcDescriptor);
                // Restarting the watch failed as well, so the parked descriptor is stored and code
                // 5 wraps the original failure e.
                workloadMgr.modifyWorkload(mySourceWorkload.getID(), srcDescriptor, getSessionUserName(), notFailover);
                throw new VsCollectionException(5, e);
            }

            // Both rollback and restart succeeded, so the caller gets code 16.
            throw new VsCollectionException(16, e);
        }

    }

}

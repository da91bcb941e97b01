package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;

/**
 * Modifies a source cluster workload to a target workload that is under the same cluster but a
 * different package.
 * 
 */
public class VsPackageMoveWorkloadModifier extends VsClusterWorkloadModifier implements VsWorkloadModifiable
{
    /**
     * c'tor
     * 
     * @param sessionObjs Session object factory
     * @param collectorFacade Source for domain data
     * @param sourceWorkload original workload source of the action
     * @param targetDescriptor workload which resulted from the action
     */
    public VsPackageMoveWorkloadModifier(VsSessionObjFactory sessionObjs,
                                         VsCollectorFacadeable collectorFacade,
                                         VsWorkload sourceWorkload,
                                         VsWorkloadDescriptor targetDescriptor)
    {
        // checkValidSource and checkValidTarget are inherited: the source's authorization is
        // checked and the target is not checked.
        super(sessionObjs, collectorFacade, sourceWorkload, targetDescriptor);
    }

    /** {@inheritDoc} */
    @Override
    public void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        // The wait flag is set only if the inherited store and watcher update succeeded. A throw
        // skips it.
        super.executeSource(notFailover);
        // Set the serviceguardwait for the modified workload
        startServiceguardWait();
    }

    /**
     * Marks the modified workload as waiting on Serviceguard.
     */
    private void startServiceguardWait()
    {
        // The flag is set on the workload read back by ID from the workload manager.
        getModifiedWorkload().setInServiceguardWait(true);
    }

    /** {@inheritDoc} */
    @Override
    public void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        // Nothing to do for the target
    }
}

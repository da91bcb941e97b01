/*
 * Updates only the stored workload: executeSource writes the target descriptor, and the checks and
 * executeTarget do nothing. No authorization check is made and no watcher is started or stopped.
 * The factory picks this modifier for a side whose descriptor has no host.
 */
package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;

/**
 *  Modifies a workload that is not deployed on a host; only the stored workload is updated
 *   and no action is performed on the domain.
 *   
 */
public class VsParkedWorkloadModifier extends VsWorkloadModifier implements VsWorkloadModifiable
{
    public VsParkedWorkloadModifier(VsSessionObjFactory sessionObjs,
                                    VsCollectorFacadeable collectorFacade,
                                    VsWorkload sourceWorkload,
                                    VsWorkloadDescriptor targetDescriptor)
    {
        super(sessionObjs, collectorFacade, sourceWorkload, targetDescriptor);
    }

    public void checkValidSource()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        // NO-OP
    }

    public void checkValidTarget()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        // NO-OP
    }

    public void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        // Keeps the workload list returned by the manager in myWorkloadList, which
        // getOtherWorkload reads later.
        modifyWorkload(notFailover);
    }

    /**
     * Unlike the deployed target modifier, no watcher is started for a target without a host.
     */
    public void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        // NO-OP
    }
}

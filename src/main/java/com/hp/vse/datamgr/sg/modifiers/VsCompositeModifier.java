/*
 * Builds two modifiers from the factory for the same source workload and target descriptor, one
 * for the source side and one for the target side, and forwards each call to one of them. Checks
 * and execution for the source go to the source modifier; those for the target go to the target
 * modifier. Only the source side's modifyWorkload writes the stored workload, and the target side
 * reads it back by ID, so executeSource should run before executeTarget.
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
 *  Combines a source modifier and a target modifier into one modification
 *   
 */
public class VsCompositeModifier implements VsWorkloadModifiable
{
    VsWorkloadModifiable mySource;
    VsWorkloadModifiable myTarget;

    public VsCompositeModifier(VsSessionObjFactory sessionObjs,
                               VsCollectorFacadeable facade,
                               VsWorkload sourceWorkload,
                               VsWorkloadDescriptor targetDescriptor)
    {
        mySource =
            VsWorkloadModifierFactory.getSourceModifier(sessionObjs, facade, sourceWorkload,
                                                        targetDescriptor);
        myTarget =
            VsWorkloadModifierFactory.getTargetModifier(sessionObjs, facade, sourceWorkload,
                                                        targetDescriptor);

        // Gives the target its source modifier so getOtherWorkload delegates there. The cast holds
        // because the factory returns only VsWorkloadModifier subclasses.
        myTarget.setSource((VsWorkloadModifier) mySource);
    }

    public void checkValidSource()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        mySource.checkValidSource();
    }

    public void checkValidTarget()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        myTarget.checkValidTarget();
    }

    public void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        mySource.executeSource(notFailover);
    }

    public void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        myTarget.executeTarget(notFailover);
    }

    /**
     * Does nothing: the pairing is fixed in the constructor.
     */
    public void setSource(VsWorkloadModifier source)
    {
    }
}

package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;

/**
 * Interface defining the modification of a workload entity under HPSE control.
 *  Allows for pre-real-action security checks, the modification of internal VSE
 *  data structures, the migration of domain entities comprising the represented
 *  workload (if inter container), and a post-action behavior for completeness
 *   
 */
public interface VsWorkloadModifiable
{
    /**
     * Check methods throw before anything changes. executeSource stores the change and detaches
     * the old side, and executeTarget attaches the new side.
     */
    void checkValidSource()
        throws VsAuthorizationCheckException, VsRepositoryException;

    void checkValidTarget()
        throws VsAuthorizationCheckException, VsRepositoryException;

    void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException;

    void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException;

    /**
     * This links a target-side modifier to its source-side modifier.
     */
    void setSource(VsWorkloadModifier source);
}

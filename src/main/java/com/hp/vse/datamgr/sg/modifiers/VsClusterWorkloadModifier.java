package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;

/**
 * Modifies a source cluster workload to a target workload that is under the same cluster/package,
 * e.g. re-naming or re-describing a Serviceguard cluster workload.
 * 
 */
public class VsClusterWorkloadModifier extends VsWorkloadModifier implements VsWorkloadModifiable
{
    static final VsLog LOG = VsLog.getInstance(VsClusterWorkloadModifier.class);

    /**
     * c'tor
     * 
     * @param sessionObjs Session object factory
     * @param facade Source for domain data
     * @param sourceWorkload workload source of the action
     * @param targetDescriptor workload which resulted from the action
     */
    public VsClusterWorkloadModifier(VsSessionObjFactory sessionObjs,
                                     VsCollectorFacadeable facade,
                                     VsWorkload sourceWorkload,
                                     VsWorkloadDescriptor targetDescriptor)
    {
        super(sessionObjs, facade, sourceWorkload, targetDescriptor);
        LOG.visit();
    }

    /** {@inheritDoc} */
    public void checkValidSource()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        LOG.visit();
        myCollectorFacade.ensureUserHasAuthorizationToModifyWorkload(mySourceWorkload);
    }

    /** {@inheritDoc} */
    public void checkValidTarget()
        throws VsAuthorizationCheckException, VsRepositoryException
    {
        // No target check is made. The factory builds this class only when source and target share
        // cluster and package, and that source side already checked authorization.
        LOG.visit();
    }

    /** {@inheritDoc} */
    public void executeSource(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        LOG.enter();

        // The stored workload is always updated. The cluster watcher is told only when one of the
        // fields compared in shouldUpdateDataOnUp changed.
        modifyWorkload(notFailover);

        if (shouldUpdateDataOnUp(mySourceWorkload, getModifiedWorkload()))
        {
            // The workload changed in a way the cluster watcher must know about

            VsWorkload modifiedWorkload = getModifiedWorkload();
            try
            {
                // The second argument is the name the workload had before the change. The undo
                // below swaps the two arguments.
                mySessionObjs.getClusterWorkloadWatcher()
                    .modifyWatchedWorkload(modifiedWorkload, mySourceWorkload.getFullName());
            }
            catch (VsCollectionException e)
            {
                // Undo VSE changes that might not have succeeded...
                mySessionObjs.getWorkloadManager().modifyWorkload(mySourceWorkload.getID(),
                                                                  mySourceWorkload.getDescriptor(),
                                                                  getSessionUserName(),
                                                                  notFailover);
                // Reverting the watcher is best effort. Only the first failure e reaches the
                // caller, and it is not wrapped, unlike the code 16 used by the move modifiers.
                try
                {
                    // Restore the watched workload to the source workload
                    mySessionObjs.getClusterWorkloadWatcher()
                        .modifyWatchedWorkload(mySourceWorkload, modifiedWorkload.getFullName());
                }
                catch (VsCollectionException recoveryException)
                {
                    // ignore
                }

                // Rethrow the original exception
                throw e;
            }
        }

        LOG.exit();
    }

    /** {@inheritDoc} */
    public void executeTarget(boolean notFailover)
        throws VsRepositoryException, VsCollectionException
    {
        // Nothing happens on the target side, because the source side already stored the change
        // and told the watcher.
        LOG.enter();
        LOG.exit();
    }

    /********************************** SUPPORT METHODS ***********************************/
    /**
     * Query for the values to be updated for a cluster/package modification
     * 
     * @param original the entity being modified
     * @param modified the 'post-modification' entity
     * @return whether or not the cluster up-propagation should occur post-modification; if false
     *  no action is taken in this class w.r.t. the entity or domain
     */
    static boolean shouldUpdateDataOnUp(VsWorkload original, VsWorkload modified)
    {
        // Any one difference among ID, full name, description, descriptor list and package is
        // enough: a rename alone returns true. equals is called on the original's values, so those
        // must be non-null.
        VsWorkloadDescriptor orig = original.getDescriptor();
        VsWorkloadDescriptor mod = modified.getDescriptor();

        return !original.getID().equals(modified.getID())
            || !orig.getFullName().equals(mod.getFullName())
            || !orig.getDescription().equals(mod.getDescription())
            || !orig.isDescriptorListEquivalent(mod.getDescriptorList())
            || !orig.getPackage().equals(mod.getPackage());
    }
}

/*
 * Contract for starting, renaming and stopping the watching of a workload, and for stopping every
 * watch tied to one association. All calls may fail with VsCollectionException, and the
 * per-workload calls may also fail with VsRepositoryException.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsWorkload;

public interface VsClusterWorkloadWatchable
{
   void startWatchingWorkload(VsWorkload workload) throws VsCollectionException,
            VsRepositoryException;

   void modifyWatchedWorkload(VsWorkload workload, String previousWorkloadName)
            throws VsCollectionException,VsRepositoryException;

   void stopWatchingWorkload(VsWorkload workload) throws VsCollectionException,VsRepositoryException;

   void stopWatchingAllWorkloads(VsAssociation association)
            throws VsCollectionException;
}

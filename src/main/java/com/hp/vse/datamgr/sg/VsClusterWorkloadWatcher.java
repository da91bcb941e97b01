/*
 * Each per-workload request wraps the workload in a small operation object that knows which facade
 * call to make. performWorkloadOperation then asks the session's cluster manager for all
 * containers in the workload's cluster and hands the whole collection to that operation in one
 * facade call. Start, stop and modify therefore share one lookup path and differ only in the
 * facade method invoked. stopWatchingAllWorkloads skips the cluster lookup and goes straight to
 * the facade with the association's container.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.wbem.VsWatchWorkloadFacade;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

/**
 * <p>
 * Starts, modifies and stops the <b>watching</b> of a service guard
 * workload on all the member containers of the workload's cluster.
 * If the cluster has no members nothing is done.
 * </p>
 */
public class VsClusterWorkloadWatcher implements VsClusterWorkloadWatchable
{
   private static final VsLog LOG =
            VsLog.getInstance(VsClusterWorkloadWatcher.class);

   /**
    * Both fields are set only by the constructor and used by every operation.
    */
   private VsWatchWorkloadFacade myFacade;
   private VsSessionObjFactory mySessionObjs;

   /**
    * Pairs a workload with the facade action to run on it. The collection overload is the one
    * performWorkloadOperation uses.
    */
   private interface VsWorkloadOperatable
   {
      void perform(VsContainer clusterMember) throws VsCollectionException,
               VsRepositoryException;

      void perform(Collection<VsContainer> clusterMembers)
               throws VsCollectionException, VsRepositoryException;

      VsWorkload getWorkload();
   }

   /**
    * Shared base that stores the workload. The non-null check runs only when assertions are
    * enabled.
    */
   private abstract class VsWorkloadOperation
   {
      private final VsWorkload myWorkload;

      public VsWorkloadOperation(VsWorkload workload)
      {
         assert (workload != null) : "Cant create a " + getClass().getName() +
                                     " with a null workload!";
         myWorkload = workload;
      }

      public VsWorkload getWorkload()
      {
         return myWorkload;
      }
   }

   private class VsStartWatchingOperation extends VsWorkloadOperation
            implements VsWorkloadOperatable
   {
      public VsStartWatchingOperation(VsWorkload workload)
      {
         super(workload);
      }

      public void perform(VsContainer clusterMember) throws VsCollectionException,
               VsRepositoryException
      {
         myFacade.startWatchingWorkload(clusterMember, getWorkload());
      }

      public void perform(Collection<VsContainer> clusterMembers)
               throws VsCollectionException, VsRepositoryException
      {
         myFacade.startWatchingWorkload(clusterMembers, getWorkload());
      }
   }

   private class VsStopWatchingOperation extends VsWorkloadOperation
            implements VsWorkloadOperatable
   {
      public VsStopWatchingOperation(VsWorkload workload)
      {
         super(workload);
      }

      public void perform(VsContainer clusterMember) throws VsCollectionException,
               VsRepositoryException
      {
         LOG.enter();
         myFacade.stopWatchingWorkload(clusterMember, getWorkload());
         LOG.exit();
      }

      public void perform(Collection<VsContainer> clusterMembers)
               throws VsCollectionException, VsRepositoryException
      {
         LOG.enter();
         myFacade.stopWatchingWorkload(clusterMembers, getWorkload());
         LOG.exit();
      }
   }

   /**
    * Also carries the previous workload name, which is passed unchanged into each facade call.
    */
   private class VsModifyWorkloadOperation extends VsWorkloadOperation
            implements VsWorkloadOperatable
   {
      private final String myPrevWorkloadName;

      public VsModifyWorkloadOperation(VsWorkload workload,
                                       String prevWorkloadName)
      {
         super(workload);
         myPrevWorkloadName = prevWorkloadName;
      }

      public void perform(VsContainer clusterMember) throws VsCollectionException,
               VsRepositoryException
      {
         myFacade.modifyWatchedWorkload(clusterMember,getWorkload(), myPrevWorkloadName);
      }

      public void perform(Collection<VsContainer> clusterMembers)
               throws VsCollectionException, VsRepositoryException
      {
         myFacade.modifyWatchedWorkload(clusterMembers,getWorkload(), myPrevWorkloadName);
      }
   }

   public VsClusterWorkloadWatcher(VsSessionObjFactory sessionObjs,
                                   VsWatchWorkloadFacade facade)
   {
      mySessionObjs = sessionObjs;
      myFacade = facade;
   }

   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable#modifyWatchedWorkload(com.hp.vse.model.VsWorkload, java.lang.String)
    */
   public void modifyWatchedWorkload(VsWorkload workload,
                                     String previousWorkloadName)
            throws VsCollectionException,VsRepositoryException
   {
      VsWorkloadOperatable modify =
               new VsModifyWorkloadOperation(workload, previousWorkloadName);
      performWorkloadOperation(modify);

   }

   private void performWorkloadOperation(VsWorkloadOperatable op)
            throws VsCollectionException, VsRepositoryException
   {
      LOG.enter();
      // The manager is fetched from the session object factory on every operation rather than kept
      // in a field.
      VsClusterManageable clusterMgr =
               mySessionObjs.getClusterManager();
      try
      {
         VsWorkload workload = op.getWorkload();
         String clusterName = workload.getCluster();
         // Containers come from the workload's cluster name. A workload from a cluster with no
         // members reaches the empty branch below.
         Collection<VsContainer> members =
                  clusterMgr.getAllClusterContainers(workload.getCluster());
         // With no members the operation is not performed at all: no facade call is made and no
         // exception is raised, and only a debug line is logged.
         if(!members.isEmpty())
         {
            LOG.debug("This is a ServiceGuard workload.");
            op.perform(members);
         }
         else
         {
            LOG.debug("Cluster " + clusterName + " has no cluster members.");
         }
      }
      finally
      {
         // Exit is logged even when the lookup or the facade call throws.
         LOG.exit();
      }
   }

   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable#stopWatchingAllWorkloads(com.hp.vse.model.VsAssociation)
    */
   public void stopWatchingAllWorkloads(VsAssociation association)
            throws VsCollectionException
   {
      // Uses the association's container directly, so this works without any cluster membership
      // lookup.
      myFacade.stopWatchingAllWorkloads(association.getContainer());
   }

   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable#stopWatchingWorkload(com.hp.vse.model.VsWorkload)
    */
   public void stopWatchingWorkload(VsWorkload workload)
            throws VsCollectionException,VsRepositoryException
   {
      VsWorkloadOperatable stop = new VsStopWatchingOperation(workload);
      performWorkloadOperation(stop);
   }

   /* (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable#startWatchingWorkload(com.hp.vse.model.VsWorkload)
    */
   public void startWatchingWorkload(VsWorkload workload)
            throws VsCollectionException,VsRepositoryException
   {
      VsWorkloadOperatable start = new VsStartWatchingOperation(workload);
      performWorkloadOperation(start);
   }
}

/*
 * Implements the cluster-manager contract with no behaviour and no state. Every collection, set,
 * list and string lookup returns null, and every void method returns without doing anything.
 * isKnownClusterName, isNodeKnown and both refreshMembership overloads answer false, while
 * clusterHasNonVmHosts answers true. Callers of this implementation must be ready for null results
 * rather than empty collections.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class VsClusterManagerDoNothing implements VsClusterManageable
{
   /**
    * Holds no fields, so each instance behaves identically.
    */
   public VsClusterManagerDoNothing(){}

   @Override
   public Collection<VsAssociation> associateWorkloadToNodes(VsWorkload workload)
   {
      // Returns null, not an empty collection, so no associations are produced.
      return null;
   }

   @Override
   public void clearInvalidHostnames()
   {
   }

   @Override
   public String convertSgNameToSimName(String name)
   {
      return null;
   }

   @Override
   public List<VsContainer> getAddedNodes(String clusterName)
   {
      // Returns null rather than an empty list, and getRemovedNodes does the same.
      return null;
   }

   @Override
   public Collection<VsContainer> getAllClusterContainers(String name)
   {
      // Returns null for any name. A caller that iterates or calls isEmpty on the result needs a
      // null check first.
      return null;
   }

   @Override
   public Collection<String> getAllClusterMemberNames(String clusterName)
   {
      return null;
   }

   @Override
   public Collection<String> getAllClusterNames()
   {
      return null;
   }

   @Override
   public Collection<VsContainer> getClusterContainers(VsSessionObjFactory mySessionObjs,
                                                       String cluster)
   {
      return null;
   }

   @Override
   public String getClusterFor(String treeNodeName)
   {
      return null;
   }

   @Override
   public Collection<String> getClusterMemberNames(VsSessionObjFactory session,
                                                   String clusterName)
   {
      return null;
   }

   @Override
   public Collection<String> getClusterNames(VsSessionObjFactory sessionObjs)
   {
      return null;
   }

   @Override
   public VsSgClusterTableable getClusterTable(VsSessionObjFactory session,
                                               String clusterName) throws VsCommandException
   {
      // Never throws the declared VsCommandException; it always returns null.
      return null;
   }

   @Override
   public Collection<String> getClustersForWorkloads(VsSessionObjFactory session)
   {
      return null;
   }

   @Override
   public Collection<VsAssociation> getInactiveSGWorkloadAssociations()
   {
      return null;
   }

   @Override
   public Collection<VsWorkload> getInactiveSGWorkloads()
   {
      return null;
   }

   @Override
   public Set<String> getNodeNamesFromSG(VsSgClusterTableable table)
   {
      return null;
   }

   @Override
   public String getPackageHost(VsSessionObjFactory session, String clusterName,
                                String packageName)
   {
      return null;
   }

   @Override
   public String getPackageHost(VsSgClusterTableable table, String packageName)
   {
      return null;
   }

   @Override
   public Set<String> getPackageNames(VsSgClusterTableable table)
   {
      // Returns null rather than an empty set for any table, including a null table.
      return null;
   }

   @Override
   public Collection<VsWorkload> getPackageWorkloadsForCluster(String clusterName) throws VsRepositoryException
   {
      return null;
   }

   @Override
   public List<VsContainer> getRemovedNodes(String clusterName)
   {
      return null;
   }

   @Override
   public boolean isKnownClusterName(String name)
   {
      // Answers false for every name, so no cluster is ever reported as known. isNodeKnown below
      // does the same for nodes.
      return false;
   }

   @Override
   public boolean isNodeKnown(String nodeName)
   {
      return false;
   }

   @Override
   public Collection<String> listNodesSimDoesntKnow(VsSgClusterTableable table,
                                                    String clusterName)
   {
      return null;
   }

   @Override
   public boolean refreshMembership(String clusterName)
   {
      // Reports that no refresh took place, for a single name and for a collection alike.
      return false;
   }

   @Override
   public boolean refreshMembership(Collection<String> clusterNames)
   {
      return false;
   }

   /**
    * The status is ignored and nothing is recorded.
    */
   @Override
   public void sgWorkloadUpdate(VsAssociation assoc, PkgStatus pkgStatus)
   {
   }

   @Override
   public void updateJoinLeave(Collection<String> clusters) throws VsRepositoryException
   {
   }

   @Override
   public void updateUPforNodeJoinOrLeave() throws VsRepositoryException
   {
   }

   /* 
    * (non-Javadoc)
    * @see com.hp.vse.datamgr.sg.VsClusterManageable#listUnlicensedNodes(com.hp.vse.datamgr.VsSessionObjFactory, java.lang.String)
    */
   @Override
   public Collection<String> listUnlicensedNodes(VsSessionObjFactory session,
                                                 String name)
   {
      return null;
   }

   @Override
   public boolean clusterHasNonVmHosts(VsSessionObjFactory sessionObjs, String clusterName)
   {
      // The only query here that answers true, so callers take the non-VM-host branch for every
      // cluster.
      return true;
   }
   
}

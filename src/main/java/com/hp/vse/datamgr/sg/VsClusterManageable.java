/*
 * Declares the cluster-manager contract that the watcher and collectors below use. Most lookups
 * are keyed by a cluster name, and some also take a VsSessionObjFactory. getClusterTable builds a
 * VsSgClusterTableable from a session and a table name, and getPackageNames, the table overload of
 * getPackageHost, getNodeNamesFromSG and listNodesSimDoesntKnow read from such a table. PkgStatus
 * supplies the fixed status values passed to sgWorkloadUpdate. The repository-related methods may
 * throw VsRepositoryException, and getClusterTable may throw VsCommandException.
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

public interface VsClusterManageable
{
   Collection<String> getClusterNames(VsSessionObjFactory sessionObjs);

   Collection<String> getAllClusterNames();

   Collection<String> getAllClusterMemberNames(String clusterName);

   Collection<VsContainer> getClusterContainers(VsSessionObjFactory sessionObjs,
                                                String clusterName);

   boolean refreshMembership(String clusterName);

   boolean refreshMembership(Collection<String> clusterNames);

   List<VsContainer> getRemovedNodes(String clusterName);

   List<VsContainer> getAddedNodes(String clusterName);

   Set<String> getPackageNames(VsSgClusterTableable table);

   /**
    * This overload takes a session and a cluster name. The one below reads from a table the caller
    * already holds.
    */
   String getPackageHost(VsSessionObjFactory sessionObjs, String clusterName,
                         String packageName);

   String getPackageHost(VsSgClusterTableable table, String packageName);

   Collection<String> getClusterMemberNames(VsSessionObjFactory sessionObjs,
                                            String clusterName);

   String getClusterFor(String treeNodeName);

   Collection<VsContainer> getAllClusterContainers(String clusterName);

   Collection<String> getClustersForWorkloads(VsSessionObjFactory sessionObjs);

   Collection<VsAssociation> getInactiveSGWorkloadAssociations();

   void sgWorkloadUpdate(VsAssociation assoc, PkgStatus pkgStatus);

   Collection<VsWorkload>getPackageWorkloadsForCluster(String clusterName) throws VsRepositoryException;

   void updateUPforNodeJoinOrLeave() throws VsRepositoryException;
   
   void updateJoinLeave(Collection<String> clusters) throws VsRepositoryException;
   
   Collection<VsAssociation> associateWorkloadToNodes(VsWorkload workload);

   boolean isKnownClusterName(String clusterName);

   boolean isNodeKnown(String nodeName);
   
   Set<String> getNodeNamesFromSG(VsSgClusterTableable table);
   
   Collection<String> listNodesSimDoesntKnow(VsSgClusterTableable table,
                                             String clusterName);
   
   Collection<String> listUnlicensedNodes(VsSessionObjFactory sessionObjs,String clusterName);

   boolean clusterHasNonVmHosts(VsSessionObjFactory sessionObjs, String clusterName);

   String convertSgNameToSimName(String name);

   void clearInvalidHostnames();

   Collection<VsWorkload> getInactiveSGWorkloads();

   /**
    * Produces the table object consumed by the table-taking methods of this interface.
    */
   VsSgClusterTableable getClusterTable(VsSessionObjFactory sessionObjs,
                                        String packageTableName) throws VsCommandException;

   /**
    * A closed set of package status values built in the typesafe-constant style. There are exactly
    * five instances, so values can be compared by identity.
    */
   public static class PkgStatus
   {
      private final String name;

      /**
       * The private constructor keeps code outside this class from creating further statuses.
       */
      private PkgStatus(String name)
      {
         this.name = name;
      }

      /**
       * Returns the label given at construction, for example "PKG_HERE" for HERE.
       */
      public String toString()
      {
         return name;
      }

      public static final PkgStatus NOT_HERE = new PkgStatus("PKG_NOT_HERE");
      public static final PkgStatus HERE = new PkgStatus("PKG_HERE");
      public static final PkgStatus FAILURE = new PkgStatus("FAILURE");
      public static final PkgStatus NO_PKG = new PkgStatus("NO_PKG");
      public static final PkgStatus NOT_RUNNING =
               new PkgStatus("PKG_NOT_RUNNING");
   }
}

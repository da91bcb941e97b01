package com.hp.vse.datamgr.sg;

import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

public class VsHostlessSgWorkloadCollector implements Runnable
{
   private static final VsLog LOG =
            VsLog.getInstance(VsHostlessSgWorkloadCollector.class);

   /**
    * For each inactive Serviceguard workload reported by the cluster manager, builds a package
    * finder and runs it on this thread, one workload after another. A finder that throws an
    * unchecked exception stops the loop for the remaining workloads.
    */
   public void run()
   {
      LOG.enter();
      VsClusterManageable mgr = getClusterManager();
      Collection<VsWorkload> workloads = mgr.getInactiveSGWorkloads();
      for(VsWorkload wkld : workloads)
      {
         VsSgPackageFinder wkldFinder = getFinder(wkld, mgr);
         wkldFinder.run();
      }
      LOG.exit();
   }

   /**
    * Package-private hooks: a subclass in the same package can override this method and getFinder
    * to supply a different manager or finder.
    */
   VsClusterManageable getClusterManager()
   {
      return VsClusterManager.getInstance();
   }

   VsSgPackageFinder getFinder(VsWorkload wkld, VsClusterManageable mgr)
   {
      return new VsSgPackageFinder(wkld, mgr);
   }
}

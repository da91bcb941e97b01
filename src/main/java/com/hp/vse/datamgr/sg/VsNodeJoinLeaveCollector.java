/*
 * A Runnable that asks the singleton cluster manager to update for nodes joining or leaving
 * clusters. A VsRepositoryException is logged at debug level and swallowed, so run always returns
 * normally for that failure.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.util.log.VsLog;

public class VsNodeJoinLeaveCollector implements Runnable
{

   private static final VsLog LOG =
            VsLog.getInstance(VsNodeJoinLeaveCollector.class);
   
   public void run()
   {
      LOG.enter();
      try
      {
         VsClusterManager.getInstance().updateUPforNodeJoinOrLeave();
      }
      catch(VsRepositoryException e)
      {
         LOG.debug("Failed checking SG clusters for Nodes that have joined or left cluster.",e);
      }
      finally
      {
         LOG.exit();
      }
   }

}

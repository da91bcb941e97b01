/*
 * Runnable that takes one relationship event and asks a cluster manager to update join and leave
 * state for the cluster named by the relationship's parent container. If no manager was supplied,
 * one is chosen when the task runs.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.util.prop.VsServerCachedProperties;

import java.util.ArrayList;

public class VsSgJoinLeaveCollector implements Runnable {

  private final VsModelEvent event;
  private VsClusterManageable manager;

  public VsSgJoinLeaveCollector(VsModelEvent event, VsClusterManageable manager) {
    assert (event != null);
    this.event = event;
    this.manager = manager;
  }

  @Override
  public void run() {
    try {
      // A null manager is resolved lazily on the worker thread and then kept for this task.
      if (manager == null) {
        manager = getManager();
      }
      VsRelationship relationship = event.getRelationship();
      // An event without a relationship does nothing.
      if (relationship != null) {

        String clusterName = relationship.getContainerParent().getName();
        ArrayList<String> names = new ArrayList<String>();
        names.add(clusterName);
        // The manager takes a list, so the single cluster name is wrapped in a one-element list.
        manager.updateJoinLeave(names);
      }
    } catch (VsRepositoryException e) {
      // TODO how to handle this exception?????
    }
    return;
  }

  /**
   * Returns the shared VsClusterManager instance when VsServerCachedProperties.isHpsim() is true,
   * and otherwise a new manager whose class is named "DoNothing".
   */
  public static final VsClusterManageable getManager() {
    return (VsServerCachedProperties.isHpsim()) ? VsClusterManager.getInstance()
        : new VsClusterManagerDoNothing();
  }

}

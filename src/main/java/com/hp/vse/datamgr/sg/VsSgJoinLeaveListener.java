/*
 * Reacts to model change events by scheduling collector tasks on the shared collector thread pool.
 * A REFRESHED event schedules a collector covering all clusters. An added or removed relationship
 * from an SG container to an SGMEMBER container schedules a VsSgJoinLeaveCollector for that one
 * cluster. REFRESHED is not among the collected relationship types, so one event schedules at most
 * one collector.
 */
package com.hp.vse.datamgr.sg;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsRelationship;

import java.util.HashSet;

public class VsSgJoinLeaveListener extends VsModelEventListener {

  /**
   * Static and shared by all listeners; each constructor adds the same two types again, which
   * leaves the set unchanged.
   */
  private static final HashSet<VsModelEvent.Type> TYPES_TO_COLLECT = new HashSet<VsModelEvent.Type>();

  /**
   * Null unless setManager was called; the single-cluster collector then picks its own manager
   * when it runs.
   */
  private VsClusterManageable mgr;

  public VsSgJoinLeaveListener() {
    TYPES_TO_COLLECT.add(VsModelEvent.Type.RELATIONSHIP_ADDED);
    TYPES_TO_COLLECT.add(VsModelEvent.Type.RELATIONSHIP_REMOVED);
  }

  @Override
  public void modelChanged(VsModelEvent event) {

    // Model was replaced, collect all
    if (VsModelEvent.Type.REFRESHED.equals(event.getType())) {
      Runnable collector = createAllClusterCollector();
      runCollector(collector);
    }

    // TYPES_TO_COLLECT look for join/leave event
    if (eventToKeep(event)) {
      Runnable collector = createSingleClusterCollector(event);
      runCollector(collector);
    }
  }

  private VsNodeJoinLeaveCollector createAllClusterCollector() {
    return new VsNodeJoinLeaveCollector();
  }

  /**
   * Returns false for a null event, an event without a relationship, any type other than the two
   * relationship changes, or a relationship whose parent is not SG or whose child is not SGMEMBER.
   */
  private boolean eventToKeep(VsModelEvent event) {
    if (event != null) {
      VsModelEvent.Type type = event.getType();
      VsRelationship rel = event.getRelationship();
      if ((rel != null) && TYPES_TO_COLLECT.contains(type)) {
        VsContainer parent = rel.getContainerParent();
        VsContainer child = rel.getContainerChild();
        return (parent != null) && (child != null) && parent.isA(VsContainer_t.SG)
            && child.isA(VsContainer_t.SGMEMBER);
      }
    }
    return false;
  }

  private Runnable createSingleClusterCollector(VsModelEvent event) {
    return new VsSgJoinLeaveCollector(event, mgr);
  }

  /**
   * Hands the task to the thread pool and returns without waiting, so collection runs after this
   * event handler returns.
   */
  public void runCollector(Runnable collector) {
    VsGlobalObjFactory.getCollectorThreadPool().schedule(collector);
  }

  /* package */void setManager(VsClusterManageable mgr) {
    this.mgr = mgr;
  }
}

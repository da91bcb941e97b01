/*
 * Listens for model events that tie a workload to a container and hands the SRD check to a
 * VsSrdAttributeCollector scheduled on the global thread pool. getContainerAndWorkload pulls the
 * pair from the event. For RELATIONSHIP_ADDED and RELATIONSHIP_REMOVED it reads the relationship
 * itself. For a CHANGED workload it searches the cache's workload relationships for the parent
 * container. Events where either half cannot be found are dropped.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;

import java.util.Collection;

public class VsSrdAttributeListener extends VsModelEventListener {

    private VsGlobalModelCache cache;

    public VsSrdAttributeListener(VsGlobalModelCache model) {
        cache = model;
    }

    @Override
    public void modelChanged(VsModelEvent event) {

        Pair pair = getContainerAndWorkload(event);
        // Both objects must be found, otherwise nothing is scheduled, so events about other
        // objects cost only this lookup.
        if (pair.hasValidObjects()) {

            VsSrdAttributeCollector collector = new VsSrdAttributeCollector(event,
                                                                            cache,
                                                                            VsGlobalObjFactory.getModelEventNotifier(),
                                                                            pair.container,
                                                                            pair.workload);
            // The collector runs later on a pool thread, so it works on the cache as it is then,
            // not as it was when the event fired.
            VsGlobalObjFactory.getGlobalThreadPool().schedule(collector);
        }
    }

    /**
     * If this event relates to a workload and a container of interest, then return both objects.. otherwise, null (for
     * either or both)
     */
    public Pair getContainerAndWorkload(VsModelEvent event) {
        Pair p = new Pair();

        VsModelEvent.Type type = event.getType();

        if (type == VsModelEvent.Type.RELATIONSHIP_ADDED || type == VsModelEvent.Type.RELATIONSHIP_REMOVED) {

            VsRelationship relationship = event.getRelationship();

            if (relationship != null) {
                // The workload is the child and the container the parent; either may come back
                // null, which hasValidObjects then rejects.
                p.workload = relationship.getWorkloadChild();
                p.container = relationship.getContainerParent();
            }
        } else if (type == VsModelEvent.Type.CHANGED) {

            VsObject object = event.getObject();

            // CHANGED events for containers or other objects leave the pair empty.
            if (object != null && object instanceof VsWorkload) {
                p.workload = (VsWorkload) object;
                p.container = getContainerParentForWorkload(p.workload);
            }
        }

        return p;

    }

    /**
     * Mutable holder for the two results; both fields start null.
     */
    private static class Pair {
        VsContainer container = null;
        VsWorkload workload = null;

        boolean hasValidObjects() {
            return container != null && workload != null;
        }
    }

    public VsContainer getContainerParentForWorkload(VsWorkload workload) {

        Collection<VsRelationship> workloadRelationships = cache.getWorkloadRelationships();

        for (VsRelationship relationship : workloadRelationships) {
            VsObject parent = relationship.getParent();

            // return the first parent that is a container and is the parent of this workload
            if (workload.equals(relationship.getChild()) && parent instanceof VsContainer) {
                return (VsContainer) parent;
            }
        }
        return null;
    }

}

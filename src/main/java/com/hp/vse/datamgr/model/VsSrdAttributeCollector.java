/*
 * Keeps a container's SRD marking in step with its workloads, running as a Runnable apart from the
 * thread that saw the event. run picks a handler by event type. When the workload reports
 * isManagedByGwlm, addSrdType marks the container with the workload's SRD page URL. When a
 * relationship is removed, or a changed workload is not so managed, checkWorkloadRelationships
 * clears the mark unless a deployed Gwlm workload still hangs off the container. A CHANGED event
 * goes through the notifier only when the container's type was actually altered.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

public class VsSrdAttributeCollector implements Runnable {

    private static final VsLog log = VsLog.getInstance(VsSrdAttributeCollector.class);
    private VsModelEvent event;
    private VsGlobalModelCache cache;
    private VsModelEventNotifier notifier;
    private VsContainer container;
    private VsWorkload workload;

    public VsSrdAttributeCollector(VsModelEvent event,
                                   VsGlobalModelCache model,
                                   VsModelEventNotifier notifier,
                                   VsContainer container,
                                   VsWorkload workload) {

        this.event = event;
        this.cache = model;
        this.notifier = notifier;
        this.container = container;
        this.workload = workload;

    }

    public void run() {

        log.enter();

        VsModelEvent.Type type = event.getType();
        VsModelEvent newEvent = null;

        // Event types other than these three leave newEvent null, so nothing is sent.
        if (type == VsModelEvent.Type.RELATIONSHIP_ADDED) {
            newEvent = handleAddedRelationship(container, workload);
        } else if (type == VsModelEvent.Type.RELATIONSHIP_REMOVED) {
            newEvent = checkWorkloadRelationships(cache, container);
        } else if (type == VsModelEvent.Type.CHANGED) {
            newEvent = handleChangedWorkload(container, workload);
        }

        if (newEvent != null) {
            notifier.notifyListeners(newEvent);
        }

        log.exit();
    }

    private VsModelEvent handleChangedWorkload(VsContainer container, VsWorkload workload) {
        VsModelEvent event = null;

        if (workload.isManagedByGwlm()) {
            event = addSrdType(container, workload.getSRDPageURL());
        } else {
            // A workload that is no longer managed may have been the container's last reason to
            // keep the SRD type, so the remaining relationships are rechecked.
            event = checkWorkloadRelationships(cache, container);
        }
        return event;
    }

    private VsModelEvent handleAddedRelationship(VsContainer container, VsWorkload workload) {
        VsModelEvent event = null;

        // Added relationships only ever add the mark; removal is left to the RELATIONSHIP_REMOVED
        // and CHANGED paths.
        if (workload.isManagedByGwlm()) {
            event = addSrdType(container, workload.getSRDPageURL());
        }

        return event;
    }

    private VsModelEvent checkWorkloadRelationships(VsGlobalModelCache model, VsContainer container) {

        // make sure this container is configured to show SRD tab
        if (container.isA(VsContainer_t.SRDCONTAINER)) {

            Collection<VsRelationship> relationships = model.getRelationships(container);

            for (VsRelationship relationship : relationships) {
                // The parent is compared by reference, not by equals, and relationships where the
                // container is the child are ignored.
                if (relationship.getParent() == container) {
                    VsWorkload w = relationship.getWorkloadChild();

                    // if this container has gwlm app workloads, no need to proceed here.
                    if (isDeployedGwlmWorkload(w)) {
                        return null;
                    }
                }
            }

            // Reached only when no child workload is both a Gwlm workload and deployed, including
            // when the container has no relationships at all.
            container.removeSRDType();
            return new VsModelEvent(this, container, VsModelEvent.Type.CHANGED);
        } else {
            return null;
        }

    }

    private VsModelEvent addSrdType(VsContainer container, String url) {
        // An already marked container is left alone and yields no event, so a second add for the
        // same container sends nothing.
        if (!container.isA(VsContainer_t.SRDCONTAINER)) {
            container.addSRDType(url);
            return new VsModelEvent(this, container, VsModelEvent.Type.CHANGED);
        }
        return null;
    }

    private boolean isDeployedGwlmWorkload(VsWorkload w) {
        // A null workload counts as not deployed, so that relationship cannot keep the mark.
        return w != null && w.isGwlmWorkload() && w.isDeployed();
    }

}

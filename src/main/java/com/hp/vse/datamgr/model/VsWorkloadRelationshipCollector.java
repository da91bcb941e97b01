/*
 * Recomputes the links between every cached container and the workloads VsWorkloadManager knows
 * for its host, then hands them to the cache. buildWorkloadRelationships first has the manager
 * determine each container's default workload and persists the workloads. It then creates one
 * relationship per workload per container and copies the default workload's utilization data onto
 * the container. The relationships and a map indexing them by several keys are set on the cache
 * together, and the events it returns are sent in one batch. A repository failure getting the
 * manager becomes a single exception event.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadRelationshipBuilder;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VsWorkloadRelationshipCollector implements Runnable {
    private static VsLog LOG = VsLog.getInstance(VsWorkloadRelationshipCollector.class);
    private VsGlobalModelCacheImpl cache;
    private VsModelEventNotifier notifier;

    public VsWorkloadRelationshipCollector(VsGlobalModelCacheImpl cache, VsModelEventNotifier notifier) {
        this.cache = cache;
        this.notifier = notifier;
    }

    public void run() {
        try {
            // input
            Map<String, VsContainer> containers = cache.getContainers();

            // output
            VsWorkloadManager manager = VsWorkloadManager.getInstance();
            Set<VsRelationship> relationships = buildWorkloadRelationships(manager, containers);

            // event notifier fanout
            Map<Object, VsRelationship> relationshipMap = buildWorkloadRelationshipMap(relationships);
            // The set and the lookup map go to the cache in one call, and both are built from the
            // same relationships.
            Collection<VsModelEvent> events = cache.setWorkloadRelationships(relationships, relationshipMap);
            notifier.notifyListeners(events);

        } catch (VsRepositoryException e) {
            // Only a failure from getInstance reaches here; repository errors inside
            // buildWorkloadRelationships are logged and skipped.
            VsModelEvent exceptionEvent = new VsModelEvent(this, e);
            notifier.notifyListeners(exceptionEvent);
        }
    }

    private Set<VsRelationship> buildWorkloadRelationships(VsWorkloadManager manager, Map<String, VsContainer> containers) {
        Set<VsRelationship> relationships = new HashSet<VsRelationship>();

        // first need to make sure default workloads exist for all containers
        for (VsContainer container : containers.values()) {
            try {
                // A failure for one container is logged and the loop moves on, so it does not stop
                // the other containers.
                manager.determineDefaultWorkload(container, true);
            } catch (VsRepositoryException e) {
                LOG.error("Unable to create Default Workload for " + container.getName() + ": " + e.getMessage());
            }
        }

        // commit the created default workloads to the DB
        try {
            // Runs after every container's default workload is determined and before
            // getAllWorkloadsForHost is called; a write failure is logged and the relationships
            // are still built.
            manager.persistWorkloads();
        } catch (VsRepositoryException e) {
            LOG.error("Unable to write workloads to the DB: " + e.getMessage());
        }

        for (VsContainer container : containers.values()) {
            VsHostname hostname = container.getHostnameObject();

            Collection<VsWorkload> workloads = manager.getAllWorkloadsForHost(hostname);
            for (VsWorkload workload : workloads) {

                // A skipped workload gets no relationship and its utilization data is not copied.
                if (skipSgOtherWorkload(workload, container, workloads)) {
                    continue;
                }

                VsRelationship relationship = VsWorkloadRelationshipBuilder.createWorkloadRelationship(workload,
                                                                                                      container);
                relationships.add(relationship);

                // copy default utilization data to container attribute
                if (workload.isDefault()) {
                    // The container's utilization attribute is updated in place while the
                    // relationships are built.
                    updateUtilDataAttribute(container, workload);
                }
            }
        }

        return relationships;

    }

    private boolean skipSgOtherWorkload(VsWorkload workload, VsContainer container, Collection<VsWorkload> workloads) {
        // True only when the host has at most two workloads in all, this one is an other workload,
        // and the container is an SGMEMBER; with three or more workloads it is kept.
        return workloads.size() <= 2 && workload.isOtherWorkload() && container.isA(VsContainer_t.SGMEMBER);
    }

    private void updateUtilDataAttribute(VsContainer container, VsWorkload workload) {
        VsAttribute wkldAttribute = workload.getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);
        // Both casts throw ClassCastException if the attributes hold other types.
        VsMutableAttribute conAttribute = (VsMutableAttribute) container.getAttribute(VsContainerAttribute_t.CN_UTILIZATION_DATA);
        VsUtilizationData wlUtilData = (VsUtilizationData) wkldAttribute.getAsObj();
        conAttribute.setValue(wlUtilData);
    }

    private Map<Object, VsRelationship> buildWorkloadRelationshipMap(Set<VsRelationship> relationships) {
        Map<Object, VsRelationship> map = new HashMap<Object, VsRelationship>();
        for (VsRelationship relationship : relationships) {
            VsWorkload workload = relationship.getWorkloadChild();
            if (workload != null) {
                // Keys of different types share one map, so a workload is found by name or ID, and
                // a default workload also by its container's name, GUID or hostname. When two
                // relationships yield the same key, the one put last wins, and the set's iteration
                // order decides which that is.
                map.put(workload.getName(), relationship);
                map.put(workload.getID(), relationship);

                if (workload.isDefault()) {
                    VsContainer container = relationship.getContainerParent();
                    if (container != null) {
                        map.put(container.getName(), relationship);
                        map.put(container.getGUID(), relationship);
                        map.put(container.getHostname(), relationship);
                    }
                }
            }
        }
        return map;
    }
}

/*
 * Compares two snapshots of node flags, each keyed by license attribute and then by node name, and
 * returns one CHANGED event for each node whose flags differ and that appears in the containers
 * map. The names of modified nodes are gathered into a set, so a node that differs under several
 * attributes still yields a single event. An attribute present in only one snapshot marks all of
 * its nodes as modified. An attribute present in both is compared entry by entry in both
 * directions.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class VsLicenseComparer {

    private Object source;
    Map<String, VsContainer> containers;

    public VsLicenseComparer(Object source,
            Map<String, VsContainer> containers) {
        this.source = source;
        this.containers = containers;
    }

    public Collection<VsModelEvent> compare(
            Map<VsLicenseAttribute_t, Map<String, Boolean>> current,
            Map<VsLicenseAttribute_t, Map<String, Boolean>> latest) {
        Set<String> modifiedNodes = getModifiedNodeNames(current, latest);
        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>(
                modifiedNodes.size());
        for (String name : modifiedNodes) {
            VsContainer container = containers.get(name);
            // Modified names with no matching container are skipped, so the result can hold fewer
            // events than there are modified names.
            if (container != null) {
                events.add(new VsModelEvent(source, container,
                        VsModelEvent.Type.CHANGED));
            }
        }
        return events;
    }

    private Set<String> getModifiedNodeNames(
            Map<VsLicenseAttribute_t, Map<String, Boolean>> current,
            Map<VsLicenseAttribute_t, Map<String, Boolean>> latest) {
        Set<String> modifiedNodes = new HashSet<String>();
        // Running both directions catches attributes that exist in only one of the two snapshots,
        // whichever one that is.
        getModifiedFromKeys(modifiedNodes, current, latest);
        getModifiedFromKeys(modifiedNodes, latest, current);
        for (Entry<VsLicenseAttribute_t, Map<String, Boolean>> entry : current
                .entrySet()) {
            VsLicenseAttribute_t type = entry.getKey();
            Map<String, Boolean> currentMap = entry.getValue();
            Map<String, Boolean> latestMap = latest.get(type);
            if (latestMap != null) {
                // to be efficient we don't have to run both as complete process
                // but doing it both ways assures us we have a complete list of
                // modifications
                getModified(modifiedNodes, currentMap, latestMap);
                // Example: current {A: {n1=true}} and latest {A: {n1=false, n2=true}}. The first
                // pass adds n1. The reverse pass adds n1 again plus n2, which is absent from
                // current. The result is {n1, n2}.
                getModified(modifiedNodes, latestMap, currentMap);
            }
        }
        return modifiedNodes;
    }

    private void getModifiedFromKeys(Set<String> modified,
            Map<VsLicenseAttribute_t, Map<String, Boolean>> map1,
            Map<VsLicenseAttribute_t, Map<String, Boolean>> map2) {
        for (Entry<VsLicenseAttribute_t, Map<String, Boolean>> entry : map1
                .entrySet()) {
            VsLicenseAttribute_t type = entry.getKey();
            if (!map2.containsKey(type)) {
                modified.addAll(entry.getValue().keySet());
            }
        }
    }

    private void getModified(Set<String> modified,
            Map<String, Boolean> map1,
            Map<String, Boolean> map2) {
        for (Entry<String, Boolean> entry : map1.entrySet()) {
            String key = entry.getKey();
            Boolean value1 = entry.getValue();
            Boolean value2 = map2.get(key);
            // A key missing from map2 gives value2 as null, and equals(null) is false, so a node
            // present on one side only counts as modified.
            if (!value1.equals(value2)) {
                modified.add(key);
            }
        }
    }
}

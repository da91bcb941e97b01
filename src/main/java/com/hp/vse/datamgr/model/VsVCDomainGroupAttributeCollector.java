/*
 * Maintains VC domain group containers and their links to VC domain containers after a domain is
 * added, changed or deleted. A group's key is built from the domain's VCDOMAINGROUP and
 * VCDOMAINGROUPID attributes. ADDED creates the group and one link. CHANGED and DELETED rebuild
 * every link from all domain containers in the cache, replace the cached set and drop groups no
 * link refers to. run forwards every event the cache returns through the notifier, acting on the
 * container captured from the event at construction.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsRelationshipType;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VsVCDomainGroupAttributeCollector implements Runnable {

    private static final VsLog log = VsLog.getInstance(VsVCDomainGroupAttributeCollector.class);
    private VsModelEvent event;
    private VsGlobalModelCacheImpl cache;
    private VsModelEventNotifier notifier;
    private VsContainer container;

    public VsVCDomainGroupAttributeCollector(VsModelEvent event,
                                             VsGlobalModelCacheImpl model,
                                             VsModelEventNotifier notifier) {
        this.event = event;
        this.cache = model;
        this.notifier = notifier;
        // The listener schedules this only for a non-null VCDOMAIN container, which the handlers
        // rely on.
        this.container = event.getContainer();
    }

    private String getUniqueGroupName(VsContainer domainContainer) {

        // Missing text becomes "" through getAsString's default, so an unset group attribute means
        // the domain has no group.
        String groupAttr = domainContainer.getAttribute(VsContainerAttribute_t.VCDOMAINGROUP).getAsString("");
        String groupIdAttr = domainContainer.getAttribute(VsContainerAttribute_t.VCDOMAINGROUPID).getAsString("");
        String groupName = "";

        if (!groupAttr.equals("")) {
            // For example, group "Blue" with id "4" gives "Blue_VCDG_4", so groups with equal
            // names but different ids get different keys; an empty id still gives "Blue_VCDG_".
            groupName = groupAttr + "_VCDG_" + groupIdAttr;
        }

        return groupName;
    }

    public void run() {

        log.enter();

        VsModelEvent.Type type = event.getType();
        Collection<VsModelEvent> newEvents = Collections.emptyList();

        // Computed from the domain's current attributes, so after a change it is the new group
        // name, not the old one.
        String groupName = getUniqueGroupName(container);

        if (type == VsModelEvent.Type.ADDED) {
            newEvents = handleAddedNode(groupName);
        } else if (type == VsModelEvent.Type.CHANGED) {
            newEvents = handleChangedNode(groupName);
        } else if (type == VsModelEvent.Type.DELETED) {
            newEvents = handleDeletedNode(groupName);
        }

        // Each cache call can return several events; all of them are sent one by one in the order
        // gathered.
        if (!newEvents.isEmpty()) {
            for (VsModelEvent eventIt : newEvents) {
                notifier.notifyListeners(eventIt);
            }
        }

        log.exit();
    }

    /**
     * Rebuilds from scratch rather than patching, so stale links disappear when the result
     * replaces the cached set.
     */
    private Set<VsRelationship> buildVCDomainGroupRelationships() {
        Set<VsRelationship> rels = new HashSet<VsRelationship>(0);

        Map<String, VsContainer> nodes = cache.getContainers();
        Map<String, VsContainer> groups = cache.getVCDomainGroupContainers();

        for (VsContainer node : nodes.values()) {
            if (!node.isA(VsContainer_t.VCDOMAIN)) {
                continue;
            }

            String groupName = getUniqueGroupName(node);
            if (groupName.equals("")) {
                continue;
            }

            // A domain links only to a group already in the cache and the group is never created
            // here, so handlers must add the group first.
            if (groups.containsKey(groupName)) {
                VsContainer group = groups.get(groupName);
                VsRelationship newRel = createRelationship(group, node);
                rels.add(newRel);
            }

        }

        return rels;

    }

    private Collection<VsModelEvent> handleAddedNode(String groupName) {
        ArrayList<VsModelEvent> events = new ArrayList<VsModelEvent>(0);
        // A domain with no group attribute gets neither a group nor a link.
        if (groupName.equals("")) {
            return Collections.emptyList();
        }

        VsContainer groupNode = createGroupNode(groupName);
        // Whether adding a group that already exists yields events is up to the cache; the
        // collector forwards whatever it returns.
        events.addAll(cache.addVCDomainGroupContainer(groupNode));

        VsRelationship currRel = createRelationship(groupNode, container);
        events.addAll(cache.addVCDomainGroupRelationship(currRel));

        return events;
    }

    private Collection<VsModelEvent> handleChangedNode(String groupName) {
        ArrayList<VsModelEvent> events = new ArrayList<VsModelEvent>(0);

        // The new group is added before the rebuild so that buildVCDomainGroupRelationships finds
        // it and links the domain.
        if (!groupName.equals("")) {
            VsContainer groupNode = createGroupNode(groupName);
            events.addAll(cache.addVCDomainGroupContainer(groupNode));
        }

        Set<VsRelationship> relationships = buildVCDomainGroupRelationships();

        events.addAll(cache.setVCDomainGroupRelationships(relationships));

        Set<String> currentGroups = new HashSet<String>(0);
        for (VsRelationship rel : relationships) {
            VsContainer parent = rel.getContainerParent();
            currentGroups.add(parent.getName());
        }

        // Any cached group with no link left is removed. Example: a domain moves from "A_VCDG_1"
        // to "B_VCDG_2"; the rebuild links it only to B, so A is removed unless another domain
        // still uses it.
        Set<String> cachedGroups = cache.getVCDomainGroupContainers().keySet();
        for (String key : cachedGroups) {
            if (!currentGroups.contains(key)) {
                events.addAll(cache.removeVCDomainGroupContainer(key));
            }
        }

        return events;
    }

    private Collection<VsModelEvent> handleDeletedNode(String groupName) {
        if (groupName.equals("")) {
            return Collections.emptyList();
        }

        Map<String, VsContainer> nodes = cache.getVCDomainGroupContainers();
        // A group that is not cached has no links to drop, so no rebuild is done.
        if (!nodes.containsKey(groupName)) {
            return Collections.emptyList();
        }

        ArrayList<VsModelEvent> events = new ArrayList<VsModelEvent>(0);

        Set<VsRelationship> relationships = buildVCDomainGroupRelationships();

        events.addAll(cache.setVCDomainGroupRelationships(relationships));

        boolean found = false;
        // The group survives while any remaining domain still links to it.
        for (VsRelationship rel : relationships) {
            if (rel.getContainerParent().getName().equals(groupName)) {
                found = true;
                break;
            }
        }

        if (!found) {
            events.addAll(cache.removeVCDomainGroupContainer(groupName));
        }

        return events;
    }

    private VsContainer createGroupNode(String groupName) {
        String groupIdAttr = container.getAttribute(VsContainerAttribute_t.VCDOMAINGROUPID).getAsString("");
        // The id passed here comes from the same attribute that forms the name's suffix.
        VsContainer groupNode = new VsContainer(groupName, groupIdAttr, VsContainer_t.VMAN_VCDOMAINGROUP);
        String groupAttr = container.getAttribute(VsContainerAttribute_t.VCDOMAINGROUP).getAsString("");

        VsMutableAttributeSet attrs = new VsMutableAttributeSet(groupNode.getAttributeSet());
        attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.VCDOMAINGROUP, groupAttr));
        return groupNode;
    }

    private VsRelationship createRelationship(VsContainer group, VsContainer domain) {
        // The group is the parent and the domain the child, because the handlers read the group
        // back with getContainerParent. Each call builds a new relationship object, so set
        // membership depends on VsRelationship's equals and hashCode.
        VsRelationshipType type = new VsRelationshipType("VmanVCDomainToVCDGroup");
        return new VsRelationship(domain, group, type);
    }

}

package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsRelationshipTypeMap;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiGetNodesResults;
import com.hp.vse.mx.MxpiNodeRelationship;
import com.hp.vse.mx.VsHpsim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the Runnable interface to initialize the information known to the HP
 * Systems Insight Manager.  This information consists of node information as well as relationship
 * information and any licenses associated with those nodes.  The majority of the work is done
 * via the VsHpsim implementation.
 *
 */
public class VsHpsimDataInitializer implements Runnable {

    private VsGlobalModelCacheImpl cache;
    private VsModelEventNotifier notifier;
    private VsHpsim hpsim;
    private String collectionName;

    /**
     * The constructor that takes in the VsGlobalModelCacheImpl object to use
     * as a cache and relies on the VsHpsim to actually do the work
     * involved in contacting HPSIM.
     *
     * @param cache The cache into which all the data will be placed
     * @param notifier The notifier to use to send events
     * @param hpsim The HPSIM interface to use
     * @param collectionName The collection to use.  If null entire database
     * used
     */
    public VsHpsimDataInitializer(VsGlobalModelCacheImpl cache,
                                VsModelEventNotifier notifier,
                                VsHpsim hpsim,
                                String collectionName) {
        this.cache = cache;
        this.notifier = notifier;
        this.hpsim = hpsim;
        this.collectionName = collectionName;
    }

    public VsHpsimDataInitializer(VsGlobalModelCacheImpl cache,
                                VsModelEventNotifier notifier,
                                VsHpsim hpsim) {
        this(cache, notifier, hpsim, null);
    }

    @Override
    public void run() {

        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>();
        // The start event is sent outside the try, and the matching end event is sent after the
        // notification, so both go out even when loading fails.
        sendProgressEvent(VsModelEvent.ProgressDetail.START_LOADING_NODES);

        try {
            MxpiEZNode[] nodes;
            // With no collection name, no node list is fetched, and only nodes named in
            // relationships are added below.
            if (collectionName != null) {
                sendProgressEvent(VsModelEvent.ProgressDetail.START_GET_NODES);
                // Retrieve the list of nodes for current collection
                nodes = hpsim.getNodeListExtended(collectionName,
                       VsContainerAttribute_t.EXTENDED_ATTRS);
                events.addAll(cache.setCollection(collectionName, nodes));
                sendProgressEvent(VsModelEvent.ProgressDetail.END_GET_NODES);
            }

            sendProgressEvent(VsModelEvent.ProgressDetail.START_GET_RELATIONSHIPS);

            // Get relationships for set
            MxpiNodeRelationship[] relationships =
                hpsim.getNodeRelationships(
                        null,
                        VsRelationshipTypeMap.getRelationships());

            sendProgressEvent(VsModelEvent.ProgressDetail.END_GET_RELATIONSHIPS);

            // Get all uncollected nodes in those relationships
            String [] names = getUncollectedNodeNames(cache.getContainers().keySet(),
                    relationships);

            // When every endpoint is already cached, the remote fetch is skipped.
            if (names.length != 0) {
                sendProgressEvent(VsModelEvent.ProgressDetail.START_GET_RELATED_NODES);

                // Get all that set
                MxpiGetNodesResults result =
                    hpsim.getNodesExtended(names,
                            VsContainerAttribute_t.EXTENDED_ATTRS);

                events.addAll(cache.addContainers(result.getNodes()));
                sendProgressEvent(VsModelEvent.ProgressDetail.END_GET_RELATED_NODES);
            }

            // Relationships are stored after the missing endpoint nodes have been added to the
            // cache.
            events.addAll(cache.setRelationships(relationships));

            // The cache is marked initialized before licenses are loaded, so a license failure
            // does not leave it uninitialized.
            cache.markAsInitialized();

            sendProgressEvent(VsModelEvent.ProgressDetail.START_GET_LICENSES);

            // Now populate licenses
            events.addAll(
                cache.setLicenses(
                    VsGlobalObjFactory.getLicenseManager().updateAllCache(
                            cache.getContainers().values(),
                            relationships)));

            sendProgressEvent(VsModelEvent.ProgressDetail.END_GET_LICENSES);

        } catch (Exception ex) {
            events.add(new VsModelEvent(this, ex));
        }
        // Collected events are sent as one batch, before the end-of-loading progress event.
        notifier.notifyListeners(events);
        sendProgressEvent(VsModelEvent.ProgressDetail.END_LOADING_NODES);

    }

    private String[] getUncollectedNodeNames(
                       Set<String> existingContainers,
                       MxpiNodeRelationship[] relationships) {

        Set<String> names = getNames(relationships);

        names.removeAll(existingContainers);

        return names.toArray(new String[0]);

    }

    private Set<String> getNames(MxpiNodeRelationship[] relationships) {
        Set<String> names = new HashSet<String>();
        Set<String> types = getValidRelationshipTypes();
        // A null relationship array yields an empty name set.
        if (relationships != null) {
            for (MxpiNodeRelationship relationship : relationships) {
                // Only HPSIM relationship types known to the type map contribute names, and both
                // ends of each such relationship are collected.
                if (types.contains(relationship.getRelationship())) {
                    names.add(relationship.getNodeName1());
                    names.add(relationship.getNodeName2());
                }
            }
        }

        return names;
    }

    private Set<String> getValidRelationshipTypes() {

        Set<String> types = new HashSet<String>();

        VsRelationshipTypeMap typeMap = VsRelationshipTypeMap.getInstance();

        String[] t = typeMap.getHpsimRelationshipTypes();

        for (String type : t) {
            types.add(type);
        }

        return types;
    }

    private void sendProgressEvent(VsModelEvent.ProgressDetail event) {
        // Progress events carry the collection name, which is null when the whole database is
        // loaded.
        notifier.notifyListeners(
            new VsModelEvent(this, null, collectionName, event));
    }

}

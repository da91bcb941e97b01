/*
 * Rebuilds the whole global model cache in one pass, scheduled on the thread pool by
 * VsGlobalModelImpl.refresh. The run first swaps the Hpsim subscription, then reloads the nodes of
 * every cached collection, the relationships and the licenses, and then recollects workload
 * relationships. Any Throwable escaping these steps is sent to listeners as an event. Whatever
 * happens, a REFRESHED event is then sent and the semaphore taken by refresh is released, so a
 * later refresh can start.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventDefaultNotifier;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsRelationshipTypeMap;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiGetNodesResults;
import com.hp.vse.mx.MxpiNodeRelationship;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.util.log.VsLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

/**
 * Updates the entire global model cache.
 */
public class VsGlobalModelRefresher implements Runnable {
    
    private static final VsLog log = VsLog
            .getInstance(VsGlobalModelRefresher.class);
    
    private VsGlobalModel globalModel;
    private VsNodeUpdater updater; // Only used for the hpsim listener
    private VsGlobalModelCacheImpl cache;
    private VsHpsimListener hpsimListener;
    private Semaphore semaphore;
    
    
    public VsGlobalModelRefresher(VsGlobalModel globalModel,
            VsNodeUpdater updater, VsGlobalModelCacheImpl cache,
            VsHpsimListener hpsimListener, Semaphore semaphore) {
        this.globalModel = globalModel;
        this.updater = updater;
        this.cache = cache;
        this.hpsimListener = hpsimListener;
        this.semaphore = semaphore;
    }
    
    @Override
    public void run() {
        log.enter();
        // updateGlobalModelCache reports its own exceptions, so the workload step still runs after
        // it fails; a Throwable from the other steps skips whatever steps remain.
        try {
            updateHpsimListener();
            updateGlobalModelCache();
            updateWorkloadRelationships();
        }
        catch (Throwable t) {
            sendThrowableEvent(t);
        }
        finally {
            sendRefreshedEvent();
            // The event senders swallow every Throwable, so this line is always reached; without
            // it the single permit would stay taken and refresh would never schedule again.
            semaphore.release();
        }
        log.exit();
    }
    
    private void updateHpsimListener() {
        // The old subscription is dropped before the new one is built, and the replacement is
        // always a real VsHpsimListener bound to the updater.
        hpsimListener.removeSubscription();
        VsHpsimListener newHpsimListener = new VsHpsimListener(updater);
        globalModel.setHpsimListener(newHpsimListener);
    }
    
    private void updateGlobalModelCache() {
        try {
            VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();
            // Only collections already present in the cache are reloaded, so a refresh adds no new
            // collections.
            Set<String> collectionNames = cache.getCollectionNames();
            for (String collectionName : collectionNames) {
                MxpiEZNode[] nodes = hpsim
                        .getNodeListExtended(collectionName,
                                VsContainerAttribute_t.EXTENDED_ATTRS);
                cache.addContainers(nodes);
                cache.setCollection(collectionName, nodes);
            }
            // A null first argument asks for relationships across all nodes, limited to the mapped
            // relationship types.
            MxpiNodeRelationship[] relationships = hpsim
                    .getNodeRelationships(null,
                            VsRelationshipTypeMap.getRelationships());
            String[] names = getUncollectedNodeNames(cache.getContainers()
                    .keySet(), relationships);
            // Nodes that appear only as relationship endpoints are fetched in one batch, so that
            // both ends of each stored relationship are cached.
            if (names.length != 0) {
                MxpiGetNodesResults result = hpsim
                        .getNodesExtended(names,
                                VsContainerAttribute_t.EXTENDED_ATTRS);
                cache.addContainers(result.getNodes());
            }
            cache.setRelationships(relationships);
            // The cache is marked initialized only after the nodes and relationships are stored;
            // an exception earlier in the method skips this and the license update.
            cache.markAsInitialized();
            cache.setLicenses(VsGlobalObjFactory.getLicenseManager()
                    .updateAllCache(cache.getContainers().values(),
                            relationships));
        }
        catch (Exception e) {
            VsModelEventNotifier notifier = VsGlobalObjFactory
                    .getModelEventNotifier();
            notifier.notifyListeners(new VsModelEvent(this, e));
        }
    }
    
    private void updateWorkloadRelationships() {
        VsWorkloadRelationshipCollector collector = new VsWorkloadRelationshipCollector(
                cache, new VsModelEventDefaultNotifier());
        collector.run();
    }
    
    private String[] getUncollectedNodeNames(Set<String> existingContainers,
            MxpiNodeRelationship[] relationships) {
        // For example, with valid relationships A–B and B–C and cached containers A and B, only C
        // remains and is returned.
        Set<String> names = getNames(relationships);
        names.removeAll(existingContainers);
        return names.toArray(new String[names.size()]);
    }
    
    private Set<String> getNames(MxpiNodeRelationship[] relationships) {
        Set<String> names = new HashSet<String>();
        Set<String> types = getValidRelationshipTypes();
        // A null relationship array yields an empty set, so nothing extra is fetched;
        // relationships whose type is not an Hpsim type are ignored.
        if (relationships != null) {
            for (MxpiNodeRelationship relationship : relationships) {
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
    
    private void sendThrowableEvent(Throwable throwable) {
        try {
            VsModelEventNotifier notifier = VsGlobalObjFactory
                    .getModelEventNotifier();
            notifier.notifyListeners(new VsModelEvent(this, throwable));
        }
        catch (Throwable t) {
            // Do not propagate exceptions or errors further.
        }
    }
    
    private void sendRefreshedEvent() {
        try {
            VsModelEventNotifier notifier = VsGlobalObjFactory
                    .getModelEventNotifier();
            notifier.notifyListeners(new VsModelEvent(this,
                    VsModelEvent.Type.REFRESHED));
        }
        catch (Throwable t) {
            // Do not propagate exceptions or errors further.
        }
    }
    
}

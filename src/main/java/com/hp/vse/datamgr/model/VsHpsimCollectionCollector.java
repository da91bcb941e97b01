package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.VsHpsim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Implementation of the Runnable interface to obtain the list of nodes of
 * each active collection and set them into the cache.
 *
 */
public class VsHpsimCollectionCollector implements Runnable {

    private VsGlobalModelCacheImpl cache;
    private VsGlobalModel globalModel;

    /**
     * Construct a new instance of the VsHpsimCollectionCollector with the
     * global model that supplies the active collections.
     *
     * @param cache The cache to set the initial collection into
     * @param globalModel VsGlobalModel to use
     */
    public VsHpsimCollectionCollector(VsGlobalModelCacheImpl cache,
                                        VsGlobalModel globalModel) {
        this.cache = cache;
        this.globalModel = globalModel;
    }

    /**
     * Obtain the nodes of every active collection and load the cache from
     * those collections.
     */
    @Override
    public void run() {
        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>();

        // The set of active collections is read once, when the run starts.
        Set<String> collections = globalModel.getActiveCollections();

        // An exception stops the remaining collections. Events gathered before the failure are
        // still sent, together with the error event.
        try {
            VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();

            // For each collection in list, retrieve and set into cache
            for (String collectionName : collections) {
                MxpiEZNode[] nodes = hpsim.getNodeListExtended(collectionName,
                     VsContainerAttribute_t.EXTENDED_ATTRS);
                events.addAll(cache.setCollection(collectionName, nodes));
            }
        } catch (Exception ex) {
            events.add(new VsModelEvent(this, ex));
        }
        VsModelEventNotifier notifier = VsGlobalObjFactory
                .getModelEventNotifier();
        // All events are delivered to the listeners in a single notification.
        notifier.notifyListeners(events);
    }
}

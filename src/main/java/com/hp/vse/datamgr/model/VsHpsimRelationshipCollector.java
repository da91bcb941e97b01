/*
 * Reads node relationships from the management interface, stores them in the model cache and
 * broadcasts the events the cache returns. When the cache reports any change, the same
 * relationships are also passed to the license manager. Any exception is turned into an error
 * event. Events are sent only after the try block, so listeners hear about both changes and
 * failures.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsRelationshipTypeMap;
import com.hp.vse.mx.MxpiNodeRelationship;
import com.hp.vse.mx.VsHpsim;

import java.util.ArrayList;
import java.util.Collection;

public class VsHpsimRelationshipCollector implements Runnable {

    private VsGlobalModelCacheImpl cache;

    public VsHpsimRelationshipCollector(VsGlobalModelCacheImpl cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>();
        try {
            VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();
            MxpiNodeRelationship[] relationships = hpsim.getNodeRelationships(
                    null, VsRelationshipTypeMap.getRelationships());
            // The cache decides what changed. An empty result means nothing changed, and the
            // license manager is then left alone.
            events.addAll(cache.setRelationships(relationships));
            if (!events.isEmpty()) {
                VsGlobalObjFactory.getLicenseManager().setRelationships(
                        relationships, true);
            }
        } catch (Exception e) {
            // If the failure happens after the cache update, the events already collected stay in
            // the list and are sent along with this error event.
            events.add(new VsModelEvent(this, e));
        }
        VsModelEventNotifier notifier = VsGlobalObjFactory
                .getModelEventNotifier();
        for (VsModelEvent event : events) {
            notifier.notifyListeners(event);
        }
    }

}

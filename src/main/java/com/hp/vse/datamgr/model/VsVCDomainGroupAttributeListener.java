/*
 * Forwards model events about VC domain containers to a VsVCDomainGroupAttributeCollector run on
 * the given thread pool, so group upkeep happens off the notifying thread. Every event type
 * reaches the collector, which acts only on ADDED, CHANGED and DELETED.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;

public class VsVCDomainGroupAttributeListener extends VsModelEventListener {
    private VsGlobalModelCacheImpl cache;
    private VsModelEventNotifier notifier;
    private VsThreadPool pool;

    public VsVCDomainGroupAttributeListener(VsGlobalModelCacheImpl cache,
                                            VsModelEventNotifier notifier, VsThreadPool pool) {
        this.cache = cache;
        this.notifier = notifier;
        this.pool = pool;
    }

    @Override
    public void modelChanged(VsModelEvent event) {

        VsContainer container = event.getContainer();

        // Events without a container, or about other container types, are dropped here.
        if (container != null && container.isA(VsContainer_t.VCDOMAIN)) {

            VsVCDomainGroupAttributeCollector collector = new VsVCDomainGroupAttributeCollector(event,
                                                                                                cache,
                                                                                                notifier);
            pool.schedule(collector);
        }
    }

}

package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.raapis.VsRaapis;
import com.hp.vse.raapis.VsRaapisImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Implementation of the Runnable interface responsible for updating
 * the cache with information obtained by HPSIM.  This class is
 * run on an individual thread and can be used to pull individual nodes
 * from the HPSIM model.
 *
 */
public class VsHpsimPerNodeInitializer implements Runnable {

    private VsGlobalModelCacheImpl cache;
    private VsModelEventNotifier notifier;
    private VsHpsim hpsim;
    private Set<String> keys;
    private VsContainerKeyType keyType;

    /**
     * The constructor that takes in the VsGlobalModelCacheImpl object to use
     * as a cache and relies on the VsHpsim to actually do the work
     * involved in contacting HPSIM.
     *
     * @param cache The cache into which all the data will be placed
     * @param notifier The notifier to use to send events
     * @param hpsim The HPSIM interface to use
     * @param keys The keys used to navigate the database
     * @param keyType The type of key used
     */
    public VsHpsimPerNodeInitializer(VsGlobalModelCacheImpl cache,
                                VsModelEventNotifier notifier,
                                VsHpsim hpsim,
                                Set<String> keys,
                                VsContainerKeyType keyType) {
        this.cache = cache;
        this.notifier = notifier;
        this.hpsim = hpsim;
        this.keys = keys;
        this.keyType = keyType;
    }

    @Override
    public void run() {
        // The keys set must be non-null, and it is copied to an array once per run.
        String [] k = new String[keys.size()];
        k = keys.toArray(k);

        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>();

        try {
            // GUID keys use a GUID lookup, while NAME and HOSTNAME share a lookup that also
            // accepts IP addresses. Any other key type fetches no nodes, but the licenses are
            // still recomputed.
            if (keyType == VsContainerKeyType.GUID) {
                VsRaapis raapis = new VsRaapisImpl(hpsim);

                MxpiEZNode[] nodes = 
                  raapis.getNodesByGUID(k, VsContainerAttribute_t.EXTENDED_ATTRS);
                events.addAll(cache.addContainers(nodes));
            } else
            if (keyType == VsContainerKeyType.NAME || 
                keyType == VsContainerKeyType.HOSTNAME) {
                VsRaapis raapis = new VsRaapisImpl(hpsim);

                MxpiEZNode[] nodes = 
                  raapis.getNodesByNameOrHostnameOrIPAddress(k,
                       VsContainerAttribute_t.EXTENDED_ATTRS);
                events.addAll(cache.addContainers(nodes));
            }

            // Now populate licenses
            events.addAll(
                cache.setLicenses(
                    VsGlobalObjFactory.getLicenseManager().updateAllCache(
                            cache.getContainers().values(), null)));

        } catch (Exception ex) {
            events.add(new VsModelEvent(this, ex));
        }
        // Events are sent one at a time, including the error event if the fetch failed.
        for (VsModelEvent e : events) {
            notifier.notifyListeners(e);
        }
    }
}

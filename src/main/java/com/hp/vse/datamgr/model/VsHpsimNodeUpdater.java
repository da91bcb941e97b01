package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsRelationshipTypeMap;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiNodeRelationship;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.raapis.VsRaapis;
import com.hp.vse.raapis.VsRaapisImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

/**
 * Implementation of the Runnable interface needed to push updated node information from the
 * model provided by the HPSIM suite into the VSE model cache.  This runs on a separate thread and
 * typically sleeps for up to 5 seconds.  At that time it wakes up slips through all the names of
 * the nodes that changed and determines their updated information.  Once this task is complete,
 * it goes to sleep again.
 *
 */
public class VsHpsimNodeUpdater implements Runnable {

    private VsGlobalModelCacheImpl cache;
    private BlockingQueue<String> names;
    /**
     * The batching window in milliseconds; names that arrive during it are fetched together.
     */
    private static final long SLEEP_TIME = 5000L;

    /**
     * Constructor that sets the cache and the queue of names into the instance.
     *
     * @param cache The cache to set the updated values into.
     * @param names The blocking queue in which the list of names are received
     */
    public VsHpsimNodeUpdater(VsGlobalModelCacheImpl cache, BlockingQueue<String> names) {
        this.cache = cache;
        this.names = names;
    }

    @Override
    public void run() {
        updateNodesWithSleep(SLEEP_TIME);
    }

    private void updateNodesWithSleep(long sleepTime) {

        // A set, so several change notices for the same node within one window lead to a single
        // fetch.
        Set<String> namesToGet = new HashSet<String>();
        boolean keepRunning = true;
        //this only becomes false when an interruption occurs while waiting on the queue.

        while (keepRunning) {
            try {
                // With nothing pending, take() blocks. An interrupt during take is the only way
                // this loop ends.
                if (namesToGet.isEmpty()) {
                    // wait on the first thing in the queue...
                    namesToGet.add(names.take());
                } else {
                    try {
                        // An interrupt during the sleep is swallowed and clears the interrupt
                        // flag. The batch is then processed early and the thread keeps running.
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ie) {
                        // do nothing
                    }

                    // empty the rest of the queue
                    names.drainTo(namesToGet);
                    // getNodes catches its own exceptions, so a failed batch does not end the
                    // loop.
                    getNodes(namesToGet);
                    // clear the local copy of names
                    namesToGet.clear();
                }
            } catch (InterruptedException ie2) {
                keepRunning = false;
            }
        }
    }

    private void getNodes(Set<String> nodesToGet) {

        VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();

        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>();

        String[] n = nodesToGet.toArray(new String[0]);
        try {
            VsRaapis ra = new VsRaapisImpl(hpsim);
            MxpiEZNode[] nodes = 
                ra.getNodesByNameOrHostnameOrIPAddress(n,
                         VsContainerAttribute_t.EXTENDED_ATTRS);

            // Containers are added before relationships are replaced, and the licenses are then
            // updated only for the changed names.
            events.addAll(cache.addContainers(nodes));
            // Get relationships for set
            MxpiNodeRelationship[] relationships =
                hpsim.getNodeRelationships(
                        null,
                        VsRelationshipTypeMap.getRelationships());
            events.addAll(cache.setRelationships(relationships));
            events.addAll(cache.setLicenses(
                VsGlobalObjFactory.getLicenseManager()
                    .updateCacheNodeChanged(nodesToGet, relationships)));

        } catch (Exception ex) {
            events.add(new VsModelEvent(this, ex));
        }

        VsModelEventNotifier notifier = VsGlobalObjFactory.getModelEventNotifier();
        // Events are delivered one at a time rather than as a single batch.
        for (VsModelEvent e : events) {
            notifier.notifyListeners(e);
        }
    }
}

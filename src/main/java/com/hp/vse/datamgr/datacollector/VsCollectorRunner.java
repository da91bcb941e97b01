package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.threads.VsStatCollector;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Class to wrap the invocation of a collector running in a collectorThreadPool
 * such that it can clean up itself from the collectors Map and begin collecting
 * statistics about its activation.
 */
public class VsCollectorRunner implements Runnable {

    /**
     * Map keyed by the collector with a value of the free collectors
     * future.
     */
    private Map<VsNodeDataCollector, Future<?>> collectors;

    /**
     * The collector to invoke
     */
    private VsNodeDataCollector collector;

    /**
     * Default ctor.
     * 
     * @param collectors
     *            The map to clean ourselves from.
     * @param collector
     *            The collector to invoke to collect data.
     */
    public VsCollectorRunner(Map<VsNodeDataCollector, Future<?>> collectors,
            VsNodeDataCollector collector) {

        // The map is shared with the code that tracks pending collectors; run() locks on the map
        // itself.
        this.collectors = collectors;
        this.collector = collector;
    }

    /**
     * Invokes the collector and clean it up from collectors.
     */
    public void run() {

        /*
         * Remove the collectors from the collectors map if it is being tracked.
         */
        synchronized (collectors) {
            // The collector is removed before collection starts, so it is no longer tracked while
            // it runs. Other code touching the map must lock the same map object.
            collectors.remove(collector);
        }

        /*
         * Wrap the collection in a VsStatCollector to report on collector
         * activation perf info.
         */
        final VsStatCollector stat = new VsStatCollector(collector);

        /*
         * Execute the collection
         */
        stat.run();
    }
}

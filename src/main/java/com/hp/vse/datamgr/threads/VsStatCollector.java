/*
 * Wraps any Runnable so that each run is timed in milliseconds and recorded in a shared static map
 * of VsRunnableStats. Entries are keyed by a name taken from the wrapped task, so all wrappers of
 * tasks with the same name add to one entry.
 */
package com.hp.vse.datamgr.threads;

import com.hp.vse.datamgr.datacollector.VsUtilizationDataCollector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VsStatCollector implements Runnable {

    public static final Map<String, VsRunnableStats> statistics = new ConcurrentHashMap<String, VsRunnableStats>();

    private String name;
    private Runnable runnable;

    public VsStatCollector(Runnable runnable) {
        this.runnable = runnable;
        this.name = name();
        // An entry already in the map is kept, so times go on adding up across wrappers.
        VsRunnableStats stats = statistics.get(name);
        if (stats == null) {
            statistics.put(name, new VsRunnableStats(name));
        }
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        // If the wrapped task throws, the exception leaves run before any time is recorded.
        runnable.run();
        long end = System.currentTimeMillis();
        VsRunnableStats stats = statistics.get(name);
        if (stats != null) {
            stats.addTime(start, end);
        }
    }

    /**
     * The two collector types supply their own getName; any other task is named by its runtime
     * class.
     */
    private String name() {
        if (runnable instanceof VsModelCollector) {
            return ((VsModelCollector)runnable).getName();
        }
        else if (runnable instanceof VsUtilizationDataCollector) {
            return ((VsUtilizationDataCollector)runnable).getName();
        }
        else {
            return runnable.getClass().getName();
        }
    }
}

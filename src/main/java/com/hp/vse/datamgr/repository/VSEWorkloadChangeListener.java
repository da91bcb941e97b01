package com.hp.vse.datamgr.repository;

/**
 * Callback interface for workload change events.
 */
public interface VSEWorkloadChangeListener {
    /**
     * Callback method that is called when workloads are changed.
     *
     * @param workloadIDs IDs of changed workloads.
     */
    public void notify(long[] workloadIDs);
}

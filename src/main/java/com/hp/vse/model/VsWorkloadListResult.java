package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The workloads found for a collection, with the errors met while finding
 * them (the list is returned even when some could not be read).
 */
public class VsWorkloadListResult {
    /**
     * The workloads
     */
    private final List<VsWorkload> myWorkloads = new ArrayList<VsWorkload>();

    /**
     * The errors
     */
    private final List<Throwable> myThrowables = new ArrayList<Throwable>();

    /**
     * Makes an empty result.
     */
    public VsWorkloadListResult() {
    }

    /**
     * @param workload a workload to add; null is ignored
     */
    public synchronized void addWorkload(VsWorkload workload) {
        if (null != workload) {
            myWorkloads.add(workload);
        }
    }

    /**
     * @param workloads workloads to add
     */
    public synchronized void addAllWorkloads(Collection<VsWorkload> workloads) {
        if (null != workloads) {
            for (VsWorkload workload : workloads) {
                addWorkload(workload);
            }
        }
    }

    /**
     * @param throwable an error met
     */
    public synchronized void addThrowable(Throwable throwable) {
        myThrowables.add(throwable);
    }

    /**
     * @return the workloads
     */
    public synchronized Collection<VsWorkload> getWorkloadList() {
        return Collections.unmodifiableList(new ArrayList<VsWorkload>(myWorkloads));
    }
}

/*
 * Forces the VsWorkloadManager singleton into being as a Runnable; run cannot throw the checked
 * VsRepositoryException, so a failure is sent to listeners as an exception event instead.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsRepositoryException;

/**
 * Initializes the workload manager.
 */
public class VsWorkloadManagerInitializer implements Runnable {
    private VsModelEventNotifier notifier;

    public VsWorkloadManagerInitializer(VsModelEventNotifier notifier) {
        this.notifier = notifier;
    }

    public void run() {
        // force the workload manager to be initialized
        try {
            VsWorkloadManager.getInstance();
        } catch (VsRepositoryException e) {
            notifier.notifyListeners(new VsModelEvent(this, e));
        }

    }
}

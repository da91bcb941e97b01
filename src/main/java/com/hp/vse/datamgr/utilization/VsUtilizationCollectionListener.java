/*
 * Turns each completed collection event into a UTILIZATION_UPDATED model event for the one
 * VsObject given at construction and passes it to the notifier. The incoming event's own contents
 * are never read.
 */
package com.hp.vse.datamgr.utilization;

import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsObject;
import com.hp.vse.util.log.VsLog;

public class VsUtilizationCollectionListener implements VsCollectionEventListener {

    private static final VsLog LOG = VsLog.getInstance(VsUtilizationCollectionListener.class);

    private VsModelEventNotifier notifier;
    private VsObject object;

    public VsUtilizationCollectionListener(VsModelEventNotifier notifier, VsObject object) {
        this.notifier = notifier;
        this.object = object;
    }

    @Override
    public void dataCollected(VsCollectionEvent e) {
        LOG.enter();
        // The listener itself is the event's source, and the object given at construction is the
        // one reported as updated.
        VsModelEvent event = new VsModelEvent(this, object, VsModelEvent.Type.UTILIZATION_UPDATED);
        // The notifier is used without a null check, so it must be set for each event to be
        // delivered.
        notifier.notifyListeners(event);
        LOG.exit();
    }
}

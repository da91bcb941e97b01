package com.hp.vse.event;

import java.util.EventListener;

/**
 * Listener half of {@link VsCollectionEventSource}: told when a data
 * collection for an association has ended, successfully or not.
 */
public interface VsCollectionEventListener extends EventListener {
    /**
     * Called when a collection has ended.
     * 
     * @param e the collection event; its source is the association whose
     *            data was collected
     */
    void dataCollected(VsCollectionEvent e);
}

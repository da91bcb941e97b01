package com.hp.vse.event;

import java.util.Collection;

/**
 * Publisher of collection events. Registered listeners each receive the event passed to
 * notifyListeners.
 */
public interface VsCollectionEventSource 
{
    public void addCollectionEventListener(VsCollectionEventListener listener);
    public void removeCollectionEventListener(VsCollectionEventListener listener);
    
    /** 
     * Notify all of the listeners of a collection event.
     * 
     * @param e The collection event.
     */        
    public void notifyListeners(VsCollectionEvent e);
    
    public Collection<VsCollectionEventListener> getListeners();
}

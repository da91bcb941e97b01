package com.hp.vse.event;

import java.util.Collection;

/**
 * This interface represents an object that can notify other classes of model
 * events that have occurred.
 */
public interface VsModelEventNotifier {

    /**
     * The specified listener will be notified whenever this object fires a
     * change notification by calling notifyListeners
     * 
     * @param l the listener
     */
    void addListener(VsModelEventListener l);

    /**
     * The specified listener will no longer be notified whenever this object
     * fires a change notification by calling notifyListeners
     * 
     * @param l the listener
     */
    void removeListener(VsModelEventListener l);

    /**
     * Notify all registered listeners of a model change by calling each
     * listener's modelChanged method while passing this method the given
     * VsModelEvent
     * 
     * @param e the model event that occurred
     */
    void notifyListeners(VsModelEvent e);

    /**
     * @param events The collection of events.
     */
    void notifyListeners(Collection<VsModelEvent> events);
}

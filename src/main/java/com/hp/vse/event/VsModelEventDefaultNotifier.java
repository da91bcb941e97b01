package com.hp.vse.event;

import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events to listeners in the order they were added.
 */
public class VsModelEventDefaultNotifier implements VsModelEventNotifier {

	private static final VsLog LOG = VsLog.getInstance(VsModelEventDefaultNotifier.class);

	/**
	 * Iteration works on a snapshot. Listeners may add or remove listeners during delivery, but a
	 * listener removed mid-delivery still gets the current event.
	 */
	private final List<VsModelEventListener> listenerList = new CopyOnWriteArrayList<VsModelEventListener>();

	/**
	 * Add a listener for model events.
	 * 
	 * @param listener The listener to add.
	 */
	public void addListener(VsModelEventListener listener) {
		// Duplicates are allowed: a listener added twice is notified twice, and remove drops one
		// occurrence.
		listenerList.add(listener);
	}

	/**
	 * Send a model event to all listeners
	 * 
	 * @param event The model event.
	 */
	public void notifyListeners(VsModelEvent event) {
		Iterator<VsModelEventListener> iter = listenerList.iterator();
		while (iter.hasNext()) {
			VsModelEventListener listener = iter.next();
			// Each listener's failure is only logged, so one failing listener does not stop
			// delivery to the rest.
			try {
				listener.modelChanged(event);
			} catch (Throwable e) {
				LOG.exception(e);
			}
		}
	}

	/**
	 * Send a list of model events to all listeners
	 * 
	 * @param events List of model Events.
	 */
	public void notifyListeners(Collection<VsModelEvent> events) {
		Iterator<VsModelEventListener> iter = listenerList.iterator();
		while (iter.hasNext()) {
			VsModelEventListener listener = iter.next();
			try {
				listener.modelChanged(events);
			} catch (Throwable e) {
				LOG.exception(e);
			}
		}
	}

	/**
	 * Remove a model event listener.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeListener(VsModelEventListener listener) {
		listenerList.remove(listener);
	}

}

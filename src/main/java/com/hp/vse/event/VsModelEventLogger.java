/*
 * Wraps another VsModelEventNotifier so that each model event is first written to the global event
 * logger under one fixed category and then passed on. Listener registration goes straight to the
 * wrapped notifier.
 */
package com.hp.vse.event;

import com.hp.vse.datamgr.VsGlobalObjFactory;

import java.util.Collection;

public class VsModelEventLogger implements VsModelEventNotifier {

	private VsModelEventNotifier notifier;
	private VsEventLogType category;
	
	public VsModelEventLogger(VsModelEventNotifier notifier, VsEventLogType category) {
		this.notifier = notifier;
		this.category = category;
	}
	
	public void notifyListeners(VsModelEvent event) {
		log(event);
		notifier.notifyListeners(event);
	}

	public void notifyListeners(Collection<VsModelEvent> events) {
		log(events);
		notifier.notifyListeners(events);
	}

	public void addListener(VsModelEventListener listener) {
		notifier.addListener(listener);
	}

	public void removeListener(VsModelEventListener listener) {
		notifier.removeListener(listener);
	}
	
    private void log(VsModelEvent event) {
		VsEventLogger logger = VsGlobalObjFactory.getEventLogger();
		// VsEventLogger checks this flag again and also applies its per-category flags.
		if (logger.isEnabled()) {
			logger.log(category, event);
		}
	}
    
    private void log(Collection<VsModelEvent> events) {
		VsEventLogger logger = VsGlobalObjFactory.getEventLogger();
		if (logger.isEnabled()) {
		    // Each event in a batch becomes its own log entry, while listeners receive the batch
		    // whole.
		    for (VsModelEvent event : events) {
		        logger.log(category, event);
		    }
		}
	}
}

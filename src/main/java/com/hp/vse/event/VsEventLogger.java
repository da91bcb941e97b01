/*
 * Keeps a bounded in-memory list of VsEventLog entries that callers add through the log overloads
 * and read through getLog. A master flag, off at construction, gates both adding overloads, and
 * further flags drop MODEL or UTILIZATION entries. The utilization filter flag is only stored and
 * read here. Each use of the list locks on the list itself, and getLog returns a copy so readers
 * see no later changes.
 */
package com.hp.vse.event;

import com.hp.mx.core.event.MxEventType_t;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VsEventLogger {

	/**
	 * Once the list holds more than this many entries, trimLog drops the oldest ones.
	 */
	public static final int MAX_EVENT_LOG_SIZE = 2000;
	
	private AtomicBoolean isEnabled = new AtomicBoolean(false);
	private AtomicBoolean isModelEnabled = new AtomicBoolean(true);
	private AtomicBoolean isUtilizationEnabled = new AtomicBoolean(true);
	private AtomicBoolean isUtilizationFiltered = new AtomicBoolean(true);
	/**
	 * Oldest entry at the head, newest at the tail.
	 */
	private LinkedList<VsEventLog> log = new LinkedList<VsEventLog>();

	public VsEventLogger() {

	}

	public List<VsEventLog> getLog() {
		synchronized (log) {
			return new ArrayList<VsEventLog>(log);
		}
	}

	public boolean isEnabled() {
		return isEnabled.get();
	}

	public void enable() {
		isEnabled.set(true);
	}

	public void disable() {
		isEnabled.set(false);
	}

	public boolean isModelEnabled() {
		return isModelEnabled.get();
	}

	public void enableModel() {
		isModelEnabled.set(true);
	}

	public void disableModel() {
		isModelEnabled.set(false);
	}

	public boolean isUtilizationEnabled() {
		return isUtilizationEnabled.get();
	}

	public void enableUtilization() {
		isUtilizationEnabled.set(true);
	}

	public void disableUtilization() {
		isUtilizationEnabled.set(false);
	}

	public boolean isUtilizationFiltered() {
		return isUtilizationFiltered.get();
	}
	
	public void setIsUtilizationFiltered(boolean filter) {
		isUtilizationFiltered.set(filter);
	}
	
	public void clear() {
		synchronized (log) {
			log.clear();
		}
	}

	public void log(VsEventLogType category, VsModelEvent event) {
		log(category, event, false, "-");
	}

	/**
	 * Giving a reason marks the entry as filtered.
	 */
	public void log(VsEventLogType category, VsModelEvent event, String filterReason) {
		log(category, event, true, filterReason);
	}
	
	public void log(VsEventLogType category, MxEventType_t type, String nodeName) {

		if (isEnabled.get()) {

			// HPSIM and GLOBAL_MODEL entries are not held back by these category flags.
			if ((category == VsEventLogType.MODEL) && !isModelEnabled.get()) {
				return;
			}
			if ((category == VsEventLogType.UTILIZATION) && !isUtilizationEnabled.get()) {
				return;
			}

			// Adding and trimming under one lock keeps the size at most 2000 for any reader.
			synchronized (log) {
				log.add(new VsEventLog(category, type, nodeName));
				trimLog();
			}

		}

	}
	
	public void log(VsEventLogType category, VsModelEvent event, boolean filtered, String filterReason) {

		if (isEnabled.get()) {

			if ((category == VsEventLogType.MODEL) && !isModelEnabled.get()) {
				return;
			}
			if ((category == VsEventLogType.UTILIZATION) && !isUtilizationEnabled.get()) {
				return;
			}

			synchronized (log) {
				log.add(new VsEventLog(category, event, filtered, filterReason));
				trimLog();
			}

		}

	}

	/**
	 * poll takes from the head, so at 2001 entries one pass removes the oldest. Locking again is
	 * allowed because Java monitors are reentrant.
	 */
	private void trimLog() {
		synchronized (log) {
			while (log.size() > MAX_EVENT_LOG_SIZE) {
				log.poll();
			}
		}
	}

}

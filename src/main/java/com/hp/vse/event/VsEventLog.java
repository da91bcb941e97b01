/*
 * Holds one entry of the event log: a category, a type label, a description and a filter flag with
 * its reason, stamped with the time the entry was made. The constructors take the type and
 * description from a VsModelEvent or an MxEventType_t, and entries sort by that time.
 */
package com.hp.vse.event;

import com.hp.mx.core.event.MxEventType_t;

import java.text.DateFormat;

public class VsEventLog implements Comparable<VsEventLog> {

	/**
	 * Set when the object is built, so the time is when the entry was logged, not when the event
	 * happened.
	 */
	private long time = System.currentTimeMillis();
	private VsEventLogType category;
	private String type;
	private String description;
	private boolean wasFiltered;
	private String filterReason;
	
	public VsEventLog(VsEventLogType category, String type, String description) {
		// An unfiltered entry gets the reason "-".
		this(category, type, description, false, "-");
	}
	
	public VsEventLog(VsEventLogType category, String type, String description, boolean wasFiltered, String filterReason) {
		this.category = category;
		this.type = type;
		this.description = description;
		this.wasFiltered = wasFiltered;
		this.filterReason = filterReason;
	}
	
	public VsEventLog(VsEventLogType category, VsModelEvent event) {
		this(category, event.getType().getLabel(), event.toString());
	}
	
	public VsEventLog(VsEventLogType category, VsModelEvent event, boolean filtered, String filterReason) {
		this(category, event.getType().getLabel(), event.toString(), filtered, filterReason);
	}
	
	public VsEventLog(VsEventLogType category, MxEventType_t type, String nodeName) {
		this(category, getMxType(type), nodeName);
	}

	/**
	 * Turns the three object change types into short labels.
	 */
	private static final String getMxType(MxEventType_t type) {
		if (type.equals(MxEventType_t.Values.OBJECT_MODIFIED_EVENT)) {
			return "modified";
		} else if (type.equals(MxEventType_t.Values.OBJECT_ADDED_EVENT)) {
			return "added";
		} else if (type.equals(MxEventType_t.Values.OBJECT_REMOVED_EVENT)) {
			return "removed";
		}
		// Any other type keeps its own string form after "other: ".
		return "other: " + type;
		
	}
	
	public long getTime() {
		return time;
	}
	
	public String getTimeString() {
		// A new format is built on each call, with the default locale, a short date and a medium
		// time.
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(time);
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public VsEventLogType getCategory() {
		return category;
	}

	public boolean wasFiltered() {
		return wasFiltered;
	}
	
	public String getFilterReason() {
		return filterReason;
	}
	
	/**
	 * Orders entries by time only, so two entries made in the same millisecond compare as 0.
	 */
	public int compareTo(VsEventLog o) {
		if (time == o.time) {
			return 0;
		} else if (time < o.time) {
			return -1;
		} else {
			return 1;
		}
	}
}

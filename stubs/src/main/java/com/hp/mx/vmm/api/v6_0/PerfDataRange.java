/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): a time range over which
 * performance data of a host or guest is held.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A time range of held performance data, and the interval it was collected at.
 */
public class PerfDataRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Calendar myStart;
    private final Calendar myEnd;
    private final String myIntervalType;

    PerfDataRange(Calendar start, Calendar end, String intervalType) {
        myStart = start;
        myEnd = end;
        myIntervalType = intervalType;
    }

    /**
     * @return the time of the first sample
     */
    public Calendar getStart() {
        return (Calendar) myStart.clone();
    }

    /**
     * @return the time of the last sample
     */
    public Calendar getEnd() {
        return (Calendar) myEnd.clone();
    }

    /**
     * @return the collection interval, as in the user settings
     */
    public String getIntervalType() {
        return myIntervalType;
    }
}

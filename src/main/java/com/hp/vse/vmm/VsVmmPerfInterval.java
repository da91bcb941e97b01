package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.PerfDataRange;

import java.util.Calendar;

/**
 * A time range over which Integrity VM Manager holds performance data of a VM host or guest.
 */
public class VsVmmPerfInterval {

    private final Calendar myStart;
    private final Calendar myEnd;
    private final VsVmmUtilities.SAMPLEINTERVAL myCollectionInterval;

    /**
     * Constructor
     * 
     * @param range the range as VM Manager gives it
     */
    public VsVmmPerfInterval(PerfDataRange range) {
        myStart = range.getStart();
        myEnd = range.getEnd();
        myCollectionInterval = VsVmmUtilities.sampleIntervalStringToEnum(range.getIntervalType());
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
     * @return the interval at which the samples were collected
     */
    public VsVmmUtilities.SAMPLEINTERVAL getCollectionInterval() {
        return myCollectionInterval;
    }
}

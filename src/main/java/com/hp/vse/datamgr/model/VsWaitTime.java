/*
 * Describes how long to wait, either an amount with its unit or forever, and carries a mutable
 * flag callers can set to record that a wait timed out. getRemainingTime turns the duration and a
 * start time into a new millisecond duration for what is left.
 */
package com.hp.vse.datamgr.model;

import java.util.concurrent.TimeUnit;

/**
 * Encapsulates a time duration
 */
public class VsWaitTime {
    /**
     * Stored as the time for the forever case, but waitForever, not this value, is what marks it.
     */
    private final static long TIME_WAIT_FOREVER = -1L;

    private final long        time;
    private final TimeUnit    units;
    private final boolean     waitForever;

    /**
     * The only mutable field, and it is not part of equals or hashCode; on the shared constants a
     * set flag is seen by every holder.
     */
    private boolean           timedOut          = false;

    public final static VsWaitTime WAIT_FOREVER     = new VsWaitTime();
    /**
     * A zero wait in milliseconds; it never equals WAIT_FOREVER because both waitForever and time
     * differ.
     */
    public final static VsWaitTime DO_NOT_WAIT      = new VsWaitTime(0L, TimeUnit.MILLISECONDS);

    public VsWaitTime() {
        this.time = TIME_WAIT_FOREVER;
        // Units stay null for the forever case, so callers must check isWaitForever before using
        // getUnits.
        this.units = null;
        this.waitForever = true;
    }

    public VsWaitTime(long time, TimeUnit units) {
        this.time = time;
        this.units = units;
        this.waitForever = false;
    }

    public boolean isWaitForever() {
        return waitForever;
    }

    public long getTime() {
        return time;
    }

    public TimeUnit getUnits() {
        return units;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /**
     * Given the time that the wait started, returns a new VsWaitTime instance equivalent the to remaining duration to
     * wait.
     * 
     * @param startTime The starting time expressed in the same format as the return value of
     *            <code>System.currentTimeMillis()</code>
     * @return The {@link VsWaitTime} object containing the equivalent wait duration remaining.
     */
    public VsWaitTime getRemainingTime(long startTime) {
        if (isWaitForever()) {
            // The forever instance is returned itself, not copied, so its timedOut flag stays
            // shared.
            return this;
        }
        else {
            long currentTime = System.currentTimeMillis();
            long passedTime = currentTime - startTime;
            long timeInMilliseconds = TimeUnit.MILLISECONDS.convert(time, units);
            // Example: a 5 second wait started 2000 ms ago converts to 5000 ms and leaves 3000 ms;
            // once the passed time reaches the total, the result is 0, never negative.
            long remainingTime = (passedTime > timeInMilliseconds) ? 0 : timeInMilliseconds - passedTime;
            return new VsWaitTime(remainingTime, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean equals(Object o) {
        if(! (o instanceof VsWaitTime)) {
            return false;
        }

        final VsWaitTime that = (VsWaitTime) o;

        if(this.waitForever != that.waitForever) {
            return false;
        }

        if(this.time != that.time) {
            return false;
        }

        // Two null units count as equal, while a null unit against a non-null one fails in the
        // second branch.
        if(this.units != null && !this.units.equals(that.units)) {
            return false;
        }
        else if(this.units != that.units) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Usual 37 and 17 values
        int result = 17;

        result = 37 * result + (this.waitForever ? 0 : 1);
        // Folds the 64-bit time into an int; for WAIT_FOREVER's -1 the two halves cancel to 0.
        result = 37 * result + ((int) (this.time ^ (this.time >>> 32)));
        result = 37 * result + (this.units == null ? 0 : this.units.hashCode());

        return result;
    }
}

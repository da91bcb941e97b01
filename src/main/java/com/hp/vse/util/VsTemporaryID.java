package com.hp.vse.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out identifiers for workloads that are not (yet) stored in the
 * workload repository (and those the in-memory repository stores). They are
 * positive, as stored identifiers are (a negative identifier means none is
 * assigned yet), and unique within the process.
 */
public final class VsTemporaryID {
    /**
     * The last identifier handed out
     */
    private static final AtomicLong LAST_ID = new AtomicLong(0L);

    /**
     * No instances
     */
    private VsTemporaryID() {
    }

    /**
     * @return a new temporary identifier (positive)
     */
    public static long getID() {
        return LAST_ID.incrementAndGet();
    }
}

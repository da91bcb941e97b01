package com.hp.vse.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out identifiers for workloads that are not (yet) stored in the
 * workload repository. They are negative, so they never collide with the
 * repository's positive identifiers, and unique within the process.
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
     * @return a new temporary identifier (negative)
     */
    public static long getID() {
        return LAST_ID.decrementAndGet();
    }
}

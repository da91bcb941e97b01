package com.hp.vse.util;

import java.util.UUID;

/**
 * Makes globally unique identifiers (random UUIDs).
 */
public final class VsGUID {
    /**
     * No instances
     */
    private VsGUID() {
    }

    /**
     * @return a new globally unique identifier, such as
     *         <code>3f2b6c1e-8a4d-4e57-9c1a-2b7f0d9e6a31</code>
     */
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }
}

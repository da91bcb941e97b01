/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): the user settings of a VM
 * host or guest.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;

/**
 * The settings a user made for a host or guest.
 */
public class UserSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String myPerfDataCollectionIntervalType;

    UserSettings(String perfDataCollectionIntervalType) {
        myPerfDataCollectionIntervalType = perfDataCollectionIntervalType;
    }

    /**
     * @return the performance data collection interval ("Minute", "5 Minute", "15 Minute",
     *         "30 Minute", "hour"), or "null" when none is set
     */
    public String getPerfDataCollectionIntervalType() {
        return myPerfDataCollectionIntervalType == null ? "null" : myPerfDataCollectionIntervalType;
    }
}

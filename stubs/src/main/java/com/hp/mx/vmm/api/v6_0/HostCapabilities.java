/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): the high-availability and
 * resource-scheduling capabilities of a VM host.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;

/**
 * A VM host's HA and DRS capabilities.
 */
public class HostCapabilities implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int myHAEnabled;
    private final int myDRSEnabled;
    private final String myDRSAutomationMode;

    HostCapabilities(int haEnabled, int drsEnabled, String drsAutomationMode) {
        myHAEnabled = haEnabled;
        myDRSEnabled = drsEnabled;
        myDRSAutomationMode = drsAutomationMode;
    }

    /**
     * @return 1 when high availability is on, 0 when off, -1 when unknown
     */
    public int getHAEnabled() {
        return myHAEnabled;
    }

    /**
     * @return 1 when resource scheduling is on, 0 when off, -1 when unknown
     */
    public int getDRSEnabled() {
        return myDRSEnabled;
    }

    /**
     * @return "Manual", "PartiallyAutomated", "FullyAutomated" or another text when unknown
     */
    public String getDRSAutomationMode() {
        return myDRSAutomationMode;
    }
}

/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): the summary of a VM host.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;

/**
 * A VM host's processors, memory and settings, as read when the summary was asked for.
 */
public class HostSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int myCpuMHz;
    private final int myNumberOfCPUs;
    private final long myPhysicalMemoryByte;
    private final UserSettings myUserSettings;

    HostSummary(int cpuMHz, int numberOfCPUs, long physicalMemoryByte, UserSettings userSettings) {
        myCpuMHz = cpuMHz;
        myNumberOfCPUs = numberOfCPUs;
        myPhysicalMemoryByte = physicalMemoryByte;
        myUserSettings = userSettings;
    }

    /**
     * @return the speed of the host's processor cores in MHz
     */
    public int getCpuMHz() {
        return myCpuMHz;
    }

    /**
     * @return the number of processor cores
     */
    public int getNumberOfCPUs() {
        return myNumberOfCPUs;
    }

    /**
     * @return the physical memory in bytes
     */
    public long getPhysicalMemoryByte() {
        return myPhysicalMemoryByte;
    }

    /**
     * @return the host's user settings
     */
    public UserSettings getUserSettings() {
        return myUserSettings;
    }
}

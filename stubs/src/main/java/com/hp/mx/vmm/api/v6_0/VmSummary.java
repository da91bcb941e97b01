/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): the summary of a guest.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;

/**
 * A guest's identity, host, memory, configuration and settings.
 */
public class VmSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String myVmId;
    private final String myBiosSerial;
    private final String myVmHostId;
    private final long myMemoryByte;
    private final String[] myConfigKeys;
    private final Object[] myConfigValues;
    private final UserSettings myUserSettings;

    VmSummary(String vmId, String biosSerial, String vmHostId, long memoryByte,
        String[] configKeys, Object[] configValues, UserSettings userSettings) {
        myVmId = vmId;
        myBiosSerial = biosSerial;
        myVmHostId = vmHostId;
        myMemoryByte = memoryByte;
        myConfigKeys = configKeys;
        myConfigValues = configValues;
        myUserSettings = userSettings;
    }

    /**
     * @return the guest's VM ID
     */
    public String getVmId() {
        return myVmId;
    }

    /**
     * @return the guest's BIOS serial number, or an empty text
     */
    public String getBiosSerial() {
        return myBiosSerial;
    }

    /**
     * @return the ID of the host the guest runs on
     */
    public String getVmHostId() {
        return myVmHostId;
    }

    /**
     * @return the guest's memory in bytes
     */
    public long getMemoryByte() {
        return myMemoryByte;
    }

    /**
     * @return the names of the guest's configuration entries (VCPUS: Integer)
     */
    public String[] getConfigKeys() {
        return myConfigKeys.clone();
    }

    /**
     * @return the values of the guest's configuration entries, in the order of the keys
     */
    public Object[] getConfigValues() {
        return myConfigValues.clone();
    }

    /**
     * @return the guest's user settings
     */
    public UserSettings getUserSettings() {
        return myUserSettings;
    }
}

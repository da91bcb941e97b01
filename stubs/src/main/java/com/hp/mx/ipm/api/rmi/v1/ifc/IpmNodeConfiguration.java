/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): the power
 * settings of a node.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * A node's power cap and power efficiency settings.
 */
public class IpmNodeConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * How the power cap is managed.
     */
    public enum IpmNodePowerCapMode {
        /** Set by IPM automatically. */
        POWER_CAP_AUTO,
        /** Set by hand. */
        POWER_CAP_MAN,
        /** No power cap. */
        POWER_CAP_OFF,
        /** Set by IPM within limits set by hand. */
        POWER_CAP_SEMI
    }

    /**
     * The power efficiency mode of the processors.
     */
    public enum IpmNodePowerEfficiencyMode {
        /** Power saving off. */
        DISABLED,
        /** Saving as the load allows. */
        DYNAMIC,
        /** Always full power. */
        STATIC_HIGH,
        /** Always low power. */
        STATIC_LOW,
        /** The node has no modes. */
        UNSUPPORTED
    }

    private final IpmNodePowerCapMode myPowerCapAutomationMode;
    private final IpmNodePowerEfficiencyMode myPowerEfficiencyMode;
    private final long myPowerCapWatts;
    private final boolean myPowerSwitchEnabled;

    IpmNodeConfiguration(IpmNodePowerCapMode powerCapAutomationMode,
        IpmNodePowerEfficiencyMode powerEfficiencyMode, long powerCapWatts, boolean powerSwitchEnabled) {
        myPowerCapAutomationMode = powerCapAutomationMode;
        myPowerEfficiencyMode = powerEfficiencyMode;
        myPowerCapWatts = powerCapWatts;
        myPowerSwitchEnabled = powerSwitchEnabled;
    }

    /**
     * @return how the power cap is managed
     */
    public IpmNodePowerCapMode getPowerCapAutomationMode() {
        return myPowerCapAutomationMode;
    }

    /**
     * @return the processors' power efficiency mode
     */
    public IpmNodePowerEfficiencyMode getPowerEfficiencyMode() {
        return myPowerEfficiencyMode;
    }

    /**
     * @return the power cap in watts (0: none)
     */
    public long getPowerCapWatts() {
        return myPowerCapWatts;
    }

    /**
     * @return true when IPM may switch the node's power
     */
    public boolean isPowerSwitchEnabled() {
        return myPowerSwitchEnabled;
    }
}

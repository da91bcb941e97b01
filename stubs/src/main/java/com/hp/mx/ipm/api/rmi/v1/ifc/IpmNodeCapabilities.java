/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): what a node's
 * management processor can measure and control, as IPM collected it.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Set;

/**
 * A node's power capabilities.
 */
public class IpmNodeCapabilities implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The kind of power supply.
     */
    public enum IpmPowerSupplyType {
        /** Alternating current. */
        AC,
        /** Direct current. */
        DC,
        /** Not known. */
        UNKNOWN
    }

    /**
     * The measurements and controls a management processor may support.
     */
    enum Feature {
        /** Measures or controls the ambient temperature. */
        AmbientTemperatureCelsius,
        /** Measures or controls the average processor utilization. */
        AverageCpuUtilization,
        /** Measures or controls the maximum of the average processor utilization. */
        AverageCpuUtilizationMax,
        /** Measures or controls the average power. */
        AverageWatts,
        /** Measures or controls the utilization in the P0 power state. */
        P0PowerStateUtilization,
        /** Measures or controls the peak power. */
        PeakWatts,
        /** Measures or controls a power cap. */
        PowerCap,
        /** Measures or controls power capping by electrical sensor. */
        PowerCapElectricalSensor,
        /** Measures or controls power capping by thermal sensor. */
        PowerCapThermalSensor,
        /** Measures or controls power efficiency modes. */
        PowerEfficiencyMode
    }

    int myAgentFirmwareRevision;
    String myAgentFirmwareRevisionDisplay;
    String myAgentHostnameOrIpAddress;
    String myAgentModelDisplay;
    float myCpuSpeedGHz;
    long myMeasuredMaximumWatts;
    long myMeasuredMinimumWatts;
    long myPowerSupplyRatingWatts;
    IpmPowerSupplyType myPowerSupplyType;
    Calendar myTimeStamp;
    Set<Feature> mySupported = EnumSet.noneOf(Feature.class);
    boolean myPowerControlledByContainer;

    IpmNodeCapabilities() {
    }

    /**
     * @return the management processor's firmware revision (1.75 is 175)
     */
    public int getAgentFirmwareRevision() {
        return myAgentFirmwareRevision;
    }

    /**
     * @return the management processor's firmware revision as shown to users
     */
    public String getAgentFirmwareRevisionDisplay() {
        return myAgentFirmwareRevisionDisplay;
    }

    /**
     * @return the management processor's host name or IP address
     */
    public String getAgentHostnameOrIpAddress() {
        return myAgentHostnameOrIpAddress;
    }

    /**
     * @return the management processor's model as shown to users
     */
    public String getAgentModelDisplay() {
        return myAgentModelDisplay;
    }

    /**
     * @return the processor speed in GHz
     */
    public float getCpuSpeedGHz() {
        return myCpuSpeedGHz;
    }

    /**
     * @return the highest power measured, in watts
     */
    public long getMeasuredMaximumWatts() {
        return myMeasuredMaximumWatts;
    }

    /**
     * @return the lowest power measured, in watts
     */
    public long getMeasuredMinimumWatts() {
        return myMeasuredMinimumWatts;
    }

    /**
     * @return the power supply rating in watts
     */
    public long getPowerSupplyRatingWatts() {
        return myPowerSupplyRatingWatts;
    }

    /**
     * @return the kind of power supply
     */
    public IpmPowerSupplyType getPowerSupplyType() {
        return myPowerSupplyType;
    }

    /**
     * @return when the capabilities were collected
     */
    public Calendar getTimeStamp() {
        return myTimeStamp == null ? null : (Calendar) myTimeStamp.clone();
    }

    /**
     * @return true when the management processor supports the ambient temperature
     */
    public boolean isAmbientTemperatureCelsiusSupported() {
        return mySupported.contains(Feature.AmbientTemperatureCelsius);
    }

    /**
     * @return true when the management processor supports the average processor utilization
     */
    public boolean isAverageCpuUtilizationSupported() {
        return mySupported.contains(Feature.AverageCpuUtilization);
    }

    /**
     * @return true when the management processor supports the maximum of the average processor utilization
     */
    public boolean isAverageCpuUtilizationMaxSupported() {
        return mySupported.contains(Feature.AverageCpuUtilizationMax);
    }

    /**
     * @return true when the management processor supports the average power
     */
    public boolean isAverageWattsSupported() {
        return mySupported.contains(Feature.AverageWatts);
    }

    /**
     * @return true when the management processor supports the utilization in the P0 power state
     */
    public boolean isP0PowerStateUtilizationSupported() {
        return mySupported.contains(Feature.P0PowerStateUtilization);
    }

    /**
     * @return true when the management processor supports the peak power
     */
    public boolean isPeakWattsSupported() {
        return mySupported.contains(Feature.PeakWatts);
    }

    /**
     * @return true when the management processor supports a power cap
     */
    public boolean isPowerCapSupported() {
        return mySupported.contains(Feature.PowerCap);
    }

    /**
     * @return true when the management processor supports power capping by electrical sensor
     */
    public boolean isPowerCapElectricalSensorSupported() {
        return mySupported.contains(Feature.PowerCapElectricalSensor);
    }

    /**
     * @return true when the management processor supports power capping by thermal sensor
     */
    public boolean isPowerCapThermalSensorSupported() {
        return mySupported.contains(Feature.PowerCapThermalSensor);
    }

    /**
     * @return true when the management processor supports power efficiency modes
     */
    public boolean isPowerEfficiencyModeSupported() {
        return mySupported.contains(Feature.PowerEfficiencyMode);
    }

    /**
     * @return true when the node's power is controlled by its enclosure
     */
    public boolean isPowerControlledByContainer() {
        return myPowerControlledByContainer;
    }
}

/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): a node's
 * processor utilization and power samples over a time range.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * Samples of processor utilization and power, oldest first; element i of each array belongs to
 * the same sample.
 */
public class IpmUtilizationTrace implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float[] myAverageCpuUtilization;
    private final long[] myAverageWatts;

    IpmUtilizationTrace(float[] averageCpuUtilization, long[] averageWatts) {
        myAverageCpuUtilization = averageCpuUtilization;
        myAverageWatts = averageWatts;
    }

    /**
     * @return the average processor utilization of each sample, in percent
     */
    public float[] getAverageCpuUtilization() {
        return myAverageCpuUtilization.clone();
    }

    /**
     * @return the average power of each sample, in watts
     */
    public long[] getAverageWatts() {
        return myAverageWatts.clone();
    }
}

/*
 * Pairs a CPU utilization array with a power array; both are stored and returned as given, with no
 * copying or length check.
 */
package com.hp.vse.datamgr.power;

public class VsIPMCalibrationData {
   
    private double[] myCpuData = null;

    private double[] myPowerData = null;

    public VsIPMCalibrationData(double[] cpuData, double[] powerData) {
        myCpuData = cpuData;
        myPowerData = powerData;
    }

    public double[] getCpuData() {
        return myCpuData;
    }

    public double[] getPowerData() {
        return myPowerData;
    }
}

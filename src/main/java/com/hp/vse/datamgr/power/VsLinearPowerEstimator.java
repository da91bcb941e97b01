package com.hp.vse.datamgr.power;

/**
 * Linear power estimator.
 */
public class VsLinearPowerEstimator implements VsPowerEstimator {

  private double myA;
  private double myB;

  /**
   * Constructor.
   * 
   * @param a coefficient of the linear function.
   * @param b constant to add to scale of the linear function.
   */
  protected VsLinearPowerEstimator(double a, double b) {
    myA = a;
    myB = b;
  }

  /**
   * Estimates power utilization value by the given CPU utilization value. CPU values above
   * VsPowerEstimator.CPU_MAX_UTIL are capped at that value.
   * 
   * @param cpuPercent is the cpu value in percents.
   * @return power in watts.
   */
  public double estimatePowerUtilization(double cpuPercent) {
    // Only the upper bound is enforced; inputs below CPU_MIN_UTIL are evaluated as given.
    if (cpuPercent > CPU_MAX_UTIL) {
      cpuPercent = CPU_MAX_UTIL;
    }

    // Example: with a 0.4 and b 160, 50% gives 180 W, and 150% is capped to give 200 W.
    double result = myA * cpuPercent + myB;

    return result;
  }

  /**
   * Calculates the minimal power value of the host by the CPU function.
   * 
   * @return the minimal power value in watts.
   */
  public double estimateMinPower() {
    double powerAtMinCpu = estimatePowerUtilization(CPU_MIN_UTIL);
    double powerAtMaxCpu = estimatePowerUtilization(CPU_MAX_UTIL);

    // Taking the smaller endpoint keeps this correct when a regression yields a negative slope.
    return Math.min(powerAtMinCpu, powerAtMaxCpu);
  }

  /**
   * Calculates the maximal power value of the host by the CPU function.
   * 
   * @return the maximal power value in watts.
   */
  public double estimateMaxPower() {
    double powerAtMinCpu = estimatePowerUtilization(CPU_MIN_UTIL);
    double powerAtMaxCpu = estimatePowerUtilization(CPU_MAX_UTIL);

    return Math.max(powerAtMinCpu, powerAtMaxCpu);
  }
}

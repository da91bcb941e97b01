package com.hp.vse.datamgr.power;

/**
 * Power estimator interface.
 */
public interface VsPowerEstimator {

  /**
   * CPU values are percentages from 0 to 100. The calibrator divides by CPU_MAX_UTIL, so changing
   * it rescales every formula coefficient.
   */
  public static final int CPU_MIN_UTIL = 0;
  public static final int CPU_MAX_UTIL = 100;

  /**
   * Estimates power utilization value by the given CPU utilization value. CPU values above
   * VsPowerEstimator.CPU_MAX_UTIL are capped at that value.
   * 
   * @param value the CPU utilization value in percents.
   * @return the power value in watts.
   */
  double estimatePowerUtilization(double value);

  /**
   * Calculates the minimal power value of the host by the CPU function.
   * 
   * @return the minimal power value in watts.
   */
  double estimateMinPower();

  /**
   * Calculates the maximal power value of the host by the CPU function.
   * 
   * @return the maximal power value in watts.
   */
  double estimateMaxPower();
}

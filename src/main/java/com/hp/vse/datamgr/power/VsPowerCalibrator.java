package com.hp.vse.datamgr.power;

import com.hp.vse.datamgr.power.model.VsAgentCalibrationResult;
import com.hp.vse.datamgr.power.model.VsCalibrationError;
import com.hp.vse.datamgr.power.model.VsLinearEstimationFormulaInfo;
import com.hp.vse.datamgr.power.model.VsLinearEstimationInterval;
import com.hp.vse.datamgr.power.model.VsMinMaxCalibrationResult;
import com.hp.vse.datamgr.power.model.VsPowerCalibrationMethod;
import com.hp.vse.datamgr.power.model.VsPowerEstimationFormulaInfo;
import com.hp.vse.exception.VsIpmCalibrationException;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

/**
 * Builds linear power formulas, either by a least-squares fit over CPU/power samples or from a
 * minimum and maximum wattage.
 */
public class VsPowerCalibrator {

  /**
   * Default ratio of the minimal power value to the maximal power value.
   */
  private static double DEFAULT_MIN_FACTOR = .80; // 80%

  /**
   * Default coverage of CPUutilization used for acceptance decision making during sample
   * calibration.
   */
  public static int MIN_CPU_UTIL_PERCENT_ACCEPT_COVERAGE = VsServerProperty_t.POWER_CALIBRATION_CPU_UTIL_PERCENT_ACCEPT_COVERAGE.getIntValue();

  private static double DIVIDER_THRESHOLD = 0.01;

  /**
   * B is the wattage at 0% CPU, and A spreads the range over 100%; for min 160 and max 200, A is
   * 0.4.
   */
  private static VsLinearEstimationFormulaInfo createLinearEstimationFormula(double minValue,
      double maxValue) {

    VsLinearEstimationFormulaInfo formula = new VsLinearEstimationFormulaInfo();
    formula.setCoefficientB(minValue);
    formula.setCoefficientA((maxValue - minValue) / VsPowerEstimator.CPU_MAX_UTIL);
    formula.setCalibrationMethod(VsPowerCalibrationMethod.MIN_MAX);

    return formula;
  }

  public static VsCalibrationError createLinearEstimationFormula(
      VsAgentCalibrationResult agentCalibrationResult, double[] xCpuPercentValues,
      double[] yPowerValues) {
    if (xCpuPercentValues.length != yPowerValues.length) {
      throw new IllegalArgumentException("Mismatching array sizes.");
    }

    // Set default calibration result error.
    VsCalibrationError calibrationError = VsCalibrationError.INTERNAL_ERROR;
    // The result is marked INTERNAL_ERROR first, so every return path leaves an explicit error
    // code on it.
    agentCalibrationResult.setCalibrationError(calibrationError);

    int numPoints = xCpuPercentValues.length;
    agentCalibrationResult.setNumSamples(numPoints);

    // Check if it makes sense to calibrate with that sample data size. (insufficient data problem)
    if (numPoints < VsServerProperty_t.POWER_CALIBRATION_MIN_POINTS.getIntValue()) {

      // Result: Insufficient data for calibration.
      calibrationError = VsCalibrationError.INSUFFICIENT_SAMPLE_HISTORY;
      agentCalibrationResult.setCalibrationError(calibrationError);
      return calibrationError;
    }

    // Check our sample coverage to see if it reports adequate coverage for calibration
    // request.
    int n = xCpuPercentValues.length;
    double[] x = xCpuPercentValues;
    double[] y = yPowerValues;
    double minCpuValue = VsPowerEstimator.CPU_MAX_UTIL;
    double maxCpuValue = VsPowerEstimator.CPU_MIN_UTIL;
    double a = 0, b = 0;
    double xx = 0, xy = 0, xs = 0, ys = 0, yy = 0;
    for (int i = 0; i < n; i++) {
      xx += x[i] * x[i];
      yy += y[i] * y[i];
      xy += x[i] * y[i];
      xs += x[i];
      ys += y[i];
      if (x[i] < minCpuValue) {
        minCpuValue = x[i];
      }
      if (x[i] > maxCpuValue) {
        maxCpuValue = x[i];
      }
    }

    // Coverage is the CPU spread in percentage points; samples from 15 to 75 give 60. With no
    // samples it stays 0 rather than the -100 the starting bounds would give.
    double sampleCoverage = 0;
    if (xCpuPercentValues.length > 0) {
      sampleCoverage = (maxCpuValue - minCpuValue);
    }

    // Set calibration sample coverage
    agentCalibrationResult.setSampleCoveragePercent((int) sampleCoverage);

    // Perform sample coverage acceptance
    if (sampleCoverage < MIN_CPU_UTIL_PERCENT_ACCEPT_COVERAGE) {

      // Result: Insufficient data for calibration.
      calibrationError = VsCalibrationError.INSUFFICIENT_SAMPLE_COVERAGE;
      agentCalibrationResult.setCalibrationError(calibrationError);
      return calibrationError;
    }

    // Compute regression here
    double xs2 = (xs * xs);
    // div equals n squared times the variance of x, and is 0 when all CPU values are equal. For x
    // 10, 20, 30: 3*1400 - 3600 = 600.
    double div = n * xx - xs2;
    if (div < DIVIDER_THRESHOLD) {
      // Result: Likely malformed/unreliable samples.
      calibrationError = VsCalibrationError.UNRELIABLE_SAMPLE_DATA;
      agentCalibrationResult.setCalibrationError(calibrationError);
      return calibrationError;
    }

    // Linear regression
    a = (n * xy - xs * ys) / div;
    b = (ys - a * xs) / n;

    // Create linear formula for the regression containing error bounds
    VsLinearEstimationFormulaInfo formula = new VsLinearEstimationFormulaInfo();
    formula.setCoefficientA(a);
    formula.setCoefficientB(b);

    double maxError_percent = 0;
    double averageError = 0;

    for (int i = 0; i < n; i++) {
      double estimatedValue = x[i] * a + b;
      double errorValue_watts = Math.abs(y[i] - estimatedValue); // absolute value of error
      double errorValue_percent = (errorValue_watts / y[i]) * 100.0;
      averageError = averageError + errorValue_percent;
      if (errorValue_percent > maxError_percent) {
        maxError_percent = errorValue_percent;
      }
    }
    averageError = averageError / n;
    formula.setAverageError(averageError);
    formula.setMaxError(maxError_percent);

    // Ok, we have our linear power estimation formula.
    calibrationError = VsCalibrationError.OK;
    // Only this path marks the result OK and attaches a formula.
    agentCalibrationResult.setPowerEstimationFormula(formula);
    agentCalibrationResult.setCalibrationError(calibrationError);

    // Set our calibration result data
    VsPowerEstimator estimator = createEstimator(formula);
    // Min and max are taken at 0% and 100% CPU and truncated to whole watts.
    agentCalibrationResult.setMinCalibrationWatts((int) estimator.estimateMinPower());
    agentCalibrationResult.setMaxCalibrationWatts((int) estimator.estimateMaxPower());

    return calibrationError;
  }

  public static VsCalibrationError doQuickCalibrate(String vmuuid,
      VsAgentCalibrationResult agentCalibrationResult, long currentWatts, long maxPowerCapability)
      throws VsIpmCalibrationException {

    // Rejects a non-positive maximum, or a current reading above it; neither yields a usable
    // formula.
    if ((maxPowerCapability <= 0) || (maxPowerCapability < currentWatts)) {
      throw new VsIpmCalibrationException(vmuuid, VsCalibrationError.AGENT_ERROR);
    }

    // Without a current reading, the minimum is assumed to be 80% of the maximum, e.g. 400 W for a
    // 500 W capability.
    if (currentWatts <= 0) {
      // use default low formula
      agentCalibrationResult.setPowerEstimationFormula(createLinearEstimationFormula(maxPowerCapability
          * DEFAULT_MIN_FACTOR, maxPowerCapability));

      agentCalibrationResult.setMinCalibrationWatts((int) (maxPowerCapability * DEFAULT_MIN_FACTOR));
    } else {
      // use the one given
      agentCalibrationResult.setPowerEstimationFormula(createLinearEstimationFormula(
          currentWatts, maxPowerCapability));

      agentCalibrationResult.setMinCalibrationWatts((int) currentWatts);
    }

    // Marks the result as not derived from samples; no error bounds or sample count are set on
    // this path.
    agentCalibrationResult.setSampleCalibration(false);

    // Set calibration information
    agentCalibrationResult.setMaxCalibrationWatts((int) maxPowerCapability);

    agentCalibrationResult.setCalibrationError(VsCalibrationError.OK);
    return VsCalibrationError.OK;
  }

  /**
   * Creates the linear estimation interval.
   * 
   * @param start interval start.
   * @param end interval end.
   * @param minWatt the minimal power value in watts for the given interval.
   * @param maxWatt the maximal power value in watts for the given interval.
   * @return the power estimation interval.
   */
  public static VsLinearEstimationInterval createLinearEstimationInterval(double start, double end,
      double minWatt, double maxWatt) {
    VsLinearEstimationInterval interval = new VsLinearEstimationInterval();
    interval.setRangeStart(start);
    interval.setRangeEnd(end);
    interval.setCoefficientB(minWatt);
    // Equal ends would divide by zero, so the interval is treated as flat. For 0 to 50% and 100 to
    // 150 W, A is 1.
    if (end != start) {
      interval.setCoefficientA((maxWatt - minWatt) / (end - start));
    } else {
      interval.setCoefficientA(0);
    }

    return interval;
  }

  /**
   * Creates the linear estimation calibration result.
   * 
   * @param min the minimal power value of the CPU function.
   * @param max the maximal power value of the CPU function.
   * @return the calibration result.
   */
  public static VsMinMaxCalibrationResult createLinearCalibration(double min, double max) {
    VsMinMaxCalibrationResult result = new VsMinMaxCalibrationResult();
    result.setPowerEstimationFormula(createLinearEstimationFormula(min, max));
    return result;
  }

  /**
   * Creates the linear calibration result. Minimum Watt will be max*DEFAULT_MIN_FACTOR
   * 
   * @param max the maximal power value of the CPU function.
   * @return the calibration result.
   */
  public static VsMinMaxCalibrationResult createLinearCalibration(double max) {
    return (createLinearCalibration(max * DEFAULT_MIN_FACTOR, max));
  }

  /**
   * Creates power estimator by power estimation formula
   * 
   * @param formula - the power estimation formula
   * @return the estimator, or null if the formula is null or not linear
   */
  protected static VsPowerEstimator createEstimator(VsPowerEstimationFormulaInfo formula) {
    if (formula == null) {
      return null;
    }
    VsPowerEstimator estimator = null;
    if (formula instanceof VsLinearEstimationFormulaInfo) {
      VsLinearEstimationFormulaInfo linearFormula = (VsLinearEstimationFormulaInfo) formula;
      estimator = new VsLinearPowerEstimator(linearFormula.getCoefficientA(),
          linearFormula.getCoefficientB());
    }
    return estimator;
  }

}

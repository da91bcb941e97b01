package com.hp.vse.exception;

import com.hp.vse.datamgr.power.model.VsCalibrationError;

/**
 * Thrown when a system cannot be calibrated through Insight Power Manager.
 */
public class VsIpmCalibrationException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 464527668822425459L;

    /**
     * The calibration error
     */
    private final VsCalibrationError myCalibrationError;

    /**
     * Constructor
     * 
     * @param hostname the system that cannot be calibrated
     * @param calibrationError why
     */
    public VsIpmCalibrationException(String hostname, VsCalibrationError calibrationError) {
        super("The system " + hostname + " cannot be calibrated: " + calibrationError);
        myCalibrationError = calibrationError;
    }

    /**
     * @return the calibration error
     */
    public VsCalibrationError getCalibrationError() {
        return myCalibrationError;
    }
}

package com.hp.vse.interpolation;

import java.util.Calendar;

/** Interface for class able to interpolate data missing from a data series */

public interface VsGenericInterpolator {
    /**
     * @param data the data to be interpolated
     * @param destSampleIntervalInSec the data sample interval at which interpolation should be performed
     * @return the interpolated samples
     */
    public VsUtilSample[] interpolateData(VsUtilSample[] data,
                                               int destSampleIntervalInSec);
    
    /**
     * In the implementation these are the GMT timestamps of the first and last output of the
     * latest interpolateData call.
     */
    public Calendar getMyFirstAvailableDate();
    
    public Calendar getMyLastAvailableDate();
    
}

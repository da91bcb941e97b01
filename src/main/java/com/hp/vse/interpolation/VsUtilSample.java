package com.hp.vse.interpolation;

import java.util.Arrays;

/** class for managing sample utilValues */
public class VsUtilSample {
    //custom sample object : contains the utilization and timestamp values
    private float[] utilValues;
    private long timeStamp;
    
    /**
     *empty constructor if utilValues are to be set afterwards
     */
    public VsUtilSample() {
        this.utilValues = new float[0];
        this.timeStamp = 0;
    }
    
    
    /**
     *constructor with 2 sample items
     * 
     * @param utilValues
     * @param time
     */
    public VsUtilSample(float[] utilValues, long time) {
        // Keeps the caller's array without copying, so both sides see later changes.
        this.utilValues = utilValues;
        this.timeStamp = time;
    }
    
    /** Copy Constructor */
    public VsUtilSample(VsUtilSample copy) {
        // Deep copy: the new sample owns its own values array.
        this.timeStamp = copy.timeStamp;
        this.utilValues = new float[copy.utilValues.length];
        System.arraycopy(copy.utilValues, 0, utilValues, 0, this.utilValues.length);

    }
    
    public VsUtilSample(int size, float value, long time) {
    	this.timeStamp = time;
        this.utilValues = new float[size];
        Arrays.fill(utilValues, value);
    }

    public VsUtilSample(int size, long time) {
        this.timeStamp = time;
        this.utilValues = new float[size];
    }
    
    /**
     * adds the values of the told VsUtilSample to the utilValues of this VsUtilSample
     * @param other
     */
    public void addValuesFrom(VsUtilSample other) {
        // Iterates over this sample's length. A shorter other throws
        // ArrayIndexOutOfBoundsException, and NaN values propagate into the sum.
        for (int i = 0; i < utilValues.length; i++) {
            utilValues[i] += other.utilValues[i]; 
        }
    }
    
    /**
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }
    
    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    
    /**
     * @return the utilValue
     */
    public float[] getUtilValues() {
        // Returns the internal array, not a copy.
        return utilValues;
    }
    
    /**
     * @param utilValue the utilValue to set
     */
    public void setUtilValues(float[] utilValue) {
        this.utilValues = utilValue;
    }
    
    public void divideValuesBy(float divisor) {
        for (int i = 0; i < utilValues.length; i++) {
            // A zero divisor gives Infinity or NaN under float rules and does not throw.
            utilValues[i] /= divisor;
        }        
    }


    public int size() {
        return utilValues.length;
    }
    
    
}

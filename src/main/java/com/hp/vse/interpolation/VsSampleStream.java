/*
 * Walks an array of time-stamped samples while keeping one sample read ahead in a small buffer, so
 * callers can check the gap between the last two timestamps read before taking the next sample.
 * The constructor takes the first sample and reads one more. Each call to next() removes the head
 * and reads another source sample, shifting the current interval into the previous one. The
 * interval tests compare these gaps with the target interval in seconds, and a gap of zero or less
 * counts as neither short nor long.
 */
package com.hp.vse.interpolation;

import java.util.LinkedList;

public class VsSampleStream {
    private static final int MAX_ACCEPTED_DRIFT = 2;

    private VsUtilSample[] mySourceData;
    private int mySourceIndex;
    private VsUtilSample myCurrentSample;
    private long myCurrentTimestamp;
    private long myPreviousTimestamp;
    private int myCurrentSampleInterval;
    private int myPreviousSampleInterval;
    private int myDestSampleInterval;
    private LinkedList<VsUtilSample> myBufferedSamples;
    
    public VsSampleStream(VsUtilSample[] sourceData, int destSampleInterval) {
        assert sourceData.length > 0;
        mySourceData = sourceData;
        // mySourceIndex starts at 0, so the first sample is taken here and the index is left
        // pointing at the second.
        myCurrentSample = mySourceData[mySourceIndex];
        mySourceIndex++;
        myCurrentTimestamp = myCurrentSample.getTimeStamp();
        myPreviousTimestamp = myCurrentTimestamp; 
        myDestSampleInterval = destSampleInterval;
        myBufferedSamples = new LinkedList<VsUtilSample>();
        myBufferedSamples.add(myCurrentSample);
        addNextSampleToBuffer();
    }
    
    public VsUtilSample next() {
        VsUtilSample result = null;
        if (!myBufferedSamples.isEmpty()) {
            result = myBufferedSamples.removeFirst();
            addNextSampleToBuffer();
        }
        return result;
    }

    /**
     * Reads the next source sample into the buffer and updates the interval tracking.
     */
    private void addNextSampleToBuffer() {
        if (mySourceIndex < mySourceData.length) {
            VsUtilSample sample = mySourceData[mySourceIndex];
            mySourceIndex++;
            myPreviousTimestamp = myCurrentTimestamp;
            myCurrentTimestamp = sample.getTimeStamp();
            // The previous interval stays 0 until a third sample is read, which keeps
            // isLongSampleInterval and isShortPreviousSampleInterval false at the start; e.g.
            // timestamps 0, 60, 300 give intervals 60 then 240.
            myPreviousSampleInterval = myCurrentSampleInterval;
            myCurrentSampleInterval = (int)(myCurrentTimestamp - myPreviousTimestamp);
            myBufferedSamples.add(sample);
        }
    }
    
    public boolean isTwoSamplesInBuffer() {
        return myBufferedSamples.size() >=2;
    }
    
    public boolean isBufferEmpty() {
        return myBufferedSamples.isEmpty();
    }
    
    public boolean isShortCurrentSampleInterval() {
        return myCurrentSampleInterval > 0 && myCurrentSampleInterval <= myDestSampleInterval;
    }
    
    public boolean isShortPreviousSampleInterval() {
        return myPreviousSampleInterval > 0 && myPreviousSampleInterval <= myDestSampleInterval;
    }
    
    /**
     * The current interval is more than twice the previous one and at least twice the target interval.
     */
    public boolean isLongSampleInterval() {
        return myPreviousSampleInterval > 0 
                && myCurrentSampleInterval > 2 * myPreviousSampleInterval
                && myCurrentSampleInterval >= 2 * myDestSampleInterval;
    }

    public int getMissingSampleCount() {
        // E.g. a 900-second gap at a 300-second target gives 899 / 300 = 2 missing samples;
        // subtracting 1 keeps an exact multiple from counting the slot of the sample that ends the
        // gap.
        return (myCurrentSampleInterval - 1) / myDestSampleInterval;
    }

    public long getPreviousTimestamp() {
        return myPreviousTimestamp;
    }
    
}

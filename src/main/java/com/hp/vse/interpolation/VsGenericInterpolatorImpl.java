package com.hp.vse.interpolation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This class contains code to intelligently interpolate the missing datapoints in a data feed 
 */

public class VsGenericInterpolatorImpl implements VsGenericInterpolator {
    
    /**
     * All calendars are GMT and are shared state across the helper calls of one interpolateData
     * run, so one instance must not interpolate concurrently.
     */
    private Calendar myFirstAvailableDate = null;
    private Calendar myLastAvailableDate = null;
    
    /**
     * myDate is the next target slot time, and myCurrentDate is the time of the sample being
     * processed.
     */
    private Calendar myDate = null;
    private Calendar myCurrentDate = null;
    
    /**
     * In averaging mode this holds the samples collected for the slot at myDate. In nearest mode
     * it holds only the last raw input.
     */
    private ArrayList<VsUtilSample>myIntermediateSamples;
    
    private int myDestSampleIntervalInMins = 0;
    private int myDestSampleInterval = 0;    
    
    
    
    /**
     * sourceData must not be empty, because VsSampleStream reads element 0 unconditionally. The
     * first sample is detected by myFirstAvailableDate being null.
     */
    public VsUtilSample[] interpolateData(VsUtilSample[] sourceData, int destSampleintervalInSec) {
        // reset the first available date
        myFirstAvailableDate = null;
        
        //store temporary samples in bucket
        myIntermediateSamples = new ArrayList<VsUtilSample>();
        
        //store created samples in this ArrayList of VsUtilSamples objects
        ArrayList<VsUtilSample> retSamples = new ArrayList<VsUtilSample>();
        myDestSampleInterval = destSampleintervalInSec;
        // Integer division: 90 s becomes 1 minute. Below 60 s this is 0, and the minute-modulo
        // alignment loops then throw ArithmeticException.
        myDestSampleIntervalInMins = myDestSampleInterval / 60;
        
        // Short intervals are averaged into target slots, long gaps are filled with NaN samples,
        // all other samples are mapped to the nearest target slot.
        
        VsSampleStream samples = new VsSampleStream(sourceData, destSampleintervalInSec);
        
        
        while (!samples.isBufferEmpty()) {
            if (samples.isShortCurrentSampleInterval()) {
                //case 1: the current sample interval is within the target interval
                retSamples.addAll(getAverage(samples.next(), myFirstAvailableDate == null));
            } else if (samples.isLongSampleInterval()) {
                // Captured before next(), because next() reads another sample and overwrites the
                // stream's timestamps and intervals.
                long previousTimestamp = samples.getPreviousTimestamp();
                int missingSampleCount = samples.getMissingSampleCount();
                // The head of the buffer is the sample before the gap and must be emitted before
                // the NaN fill. The sample after the gap is the one passed to addNaNSample.
                if (samples.isTwoSamplesInBuffer()) {
                    if (samples.isShortPreviousSampleInterval()) {
                        retSamples.addAll(getAverage(samples.next(), myFirstAvailableDate == null));
                    } else {
                        retSamples.addAll(getNearest(samples.next(), myFirstAvailableDate == null));
                    }
                }
                retSamples.addAll(addNaNSample(samples.next(), previousTimestamp, missingSampleCount));
            } else {
                retSamples.addAll(getNearest(samples.next(), myFirstAvailableDate == null));
            }
            
        }
        VsUtilSample[] retArray = retSamples.toArray(new VsUtilSample[0]);
        if (retArray.length == 0) {
            return retArray;
        }
        // Timestamps are in seconds, so they are multiplied by 1000 for Calendar milliseconds.
        // This replaces the helper-set dates with the actual output range.
        Calendar firstDate = getGMTCalendar();
        firstDate.setTimeInMillis(retArray[0].getTimeStamp() * 1000);
        myFirstAvailableDate = firstDate;
        Calendar endDate = getGMTCalendar();
        endDate.setTimeInMillis(retArray[retArray.length - 1].getTimeStamp() * 1000);
        myLastAvailableDate = endDate;
        return retArray;
    }


    /**
     * internal method to calculate the average sample values for the contents of the buffer and buffers the passed 
     * sample
     * 
     * @param input the input sample
     * @param firstTime whether this is the first sample processed
     * @return the calculated average samples (empty if the buffer is still to be filled up)
     */
    private List<VsUtilSample> getAverage(VsUtilSample input, boolean firstTime) {

        VsUtilSample retSample = null;
        List<VsUtilSample> samples = new ArrayList<VsUtilSample>();
        if (firstTime) {
            //initializing this classes Calendars
            myFirstAvailableDate = getGMTCalendar();
            myDate = getGMTCalendar();
            myCurrentDate = getGMTCalendar();
            myLastAvailableDate = getGMTCalendar();
            
            Calendar cal = getGMTCalendarFor(input.getTimeStamp());
            setToNearestSecond(myFirstAvailableDate, cal);
            setToNearestMinute(myDate, cal);
            setToNearestSecond(myLastAvailableDate, cal);
            // Align myDate to the next time to show
            while (myDate.get(Calendar.MINUTE) % myDestSampleIntervalInMins != 0) {
                myDate.add(Calendar.MINUTE, 1);
                myFirstAvailableDate.add(Calendar.MINUTE, 1);
                myLastAvailableDate.add(Calendar.MINUTE, 1);
            }
            setToNearestSecond(myCurrentDate, cal);
            myIntermediateSamples.add(new VsUtilSample(input));
        }else {
            Calendar cal = getGMTCalendarFor(input.getTimeStamp());
            myCurrentDate.clear();
            setToNearestSecond(myCurrentDate, cal);
            // Strictly after, so a sample exactly on the slot time still counts toward that slot's
            // average.
            if (myCurrentDate.after(myDate)) {
                // The current sample passed the target time: emit the average of the buffered samples
                retSample = averageUtilizationBag();                            
                // One slot is emitted per call and myDate advances by exactly one interval. The
                // crossing sample starts the next bag.
                samples.add(retSample);
                myLastAvailableDate = (Calendar)myDate.clone();
                myDate.add(Calendar.MINUTE, myDestSampleIntervalInMins);
                myIntermediateSamples.clear();
                myIntermediateSamples.add(input);
            } else {
                myIntermediateSamples.add(input);
            }
        }
        return samples;
    }



    /**
     * @return the average of the buffered samples, stamped with the current target time
     */
    private VsUtilSample averageUtilizationBag() {
        // The bag is never empty here, because every clear is followed by an add. Every bagged
        // sample needs at least this many values.
        int sampleLength = myIntermediateSamples.get(0).size();
        long utis = myDate.getTimeInMillis() / 1000 - myDate.get(Calendar.SECOND);
        VsUtilSample retSample = new VsUtilSample(sampleLength, utis);
        for (VsUtilSample sample : myIntermediateSamples) {
            retSample.addValuesFrom(sample);
        }
        // Any NaN in the bag, including gap fill samples, makes that slot's average NaN.
        retSample.divideValuesBy(myIntermediateSamples.size());
        return retSample;
    }


    /**
     * this internal method will search from the values from the buffer which of them is most suitable for the passed sample and return a 
     * VsUtilSample containing the resulting sample
     * sample orientation depends on the "output sampling interval": e.g. for a 5 min interval e.g. starting from 00:01 -> 00:00, 00:05, ...
     * 
     * @param input the input sample
     * @param firstTime whether this is the first sample processed
     * @return the calculated nearest values as a VsUtilSample in a list 
     */
    private List<VsUtilSample> getNearest(VsUtilSample input, boolean firstTime) {
        List<VsUtilSample> retSamples = new ArrayList<VsUtilSample>();
        if (firstTime) {
            myFirstAvailableDate = getGMTCalendar();
            myDate = getGMTCalendar();
            myCurrentDate = getGMTCalendar();
            myLastAvailableDate = getGMTCalendar();
            
            Calendar cal = getGMTCalendarFor(input.getTimeStamp());
            setToNearestMinute(myDate, cal);
            setToNearestSecond(myCurrentDate, cal);

            //minutes past the last target interval boundary
            int minAfterTargetIntervalBased = myDate.get(Calendar.MINUTE) % myDestSampleIntervalInMins;
            if (minAfterTargetIntervalBased != 0) {
                int secondsAfterIntervalBoundary = minAfterTargetIntervalBased * 60 + cal.get(Calendar.SECOND);
                //if above the rounding direction changes up
                boolean shiftForward = secondsAfterIntervalBoundary > myDestSampleInterval / 2;
                int shift = shiftForward ? 1 : -1;
                //shifting the datapoints to the nearest interval boundary
                while (myDate.get(Calendar.MINUTE) % myDestSampleIntervalInMins != 0) {
                    myDate.add(Calendar.MINUTE, shift);
                    myFirstAvailableDate.add(Calendar.MINUTE, shift);
                    myLastAvailableDate.add(Calendar.MINUTE, shift);
                }
            } else {
                setToNearestMinute(myFirstAvailableDate, cal);
                setToNearestMinute(myLastAvailableDate, cal);
            }
            
            // The output shares the input's values array rather than copying it.
            VsUtilSample retSample = new VsUtilSample(input.getUtilValues(), myDate.getTimeInMillis() / 1000);
            retSamples.add(retSample);
            myDate.add(Calendar.MINUTE, myDestSampleIntervalInMins);
            // The bag holds the output sample, so the next comparison uses the slot time as the
            // previous timestamp.
            myIntermediateSamples.add(retSample);
        } else {
            Calendar cal = getGMTCalendarFor(input.getTimeStamp());
            setToNearestSecond(myCurrentDate, cal);
            VsUtilSample previousUtil = myIntermediateSamples.get(myIntermediateSamples.size() - 1);

            // Emits every slot up to and including the current sample's time. There are no
            // iterations when the sample falls before the next slot.
            while (!myDate.after(myCurrentDate)) {
                myLastAvailableDate = (Calendar) myDate.clone();
                long capadTimeStamp = myDate.getTimeInMillis() / 1000;
                long currentTimeStamp = myCurrentDate.getTimeInMillis() / 1000;
                long previousTimestamp = previousUtil.getTimeStamp();
                float[] utilValuesUsed;
                // Ties go to the later sample. For slot 10:10 with samples at 10:07 and 10:13, 3
                // min equals 3 min, so the 10:13 values are used.
                if (capadTimeStamp - previousTimestamp < currentTimeStamp - capadTimeStamp) {
                    utilValuesUsed = previousUtil.getUtilValues();
                } else {
                    utilValuesUsed = input.getUtilValues();
                }
                retSamples.add(new VsUtilSample(utilValuesUsed, myDate.getTimeInMillis() / 1000));
                myDate.add(Calendar.MINUTE, myDestSampleIntervalInMins);
            }

            myIntermediateSamples.clear();
            myIntermediateSamples.add(input);
        }
        return retSamples;
    }

    /**
     * internal method to fill a gap with NaN samples before averaging the given sample
     * @param utilSample the sample following the gap
     * @param oldTimestamp the timestamp before the gap
     * @param nanCount the number of NaN samples to insert
     * @return the updated dataset as an arraylist
     */
    private List<VsUtilSample> addNaNSample(VsUtilSample utilSample, long oldTimestamp, int nanCount) {
        long nanTimestamp = oldTimestamp;
        ArrayList<VsUtilSample> returnSamples = new ArrayList<VsUtilSample>();

        // Example: old time 10:00 with 300 s slots and nanCount 2 gives NaN samples at 10:05 and
        // 10:10, followed by the real sample.
        while (nanCount > 0) {
            nanTimestamp += myDestSampleInterval;
            VsUtilSample nanSample = new VsUtilSample(utilSample.size(), Float.NaN, nanTimestamp);
            // firstTime is false because a gap needs a positive previous interval, so at least one
            // sample has already initialized the calendars.
            returnSamples.addAll(getAverage(nanSample, false));
            nanCount--;
        }
        returnSamples.addAll(getAverage(utilSample, false));
        return returnSamples;
    }

    /**
     * Copies fields down to the second. The milliseconds of dest are left unchanged.
     */
    private void setToNearestSecond(Calendar dest, Calendar src) {
        setToNearestMinute(dest, src);
        dest.set(Calendar.SECOND, src.get(Calendar.SECOND));
    }
    
    /**
     * The seconds of dest are left unchanged.
     */
    private void setToNearestMinute(Calendar dest, Calendar src) {
        dest.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH),
                 src.get(Calendar.DAY_OF_MONTH), src.get(Calendar.HOUR_OF_DAY),
                 src.get(Calendar.MINUTE));
    }

    private Calendar getGMTCalendar() {
        Calendar result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        result.clear();
        return result;
    }

    private Calendar getGMTCalendarFor(long utis) {
        Calendar cal = getGMTCalendar();
        // The cleared calendar is the Unix epoch, so this converts Unix seconds. The int cast
        // wraps values above 2147483647.
        cal.add(Calendar.SECOND, (int)utis);
        return cal;
    }

    /**
     * @return the myFirstAvailableDate
     */
    public Calendar getMyFirstAvailableDate() {
        return myFirstAvailableDate;
    }

    /**
     * @return the myLastAvailableDate
     */
    public Calendar getMyLastAvailableDate() {
        return myLastAvailableDate;
    }
}

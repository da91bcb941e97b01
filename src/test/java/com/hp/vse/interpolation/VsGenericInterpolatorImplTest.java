package com.hp.vse.interpolation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Gap filling of utilization samples: samples at any rate are put on the
 * slots of a target interval, and gaps become NaN slots.
 */
public class VsGenericInterpolatorImplTest {

    /** A whole hour (GMT), in seconds */
    private static final long HOUR = 1700000000L - 1700000000L % 3600;

    private static final long MIN = 60;

    /**
     * HOUR is 1699999200: 1700000000 less its remainder of 800 modulo 3600, so minute offsets
     * start on a slot boundary.
     */
    @Test
    public void minuteSamplesAveragedIntoSlotsAndGapFilledWithNaN() {
        // CPU = minute number, memory 50, at 1-minute samples 22:01..22:06;
        // nothing until 22:31, then CPU 5, memory 70 up to 22:44
        VsUtilSample[] in = new VsUtilSample[20];
        int n = 0;
        for (int m = 1; m <= 6; m++) {
            in[n++] = new VsUtilSample(new float[] { m, 50 }, HOUR + m * MIN);
        }
        for (int m = 31; m <= 44; m++) {
            in[n++] = new VsUtilSample(new float[] { 5, 70 }, HOUR + m * MIN);
        }
        VsGenericInterpolator interpolator = new VsGenericInterpolatorImpl();
        // Slots are 300 s wide, each stamped with its end time and covering samples after the
        // previous slot up to it.
        VsUtilSample[] out = interpolator.interpolateData(in, 300);

        // slots 22:05 .. 22:40: each the average of the samples up to its time
        assertEquals(8, out.length);
        // That gives eight slots, 22:05 to 22:40; there is no 22:45 slot since the last sample is
        // 22:44.
        for (int i = 0; i < out.length; i++) {
            assertEquals(HOUR + (i + 1) * 5 * MIN, out[i].getTimeStamp());
        }
        assertEquals(3f, out[0].getUtilValues()[0], 0.001f); // (1+2+3+4+5)/5
        assertEquals(50f, out[0].getUtilValues()[1], 0.001f);
        // Only the 22:06 sample falls after 22:05 and up to 22:10.
        assertEquals(6f, out[1].getUtilValues()[0], 0.001f);
        for (int i = 2; i <= 5; i++) {
            assertTrue("22:" + (i + 1) * 5 + " has no data", Float.isNaN(out[i].getUtilValues()[0]));
        }
        // the slot that ends the gap holds only real samples
        assertEquals(5f, out[6].getUtilValues()[0], 0.001f);
        // Slot 22:40 covers 22:36 to 22:40, all with memory 70.
        assertEquals(70f, out[7].getUtilValues()[1], 0.001f);
        // Sample times are in seconds and these dates in milliseconds, hence the factor 1000.
        assertEquals((HOUR + 5 * MIN) * 1000, interpolator.getMyFirstAvailableDate().getTimeInMillis());
        assertEquals((HOUR + 40 * MIN) * 1000, interpolator.getMyLastAvailableDate().getTimeInMillis());
    }

    @Test
    public void sparseSamplesTakeTheNearestValueAndLongGapsBecomeNaN() {
        // every 10 minutes from 22:01; a one-hour gap after 22:21
        long[] minutes = { 1, 11, 21, 81, 91 };
        VsUtilSample[] in = new VsUtilSample[minutes.length];
        for (int i = 0; i < minutes.length; i++) {
            in[i] = new VsUtilSample(new float[] { i + 1 }, HOUR + minutes[i] * MIN);
        }
        // With ten-minute samples, each slot takes the nearest sample instead of an average.
        VsUtilSample[] out = new VsGenericInterpolatorImpl().interpolateData(in, 300);

        // 22:01 rounds down to the 22:00 slot, then every slot takes the
        // nearer sample: 22:05 <- 22:01, 22:10 <- 22:11, ..., 22:25 <- 22:21
        float[] expected = { 1, 1, 2, 2, 3, 3 };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(HOUR + i * 5 * MIN, out[i].getTimeStamp());
            assertEquals("slot " + i, expected[i], out[i].getUtilValues()[0], 0.001f);
        }
        // 22:30 .. 23:20 have no data; the sample of 23:21 fills 23:25
        int first = expected.length;
        int gap = 0;
        while (Float.isNaN(out[first + gap].getUtilValues()[0])) {
            gap++;
        }
        // 22:30 to 23:20 in 5-minute steps is 11 slots.
        assertEquals(11, gap);
        // This is index 17 (6 + 11), stamped 23:25, 85 minutes after HOUR.
        assertEquals(HOUR + 85 * MIN, out[first + gap].getTimeStamp());
        assertEquals(4f, out[first + gap].getUtilValues()[0], 0.001f);
    }
}

/*
 * Keeps running timing figures for one named task: how many runs were recorded, their mean, and
 * the longest and shortest. Every update and every numeric read locks the instance, so each read
 * and update happens on its own, one at a time.
 */
package com.hp.vse.datamgr.threads;

public class VsRunnableStats {

    private String name;
    private long count;
    private double average;
    private long max;
    private long min;

    public VsRunnableStats(String name) {
        this.name = name;
        count = 0;
        average = 0;
        max = 0;
        // Starting at Long.MAX_VALUE lets the first recorded time always become the minimum;
        // getMin reports -1 until a time is added.
        min = Long.MAX_VALUE;
    }

    public String getName() {
        return name;
    }

    public synchronized long getCount() {
        return count;
    }

    public synchronized double getAverage() {
        return average;
    }

    public synchronized long getMax() {
        return max;
    }

    public synchronized long getMin() {
        return ((min == Long.MAX_VALUE) ? -1L : min);
    }

    public synchronized void addTime(long start, long end) {
        long time = end - start;
        if (time > max){
            max = time;
        }
        if (time < min){
            min = time;
        }
        // Running mean, updated before count grows: mean 10 over 2 runs plus a time of 16 gives 10
        // + 6/3 = 12.
        average = average + ((time - average) / (count + 1));
        count++;
    }
}

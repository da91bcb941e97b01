/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): one performance sample of a
 * host or guest.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One performance sample (or the average of the samples of one interval).
 */
public class PerfData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Calendar myTimestamp;
    private final double myCpuUserPercent;
    private final double myCpuSystemPercent;
    private final int myCpuMHz;
    private final int myNumberOfCpus;
    private final long myConfiguredMemoryKB;
    private final long myUsedMemoryKB;
    private final double myNetIOKBytes;
    private final double myDiskIOKBytes;

    PerfData(Calendar timestamp, double cpuUserPercent, double cpuSystemPercent, int cpuMHz,
        int numberOfCpus, long configuredMemoryKB, long usedMemoryKB, double netIOKBytes,
        double diskIOKBytes) {
        myTimestamp = timestamp;
        myCpuUserPercent = cpuUserPercent;
        myCpuSystemPercent = cpuSystemPercent;
        myCpuMHz = cpuMHz;
        myNumberOfCpus = numberOfCpus;
        myConfiguredMemoryKB = configuredMemoryKB;
        myUsedMemoryKB = usedMemoryKB;
        myNetIOKBytes = netIOKBytes;
        myDiskIOKBytes = diskIOKBytes;
    }

    /**
     * @return when the sample was taken (the start of the interval for averages)
     */
    public Calendar getTimestamp() {
        return (Calendar) myTimestamp.clone();
    }

    /**
     * @return the processor time spent in user mode, in percent
     */
    public double getCpuUserPercent() {
        return myCpuUserPercent;
    }

    /**
     * @return the processor time spent in system mode, in percent
     */
    public double getCpuSystemPercent() {
        return myCpuSystemPercent;
    }

    /**
     * @return the processor speed in MHz
     */
    public int getCpuMHz() {
        return myCpuMHz;
    }

    /**
     * @return the number of processors (virtual processors for a guest)
     */
    public int getNumberOfCpus() {
        return myNumberOfCpus;
    }

    /**
     * @return the configured memory in kilobytes
     */
    public long getConfiguredMemoryKB() {
        return myConfiguredMemoryKB;
    }

    /**
     * @return the memory in use in kilobytes
     */
    public long getUsedMemoryKB() {
        return myUsedMemoryKB;
    }

    /**
     * @return the network traffic (read and written) in kilobytes per second
     */
    public double getNetIOKBytes() {
        return myNetIOKBytes;
    }

    /**
     * @return the disk traffic (read and written) in kilobytes per second
     */
    public double getDiskIOKBytes() {
        return myDiskIOKBytes;
    }
}

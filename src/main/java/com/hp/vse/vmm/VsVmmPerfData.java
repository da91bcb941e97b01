package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.PerfData;

import java.util.Calendar;

/**
 * One performance sample of a VM host or guest, as read from Integrity VM Manager, in the units
 * the utilization collector works with.
 */
public class VsVmmPerfData {

    private static final double KB_PER_GB = 1024.0 * 1024.0;

    private final Calendar myTimestamp;
    private final double myCpuUserPercent;
    private final double myCpuSystemPercent;
    private final int myCpuSpeedMHz;
    private final long myNumberOfCpus;
    private final long myConfiguredMemKb;
    private final long myMemUsedKb;
    private final double myNetIOKbytes;
    private final double myDiskIOKbytes;

    /**
     * Constructor
     * 
     * @param data the sample as VM Manager gives it
     */
    public VsVmmPerfData(PerfData data) {
        myTimestamp = data.getTimestamp();
        myCpuUserPercent = data.getCpuUserPercent();
        myCpuSystemPercent = data.getCpuSystemPercent();
        myCpuSpeedMHz = data.getCpuMHz();
        myNumberOfCpus = data.getNumberOfCpus();
        myConfiguredMemKb = data.getConfiguredMemoryKB();
        myMemUsedKb = data.getUsedMemoryKB();
        myNetIOKbytes = data.getNetIOKBytes();
        myDiskIOKbytes = data.getDiskIOKBytes();
    }

    /**
     * @return when the sample was taken
     */
    public Calendar getTimestamp() {
        return (Calendar) myTimestamp.clone();
    }

    /**
     * @return the processor time spent in user mode, in percent
     */
    public double getCpuUser_percent() {
        return myCpuUserPercent;
    }

    /**
     * @return the processor time spent in system mode, in percent
     */
    public double getCpuSystem_percent() {
        return myCpuSystemPercent;
    }

    /**
     * @return the processor speed in MHz
     */
    public int getCpuSpeed_MHz() {
        return myCpuSpeedMHz;
    }

    /**
     * @return the number of processors (virtual processors for a guest)
     */
    public long getNumberOfCpus() {
        return myNumberOfCpus;
    }

    /**
     * @return the configured memory in kilobytes
     */
    public long getConfiguredMem_kb() {
        return myConfiguredMemKb;
    }

    /**
     * @return the configured memory in gigabytes
     */
    public double getConfiguredMem_gb() {
        return myConfiguredMemKb / KB_PER_GB;
    }

    /**
     * @return the memory in use in gigabytes
     */
    public double getMemUsed_gb() {
        return myMemUsedKb / KB_PER_GB;
    }

    /**
     * @return the network traffic, read and written, in kilobytes per second
     */
    public double getNetIO_kbytes() {
        return myNetIOKbytes;
    }

    /**
     * @return the disk traffic, read and written, in kilobytes per second
     */
    public double getDiskIO_kbytes() {
        return myDiskIOKbytes;
    }
}

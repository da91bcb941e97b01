package com.hp.vse.datamgr.wbem;

import com.hp.mof.vpar.HPUX_VParMonitor;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;

/**
 * Tells which vPar interface version is present.
 * 
 * Test for 'MajorVersion' < 2 to see if bound processors are supported
 * by the HPUX_VParLocalPartition instance
 * 
 */
public class VsVParVersion implements HPUX_VParMonitor
{
    /**
     * Returned by majorVersion and minorVersion when the key is missing.
     */
    public static final int UNKNOWN_NUMBER = -1;

    private VsWbemResult monitor;

    public VsVParVersion(VsWbemResult monitor)
    {
        this.monitor = monitor;
    }

    /**
     * While not all significant semantics of version numbers are
     * captured - a missing key returns as UNKNOWN_NUMBER (-1)
     * 
     * @return the major version number.
     */
    public int majorVersion()
    {
        return monitor.getInt("MajorVersion",
                UNKNOWN_NUMBER);
    }

    /**
     * While not all significant semantics of version numbers are
     * captured - a missing key returns as UNKNOWN_NUMBER (-1)
     * 
     * @return the minor version number.
     */
    public int minorVersion() { return monitor.getInt("MinorVersion",
            UNKNOWN_NUMBER); }

    /**
     * The BoundProcessors array should only be read if
     * this property returns true.
     * 
     * @return if the bound processors are supported.
     */
    public boolean supportsBoundProcessors()
    {
        // Any major version below 2 counts as support, including UNKNOWN_NUMBER when MajorVersion
        // is missing. For example, 1 and -1 give true, while 2 gives false.
        return majorVersion() < 2;
    }
}

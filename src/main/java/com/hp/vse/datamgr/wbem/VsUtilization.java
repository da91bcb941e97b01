/*
 * Wraps one WBEM utilization result and exposes the CPU clock speed and the snapshot width as
 * longs, plus a raw dump. A null result is refused at construction. Each getter reads one long
 * property and returns INVALID_LONG (-1) when it is absent or not of the expected type.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.utilization.HP_Utilization;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

/**
 * This class contains any Utilization data the we collect via WBEM
 * 
 */
public class VsUtilization
    implements HP_Utilization
{
    // The Log object.
    private static final VsLog LOG = VsLog.getInstance(VsUtilization.class);

    /**
     * Returned in place of a value that could not be read, so callers compare against these
     * constants rather than catching exceptions.
     */
    public static final int INVALID_INT = -1;
    public static final long INVALID_LONG = -1;

    /**
     * Assigned once in the constructor and never null after it; every getter reads from it.
     */
    private final VsWbemResult myWbemData;

    public VsUtilization(VsWbemResult result)
        throws VsObjectCreationException
    {
        LOG.enter();
        if (null == result) {
            throw new VsObjectCreationException();
        }
        myWbemData = result;
        LOG.exit();
    }

    public long getCPUClockSpeed()
    {
        try {
            return myWbemData
                    .getLong("CPUClockSpeed");
        } catch (VsPropertyNotFoundException ex) {
            // A missing property and a mistyped one both give -1, so a caller cannot tell which
            // failure occurred.
            return INVALID_LONG;
        } catch (VsInvalidPropertyTypeException ex) {
            return INVALID_LONG;
        }
    }

    public long getSnapshotWidth()
    {
        try {
            return myWbemData
                    .getLong("SnapshotWidth");
        } catch (VsPropertyNotFoundException ex) {
            return INVALID_LONG;
        } catch (VsInvalidPropertyTypeException ex) {
            return INVALID_LONG;
        }
    }


    public String dump()
    {
        return myWbemData.dump();
    }

}

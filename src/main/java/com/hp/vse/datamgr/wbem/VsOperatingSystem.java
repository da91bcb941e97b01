/*
 * Wraps one WBEM operating-system result and exposes its local clock time and last boot time as
 * Date values, plus a raw dump. The constructor refuses a null result and logs the exception on
 * exit before throwing it. Each date getter reads one date-time property and returns null when
 * that property is missing or of the wrong type.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.os.CIM_OperatingSystem;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

import java.util.Date;

/**
 * This class contains any OperatingSystem Data that we collect via WBEM
 *  
 */
public class VsOperatingSystem
    implements CIM_OperatingSystem
{
    // The Log object.
    private static final VsLog LOG = VsLog.getInstance(VsOperatingSystem.class);

    /**
     * Assigned once in the constructor and never null after it; both date getters and dump read
     * from it.
     */
    private final VsWbemResult myWbemData;

    public VsOperatingSystem(VsWbemResult result)
        throws VsObjectCreationException
    {
        LOG.enter();
        if (null == result) {
            VsObjectCreationException e = new VsObjectCreationException();
            LOG.exit(e);
            throw e;
        }
        myWbemData = result;
        LOG.exit();
    }

    public Date getLocalTime()
    {
        try {
            return myWbemData
                    .getDateTime("LocalDateTime");
        } catch (VsPropertyNotFoundException ex) {
            // null is the shared "unknown" value for both getters, for a missing and a mistyped
            // property alike, so callers must check for null before using the Date.
            return null; // NULL == Unknown.
        } catch (VsInvalidPropertyTypeException ex) {
            return null;
        }
    }

    public Date getLastBootTime()
    {
        try {
            return myWbemData
                    .getDateTime("LastBootUpTime");
        } catch (VsPropertyNotFoundException ex) {
            return null;
        } catch (VsInvalidPropertyTypeException ex) {
            return null;
        }
    }

    public String dump()
    {
        return myWbemData.dump();
    }
}

/*
 * Wraps one WBEM computer-system result and exposes its model string plus a text dump of the raw
 * data. The constructor refuses a null result, so the getters use the stored result without a null
 * check. getModel prefers the Model property, falls back to the first OtherIdentifyingInfo entry,
 * and turns a missing or mistyped property into an empty string.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.os.CIM_ComputerSystem;
import com.hp.mof.os.Win32_ComputerSystem;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

/**
 * This class contains any ComputerSystem Data that we collect via WBEM
 * 
 */
public class VsComputerSystem
    implements CIM_ComputerSystem, Win32_ComputerSystem
{
    // The Log object.
    private static final VsLog LOG = VsLog.getInstance(VsComputerSystem.class);

    /**
     * Assigned once in the constructor and never null after it; dump and getModel both read from
     * it.
     */
    private final VsWbemResult myWbemData;

    public VsComputerSystem(VsWbemResult result)
        throws VsObjectCreationException
    {
        LOG.enter();
        if (null == result) {
            throw new VsObjectCreationException();
        }
        myWbemData = result;
        LOG.exit();
    }

    public String getModel()
    {

        try {
            if (myWbemData.containsProperty("Model")) {
                String result = myWbemData
                        .getString("Model");
                return result;
            } else {
                // The source is picked by containsProperty checks: Model when present, else
                // element 0 of OtherIdentifyingInfo, else an empty string.
                if (myWbemData.containsProperty("OtherIdentifyingInfo")) {
                    // Fall back to the first identifying info entry
                    String[] result = myWbemData.getStringArray("OtherIdentifyingInfo");
                    return result[0];
                }
                else {
                    // No model data to return
                    return "";
                }
            }

        } catch (VsPropertyNotFoundException ex) {
            // Lookup and type errors from either read give the same empty string as having no
            // data, so callers cannot tell these cases apart.
            return "";
        } catch (VsInvalidPropertyTypeException ex) {
            return "";
        }
    }

    public String dump()
    {
        return myWbemData.dump();
    }
}

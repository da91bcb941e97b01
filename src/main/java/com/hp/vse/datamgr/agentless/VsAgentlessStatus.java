package com.hp.vse.datamgr.agentless;

import java.util.Collections;
import java.util.HashMap;

/**
 * Describes the status code values, text, and descriptions used by the VSE
 * Agentless (only) Metric Reader.
 * <p>
 * The agentless (only) status code values have a range of values used internally 
 * and an actual range whose values are persisted as part of the sample.
 * <table>
 * <tr>
 * <td> Internal StatusCode range of values</td><td> {@link VsAgentlessStatus#HT_PATCH_WARNING} to {@link #STALE_DATA}</td>
 * </tr>
 * <tr>
 * <td> Actual StatusCode range of values</td><td> {@link #VALID_SAMPLE} to {@link #INVALID_DATA}</td>
 * </tr>
 * </table>
 *
 */
public final class VsAgentlessStatus {

    /** 
     * Warnings: WMI's CounterTypeValueTimer has not been patched so it reports 
     * different values on XP (only). 
     */    
    public static final short HT_PATCH_WARNING = -3;

    /**
     * Minimum value for the internal StatusCode range of values.
     */
    public static final short  MIN_STATUS_VALUE = HT_PATCH_WARNING;
    
    /** 
     * Warnings: Indicates number of CTR_WRAP occured during the sample period.
     */    
    public static final short CTR_WRAP_WARNING = -2;
    
    /** 
     * Warnings: Indicates number of times WBEM query failed (SP configuration issue) 
     */    
    public static final short WBEM_QUERY_WARNING = -1;

    /**
     * These values are persisted as the 2-byte status field of each sample, so existing codes must
     * keep their numbers. VALID_SAMPLE is the boundary between warnings and the rest.
     */
    public static final short VALID_SAMPLE    = 0;
    /**
     * VsAgentlessSample treats 1 as neither a warning nor an error.
     */
    public static final short INITIAL_SNAPSHOT= 1;
    public static final short INTERNAL_ERROR  = 2;
    public static final short UNSUPPORTED_HOST  = 3;
    public static final short INVALID_HOSTNAME  = 4;
    public static final short CONNECTION_FAILED = 5;
    public static final short CONNECTION_DENIED = 6;
    public static final short NO_CREDENTIALS    = 7;
    public static final short WBEM_CONNECT_FAILED = 8;
    public static final short WBEM_QUERY_FAILED = 9;
    public static final short INVALID_DATA      = 10;

	/**
	 * STALE_DATA lies above this maximum, so isValidStatus rejects it even though both message
	 * tables list it.
	 */
	public static final short MAX_STATUS_VALUE = INVALID_DATA;
    
    /** 
     * Marks samples that carry stale data; such samples should have a
     * cursory status only and an invalid sample status.
     */
    public static final short STALE_DATA = 11;

    protected static final String DEFAULT_DESCR_MSG = "An unknown/invalid status code was returned.  (default)";
    
    /**
     * Keys are autoboxed Short values, so lookups must pass a short; an Integer key would never
     * match.
     */
    private static final HashMap<Short,String> DESCR_MSG_KEYS = new HashMap<Short,String>();
    static {
        
        //  Warnings as informational messages (typically transient or initial)
        DESCR_MSG_KEYS.put(HT_PATCH_WARNING,"STATUS_DESCR_WMIPATCH_DATA");
        DESCR_MSG_KEYS.put(CTR_WRAP_WARNING,"STATUS_DESCR_CTR_WRAP_WARNING");
        DESCR_MSG_KEYS.put(WBEM_QUERY_WARNING, "STATUS_DESCR_WBEM_QUERY_WARNING");
        
        DESCR_MSG_KEYS.put(VALID_SAMPLE, "STATUS_DESCR_VALID_SAMPLE");
        DESCR_MSG_KEYS.put(INITIAL_SNAPSHOT, "STATUS_DESCR_INITIAL_SNAPSHOT");
        DESCR_MSG_KEYS.put(INTERNAL_ERROR, "STATUS_DESCR_INTERNAL_ERROR");
        DESCR_MSG_KEYS.put(UNSUPPORTED_HOST, "STATUS_DESCR_UNSUPPORTED_HOST");
        DESCR_MSG_KEYS.put(INVALID_HOSTNAME, "STATUS_DESCR_INVALID_HOSTNAME");
        DESCR_MSG_KEYS.put(CONNECTION_FAILED, "STATUS_DESCR_CONNECTION_FAILED");
        DESCR_MSG_KEYS.put(CONNECTION_DENIED, "STATUS_DESCR_CONNECTION_DENIED");
        DESCR_MSG_KEYS.put(NO_CREDENTIALS, "STATUS_DESCR_NO_CREDENTIALS");
        DESCR_MSG_KEYS.put(WBEM_CONNECT_FAILED, "STATUS_DESCR_WBEM_FAILED");
        DESCR_MSG_KEYS.put(WBEM_QUERY_FAILED, "STATUS_DESCR_WBEM_ERROR");
        DESCR_MSG_KEYS.put(INVALID_DATA, "STATUS_DESCR_INVALID_DATA");
        DESCR_MSG_KEYS.put(STALE_DATA, "STATUS_DESCR_STALE_DATA");
    }
    
    protected static final String DEFAULT_RECOV_MSG = "Report this error to HP technical support.  (default)";
    private static final HashMap<Short,String> RECOV_MSG_KEYS = new HashMap<Short,String>();
    static {
        RECOV_MSG_KEYS.put(HT_PATCH_WARNING,"STATUS_RECOV_WMIPATCH_DATA");
        RECOV_MSG_KEYS.put(CTR_WRAP_WARNING,"STATUS_RECOV_CTR_WRAP_WARNING");
        RECOV_MSG_KEYS.put(WBEM_QUERY_WARNING, "STATUS_RECOV_WBEM_QUERY_WARNING");

        RECOV_MSG_KEYS.put(VALID_SAMPLE, "STATUS_RECOV_VALID_SAMPLE");
        RECOV_MSG_KEYS.put(INITIAL_SNAPSHOT, "STATUS_RECOV_INITIAL_SNAPSHOT");
        RECOV_MSG_KEYS.put(INTERNAL_ERROR, "STATUS_RECOV_INTERNAL_ERROR");
        RECOV_MSG_KEYS.put(UNSUPPORTED_HOST, "STATUS_RECOV_UNSUPPORTED_HOST");
        RECOV_MSG_KEYS.put(INVALID_HOSTNAME, "STATUS_RECOV_INVALID_HOSTNAME");
        RECOV_MSG_KEYS.put(CONNECTION_FAILED, "STATUS_RECOV_CONNECTION_FAILED");
        RECOV_MSG_KEYS.put(CONNECTION_DENIED, "STATUS_RECOV_CONNECTION_DENIED");
        RECOV_MSG_KEYS.put(NO_CREDENTIALS, "STATUS_RECOV_NO_CREDENTIALS");
        RECOV_MSG_KEYS.put(WBEM_CONNECT_FAILED, "STATUS_RECOV_WBEM_FAILED");
        RECOV_MSG_KEYS.put(WBEM_QUERY_FAILED, "STATUS_RECOV_WBEM_ERROR");
        RECOV_MSG_KEYS.put(INVALID_DATA, "STATUS_RECOV_INVALID_DATA");
        RECOV_MSG_KEYS.put(STALE_DATA, "STATUS_RECOV_STALE_DATA");
    }
    
    /**
     * Returns a descriptive message corresponding to the specified
     * status code value, in the current locale.
     *
     * @param statusCodeVal  The status code value whose descriptive message
     *                       is to be returned.
     *
     * @param target         The targeted host associated with the status code.
     *                       This field can be a null.
     *
     * @return the descriptive message corresponding to the given status
     *         code value.
     */
    public static String getStatusText(short statusCodeVal, String target)
    {
        // Only the range ends are checked. Every code from -3 to 11 has an entry, so get does not
        // return null within that range. min and max scan the key set on every call.
        if( statusCodeVal < Collections.min(DESCR_MSG_KEYS.keySet())
                || statusCodeVal > Collections.max(DESCR_MSG_KEYS.keySet()) )
        {
            return DEFAULT_DESCR_MSG;

        }
        else
        {
            String key = DESCR_MSG_KEYS.get(statusCodeVal);
            return VsAgentlessMsgBundle.getLocalizedMessage(key, target, DEFAULT_DESCR_MSG);
        }
    }

    /**
     * Returns a recovery message corresponding to the specified
     * status code value, in the current locale.
     *
     * @param statusCodeVal  The status code value whose recovery information
     *                       is to be returned.
     *
     * @param target         The targeted host associated with the status code.
     *                       This field can be a null.
     *
     * @return the recovery message corresponding to the given status
     *         code value.
     */
    public static String getRecoveryText(short statusCodeVal, String target)
    {
        // Same range rule as getStatusText, applied to the recovery table.
        if( statusCodeVal < Collections.min(RECOV_MSG_KEYS.keySet())
                || statusCodeVal > Collections.max(RECOV_MSG_KEYS.keySet()) )
        {
            return DEFAULT_RECOV_MSG;
        }
        else
        {
            String key = RECOV_MSG_KEYS.get(statusCodeVal);
            return VsAgentlessMsgBundle.getLocalizedMessage(key, target, DEFAULT_RECOV_MSG);
        }
    }

    /**
     * Whether the WBEM service is running.
     *
     * @return always true
     */
    public static boolean isServiceRunning()
    {
        boolean running = true;
        return running;
    }

    /**
     * Whether the status code is a valid code recognized by this class.
     *
     * @param statusCode is a specific status code defined by this class
     *
     * @return true iff the specified code is valid.
     */
    public static boolean isValidStatus(short statusCode)
    {
        // Covers -3 to 10 only; STALE_DATA (11) is outside.
        return statusCode >= MIN_STATUS_VALUE && statusCode <= MAX_STATUS_VALUE;
    }

    /**
     * Whether the status should be logged at a warning level.
     *
     * @param statusCode is a specific status code defined by this class
     *
     * @return true iff the status code is a warning.
     */
    public static boolean isWarningStatus(short statusCode)
    {
        // Covers -3 to -1 only. A code below -3 is not a warning here, while
        // VsAgentlessSample.hasWarnings counts any negative code.
        return statusCode >= MIN_STATUS_VALUE && statusCode < VALID_SAMPLE;
    }
}

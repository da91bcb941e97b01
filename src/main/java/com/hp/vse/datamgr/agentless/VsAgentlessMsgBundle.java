package com.hp.vse.datamgr.agentless;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Convenience class used to load localized messages.
 *
 */
public final class VsAgentlessMsgBundle {
    // basename of the resource bundle
    protected static final String OUR_RESOURCE_BUNDLE_NAME =
        "com.hp.vse.datamgr.agentless.agentlessMessages";

    /**
     * Name of the resource bundle.
     */
    protected static String myResourceBundleName = OUR_RESOURCE_BUNDLE_NAME;

    // language-specific resource bundle
    private static transient ResourceBundle myResourceBundle = null;

    // current locale (default to the locale for the current environment)
    private static Locale myLocale = Locale.getDefault();

    /**
     * Various messages associated with status values
     */
    public final static String STATUS_DESCR_VALID_SAMPLE_MSG_KEY =
            "STATUS_DESCR_VALID_SAMPLE" ;
    /**
     * Each status has a DESCR key and a RECOV key. The string values must match keys in the
     * resource bundle exactly.
     */
    public final static String STATUS_RECOV_VALID_SAMPLE_MSG_KEY =
            "STATUS_RECOV_VALID_SAMPLE" ;
    public final static String STATUS_DESCR_INITIAL_SNAPSHOT_MSG_KEY =
            "STATUS_DESCR_INITIAL_SNAPSHOT" ;
    public final static String STATUS_RECOV_INITIAL_SNAPSHOT_MSG_KEY =
            "STATUS_RECOV_INITIAL_SNAPSHOT" ;
    public final static String STATUS_DESCR_INTERNAL_ERROR_MSG_KEY =
            "STATUS_DESCR_INTERNAL_ERROR" ;
    public final static String STATUS_RECOV_INTERNAL_ERROR_MSG_KEY =
            "STATUS_RECOV_INTERNAL_ERROR" ;
    public final static String STATUS_DESCR_UNSUPPORTED_HOST_MSG_KEY =
            "STATUS_DESCR_UNSUPPORTED_HOST" ;
    public final static String STATUS_RECOV_UNSUPPORTED_HOST_MSG_KEY =
            "STATUS_RECOV_UNSUPPORTED_HOST" ;
    public final static String STATUS_DESCR_INVALID_HOSTNAME_MSG_KEY =
            "STATUS_DESCR_INVALID_HOSTNAME" ;
    public final static String STATUS_RECOV_INVALID_HOSTNAME_MSG_KEY =
            "STATUS_RECOV_INVALID_HOSTNAME" ;
    public final static String STATUS_DESCR_CONNECTION_FAILED_MSG_KEY =
            "STATUS_DESCR_CONNECTION_FAILED" ;
    public final static String STATUS_RECOV_CONNECTION_FAILED_MSG_KEY =
            "STATUS_RECOV_CONNECTION_FAILED" ;
    public final static String STATUS_DESCR_CONNECTION_DENIED_MSG_KEY =
            "STATUS_DESCR_CONNECTION_DENIED" ;
    public final static String STATUS_RECOV_CONNECTION_DENIED_MSG_KEY =
            "STATUS_RECOV_CONNECTION_DENIED" ;
    public final static String STATUS_DESCR_NO_CREDENTIALS_MSG_KEY =
            "STATUS_DESCR_NO_CREDENTIALS" ;
    public final static String STATUS_RECOV_NO_CREDENTIALS_MSG_KEY =
            "STATUS_RECOV_NO_CREDENTIALS" ;
    /**
     * The constant name and the key string differ; lookups use the string
     * "STATUS_DESCR_WBEM_FAILED".
     */
    public final static String STATUS_DESCR_WBEM_CONNECT_FAILED_MSG_KEY =
            "STATUS_DESCR_WBEM_FAILED" ;
    public final static String STATUS_RECOV_WBEM_FAILED_MSG_KEY =
            "STATUS_RECOV_WBEM_FAILED" ;
    /**
     * The constant name and the key string differ; lookups use the string
     * "STATUS_DESCR_WBEM_ERROR".
     */
    public final static String STATUS_DESCR_WBEM_QUERY_FAILED_MSG_KEY =
            "STATUS_DESCR_WBEM_ERROR" ;
    public final static String STATUS_RECOV_WBEM_ERROR_MSG_KEY =
            "STATUS_RECOV_WBEM_ERROR" ;
    public final static String STATUS_DESCR_INVALID_DATA_MSG_KEY =
            "STATUS_DESCR_INVALID_DATA" ;
    public final static String STATUS_RECOV_INVALID_DATA_MSG_KEY =
            "STATUS_RECOV_INVALID_DATA" ;
    public final static String STATUS_DESCR_STALE_DATA_MSG_KEY =
            "STATUS_DESCR_STALE_DATA" ;
    public final static String STATUS_RECOV_STALE_DATA_MSG_KEY =
            "STATUS_RECOV_STALE_DATA" ;
    public final static String STATUS_DESCR_WMIPATCH_DATA_MSG_KEY =
            "STATUS_DESCR_WMIPATCH_DATA" ;
    public final static String STATUS_RECOV_WMIPATCH_DATA_MSG_KEY =
            "STATUS_RECOV_WMIPATCH_DATA" ;
    public final static String STATUS_DESCR_CTR_WRAP_WARNING_MSG_KEY =
            "STATUS_DESCR_CTR_WRAP_WARNING" ;
    public final static String STATUS_RECOV_CTR_WRAP_WARNING_MSG_KEY =
            "STATUS_RECOV_CTR_WRAP_WARNING" ;
    public final static String STATUS_RECOV_WBEM_QUERY_WARNING_MSG_KEY =
            "STATUS_RECOV_WBEM_QUERY_WARNING" ;
    public final static String STATUS_DESCR_WBEM_QUERY_WARNING_MSG_KEY =
            "STATUS_DESCR_WBEM_QUERY_WARNING" ;

    /////////////////// Methods

    /**
     * Gets localized message corresponding to the given key.
     * Applies the message format to replace placeholders for string argument.
     * If the message cannot be retrieved, then returns the given default
     * string.
     *
     * @param msgKey key to look up in resource bundle
     * @param hostName name to use for placeholder in the message (may be null)
     * @param msgDefault default string to return if message retrieval fails
     * @return message corresponding to the given key
     */
    public static String getLocalizedMessage(
            String msgKey, String hostName, String msgDefault) {

        // A missing key, or a bundle that cannot be loaded, both end in MissingResourceException,
        // and then the given default is returned unformatted.
        String msgText;
        try {
            ResourceBundle resourceBundle = getResourceBundle();
            msgText = (String) resourceBundle.getObject(msgKey);
            // Without a host name the text is returned raw, so any {0} and doubled single quotes
            // stay as written. With one, MessageFormat is applied: "Host {0} can''t be reached"
            // with web1 gives "Host web1 can't be reached".
            if (msgText != null && hostName != null) {
                // substitute the host name into the message.
                MessageFormat msgFormat = new MessageFormat(msgText);
                msgText = msgFormat.format(new Object[] { hostName });
            }
        } catch (MissingResourceException e) {
            msgText = msgDefault;
        }

        return msgText;
    }

    /**
     * Retrieves the cached resource bundle. If the resource bundle has not
     * been created yet, it creates it for the current locale.
     *
     * @throws MissingResourceException if unable to get the resource bundle
     * @return resource bundle object
     */
    protected static ResourceBundle getResourceBundle() throws
        MissingResourceException {
        // The bundle is loaded once and cached. Later changes to myLocale or myResourceBundleName
        // have no effect after the first successful load.
        if (myResourceBundle == null) {
            // get resource bundle for current locale
            myResourceBundle = ResourceBundle.getBundle(
                                   myResourceBundleName, myLocale);
        }
        return(myResourceBundle);
    }
}

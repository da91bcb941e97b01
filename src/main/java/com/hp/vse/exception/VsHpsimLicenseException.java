package com.hp.vse.exception;

/**
 * Thrown when HP SIM's License Manager refuses or fails a license operation.
 * Its localized message comes from the license messages bundle
 * (com.hp.vse.datamgr.licensemgr.licenseMessages) for the locale set with
 * {@link #setLocale(java.util.Locale)}, and from its plain default message
 * when the bundle lacks the key.
 */
public class VsHpsimLicenseException extends VsException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -6113316998786046372L;

    /**
     * The license messages bundle
     */
    private static final String BUNDLE_NAME =
        "com.hp.vse.datamgr.licensemgr.licenseMessages";

    /**
     * Code of every license exception
     */
    private static final int CODE = 1;

    /**
     * Constructor
     * 
     * @param cause the exception that caused this one
     */
    public VsHpsimLicenseException(Exception cause) {
        super("The license operation failed.", "LICENSE_OPERATION_ERROR", cause, CODE);
    }

    /**
     * Constructor for an unexpected return code of a License Manager call.
     * 
     * @param apiName the License Manager call
     * @param returnCode the code it returned
     */
    public VsHpsimLicenseException(String apiName, String returnCode) {
        this("The License Manager call {0} failed with a return code of {1}.",
            "LICENSE_API_ERROR", CODE);
        setMessageParameterList(new String[] { apiName, returnCode });
    }

    /**
     * Constructor for an unexpected return code of a License Manager call
     * about a system.
     * 
     * @param apiName the License Manager call
     * @param returnCode the code it returned
     * @param systemName the system
     */
    public VsHpsimLicenseException(String apiName, String returnCode, String systemName) {
        this("The License Manager call {0} failed with a return code of {1} for the system {2}.",
            "LICENSE_API_SYSTEM_ERROR", CODE);
        setMessageParameterList(new String[] { apiName, returnCode, systemName });
    }

    /**
     * Constructor for a request of more licenses than are available.
     * 
     * @param systemName the system to license
     * @param numLicenses the number of licenses asked for
     * @param numAvailable the number of licenses available
     */
    public VsHpsimLicenseException(String systemName, int numLicenses, int numAvailable) {
        this("The system {0} needs {1} licenses but only {2} are available.",
            "LICENSE_NOT_ENOUGH_ERROR", CODE);
        setMessageParameterList(new String[] { systemName,
            Integer.toString(numLicenses), Integer.toString(numAvailable) });
    }

    /**
     * Constructor for subclasses.
     * 
     * @param defaultMessage plain message pattern
     * @param messageKey key of the message in the license messages bundle
     * @param code numeric code of the exception
     */
    protected VsHpsimLicenseException(String defaultMessage, String messageKey, int code) {
        super(defaultMessage, messageKey, code);
    }

    /**
     * @return the license messages bundle
     */
    @Override
    protected String getBundleName() {
        return BUNDLE_NAME;
    }
}

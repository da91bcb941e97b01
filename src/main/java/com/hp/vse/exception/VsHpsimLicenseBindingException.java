package com.hp.vse.exception;

/**
 * Thrown when HP SIM's License Manager cannot bind a license to a system
 * because the system lacks a binding property (such as its UUID).
 */
public class VsHpsimLicenseBindingException extends VsHpsimLicenseException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 5520874306402941788L;

    /**
     * Constructor
     * 
     * @param apiName the License Manager call
     * @param returnCode the code it returned
     * @param systemName the system that lacks a binding property
     */
    public VsHpsimLicenseBindingException(String apiName, String returnCode,
            String systemName) {
        super("The License Manager call {0} returned {1}: the system {2} lacks a "
            + "binding property.", "LICENSE_BINDING_ERROR", 1);
        setMessageParameterList(new String[] { apiName, returnCode, systemName });
    }
}

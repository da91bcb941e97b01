package com.hp.vse.exception;

/**
 * Thrown when a WBEM (CIM) request to a managed system fails. The message of
 * an exception made from another one holds that exception's text, which
 * callers search (for instance for SSH authentication failures).
 */
public class VsWbemException extends VsException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -5950452911405151036L;

    /**
     * Code of an exception with an explicit message or a cause
     */
    private static final int GENERAL_ERROR = -1;

    /**
     * Default messages, indexed by error code
     */
    private static final String[] MESSAGES = {
        /* 0 */ null,
        /* 1 */ null,
        /* 2 */ null,
        /* 3 */ "No valid WBEM credentials are known for the system.",
    };

    /**
     * Constructor
     * 
     * @param cause the exception of the WBEM client
     */
    public VsWbemException(Exception cause) {
        super("The WBEM request failed.", "WBEM_ERROR", cause, GENERAL_ERROR);
    }

    /**
     * Constructor
     * 
     * @param message the message
     */
    public VsWbemException(String message) {
        super(message, "WBEM_ERROR", GENERAL_ERROR);
    }

    /**
     * Constructor
     * 
     * @param code the error code
     */
    public VsWbemException(int code) {
        super(messageFor(code), "WBEM_ERROR_" + code, code);
    }

    /**
     * @param code an error code
     * @return its default message
     */
    private static String messageFor(int code) {
        String message = null;
        if (code >= 0 && code < MESSAGES.length) {
            message = MESSAGES[code];
        }
        return (null == message) ? "WBEM error " + code + "." : message;
    }
}

package com.hp.vse.exception;

/**
 * Thrown when the user of a session is not authorized for an operation on a
 * system, or when the authorization cannot be checked.
 */
public class VsAuthorizationCheckException extends VsException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 8357390121457981514L;

    /**
     * Code of every authorization exception
     */
    private static final int CODE = 1;

    /**
     * Constructor
     */
    public VsAuthorizationCheckException() {
        super("The user is not authorized for the operation.", "AUTHORIZATION_ERROR", CODE);
    }

    /**
     * Constructor
     * 
     * @param nodeName the system (or systems) the user is not authorized for
     */
    public VsAuthorizationCheckException(String nodeName) {
        super("The user is not authorized for the operation on {0}.",
            "AUTHORIZATION_NODE_ERROR", CODE);
        setMessageParameterList(new String[] { nodeName });
    }

    /**
     * Constructor
     * 
     * @param cause the exception that kept the authorization from being checked
     */
    public VsAuthorizationCheckException(Exception cause) {
        super("The authorization of the user could not be checked.",
            "AUTHORIZATION_CHECK_ERROR", cause, CODE);
    }

    /**
     * Constructor for subclasses.
     * 
     * @param defaultMessage plain message
     * @param messageKey key of the message
     */
    protected VsAuthorizationCheckException(String defaultMessage, String messageKey) {
        super(defaultMessage, messageKey, CODE);
    }
}

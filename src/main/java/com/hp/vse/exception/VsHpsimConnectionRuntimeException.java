package com.hp.vse.exception;

/**
 * Thrown when the connection to HP SIM cannot be set up or has been closed.
 */
public class VsHpsimConnectionRuntimeException extends RuntimeException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1024489479619837585L;

    /**
     * Key of the message
     */
    private final String myMessageKey;

    /**
     * Constructor
     * 
     * @param defaultMessage plain message
     * @param messageKey key of the message
     */
    public VsHpsimConnectionRuntimeException(String defaultMessage, String messageKey) {
        super(defaultMessage);
        myMessageKey = messageKey;
    }

    /**
     * Constructor
     * 
     * @param defaultMessage plain message
     * @param messageKey key of the message
     * @param cause the exception that caused this one
     */
    public VsHpsimConnectionRuntimeException(String defaultMessage, String messageKey,
            Exception cause) {
        super(defaultMessage, cause);
        myMessageKey = messageKey;
    }

    /**
     * @return the key of the message
     */
    public String getMessageKey() {
        return myMessageKey;
    }
}

package com.hp.vse.exception;

/**
 * Base of the exceptions of requests to HP Integrity VM Manager.
 */
public class VsVmmException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 827169395765935734L;

    /**
     * Constructor
     * 
     * @param message the message
     */
    protected VsVmmException(String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param message the message
     * @param cause the exception that caused this one
     */
    protected VsVmmException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.hp.vse.exception;

/**
 * Thrown when a command run on a system fails or returns no output.
 */
public class VsCommandException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 502773388660183604L;

    /**
     * Constructor
     * 
     * @param message what went wrong
     */
    public VsCommandException(String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param message what went wrong
     * @param cause the exception that caused this one
     */
    public VsCommandException(String message, Throwable cause) {
        super(message, cause);
    }
}

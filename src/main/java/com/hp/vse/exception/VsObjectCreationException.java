package com.hp.vse.exception;

/**
 * Thrown when an object cannot be created from the data found for it.
 */
public class VsObjectCreationException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 269539173279178798L;

    /**
     * Constructor
     */
    public VsObjectCreationException() {
        super("The object cannot be created.");
    }

    /**
     * Constructor
     * 
     * @param cause the exception that caused this one
     */
    public VsObjectCreationException(Throwable cause) {
        super("The object cannot be created.", cause);
    }
}

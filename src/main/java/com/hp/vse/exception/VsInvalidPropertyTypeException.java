package com.hp.vse.exception;

/**
 * Thrown when a property of a WBEM instance does not have the type asked for.
 */
public class VsInvalidPropertyTypeException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 417613955478035211L;

    /**
     * Constructor
     */
    public VsInvalidPropertyTypeException() {
        super("The property does not have the type asked for.");
    }

    /**
     * Constructor
     * 
     * @param cause the exception that caused this one
     */
    public VsInvalidPropertyTypeException(Throwable cause) {
        super("The property does not have the type asked for.", cause);
    }
}

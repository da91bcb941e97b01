package com.hp.vse.exception;

/**
 * Thrown when a WBEM instance lacks the property asked for.
 */
public class VsPropertyNotFoundException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1012908741722170405L;

    /**
     * Constructor
     */
    public VsPropertyNotFoundException() {
        super("The property was not found.");
    }
}

package com.hp.vse.exception;

import com.hp.vse.model.VsAttribute_t;

/**
 * Thrown when a data collector is asked for an attribute it does not collect.
 */
public class VsInvalidAttributeException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 997392120075098936L;

    /**
     * Constructor
     */
    public VsInvalidAttributeException() {
        super("The attribute is not valid here.");
    }

    /**
     * Constructor
     * 
     * @param attribute the attribute asked for
     */
    public VsInvalidAttributeException(VsAttribute_t attribute) {
        super("The attribute " + attribute + " is not valid here.");
    }
}

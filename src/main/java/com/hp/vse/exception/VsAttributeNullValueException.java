package com.hp.vse.exception;

/**
 * Thrown when an attribute that has no value is read as a number.
 */
public class VsAttributeNullValueException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 294891930486914791L;

    /**
     * Constructor
     * 
     * @param attributeName the name of the attribute
     */
    public VsAttributeNullValueException(String attributeName) {
        super("The attribute " + attributeName + " has no value.");
    }
}

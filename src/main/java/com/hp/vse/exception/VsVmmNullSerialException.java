package com.hp.vse.exception;

/**
 * Thrown when a VM Manager object has no serial number.
 */
public class VsVmmNullSerialException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 127286808310459069L;

    /**
     * Constructor
     */
    public VsVmmNullSerialException() {
        super("The VM Manager object has no serial number.");
    }
}

package com.hp.vse.exception;

/**
 * Thrown when a VM Manager object is not licensed for VM Manager.
 */
public class VsVmmObjectNotLicensedException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 613439012888519423L;

    /**
     * Constructor
     */
    public VsVmmObjectNotLicensedException() {
        super("The VM Manager object is not licensed.");
    }
}

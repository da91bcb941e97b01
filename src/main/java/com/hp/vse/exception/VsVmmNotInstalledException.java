package com.hp.vse.exception;

/**
 * Thrown when VM Manager is not installed on the central management server.
 */
public class VsVmmNotInstalledException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 541489623349824793L;

    /**
     * Constructor
     */
    public VsVmmNotInstalledException() {
        super("VM Manager is not installed.");
    }
}

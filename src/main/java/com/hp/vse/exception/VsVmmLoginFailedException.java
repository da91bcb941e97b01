package com.hp.vse.exception;

/**
 * Thrown when the logon to VM Manager fails.
 */
public class VsVmmLoginFailedException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1075921005466983975L;

    /**
     * Constructor
     */
    public VsVmmLoginFailedException() {
        super("The logon to VM Manager failed.");
    }

    /**
     * Constructor
     * 
     * @param cause the exception of the VM Manager API
     */
    public VsVmmLoginFailedException(Exception cause) {
        super("The logon to VM Manager failed.", cause);
    }
}

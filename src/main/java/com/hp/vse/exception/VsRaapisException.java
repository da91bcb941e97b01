package com.hp.vse.exception;

/**
 * Thrown when an HP SIM RAAPIS request fails.
 */
public class VsRaapisException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 885417927701686249L;

    /**
     * Constructor
     */
    public VsRaapisException() {
        super("The HP SIM RAAPIS request failed.");
    }

    /**
     * Constructor for subclasses.
     * 
     * @param message the message
     */
    protected VsRaapisException(String message) {
        super(message);
    }
}

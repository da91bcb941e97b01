package com.hp.vse.exception;

/**
 * Thrown when a VM Manager API call fails.
 */
public class VsVmmApiFailedException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 950721427372561818L;

    /**
     * Constructor
     * 
     * @param cause the exception of the VM Manager API
     */
    public VsVmmApiFailedException(Exception cause) {
        super("The VM Manager API call failed.", cause);
    }

    /**
     * Constructor
     * 
     * @param name the object the call was about
     * @param cause the exception of the VM Manager API
     */
    public VsVmmApiFailedException(String name, Exception cause) {
        super("The VM Manager API call about " + name + " failed.", cause);
    }
}

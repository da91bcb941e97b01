package com.hp.vse.exception;

/**
 * Thrown when VM Manager does not know a host or virtual machine.
 */
public class VsVmmObjectNotFoundException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 559684687655817471L;

    /**
     * Constructor
     * 
     * @param name the host or virtual machine
     */
    public VsVmmObjectNotFoundException(String name) {
        super("VM Manager does not know " + name + ".");
    }

    /**
     * Constructor
     * 
     * @param name the host or virtual machine
     * @param cause the exception of the VM Manager API
     */
    public VsVmmObjectNotFoundException(String name, Exception cause) {
        super("VM Manager does not know " + name + ".", cause);
    }
}

package com.hp.vse.exception;

/**
 * Thrown when VM Manager has no current performance data for a virtual machine.
 */
public class VsVmmNoPerfDataException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 787225937702513604L;

    /**
     * Constructor
     * 
     * @param name the virtual machine or host
     * @param messageKey key of the message
     * @param cause the exception that caused this one
     */
    public VsVmmNoPerfDataException(String name, String messageKey, Throwable cause) {
        super("VM Manager has no current performance data for " + name + " ("
            + messageKey + ").", cause);
    }
}

package com.hp.vse.exception;

/**
 * Thrown when the performance data of a virtual machine cannot be read from VM Manager.
 */
public class VsVmmGetPerfDataException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 277197008407923982L;

    /**
     * Constructor
     */
    public VsVmmGetPerfDataException() {
        super("The performance data cannot be read from VM Manager.");
    }
}

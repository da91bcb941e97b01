package com.hp.vse.exception;

/**
 * Thrown when VM Manager cannot communicate with the VM Manager agent of a host.
 */
public class VsVmmAgentCommunicationException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 902719003058359961L;

    /**
     * Constructor
     */
    public VsVmmAgentCommunicationException() {
        super("VM Manager cannot communicate with the agent of the host.");
    }
}

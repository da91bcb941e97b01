package com.hp.vse.exception;

import java.rmi.RemoteException;

/**
 * Thrown when VM Manager cannot be reached.
 */
public class VsVmmCommunicationFailedException extends VsVmmException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1013242376570239698L;

    /**
     * Constructor
     * 
     * @param cause the exception of the remote call
     */
    public VsVmmCommunicationFailedException(RemoteException cause) {
        super("VM Manager cannot be reached.", cause);
    }
}

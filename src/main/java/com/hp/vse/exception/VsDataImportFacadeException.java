package com.hp.vse.exception;

/**
 * Thrown when the data import facade cannot be created.
 */
public class VsDataImportFacadeException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 476910886290954550L;

    /**
     * Constructor
     * 
     * @param cause the exception that caused this one
     */
    public VsDataImportFacadeException(Throwable cause) {
        super(cause);
    }
}

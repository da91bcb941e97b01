package com.hp.vse.exception;

/**
 * Thrown by a method that this implementation does not provide.
 */
public class VsMethodNotImplementedException extends RuntimeException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1014305376122211407L;

    /**
     * Constructor
     * 
     * @param methodName the method
     */
    public VsMethodNotImplementedException(String methodName) {
        super("The method " + methodName + " is not implemented.");
    }
}

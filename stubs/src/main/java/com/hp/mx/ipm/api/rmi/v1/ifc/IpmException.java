/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): a refused or
 * failed IPM call.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

/**
 * A refused or failed IPM call, with what went wrong.
 */
public class IpmException extends Exception {

    private static final long serialVersionUID = 1L;

    private final IpmErrorInfo myErrorInfo;

    /**
     * @param errorInfo what went wrong
     */
    public IpmException(IpmErrorInfo errorInfo) {
        super(String.valueOf(errorInfo));
        myErrorInfo = errorInfo;
    }

    /**
     * @return what went wrong
     */
    public IpmErrorInfo getErrorInfo() {
        return myErrorInfo;
    }
}

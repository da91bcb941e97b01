/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): the record of
 * the last command IPM ran against a node's management processor.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * The last command run against a node, and its outcome.
 */
public class IpmCommandInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IpmErrorInfo myError;

    IpmCommandInfo(IpmErrorInfo error) {
        myError = error;
    }

    /**
     * @return the outcome of the command
     */
    public IpmErrorInfo getError() {
        return myError;
    }
}

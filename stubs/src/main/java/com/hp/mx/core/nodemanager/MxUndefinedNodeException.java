/*
 * Stand-in for HP SIM's "no such node" error
 * (com.hp.mx.core.nodemanager.MxUndefinedNodeException).
 */
package com.hp.mx.core.nodemanager;

/**
 * Thrown when a node is not known to the CMS.
 */
public class MxUndefinedNodeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what was not found
     */
    public MxUndefinedNodeException(String message) {
        super(message);
    }
}

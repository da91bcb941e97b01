/*
 * Stand-in for HP SIM's "no such query or node list" error
 * (com.hp.mx.core.querymanager.UndefinedQueryException).
 */
package com.hp.mx.core.querymanager;

/**
 * Thrown when a named node list (collection or query) is not known to the CMS.
 */
public class UndefinedQueryException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what was not found
     */
    public UndefinedQueryException(String message) {
        super(message);
    }
}

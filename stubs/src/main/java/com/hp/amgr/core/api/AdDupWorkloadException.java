/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * a workload with the given ID is already defined.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when a workload with the given ID is already defined.
 */
public class AdDupWorkloadException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdDupWorkloadException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdDupWorkloadException(String message) {
        super(message);
    }
}

/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the workload ID given is not defined.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the workload ID given is not defined.
 */
public class AdUnknownWorkloadException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdUnknownWorkloadException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdUnknownWorkloadException(String message) {
        super(message);
    }
}

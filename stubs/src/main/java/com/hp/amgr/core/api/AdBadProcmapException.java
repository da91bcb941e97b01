/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the process-map script of a workload is missing or not valid.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the process-map script of a workload is missing or not valid.
 */
public class AdBadProcmapException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdBadProcmapException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdBadProcmapException(String message) {
        super(message);
    }
}

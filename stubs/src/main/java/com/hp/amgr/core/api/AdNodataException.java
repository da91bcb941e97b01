/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * Application Discovery has no data for the request.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when Application Discovery has no data for the request.
 */
public class AdNodataException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdNodataException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdNodataException(String message) {
        super(message);
    }
}

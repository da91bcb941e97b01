/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the application type given is not one Application Discovery knows.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the application type given is not one Application Discovery knows.
 */
public class AdBadAppTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdBadAppTypeException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdBadAppTypeException(String message) {
        super(message);
    }
}

/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the application ID given is not known.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the application ID given is not known.
 */
public class AdUnknownAppException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdUnknownAppException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdUnknownAppException(String message) {
        super(message);
    }
}

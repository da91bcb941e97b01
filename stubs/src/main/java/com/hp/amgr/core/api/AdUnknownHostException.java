/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the host given is not known to Application Discovery.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the host given is not known to Application Discovery.
 */
public class AdUnknownHostException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdUnknownHostException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdUnknownHostException(String message) {
        super(message);
    }
}

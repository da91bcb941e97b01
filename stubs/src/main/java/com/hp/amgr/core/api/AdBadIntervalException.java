/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the process-map interval given is out of range.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the process-map interval given is out of range.
 */
public class AdBadIntervalException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdBadIntervalException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdBadIntervalException(String message) {
        super(message);
    }
}

/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): the exception thrown when
 * the mapping flags given are not valid.
 */
package com.hp.amgr.core.api;

/**
 * Thrown by {@link AdVseApi} when the mapping flags given are not valid.
 */
public class AdBadMappingException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception without a message.
     */
    public AdBadMappingException() {
        super();
    }

    /**
     * Creates the exception.
     *
     * @param message what was refused, usually the ID or name concerned
     */
    public AdBadMappingException(String message) {
        super(message);
    }
}

/*
 * Stand-in for HP SIM's "no such collection" error
 * (com.hp.mx.core.collectionmanager.MxUndefinedCollectionException).
 */
package com.hp.mx.core.collectionmanager;

/**
 * Thrown when a collection is not known to the CMS.
 */
public class MxUndefinedCollectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what was not found
     */
    public MxUndefinedCollectionException(String message) {
        super(message);
    }
}

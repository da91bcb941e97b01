/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): the failure of an API call
 * (not logged in, unknown host or guest, bad argument).
 */
package com.hp.mx.vmm.api.v6_0;

/**
 * A refused or failed VM Manager API call.
 */
public class APIException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed
     */
    public APIException(String message) {
        super(message);
    }
}

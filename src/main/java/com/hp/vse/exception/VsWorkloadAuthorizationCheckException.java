package com.hp.vse.exception;

/**
 * Thrown when the user of a session is not authorized to change workloads.
 */
public class VsWorkloadAuthorizationCheckException extends VsAuthorizationCheckException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -2281410562931146406L;

    /**
     * Constructor
     */
    public VsWorkloadAuthorizationCheckException() {
        super("The user is not authorized to change the workloads.",
            "WORKLOAD_AUTHORIZATION_ERROR");
    }
}

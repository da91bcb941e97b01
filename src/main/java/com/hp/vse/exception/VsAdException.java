package com.hp.vse.exception;

import java.util.Arrays;

/**
 * Thrown when Application Discovery refuses a request about a workload, a
 * host or an application (unknown workload or host, duplicate workload, bad
 * mapping, no data, ...), or its database fails.
 */
public class VsAdException extends VsRepositoryException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 3907443536815616416L;

    /**
     * Constructor
     * 
     * @param cause the exception of Application Discovery
     */
    public VsAdException(Exception cause) {
        super("Application Discovery refused the request.", "AD_ERROR", cause);
    }

    /**
     * Constructor
     * 
     * @param cause the exception of Application Discovery
     * @param name the workload, host or process map the request was about
     */
    public VsAdException(Exception cause, String name) {
        super("Application Discovery refused the request about {0}.", "AD_NAME_ERROR",
            cause);
        setMessageParameterList(new String[] { name });
    }

    /**
     * Constructor
     * 
     * @param cause the exception of Application Discovery
     * @param names the hosts the request was about
     */
    public VsAdException(Exception cause, String[] names) {
        super("Application Discovery refused the request about {0}.", "AD_NAME_ERROR",
            cause);
        setMessageParameterList(new String[] {
            (null == names) ? "[]" : Arrays.toString(names) });
    }
}

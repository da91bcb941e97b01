package com.hp.vse.exception;

/**
 * Thrown when the agentless data of a host carries an error status.
 */
public class VsAgentlessDataException extends VsCollectionException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1067567994235910575L;

    /**
     * Constructor
     * 
     * @param statusCode the status code of the agentless data
     * @param hostname the host whose data it is
     */
    public VsAgentlessDataException(short statusCode, String hostname) {
        super("The agentless data of " + hostname + " has the error status " + statusCode
            + ".", "AGENTLESS_DATA_ERROR", statusCode);
    }
}

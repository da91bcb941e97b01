package com.hp.vse.exception;

/**
 * Thrown when an HP SIM RAAPIS request names a node, query or collection that does not exist.
 */
public class VsRaapisNotFoundException extends VsRaapisException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1073743721027852867L;

    /**
     * Constructor
     */
    public VsRaapisNotFoundException() {
        super("The node, query or collection was not found in HP SIM.");
    }
}

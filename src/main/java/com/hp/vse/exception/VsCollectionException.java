package com.hp.vse.exception;

import java.util.Arrays;

/**
 * Thrown when data about a system or workload cannot be collected, or a
 * workload cannot be watched or moved. Callers give an error code; each code
 * has its own message.
 */
public class VsCollectionException extends VsException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 2224466313094427154L;

    /**
     * Code of an exception made from another exception only
     */
    private static final int GENERAL_ERROR = -1;

    /**
     * Code of an exception that lists the systems on which an operation failed
     */
    private static final int SYSTEMS_FAILED = -2;

    /**
     * Default messages, indexed by error code
     */
    private static final String[] MESSAGES = {
        /* 0 */ "The network address of the system is not known.",
        /* 1 */ "The utilization data of the system is missing, locked or invalid.",
        /* 2 */ "The agentless host configuration entry is invalid.",
        /* 3 */ "The tool could not be run through HP SIM.",
        /* 4 */ "The utilization data collection timed out.",
        /* 5 */ "The workload could not be restored on its source system.",
        /* 6 */ "The agentless collection configuration could not be read or written.",
        /* 7 */ null,
        /* 8 */ null,
        /* 9 */ null,
        /* 10 */ null,
        /* 11 */ null,
        /* 12 */ null,
        /* 13 */ "The utilization provider on the system is too old.",
        /* 14 */ "The local vPar partition could not be identified.",
        /* 15 */ "SSH authentication to the system failed: {0}",
        /* 16 */ "The workload could not be moved or watched on the target system.",
        /* 17 */ "Agentless data collection is not configured for the system.",
    };

    /**
     * Constructor
     * 
     * @param code the error code
     */
    public VsCollectionException(int code) {
        super(messageFor(code), keyFor(code), code);
    }

    /**
     * Constructor
     * 
     * @param code the error code
     * @param cause the exception that caused this one
     */
    public VsCollectionException(int code, Throwable cause) {
        super(messageFor(code), keyFor(code), cause, code);
    }

    /**
     * Constructor for subclasses with a message of their own.
     * 
     * @param defaultMessage the message
     * @param messageKey the key of the message
     * @param code the error code
     */
    protected VsCollectionException(String defaultMessage, String messageKey, int code) {
        super(defaultMessage, messageKey, code);
    }

    /**
     * Constructor
     * 
     * @param cause the exception that caused this one
     */
    public VsCollectionException(Throwable cause) {
        super("Data collection failed.", "COLLECTION_ERROR", cause, GENERAL_ERROR);
    }

    /**
     * Constructor for an operation that failed on several systems.
     * 
     * @param failedSystems names of the systems on which the operation failed
     * @param logPath path of the log that tells more
     * @param firstCause the first of the failures
     */
    public VsCollectionException(String[] failedSystems, String logPath,
            Throwable firstCause) {
        super("The operation failed on the systems {0}; see {1} for details.",
            "COLLECTION_SYSTEMS_FAILED", firstCause, SYSTEMS_FAILED);
        setMessageParameterList(new Object[] {
            (null == failedSystems) ? "[]" : Arrays.toString(failedSystems), logPath });
    }

    /**
     * @param code an error code
     * @return its default message
     */
    private static String messageFor(int code) {
        String message = null;
        if (code >= 0 && code < MESSAGES.length) {
            message = MESSAGES[code];
        }
        return (null == message) ? "Data collection failed (error " + code + ")." : message;
    }

    /**
     * @param code an error code
     * @return its message key
     */
    private static String keyFor(int code) {
        return "COLLECTION_ERROR_" + code;
    }
}

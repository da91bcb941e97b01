package com.hp.vse.exception;

import com.hp.vse.datamgr.repository.VSERepositoryException;

/**
 * Thrown when a workload or a relationship cannot be read from or stored in
 * the workload repository or the relationship tree. Callers give an error
 * code and the names the message is about; each code has its own message.
 */
public class VsRepositoryException extends VsException {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -3496520417617734126L;

    /**
     * Code of an exception with an explicit message
     */
    private static final int GENERAL_ERROR = -1;

    /**
     * Default messages, indexed by error code
     */
    private static final String[] MESSAGES = {
        /* 0 */ null,
        /* 1 */ null,
        /* 2 */ null,
        /* 3 */ "A workload named {0} already exists.",
        /* 4 */ "The workload {0} was not found.",
        /* 5 */ "The name {0} is already in use in the relationship tree.",
        /* 6 */ "A workload cannot be added to a virtual machine host.",
        /* 7 */ null,
        /* 8 */ "A workload cannot be added to a system that has processor set or FSS "
            + "group workloads.",
        /* 9 */ null,
        /* 10 */ null,
        /* 11 */ null,
        /* 12 */ null,
        /* 13 */ "The workload is not a valid target of the move.",
        /* 14 */ "The Application Discovery service could not be reached.",
        /* 15 */ "The application could not be mapped by Application Discovery.",
        /* 16 */ null,
        /* 17 */ "The user is not authorized to modify the workload.",
        /* 18 */ "The user is not authorized to change workloads.",
        /* 19 */ null,
        /* 20 */ null,
        /* 21 */ "The system {0} has the UUID of the running system {1}.",
    };

    /**
     * Constructor
     * 
     * @param defaultMessage plain message
     * @param messageKey key of the message
     */
    public VsRepositoryException(String defaultMessage, String messageKey) {
        super(defaultMessage, messageKey, GENERAL_ERROR);
    }

    /**
     * Constructor
     * 
     * @param cause the repository's exception
     */
    public VsRepositoryException(VSERepositoryException cause) {
        super("The workload repository reported an error.", "REPOSITORY_ERROR",
            cause, GENERAL_ERROR);
    }

    /**
     * Constructor
     * 
     * @param code the error code
     */
    public VsRepositoryException(int code) {
        super(messageFor(code), keyFor(code), code);
    }

    /**
     * Constructor
     * 
     * @param code the error code
     * @param name the name the message is about
     */
    public VsRepositoryException(int code, String name) {
        this(code, new String[] { name });
    }

    /**
     * Constructor
     * 
     * @param code the error code
     * @param parameters the names the message is about
     */
    public VsRepositoryException(int code, String[] parameters) {
        super(messageFor(code), keyFor(code), code);
        setMessageParameterList(parameters);
    }

    /**
     * Constructor
     * 
     * @param code the error code
     * @param cause the exception that caused this one
     */
    public VsRepositoryException(int code, Throwable cause) {
        super(messageFor(code), keyFor(code), cause, code);
    }

    /**
     * Constructor for subclasses.
     * 
     * @param defaultMessage plain message pattern
     * @param messageKey key of the message
     * @param cause the exception that caused this one
     */
    protected VsRepositoryException(String defaultMessage, String messageKey,
            Throwable cause) {
        super(defaultMessage, messageKey, cause, GENERAL_ERROR);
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
        return (null == message) ? "Workload repository error " + code + "." : message;
    }

    /**
     * @param code an error code
     * @return its message key
     */
    private static String keyFor(int code) {
        return "REPOSITORY_ERROR_" + code;
    }
}

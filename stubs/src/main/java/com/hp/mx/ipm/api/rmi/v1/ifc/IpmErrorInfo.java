/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): the outcome
 * of an IPM command or call.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * What went wrong (or OK), with the management processor's own code and message.
 */
public class IpmErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The kinds of outcome.
     */
    public enum IpmErrorType {
        /** Success. */
        OK,
        /** The management processor refused the credentials. */
        AUTHORIZATION_FAILURE,
        /** The node has no power efficiency modes. */
        EFFICIENCY_MODE_NOT_SUPPORTED,
        /** The node cannot be power-managed. */
        NON_IPM_SYSTEM,
        /** The node has no management processor associated. */
        PROXY_ASSOCIATION_ERROR,
        /** The management processor's firmware is too old. */
        PROXY_FW_VER_DEFICIENT,
        /** The management processor's licence has expired. */
        PROXY_LICENSE_EXPIRED_FAILURE,
        /** The management processor is not licensed. */
        PROXY_LICENSING_FAILURE,
        /** The management processor failed. */
        RAW_PROXY_FAILURE,
        /** The node's IPM licence has expired. */
        SYSTEM_LICENSE_EXPIRED_FAILURE,
        /** The node has no IPM licence. */
        SYSTEM_LICENSING_FAILURE,
        /** Another failure. */
        UNCATEGORIZED_FAILURE,
        /** IPM does not know the node. */
        SYSTEM_NOT_FOUND,
        /** The management processor licence is used twice. */
        MP_LICENSE_DUPLICATE,
        /** The management processor did not answer in time. */
        PROXY_CONNECTION_TIME_OUT,
        /** The management processor's answer was corrupt. */
        MP_XML_RESPONSE_CORRUPTED,
        /** The management processor licence was removed. */
        MP_LICENSE_REMOVED,
        /** The management processor licence check failed. */
        MP_LICENSE_INTERNALERROR,
        /** The management processor licence lacks the IP serial number. */
        MP_LICENSE_MISSING_IPSERIAL,
        /** The user may not run the IPM tools on the node. */
        TOOLBOX_AUTHORIZATION_FAILURE
    }

    private final IpmErrorType myError;
    private final String myBrief;
    private final String myVerbose;
    private final Integer myAgentErrorCode;
    private final String myAgentErrorMessage;

    IpmErrorInfo(IpmErrorType error, String brief, String verbose, Integer agentErrorCode,
        String agentErrorMessage) {
        myError = error;
        myBrief = brief;
        myVerbose = verbose;
        myAgentErrorCode = agentErrorCode;
        myAgentErrorMessage = agentErrorMessage;
    }

    /**
     * @return the kind of outcome
     */
    public IpmErrorType getError() {
        return myError;
    }

    /**
     * @return a short description
     */
    public String getErrorDescriptionBrief() {
        return myBrief;
    }

    /**
     * @return a long description
     */
    public String getErrorDescriptionVerbose() {
        return myVerbose;
    }

    /**
     * @return the management processor's error code, or null
     */
    public Integer getAgentErrorCode() {
        return myAgentErrorCode;
    }

    /**
     * @return the management processor's error message, or null
     */
    public String getAgentErrorMessage() {
        return myAgentErrorMessage;
    }

    @Override
    public String toString() {
        return myError + (myBrief == null || myBrief.isEmpty() ? "" : ": " + myBrief);
    }
}

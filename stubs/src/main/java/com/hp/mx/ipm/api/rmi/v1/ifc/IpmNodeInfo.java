/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): what IPM
 * knows of a node.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * A node's power capabilities, settings, management processor, last commands and licence flags.
 */
public class IpmNodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    IpmNodeCapabilities myCapabilities;
    IpmNodeConfiguration myConfiguration;
    IpmConnectorInfo myConnectorInfo;
    IpmCommandInfo myLastCollectCommand;
    IpmCommandInfo myLastCommand;
    boolean myIpmCompatible;
    boolean myIpmLicensed;
    boolean myIpmLicenseExpired;
    boolean myAgentLicensed;
    boolean myAgentLicenseExpired;

    IpmNodeInfo() {
    }

    /**
     * @return the node's power capabilities, or null when they have not been collected
     */
    public IpmNodeCapabilities getCapabilities() {
        return myCapabilities;
    }

    /**
     * @return the node's power settings, or null
     */
    public IpmNodeConfiguration getConfiguration() {
        return myConfiguration;
    }

    /**
     * @return the management processor associated with the node, or null
     */
    public IpmConnectorInfo getConnectorInfo() {
        return myConnectorInfo;
    }

    /**
     * @return the last collection run against the node, or null
     */
    public IpmCommandInfo getLastCollectCommand() {
        return myLastCollectCommand;
    }

    /**
     * @return the last command run against the node, or null
     */
    public IpmCommandInfo getLastCommand() {
        return myLastCommand;
    }

    /**
     * @return true when the node can be power-managed
     */
    public boolean isIpmCompatible() {
        return myIpmCompatible;
    }

    /**
     * @return true when the node has an IPM licence
     */
    public boolean isIpmLicensed() {
        return myIpmLicensed;
    }

    /**
     * @return true when the node's IPM licence has expired
     */
    public boolean isIpmLicenseExpired() {
        return myIpmLicenseExpired;
    }

    /**
     * @return true when the management processor is licensed
     */
    public boolean isAgentLicensed() {
        return myAgentLicensed;
    }

    /**
     * @return true when the management processor's licence has expired
     */
    public boolean isAgentLicenseExpired() {
        return myAgentLicenseExpired;
    }
}

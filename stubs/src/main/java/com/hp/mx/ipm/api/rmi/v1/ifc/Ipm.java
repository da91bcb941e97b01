/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc.Ipm), bound as
 * "InsightPowerManager" in an RMI registry. The stand-in's implementation (IpmServer) serves the
 * nodes of <vse.stub.data>/ipm/.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Insight Power Manager. Every call takes the caller's SIM session token.
 */
public interface Ipm extends Remote {

    /**
     * @param token the SIM session token
     * @param key the node
     * @return what IPM knows of the node
     * @throws IpmException SYSTEM_NOT_FOUND for a node IPM does not know
     */
    IpmNodeInfo getNodeInfo(String token, IpmNodeKey key) throws IpmException, RemoteException;

    /**
     * @param token the SIM session token
     * @return true when power management is enabled
     */
    boolean isIpmEnabled(String token) throws IpmException, RemoteException;

    /**
     * @param token the SIM session token
     * @param key the node
     * @param filter the time range
     * @return the node's average processor utilization and power over that time
     */
    IpmUtilizationTrace getUtilizationTrace(String token, IpmNodeKey key,
        IpmUtilizationTraceQueryFilter filter) throws IpmException, RemoteException;

    /**
     * Collects the node's data from its management processor.
     *
     * @param token the SIM session token
     * @param key the node
     * @param wait whether to wait for the collection to end
     * @param timeoutSeconds how long to wait at most
     */
    void collect(String token, IpmNodeKey key, boolean wait, int timeoutSeconds)
        throws IpmException, RemoteException;

    /**
     * Collects the node's power capabilities from its management processor.
     *
     * @param token the SIM session token
     * @param key the node
     * @param wait whether to wait for the collection to end
     * @param timeoutSeconds how long to wait at most
     */
    void collectCapabilities(String token, IpmNodeKey key, boolean wait, int timeoutSeconds)
        throws IpmException, RemoteException;
}

/*
 * Stand-in for HP Integrity VM Manager's RMI helper (com.hp.mx.vmm.vmtools.remote.RemoteServerBase):
 * what clients use to reach VM Manager's RMI registry.
 */
package com.hp.mx.vmm.vmtools.remote;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Reaches VM Manager's RMI registry.
 */
public final class RemoteServerBase {

    private RemoteServerBase() {
    }

    /**
     * Prepares RMI for a machine with several network addresses. The stand-in serves on 127.0.0.1
     * only, so there is nothing to choose.
     */
    public static void initializeNoMultiHome() {
        // one address only: nothing to set up
    }

    /**
     * @param server the host of the registry
     * @param port the registry port
     * @return the registry there (reached on first use)
     */
    public static Registry getRegistry(String server, int port) throws RemoteException {
        return LocateRegistry.getRegistry(server, port);
    }
}

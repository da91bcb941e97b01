/*
 * Stand-in for HP Integrity VM Manager's grid entry point (com.hp.mx.vmm.vmtools.grid), the remote
 * object bound as "vmGrid" in VM Manager's RMI registry, through which clients get the API.
 */
package com.hp.mx.vmm.vmtools.grid;

import com.hp.mx.vmm.api.v6_0.API;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * VM Manager's entry point, bound as "vmGrid".
 */
public interface GridAuthentication extends Remote {

    /**
     * @return the version 6.0 API
     */
    API getAPIv6_0() throws RemoteException;
}

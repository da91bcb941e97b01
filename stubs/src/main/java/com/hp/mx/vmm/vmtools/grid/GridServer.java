/*
 * Stand-in for HP Integrity VM Manager's service process (com.hp.mx.vmm.vmtools.grid): exports the
 * stand-in API (served from <vse.stub.data>/vmm/) and binds it as "vmGrid" in an RMI registry on
 * 127.0.0.1, the way VsVmmService looks VM Manager up. A run or a test calls start(); nothing
 * starts by itself. main() runs it as a process of its own, as VM Manager runs beside SIM.
 */
package com.hp.mx.vmm.vmtools.grid;

import com.hp.mx.vmm.api.v6_0.API;
import com.hp.mx.vmm.api.v6_0.APIImpl;
import com.hp.mx.vmm.vmtools.helper.VMMConfiguration;
import com.hp.mx.vmm.vmtools.remote.LoopbackSocketFactory;

import java.io.IOException;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The "vmGrid" object, and the start and stop of the stand-in VM Manager.
 */
public final class GridServer implements GridAuthentication {

    /** The name VM Manager's entry point is bound under. */
    public static final String BINDING = "vmGrid";

    // held so that neither the registry nor the exported objects are collected
    private static Registry ourRegistry;
    private static GridServer ourServer;
    private static APIImpl ourApi;
    private static API ourApiStub;

    private GridServer() {
    }

    /**
     * Hands out the API.
     */
    @Override
    public API getAPIv6_0() {
        return ourApiStub;
    }

    /**
     * Runs the stand-in VM Manager until the process is stopped.
     *
     * @param args the registry port (default: the vmm.service.port setting, see VMMConfiguration)
     * @throws IOException when the data cannot be read or the registry cannot be used
     * @throws InterruptedException when the process is interrupted
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : VMMConfiguration.getVMMServicePort();
        start(port);
        System.out.println("VM Manager stand-in: " + BINDING + " on " + LoopbackSocketFactory.LOOPBACK + ":" + port);
        Thread.currentThread().join(); // serves until the process is stopped
    }

    /**
     * Starts the stand-in VM Manager at the port VMMConfiguration gives.
     *
     * @return the API now served
     * @throws IOException when the data cannot be read or the registry cannot be used
     */
    public static API start() throws IOException {
        return start(VMMConfiguration.getVMMServicePort());
    }

    /**
     * Reads the data of the vmm folder (named by the vse.stub.data system property), exports
     * the API and binds "vmGrid" in the RMI registry on 127.0.0.1 at the given port, creating the
     * registry if there is none there yet. A VM Manager already started is stopped first. One
     * process holds at most one RMI registry: services started in the same process must share
     * its port.
     *
     * @param port the registry port
     * @return the API now served
     * @throws IOException when the data cannot be read or the registry cannot be used
     */
    public static synchronized API start(int port) throws IOException {
        stop();
        APIImpl api = APIImpl.read(APIImpl.dataFolder());
        LoopbackSocketFactory sockets = new LoopbackSocketFactory();
        Registry registry;
        try {
            registry = LocateRegistry.createRegistry(port, sockets, sockets);
        } catch (ExportException e) {
            // a registry is already there (ours from before, or another service's)
            registry = LocateRegistry.getRegistry(LoopbackSocketFactory.LOOPBACK, port);
        }
        GridServer server = new GridServer();
        ourApiStub = (API) UnicastRemoteObject.exportObject(api, 0, sockets, sockets);
        ourApi = api;
        GridAuthentication stub = (GridAuthentication) UnicastRemoteObject.exportObject(server, 0, sockets, sockets);
        ourServer = server;
        try {
            registry.rebind(BINDING, stub);
        } catch (RemoteException e) {
            stop();
            throw e;
        }
        ourRegistry = registry;
        return ourApiStub;
    }

    /**
     * Unbinds "vmGrid" and withdraws the API: VM Manager is then not running.
     */
    public static synchronized void stop() {
        if (ourRegistry != null) {
            try {
                ourRegistry.unbind(BINDING);
            } catch (RemoteException | NotBoundException e) {
                // already gone
            }
        }
        unexport(ourServer);
        unexport(ourApi);
        ourRegistry = null;
        ourServer = null;
        ourApi = null;
        ourApiStub = null;
    }

    private static void unexport(java.rmi.Remote object) {
        if (object != null) {
            try {
                UnicastRemoteObject.unexportObject(object, true);
            } catch (NoSuchObjectException e) {
                // not exported
            }
        }
    }
}

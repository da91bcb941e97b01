/*
 * Stand-in support for HP Integrity VM Manager's RMI service (com.hp.mx.vmm.vmtools.remote):
 * sockets that listen on and connect to 127.0.0.1 only, so that the stand-in is reachable from
 * this machine alone.
 */
package com.hp.mx.vmm.vmtools.remote;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server sockets bound to 127.0.0.1, and client sockets to 127.0.0.1 whatever host a stub names.
 */
public final class LoopbackSocketFactory implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

    private static final long serialVersionUID = 1L;

    /** The address every socket uses. */
    public static final String LOOPBACK = "127.0.0.1";

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getByName(LOOPBACK));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The host argument is ignored; the RMIClientSocketFactory contract connects to the named
        // host.
        return new Socket(InetAddress.getByName(LOOPBACK), port);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LoopbackSocketFactory;
    }

    @Override
    public int hashCode() {
        return LoopbackSocketFactory.class.hashCode();
    }
}

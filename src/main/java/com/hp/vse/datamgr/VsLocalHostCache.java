package com.hp.vse.datamgr;

import com.hp.vse.util.log.VsLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Knows the addresses of this machine (the central management server), read
 * once from its network interfaces.
 */
public class VsLocalHostCache {
    private static final VsLog LOG = VsLog.getInstance(VsLocalHostCache.class);

    /**
     * The addresses of this machine
     */
    private final Set<InetAddress> myAddresses = new HashSet<InetAddress>();

    /**
     * Constructor: reads the addresses of the network interfaces.
     */
    public VsLocalHostCache() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                myAddresses.addAll(Collections.list(nic.getInetAddresses()));
            }
        } catch (SocketException e) {
            LOG.exception(e);
        }
    }

    /**
     * @param address an address
     * @return true if the address is one of this machine's
     */
    public boolean isLocalAddress(InetAddress address) {
        return null != address
            && (address.isLoopbackAddress() || address.isAnyLocalAddress()
                || myAddresses.contains(address));
    }
}

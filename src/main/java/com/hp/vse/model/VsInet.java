package com.hp.vse.model;

import com.hp.vse.util.log.VsLog;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The network identity of a system: its host name and its IP address, either
 * of which may be unknown.
 */
public class VsInet implements Serializable {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 6080563346919493436L;

    /**
     * Logger
     */
    private static final VsLog LOG = VsLog.getInstance(VsInet.class);

    /**
     * Host name, or null
     */
    private final String myHostname;

    /**
     * IP address in text form, or null
     */
    private final String myAddress;

    /**
     * Constructor
     * 
     * @param hostname the host name, or null if unknown
     * @param address the IP address in text form, or null if unknown
     */
    public VsInet(String hostname, String address) {
        myHostname = emptyToNull(hostname);
        myAddress = emptyToNull(address);
    }

    /**
     * @return the name of this machine, or null if it cannot be found
     */
    public static String lookupLocalHost() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            LOG.exception(e);
            return null;
        }
    }

    /**
     * @return the IP address in text form, or null if unknown
     */
    public String getAddress() {
        return myAddress;
    }

    /**
     * @return the host name; the IP address if the name is unknown
     */
    public String getHostname() {
        return (null == myHostname) ? myAddress : myHostname;
    }

    /**
     * Resolves the system: by its IP address when known (no name lookup is
     * made for a numeric address), otherwise by its host name.
     * 
     * @return the address of the system
     * @throws UnknownHostException if neither identifies a host
     */
    public InetAddress getInetAddress() throws UnknownHostException {
        if (null != myAddress) {
            return (null == myHostname) ? InetAddress.getByName(myAddress)
                : InetAddress.getByAddress(myHostname, InetAddress.getByName(myAddress).getAddress());
        }
        if (null == myHostname) {
            throw new UnknownHostException("No host name or address");
        }
        return InetAddress.getByName(myHostname);
    }

    /**
     * @return host name and address, for logs
     */
    @Override
    public String toString() {
        return myHostname + "/" + myAddress;
    }

    /**
     * @param text some text
     * @return the text trimmed, or null if it is null or empty
     */
    private static String emptyToNull(String text) {
        if (null == text) {
            return null;
        }
        String trimmed = text.trim();
        return (trimmed.length() == 0) ? null : trimmed;
    }
}

/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * the connected client library that MxpiMainFactory.create makes for a CMS
 * host and port. It serves only the CMS of this machine (the in-JVM CMS); for
 * any other host every call fails as an unreachable server would.
 */
package com.hp.mx.soap.v5_2.client;

import com.hp.mx.cms.Cms;

import java.rmi.RemoteException;

/**
 * A client connection to a CMS.
 */
public class MxpiPartnerLibrary extends MxpiMain {

    private final String host;
    private final int port;
    private int timeout;

    /**
     * @param host CMS host name or address
     * @param port CMS SOAP port
     */
    public MxpiPartnerLibrary(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    protected void reach() throws RemoteException {
        if (!Cms.get().isThisCms(host)) {
            throw new RemoteException("Connection refused: " + host + ":" + port
                    + " (the SIM stand-in serves only the CMS on this machine)");
        }
    }

    /**
     * Logs on with user name and password.
     *
     * @return the logon token
     */
    public String logon(String user, String password) throws RemoteException {
        reach();
        try {
            return Cms.get().logon(user, password);
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Logs on as the CMS administrator, as a client running on the CMS may.
     *
     * @param localDomain ignored
     * @return the logon token
     */
    public String logonAsRoot(String localDomain) throws RemoteException {
        reach();
        return Cms.get().logonAsRoot();
    }

    /** @return the call timeout in seconds (0: none) */
    public int getTimeout() {
        return timeout;
    }

    /** @param timeout the call timeout in seconds (0: none) */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * the factory of client connections.
 */
package com.hp.mx.soap.v5_2.client;

/**
 * Makes MXPI client connections.
 */
public class MxpiMainFactory {

    /** Mode of a client reaching the CMS over SOAP. */
    public static final int REMOTE = 0;

    /** Creates a factory. */
    public MxpiMainFactory() {
    }

    /**
     * @param mode connection mode ({@link #REMOTE})
     * @param host CMS host name or address
     * @param port CMS SOAP port
     * @param useSsl whether SOAP goes over SSL
     * @return the client connection
     */
    public MxpiPartnerLibrary create(int mode, String host, int port, boolean useSsl) {
        return new MxpiPartnerLibrary(host, port);
    }
}

/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * a node credential for one protocol.
 */
package com.hp.mx.soap.v5_2.client;

/**
 * A node credential.
 */
public class MxpiCredential {

    private String protocol;
    private String host;
    private String port;
    private String username;
    private String password;
    private String certname;

    /** Creates an empty object. */
    public MxpiCredential() {
    }

    /** @return the protocol */
    public String getProtocol() {
        return protocol;
    }

    /** @param protocol the protocol */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /** @return the host */
    public String getHost() {
        return host;
    }

    /** @param host the host */
    public void setHost(String host) {
        this.host = host;
    }

    /** @return the port */
    public String getPort() {
        return port;
    }

    /** @param port the port */
    public void setPort(String port) {
        this.port = port;
    }

    /** @return the username */
    public String getUsername() {
        return username;
    }

    /** @param username the username */
    public void setUsername(String username) {
        this.username = username;
    }

    /** @return the password */
    public String getPassword() {
        return password;
    }

    /** @param password the password */
    public void setPassword(String password) {
        this.password = password;
    }

    /** @return the certname */
    public String getCertname() {
        return certname;
    }

    /** @param certname the certname */
    public void setCertname(String certname) {
        this.certname = certname;
    }
}

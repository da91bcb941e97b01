/*
 * Holds a WBEM user name and password, both fixed at construction, plus a certificate name,
 * keystore password and proxy IP that are set afterwards.
 */
package com.hp.vse.datamgr.containermgr;

public class VsWbemUserPassword {

    private final String myUser;
    private final String myPassword;

    /**
     * The constructor does not set these three fields, so they stay null until their setters are
     * called.
     */
    private String myCertname;
    private String myKeystorePassword;
    private String myProxyIP;

    public VsWbemUserPassword(String user, String password) {
        myUser = user;
        myPassword = password;
    }

    public String getUser() {
        return myUser;
    }

    public String getPassword() {
        return myPassword;
    }

    public String getCertname() {
        return myCertname;
    }

    public void setCertname(String certname) {
        this.myCertname = certname;
    }

    public String getKeystorePassword() {
        return myKeystorePassword;
    }

    public void setKeystorePassword(String keystorePassword) {
        this.myKeystorePassword = keystorePassword;
    }

    public String getProxyIP() {
        return myProxyIP;
    }

    /**
     * Stores the string exactly as given; no format check is made.
     */
    public void setProxyIP(String proxy_ip) {
        this.myProxyIP = proxy_ip;
    }

}

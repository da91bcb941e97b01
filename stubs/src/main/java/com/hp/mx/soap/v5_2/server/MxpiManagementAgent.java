/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a management agent of a node and the credential used to reach it.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A management agent.
 */
public class MxpiManagementAgent {

    private MxpiCredential credential;

    /** Creates an empty object. */
    public MxpiManagementAgent() {
    }

    /**
     * @param credential the credential
     */
    public MxpiManagementAgent(MxpiCredential credential) {
        this.credential = credential;
    }

    /** @return the credential */
    public MxpiCredential getCredential() {
        return credential;
    }

    /** @param credential the credential */
    public void setCredential(MxpiCredential credential) {
        this.credential = credential;
    }
}

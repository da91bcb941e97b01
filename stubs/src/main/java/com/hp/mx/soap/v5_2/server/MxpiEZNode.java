/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a managed node with its attributes.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A managed node.
 */
public class MxpiEZNode {

    private String name;
    private String hostname;
    private String guid;
    private MxpiAttribute[] attributes;

    /** Creates an empty object. */
    public MxpiEZNode() {
    }

    /** @return the name */
    public String getName() {
        return name;
    }

    /** @param name the name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the hostname */
    public String getHostname() {
        return hostname;
    }

    /** @param hostname the hostname */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /** @return the guid */
    public String getGuid() {
        return guid;
    }

    /** @param guid the guid */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** @return the attributes */
    public MxpiAttribute[] getAttributes() {
        return attributes;
    }

    /** @param attributes the attributes */
    public void setAttributes(MxpiAttribute[] attributes) {
        this.attributes = attributes;
    }
}

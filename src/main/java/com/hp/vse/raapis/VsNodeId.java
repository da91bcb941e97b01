package com.hp.vse.raapis;

import com.hp.hpsim.schemas.node_1.Node;

/**
 * Identifies a node of HP SIM by GUID, name and host name, as read from a
 * RAAPIS node resource.
 */
public class VsNodeId {

    private final String guid;
    private final String name;
    private final String hostname;

    /**
     * @param node the RAAPIS node
     */
    public VsNodeId(Node node) {
        this.guid = node.getGuid();
        this.name = node.getName();
        this.hostname = node.getHostname();
    }

    /**
     * @return the HP SIM GUID, or null
     */
    public String getGuid() {
        return guid;
    }

    /**
     * @return the node name, or null
     */
    public String getName() {
        return name;
    }

    /**
     * @return the host name, or null
     */
    public String getHostname() {
        return hostname;
    }

    @Override
    public String toString() {
        return name + " (" + hostname + ", " + guid + ")";
    }
}

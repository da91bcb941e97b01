/*
 * Stand-in for HP Insight Power Manager's remote API (com.hp.mx.ipm.api.rmi.v1.ifc): the management
 * processor (iLO) associated with a node.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import java.io.Serializable;

/**
 * The management processor associated with a node.
 */
public class IpmConnectorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String myGuid;
    private final String myHostName;
    private final String myIpAddress;
    private final String myNodeName;

    IpmConnectorInfo(String guid, String hostName, String ipAddress, String nodeName) {
        myGuid = guid;
        myHostName = hostName;
        myIpAddress = ipAddress;
        myNodeName = nodeName;
    }

    /**
     * @return the management processor's SIM GUID
     */
    public String getGUID() {
        return myGuid;
    }

    /**
     * @return the management processor's host name
     */
    public String getHostName() {
        return myHostName;
    }

    /**
     * @return the management processor's IP address
     */
    public String getIpAddress() {
        return myIpAddress;
    }

    /**
     * @return the management processor's SIM node name
     */
    public String getNodeName() {
        return myNodeName;
    }
}

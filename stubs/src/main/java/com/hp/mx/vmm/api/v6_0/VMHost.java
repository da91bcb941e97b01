/*
 * Stand-in for HP Integrity VM Manager's API (com.hp.mx.vmm.api.v6_0): the details of a VM host.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.Serializable;

/**
 * A VM host's details.
 */
public class VMHost implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String myClusterName;

    VMHost(String clusterName) {
        myClusterName = clusterName;
    }

    /**
     * @return the name of the cluster the host belongs to, or null
     */
    public String getClusterName() {
        return myClusterName;
    }
}

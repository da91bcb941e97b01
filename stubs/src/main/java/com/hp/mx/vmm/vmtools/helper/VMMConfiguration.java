/*
 * Stand-in for HP Integrity VM Manager's configuration helper
 * (com.hp.mx.vmm.vmtools.helper.VMMConfiguration): the port of VM Manager's RMI registry.
 */
package com.hp.mx.vmm.vmtools.helper;

/**
 * VM Manager's settings.
 */
public final class VMMConfiguration {

    /** System property that sets the port of VM Manager's RMI registry. */
    public static final String PORT_PROPERTY = "vmm.service.port";

    /**
     * The port when the system property is not set: the RMI registry port, which the stand-in
     * Insight Power Manager also uses by default (one process holds one RMI registry).
     */
    public static final int DEFAULT_PORT = 1099;

    private VMMConfiguration() {
    }

    /**
     * @return the port of VM Manager's RMI registry: the vmm.service.port system property, or
     *         1099
     */
    public static int getVMMServicePort() {
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }
}

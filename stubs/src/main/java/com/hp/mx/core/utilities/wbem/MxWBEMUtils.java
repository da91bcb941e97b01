/*
 * Stand-in for HP SIM's WBEM helper (com.hp.mx.core.utilities.wbem.MxWBEMUtils):
 * names a target's CIM namespace as reached through a WMI mapper proxy.
 */
package com.hp.mx.core.utilities.wbem;

/**
 * WBEM helpers.
 */
public class MxWBEMUtils {

    /**
     * The namespace to ask a WMI mapper proxy for, so that it forwards the
     * request to the target: "//" + target + "/" + namespace.
     *
     * @param target address of the managed system
     * @param nameSpace namespace on the target, e.g. root/cimv2
     * @param proxy address of the WMI mapper (the connection goes there)
     * @return the proxied namespace
     */
    public String getNameSpaceWithProxy(String target, String nameSpace, String proxy) {
        if (target == null || proxy == null || target.equalsIgnoreCase(proxy)) {
            return nameSpace;
        }
        String ns = nameSpace == null ? "" : nameSpace;
        while (ns.startsWith("/")) {
            ns = ns.substring(1);
        }
        return "//" + target + "/" + ns;
    }
}

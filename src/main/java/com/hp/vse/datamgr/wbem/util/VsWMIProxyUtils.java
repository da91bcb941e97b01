package com.hp.vse.datamgr.wbem.util;

import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.vse.model.VsInet;

/**
 * <p/>
 * This is a wrapper class around MxWBEMUtils for proxied name spaces.
 *
 */

public class VsWMIProxyUtils implements VsWMIProxyUtilsInterface {

    private MxWBEMUtils myMxWBEMUtils;

    public VsWMIProxyUtils() {
        myMxWBEMUtils = new MxWBEMUtils();
    }

    /**
     * Builds the name space for the target host as reached through the proxy host.
     *
     * @param targetHost     the real host.
     * @param nameSpace      name space to calc new wbem root from.
     * @param proxyHost      the host acting as proxy.
     * @return name space that would be with the 'proxied' host name.
     */
    public String getNameSpaceWithProxy(final VsInet targetHost,
                                      final String nameSpace,
                                      final VsInet proxyHost) {

        // Whatever the helper returns is normalized by cleanupNameSpace before use.
        final String newNameSpace = myMxWBEMUtils.getNameSpaceWithProxy(
                targetHost.getAddress(), nameSpace, proxyHost.getAddress());

        return cleanupNameSpace(newNameSpace);
    }

    /**
     * Clean up the passed in name space string. Check for and replace '\'
     * characters with '/', strip any preceding or trailing slashes.
     *
     * @param nameSpace name space to clean up.
     * @return the passed in name space after having been cleaned up.
     */
    protected static String cleanupNameSpace(String nameSpace) {

        // Null passes through unchanged. Backslashes are converted first so they are stripped and
        // collapsed like slashes, e.g. "\root\cimv2\" becomes "root/cimv2". A string of only
        // slashes becomes "".
        if (null != nameSpace) {

            // Check for and properly format name space
            if (nameSpace.indexOf('\\') != -1) {
                nameSpace = nameSpace.replace('\\', '/');
            }

            // strip any '/' at the beginning of the nameSpace
            while (!nameSpace.isEmpty() && nameSpace.charAt(0) == '/') {
                nameSpace = nameSpace.substring(1);
            }

            // strip any '/' at the end of the nameSpace
            while (!nameSpace.isEmpty() && nameSpace.charAt(nameSpace.length() - 1) == '/') {
                nameSpace = nameSpace.substring(0, nameSpace.length() - 1);
            }

            // collapse any repeating '/' in the nameSpace
            while (nameSpace.indexOf("//") != -1) {
                nameSpace = nameSpace.replaceAll("//", "/");
            }

        }
        return (nameSpace);
    }
}

// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMNameSpace: the CIM server a
// client talks to (a host, or an https://host:port URL) and the namespace on it.
package org.snia.wbem.cim;

/**
 * A CIM server address and a namespace on it (root/cimv2 unless set).
 */
public class CIMNameSpace {

    private static final String DEFAULT_NAMESPACE = "root/cimv2";

    private final String myHost;

    private String myNameSpace;

    /**
     * Creates the namespace root/cimv2 of the CIM server at the given host or URL.
     * 
     * @param url a host name or address, or a URL such as https://host:5989
     */
    public CIMNameSpace(String url) {
        this(url, DEFAULT_NAMESPACE);
    }

    /**
     * Creates a namespace of the CIM server at the given host or URL.
     * 
     * @param host a host name or address, or a URL such as https://host:5989
     * @param nameSpace the namespace, for example root/cimv2
     */
    public CIMNameSpace(String host, String nameSpace) {
        myHost = host;
        myNameSpace = nameSpace;
    }

    /**
     * @return the namespace
     */
    public String getNameSpace() {
        return myNameSpace;
    }

    /**
     * Sets the namespace.
     * 
     * @param nameSpace the namespace
     */
    public void setNameSpace(String nameSpace) {
        myNameSpace = nameSpace;
    }

    /**
     * @return the host name or address of the CIM server (without the scheme and port of a URL)
     */
    public String getHost() {
        if (myHost == null) {
            return null;
        }
        String h = myHost.trim();
        int scheme = h.indexOf("://");
        if (scheme >= 0) {
            h = h.substring(scheme + 3);
        }
        int slash = h.indexOf('/');
        if (slash >= 0) {
            h = h.substring(0, slash);
        }
        if (h.startsWith("[")) {
            int end = h.indexOf(']');
            return (end > 0) ? h.substring(1, end) : h.substring(1);
        }
        int colon = h.indexOf(':');
        if (colon >= 0 && colon == h.lastIndexOf(':')) {
            h = h.substring(0, colon);
        }
        return h;
    }

    @Override
    public String toString() {
        return myHost + "/" + myNameSpace;
    }
}

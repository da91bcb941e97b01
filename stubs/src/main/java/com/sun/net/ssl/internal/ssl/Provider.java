// Stand-in for the JSSE provider class com.sun.net.ssl.internal.ssl.Provider, gone from JDK 17: a
// provider named "SunJSSE" with no services. The JDK's own SunJSSE is always registered under that
// name, so Security.addProvider(new Provider()) leaves it in place and it does the SSL work.
package com.sun.net.ssl.internal.ssl;

/**
 * An empty security provider named SunJSSE.
 */
public final class Provider extends java.security.Provider {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the provider.
     */
    public Provider() {
        super("SunJSSE", "17", "Name of the JDK's own JSSE provider, which does the work");
    }
}

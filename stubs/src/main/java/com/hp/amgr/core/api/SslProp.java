/*
 * Stand-in for HP Application Discovery's SSL settings helper (com.hp.amgr.core.api): the real one
 * points the process's SSL system properties at Application Discovery's key stores before the
 * locator connects. The stand-in connects nowhere, so it only copies the javax.net.ssl.* settings
 * it is given into the system properties.
 */
package com.hp.amgr.core.api;

import java.util.Properties;

/**
 * Sets up the SSL system properties used to reach Application Discovery.
 */
public final class SslProp {

    private static final String SSL_PREFIX = "javax.net.ssl.";

    private SslProp() {
    }

    /**
     * Copies the javax.net.ssl.* entries of the given settings into the system properties.
     *
     * @param settings the SSL settings, or null to keep the current ones
     */
    public static void setUpGlobalSslProperties(Properties settings) {
        if (settings == null) {
            return;
        }
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith(SSL_PREFIX)) {
                System.setProperty(name, settings.getProperty(name));
            }
        }
    }
}

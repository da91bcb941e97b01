// Stand-in for the SNIA WBEM Services client's org.snia.wbemcfg.GlobalConfig: the client settings read
// from the cim.properties file that the system property org.snia.wbem.cimom.properties names.
package org.snia.wbemcfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Client settings from the cim.properties file named by the system property
 * org.snia.wbem.cimom.properties, read when this class is first used.
 */
public class GlobalConfig {

    /**
     * Class name of the X509TrustManager to check CIM servers' certificates with (the TrustManager
     * key of cim.properties), or null for the default one.
     */
    public static String TrustManager = read("TrustManager");

    private static String read(String key) {
        String fileName = System.getProperty("org.snia.wbem.cimom.properties");
        if (fileName == null || !new File(fileName).isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(fileName)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        String value = p.getProperty(key);
        return (value == null || value.trim().length() == 0) ? null : value.trim();
    }
}

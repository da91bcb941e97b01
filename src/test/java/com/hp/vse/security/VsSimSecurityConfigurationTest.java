/*
 * Generates a real RSA key pair with the JDK's keytool, stores its password as Base64, and points
 * the two keystore settings at them. The tests then check that setupSsl turns these files into the
 * JVM's SSL settings. Success is proven by a TLS handshake over loopback, in which the default
 * context both serves and trusts the same certificate. The failure test passes missing, empty or
 * directory paths to the three-argument setupSsl and expects false each time. Both tests rely on
 * the system properties set in setup.
 */
package com.hp.vse.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SSL setup from the CMS keystore and its Base64 password file, at
 * KEYSTORE_LOCATION_DIR_NAME and KEYSTORE_PASS_LOCATION_DIR_NAME.
 */
public class VsSimSecurityConfigurationTest {

    private static File ourFolder;

    private static File ourKeystore;

    @BeforeClass
    public static void makeKeystore() throws Exception {
        ourFolder = Files.createTempDirectory("vse-security").toFile();
        ourKeystore = new File(ourFolder, "vse.keystore");
        // The store and the key share one password, so the decoded password file opens both; the
        // certificate is valid for two days, enough for one run.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "cms", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
            "-keystore", ourKeystore.getPath(), "-storepass", "vse-secret", "-keypass", "vse-secret")
            .redirectErrorStream(true).start();
        // Waits at most 60 seconds for keytool; exit code 0 shows the keystore was written.
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, keytool.exitValue());
        File pass = new File(ourFolder, "vse.keystore.pass");
        // The file holds only the Base64 form, so setupSsl has to decode it to get vse-secret
        // back.
        Files.write(pass.toPath(), Base64.getEncoder().encode("vse-secret".getBytes(StandardCharsets.UTF_8)));
        System.setProperty("KEYSTORE_LOCATION_DIR_NAME", ourKeystore.getPath());
        System.setProperty("KEYSTORE_PASS_LOCATION_DIR_NAME", pass.getPath());
    }

    @Test
    public void setupSslLetsThisMachineTalkTls() throws Exception {
        // The no-argument setupSsl reads the two system properties set in setup and fills in the
        // javax.net.ssl settings from them.
        assertTrue(VsSimSecurityConfiguration.setupSsl());
        assertEquals(ourKeystore.getPath(), System.getProperty("javax.net.ssl.keyStore"));
        assertEquals("vse-secret", System.getProperty("javax.net.ssl.trustStorePassword"));

        // the default SSL context now serves and trusts the CMS certificate
        final SSLServerSocket server = (SSLServerSocket) SSLServerSocketFactory.getDefault()
            .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // A one-element array lets the lambda hand the accepted socket out, so the finally block
        // can close it.
        final SSLSocket[] accepted = new SSLSocket[1];
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            Future<Integer> served = thread.submit(() -> {
                accepted[0] = (SSLSocket) server.accept();
                // Read timeouts on both ends keep a failed handshake from hanging the test.
                accepted[0].setSoTimeout(10000);
                return accepted[0].getInputStream().read();
            });
            try (SSLSocket client = (SSLSocket) SSLSocketFactory.getDefault()
                .createSocket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
                client.setSoTimeout(10000);
                client.startHandshake();
                // The server's certificate name shows that the client trusted the certificate from
                // the same keystore.
                assertEquals("CN=localhost", client.getSession().getPeerPrincipal().getName());
                client.getOutputStream().write(42);
                client.getOutputStream().flush();
                // The server thread returns the single byte it read, so receiving 42 proves that
                // data crossed the TLS link.
                assertEquals(Integer.valueOf(42), served.get(10, TimeUnit.SECONDS));
            }
        } finally {
            if (null != accepted[0]) {
                accepted[0].close();
            }
            server.close();
            thread.shutdownNow();
        }
    }

    @Test
    public void missingOrUnreadableFilesLeaveSslUnset() throws Exception {
        File empty = new File(ourFolder, "empty.pass");
        Files.write(empty.toPath(), new byte[0]);
        String missing = new File(ourFolder, "missing").getPath();
        // Each call returns false: a missing keystore, a missing password file, an empty password
        // file and a directory given as the password file all leave SSL unset.
        assertFalse(VsSimSecurityConfiguration.setupSsl(missing, empty.getPath(), false));
        assertFalse(VsSimSecurityConfiguration.setupSsl(ourKeystore.getPath(), missing, false));
        assertFalse(VsSimSecurityConfiguration.setupSsl(ourKeystore.getPath(), empty.getPath(), false));
        assertFalse(VsSimSecurityConfiguration.setupSsl(ourKeystore.getPath(), ourFolder.getPath(), false));
    }
}

package com.hp.vse.test;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.mx.VsLogonApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * Does the host's part for tests: points the stand-ins at a private copy of the
 * sample data (which a test may change) and opens a user session with its
 * facade, as the VSE management server does. Each test class runs in its own
 * JVM, so call {@link #useSampleData()} before anything else.
 */
public final class VsTestHost {

    /**
     * Static helpers only; no instances.
     */
    private VsTestHost() {
    }

    /**
     * Copies stubs/data into a new temporary folder and points the stand-ins
     * (system property vse.stub.data) at it.
     * 
     * @return the folder
     * @throws IOException if the copy fails
     */
    public static File useSampleData() throws IOException {
        // Relative path: tests must run from the project root.
        Path source = new File("stubs/data").toPath();
        // Every call makes a new folder. A second call points the property at a fresh copy and
        // drops earlier changes.
        Path target = Files.createTempDirectory("vse-data");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields the source first, which relativizes to the target itself. Parents
            // come before children, so folders exist before their files are copied.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Must be set before anything reads vse.stub.data.
        System.setProperty("vse.stub.data", target.toString());
        return target.toFile();
    }

    /**
     * Logs the user on to SIM and opens a session and its facade, as the host
     * does.
     * 
     * @param user a SIM user of the data
     * @return the facade of the new session
     * @throws Exception if the logon fails
     */
    public static VsCollectorFacade openSession(String user) throws Exception {
        // The session's token comes from a real SIM logon, so it can later be pinged, logged off
        // or checked.
        String token = VsGlobalObjFactory.getLogonApi().localLogon(user, VsLogonApi.VSE_PLUGIN_ID);
        VsAuthInfo auth = new VsAuthInfo(token, "https://localhost:50000/", user);
        auth.setLocale(Locale.US);
        VsSessionObjFactory session = new VsSessionObjFactory(auth);
        VsCollectorFacade facade = new VsCollectorFacade(session);
        // The facade needs the session, and the session then gets its facade; the two refer to
        // each other.
        session.setFacade(facade);
        return facade;
    }

    /**
     * Makes the CMS keystore (empty, password "changeit") and its Base64
     * password file in a new temporary folder, and points the settings
     * KEYSTORE_LOCATION_DIR_NAME and KEYSTORE_PASS_LOCATION_DIR_NAME at them.
     * 
     * @return the keystore
     * @throws Exception if they cannot be written
     */
    public static File useKeystore() throws Exception {
        File dir = Files.createTempDirectory("vse-keystore").toFile();
        File keystore = new File(dir, "vse.keystore");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // A KeyStore must be loaded before it can be stored; load(null, null) makes it empty.
        store.load(null, null);
        try (OutputStream out = new FileOutputStream(keystore)) {
            store.store(out, "changeit".toCharArray());
        }
        File pass = new File(dir, "vse.keystore.pass");
        // The password file is Base64 with no newline.
        Files.write(pass.toPath(), Base64.getEncoder().encode("changeit".getBytes(StandardCharsets.US_ASCII)));
        System.setProperty("KEYSTORE_LOCATION_DIR_NAME", keystore.getPath());
        System.setProperty("KEYSTORE_PASS_LOCATION_DIR_NAME", pass.getPath());
        return keystore;
    }
}

package com.hp.vse.mx;

import com.hp.vse.exception.VsHpsimConnectionRuntimeException;
import com.hp.vse.model.VsInet;
import com.hp.vse.security.VsSimSecurityConfiguration;

/**
 * This class is responsible for logging into (and eventually out of) a local or
 * remote HPSIM server.  When keep-alive is enabled, the HPSIM connection token
 * is periodically checked to ensure it remains valid.  When disconnect() is
 * called, an owned token is explicitly logged off.
 */
public class VsHpsimConnectionClientImpl implements VsHpsimConnection {

    public static final int SSL_NO_CERT_PORT = 50001;

    /**
     * Minimum interval between token validity checks
     */
    private static final long TOKEN_CHECK_INTERVAL = 5 * 60 * 1000L;

    private boolean isRemote;
    private static String cmsName;
    private String remoteHostname;
    private VsMxpi mxpi;
    private MxpiPartnerLibrary hpsim;
    private String token;
    private String username;
    private String password;
    private boolean isConnected;
    private boolean keepAlive;
    private long lastCheckTime;
    private boolean ownsToken;

    public VsHpsimConnectionClientImpl() {
        this(false);
    }

    public VsHpsimConnectionClientImpl(boolean keepAlive) {
        this(keepAlive, null);
    }

    public VsHpsimConnectionClientImpl(boolean keepAlive,
                                       VsMxpi.MX_VERSION version) {
        isConnected = false;
        isRemote = false;
        this.keepAlive = keepAlive;
        username = "mxadmin";
        connect(version);
    }

    /**
     * Constructor that takes a non-null token. If you pass in a null token,
     * you'll have to pass this token back in using setToken()
     *
     * @param token   the MX token to use for this connection
     * @param version the MX version to use for this connection
     */
    public VsHpsimConnectionClientImpl(String token,
                                       VsMxpi.MX_VERSION version) {
        mxpi = version == null ? new VsMxpi(false) : new VsMxpi(version);
        String hostname = getCmsName();
        // A connection built from a given token skips SSL setup and logon, and always talks to the
        // local CMS.
        hpsim = mxpi.newMxpiPartnerLibrary(hostname, SSL_NO_CERT_PORT, true);
        this.token = token; // This is a "given" token, don't log it off
        // A given token is never logged off by disconnect. Only tokens this class obtained itself,
        // or obtained through renewal, are logged off.
        ownsToken = false;
        username = "mxadmin";
        isConnected = true;
        keepAlive = false;
    }

    public VsHpsimConnectionClientImpl(boolean keepAlive,
                                       String hostname, String username, String password,
                                       VsMxpi.MX_VERSION version) {
        this.keepAlive = keepAlive;
        remoteHostname = hostname;
        this.username = username;
        this.password = password;
        isRemote = true;
        connect(version);
    }

    /**
     * Gets the MXPI wrapper used by this connection.
     *
     * @return The MXPI wrapper
     */
    public synchronized VsMxpi getMxpi() {
        return mxpi;
    }

    private synchronized void connect(VsMxpi.MX_VERSION version) {
        // Components:
        String hostname = isRemote ? remoteHostname : getCmsName();

        // -1- Do MXPI setup steps (Needed for connections)

        // Local connections need the keystore/truststore locations set up:
        if (!isRemote) {
            // Only local connections set up the keystore and truststore; remote connections skip
            // this step.
            boolean success = VsSimSecurityConfiguration.setupSsl();
            if (!success) {
                throw new VsHpsimConnectionRuntimeException(
                    "Could not setup the kestore or keystore password locations.",
                    "HPSIM_CONNECTION_COULD_NOT_SETUP_SSL");
            }
        }

        mxpi = version == null ? new VsMxpi(false) : new VsMxpi(version);

        hpsim = mxpi.newMxpiPartnerLibrary(hostname, SSL_NO_CERT_PORT, true);

        // -2- Logon
        token = newToken();
        ownsToken = true;
        // Starts the keep-alive window, so the first validity check comes five minutes after
        // logon.
        lastCheckTime = System.currentTimeMillis();

        // -3- Mark as connected
        isConnected = true;
    }

    private String newToken() {
        try {
            return
                isRemote ? hpsim.logon(username, password) :
                    hpsim.logonAsRoot(null);
        } catch (Exception e) {
            throw new VsHpsimConnectionRuntimeException(
                "Could not connect to HPSIM as Administrator/root.",
                "HPSIM_CONNECTION_FAILED_TO_CONNECT", e);
        }

    }

    public synchronized void disconnect() {
        // Cleared first, so later getToken or getMxpiMain calls throw even if the logoff below
        // fails.
        isConnected = false;
        if (ownsToken) {
            try {
                if (hpsim != null && token != null) {
                    // Any failure, Throwable included, is ignored so disconnect always finishes. A
                    // second disconnect finds token null and makes no call.
                    hpsim.logoff(token);
                }
            } catch (Throwable t) {
                // Just eat it.
            }
        }
        token = null;
        hpsim = null;
    }

    public synchronized String getToken() {
        // -1- Check to see whether or not this connection has been closed:
        if (!isConnected) {
            throw new VsHpsimConnectionRuntimeException(
                "The connection to HPSIM has previously been disconnected.",
                "HPSIM_CONNECTION_DISCONNECTED");
        }

        // -2- Do the token ping (if necessary):
        if (keepAlive) {
            long now = System.currentTimeMillis();
            // The check runs only when more than the interval has passed, and lastCheckTime is
            // reset whether or not the token was replaced.
            if (now - lastCheckTime > TOKEN_CHECK_INTERVAL) {
                if (!isTokenValid()) {
                    // Generate a new one
                    token = null;
                    // If this logon throws, lastCheckTime is not updated, so the next getToken
                    // tries again. Until then the token stays null.
                    token = newToken();
                    ownsToken = true;

                }
                lastCheckTime = System.currentTimeMillis();
            }
        }

        // -3- Return the final token
        return token;
    }

    public synchronized MxpiPartnerLibrary getMxpiMain() {
        if (!isConnected) {
            throw new VsHpsimConnectionRuntimeException(
                "The connection to HPSIM has previously been disconnected.",
                "HPSIM_CONNECTION_DISCONNECTED");
        }
        return hpsim;
    }

    /**
     * @return the host name of the remote HPSIM server, or null for a local
     *         connection
     */
    public synchronized String getRemoteHostname() {
        return remoteHostname;
    }

    public synchronized String getUsername() {
        return username;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    private synchronized boolean isTokenValid() {
        try {
            // When the validity call itself fails, the current token is kept as valid, so only an
            // explicit invalid answer triggers a new logon.
            return hpsim.isValidLogonToken(token);
        } catch (Exception e) {
            // The check itself failed; keep the current token
        }
        return true; // Assume valid for now
    }

    public final static synchronized String getCmsName() {
        // The result is cached for the whole class. A failed lookup is not cached, so every call
        // tries again until one succeeds.
        if (cmsName == null) {
            cmsName = VsInet.lookupLocalHost();
        }
        if (cmsName == null) {
            throw new VsHpsimConnectionRuntimeException(
                "Could not lookup the CMS's hostname.",
                "HPSIM_CONNECTION_CMS_HOSTNAME_LOOKUP_FAILED");
        }
        return cmsName;
    }

}

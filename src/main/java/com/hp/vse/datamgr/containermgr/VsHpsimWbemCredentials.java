/*
 * Keeps one shared cache of WBEM user/password pairs, keyed by GUID, and fills it lazily from a
 * credential reader. getWbemCredentials checks the synchronized map first. On a miss it asks the
 * current reader; if that call throws anything, it replaces the reader through
 * refreshHpsimConnection and retries once. Only non-null results are cached. The reader sits in an
 * AtomicReference, so lookups need no lock, while replacing it is serialized on the instance.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.vse.model.VsAssociation;
import com.hp.vse.mx.VsHpsimFactory;
import com.hp.vse.mx.VsHpsimWbemCredentialReader;
import com.hp.vse.util.log.VsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class VsHpsimWbemCredentials {

    // static member
    private static VsHpsimWbemCredentials ourInstance;
    private VsLog LOG = VsLog.getInstance(VsHpsimWbemCredentials.class);
    /**
     * The synchronized wrapper makes each get, put and clear thread-safe, but the miss-then-put
     * sequence is not atomic: two threads missing together may both query the reader, and the
     * later put wins.
     */
    private Map<String, VsWbemUserPassword> myCredentials = Collections.synchronizedMap(new HashMap<String, VsWbemUserPassword>());
    /**
     * The package-private constructor leaves this empty, so get() returns null and the first
     * lookup throws, which triggers a refresh that installs a reader.
     */
    private AtomicReference<VsHpsimWbemCredentialReader> myCredentialReader = new AtomicReference<VsHpsimWbemCredentialReader>();

    /** use a Factory method to create/get the singleton */
    @SuppressWarnings("nls")
    public synchronized static VsHpsimWbemCredentials getInstance() {

        // If the constructor throws, ourInstance stays null and the next call tries again.
        if (null == ourInstance) {
            ourInstance = new VsHpsimWbemCredentials();
        }

        return ourInstance;
    }

    // public methods
    public VsWbemUserPassword getWbemCredentials(VsAssociation association) {

        LOG.enter();

        // Returns null when the association or its container is null.
        if ((null != association) && (null != association.getContainer())) {

            VsWbemUserPassword retVal = getWbemCredentials(association.getContainer().getGUID());

            LOG.exit();
            return retVal;
        }

        return null;
    }

    public VsWbemUserPassword getWbemCredentials(String GUID) {
        LOG.enter();

        // first look in the cache, if doesn't exist then call to HPSIM.
        VsWbemUserPassword retVal = getCredentialsFromCache(GUID);

        if (null == retVal) {

            try {
                // Any Throwable is treated as a stale connection, including a NullPointerException
                // when no reader is set.
                retVal = this.myCredentialReader.get().getWbemCredentials(GUID);
            } catch (Throwable ex) {
                try {
                    LOG.log("Connection may have timed out.  Refreshing HPSIM connection");//$NON-NLS-1$
                    this.refreshHpsimConnection();
                    retVal = this.myCredentialReader.get().getWbemCredentials(GUID);
                } catch (Throwable e) {
                    // A second failure is logged and swallowed, leaving retVal null.
                    LOG.log("Unable to retrieve WBEM credentials for " + GUID); //$NON-NLS-1$
                    LOG.exception(e);
                }

            }
            // Null results are not cached, so missing credentials are fetched again on the next
            // call.
            if (null != retVal) {
                addCredentialsToCache(GUID, retVal);
            }
        }

        LOG.exit();

        return retVal;
    }

    public void clearCache() {
        this.myCredentials.clear();
    }

    // protected methods
    protected void addCredentialsToCache(String GUID, VsWbemUserPassword credentials) {
        this.myCredentials.put(GUID, credentials);
    }

    protected VsWbemUserPassword getCredentialsFromCache(String GUID) {
        return this.myCredentials.get(GUID);
    }

    private void refreshHpsimConnection() {
        LOG.enter();
        // The reader is captured before locking. When several threads fail against the same
        // reader, only the first to lock swaps in a new one; the rest see a different reader and
        // skip.
        VsHpsimWbemCredentialReader expected = this.myCredentialReader.get();
        synchronized (this) {
            if (expected == this.myCredentialReader.get()) {
                this.myCredentialReader.set(new VsHpsimWbemCredentialReader(VsHpsimFactory.createAdminRmiInterface()));
            }
        }
        LOG.exit();
    }

    // private methods
    /** Constructor */
    private VsHpsimWbemCredentials() {

        LOG.enter();
        this.refreshHpsimConnection();
        LOG.exit();
    }

    // constructor that does not connect to HPSIM
    @SuppressWarnings("unused")
    VsHpsimWbemCredentials(String bogus) {
        // Builds an instance without creating a reader.
        super();
    }

    // replaces the singleton instance
    static void setInstance(VsHpsimWbemCredentials credentials) {
        // Not synchronized with getInstance; passing null makes the next getInstance build a new
        // instance.
        VsHpsimWbemCredentials.ourInstance = credentials;
    }
}

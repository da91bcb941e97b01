/*
 * Checks certificate chains for TLS connections against trust managers built from a JKS keystore
 * file chosen by platform. Each check first calls init, which rebuilds the preferences, keystore
 * and trust managers only when the file's modification time or size differs from the values cached
 * at the last load. When the REQUIRE_CERTS_IN_SMH preference is true, the chain must pass every
 * default trust manager; otherwise it is accepted after logging. init must have run before a check
 * because the checks read prefs, tms and haveDefault, which only init sets.
 */
package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.datamgr.prop.VsSmhPreferences;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An X509 TrustManager for JSSE used to validate certificates in WBEM calls.
 * When certificates are required, checks them against the default trust managers
 * built from the keystore; otherwise trusts them. Logs the incoming certificate name.
 */
public class VsWbemTrustManager implements X509TrustManager
{

    private static final String KEYSTORE_PATH_HPUX = "/etc/opt/hp/sslshare/parmgr.keystore";
    private static final String KEYSTORE_PATH_WINDOWS = "/hp/sslshare/parmgr.keystore";

    
    private static final VsLog LOG = VsLog.getInstance( VsWbemTrustManager.class );

    /**
     * Factory, keystore and trust managers are replaced together on each reload; tms is what the
     * checks delegate to.
     */
    private TrustManagerFactory tmf = null;
    private KeyStore keyStore = null;
    private TrustManager[] tms = null;
    private VsSmhPreferences prefs = null;
    /**
     * Becomes true once a reload yields at least one trust manager; the checks reject every chain
     * while it is false and certificates are required.
     */
    private boolean haveDefault = false;
    private File ksFile;
    /**
     * Modification time and length recorded after the last load attempt; isKeyStoreCurrent
     * compares the file against these to skip reloads.
     */
    private long ksCachedModTime;
    private long ksCachedFileSize;
    
    public static String getKeyStorePath() {
        if ( VsPlatformConfig.isWindows() ) {
            return KEYSTORE_PATH_WINDOWS;
        } else {
            return KEYSTORE_PATH_HPUX;
        }
    }
    
    public VsWbemTrustManager()
    {
        init();
    }
    
    /**
     * Initialize preferences and trust manager, unless the keystore is unchanged since the last load.
     */
    private synchronized void init()
    {
        // Runs on every certificate check, so this early return keeps an unchanged keystore from
        // being reread on each connection.
        if ( isKeyStoreCurrent() ) {
            return;
        }
        LOG.debug( "initializing" );
        try
        {
            prefs = new VsSmhPreferences();
            prefs.load();

            tmf = TrustManagerFactory.getInstance( "SunX509" );
            
            ksFile = new File( getKeyStorePath() );
            keyStore = KeyStore.getInstance( "JKS" );
            loadKeyStore();
            
            tmf.init( keyStore );   
            
            tms = tmf.getTrustManagers();
            if ( tms != null && tms.length > 0 ) {
                haveDefault = true;
            } else {
                // When no trust managers are returned, haveDefault is left as it was.
                LOG.log( "No default trust manager, will trust none if RTC enabled." );
            }
        } catch ( NoSuchAlgorithmException ex ) {
            LOG.debug( "no such alg: " + ex, ex);
        } catch ( KeyStoreException ex ) {
            LOG.debug( ex );
        } catch ( CertificateException ex ) {
            LOG.debug( ex );
        } catch ( IOException ex ) {
            LOG.debug( ex );
        }
    }
    
    /**
     * A null keyStore means init never got past creating it, so a full load is forced. A missing
     * file reports lastModified 0 and also forces a reload. Example: cached time 1000 and size
     * 2048 with the file at time 1000 and size 2048 is current; a size of 2100 or a later time
     * triggers a reload.
     */
    private boolean isKeyStoreCurrent() {
        if ( keyStore == null ) {
            return false;
        }
        long fileTime = ksFile.lastModified();
        long fileSize = ksFile.length();
        return (0 < fileTime && 
                fileTime <= ksCachedModTime &&
                fileSize == ksCachedFileSize);
    }
    
    protected void loadKeyStore()
            throws IOException, CertificateException, NoSuchAlgorithmException
    {
        assert ksFile != null;
        // For a missing file, this returns before the cached time and size are updated, so
        // isKeyStoreCurrent keeps reporting the keystore as stale.
        if (!ksFile.exists()) {
            LOG.log( "Keystore does not exist: " + ksFile.getAbsolutePath() );
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream( ksFile );  
            keyStore.load( in, null );
        } finally {
            try { if ( in != null ) in.close(); } catch ( Exception e ) { LOG.exception( e ); }
            // Recorded in finally, so a file that fails to load is still cached and is not reread
            // until its time or size changes.
            ksCachedModTime = ksFile.lastModified();
            ksCachedFileSize = ksFile.length();
        }
    }
    
    /**
     * Checks the client certificate chain against the default trust managers when
     * certificates are required; otherwise trusts it. Logs the certificate name.
     * 
     * @param chain - the client certificate chain
     * @param authType - auth type
     * @throws CertificateException
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        // Refreshes state before checking so that keystore edits take effect on the next handshake
        // without a restart.
        init();
        check_client_trusted(chain, authType);
    }
    
    private void check_client_trusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        if ( LOG.isDebugEnabled() ) {
            // The length and null tests let an empty chain be logged as unavailable instead of
            // failing on chain[0].
            LOG.debug( "checking client cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable" ) );
        }
        
        // Read on every call, so the preference value loaded by the latest init decides whether
        // the chain is verified or accepted.
        boolean requireCertificates = prefs.getBoolProperty( "REQUIRE_CERTS_IN_SMH" );
        
        if ( requireCertificates )
        {
            if ( ! haveDefault ) {
                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "No default trust manager, rejecting client cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable" ) );
                }
                throw new CertificateException( "RTC enabled with no default trust manager." );
            }
            
            // Each default trust manager must accept the chain; the first CertificateException
            // thrown aborts the check and propagates to the caller.
            for ( int i = 0; i < tms.length; i++ ) {
                ((X509TrustManager)tms[i]).checkClientTrusted(chain, authType);
            }
        }
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "TRUSTing client cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable" ) );
        }
    }
    
    /**
     * Checks the server certificate chain against the default trust managers when
     * certificates are required; otherwise trusts it. Logs the certificate name.
     * 
     * @param chain - the server certificate chain
     * @param authType - auth type
     * @throws CertificateException
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        // Same refresh as the client path; both paths share the cached keystore state.
        init();
        check_server_trusted(chain, authType);
    }
    
    private void check_server_trusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "checking server cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable" ) );
        }
        
        boolean requireCertificates = prefs.getBoolProperty( "REQUIRE_CERTS_IN_SMH" );
        
        if ( requireCertificates )
        {
            if ( ! haveDefault ) {
                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "No default trust manager, rejecting server cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable" ) );
                }
                throw new CertificateException( "RTC enabled with no default trust manager." );
            }
            
            // Delegates the server chain to every default trust manager, stopping at the first
            // rejection.
            for ( int i = 0; i < tms.length; i++ ) {
                ((X509TrustManager)tms[i]).checkServerTrusted(chain, authType);
            }
        }
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( "TRUSTing server cert: " + (chain.length > 0 && chain[0] != null ? chain[0].getSubjectDN().getName() : "unavailable" ) );
        }
    }
    
    /**
     * Returns the accepted issuers, which is always an empty list.
     * 
     * @return an empty list of issuers
     */
    public X509Certificate[] getAcceptedIssuers()
    {
        LOG.debug( "getAcceptedIssuers" );
        // A zero-length array is returned on every call, independent of the keystore contents.
        X509Certificate[] issuers = new X509Certificate[0];
        return issuers;
    }

}

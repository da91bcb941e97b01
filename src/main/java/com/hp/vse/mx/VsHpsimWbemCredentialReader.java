package com.hp.vse.mx;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.util.log.VsLog;

import java.rmi.RemoteException;

/**
 * Builds WBEM credentials for a node from the VsHpsim interface, adding the shared keystore
 * password and the WMI proxy IP.
 */
public class VsHpsimWbemCredentialReader {
    // member variables
    private VsLog LOG = VsLog.getInstance(VsHpsimWbemCredentialReader.class);

    private VsHpsim mySimIfc;

    /**
     * Fetched once and cached. It stays null if the fetch fails or returns null, so it is fetched
     * again on the next call.
     */
    private String myWbemKeystorePassword;

    private static final String WBEM_PROTOCOL_NAME = "wbem";

    // methods
    /**
     *  Constructor, need VsHpsim interface to get at credentials
     * 
     * @param simIfc
     */
    public VsHpsimWbemCredentialReader(VsHpsim simIfc) {
        LOG.enter();

        // save the sim interface which we need to access the credentials
        mySimIfc = simIfc;

        LOG.exit();
    }

    /**
     * Gets the wbem credentials from the sim interface credential array using 
     * the association if provided, if not null
     * 
     * @param association
     * @return VsWbemUserPassword object for wbem credentials with keystorepw
     */
    public VsWbemUserPassword getWbemCredentials(VsAssociation association)
            throws Exception {
        LOG.enter();

        // A null association or container gives null without any lookup.
        if ((null != association) && (null != association.getContainer())) {
            // credentials are looked up by the HP SIM GUID of the container
            VsWbemUserPassword retVal = getWbemCredentials(association.getContainer().getGUID());
            LOG.exit();
            return retVal;
        } else {
            return null;
        }
    }

    /**
     * Gets the wbem credentials from the sim interface credential array for
     * the given node GUID
     * 
     * @param GUID
     * @return VsWbemUserPassword object for wbem credentials with keystorepw
     */
    public VsWbemUserPassword getWbemCredentials(String GUID) throws Exception {
        byte[] keystorePwBytes;

        if (null == myWbemKeystorePassword) {
            // (#0) GET WBEM KEYSTORE PASSWORD
            
            LOG.enter();
            try {
                keystorePwBytes = mySimIfc.getWBEMKeystorePassword();
                if (keystorePwBytes != null) {
                    // Decoded with the platform default charset.
                    myWbemKeystorePassword = new String(keystorePwBytes);
                }
            } catch (Exception ex) {
                // log it and continue without a keystore password
                LOG.debug("Couldn't get WBEM keystore password from HP SIM");
                LOG.exception(ex);
            }
        }

        try {
            // (#1) GET CREDENTIALS from the SIM interface
            
            MxpiCredential[] wbemCreds = mySimIfc.getNodeCredentials(
                                        GUID, WBEM_PROTOCOL_NAME);

            // get the wbem credentials
            if (wbemCreds != null) {
                // Unlike the ssh reader, the protocol is not checked again. The first element is
                // returned whatever it is, and a null or empty array gives null.
                for (MxpiCredential cred : wbemCreds) {
                    // create a VsWbemUserPassword and populate with stuff 
                    // we get from mx
                    
                    VsWbemUserPassword result = new VsWbemUserPassword(
                            cred.getUsername(), cred.getPassword());
                    result.setCertname(cred.getCertname());
                    result.setKeystorePassword(myWbemKeystorePassword);
                    // note: getProxyIP(GUID) is for WMI only
                    result.setProxyIP(getProxyIP(GUID));
                    
                    LOG.exit();
                    return result;
                }
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            LOG.log(e.getMessage());
            throw e;
        }
        LOG.exit();
        return null;
    }

    /**
     * This function is used to get the WMI mapper proxy IP 
     * to access a remote WMI system.
     * 
     * @return String mapper IP, trimmed, or null if unavailable
     */
    protected String getProxyIP(String GUID) {
        String proxyIP = null;
        try {
            proxyIP = mySimIfc.getWMIMapperIP(GUID);
        } catch (Throwable e) {
            LOG.log("Unable to retrieve WMI Proxy for " + GUID);
            LOG.exception(e);
        }
        // Trims surrounding whitespace; null stays null.
        return (proxyIP != null) ? proxyIP.trim() : proxyIP;
    }

    // sets the keystore password directly, without a sim interface
    VsHpsimWbemCredentialReader(String password) {
        myWbemKeystorePassword = password;
    }

}

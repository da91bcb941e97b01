package com.hp.vse.mx;

import com.hp.vse.datamgr.containermgr.VsSshUserPassword;
import com.hp.vse.util.log.VsLog;

import java.rmi.RemoteException;

/**
 * Reads the first ssh user and password that the VsHpsim interface holds for a node.
 */
public class VsHpsimSshCredentialReader {
    // member variables

    private VsLog LOG = VsLog.getInstance(VsHpsimSshCredentialReader.class);

    private VsHpsim mySimIfc;

    private static final String SSH_PROTOCOL_NAME = "ssh";

    // methods
    /**
     *  Constructor, need VsHpsim interface to get at credentials
     * 
     * @param simIfc
     */
    public VsHpsimSshCredentialReader(VsHpsim simIfc) {
        LOG.visit();

        // save the sim interface which we need to access the credentials
        mySimIfc = simIfc;

    }

    /**
     * Gets the ssh credentials from the sim interface credential array
     * 
     * @param GUID
     * @return VsSshUserPassword for the first ssh credential, or null if none
     */
    public VsSshUserPassword getSshCredentials(String GUID) throws Exception {
        LOG.visit();

        VsSshUserPassword result = null;

        // Every exception is logged at debug and rethrown unchanged; the RemoteException branch
        // differs only in its message.
        try {                                    
            
            // (#1) GET CREDENTIALS from the SIM interface

            MxpiCredential[] sshCreds = mySimIfc.getNodeCredentials(GUID, SSH_PROTOCOL_NAME);

            // get the ssh credentials

            if (sshCreds != null) {
                // The lookup is already filtered to "ssh", but each protocol is checked again,
                // ignoring case. The first match wins. A null or empty array, or no match, gives
                // null.
                for (MxpiCredential cred : sshCreds) {
                    if (SSH_PROTOCOL_NAME.equalsIgnoreCase(cred.getProtocol())) {
                        result = new VsSshUserPassword(cred.getUsername(),
                                cred.getPassword());
                        break;
                    }

                }

            }

        } catch (RemoteException e) {
            LOG.debug(
                    "A RemoteException was thrown while trying to get SSH credentials",
                    e);
            throw e;
        } 
        catch (Exception e) {
            LOG.debug(
                    "An Exception was thrown while trying to get SSH credentials",
                    e);
            throw e;
        }

        return (result);
    }

    /**
     * Leaves mySimIfc null, so getSshCredentials cannot reach any credentials through it.
     */
    VsHpsimSshCredentialReader() {
    }
}

package com.hp.vse.vmm;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.mx.VsLogonApi;
import com.hp.vse.util.log.VsLog;

/**
 * The HP SIM user and session token with which the data manager logs in to Integrity VM
 * Manager. Unless a token is given, the token is obtained by a local SIM logon of the
 * administrator and renewed when SIM no longer accepts it.
 */
public class VsVmmHpsimToken {

    private static final VsLog LOG = VsLog.getInstance(VsVmmHpsimToken.class);

    private static final String HPSIM_MXADMIN_USER = "mxadmin";

    private final String myUsername;
    private final boolean myLogsOn;
    private String myToken;

    /**
     * Constructor: the SIM administrator, logged on when the token is first needed.
     */
    public VsVmmHpsimToken() {
        myUsername = HPSIM_MXADMIN_USER;
        myLogsOn = true;
    }

    /**
     * Constructor
     * 
     * @param username the SIM user
     * @param token the user's SIM session token
     */
    public VsVmmHpsimToken(String username, String token) {
        myUsername = username;
        myToken = token;
        myLogsOn = false;
    }

    /**
     * @return the SIM user name
     */
    public String getUsername() {
        return myUsername;
    }

    /**
     * @return the SIM session token, or null when SIM refuses the logon
     */
    public synchronized String getToken() {
        if (!myLogsOn) {
            return myToken;
        }
        VsLogonApi logonApi = VsGlobalObjFactory.getLogonApi();
        if (logonApi == null) {
            LOG.error("No SIM logon service: cannot log on to SIM for VM Manager");
            return null;
        }
        if (myToken == null || !logonApi.isValidLogonToken(myToken)) {
            try {
                myToken = logonApi.localLogon(myUsername, VsLogonApi.VSE_PLUGIN_ID);
            } catch (Exception e) {
                LOG.error("SIM logon of " + myUsername + " for VM Manager failed: " + e.getLocalizedMessage());
                myToken = null;
            }
        }
        return myToken;
    }
}

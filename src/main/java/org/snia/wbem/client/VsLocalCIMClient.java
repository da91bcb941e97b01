package org.snia.wbem.client;

import com.hp.vse.util.log.VsLog;

import java.io.File;

import org.snia.wbem.cim.CIMNameSpace;

/**
 * The WBEM client of the CIM server on the CMS itself. VsWbemConnection uses it, instead of a
 * connection with credentials, for a target that is the local host when the local WBEM services
 * (their wbemexec command) are installed: a local client is trusted as the local user and needs no
 * login.
 */
public class VsLocalCIMClient extends CIMClient {

    private static final VsLog LOG = VsLog.getInstance(VsLocalCIMClient.class);

    /**
     * The wbemexec command of the WBEM services on an HP-UX CMS.
     */
    private static final String WBEMEXEC = "/opt/wbem/bin/wbemexec";

    /**
     * Creates a client of the local CIM server.
     * 
     * @param nameSpace the local CIM server (localhost) and the default namespace
     */
    public VsLocalCIMClient(CIMNameSpace nameSpace) {
        super(nameSpace);
        LOG.log("Local CIM client for " + nameSpace);
    }

    /**
     * Tells whether the WBEM services are installed on this machine, which the local client needs.
     * 
     * @return whether the wbemexec command is there and can be run
     */
    public static boolean isWbemexecInstalled() {
        File wbemexec = new File(WBEMEXEC);
        boolean installed = wbemexec.isFile() && wbemexec.canExecute();
        LOG.log(WBEMEXEC + (installed ? " is installed" : " is not installed"));
        return installed;
    }
}

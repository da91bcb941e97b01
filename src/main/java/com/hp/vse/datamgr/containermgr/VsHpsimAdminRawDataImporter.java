/*
 * Logs on to HPSIM locally as the fixed administrator account instead of as the requesting user,
 * and stores the resulting main object, token and user name in the caller's VsAuthInfo. connect
 * must run before disconnect, which stops the keep-alive ping and logs the token off.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.exception.VsHpsimConnectionRuntimeException;
import com.hp.vse.mx.VsLogonApi;
import com.hp.vse.util.log.VsLog;

/**
 * HPSIM raw data importer that connects using the HPSIM administrator.
 *
 */
public class VsHpsimAdminRawDataImporter extends VsHpsimRawDataImporter {

    /**
     * Logger instance.
     */
    private static final VsLog LOG = VsLog.getInstance(VsHpsimAdminRawDataImporter.class);

    /**
     * The HPSIM administrator user name.
     */
    private static final String HPSIM_MXADMIN_USER = "mxadmin";
    
    /**
     * Constructor.
     */
    public VsHpsimAdminRawDataImporter() {
        LOG.visit();
    }

    @Override
    public void connect(VsAuthInfo auth) {
        LOG.enter();
        assert auth != null;

        // auth is filled in only after localLogon succeeds, and the keep-alive ping starts only
        // once auth holds the new main object and token. Any failure surfaces as
        // VsHpsimConnectionRuntimeException.
        MxpiMain mxpiMain = new MxpiMain();
        VsLogonApi logonApi = VsGlobalObjFactory.getLogonApi();
        try {
            String token = logonApi.localLogon(HPSIM_MXADMIN_USER, "vse");
            auth.setMain(mxpiMain);
            auth.setAuthToken(token);
            auth.setUsername(HPSIM_MXADMIN_USER);
            startKeepAliveSoapPing(auth);
        } catch (Exception e) {
            throw new VsHpsimConnectionRuntimeException(
                    "Could not connect to HPSIM as Administrator/root.",
                    "HPSIM_CONNECTION_FAILED_TO_CONNECT", e);
        }

        LOG.exit();
    }

    @Override
    public void disconnect(VsAuthInfo auth) {
        LOG.enter();

        try {
            // The ping is stopped before logoff. A VsAuthInfo that never went through connect has
            // no main object, and the exception that causes is swallowed like any other.
            stopKeepAliveSoapPing(auth);
            MxpiMain mxpiMain = auth.getMain();
            String token = auth.getAuthToken();
            mxpiMain.logoff(token);
        } catch (Throwable e) {
            // Whatever happens, ignore errors at logoff time.
        }

        LOG.exit();
    }
}

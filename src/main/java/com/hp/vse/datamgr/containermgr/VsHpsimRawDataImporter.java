/*
 * Bridges the VsRawDataImporter interface to a remote management service reached through MxpiMain,
 * with a VsAuthInfo carrying the token and client between calls. connect validates the token
 * through the logon API, stores a new MxpiMain in the VsAuthInfo, resolves the CMS node name and
 * registers the token with a keep-alive pinger; disconnect stops the pinger and logs off. Most
 * other methods read the token and MxpiMain from the VsAuthInfo and forward a single call,
 * differing mainly in failure handling: some log and return null, the authorization checks wrap
 * errors in VsAuthorizationCheckException, and the rest let exceptions propagate. Methods that use
 * auth.getMain() need a completed connect first, while the license, SSO and collection methods
 * build their own MxpiMain and use only the token. The myAppearsWorking flag is shared state
 * written by getNodeList and disconnect and read by isGetNodeListWorking.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.soap.v5_2.server.MxpiCollection;
import com.hp.mx.soap.v5_2.server.MxpiCollectionMember;
import com.hp.mx.soap.v5_2.server.MxpiCredential;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiFilter;
import com.hp.mx.soap.v5_2.server.MxpiFilterOperation;
import com.hp.mx.soap.v5_2.server.MxpiFilterOperationEquals;
import com.hp.mx.soap.v5_2.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_2.server.MxpiJobResults;
import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.mx.soap.v5_2.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsRelationshipTypeMap;
import com.hp.vse.mx.VsLogonApi;
import com.hp.vse.util.log.VsLog;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * One instance keeps a single health flag, so every VsAuthInfo passed to this importer updates the
 * same myAppearsWorking value.
 */
public class VsHpsimRawDataImporter implements VsRawDataImporter {

    static final VsLog LOG = VsLog.getInstance(VsHpsimRawDataImporter.class);

    /**
     * Starts true, so isGetNodeListWorking reports true before any node list has been fetched; an
     * undefined list name in getNodeList leaves it unchanged.
     */
    private boolean myAppearsWorking = true;

    // TODO: rename this to be logon?
    public void connect(VsAuthInfo auth) {
        // connect returns normally on every failure path, so callers learn of a failed logon only
        // because auth.getMain() is still null afterwards.
        LOG.enter();
        // An existing main means this VsAuthInfo is already connected; returning here keeps that
        // client and skips registering the token with the pinger a second time.
        if (auth.getMain() != null) {
            LOG.log("UNUSUAL: AuthInfo already has a main.");
            return;
        }
        // The client is built up front but stored only after validation succeeds, so each failure
        // path below leaves auth without a main.
        MxpiMain mxpiMain = new MxpiMain();

        String token = auth.getAuthToken();
        String url = auth.getUrl();

        VsLogonApi api = VsGlobalObjFactory.getLogonApi();
        // Validation runs only when the logon API says this token needs it; otherwise the token is
        // accepted as it stands.
        if (api.isUrlValidationRequired(token)) {
            try {
                if (!api.isValidURL(token, url, "vse")) {
                    LOG.error("Invalid URL or Token.");
                    // The assert fires only when assertions are enabled with -ea; otherwise
                    // execution falls through to the logged exit and return.
                    assert (false) : "Invalid URL or Token.";
                    LOG.exit();
                    return;
                } else {
                    LOG.log("The token is now valid.");
                }
            } catch (Throwable ex) {
                // Any Throwable from validation, Errors included, is logged and ends connect
                // without storing the client or starting the pinger.
                LOG.exception(ex);
                LOG.exit();
                return;
            }
        } else {
            LOG.log("The token is already valid.");
        }

        // The main has to be stored before the CMS lookup, because getCmsNodeName calls
        // getNodeObjectsByName, which reads auth.getMain().
        auth.setMain(mxpiMain);
        // The IP address the logon API reports for this token is tried first; if it is null,
        // getCmsNodeName falls back to the local hostname and then the local IP.
        auth.setCmsNodename(getCmsNodeName(auth, api.getIPAddress(token)));

        // Registered last, so only tokens that passed validation and have a stored main are kept
        // alive.
        startKeepAliveSoapPing(auth);

        LOG.exit();
    }

    /**
     * Hands the token and its client to the shared pinger; protected so a subclass can replace the
     * keep-alive behaviour.
     */
    protected void startKeepAliveSoapPing(VsAuthInfo auth) {
        MxpiMain main = auth.getMain();
        String token = auth.getAuthToken();
        VsGlobalObjFactory.getHpsimConnectionPinger().addToken(token, main);
    }

    protected void stopKeepAliveSoapPing(VsAuthInfo auth) {
        String token = auth.getAuthToken();
        // Removal is keyed by token alone, matching the key used in startKeepAliveSoapPing.
        VsGlobalObjFactory.getHpsimConnectionPinger().removeToken(token);
    }

    // TODO: rename this to be logoff?
    public void disconnect(VsAuthInfo auth) {
        // The flag is cleared and the pinger stopped before logoff, so both happen even if the
        // main is null or logoff throws; every Throwable here is swallowed.
        try {
            myAppearsWorking = false;
            stopKeepAliveSoapPing(auth);
            MxpiMain mxpiMain = auth.getMain();
            String token = auth.getAuthToken();
            mxpiMain.logoff(token);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 
     * @param nodeNames
     *            String of node names
     * @return node relationship
     */
    public MxpiNodeRelationship[] getNodeRelationships(VsAuthInfo auth,
            String[] nodeNames) {
        // Delegates with the default relationship list from
        // VsRelationshipTypeMap.getOldRelationships(); the enter and exit pair is logged before
        // the call, and the overload logs its own pair.
        LOG.enter();
        LOG.exit();
        return getNodeRelationships(auth, nodeNames, VsRelationshipTypeMap
                .getOldRelationships());
    }

    public MxpiNodeRelationship[] getNodeRelationships(VsAuthInfo auth,
            String[] nodeNames, String[] relationships) {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        MxpiNodeRelationship[] retrel = null;

        try {
            retrel = mxpiMain.getNodeRelationships(token, nodeNames,
                    relationships);
        } catch (Exception e) {
            // A remote failure returns null, just as a null reply from the server would, so
            // callers cannot tell the two apart.
            LOG.exception(e);
            // TODO: decide whether to log, throw or swallow this exception
            return null;
        }
        LOG.exit();
        return retrel;
    }

    public void setNodeRelationships(VsAuthInfo auth,
            MxpiNodeRelationship[] relationships) throws Exception {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        // A null array throws NullPointerException here, before any remote call is made.
        int len = relationships.length;
        LOG.log("length of relationships = " + len);

        // Each relationship is logged as "name1 relationship name2" before the whole array is sent
        // in one batch call, whose exceptions propagate to the caller.
        for (int i = 0; i < len; i++) {
            LOG.log("relationship : " + relationships[i].getNodeName1() + " "
                    + relationships[i].getRelationship() + " "
                    + relationships[i].getNodeName2());
        }
        mxpiMain.setNodeRelationships(token, relationships);
        LOG.exit();
    }

    public MxpiGetNodesResults getNodeObjectsByName(VsAuthInfo auth,
            String[] nodes) {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        MxpiGetNodesResults retval = null;
        try {
            retval = mxpiMain.getNodes(token, nodes);
        } catch (Exception e) {
            // Failures are logged and null is returned; getCmsNodeName relies on that null to move
            // on to its next candidate name.
            LOG.exception(e);
        }
        LOG.exit();
        return retval;
    }

    public MxpiGetNodesResults getNodeObjectsByGuid(VsAuthInfo auth,
            String[] guids) {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        MxpiGetNodesResults retval = null;

        try {
            retval = mxpiMain.getNodesByGuid(token, guids);
        } catch (Exception e) {
            // Same contract as getNodeObjectsByName: a remote failure is logged and shows up as a
            // null result.
            LOG.exception(e);
        }
        LOG.exit();
        return retval;
    }

    public MxpiEZNode[] getNodeList(VsAuthInfo auth, String nodeListName) {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        // Gives a clear message when connect never stored a client, instead of failing later on
        // the remote call.
        if (mxpiMain == null) {
            throw new NullPointerException("The MxpiMain object does not exist.");
        }

        MxpiEZNode[] retval = null;
        try {
            retval = mxpiMain.getNodeList(token, nodeListName);
            // Any reply that returns normally, a null array included, marks the connection as
            // working.
            myAppearsWorking = true;
        } catch (UndefinedQueryException e) {
            LOG.log("The given name for a nodeList does not exist "
                    + nodeListName);
            LOG.exit();
            return null;
        } catch (Throwable e) {
            // Any other Throwable marks the service as not working; retval stays null and is
            // returned below.
            LOG.error("Failed collecting data from HPSIM: ", e);
            myAppearsWorking = false;
        }

        // The name list is built only when debug logging is on; for nodes named a and b it logs
        // "Returned pi node names [ a, b ]".
        if (LOG.isDebugEnabled() && (retval != null)) {
            int len = retval.length;
            StringBuffer retLog = new StringBuffer("Returned pi node names [ ");
            for (int i = 0; i < len; i++) {
                // A separator goes before every element but the first, so one node logs as "[ a
                // ]".
                retLog.append((i > 0 ? ", " : ""));
                retLog.append(retval[i].getName());
            }
            retLog.append(" ]");
            LOG.log(retLog.toString());
        }
        LOG.exit();
        return retval;
    }

    public MxpiEZNode[] getFilteredNodeList(VsAuthInfo auth,
            MxpiFilter[] filters) throws Exception {
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        // Pure pass-through; remote exceptions propagate, unlike getNodeList.
        return mxpiMain.getFilteredNodeList(token, filters);
    }

    public void setNode(VsAuthInfo auth, MxpiEZNode thisNode) {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        // Wraps the single node in a one-element array for the four-argument setNodes with both
        // flags false; errors are logged and swallowed, so callers cannot detect a failed update.
        MxpiEZNode[] arrayOfNodes = new MxpiEZNode[1];
        arrayOfNodes[0] = thisNode;

        try {
            mxpiMain.setNodes(token, arrayOfNodes, false, false);
        } catch (Exception e) {
            LOG.exception(e);
        }
        LOG.exit();
    }

    public String[] setNodes(VsAuthInfo auth, MxpiEZNode[] nodes,
            boolean create, boolean identify, boolean waitForDiscovery)
            throws Exception {
        LOG.enter();
        String token = auth.getAuthToken();
        // Unlike setNode, this passes the caller's flags and the wait flag, returns the server's
        // string array as is, and lets remote exceptions propagate.
        MxpiMain mxpiMain = auth.getMain();

        // TODO test for failing setNodes
        String[] results = mxpiMain.setNodes(token, nodes, create, identify,
                waitForDiscovery);

        LOG.exit();
        return results;
    }

    public void deleteNodes(VsAuthInfo auth, String[] guids) throws Exception {
        LOG.enter();
        // A null guids array or null auth makes the call a silent no-op; remote failures inside
        // the branch propagate.
        if ((guids != null) && (auth != null)) {
            String token = auth.getAuthToken();
            MxpiMain mxpiMain = auth.getMain();

            // TODO test for failing deleteNodes
            mxpiMain.deleteNodes(token, guids);
            LOG.exit();
        }

    }

    public MxpiEZNode getCMSNode(VsAuthInfo auth) throws Exception {
        // The CMS node is found by asking the server for nodes whose attribute equals the string
        // "true", using one filter holding one equals operation.
        final String attributeName = "hp.hpsim.iscms";
        final String attributeValue = "true";

        String token = auth.getAuthToken();

        MxpiFilterOperation operation = new MxpiFilterOperationEquals(
                attributeName, attributeValue);
        MxpiFilter filter = new MxpiFilter(
                new MxpiFilterOperation[] { operation });

        MxpiMain mxpiMain = auth.getMain();
        MxpiEZNode[] nodeList = mxpiMain.getFilteredNodeList(token,
                new MxpiFilter[] { filter });

        MxpiEZNode cmsNode;
        // No match gives null; with several matches the first node in the server's order is
        // returned.
        if (nodeList == null || nodeList.length == 0) {
            cmsNode = null;
        } else {
            cmsNode = nodeList[0];
        }
        return cmsNode;
    }

    public MxpiJobResults runToolAndReturnResults(VsAuthInfo auth,
            String toolname, String[] nodes, String[] parameters,
            String language, String country) throws Exception {
        LOG.enter();

        // These null checks guard only the logging; null values are still forwarded to the remote
        // call.
        if (toolname != null) {
            LOG.log("Toolname = " + toolname);
        }

        if (nodes != null) {
            LOG.log("Nodes = " + Arrays.toString(nodes));
        }

        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        MxpiJobResults jobResults = null;

        // Returns the server's result object directly and lets remote exceptions propagate;
        // runTool below returns only a job ID string instead.
        jobResults = mxpiMain.runToolAndReturnResults(token, toolname, nodes,
                parameters, language, country);

        LOG.exit();
        return jobResults;
    }

    public String runTool(VsAuthInfo auth, String toolname, String[] nodes,
            String[] parameters, String language, String country)
            throws Exception {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        String jobID = null;

        // Starts the tool and returns its job ID; remote exceptions propagate unchanged.
        jobID = mxpiMain.runTool(token, toolname, nodes, parameters, language,
                country);

        LOG.exit();
        return jobID;
    }

    public boolean isAuthorizedForTool(VsAuthInfo auth, String toolName,
            String[] nodeNameArray) throws VsAuthorizationCheckException {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        boolean result;
        // Every Exception is wrapped in VsAuthorizationCheckException, logged and rethrown, while
        // the finally block writes the exit log on both paths.
        try {
            result = mxpiMain.isAuthorizedForTool(token, toolName, nodeNameArray);
        } catch (Exception e) {
            VsAuthorizationCheckException e1 = new VsAuthorizationCheckException(e);
            LOG.exception(e1);
            throw e1;
        } finally {
            LOG.exit();
        }
        return result;
    }

    public boolean isAuthorizedForToolOnCMS(VsAuthInfo auth, String toolName)
            throws VsAuthorizationCheckException {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        boolean result;
        String cmsNode = auth.getCmsNodename();
        // A missing cached CMS name is looked up with no logon IP, so only the hostname and local
        // IP are tried; it is cached only when found.
        if (null == cmsNode) {
            cmsNode = getCmsNodeName(auth, null);
            if (cmsNode != null) {
                auth.setCmsNodename(cmsNode);
            }
        }
        // If the lookup also fails, the array holds a single null and is still sent to the server.
        String[] nodeNameArray = { cmsNode };
        try {
            result = mxpiMain.isAuthorizedForTool(token, toolName, nodeNameArray);
        } catch (Exception e) {
            VsAuthorizationCheckException e1 = new VsAuthorizationCheckException(e);
            LOG.exception(e1);
            throw e1;
        } finally {
            LOG.exit();
        }
        return result;
    }

    public String[] getNodeNamesForUserAndTool(VsAuthInfo auth,
            String toolname) throws VsAuthorizationCheckException {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        // The user checked is the one stored in auth, not a parameter, so results always describe
        // the logged-on user.
        String username = auth.getUsername();
        String[] nodenames;
        try {
            nodenames = mxpiMain.getNodeNamesForUserAndTool(token, username,
                    toolname);
        } catch (Exception e) {
            VsAuthorizationCheckException e1 = new VsAuthorizationCheckException(e);
            LOG.exception(e1);
            throw e1;
        } finally {
            LOG.exit();
        }
        return nodenames;
    }

    public boolean hasFullConfigurationRights(VsAuthInfo auth, String userName)
            throws VsAuthorizationCheckException {
        LOG.enter();
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        boolean result;
        try {
            String rights = mxpiMain.getUserPrivilege(token, userName);
            // The comparison ignores case, so "FULL" gives true and "Read" gives false; a null
            // reply throws NullPointerException, which is wrapped like other failures.
            result = rights.equalsIgnoreCase("Full");
        } catch (Exception e) {
            VsAuthorizationCheckException e1 = new VsAuthorizationCheckException(e);
            LOG.exception(e1);
            throw e1;
        } finally {
            LOG.exit();
        }
        return result;
    }

    public boolean isValidLogonSession(VsAuthInfo auth) {
        // Uses only the logon API and not the stored client, so it works before connect or after a
        // failed one.
        String token = auth.getAuthToken();
        VsLogonApi api = VsGlobalObjFactory.getLogonApi();
        return api.isValidLogonToken(token);
    }

    /**
     * Tries up to three candidate names in order (logon IP, local hostname, local IP) and stops at
     * the first non-null lookup result, even if that result holds no nodes.
     */
    private String getCmsNodeName(VsAuthInfo auth, String logonIpaddress) {
        // One array is reused for every attempt, each time holding just the current candidate.
        String[] nodes = new String[1];
        // Try using the IP Address used for login first.
        MxpiGetNodesResults nodeResults = null;
        if (null != logonIpaddress) {
            nodes[0] = logonIpaddress;
            nodeResults = getNodeObjectsByName(auth, nodes);
        }
        if (null == nodeResults) {
            // Try using our hostname
            String cmsName = null;
            String cmsIp = null;
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                cmsName = localHost.getHostName();
                cmsIp = localHost.getHostAddress();
            } catch (Exception e) {
                // If the local host cannot be resolved, "localhost" is tried and cmsIp stays null,
                // so the final IP attempt is skipped.
                cmsName = "localhost";
            }
            nodes[0] = cmsName;
            nodeResults = getNodeObjectsByName(auth, nodes);
            // Last chance, use our IP address
            if (null == nodeResults && cmsIp != null) {
                nodes[0] = cmsIp;
                nodeResults = getNodeObjectsByName(auth, nodes);
            }
        }
        String retval = null;
        // The result is the server's name for the first matching node, which can differ from the
        // address or hostname used to find it.
        if (nodeResults != null) {
            MxpiEZNode[] nodelist = nodeResults.getNodes();
            if (nodelist != null && nodelist.length > 0) {
                retval = nodelist[0].getName();
            }
        }
        return retval;
    }

    public boolean isGetNodeListWorking() {
        // Reflects only the last getNodeList outcome or a disconnect, not a live check of the
        // connection.
        return myAppearsWorking;
    }

    public VsWbemUserPassword getWbemCredentials(VsAssociation association) {
        // Delegates to the shared credentials singleton by association; no token or client is
        // needed.
        return VsHpsimWbemCredentials.getInstance().getWbemCredentials(
                association);
    }

    public byte[] getWBEMKeystorePassword(VsAuthInfo auth) throws Exception {
        String token = auth.getAuthToken();
        MxpiMain mxpiMain = auth.getMain();
        // Returns the raw password bytes from the server; remote exceptions propagate.
        return mxpiMain.getWBEMKeystorePassword(token);
    }

	public MxpiCredential[] getNodeCredentials(VsAuthInfo auth, String GUID, String protocolFilter)
			throws Exception {
		String token = auth.getAuthToken();
		MxpiMain mxpiMain = auth.getMain();
		// Straight pass-through keyed by node GUID and protocol filter; exceptions propagate.
		return mxpiMain.getNodeCredentials(token, GUID, protocolFilter);
	}

	public String getWMIMapperIP(VsAuthInfo auth, String node)
			throws Exception {
		String token = auth.getAuthToken();
		MxpiMain mxpiMain = auth.getMain();
		// Straight pass-through for one node; exceptions propagate.
		return mxpiMain.getWMIMapperIP(token, node);
	}

	public VsWbemUserPassword getWbemCredentials(String guid) {
		// Overload of the credentials lookup keyed by GUID instead of an association.
		return VsHpsimWbemCredentials.getInstance().getWbemCredentials(guid);
	}
	
	public String getUserPrivilege(VsAuthInfo auth) throws Exception{
		String token = auth.getAuthToken();
		MxpiMain mxpiMain = auth.getMain();
		// Asks for the privilege of the token's own user, unlike hasFullConfigurationRights, which
		// names the user to check.
		return mxpiMain.getUserPrivilege(token);
	}

    public String[] lmEncodeKey(VsAuthInfo auth, String keyVersion, String productCode, String productVersion, String product2Id, String product2Version, 
                                String product3Id, String product3Version, String numLicenses, String daysPermitted, String licenseType, String transactionDate, 
                                String transactionNumber, String hidden, String subclass, String nfr, String lite) throws Exception{
        // The license methods build a fresh MxpiMain each time and use only the token, so they do
        // not depend on the client stored by connect; parameters are forwarded in order and
        // exceptions propagate.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmEncodeKey(token, keyVersion, productCode, productVersion, product2Id, product2Version, 
                                    product3Id, product3Version, numLicenses, daysPermitted, licenseType, transactionDate, transactionNumber, 
                                    hidden, subclass, nfr, lite);
    }
    
    public String[] lmDecodeKey(VsAuthInfo auth, String keyCode) throws Exception{
        // Same pattern as lmEncodeKey: a fresh client, the token, and a pass-through of the key
        // code.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmDecodeKey(token, keyCode);
    }
    
    public String[] lmVersion(VsAuthInfo auth) throws Exception{
        // Needs only the token; the reply array is returned unchanged.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmVersion(token);
    }
    
    public String[] lmWriteCertificate(VsAuthInfo auth, String systemName, String nodeLmId, String licenseKey, String licenseKeyVersion, String licenseType,
                                       String nodeSn, String productCode, String majorProductVersion, String productName, String productVersion, String maxSeats,
                                       String usedSeats, String maxDays, String usedDays, String status, String certSn) throws Exception {
        // Forwards all sixteen certificate fields in order; a swapped argument would not be caught
        // here, since every field is a String.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmWriteCertificate(token, systemName, nodeLmId, licenseKey, licenseKeyVersion, licenseType, 
                                           nodeSn, productCode, majorProductVersion, productName, productVersion, maxSeats, 
                                           usedSeats, maxDays, usedDays, status, certSn);
    }

    public String[] lmEnumerateKeys(VsAuthInfo auth, String sPcode, String sPver) throws Exception {
        // Fresh client per call; exceptions propagate.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmEnumerateKeys(token, sPcode, sPver);
    }
    
    public String[] lmEnumerateNodesbyKey(VsAuthInfo auth, String sKey, String sPcode, String sPver) throws Exception{
        // Same pass-through pattern as lmEnumerateKeys, with the key added.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmEnumerateNodesbyKey(token, sKey, sPcode, sPver);
    }
    
    public String[] lmReadCertificate(VsAuthInfo auth, String sNodeName, String sNodeLMID, String sLicenseKey,String sPNameCode, String sPVerCode) throws Exception{
        // Fresh client per call; the reply array is returned unchanged.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmReadCertificate(token, sNodeName, sNodeLMID, sLicenseKey, sPNameCode, sPVerCode);
    }
    
    public String[] lmRemoveCertificate(VsAuthInfo auth, String sNodeName, String sNodeLMID, String sLicenseKey, String sProductCode, String sProductVersionCode) throws Exception{
        // Mirrors lmReadCertificate's arguments, but calls the remove operation.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmRemoveCertificate(token, sNodeName, sNodeLMID, sLicenseKey, sProductCode, sProductVersionCode);
    }
    
    public String[] lmIsLicensed(VsAuthInfo auth, String sNodeName, String sNodeLMID, String sPcode, String sPver, String sPname, String sPvername, 
                                 String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
        // Single-node form; the overload below takes an array of node names and no LM ID.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmIsLicensed(token, sNodeName, sNodeLMID, sPcode, sPver, sPname, sPvername, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
    }
    
    public String[] lmMakeSubclassKey(VsAuthInfo auth, String sc_Product_ID, String sc_Product_Version, String target_product_ID, String target_product_version, 
                                      String scEnablingKey, String licenseTypeCode, String seatspermit, String dayspermit, String hidden, String nfr, String lite)  
                                      throws Exception{
        // Forwards all eleven fields in order to the server; exceptions propagate.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmMakeSubclassKey(token, sc_Product_ID, sc_Product_Version, target_product_ID, target_product_version, 
                                          scEnablingKey, licenseTypeCode, seatspermit, dayspermit, hidden, nfr, lite);
    }
    
    public String[] lmIsLicensed(VsAuthInfo auth, String[] sNodeName, String sPcode, String sPver, String sPname, String sPvername, String sUseSeats,
                                 String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
        // Array overload: several node names are checked in one remote call.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmIsLicensed(token, sNodeName, sPcode, sPver, sPname, sPvername, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
    }
    
    public String[] lmIsLicensedbySN(VsAuthInfo auth, String[] sNodeLMID, String sPcode, String sPver, String sPname, String sPvername, String sUseSeats, 
                                     String sKeyDisp, String sLock, String sAcceptKeyType)throws Exception{
        // Same as the array overload of lmIsLicensed, but the nodes are given by LM ID instead of
        // name.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmIsLicensedbySN(token, sNodeLMID, sPcode, sPver, sPname, sPvername, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
    }
    
    public String[] lmUseDeployedKey(VsAuthInfo auth, String sNodeName, String sNodeLMID, String sPcode, String sPver, String sPname, String sPversion, 
                                     String sUseSeats, String sKeyDisp, String sLock, String sAcceptKeyType) throws Exception {
        // Fresh client per call; all ten fields are forwarded in order.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmUseDeployedKey(token, sNodeName, sNodeLMID, sPcode, sPver, sPname, sPversion, sUseSeats, sKeyDisp, sLock, sAcceptKeyType);
    }
    
    public String[] lmAddKey(VsAuthInfo auth, String sPcode, String sVcode, String sKey) throws Exception {
        // Fresh client per call; the reply array is returned unchanged.
        MxpiMain mxpiMain = new MxpiMain();
        String token = auth.getAuthToken();
        return mxpiMain.lmAddKey(token, sPcode, sVcode, sKey);
    }

	public String createSsoUrl(VsAuthInfo auth, String targetUrl) throws Exception {
		// Builds its own client as the license methods do, so it needs only a valid token and not
		// a prior connect.
		MxpiMain mxpiMain = new MxpiMain();
		return mxpiMain.createSsoUrl(auth.getAuthToken(), targetUrl);
	}

	public MxpiCollection addCollection(VsAuthInfo auth, String parentCollectionName, String collectionName, String defaultView, boolean isHidden, int editFlags) throws Exception {
		// Fresh client per call; the token and all collection settings are forwarded and the
		// created collection is returned.
		MxpiMain mxpiMain = new MxpiMain();
		return mxpiMain.addCollection(
				auth.getAuthToken(),
				parentCollectionName, collectionName, defaultView, isHidden, editFlags);
	}

	public String addMemberToCollection(VsAuthInfo auth, String collectionName, MxpiCollectionMember mxpiCollectionMember) throws Exception {
		// Fresh client per call; the server's string reply is returned unchanged and exceptions
		// propagate.
		MxpiMain mxpiMain = new MxpiMain();
		return mxpiMain.addMemberToCollection(
				auth.getAuthToken(),
				collectionName, mxpiCollectionMember);
	}
}

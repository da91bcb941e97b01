package com.hp.vse.datamgr.datacollector;

import com.hp.mx.soap.v5_2.server.MxpiGetNodesResults;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsMethodNotImplementedException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsNodeRelationship;

import java.util.Collection;

/**
 * The mechanisms to access data and to cause the transport
 * of that data across the client server divide.
 *
 */
public abstract class VsDataImportFacade {

    /**
     * Every default in this class throws, returns a fixed value or does nothing. A subclass must
     * override each method its callers use.
     */
    public VsRawDataImporter getImporter() {
        // VsMethodNotImplementedException is unchecked, since these methods declare no exception
        // for it.
        throw new VsMethodNotImplementedException("getImporter");
    }

    public void setImporter(VsRawDataImporter importer) {
        throw new VsMethodNotImplementedException("setImporter");
    }

    public Collection<VsContainer> getNodeListForCollection(
            final VsAuthInfo auth, final String collectionName) {
        throw new VsMethodNotImplementedException("getNodeListForCollection");
    }

    public Collection<String> getNodeNamesForNodeGroup(final VsAuthInfo auth,
            final String nodeGroupName) {
        throw new VsMethodNotImplementedException("getNodeNamesForNodeGroup");
    }

    /**
     * Returns a collection of nodes that were generated from the given
     * collection of node names. If the sessionToken is not valid, or the client
     * is not authorized to access the nodes, no nodes should be returned. There
     * is no guarantee that if a nodeName is not returned as a node, that the
     * given nodeName did not map to a set of nodes.
     * 
     * @param auth <code>VsAuthInfo</code> instance that contains the session
     *            token and client authorization level.
     * @param nodeNames Collection of nodeNames that need to be used to look up
     *            corresponding nodes.
     * @return A collection of nodes that corresponds with the given nodeNames.
     *         If the sessionToken is not valid, or the client is not authorized
     *         to access the nodes, no nodes should be returned.
     * @throws VsRepositoryException 
     */
    public Collection<VsAssociation> getNodeObjectsForName(final VsAuthInfo auth,
            final Collection<String> nodeNames) throws VsRepositoryException {
        // Unlike most defaults, this one reports through the declared checked
        // VsRepositoryException and passes the same text as both arguments.
        final String message = "The method named getNodeObjectsForName is not implemented.";
        throw new VsRepositoryException(message, message);
    }

    /**
     * Returns a collection of nodeRelationships that correspond with the set of
     * given nodeNames. Only relationships that are contained within the CMS
     * should be returned. If the sessionToken is not valid, or the client is
     * not authorized to view these relationships, no set of relationships
     * should be returned.
     * 
     * @param auth <code>VsAuthInfo</code> instance that contains the session
     *            token and client authorization level.
     * @param nodeNames Collection of node names that need to be used to look
     *            up relationships.
     * @return A set of node relationships that correspond with the given
     *         nodeNames. Only relationships that are contained within the CMS
     *         are returned. If the sessionToken is not valid, or the client is
     *         not authorized to view these relationships, no set of
     *         relationships is returned.
     */
    public Collection<VsNodeRelationship> getRelationshipsForNodes(
            final VsAuthInfo auth, final Collection<String> nodeNames) {
        throw new VsMethodNotImplementedException("getRelationshipsForNodes");
    }

    /**
     * Run the tool (collector) synchronously and return the result.
     * 
     * @param auth Authorization info for the current user/session
     * @param taskDef Description of the collection task to run
     * @return Results returned by the RIS including return code and XML
     *         document.
     * @throws VsCollectionException If there was a collection error 
     */
    public VsTaskResults runToolAndReturnResults(VsAuthInfo auth,
            VsTaskDefinition taskDef) throws VsCollectionException {

        // The not-implemented case is wrapped in VsCollectionException, so callers handling the
        // declared checked exception also see it.
        final VsMethodNotImplementedException mnie = 
            new VsMethodNotImplementedException("runToolAndReturnResults");
        throw new VsCollectionException(mnie);
    }

    /**
     * Run a tool (collector)
     * 
     * @param auth Authorization info for the current user/session
     * @param taskDef Description of the task, including criterion and usually
     *            asynchronous command.
     * @return Corresponding process ID from the RIS.
     * @throws VsCollectionException 
     */
    public String runTool(VsAuthInfo auth, VsTaskDefinition taskDef) 
        throws VsCollectionException {

        final VsMethodNotImplementedException mnie = 
            new VsMethodNotImplementedException(this.getClass().getName() 
                                                + ":runTool");
        throw new VsCollectionException(mnie);
    }

    /**
     * Check if a user is authorized to change a collection of nodes.
     * 
     * @param auth Authorization info for the current user/session
     * @param nodeNameList List of nodes to check.
     * @return Returns true if authorized, and false otherwise.
     * @throws VsAuthorizationCheckException If there was an exception of the
     *             authorization check 
     */
    public boolean isAuthorizedToChange(VsAuthInfo auth,
            Collection<String> nodeNameList) throws VsAuthorizationCheckException {

        // The default neither grants nor denies; it throws the checked exception with the
        // not-implemented cause instead of returning a boolean.
        final VsMethodNotImplementedException mnie = 
            new VsMethodNotImplementedException("isAuthorizedToChange");
        throw new VsAuthorizationCheckException(mnie);
    }

    /**
     * Check if a user is authorized to run a tool or task on a collection of
     * nodes.
     * 
     * @param auth Authorization info for the current user/session
     * @param toolName Name of the tool.
     * @param nodeNameList List of nodes to check.
     * @return Returns true if authorized, and false otherwise.
     * @throws VsAuthorizationCheckException If there was an exception while
     *             checking authorization 
     */
    public boolean isAuthorizedForTool(VsAuthInfo auth, String toolName,
            Collection<String> nodeNameList) throws VsAuthorizationCheckException {

        // As with isAuthorizedToChange, there is no default answer; the check always ends in
        // VsAuthorizationCheckException here.
        final VsMethodNotImplementedException mnie = 
            new VsMethodNotImplementedException("isAuthorizedForTool");
        throw new VsAuthorizationCheckException(mnie);
    }

    /**
     * Identify a collection of nodes.
     */
    public void identifyNodes(final VsAuthInfo auth,
                              final Collection<String> nodeNameList) {
        // nothing to do here.
    }
    
    /**
     * Re identify a collection of nodes.
     */
    public void reidentifyNodes(final VsAuthInfo auth,
                                final Collection<String> nodeNameList) {
        // nothing to do here.
    }
   /**
     * Check authorization of running a tool on the CMS itself.
     * 
     * @param auth Authorization info for the current user/session
     * @param toolName Name of the tool to check.
     * @return True if authorization is granted; False otherwise.
     * @throws VsAuthorizationCheckException If an error occurred during the
     *             check 
     */
    public boolean isAuthorizedForToolOnCMS(VsAuthInfo auth, String toolName) throws VsAuthorizationCheckException {

        // The CMS-level check has the same default as the node-level checks: it throws rather than
        // returns.
        final VsMethodNotImplementedException mnie = 
            new VsMethodNotImplementedException("isAuthorizedForToolOnCMS");
        throw new VsAuthorizationCheckException(mnie);
    }
    
    /**
     * Look up the node name and check if it is a managed node
     * 
     * @param nodeName String representing either GUID or node name
     * @return True if the node is managed, False otherwise
     */
    public boolean isManagedNode(String nodeName) {
        // This throws an unchecked exception, so callers without a try block let it propagate.
        throw new VsMethodNotImplementedException("isManagedNode");
    }
    /**
     * Determine if the user has full configure rights on the CMS system.
     * @param auth the AuthInfo object to use for the setup.
     * @param userName the name of the user to check.
     * @return True if the user has full configuration rights otherwise false.
     * @throws VsAuthorizationCheckException  
     */
    public boolean hasFullConfigurationRights(VsAuthInfo auth, String userName) 
            throws VsAuthorizationCheckException {
        final VsMethodNotImplementedException mnie = 
            new VsMethodNotImplementedException("hasFullConfigurationRights");
        // Configuration rights are never assumed by default; the checked exception carries the
        // not-implemented cause.
        throw new VsAuthorizationCheckException(mnie);
    }
    /**
     * The internal session was authenticated successfully.
     * @param auth the AuthInfo object to use for the setup.
     * @return if the internal session have been authenticated.
     */
    public boolean isValidLogonSession(final VsAuthInfo auth) {
        // This default also throws unchecked, so a caller cannot read it as an invalid session.
        throw new VsMethodNotImplementedException("isValidLogonSession");
    }

    /**
     * Retrieves Wbem credentials for this association
     * @param association - to retrieve credentials for
     * @return credentials
     */
    public VsWbemUserPassword getWbemCredentials(final VsAssociation association) {
        // The message names the overload, so the two getWbemCredentials defaults can be told
        // apart.
        throw new VsMethodNotImplementedException("getWbemCredentials(VsAssociation)");
    }

    /**
     * Retrieves Wbem credentials for the given nodeGuid
     * @param nodeGuid - node to retrieve credentials for
     * @return credentials
     */
    public VsWbemUserPassword getWbemCredentials(final String nodeGuid) {
        throw new VsMethodNotImplementedException("getWbemCredentials(String)");
    }

    
    /**
     * Are we managing licenses now?
     * @return false by default.
     */
    public boolean isManagingLicenses() {
        // This is one of the few defaults that returns a value: licenses are reported as not
        // managed unless a subclass overrides it.
        return false;
    }

    /**
     * Request node names that this user holds authorization for.
     * 
     * (Note:  This call does not return the node names to the caller.  Rather, it
     * tells the data import facade to retrieve the node names and store the
     * names in it.)
     * 
     * @param auth
     * @throws VsAuthorizationCheckException
     */
    public void acquireAuthorizedNodeNames(final VsAuthInfo auth) throws VsAuthorizationCheckException {
        // Results are kept in the facade rather than returned. The default stores nothing and
        // throws.
        final VsMethodNotImplementedException notImplemented = 
            new VsMethodNotImplementedException("acquireAuthorizedNodeNames");
        
        throw new VsAuthorizationCheckException(notImplemented);
    }

    /**
     * Request node names that this user holds authorization for to run the named tool.
     * 
     * (Note:  This call does not return the node names to the caller.  Rather, it
     * tells the data import facade to retrieve the node names and store the
     * names in it.)
     * 
     * @param auth
     * @param toolName
     * @throws VsAuthorizationCheckException
     */
    public void acquireAuthorizedNodeNamesForTool(final VsAuthInfo auth, final VsAuthInfo.TOOL toolName) 
            throws VsAuthorizationCheckException {
        final VsMethodNotImplementedException notImplemented = 
            new VsMethodNotImplementedException("acquireAuthorizedNodeNamesForTool");
        
        // As with acquireAuthorizedNodeNames, nothing is stored for the tool by default.
        throw new VsAuthorizationCheckException(notImplemented);
    }

    /**
     * @return all the node objects.
     */
    public MxpiGetNodesResults getAllNodeObjectsByName(final String[] nodeNameArray) {
        // This default also throws unchecked, even though the method declares no exception.
        throw new VsMethodNotImplementedException("getAllNodeObjectsByName");
    }
}

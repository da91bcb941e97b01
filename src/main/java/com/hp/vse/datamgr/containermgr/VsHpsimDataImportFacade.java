/*
 * Serves the VSE data manager's import calls by handing each one to a raw importer, created on
 * first use, and turning the HPSIM results (nodes, node relationships, job results) into VSE model
 * objects through VsModelConversion. Most calls pass the user's VsAuthInfo straight through, but
 * managed-node checks log on separately as the HPSIM administrator for each lookup. Node discovery
 * does not run inline: identifyNodes and reidentifyNodes queue commands on a repository manager
 * built in the constructor. acquireAuthorizedNodeNames fills a VsAuthInfo with the per-tool node
 * sets that its own isNode checks read later.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiGetNodesResults;
import com.hp.mx.soap.v5_2.server.MxpiJobResults;
import com.hp.mx.soap.v5_2.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsDataImportFactory;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsNodeRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * Imports from a raw data importer and translates HPSIM objects into VSE
 * objects.
 */
public class VsHpsimDataImportFacade extends VsDataImportFacade {

    /**
     * Logger object.
     */
    private static final VsLog LOG = VsLog
            .getInstance(VsHpsimDataImportFacade.class);

    /**
     * Raw data importer.
     */
    private VsRawDataImporter myRawImporter;

    /**
     * VSE repository manager.
     */
    private VSERepositoryManager ourRepositoryManager = null;

    /**
     * Constructor.
     */
    public VsHpsimDataImportFacade() {
        //
        // Create a repository manager which handles command queuing.
        //
        try {
            // If the factory fails, the error is logged and the manager stays null, so
            // identifyNodes and reidentifyNodes queue nothing instead of failing.
            VSEFactory factory = VSEFactory.getFactory();
            ourRepositoryManager = factory.create();
        } catch (VSERepositoryException e) {
            VsRepositoryException e1 = new VsRepositoryException(e);
            LOG.exception(e1);
            ourRepositoryManager = null;
        }
    }

    /**
     * Sets the raw data importer if not already set.
     */
    private void setImporter() {
        LOG.enter();
        // The first caller builds the importer through the factory, unless
        // setImporter(VsRawDataImporter) has already supplied one, in which case that one is kept.
        if (null == myRawImporter) {
            LOG.log("Creating a Raw Importer.");
            try {
                myRawImporter = VsDataImportFactory.createRawImporter();
            } catch (VsObjectCreationException e) {
                // After a creation failure the field stays null, so the next call to this method
                // tries the factory again.
                LOG.exception(e);
                LOG.log("Error setting data import facade");
                assert (false);
            }
        }

        LOG.exit();
    }
    
    @Override
    public void setImporter(VsRawDataImporter importer) {
        // Replaces any importer, including one created on first use; getRawDataImporter returns
        // this one from then on.
        myRawImporter = importer;
    }

    /**
     * Gets the raw data importer object.
     * 
     * @return the raw data importer object.
     */
    public VsRawDataImporter getRawDataImporter() {
        LOG.enter();
        setImporter();
        LOG.exit();
        return myRawImporter;
    }

    @Override
    public Collection<VsContainer> getNodeListForCollection(VsAuthInfo auth,
            String collectionName) {
        LOG.enter();

        // A null name gives a new mutable list, while a null node array below gives the immutable
        // Collections.emptyList, so callers should not add to the result.
        if (null == collectionName) {
            LOG.exit();
            return new ArrayList<VsContainer>();
        }

        VsRawDataImporter importer = getRawDataImporter();
        MxpiEZNode[] nodes = importer.getNodeList(auth, collectionName);
        Collection<VsContainer> retcol;

        if (nodes != null) {
            int len = nodes.length;
            retcol = new ArrayList<VsContainer>(len);
            // Each HPSIM node becomes one container, kept in the order HPSIM returned them, with
            // no filtering or de-duplication.
            for (int i = 0; i < len; i++) {
                MxpiEZNode node = nodes[i];
                VsContainer container = VsModelConversion.createContainer(node);
                retcol.add(container);
            }
        } else {
            retcol = Collections.emptyList();
        }

        LOG.log("Returning nodenames : ");
        LOG.log(retcol);
        LOG.exit();

        return retcol;
    }

    @Override
    public Collection<String> getNodeNamesForNodeGroup(VsAuthInfo auth,
            String nodegroupName) {
        LOG.enter();

        // Same lookup as getNodeListForCollection, but only the node names are kept and nothing is
        // converted into containers.
        if (null == nodegroupName) {
            LOG.exit();
            return new ArrayList<String>();
        }

        VsRawDataImporter importer = getRawDataImporter();
        MxpiEZNode[] nodes = importer.getNodeList(auth, nodegroupName);
        Collection<String> retcol;

        if (nodes != null) {
            int len = nodes.length;
            retcol = new ArrayList<String>(len);
            for (int i = 0; i < len; i++) {
                retcol.add(nodes[i].getName());
            }
        } else {
            retcol = Collections.emptyList();
        }

        LOG.log("Returning nodenames : ");
        LOG.log(retcol);
        LOG.exit();

        return retcol;
    }

    @Override
    public Collection<VsAssociation> getNodeObjectsForName(VsAuthInfo auth,
            Collection<String> nodeNames) throws VsRepositoryException {
        LOG.enter();

        LOG.log("Received these names:");
        LOG.log(nodeNames);

        if (null == nodeNames) {
            LOG.exit();
            return new ArrayList<VsAssociation>();
        }

        // The raw importer takes a String array; any duplicates in the collection are passed on as
        // given.
        String[] nodeNameArr = nodeNames.toArray(new String[0]);
        VsRawDataImporter importer = getRawDataImporter();

        MxpiGetNodesResults result = importer.getNodeObjectsByName(auth,
                nodeNameArr); 
        
        // Without a results object there is nothing to convert.
        if (result == null) {
            return new ArrayList<VsAssociation>(0);
        }
        
        LOG.log("Got Results.");
        // Faults reported by HPSIM are only logged; nodes that did resolve are still converted and
        // returned.
        String[] faults = result.getFaults();
        if (null != faults) {
            int faultLen = faults.length;

            for (int i = 0; i < faultLen; i++) {
                LOG.log("Fault : " + faults[i]);
            }
        }
        
        MxpiEZNode[] nodes = result.getNodes();
        Collection<VsAssociation> retcol;

        if (nodes != null) {
            int len = nodes.length;
            LOG.log("HPSIM returned " + len + " node objects");
            retcol = new ArrayList<VsAssociation>(len);
            for (int i = 0; i < len; i++) {
                VsAssociation assn = VsModelConversion.convertToAssociation(
                        auth, nodes[i]);

                LOG.debug("Coverted node " + nodes[i].getName() + " to a VsAssociation.");
                
                // convertToAssociation may return null, and such nodes are dropped, so the result
                // can be shorter than the node array.
                if (assn != null) {
                    retcol.add(assn);
                }
            }
        } else {
            retcol = Collections.emptyList();
        }

        // persistWorkloads runs on every call that got a results object, even when no nodes came
        // back; default workloads are assigned only after it.
        VsWorkloadManager workloadManager = VsWorkloadManager.getInstance();
        workloadManager.persistWorkloads();

        // Initialize container workloads for each new container
        for (VsAssociation association : retcol) {
            VsContainer container = association.getContainer();
            // Each association is given the default workload that determineDefaultWorkload picks
            // for its container.
            VsWorkload workload = workloadManager.determineDefaultWorkload(container);
            association.setWorkload(workload);
        }
        
        LOG.exit();

        return retcol;
    }

    @Override
    public Collection<VsNodeRelationship> getRelationshipsForNodes(
            VsAuthInfo auth, Collection<String> nodeNames) {

        LOG.enter();

        if (null == nodeNames) {
            return new ArrayList<VsNodeRelationship>();
        }

        String[] nodeNameArr = nodeNames.toArray(new String[0]);
        VsRawDataImporter importer = getRawDataImporter();

        // Relationships for the whole array come back in one call. Each one is converted, and
        // unlike node conversion, no null results are filtered out.
        MxpiNodeRelationship[] relations = importer.getNodeRelationships(auth,
                nodeNameArr);
        Collection<VsNodeRelationship> retcol;

        if (relations != null) {
            int len = relations.length;

            retcol = new ArrayList<VsNodeRelationship>(len);
            for (int i = 0; i < len; i++) {
                VsNodeRelationship rel = VsModelConversion
                        .convertToRelationship(relations[i]);

                retcol.add(rel);
            }
        } else {
            retcol = Collections.emptyList();
        }

        LOG.exit();

        return retcol;
    }

    @Override
    public VsTaskResults runToolAndReturnResults(VsAuthInfo auth,
            VsTaskDefinition task) throws VsCollectionException {

        LOG.enter();

        try {
            VsRawDataImporter importer = getRawDataImporter();

            String toolName = task.getToolName();
            String[] nodes = task.getTargetNodes();
            String[] parameters = task.getParameters();

            // The request locale supplies the language and country passed to HPSIM. A null locale
            // or task throws here and is wrapped below like any other failure.
            Locale locale = auth.getLocale();
            String language = locale.getLanguage();
            String country = locale.getCountry();

            MxpiJobResults jobResults = importer
                    .runToolAndReturnResults(auth, toolName,
                            nodes, parameters, language, country);

            VsTaskResults retVal = new VsTaskResults(jobResults);
            return retVal;
        } catch (Exception e) {
            // Every exception, whether from the importer or from reading the task and locale,
            // becomes a VsCollectionException with the same code that runTool uses.
            throw new VsCollectionException(3, e);
        } finally {
            LOG.exit();
        }
    }

    @Override
    public String runTool(VsAuthInfo auth, VsTaskDefinition task)
            throws VsCollectionException {
        LOG.enter();

        try {
            VsRawDataImporter importer = getRawDataImporter();

            String toolName = task.getToolName();
            String[] nodes = task.getTargetNodes();
            String[] parameters = task.getParameters();

            Locale locale = auth.getLocale();
            String language = locale.getLanguage();
            String country = locale.getCountry();

            // Unlike runToolAndReturnResults, this returns only the job ID that HPSIM assigns, not
            // the job's results.
            String jobID = importer.runTool(auth, toolName, nodes, parameters,
                    language, country);

            return jobID;
        } catch (Exception e) {
            throw new VsCollectionException(3, e);
        } finally {
            LOG.exit();
        }
    }

    @Override
    public void identifyNodes(VsAuthInfo authInfo, Collection<String> nodes) {
        LOG.enter();

        // Discovery is queued on the repository manager rather than run here, so this returns
        // before the nodes are identified.
        if (ourRepositoryManager != null) {
            ourRepositoryManager.queueAction(new DiscoveryCmd(authInfo, nodes));
        }

        LOG.exit();
    }

    @Override
    public void reidentifyNodes(VsAuthInfo authInfo, Collection<String> nodes) {
        LOG.enter();

        // Only nodes that HPSIM already manages are rediscovered. Each isManagedNode call does a
        // name lookup plus an administrator logon and logoff, so the cost grows with the size of
        // the collection.
        if ((nodes != null) && (ourRepositoryManager != null)) {
            ArrayList<String> knownNodes = new ArrayList<String>(nodes.size());
            for (String node : nodes) {
                if (isManagedNode(node)) {
                    knownNodes.add(node);
                }
            }

            // Nothing is queued when no node passes the check.
            if (knownNodes.size() > 0) {
                ourRepositoryManager.queueAction(new RediscoveryCmd(authInfo,
                        knownNodes));
            }
        }
    }

    @Override
    public boolean isAuthorizedToChange(VsAuthInfo auth,
            Collection<String> nodeNameList) throws VsAuthorizationCheckException {

        // These asserts take effect only when assertions are enabled; otherwise a null list fails
        // at toArray with a NullPointerException.
        assert auth != null : "The authorization information object was null.";
        assert nodeNameList != null : "The node name list was null.";

        String[] nodeNameArray = nodeNameList.toArray(new String[0]);
        VsRawDataImporter importer = getRawDataImporter();
        // The change check always uses the configured change tool name, the same property that
        // VsAuthInfo reads for VCM_CHANGEABLE_TOOL.
        String toolName = VsServerProperty_t.CHANGE_TOOL_NAME.getValue();

        boolean result = importer
                .isAuthorizedForTool(auth, toolName, nodeNameArray);

        return result;
    }

    @Override
    public boolean isAuthorizedForTool(VsAuthInfo auth, String toolName,
            Collection<String> nodeNameList) throws VsAuthorizationCheckException {

        assert auth != null : "The authorization information object was null.";
        assert toolName != null : "The tool name was null.";
        assert nodeNameList != null : "The node name list was null.";

        String[] nodeNameArray = nodeNameList.toArray(new String[0]);
        VsRawDataImporter importer = getRawDataImporter();

        // All names are checked in one importer call, which returns a single boolean for the whole
        // array.
        boolean result = importer
                .isAuthorizedForTool(auth, toolName, nodeNameArray);

        return result;
    }

    @Override
    public boolean isAuthorizedForToolOnCMS(VsAuthInfo auth, String toolName) 
            throws VsAuthorizationCheckException {
        
        assert auth != null : "The authorization information object was null.";
        assert toolName != null: "The tool name was null.";

        VsRawDataImporter importer = getRawDataImporter();

        // No node list is involved here: the check is made against the CMS itself.
        boolean result = importer
                .isAuthorizedForToolOnCMS(auth, toolName);

        return result;
    }

    
    @Override
    public boolean isManagedNode(String nodeName) {
        LOG.enter();

        if (null == nodeName) {
            return false;
        }

        // Surrounding whitespace is trimmed, and a name that is empty after trimming counts as not
        // managed.
        nodeName = nodeName.trim();

        if (nodeName.length() == 0) {
            return false;
        }

        String[] names;
        try {
            // Any lookup failure, such as an unknown host, is logged and reported as not managed.
            InetAddress i = InetAddress.getByName(nodeName);
            String canonicalName = i.getCanonicalHostName();

            LOG.log("canonical name=" + canonicalName);

            String shortName = null;
            if (null != canonicalName) {
                // The short name is the text before the first dot: for example, alpha.beta.gamma
                // gives alpha, and a name with no dot is its own short name.
                String[] foo = canonicalName.split("\\.");

                LOG.log("split fields: " + foo.length);

                shortName = foo[0];
            }

            // HPSIM is asked for the name as given, its canonical form and its short form, so a
            // node registered under any one of the three is found.
            names = new String[3];
            names[0] = nodeName;
            names[1] = canonicalName;
            names[2] = shortName;

        } catch (Exception e) {
            LOG.exception(e);
            LOG.exit();
            return false;
        }

        MxpiGetNodesResults r;

        // The node is managed only if HPSIM returns at least one node object for it.
        r = getAllNodeObjectsByName(names);
        LOG.exit();
        // Managed means HPSIM returned at least one node object for these names; any faults in the
        // result are ignored.
        return (r != null && r.nodes != null && r.nodes.length > 0);
    }

    @Override
    public MxpiGetNodesResults getAllNodeObjectsByName(String[] nodeNameArray) {
        // The user's importer runs the query, but with a fresh VsAuthInfo logged on as the
        // administrator, so the answer does not depend on what the current user may see.
        VsRawDataImporter importer = getRawDataImporter();
        VsRawDataImporter adminImporter = getAdminImporter();
        VsAuthInfo adminAuth = new VsAuthInfo();
        // When the administrator logon fails, connect throws VsHpsimConnectionRuntimeException,
        // which reaches the caller; the catch in isManagedNode covers only the name lookup.
        adminImporter.connect(adminAuth);
        MxpiGetNodesResults r = importer.getNodeObjectsByName(adminAuth, nodeNameArray);
        // Each call logs on and off again, so every lookup costs a separate administrator session.
        adminImporter.disconnect(adminAuth);
        return r;
    }

    /**
     * Get the HPSIM admin importer. If it cannot be created by the factory,
     * a new one is created directly.
     * @return The admin importer.
     */
    static VsRawDataImporter getAdminImporter() {
        VsRawDataImporter adminImporter;
        try {
            // When the factory cannot create the admin importer, the HPSIM administrator importer
            // is built directly instead of failing.
            adminImporter = VsDataImportFactory.createAdminRawImporter();
        } catch (VsObjectCreationException e) {
            adminImporter = new VsHpsimAdminRawDataImporter();
        }
        return adminImporter;
    }
    
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasFullConfigurationRights(VsAuthInfo auth,
            String userName)
                    throws VsAuthorizationCheckException {

        assert auth != null : "The authorization information object was null.";
        assert userName != null : "The user name was null.";

        // As with the other checks, the asserts apply only when assertions are enabled; the
        // decision itself comes from the raw importer.
        VsRawDataImporter importer = getRawDataImporter();

        boolean result = importer.hasFullConfigurationRights(auth, userName);

        return result;
    }

    @Override
    public boolean isValidLogonSession(VsAuthInfo auth) {
        
        assert auth != null : "The authorization information object was null.";

        VsRawDataImporter importer = getRawDataImporter();

        // The session check is made entirely by the raw importer, using the token and main object
        // held in auth.
        boolean result = importer.isValidLogonSession(auth);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isManagingLicenses() {
        return true;
    }

    @Override
    public VsWbemUserPassword getWbemCredentials(VsAssociation association) {
        LOG.visit();
        VsRawDataImporter importer = getRawDataImporter();
        return importer.getWbemCredentials(association);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public VsWbemUserPassword getWbemCredentials(String guid) {
        LOG.visit();
        VsRawDataImporter importer = getRawDataImporter();
        return importer.getWbemCredentials(guid);
    }
    
    /**
     * Acquires the list of authorized node names for all tools.
     * @param auth the user's authentication information.
     * @throws VsAuthorizationCheckException thrown during the check.
     */
    @Override
    public void acquireAuthorizedNodeNames(VsAuthInfo auth) throws VsAuthorizationCheckException {

        LOG.enter();

        // Tools are processed in enum order, viewable first. setAuthorizedNodeNames then adds each
        // later tool's nodes to the viewable set, so, for example, viewable {a} and changeable {b}
        // leave viewable as {a, b}.
        for ( VsAuthInfo.TOOL tool : VsAuthInfo.TOOL.values() ) {
            acquireAuthorizedNodeNamesForTool(auth, tool);
        }
    }

    /**
     * Acquires the list of authorized node names for the given tool.
     * @param auth the user's authentication and authorization information.
     * @param tool the tool to acquire the list for.
     * @throws VsAuthorizationCheckException thrown during the check.
     */
    @Override
    public void acquireAuthorizedNodeNamesForTool(VsAuthInfo auth, VsAuthInfo.TOOL tool) throws VsAuthorizationCheckException {
        VsRawDataImporter importer = getRawDataImporter();
        String toolname = tool.getToolname();
        String[] nodenameArray = importer.getNodeNamesForUserAndTool(auth, toolname);
        // A null answer from HPSIM becomes an empty array, because setAuthorizedNodeNames passes
        // the array to Arrays.asList, which rejects null. The tool is then recorded with no nodes,
        // and every isNodeAuthorized check for it returns false.
        if (nodenameArray == null) {
            nodenameArray = new String[0];
        }
        auth.setAuthorizedNodeNames(toolname, nodenameArray);
    }

}

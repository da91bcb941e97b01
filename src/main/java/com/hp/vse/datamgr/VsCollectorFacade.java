package com.hp.vse.datamgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiGetNodesResults;
import com.hp.vse.datamgr.containermgr.VsAdFactory;
import com.hp.vse.datamgr.containermgr.VsAdVseApi;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsHpsimWbemCredentials;
import com.hp.vse.datamgr.containermgr.VsRelationshipManager;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.criterion.VsCriterionForContainerList;
import com.hp.vse.datamgr.criterion.VsCriterionForContainers;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.datamgr.model.VsWaitTime;
import com.hp.vse.datamgr.sg.VsClusterManageable;
import com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable;
import com.hp.vse.datamgr.sg.modifiers.VsCompositeModifier;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.wbem.VsVParPartition;
import com.hp.vse.datamgr.wbem.VsWatchWorkloadFacade;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsRaapisException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.exception.VsWorkloadAuthorizationCheckException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAssociation;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkloadListResult;
import com.hp.vse.raapis.VsCollectionIds;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Per-session entry point. Most calls delegate to the session objects; the workload add, modify
 * and remove paths also check authorization, hold the AD write lock while AD data changes, and
 * start or stop watchers.
 */
public class VsCollectorFacade implements VsCollectorFacadeable {

    // package owner reported by Serviceguard when no node owns the package
    private final static String SG_UNOWNED_HOST = "unowned";

    private final static VsLog LOG = VsLog.getInstance(VsCollectorFacade.class.getName());

    private VsSessionObjFactory mySessionObjs = null;

    /**
     * The class constructor
     *
     * @param objs
     *            factory where session objects can be obtained
     */
    public VsCollectorFacade(VsSessionObjFactory objs) {
        LOG.visit();
        setSessionObjs(objs);
    }

    public VsSessionObjFactory getSessionObjs() {
        return mySessionObjs;
    }

    public void setSessionObjs(VsSessionObjFactory objs) {
        mySessionObjs = objs;
    }

    private VsAuthInfo getAuth() {
        return mySessionObjs.getAuth();
    }

    /**
     * Closes the session objects when this facade is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs even if close throws. An exception from close still leaves finalize,
        // and the JVM ignores exceptions thrown by finalizers.
        try {
            mySessionObjs.close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Get names of all nodes of specified group name.
     *
     * @param nodeGroup
     *            is the name of the node group to retrieve nodes for
     * @return the names of all nodes that belong to the node group.
     */

    public Collection<String> getNodeNames(String nodeGroup) {
        Map<String, VsContainer> containerMap = getContainersForCollection(nodeGroup);
        return containerMap.keySet();
    }

    /**
     * Gets all containers for a given collection
     *
     * @param collectionName
     *            is the name of the collection to get containers from
     * @return the map of containers keyed by their name
     */
    private Map<String, VsContainer> getContainersForCollection(String collectionName) {
        VsCriterion criterion = new VsCriterionForContainers(collectionName);
        return mySessionObjs.getModel().getContainers(criterion);
    }

    /**
     * Provides means for client to keep data up to date. Client calls method at configurable intervals to update client's view of the network
     * data. The collection attribute list should always be the full list for the collectionType. This way, the data update of the attributes
     * in the collection attribute list is consistent with each iteration of the call to this method.
     *
     * @param attributes
     *            is the list of collection attributes to collect.
     */
    public void updateAll(Collection<VsAttribute_t> attributes) {
        LOG.enter();
        LOG.log("Attributes to collect are : ");
        LOG.log(attributes);
        // get all associations known to the relationship manager
        Collection<VsAssociation> allAssn = mySessionObjs.getRelationManager().getAllAssociations();
        // Inactive SG workload associations are appended so one update call refreshes them
        // together with the known associations.
        VsClusterManageable clusterManager = getSessionObjs().getClusterManager();
        // add the inactive service guard workload associations
        Collection<VsAssociation> sgSearchWklds = clusterManager.getInactiveSGWorkloadAssociations();
        allAssn.addAll(sgSearchWklds);
        update(allAssn, attributes);
        LOG.exit();
    }

    /**
     * Provides means for client to keep data up to date. Client calls method at configurable intervals to update client's view of the network
     * data. The collection attribute list should always be the full list for the collectionType. This way, the data update of the attributes
     * in the collection attribute list is consistent with each iteration of the call to this method.
     *
     * @param attributes
     *            is the list of collection attributes to collect.
     */
    public void updateAllPlus(Collection<VsAttribute_t> attributes) {
        // do a single Service Guard poll for node joins and leaves and record the results
        try {
            VsClusterManageable clusterManager = getSessionObjs().getClusterManager();
            clusterManager.clearInvalidHostnames();
            clusterManager.updateUPforNodeJoinOrLeave();
        } catch (VsRepositoryException e) {
            LOG.error("Unable to get cluster manager for updating cluster state.", e);
        }
        updateAll(attributes);
    }

    /**
     * Get VSE Associations Given a Collection of Group Member Names. Client can use this method to get the VSE Associations composed of
     * Group Member Names.
     *
     * @param nodeNames
     *            is the list of names to use for populating a VSE Association list
     * @return a VSE Association list populated from the list of group member names
     * @throws VsRepositoryException
     */
    public Collection<VsAssociation> getAssociations(Collection<String> nodeNames) throws VsRepositoryException {
        // A null list gives null. Otherwise the result has one entry per name, and that entry is
        // null when a name has neither a tree node nor a visible container.
        if (nodeNames == null) {
            return null;
        }

        Collection<VsAssociation> assnList = new ArrayList<VsAssociation>(nodeNames.size());
        for (String name : nodeNames) {
            VsTreeNode treeNode = getRelationship(name);
            if (treeNode != null) {
                assnList.add(treeNode.getAssociation());
            } else {
                assnList.add(getAssociation(name));
            }
        }
        return assnList;
    }

    /**
     * Gets an association based on the name
     *
     * @param name
     *            is the name of the object used to get the association
     * @return the VsAssociation if one could be located
     * @throws VsRepositoryException
     */
    public VsAssociation getAssociation(String name) throws VsRepositoryException {
        VsWorkloadManager wlManager = mySessionObjs.getWorkloadManager();
        VsContainer container = getContainerForName(name);
        VsAssociation assn = null;
        // Returns null when no visible container has this name or hostname.
        if (container != null) {
            VsWorkload workload = wlManager.determineDefaultWorkload(container);
            assn = new VsAssociation(container, workload);
        }
        return assn;
    }

    /**
     * Provides means for client to force update of VPAR data. Client calls this method to collect the VPAR data for a node and merge the
     * results into the node's association.
     *
     * @param association
     *            is the node's association used to update the vpar data.
     * @throws VsCollectionException
     *             - thrown when a general collection error occurred
     */
    public void getVparData(VsAssociation association) throws VsCollectionException {
        LOG.enter();
        VsVParPartition partitionCollector = new VsVParPartition(association, mySessionObjs);
        partitionCollector.collect();
        LOG.exit();
    }

    /**
     * Add new workload. Client calls this method to add a new workload. The method fails if an existing system with the same name as the
     * workload exists.
     *
     * @param workloadDesc
     *            is the workload descriptor object describing the workload to add.
     * @throws VsInvalidAttributeException
     *             - an exception thrown by VSE API calls when errors occur.
     * @throws VsCollectionException
     *             - an exception thrown by VSE API calls when errors occur.
     * @throws VsRepositoryException
     *             - an exception thrown by VSE API calls when errors occur..
     */
    public VsAssociation addWorkload(VsWorkloadDescriptor workloadDesc)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException {

        LOG.enter();
        assert workloadDesc != null : "When adding a workload, the workload descriptor must not be null.";
        Throwable thrownException = null;
        VsWorkload workload = null;
        VsWorkloadManager workloadManager = null;
        // adService stays null unless the descriptor has apps and an AD service is active; only
        // then is the write lock taken.
        VsAdVseApi adService = null;
        try {
            String workloadName = workloadDesc.getFullName();
            // determine if workload already exists using the current node list
            VsContainer container = getContainerForName(workloadName);
            // A system already carrying the workload's name is refused before any lock or
            // authorization work.
            if (container != null) {
                VsRepositoryException e = new VsRepositoryException(5, workloadName);
                throw e;
            }

            ensureNotAddingWorkloadToVMHost(workloadDesc);
            ensureNotAddingWorkloadToHostWithFSSOrPSETS(workloadDesc);

            VsAssociation association = null;
            VsContainer parentContainer = null;
            workloadManager = mySessionObjs.getWorkloadManager();

            // if this is a SG workload, we'll reset the hostname based on package location (and update this package's cluster nodes)
            fillInHostnameForSGWorkload(workloadDesc, false);

            VsWatchWorkloadFacade workloadWatcher = mySessionObjs.getWorkloadWatcher();
            VsClusterWorkloadWatchable clusterWorkloadWatcher = mySessionObjs.getClusterWorkloadWatcher();

            assert ((workloadWatcher != null) && (clusterWorkloadWatcher != null));

            if (workloadDesc.hasApps()) {
                adService = VsAdFactory.getActiveService();
                if (adService != null) {
                    adService.writeLock();
                }
            }

            if (workloadDesc.hasHost()) {
                LOG.debug("This workload has a parent.");
                // if the workload descriptor specifies a host, create workload on that host.
                // Make sure user has authorization to write to the specified host.
                String nodeName = workloadDesc.getHostname();

                Collection<String> nodeNameList = new ArrayList<String>(1);
                nodeNameList.add(nodeName);

                // A denied or failed check is rethrown as a repository exception that wraps the
                // authorization exception.
                try {
                    boolean authorized = isAuthorizedToChange(nodeNameList);
                    if (!authorized) {
                        VsAuthorizationCheckException e = new VsAuthorizationCheckException(nodeName);
                        throw e;
                    }
                } catch (VsAuthorizationCheckException e) {
                    throw new VsRepositoryException(17, e);
                }

                LOG.debug("The short parent node name is " + nodeName);
                parentContainer = getContainerForName(nodeName);

                // When the host is not visible, no workload is stored on this path and the method
                // returns null.
                if (parentContainer != null) {
                    VsHostname hostname = parentContainer.getHostnameObject();
                    LOG.debug("The full parent hostname is " + hostname);
                    workloadDesc.setHostname(hostname);
                    workloadDesc.setMgrHostname(hostname);

                    // create a new workload.
                    workload = workloadManager.storeWorkload(workloadDesc, getSessionUserName());

                    // watch it unless it's a cluster workload
                    if (!workloadDesc.isClusterWkld()) {
                        workloadWatcher.startWatchingWorkload(parentContainer, workload);
                    }

                    association = new VsWorkloadAssociation(parentContainer, workload);
                }
            } else {
                // The hostless path stores the workload but leaves association null, so
                // addWorkload returns null for it.
                try {
                    workload = addGWLMWorkload(workloadDesc, workloadManager);
                } catch (VsAuthorizationCheckException e) {
                    throw new VsRepositoryException(17, e);
                }
            }

            if (workload != null) {
                String[] appIds = workload.getAppIds();
                if (appIds != null) {
                    LOG.log("Found some app ids");
                    String[] hostnames;
                    // A cluster workload registers with AD under every cluster node's hostname;
                    // any other registers under the descriptor's single AD hostname.
                    if (workloadDesc.isClusterWkld()) {
                        LOG.log("CLUSTERIZING AD WORKLOAD");
                        Collection<VsContainer> clusterNodes = mySessionObjs.getClusterManager().getAllClusterContainers(workloadDesc.getCluster());
                        hostnames = new String[clusterNodes.size()];
                        ArrayList<String> hostnameList = new ArrayList<String>();
                        for (VsContainer clusterContainer : clusterNodes) {
                            hostnameList.add(clusterContainer.getHostname());
                        }
                        hostnames = hostnameList.toArray(new String[hostnameList.size()]);
                    } else {
                        LOG.log("SINGLIZING AD WORKLOAD");
                        hostnames = new String[] {workloadDesc.getAdHostname()};
                    }
                    String workloadIDString = workload.getID().toString();
                    String[] workloadAppIds = workload.getAppIds();
                    boolean workloadIgnore = workloadDesc.getIgnoreAppVersions();
                    // The script name is the workload ID appended to a fixed prefix, e.g. ID 42
                    // gives "ScriptForWkldId_42".
                    workloadManager.appWorkloadAdd(workloadIDString, workloadName, hostnames, "ScriptForWkldId_" + workloadIDString,
                        workloadAppIds, workloadIgnore);
                }
            }

            if (workloadDesc.isClusterWkld()) {
                clusterWorkloadWatcher.startWatchingWorkload(workload);
            }

            LOG.log("Added a workload : " + workloadDesc.getDescription());
            LOG.exit();
            return association;

        } catch (VsCollectionException e) {
            // A failed collection step undoes this call's store: the AD lock is dropped and the
            // pause taken first, then the workload stored earlier in this call is deleted.
            // Repository exceptions below are rethrown without this cleanup.
            performSmartSleep(adService);

            if ((workloadManager != null) && (workload != null)) {
                workloadManager.deleteWorkload(workload.getID().longValue(), getSessionUserName(), false);
            }
            thrownException = e;
            throw e;

        } catch (VsRepositoryException e) {
            thrownException = e;
            throw e;

        } finally {
            // unlock db for good.
            if (adService != null && adService.isWriteLockedByCurrentThread()) {
                adService.writeUnlock();
            }

            if (thrownException != null) {
                LOG.exception(thrownException);
            }
            LOG.exit();
        }
    }

    private String getSessionUserName() {
        return mySessionObjs.getAuth().getUsername();
    }

    /**
     * Stores a workload that has no host, after checking the user's authorization on its managed node or on the CMS.
     *
     * @param workloadDesc
     * @param workloadManager
     * @return the stored workload
     * @throws VsRepositoryException
     * @throws VsAuthorizationCheckException
     */
    private VsWorkload addGWLMWorkload(VsWorkloadDescriptor workloadDesc, VsWorkloadManager workloadManager) throws VsRepositoryException,
        VsAuthorizationCheckException {
        VsWorkload workload;
        // If there is no managedNode or the managedNode is not a managed node, fall back to CMS authorization.
        boolean needsCMSAuth = false; // may be parking or have a managedNode that the user can't see
        // A null or empty AD hostname, or one that is not a managed node, falls back to CMS
        // authorization, which accepts either the vman or the gWLM change tool.
        String hostname = workloadDesc.getAdHostname();
        if ((hostname != null) && (hostname.length() > 0)) {
            if (isManagedNode(hostname)) {
                ensureAuthorizedToAddGWLMWorkloadOnNode(hostname);
            } else {
                // Revert to CMS authorization
                needsCMSAuth = true;
            }
        } else {
            needsCMSAuth = true;
        }
        if (needsCMSAuth) {
            ensureAuthorizedToAddGWLMWorkloadOnCMS(hostname);
        }
        // create a new workload.
        workload = workloadManager.storeWorkload(workloadDesc, getSessionUserName());
        return workload;
    }

    /**
     * Modify a workload - Same as comparable call to VSE API by client. The modify workload operation performs two tasks: (1) for a workload to
     * add to the deployment tree, it adds the workload to the deployment tree under the selected node; and (2) for any workload, it updates the
     * workload descriptor for the specified workload.
     *
     * @param id
     *            is the ID of a workload to modify.
     * @param workloadDescriptor
     *            is the workload descriptor for the workload to modify.
     * @throws VsInvalidAttributeException
     *             - an exception thrown from VSE API calls when errors occur.
     */
    public void modifyWorkload(long id, VsWorkloadDescriptor workloadDescriptor)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {
        modifyWorkload(id, workloadDescriptor, true);
    }

    /**
     * Modify a workload - Same as comparable call to VSE API by client. The modify workload operation performs two tasks: (1) for a workload to
     * add to the deployment tree, it adds the workload to the deployment tree under the selected node; and (2) for any workload, it updates the
     * workload descriptor for the specified workload.
     *
     * 
     * @param id
     *            is the ID of a workload to modify.
     * @param workloadDescriptor
     *            is the workload descriptor for the workload to modify.
     * @param discoverHost
     *            whether the host of a cluster workload is determined again
     * @throws VsInvalidAttributeException
     *             - an exception thrown from VSE API calls when errors occur.
     */
    public void modifyWorkload(long id, VsWorkloadDescriptor workloadDescriptor, boolean discoverHost)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {
        LOG.enter();

        VsAdVseApi adService = null;
        try {
            String workloadName = workloadDescriptor.getFullName();
            checkForWorkloadNameConflict(id, workloadName);

            if (workloadDescriptor.hasApps()) {
                adService = VsAdFactory.getActiveService();
                if (adService != null) {
                    adService.writeLock();
                }
            }

            if (workloadDescriptor.hasHost()) {
                // replace the descriptor's hostname with the full hostname of its container, if found
                LOG.log("Workload descriptor hostname " + workloadDescriptor.getHostname());
                VsContainer parentContainer = getContainerForName(workloadDescriptor.getHostname());
                if (parentContainer != null) {
                    String fullHostname = parentContainer.getHostname();
                    workloadDescriptor.setHostname(fullHostname);
                    LOG.log("Full name now " + workloadDescriptor.getHostname());
                }
            }

            VsWatchWorkloadFacade workloadWatcher = mySessionObjs.getWorkloadWatcher();
            VsWorkloadManager manager = VsWorkloadManager.getInstance();
            VsWorkload sourceWorkload = manager.getWorkloadByID(id);

            if (sourceWorkload == null) {
                VsRepositoryException e = new VsRepositoryException(4, workloadDescriptor.getFullName());
                LOG.exception(e);
                LOG.exit();
                throw e;
            }

            String existingName = sourceWorkload.getFullName();
            if (!workloadName.equals(existingName)) {
                LOG.debug("The workload name was changed from " + existingName + " to " + workloadName);
                VsWorkload duplicate = manager.getWorkloadByName(workloadName);
                // A hit with the same ID is the workload being modified and is not a clash.
                if ((duplicate != null) && (id != duplicate.getID().longValue())) {
                    VsRepositoryException e = new VsRepositoryException(3, workloadName);
                    LOG.exception(e);
                    LOG.exit();
                    throw e;
                }
            }

            // Any workload that is, or is becoming, a cluster workload goes through the composite
            // modifier and returns here. The host-move cases below see only non-cluster workloads.
            if (sourceWorkload.isClusterWkld() || workloadDescriptor.isClusterWkld()) {
                LOG.log("CLUSTER INVOLVEMENT");
                VsCompositeModifier workloadModifier;
                if (discoverHost) {
                    // With discoverHost false, the descriptor's hostname is kept as supplied.
                    fillInHostnameForSGWorkload(workloadDescriptor, true);
                }
                if (workloadDescriptor.isClusterWkld() && (workloadDescriptor.getAppIds() != null)) {
                    // The workload we are modifying will have app ids to be sent to AD. These are associated with a set of SG cluster nodes.
                    // They're specified in simname, so we need to stick the correct fullname in the descriptor here before we send it on
                    Collection<String> sgNodes = workloadDescriptor.getSGNodes();
                    Collection<String> sgNodesFullname = new ArrayList<String>();
                    // Tree nodes are preferred over a model lookup. Nodes with no visible
                    // container are skipped, so the full-name list may be shorter than
                    // getSGNodes().
                    for (String nodeName : sgNodes) {
                        VsTreeNode parentAdTreeNode = getRelationship(nodeName);
                        VsContainer parentAdContainer = (parentAdTreeNode != null) ? parentAdTreeNode.getAssociation().getContainer()
                            : getContainerForName(nodeName);
                        if (parentAdContainer == null) {
                            LOG.log("No system found for cluster node " + nodeName);
                            continue;
                        }
                        String fullAdHostname = parentAdContainer.getHostname();
                        LOG.log("ADDITIVE " + fullAdHostname);
                        sgNodesFullname.add(fullAdHostname);
                    }
                    workloadDescriptor.setSGNodesFullname(sgNodesFullname);
                }

                workloadModifier = new VsCompositeModifier(mySessionObjs, this, sourceWorkload, workloadDescriptor);
                // Both checks run before either execute step, and the source is executed before
                // the target.
                workloadModifier.checkValidSource();
                workloadModifier.checkValidTarget();
                workloadModifier.executeSource(discoverHost);
                workloadModifier.executeTarget(discoverHost);
                return;
            }

            String sourceParent = sourceWorkload.getHostname();
            String targetParent = workloadDescriptor.getHostname();
            VsContainer sourceNode = null;
            VsContainer targetNode = null;

            // Three cases follow, decided by whether the stored workload and the descriptor have a
            // host: SYSTEM to NONE, NONE to SYSTEM, and SYSTEM to SYSTEM, either moved or in
            // place.
            if (sourceWorkload.hasHost() && !workloadDescriptor.hasHost()) {
                // Move from a system to no system - SYSTEM -> NONE
                LOG.debug("Parking workload " + workloadName + " from system " + sourceParent);
                // Authorization is checked against the source host. The returned container is null
                // when that host is not visible, and then no watcher is stopped.
                sourceNode = ensureUserHasAuthorizationToModifyHost(id, workloadDescriptor, sourceParent);
                manager.modifyWorkload(id, workloadDescriptor, getSessionUserName(), discoverHost);
                if (sourceNode != null) {
                    try {
                        workloadWatcher.stopWatchingWorkload(sourceNode, sourceWorkload);
                    } catch (Exception e) {
                        handleWatchWorkloadException(manager, sourceWorkload, e, discoverHost, adService);
                    }
                }
                return;
            } else if (!sourceWorkload.hasHost() && workloadDescriptor.hasHost()) {
                // Move from no system to a system - NONE -> SYSTEM
                LOG.debug("Deploying workload " + workloadName + " to system " + targetParent);

                ensureUserHasAuthorizationToModifyHost(id, workloadDescriptor, targetParent);
                ensureNotAddingWorkloadToVMHost(workloadDescriptor);
                ensureNotAddingWorkloadToHostWithFSSOrPSETS(workloadDescriptor);

                // Only the first workload of the returned list is used. The target container is
                // looked up from that stored workload's hostname, not from targetParent.
                List<VsWorkload> workloadList = manager.modifyWorkload(id, workloadDescriptor, getSessionUserName(), discoverHost);
                VsWorkload workload = workloadList.get(0);
                targetNode = getContainerForName(workload.getHostname());
                VsAssociation targetAssn = new VsAssociation();
                targetAssn.setContainer(targetNode);
                targetAssn.setWorkload(workload);

                try {
                    workloadWatcher.startWatchingWorkload(targetNode, workload);
                } catch (Exception e) {
                    handleWatchWorkloadException(manager, sourceWorkload, e, discoverHost, adService);
                }
                return;
            } else {
                // Move or modify in place - SYSTEM to SYSTEM
                if (!sourceParent.equals(targetParent)) {
                    LOG.debug("Moving workload " + workloadName + " from system " + sourceParent + " to system " + targetParent);
                    sourceNode = ensureUserHasAuthorizationToModifyHost(id, workloadDescriptor, sourceParent);

                    VsHostname targetHostname = new VsHostname(targetParent);
                    VsWorkload targetDefaultWorkload = manager.getDefaultWorkloadForHost(targetHostname);
                    Long targetID = targetDefaultWorkload.getID();
                    // Authorization on the target host uses the ID of that host's default
                    // workload, not the moving workload's ID.
                    targetNode = ensureUserHasAuthorizationToModifyHost(targetID, workloadDescriptor, targetParent);
                    VsTreeNode sourceTreeNode = null;
                    VsTreeNode targetTreeNode = null;
                    // Moving a default workload touches no watcher. The tree nodes built here are
                    // local and only receive each host's new default workload.
                    if (sourceWorkload.isDefault()) {
                        // Move from one system's default workload to another default workload
                        LOG.debug("Moving default workload.");
                        if (sourceNode != null) {
                            VsAssociation sourceAssn = new VsAssociation();
                            sourceAssn.setContainer(sourceNode);
                            sourceTreeNode = new VsTreeNode(sourceAssn);
                            VsAssociation targetAssn = new VsAssociation();
                            targetAssn.setContainer(targetNode);
                            targetTreeNode = new VsTreeNode(targetAssn);
                            manager.moveDefaultWorkload(id, workloadDescriptor, sourceNode, targetNode, getSessionUserName());
                            VsWorkload newSourceWorkload = manager.determineDefaultWorkload(sourceNode);
                            VsWorkload newTargetWorkload = manager.determineDefaultWorkload(targetNode);
                            sourceTreeNode.getAssociation().setWorkload(newSourceWorkload);
                            targetTreeNode.getAssociation().setWorkload(newTargetWorkload);
                        } else {
                            VsAssociation targetAssn = new VsAssociation();
                            targetAssn.setContainer(targetNode);
                            targetTreeNode = new VsTreeNode(targetAssn);
                            manager.moveDefaultWorkload(id, workloadDescriptor, null, targetNode, getSessionUserName());
                            VsWorkload targetWorkload = manager.determineDefaultWorkload(targetNode);
                            targetTreeNode.getAssociation().setWorkload(targetWorkload);
                        }
                    } else {
                        // Move from one system's workload to another workload
                        LOG.debug("Moving ordinary workload.");

                        ensureNotAddingWorkloadToVMHost(workloadDescriptor);
                        ensureNotAddingWorkloadToHostWithFSSOrPSETS(workloadDescriptor);

                        List<VsWorkload> workloadList = manager.modifyWorkload(id, workloadDescriptor, getSessionUserName(), discoverHost);
                        VsWorkload workload = workloadList.get(0);

                        if (sourceNode != null) {
                            try {
                                // The watcher is stopped using the modified workload, not the
                                // stored source.
                                workloadWatcher.stopWatchingWorkload(sourceNode, workload);
                            } catch (Exception e) {
                                handleWatchWorkloadException(manager, sourceWorkload, e, discoverHost, adService);
                            }
                        }
                        if (targetNode != null) {
                            try {
                                VsAssociation targetAssn = new VsAssociation();
                                targetAssn.setContainer(targetNode);
                                targetAssn.setWorkload(workload);
                                workloadWatcher.startWatchingWorkload(targetNode, workload);
                            } catch (Exception e) {
                                // try to watch it on the source again before reporting the failure
                                try {
                                    workloadWatcher.startWatchingWorkload(sourceNode, workload);
                                } catch (Exception e1) {
                                    VsCollectionException e2 = new VsCollectionException(5, e);
                                    handleWatchWorkloadException(manager, sourceWorkload, e2, discoverHost, adService);
                                }
                                VsCollectionException e1 = new VsCollectionException(16, e);
                                handleWatchWorkloadException(manager, sourceWorkload, e1, discoverHost, adService);
                            }
                        }
                        return;
                    }
                } else {
                    LOG.debug("Modifying workload " + workloadName + " in place.");
                    sourceNode = ensureUserHasAuthorizationToModifyHost(id, workloadDescriptor, sourceParent);
                    // A hostless stored workload is only rewritten in the repository; no watcher
                    // is involved.
                    if (!sourceWorkload.hasHost()) {
                        LOG.log("This was a parked workload that was modified; no authorization check made.");
                        manager.modifyWorkload(id, workloadDescriptor, getSessionUserName(), discoverHost);
                        return;
                    }
                    List<VsWorkload> workloadList = manager.modifyWorkload(id, workloadDescriptor, getSessionUserName(), discoverHost);
                    VsWorkload workload = workloadList.get(0);
                    if (null != sourceNode) {
                        // In place, a default workload needs no watcher change. On a VM guest,
                        // only the guest host collection is refreshed.
                        if (workload.isDefault()) {
                            VsAssociation workloadAssn = new VsAssociation();
                            workloadAssn.setContainer(sourceNode);
                            workloadAssn.setWorkload(workload);
                            if (sourceNode.isA(VsContainer_t.HPVMGUEST)) {
                                manager.updateVmGuestHostCollection(workload.getUUID(), sourceNode.getHostnameObject(), sourceNode.getTypes());
                            }
                            return;
                        } else if (workload.isManagedByGwlm() || workload.isOtherWorkload()) {
                            LOG.log("Modifying a gwlm workload");
                            return;
                        } else {
                            LOG.log("Modifying a vman, non-other workload");
                            try {
                                // The name from before this change is passed along with the
                                // modified workload.
                                workloadWatcher.modifyWatchedWorkload(sourceNode, workload, existingName);
                            } catch (Exception e) {
                                handleWatchWorkloadException(manager, sourceWorkload, e, discoverHost, adService);
                            }
                        }
                    } else {
                        // Container no longer exists, but workload exists
                        if (workload.isGwlmWorkload()) {
                            return;
                        } else {
                            VsRepositoryException e = new VsRepositoryException(4, workload.getID()
                                .toString());
                            LOG.exception(e);
                            LOG.exit();
                            throw e;
                        }
                    }
                }
            }
        } finally {
            // unlock db for good.
            if (adService != null && adService.isWriteLockedByCurrentThread()) {
                adService.writeUnlock();
            }
            LOG.exit();
        }
    }

    /**
     * Checks to make sure the new workload name has not already been used by a system.
     * <p>
     *
     * @param id
     *            the ID of the workload being modified
     * @param workloadName
     *            the name of the workload to validate
     * @throws VsRepositoryException
     */
    private void checkForWorkloadNameConflict(long id, String workloadName) throws VsRepositoryException {
        boolean failed = false;
        VsWorkloadManager manager = mySessionObjs.getWorkloadManager();
        Set<String> nameList = new HashSet<String>();
        nameList.add(workloadName);
        VsContainerKeyType[] keyTypes = {VsContainerKeyType.NAME, VsContainerKeyType.HOSTNAME};
        // NAME keys are checked before HOSTNAME keys, and only the first container of each lookup
        // is examined. A match whose default workload is the one being modified returns at once,
        // even if the NAME pass already set failed. A matching host with no default workload
        // counts as a clash.
        for (VsContainerKeyType keyType : keyTypes) {
            VsCriterion criterion = new VsCriterionForContainerList(nameList, keyType, false);
            Map<String, VsContainer> containerMap = getContainers(criterion);
            if (containerMap.size() > 0) {
                Iterator iterator = containerMap.values().iterator();
                if (iterator.hasNext()) {
                    VsContainer container = (VsContainer) iterator.next();
                    VsWorkload workload = manager.getDefaultWorkloadForHost(container.getHostnameObject());
                    if (workload == null) {
                        failed = true;
                    } else {
                        if (id == workload.getID().longValue()) {
                            // Workload name is ok as is
                            return;
                        } else {
                            failed = true;
                        }
                    }
                }
            }
        }
        if (failed) {
            VsRepositoryException e = new VsRepositoryException(5, workloadName);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
    }

    /**
     * Ensures the user may modify the workload on the given host and returns the host's container, or null if it isn't visible.
     *
     * @param id
     * @param workloadDescriptor
     * @param host
     * @throws VsAuthorizationCheckException
     */
    private VsContainer ensureUserHasAuthorizationToModifyHost(long id, VsWorkloadDescriptor workloadDescriptor, String host)
        throws VsAuthorizationCheckException, VsRepositoryException {
        // A host that is not visible is refused outright when it is a managed node. Otherwise CMS
        // rights for the gWLM or vman change tool decide, and null is returned on success. A
        // visible host triggers the workload-level check for id instead.
        VsContainer sourceNode = getContainerForName(host);
        if (sourceNode == null) {
            VsAuthorizationCheckException e = null;
            if (isManagedNode(host)) {
                e = new VsAuthorizationCheckException(host);
            } else {
                // Revert to CMS authorization
                String vmanToolName = VsServerProperty_t.CHANGE_TOOL_NAME.getValue();
                String gwlmToolName = VsServerProperty_t.GWLM_CHANGE_TOOL_NAME.getValue();
                String toolName;
                if (workloadDescriptor.isManagedByGwlm()) {
                    toolName = gwlmToolName;
                } else {
                    toolName = vmanToolName;
                }
                if (!isAuthorizedForToolOnCMS(toolName)) {
                    e = new VsAuthorizationCheckException();
                }
            }
            if (e != null) {
                LOG.exit(e);
                throw e;
            }
        } else {
            VsWorkloadManager manager = getSessionObjs().getWorkloadManager();
            VsWorkload workload = manager.getWorkloadByID(id);
            ensureUserHasAuthorizationToModifyWorkload(workload);
        }
        return sourceNode;
    }

    /**
     * Bulk workload removal.
     *
     *
     * @param workloadNameList
     *            List of fully qualified workload names to remove
     * @throws VsInvalidAttributeException
     *             - an exception thrown from VSE API calls when errors occur.
     */
    public void removeWorkload(Collection<String> workloadNameList)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {

        assert workloadNameList != null : "In the remove workload process, a valid workload name list must be provided.";

        Collection<String> deleteList = new ArrayList<String>();
        Collection<String> otherList = new ArrayList<String>();  // Need to delete "other" workload last

        updateWorkloadCache();
        VsWorkloadManager manager = mySessionObjs.getWorkloadManager();
        // Unknown names are skipped. gWLM workloads are not deleted here; only their AD
        // registration is removed, and only when they have app IDs. OTHER workloads are deferred
        // until every ordinary one has been removed.
        for (String workloadName : workloadNameList) {
            VsWorkload workload = manager.getWorkloadByName(workloadName);
            if (workload != null) {
                if (workload.isGwlmWorkload()) {
                    if (workload.getAppIds() != null) {
                        LOG.log("Special remove of gwlm workload from ad db " + workload.getID());
                        manager.appWorkloadRemove(workload.getID().toString(), workloadName);
                    }
                } else if (workload.isOtherWorkload()) {
                    otherList.add(workloadName);
                } else {
                    deleteList.add(workloadName);
                }
            }
        }
        for (String workloadName : deleteList) {
            removeWorkload(workloadName);
        }
        for (String workloadName : otherList) {
            // Each OTHER workload is looked up again and skipped if it no longer exists after the
            // ordinary deletions.
            VsWorkload workload = manager.getWorkloadByName(workloadName);
            if (workload != null) {
                removeWorkload(workloadName);
            }
        }
    }

    /**
     * Remove a workload - Same as comparable call to VSE API by client. The remove workload operation removes a workload from the specified
     * node(s) and removes the workload's workload descriptor from the repository.
     *
     * @param workloadName
     *            is the name of a workload to remove.
     * @throws VsInvalidAttributeException
     *             - an exception thrown from VSE API calls when errors occur.
     */
    public void removeWorkload(String workloadName)
        throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {

        LOG.enter();
        VsAdVseApi adService = null;
        try {
            VsRelationshipManager relationMgr = mySessionObjs.getRelationManager();
            VsWatchWorkloadFacade workloadWatcher = mySessionObjs.getWorkloadWatcher();
            VsClusterWorkloadWatchable clusterWorkloadWatcher = mySessionObjs.getClusterWorkloadWatcher();
            boolean lastWorkload = false;

            assert workloadWatcher != null;

            VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
            VsWorkload workload = workloadManager.getWorkloadByName(workloadName);

            // userIsAuthorizedToRemoveWorkload either returns true or throws, so an unauthorized
            // user gets a VsRepositoryException rather than a silent skip. An unknown name is
            // skipped silently.
            if ((workload != null) && userIsAuthorizedToRemoveWorkload(workload)) {
                LOG.log("Found workload match: " + workloadName);
                // Looked up without re-initializing the container cache. Null means the host is
                // gone or not visible, and the workload is then deleted by ID alone.
                VsContainer container = getContainerForWorkloadName(workloadName, false);
                if (container != null) {
                    // Order: verify, stop watching, take the AD lock, delete, then drop the tree
                    // node. The lock is held only around the deletion and tree update.
                    workloadManager.verifyDelete(workload, false);
                    if (workload.isClusterWkld()) {
                        clusterWorkloadWatcher.stopWatchingWorkload(workload);
                    } else {
                        workloadWatcher.stopWatchingWorkload(container, workload);
                    }
                    if (workload.hasApps()) {
                        adService = VsAdFactory.getActiveService();
                        if (adService != null) {
                            adService.writeLock();
                        }
                    }
                    lastWorkload = workloadManager.deleteWorkload(workloadName, getSessionUserName());
                    relationMgr.removeRelationshipByWorkload(workloadName);
                    // When the deleted workload was the host's last one, the host's OTHER child is
                    // removed from the tree as well.
                    if (lastWorkload) {
                        // The default workload may have had an "other" child still
                        String parentName = workload.getHostname();
                        VsTreeNode otherNode = getOtherWorkloadNode(parentName);
                        if (otherNode != null) {
                            relationMgr.removeRelationshipByWorkload(otherNode.getName());
                        }
                    }
                } else {
                    // host deleted.
                    long workloadID = workload.getID();
                    workloadManager.deleteWorkload(workloadID, getSessionUserName(), true);
                }
            }
            LOG.log("removed workload : " + workloadName);
        } finally {
            // unlock db for good.
            if (adService != null) {
                adService.writeUnlock();
            }
            LOG.exit();
        }
    }

    /**
     * Releases the AD write lock if this thread holds it, then pauses briefly.
     *
     * @param adService
     */
    private void performSmartSleep(VsAdVseApi adService) {
        if (adService != null && adService.isWriteLockedByCurrentThread()) {
            adService.writeUnlock();
        }

        try {
            // An interruption only ends the pause early.
            Thread.sleep(20);
        } catch (InterruptedException e1) {
            // don't care
        }
    }

    /**
     * Ensures the user may remove the workload, either on its host or on the CMS.
     *
     * @param workload
     * @return true when authorized
     * @throws VsRepositoryException
     *             when the user is not authorized
     */
    private boolean userIsAuthorizedToRemoveWorkload(VsWorkload workload) throws VsRepositoryException {
        LOG.enter();
        try {
            String parentName = workload.getHostname();
            MxpiEZNode[] nodes = null;
            // Only hosted workloads whose host the data importer knows get a node-level check;
            // parked workloads and unknown hosts need CMS change rights. Both failures become a
            // VsRepositoryException with argument 18, and the method never returns false.
            if (workload.hasHost()) {
                MxpiGetNodesResults results = getSessionObjs().getDataImporter().getAllNodeObjectsByName(new String[] {parentName});
                nodes = results.getNodes();
            }

            if ((nodes != null) && (nodes.length > 0)) {
                Collection<String> nodeNameList = new ArrayList<String>(1);
                nodeNameList.add(parentName);
                try {
                    boolean authorized = isAuthorizedToChange(nodeNameList);
                    if (!authorized) {
                        VsAuthorizationCheckException e;
                        e = new VsAuthorizationCheckException(parentName);
                        LOG.exception(e);
                        throw e;
                    }
                } catch (VsAuthorizationCheckException e) {
                    VsRepositoryException ex;
                    ex = new VsRepositoryException(18, e);
                    LOG.exception(e);
                    throw ex;
                }
            } else {
                if (!userHasAuthorizationToChangeAnyWorkloads()) {
                    VsAuthorizationCheckException e;
                    e = new VsAuthorizationCheckException("CMS");
                    LOG.exception(e);
                    VsRepositoryException ex;
                    ex = new VsRepositoryException(18, e);
                    throw ex;
                }
            }
        } finally {
            LOG.exit();
        }
        return true;
    }

    /**
     * Client can call to update the data for the list of containers. Function collects the attribute data specified in the attribute
     * parameter and returns this data.
     *
     * @param containers
     *            is the list of associations for the containers to collect.
     * @param attributes
     *            is the list of attributes to collect for each container.
     */
    public Collection<VsAssociation> update(Collection<VsAssociation> containers, Collection<VsAttribute_t> attributes) {
        // A zero delay.
        return update(containers, attributes, 0, TimeUnit.SECONDS);
    }

    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
        Collection<VsAttribute_t> attributes,
        long delay,
        TimeUnit units) {
        return mySessionObjs.getDataManager().update(getAuth(), containers, attributes, delay, units);
    }

    /**
     * Client calls to update the data collection for the specified list of node group members. The listener is called when the data is
     * ready.
     *
     * @param containers
     *            is the list of containers to update attributes for.
     * @param attributes
     *            is the list of attributes to update for each container.
     * @param listener
     *            is the listener to call when the data is ready.
     */
    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
        Collection<VsAttribute_t> attributes,
        VsCollectionEventListener listener) {
        return update(containers, attributes, listener, 0, TimeUnit.SECONDS);
    }

    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
        Collection<VsAttribute_t> attributes,
        VsCollectionEventListener listener,
        long delay,
        TimeUnit units) {
        return mySessionObjs.getDataManager().update(getAuth(), containers, attributes, listener, delay, units);
    }

    /**
     * Client calls this method to run a user defined tool.
     *
     * @param toolName
     *            is the user tool name to run.
     * @param nodeName
     *            is the input node name for the tool.
     * @return a String handle for running the user tool.
     * @throws VsCollectionException
     *             - thrown when a general collection error occurred
     */
    public String runTool(String toolName, String nodeName) throws VsCollectionException {
        return mySessionObjs.getDataManager().runTool(getAuth(), toolName, nodeName);
    }

    /**
     * Client calls this method to run a user defined tool.
     *
     * @param task
     *            is the task definition for the tool.
     * @return a String handle for obtaining the results of running the user tool.
     * @throws VsCollectionException
     *             - a general collection exception thrown by VSE API calls when errors occur.
     */
    public String runTool(VsTaskDefinition task) throws VsCollectionException {
        return mySessionObjs.getDataManager().runTool(getAuth(), task);
    }

    /**
     * Client calls this method to run a user defined tool and obtain its results.
     *
     * @param taskDef
     *            is the task definition for the tool to run.
     * @return the results of running the user tool.
     * @throws VsCollectionException
     *             - a general collection exception thrown by VSE API calls when errors occur.
     */
    public VsTaskResults runToolAndReturnResults(VsTaskDefinition taskDef) throws VsCollectionException {
        return mySessionObjs.getDataManager().runToolAndReturnResults(getAuth(), taskDef);
    }

    /**
     * Builds the workload management relationship among all of the targets.
     *
     * @param groupName
     *            is the name of the container group for which the relationship is to be built.
     *
     * @throws VsRepositoryException
     */
    public void buildRelationship(String groupName) throws VsRepositoryException {
        LOG.enter();
        updateWorkloadCache();

        mySessionObjs.getRelationManager().buildRelationship(getAuth(), groupName);
        LOG.exit();
    }

    public void buildRelationship(String groupName, VsLicenseAttribute_t licenseType) throws VsRepositoryException, VsAuthorizationCheckException {
        buildRelationship(groupName, licenseType, false);
    }

    /**
     * Builds the workload management relationship.
     *
     * @param groupName
     *            is the name of the container group for which the relationship is to be built.
     *
     * @param licenseType
     *            is the attribute indicating the license needed for this relationship.
     *
     * @param customCollection
     *            whether this is a user custom collection or one from the CMS
     *
     * @throws VsRepositoryException
     */
    public void buildRelationship(String groupName, VsLicenseAttribute_t licenseType, boolean customCollection)
        throws VsRepositoryException, VsAuthorizationCheckException {
        assert (licenseType != null) : "A license attribute must be specified.";
        // Authorized node names for VCM_VIEWABLE and CP_CHANGEABLE are acquired before the cache
        // refresh and the build.
        mySessionObjs.getDataImporter().acquireAuthorizedNodeNamesForTool(getAuth(), VsAuthInfo.TOOL.VCM_VIEWABLE);
        mySessionObjs.getDataImporter().acquireAuthorizedNodeNamesForTool(getAuth(), VsAuthInfo.TOOL.CP_CHANGEABLE);
        updateWorkloadCache();
        mySessionObjs.getRelationManager().buildRelationship(getAuth(), groupName, licenseType, customCollection);
    }

    /**
     * Builds the workload management relationship among all of the targets.
     *
     * @param nodeNameList
     *            is the list of node names for which the relationship is to be built.
     *
     * @throws VsRepositoryException
     */
    public void buildRelationship(Collection<String> nodeNameList) throws VsRepositoryException {
        updateWorkloadCache();
        mySessionObjs.getRelationManager().buildRelationship(getAuth(), nodeNameList);
    }

    /**
     * Builds the workload management relationship.
     *
     * @param nodeNameList
     *            is the list of node names for which the relationship is to be built.
     *
     * @param licenseType
     *            is the attribute indicating the license needed for this relationship.
     *
     * @throws VsRepositoryException
     */
    public void buildRelationship(Collection<String> nodeNameList, VsLicenseAttribute_t licenseType) throws VsRepositoryException {
        assert (licenseType != null) : "A license attribute must be specified.";
        updateWorkloadCache();
        mySessionObjs.getRelationManager().buildRelationship(getAuth(), nodeNameList, licenseType);
    }

    /**
     * Determines if tree node exists.
     *
     * @param nodeKey
     *            is the object to use to identify the tree node
     *
     * @return the VsTreeNode if it exists; otherwise, a null is returned
     */
    public VsTreeNode getRelationship(Object nodeKey) {
        return mySessionObjs.getRelationManager().getRelationship(nodeKey);
    }

    /**
     * Get a TreeNode list for the given node group.
     *
     * @param nodeGroup
     *            is the name of the node group to use for getting a sub tree.
     *
     * @return the list tree of nodes for the relationship.
     *
     */
    public Collection<VsTreeNode> getRelationships(String nodeGroup) {
        return mySessionObjs.getRelationManager().getRelationships(getAuth(), nodeGroup);
    }

    /**
     * Get a TreeNode list from the root node to the one with the nodeKey attribute as the leaf nodes
     *
     *
     * @param nodeKeyList
     *            is the list of names of the node objects to use for populating the relationship tree.
     *
     * @return the list tree of nodes for the relationship.
     *
     */
    public Collection<VsTreeNode> getRelationships(Collection<? extends Object> nodeKeyList) {
        return mySessionObjs.getRelationManager().getRelationships(nodeKeyList);
    }

    /**
     * Given a tree node object, this method obtains the nodes that could host a workload.
     *
     * @param treeNode
     *            is the object to use to get potential workload hosts.
     * 
     * @return the tree nodes that can host workloads.
     */
    public Collection<VsTreeNode> getAuthorizedWorkloadHosts(VsTreeNode treeNode) {
        LOG.enter();

        // A fresh list is passed in to collect the hosts. No filtering follows; the copy lets
        // callers change the result without touching the collection the tree node returned.
        Collection<VsTreeNode> potentialWorkloadHosts = treeNode.getPotentialWorkloadHosts(new ArrayList<VsTreeNode>());
        Collection<VsTreeNode> authorizedWorkloadHosts = new ArrayList<VsTreeNode>(potentialWorkloadHosts);

        LOG.exit();

        return authorizedWorkloadHosts;
    }

    /**
     * Gets the list of node names that are hosts for authorized workloads.
     *
     * @return the names of the licensed nodes the user may change that can host workloads; empty if there are none.
     *
     */
    public Set<String> getAuthorizedWorkloadHostnames() {
        Set<String> result = new HashSet<String>();
        VsAuthInfo auth = mySessionObjs.getAuth();
        // Candidates are the nodes the user may change with the VCM change tool, looked up by NAME
        // only; a name with no container is dropped.
        Set<String> potential = auth.getAuthorizedNodeNames(VsAuthInfo.VCM_CHANGEABLE_TOOL);
        VsCriterion criterion = new VsCriterionForContainerList(potential, VsContainerKeyType.NAME, false);
        Map<String, VsContainer> potentialContainers = getContainers(criterion);
        for (VsContainer container : potentialContainers.values()) {
            // A node is kept only if it can host a workload and holds the VCM license.
            if (container.canHostWorkload() && container.isLicensedFor(VsLicenseAttribute_t.VCM_LICENSE)) {
                result.add(container.getName());
            }
        }
        return result;
    }

    /**
     * Provides access to root node of workload relationship tree.
     *
     * @return the root node of the relationship
     */
    public VsTreeNode getRootNode() {
        return mySessionObjs.getRelationManager().getRoot();
    }

    /**
     * Given a workload name, this method returns the matching node in the managed relationship tree, if one has been built.
     *
     * @param name
     *            is the name of the workload to search on
     *
     * @return the matching node or null if no match was found or the full relationship has not been built or managed relationship
     */
    public VsTreeNode getTreeNodeByWorkloadName(String name) {
        return mySessionObjs.getRelationManager().getTreeNodeByWorkloadName(name);
    }

    /**
     * Given a workload ID, this method returns the matching node in the managed relationship tree, if one has been built.
     *
     * @param id
     *            is the ID of the workload to search on
     *
     * @return the matching node or null if no match was found or a relationship has not been built.
     */
    public VsTreeNode getTreeNodeByWorkloadID(Long id) {
        return mySessionObjs.getRelationManager().getTreeNodeByWorkloadID(id);
    }

    /**
     * Determines if authorization has been granted for the nodes in the list.
     *
     * @param nodeNameList
     *            is the input list of node names.
     *
     * @return true if authorization rights apply; otherwise, return false.
     *
     * @throws VsAuthorizationCheckException
     */
    public boolean isAuthorizedToChange(Collection<String> nodeNameList) throws VsAuthorizationCheckException {
        VsDataImportFacade facade = mySessionObjs.getDataImporter();
        return facade.isAuthorizedToChange(getAuth(), nodeNameList);
    }

    /**
     * Determines if authorization has been granted for the nodes in the list.
     *
     * @param toolName
     *            is the tool to check on.
     *
     * @param nodeNameList
     *            is the input list of node names.
     *
     * @return true if authorization rights apply; otherwise, return false.
     *
     * @throws VsAuthorizationCheckException
     */
    public boolean isAuthorizedForTool(String toolName, Collection<String> nodeNameList) throws VsAuthorizationCheckException {
        VsDataImportFacade facade = mySessionObjs.getDataImporter();
        return facade.isAuthorizedForTool(getAuth(), toolName, nodeNameList);
    }

    /**
     * Gets the node names the user may change with Capacity Advisor.
     *
     * @return the authorized node names
     */
    public Collection<String> getCapAdAuthorizedNodeNames() {
        VsAuthInfo auth = getAuth();
        return auth.getCapAdChangeableNodeNames();
    }

    /**
     * True if the node is a managed node.
     *
     * @param nodeName
     * @return whether the node is managed
     */
    public boolean isManagedNode(String nodeName) {
        return mySessionObjs.getDataImporter().isManagedNode(nodeName);
    }

    /**
     * Determines if authorization has been granted for the CMS.
     *
     * @param toolName
     *            is the tool to check on.
     *
     * @return true if authorization rights apply; otherwise, return false.
     *
     * @throws VsAuthorizationCheckException
     */
    public boolean isAuthorizedForToolOnCMS(String toolName) throws VsAuthorizationCheckException {
        String cmsName = mySessionObjs.getModel().getCMSName();
        VsDataImportFacade facade = mySessionObjs.getDataImporter();
        // The CMS is checked as a one-element node list holding its name.
        Collection<String> nameList = Arrays.asList(new String[] {cmsName});
        return facade.isAuthorizedForTool(getAuth(), toolName, nameList);
    }

    /**
     * Indicates whether or not the user has full configuration rights.
     *
     * @return true if user has full configuration rights, false otherwise
     *
     * @throws VsAuthorizationCheckException
     */
    public boolean hasFullConfigurationRights(String userName) throws VsAuthorizationCheckException {
        VsDataImportFacade facade = mySessionObjs.getDataImporter();
        return facade.hasFullConfigurationRights(getAuth(), userName);
    }

    /**
     * Identifies the manager hosts of all gWLM managed workloads.
     */
    private void identifyNodes() {
        LOG.enter();
        VsDataImportFacade facade = mySessionObjs.getDataImporter();
        // Build list of unique managers
        Collection<String> hostList = new ArrayList<String>();
        VsWorkloadManager workloadManager = null;
        try {
            workloadManager = mySessionObjs.getWorkloadManager();
        } catch (Exception repException) {
            LOG.exception(repException);
            LOG.exit();
            return;
        }
        Collection<Long> allWkldIds = workloadManager.getWorkloadIDList();
        // With no workload IDs, the importer is not called at all.
        if ((allWkldIds == null) || allWkldIds.isEmpty()) {
            return;
        }
        for (Long id : allWkldIds) {
            VsWorkload wkld = workloadManager.getWorkloadByID(id);
            // Manager hosts are deduplicated on their lower-cased names, e.g. "HostA" and "hosta"
            // give one entry "hosta".
            if (wkld.isManagedByGwlm()) {
                if (!hostList.contains((wkld.getMgrHostname()).toLowerCase())) {
                    hostList.add((wkld.getMgrHostname()).toLowerCase());
                }
            }
        }
        facade.identifyNodes(getAuth(), hostList);
        LOG.exit();
    }

    /**
     * Tells if current logon session reflects reality.
     *
     * @return true if logon session is valid; otherwise, return false.
     */
    public boolean isValidLogonSession() {
        VsDataImportFacade facade = mySessionObjs.getDataImporter();
        return facade.isValidLogonSession(getAuth());
    }

    /**
     * Returns the complete list of workloads for the provided collection. If there are no workloads for this collection, then the workload
     * list will be empty.
     *
     * @param collectionName
     *            is the name of the collection to use for getting configured workloads.
     *
     * @return the list of configured workloads for the provided collection.
     *
     */
    public VsWorkloadListResult getAllWorkloads(String collectionName) {
        LOG.enter();
        LOG.debug("Getting workloads for group: " + collectionName);
        // Force refresh of model before continuing
        VsGlobalObjFactory.getGlobalModel().initialize();
        VsWorkloadListResult result = new VsWorkloadListResult();
        VsWorkloadManager workloadManager;
        try {
            workloadManager = mySessionObjs.getWorkloadManager();
        } catch (VsRepositoryException e1) {
            result.addThrowable(e1);
            LOG.exit();
            return result;
        }
        Map<String, VsContainer> containerMap = buildAuthorizedContainerMap(collectionName);

        Map<String, VsContainer> containerHostMap = new HashMap<String, VsContainer>();
        Collection<VsContainer> containerList = containerMap.values();
        List<String> vmHostNameList = new ArrayList<String>();
        List<VsWorkload> unresolvedWorkloadList = new ArrayList<VsWorkload>();
        for (VsContainer container : containerList) {
            // Add the appropriate workload for the container
            VsWorkload workload;
            try {
                workload = workloadManager.determineDefaultWorkload(container, true);
            } catch (VsRepositoryException e) {
                result.addThrowable(e);
                continue;
            }
            // Workloads still carrying INVALID_ID are held back and looked up again by name after
            // persisting. If persistWorkloads reports that nothing was written, they never reach
            // the result.
            if (workload.getID().equals(VsWorkload.INVALID_ID)) {
                unresolvedWorkloadList.add(workload);
            } else if (container.canCollectUtilization()) {
                result.addWorkload(workload);
            }
            if (container.isA(VsContainer_t.HPVMHOST)) {
                vmHostNameList.add(container.getName());
            }
            // This container had a workload so put it in this map
            VsHostname hostname = container.getHostnameObject();

            // Add the other workloads for this host
            Collection<VsWorkload> subList = workloadManager.getSubOSWorkloadsForHost(hostname);
            result.addAllWorkloads(subList);
            // Keyed by the hostname string. getParkedAndDefunctWorkloads treats a hosted workload
            // as a defunct candidate when its hostname is not a key here, so the key must equal
            // VsWorkload.getHostname() exactly.
            containerHostMap.put(hostname.toString(), container);            
        }
        // Persist once after the loop; unresolved workloads are looked up again only if something was persisted.
        try {
            // Persisting happens once after the loop, and the 10 ms pause comes before the by-name
            // lookups. Any exception here, including an interrupted sleep, is recorded in the
            // result rather than aborting the listing.
            if (workloadManager.persistWorkloads()) {
                Thread.sleep(10);
                for (VsWorkload workload : unresolvedWorkloadList) {
                    String workloadName = workload.getFullName();
                    VsWorkload resolvedWorkload = workloadManager.getWorkloadByName(workloadName);
                    result.addWorkload(resolvedWorkload);
                }
            }
        } catch (Exception e) {
            result.addThrowable(e);
        }

        // Users holding the change tool on the CMS also see defunct workloads; everyone else sees
        // only parked ones.
        if (userHasAuthorizationToChangeAnyWorkloads()) {
            Collection<VsWorkload> extraWorkloadList = getParkedAndDefunctWorkloads(containerHostMap, workloadManager);
            result.addAllWorkloads(extraWorkloadList);
        } else {
            // Still include parked workloads
            Collection<VsWorkload> parkedWorkloadList = workloadManager.getAllWorkloadsForHost(VsWorkloadManager.getParkedWorkloadHostname());
            LOG.debug("Parked workload list has this number of workloads: " + parkedWorkloadList.size());
            result.addAllWorkloads(parkedWorkloadList);
        }
        Collection<VsWorkload> inactiveWorkloadList = getAuthorizedInactiveVMWorkloads(vmHostNameList, workloadManager);
        result.addAllWorkloads(inactiveWorkloadList);
        LOG.debug("Returning with " + result.getWorkloadList().size() + " workloads.");
        LOG.exit();
        return result;
    }

    /**
     * Gets the containers of the collection together with all of their descendant containers.
     *
     * @param collectionName
     */
    private Map<String, VsContainer> buildAuthorizedContainerMap(String collectionName) {
        VsCriterion criterion = new VsCriterionForContainers(collectionName);
        VsWaitTime waitTime = new VsWaitTime();
        Map<String, VsContainer> containerMap = getContainers(criterion, waitTime);

        List<VsContainer> newContainers = new ArrayList<VsContainer>();
        List<VsContainer> containersToProcess = new ArrayList<VsContainer>(containerMap.values());
        boolean moreNewContainers = true;
        // Breadth-first walk down the relationships: each pass collects the children of the
        // containers found in the previous pass. It ends because a container joins newContainers
        // only when its name is not yet a key of containerMap. Each name is therefore processed
        // once, even if relationships loop back.
        while (moreNewContainers) {
            for (VsContainer container : containersToProcess) {
                determineNewContainers(criterion, containerMap, newContainers, container);
            }
            if (newContainers.isEmpty()) {
                moreNewContainers = false;
            } else {
                containersToProcess.clear();
                containersToProcess.addAll(newContainers);
                newContainers.clear();
            }
        }
        return containerMap;
    }

    /**
     * @param criterion
     * @param containerMap
     * @param newContainers
     * @param container
     */
    private void determineNewContainers(VsCriterion criterion,
        Map<String, VsContainer> containerMap,
        List<VsContainer> newContainers,
        VsContainer container) {

        Collection<VsRelationship> relationships = getRelationships(criterion, container);
        for (VsRelationship relationship : relationships) {
            VsContainer child = relationship.getContainerChild();
            updateContainerMapAndNewContainerList(containerMap, newContainers, child);
        }
    }

    /**
     * @param containerMap
     * @param newContainers
     * @param container
     */
    private void updateContainerMapAndNewContainerList(Map<String, VsContainer> containerMap,
        List<VsContainer> newContainers,
        VsContainer container) {
        if ((container != null) && !containerMap.containsKey(container.getName())) {
            containerMap.put(container.getName(), container);
            newContainers.add(container);
        }
    }

    /**
     * Returns the list of configured workloads for the provided hostname.
     *
     * @param hostname
     *            is the hostname of the system living in the group to retrieve workloads for
     *
     * @return the list of configured workloads.
     *
     */
    public Collection<VsWorkload> getAllWorkloadsForHost(String hostname) throws VsRepositoryException {
        LOG.enter();
        LOG.debug("Getting workloads for hostname: " + hostname);
        VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
        VsContainer container = getContainerForName(hostname);
        Collection<VsWorkload> workloadList = null;
        if (container != null) {
            // For a VM guest, the guest host collection is refreshed from its HPVM_UUID attribute
            // before the workloads are listed.
            if (container.isA(VsContainer_t.HPVMGUEST)) {
                VsHostname hostObject = container.getHostnameObject();
                VsAttribute attr = container.getAttribute(VsContainerAttribute_t.HPVM_UUID);
                String uuid = attr.getAsString();
                Collection<VsContainer_t> types = container.getTypes();
                workloadManager.updateVmGuestHostCollection(uuid, hostObject, types);
            }
            VsHostname actualHostname = container.getHostnameObject();
            LOG.debug("Getting workloads for hostname: " + actualHostname);
            workloadList = workloadManager.getAllWorkloadsForHost(actualHostname);
            // Default workloads are dropped for COMPLEX and VPARMON containers. An unknown host
            // yields an empty list.
            workloadList = filterWorkloadsForHost(workloadList, container);
        } else {
            workloadList = new ArrayList<VsWorkload>();
        }
        LOG.debug("Hostname " + hostname + " has this number of workloads: " + workloadList.size());
        LOG.debug("Returning with " + workloadList.size() + " workloads.");
        LOG.exit();
        return workloadList;
    }

    /**
     * Returns the requested configured workload.
     *
     * @param id
     *            is the workload id for the requested workload.
     *
     * @return the requested workload or null if it doesn't exist
     *
     */
    public VsWorkload getWorkloadByID(long id) throws VsRepositoryException {
        LOG.enter();
        LOG.debug("Getting workload for ID: " + id);
        VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
        VsWorkload workload = workloadManager.getWorkloadByID(id);
        LOG.exit();
        return workload;
    }

    /**
     * Refreshes workload cache.
     *
     */
    public void updateWorkloadCache() throws VsRepositoryException {
        LOG.enter();
        VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
        boolean updated = workloadManager.updateCache();
        // The VM host OTHER flags and manager identification are recomputed only when updateCache
        // reports a change.
        if (updated) {
            updateVMHostOtherWorkloads();
            identifyNodes();
        }
        LOG.exit();
        return;
    }

    /**
     * Synchronize the workloads on the list of node names. Restarts watching the sub-OS and service guard workloads of each node.
     *
     * @param nodeNameList
     *            is the list of nodes to synchronize workloads for.
     *
     */
    public void synchronizeWorkloads(Collection<String> nodeNameList)
        throws VsCollectionException, VsInvalidAttributeException, VsRepositoryException, VsAuthorizationCheckException {
        LOG.enter();
        VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
        VsWatchWorkloadFacade workloadWatcher = mySessionObjs.getWorkloadWatcher();
        Collection<VsContainer> containerList = new ArrayList<VsContainer>(nodeNameList.size());

        // For each node
        for (String nodeName : nodeNameList) {

            // First get the container for the node
            VsContainer container = getContainerForName(nodeName);
            // Names without a visible container are skipped.
            if (null != container) {
                containerList.add(container);
            }
        }

        // Watching stops for every workload of the container before the selected ones are
        // restarted.
        for (VsContainer container : containerList) {
            // Second stop watching all workloads for the container
            workloadWatcher.stopWatchingAllWorkloads(container);

            // Third get all workloads on the node, filter out
            // OTHER workloads and then start watching
            // the remaining workloads
            VsHostname hostname = container.getHostnameObject();
            // A set, so a workload returned both as a sub-OS and as an SG package workload is
            // handled once.
            Collection<VsWorkload> workloadSet = new HashSet<VsWorkload>(workloadManager.getSubOSWorkloadsForHost(hostname));

            String clusterName = mySessionObjs.getClusterManager().getClusterFor(hostname.toString());
            // A null or empty cluster name adds no package workloads.
            if (clusterName != null && !clusterName.equals("")) {
                Collection<VsWorkload> sgWorkloads = mySessionObjs.getClusterManager().getPackageWorkloadsForCluster(clusterName);
                workloadSet.addAll(sgWorkloads);
            }

            // now iterate over this workload set
            for (VsWorkload workload : workloadSet) {
                // Only vman workloads that are not OTHER are re-registered and watched; the rest
                // stay unwatched after the stop above.
                if (workload.isVmanWorkload() && !(workload.isOtherWorkload())) {
                    String[] appIds = workload.getAppIds();
                    String workloadName = workload.getFullName();

                    // The AD registration is removed and added again, with the workload's own
                    // hostname as the only host.
                    if (appIds != null) {
                        mySessionObjs.getWorkloadManager().appWorkloadRemove(workload.getID().toString(), workloadName);
                        String[] hostnames = new String[1];
                        hostnames[0] = workload.getHostname();

                        mySessionObjs.getWorkloadManager().appWorkloadAdd(workload.getID().toString(), workloadName, hostnames,
                            "ScriptForWkldId_" + workload.getID().toString(), workload.getAppIds(), workload.getDescriptor().getIgnoreAppVersions());
                    }
                    workloadWatcher.startWatchingWorkload(container, workload);
                }
            }
        }
        LOG.exit();
    }

    /**
     * Determines a list of potential cluster names on the CMS.
     *
     * @return list of clusters available on the CMS
     *
     * @throws VsRepositoryException
     */
    public Collection<String> getClusterNames() throws VsRepositoryException {
        LOG.enter();

        Collection<String> result = mySessionObjs.getClusterManager().getClusterNames(getSessionObjs());

        LOG.exit();

        return result;
    }

    /**
     * Determine a list of all nodes in the named cluster.
     *
     * @param cluster
     *            is the name of the cluster.
     *
     * @return list of all nodes in the named cluster.
     *
     */
    private Collection<String> getClusterMemberNames(String cluster) {
        LOG.enter();

        Collection<String> result = mySessionObjs.getClusterManager().getClusterMemberNames(getSessionObjs(), cluster);

        return result;
    }

    /**
     * Refreshes the internal caches.
     */
    public void clearCaches() {
        try {
            // A repository failure skips the freshness reset, but the credentials cache is cleared
            // either way.
            updateWorkloadCache();
            mySessionObjs.getWorkloadManager().resetDataFreshAndWbemValid();
        } catch (VsRepositoryException e) {
            LOG.exception(e);
        }
        VsHpsimWbemCredentials.getInstance().clearCache();
    }

    /**
     * This method is used by the modify/delete a workload command to ensure that they do not modify a workload for which the user does not have
     * valid authorization.
     *
     * @param workload
     * @throws VsAuthorizationCheckException
     * @throws VsRepositoryException
     */
    public void ensureUserHasAuthorizationToModifyWorkload(VsWorkload workload)
        throws VsAuthorizationCheckException, VsRepositoryException {

        LOG.enter();
        String vmanToolName = VsServerProperty_t.CHANGE_TOOL_NAME.getValue();
        String gwlmToolName = VsServerProperty_t.GWLM_CHANGE_TOOL_NAME.getValue();
        ensureUserHasAuthorizationForOperationOnWorkload(workload, vmanToolName, gwlmToolName);
        LOG.exit();
    }

    public void ensureUserHasAuthorizationToViewWorkload(VsWorkload workload) throws VsAuthorizationCheckException {

        LOG.enter();
        String vmanToolName = VsServerProperty_t.VIEW_TOOL_NAME.getValue();
        String gwlmToolName = VsServerProperty_t.GWLM_VIEW_TOOL_NAME.getValue();
        ensureUserHasAuthorizationForOperationOnWorkload(workload, vmanToolName, gwlmToolName);
        LOG.exit();
    }

    /**
     * Get list of all applications available from a given host.
     *
     * @param hostname
     * @return application list
     * @throws VsRepositoryException
     */

    public Collection<AdApplication> getApplications(String hostname) throws VsRepositoryException {
        LOG.enter();
        Collection<AdApplication> theseApps = null;
        LOG.log("Looking for applications for " + hostname);
        VsContainer container = getContainerForName(hostname);
        if (container == null) {
            LOG.log("getContainerForName() called with hostname for system this user can't see.");
            LOG.exit();
            // A host this user cannot see yields an empty immutable list.
            return Collections.emptyList();
        }
        String fullHostname = container.getHostname();
        theseApps = mySessionObjs.getWorkloadManager().getApplications(fullHostname);
        LOG.exit();
        return theseApps;
    }

    /**
     * Unparks an AD managed gWLM workload onto the given host.
     *
     * @param Id
     * @param hostname
     * @throws VsRepositoryException
     *
     */
    public void unparkGwlmAdWorkload(long Id, String hostname) throws VsRepositoryException {
        LOG.enter();
        LOG.log("Unparking gwlm AD workload " + Id + " onto " + hostname);
        mySessionObjs.getWorkloadManager().unparkGwlmAdWorkload(Id, hostname, getSessionUserName());
        LOG.exit();
    }

    /**
     * Get list of all applications available for a user to add to a given workload.
     *
     * @param workloadId
     *            the ID of the workload to use in this process
     * @return application list
     * @throws VsRepositoryException
     */

    public Collection<AdApplication> getWorkloadApplications(Long workloadId) throws VsRepositoryException {
        return mySessionObjs.getWorkloadManager().getWorkloadApplications(workloadId);
    }

    /**
     * Get list of all application-ids currently associated with a given workload.
     *
     * @param workloadId
     *            the ID of the workload to use in this process
     * @return appId list
     * @throws VsRepositoryException
     */

    public String[] getWorkloadAppIds(Long workloadId) throws VsRepositoryException {
        return mySessionObjs.getWorkloadManager().getWorkloadAppIds(workloadId);
    }

    /**
     * Get list of all application ids associated with a workload on the given host.
     *
     * @param workloadId
     * @param hostname
     * @return a String[] containing application id names or null, if there are none or the host is not found
     * @throws VsRepositoryException
     */
    public String[] getWorkloadAppIds(Long workloadId, String hostname) throws VsRepositoryException {
        String[] theseAppIds = null;
        // Returns null when the host is not visible to this session.
        VsContainer container = getContainerForName(hostname);
        if (container != null) {
            String fullAdHostname = container.getHostname();
            theseAppIds = mySessionObjs.getWorkloadManager().getWorkloadAppIds(workloadId, fullAdHostname);
        }
        return theseAppIds;
    }

    /**
     * Tells whether the AD server is up.
     *
     * @throws VsRepositoryException
     */

    public boolean isAdUp() throws VsRepositoryException {
        return mySessionObjs.getWorkloadManager().isAdUp();
    }

    protected VsContainer buildContainer(VsContainer_t containerType, String name) {
        return new VsContainer(name, containerType);
    }

    private Collection<VsWorkload> getParkedAndDefunctWorkloads(Map<String, VsContainer> authorizedContainerMap, VsWorkloadManager workloadManager) {
        LOG.enter();
        Collection<VsWorkload> tempList = workloadManager.getAllWorkloads();
        Collection<VsWorkload> workloadList = new ArrayList<VsWorkload>();
        Collection<VsWorkload> defunctList = new ArrayList<VsWorkload>();
        for (VsWorkload workload : tempList) {
            if (workload.isNonOS()) {
                // FSS/PSET workloads never appear. Hostless workloads are always listed as parked.
                // Hosted ones whose host is not in the authorized map become defunct candidates.
                continue; // a FSS/PSET workload to hide
            } else {
                if (workload.hasHost()) {
                    String hostname = workload.getHostname();
                    VsContainer container = authorizedContainerMap.get(hostname);
                    if (container == null) {
                        defunctList.add(workload);
                    } else {
                        // nothing...it's a workload on a host that still exists
                    }
                } else {
                    workloadList.add(workload);
                }
            }
        }
        if (!defunctList.isEmpty()) {
            workloadList.addAll(determineDefunctWorkloads(defunctList));
        }
        LOG.exit();
        return workloadList;
    }

    private Collection<VsWorkload> determineDefunctWorkloads(Collection<VsWorkload> candidateList) {
        Collection<VsWorkload> defunctList = new ArrayList<VsWorkload>();
        String environment = VsServerProperty_t.MANAGEMENT_APPLICATION.getValue();
        // When MANAGEMENT_APPLICATION equals this value, ignoring case, no workload is ever
        // reported as defunct.
        if (environment.equalsIgnoreCase("Cleansweep")) {
            return defunctList;
        }
        Collection<String> hostList = new ArrayList<String>();
        Map<String, Collection<VsWorkload>> defunctMapByHost = new HashMap<String, Collection<VsWorkload>>();
        for (VsWorkload workload : candidateList) {
            String hostname = workload.getHostname();
            hostList.add(hostname);
            Collection<VsWorkload> workloadList = defunctMapByHost.get(hostname);
            if (workloadList == null) {
                workloadList = new ArrayList<VsWorkload>();
                defunctMapByHost.put(hostname, workloadList);
            }
            workloadList.add(workload);

        }

        // Looked up without re-initializing the container cache. A host counts as present only if
        // the returned container's getHostname() equals the workload's hostname string exactly,
        // and only those entries are dropped from the defunct map.
        Collection<VsContainer> nodes = getContainersForNames(hostList, false);
        if ((nodes != null) && !nodes.isEmpty()) {
            for (VsContainer node : nodes) {
                String hostname = node.getHostname();
                defunctMapByHost.remove(hostname);
            }
        }
        for (Collection<VsWorkload> workloadList : defunctMapByHost.values()) {
            defunctList.addAll(workloadList);
        }
        return defunctList;
    }

    public VsAssociation addWorkloadToDomain(VsAssociation parentAssociation,
        VsWorkload workload,
        VsWorkloadManager workloadManager) throws VsRepositoryException {
        VsRelationshipManager relationMgr = mySessionObjs.getRelationManager();
        LOG.enter();
        VsAssociation association = workloadManager.buildWorkloadAssociation(workload, parentAssociation);
        relationMgr.addAssociation(parentAssociation.getName(), association);
        // Also add the host's OTHER workload, if one was built and it isn't in the tree yet
        VsAssociation otherAssociation = workloadManager.buildOtherWorkloadForHost(parentAssociation);
        // The OTHER association is added only if no tree node with its name exists yet.
        if (otherAssociation != null) {
            LOG.debug("Getting the relationship node for other association named: " + otherAssociation.getName());
            VsTreeNode node = getRelationship(otherAssociation.getName());
            if (node == null) {
                LOG.debug("Found the other relationship and adding it to the domain.");
                relationMgr.addAssociation(parentAssociation.getName(), otherAssociation);
            } else {
                LOG.debug("The relationship node was not found.");
            }
        }
        LOG.exit();
        return association;
    }

    public void removeWorkloadFromDomain(VsTreeNode parentNode,
        VsWorkload workload,
        VsWorkload otherWorkload,
        VsWorkloadManager workloadManager) throws VsRepositoryException {
        LOG.enter();
        VsRelationshipManager relManager = mySessionObjs.getRelationManager();
        relManager.removeRelationshipByWorkload(workload.getFullName());
        // Also remove the OTHER workload, if one was given
        if (otherWorkload != null) {
            String otherName = otherWorkload.getFullName();
            LOG.debug("Getting the relationship node for other workload named: " + otherName);
            relManager.removeRelationshipByWorkload(otherName);
        }
        LOG.exit();
    }

    private Collection<VsWorkload> filterWorkloadsForHost(Collection<VsWorkload> workloadList, VsContainer host) {
        Collection<VsWorkload> filteredList = new ArrayList<VsWorkload>();
        for (VsWorkload workload : workloadList) {
            // If this is a default workload...
            if (workload.isDefault()) {
                if (host.isA(VsContainer_t.COMPLEX) || host.isA(VsContainer_t.VPARMON)) {
                    continue;
                }
            }
            filteredList.add(workload);
        }
        return filteredList;
    }

    /**
     * Writes back the descriptor of the given workload, then rethrows; callers pass the workload
     * read before the change. Only VsInvalidAttributeException and VsCollectionException are
     * rethrown. Any other type fails the assert, and with assertions disabled the method returns
     * normally and the caller carries on.
     */
    private void handleWatchWorkloadException(VsWorkloadManager manager, VsWorkload workload, Exception e, boolean discoverHost, VsAdVseApi adService)
        throws VsRepositoryException, VsInvalidAttributeException, VsCollectionException {
        // The AD write lock is released and the 20 ms pause taken before the repository is written
        // again.
        performSmartSleep(adService);
        manager.modifyWorkload(workload.getID(), workload.getDescriptor(), getSessionUserName(), discoverHost);
        if (e instanceof VsInvalidAttributeException) {
            VsInvalidAttributeException result = (VsInvalidAttributeException) e;
            throw result;
        } else if (e instanceof VsCollectionException) {
            VsCollectionException result = (VsCollectionException) e;
            throw result;
        }
        assert (false) : "Unexpected exception type from WatchWorkloadFacade " + e;
    }

    public void ensureNotAddingWorkloadToVMHost(VsWorkloadDescriptor descriptor) throws VsRepositoryException {
        if (descriptor.hasHost()) {
            String hostname = descriptor.getHostname();
            VsTreeNode treeNode = getRelationship(hostname);
            // The check applies only when the relationship tree holds a node for the host;
            // otherwise nothing is refused.
            if ((treeNode != null) && treeNode.getContainer().isA(VsContainer_t.HPVMHOST)) {
                VsRepositoryException e = new VsRepositoryException(6);
                throw e;
            }
        }
    }

    public void ensureNotAddingWorkloadToHostWithFSSOrPSETS(VsWorkloadDescriptor descriptor) throws VsRepositoryException {

        if (!descriptor.hasHost()) {
            // when adding a parked workload this is valid
            return;
        }

        VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
        String hostname = descriptor.getHostname();
        VsContainer container = getContainerForName(hostname);

        // A host that is not visible passes unchecked. Any PSET or FSS workload on a visible host
        // refuses the add.
        if (null == container) {
            return;
        }
        Collection<VsWorkload> workloadList = workloadManager.getAllWorkloadsForHost(container.getHostnameObject());
        for (VsWorkload workload : workloadList) {
            if (workload.isA(VsContainer_t.PSET) || workload.isA(VsContainer_t.FSS)) {
                VsRepositoryException e = new VsRepositoryException(8);
                throw e;
            }
        }
    }

    public void addModelEventListener(VsModelEventListener listener) {
        mySessionObjs.getModel().addListener(listener);
    }

    public void removeModelEventListener(VsModelEventListener listener) {
        mySessionObjs.getModel().removeListener(listener);
    }

    /**
     * @param workload
     * @param vmanToolName
     * @param gwlmToolName
     * @throws VsAuthorizationCheckException
     */
    private void ensureUserHasAuthorizationForOperationOnWorkload(VsWorkload workload, String vmanToolName, String gwlmToolName)
        throws VsAuthorizationCheckException {

        LOG.enter();
        Collection<String> nodeNameList = null;
        boolean blankHost = false;
        String toolName;
        if (workload.isGwlmWorkload()) {
            toolName = gwlmToolName;
        } else {
            toolName = vmanToolName;
        }
        boolean authorized;
        if (workload.isClusterWkld()) {
            nodeNameList = mySessionObjs.getClusterManager().getAllClusterMemberNames(workload.getCluster());
            // A cluster with no known member names is treated as authorized.
            if (nodeNameList.size() > 0) {
                authorized = isAuthorizedForTool(toolName, nodeNameList);
            } else {
                authorized = true;
            }
        } else {
            // get name of container on which this workload resides
            VsContainer container = getContainerForWorkloadName(workload.getFullName());
            String hostname = workload.getHostname();
            nodeNameList = Arrays.asList(new String[] {hostname});
            // Without a container, the CMS check always uses the vman change tool, also for gWLM
            // workloads. Its failure raises VsWorkloadAuthorizationCheckException instead.
            if (container == null) {
                // No container for the workload: check the permission on the entire CMS
                authorized = isAuthorizedForToolOnCMS(vmanToolName);
                LOG.log("For parked " + workload + " tool is " + vmanToolName);
                blankHost = true;
            } else {
                authorized = isAuthorizedForTool(toolName, nodeNameList);
                LOG.log("For " + workload + " on " + nodeNameList + " tool is " + toolName);
            }
        }
        if (!authorized) {
            Throwable t;
            if (blankHost) {
                t = new VsWorkloadAuthorizationCheckException();
            } else {
                t = new VsAuthorizationCheckException(nodeNameList.toString());
            }

            LOG.exception(t);
            LOG.exit();
            // rethrow never returns; the surrounding throw only marks the end of the path for the
            // compiler. Whichever of the two exception types was built above propagates unchanged.
            throw rethrow(t);
        }

        LOG.exit();
    }

    /**
     * Determines if the user may modify any workloads.
     */
    private boolean userHasAuthorizationToChangeAnyWorkloads() {

        LOG.enter();
        String vmanToolName = VsServerProperty_t.CHANGE_TOOL_NAME.getValue();
        boolean result = false;
        try {
            result = isAuthorizedForToolOnCMS(vmanToolName);
        } catch (VsAuthorizationCheckException e) {
            LOG.exception(e);
        }
        LOG.exit();
        return result;
    }

    /**
     * If the workload is a SG package workload, this will add map any package to a cluster node whose SimName matches the package's owner.
     * Depending upon the fullyQualified flag, the final hostname will be the fully qualified name of the simName or just the simName. This
     * information is used when adding a workload with a hostname.
     *
     * @param workloadDescriptor
     *            The workload whose hostname and SG fields will be updated
     * @param fullyQualified
     *            Whether to fully qualify the hostname or not
     */
    private void fillInHostnameForSGWorkload(VsWorkloadDescriptor workloadDescriptor, boolean fullyQualified) {
        LOG.enter();
        LOG.log("Workload hostname started as: " + workloadDescriptor.getHostname());
        // Only hostless cluster workloads are touched; a descriptor that already names a host
        // passes through unchanged.
        if (!workloadDescriptor.hasHost() && workloadDescriptor.isClusterWkld()) {
            // only do the following if there is no hostname in the workload and this is an SG package

            // when we get here we know it is not already associated with a host
            String packageHost = null;
            try {
                String sgOwner = mySessionObjs.getClusterManager().getPackageHost(mySessionObjs,
                    workloadDescriptor.getCluster(),
                    workloadDescriptor.getPackage());

                // The cluster manager reports this owner when no node runs the package. It becomes
                // null so the hostname is cleared below.
                packageHost = (VsCollectorFacade.SG_UNOWNED_HOST.equals(sgOwner) ? null : sgOwner);

                Collection<String> sgNodes = getClusterMemberNames(workloadDescriptor.getCluster());
                if (sgNodes != null) {
                    workloadDescriptor.setSGNodes(sgNodes);
                }
            } catch (Exception e) {
                LOG.error("Failed to set hostname for workload " + workloadDescriptor.getFullName(), e);
                LOG.exit();
                // On failure the descriptor keeps its hostname and SG node list as they were, and
                // the caller carries on.
                return;
            }

            if (packageHost != null) {
                String pkgHostNodeName = mySessionObjs.getClusterManager().convertSgNameToSimName(packageHost);

                // set the 'hostname' value to the fully qualified name of the package host node but only if it is found
                VsContainer container = getContainerForName(pkgHostNodeName);

                // With fullyQualified set, the hostname becomes the matching container's full
                // hostname, or is cleared when no visible container matches. Otherwise the
                // converted SimName is used as it is.
                if (fullyQualified) {
                    if (pkgHostNodeName != null) {
                        if (container != null) {
                            workloadDescriptor.setHostname(container.getHostname());
                        } else {
                            clearSgHostname(workloadDescriptor);
                            LOG.debug("Can't find system with name " + pkgHostNodeName + "for workload " + workloadDescriptor.getFullName());
                        }
                    } else {
                        clearSgHostname(workloadDescriptor);
                        LOG.error("The package host name returned from ServiceGuard for " + workloadDescriptor.getFullName() + " cannot be resolved.");
                    }
                } else {
                    if (pkgHostNodeName != null) {
                        workloadDescriptor.setHostname(pkgHostNodeName);
                    } else {
                        clearSgHostname(workloadDescriptor);
                    }
                }
            } else {
                clearSgHostname(workloadDescriptor);
            }
        }

        LOG.log("Workload hostname exited as: " + workloadDescriptor.getHostname());
        LOG.exit();
    }

    private void clearSgHostname(VsWorkloadDescriptor workloadDescriptor) {
        // The hostname becomes an empty string, not null, while the manager hostname becomes null.
        workloadDescriptor.setHostname("");
        workloadDescriptor.setMgrHostname(null);
        LOG.debug("No package host for " + workloadDescriptor.getFullName());
    }

    private void updateVMHostOtherWorkloads() throws VsRepositoryException {
        VsWorkloadManager manager = mySessionObjs.getWorkloadManager();
        Map<String, VsContainer> containers = VsGlobalObjFactory.getGlobalModel().getContainers();
        for (VsContainer container : containers.values()) {
            if (container.isA(VsContainer_t.HPVMHOST)) {
                VsHostname hostname = container.getHostnameObject();
                Collection<VsWorkload> workloadList = manager.getAllWorkloadsForHost(hostname);
                for (VsWorkload workload : workloadList) {
                    // Only the first OTHER workload of each VM host is flagged.
                    if (workload.isOtherWorkload()) {
                        workload.setIsVmHostOTHER(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param vmHostNameList
     * @param workloadManager
     * @return the inactive VM guest workloads whose manager host is in the list
     */
    private Collection<VsWorkload> getAuthorizedInactiveVMWorkloads(Collection<String> vmHostNameList, VsWorkloadManager workloadManager) {
        Collection<VsWorkload> workloadList = new ArrayList<VsWorkload>();
        // An empty host list returns an empty list without querying. Matching compares
        // getMgrHostname() with container names exactly.
        if (vmHostNameList.size() > 0) {
            Collection<VsWorkload> inactiveVMGuestWorkloadList = workloadManager.getAllInactiveVMWorkloads();

            for (VsWorkload workload : inactiveVMGuestWorkloadList) {
                if (vmHostNameList.contains(workload.getMgrHostname())) {
                    workloadList.add(workload);
                }
            }
        }
        return workloadList;
    }

    /**
     * @param parentNodeName
     * @return the child node holding the OTHER workload, or null if there is none
     */
    private VsTreeNode getOtherWorkloadNode(String parentNodeName) {
        VsTreeNode parentNode = getRelationship(parentNodeName);
        VsTreeNode otherNode = null;
        if (parentNode != null) {
            VsWorkload workload;
            // Returns the first OTHER child, or null when the parent is not in the tree or has
            // none.
            for (Enumeration<?> e = parentNode.children(); e.hasMoreElements();) {
                VsTreeNode childNode = (VsTreeNode) e.nextElement();
                workload = childNode.getWorkload();
                if (workload.isOtherWorkload()) {
                    otherNode = childNode;
                    break;
                }
            }
        }
        return otherNode;
    }

    private void ensureAuthorizedToAddGWLMWorkloadOnCMS(String nodeName) throws VsAuthorizationCheckException {
        LOG.enter();
        String vmanToolName = VsServerProperty_t.CHANGE_TOOL_NAME.getValue();
        String gwlmToolName = VsServerProperty_t.GWLM_CHANGE_TOOL_NAME.getValue();
        boolean authorized;
        // The vman tool is tried first, then the gWLM tool; either one suffices.
        authorized = isAuthorizedForToolOnCMS(vmanToolName);
        if (!authorized) {
            // maybe tool is gwlm
            authorized = isAuthorizedForToolOnCMS(gwlmToolName);
        }
        if (!authorized) {
            VsAuthorizationCheckException e;
            e = new VsAuthorizationCheckException(nodeName);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
    }

    private void ensureAuthorizedToAddGWLMWorkloadOnNode(String nodeName) throws VsAuthorizationCheckException {
        LOG.enter();
        String vmanToolName = VsServerProperty_t.CHANGE_TOOL_NAME.getValue();
        String gwlmToolName = VsServerProperty_t.GWLM_CHANGE_TOOL_NAME.getValue();
        Collection<String> nodeNameList = Arrays.asList(new String[] {nodeName});
        boolean authorized;
        // See if the tool is vman
        authorized = isAuthorizedForTool(vmanToolName, nodeNameList);
        if (!authorized) {
            // maybe tool is gwlm
            authorized = isAuthorizedForTool(gwlmToolName, nodeNameList);
        }
        if (!authorized) {
            VsAuthorizationCheckException e;
            e = new VsAuthorizationCheckException(nodeName);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
        LOG.exit();
    }

    public Map<String, VsContainer> getContainers(VsCriterion criterion) {
        return mySessionObjs.getModel().getContainers(criterion);
    }

    public Map<String, VsContainer> getContainers(VsCriterion criterion, VsWaitTime wait) {
        return mySessionObjs.getModel().getContainers(criterion, wait);
    }

    public boolean doesObjectExist(String name) {
        // Check the containers of the global model first, then the workload repository
        Map<String, VsContainer> containers = VsGlobalObjFactory.getGlobalModel().getContainers();
        // Global model containers are matched ignoring case on name or hostname. After that the
        // repository is searched by workload name, and a repository error counts as absent.
        for (VsContainer container : containers.values()) {
            if (name.equalsIgnoreCase(container.getName()) || name.equalsIgnoreCase(container.getHostname())) {
                return true;
            }
        }
        try {
            VsWorkload workload = VsWorkloadManager.getInstance().getWorkloadByName(name);
            if (workload == null) {
                return false;
            } else {
                return true;
            }
        } catch (VsRepositoryException e) {
            return false;
        }
    }

    public VsContainer getContainerForName(String name) {
        return getContainerForName(name, true);
    }

    public VsContainer getContainerForName(String name, boolean initializeCache) {
        VsContainer result = null;
        Set<String> nameList = new HashSet<String>();
        nameList.add(name);
        VsCriterion criterion = new VsCriterionForContainerList(nameList, VsContainerKeyType.NAME, true);
        criterion.setInitializeContainers(initializeCache);
        Map<String, VsContainer> potential = mySessionObjs.getModel().getContainers(criterion);
        if (potential.size() > 0) {
            // The NAME lookup may return entries none of which is keyed by exactly name, and
            // result is then null. The HOSTNAME lookup does not run in that case, because it is
            // tried only when the NAME lookup returned nothing.
            result = potential.get(name);
        } else {
            // Only the NAME criterion above gets initializeCache; this HOSTNAME criterion is built
            // without setting it.
            criterion = new VsCriterionForContainerList(nameList, VsContainerKeyType.HOSTNAME, true);
            potential = mySessionObjs.getModel().getContainers(criterion);
            if (potential.size() > 0) {
                result = potential.get(name);
            }
        }
        return result;
    }

    public VsContainer getContainerForWorkloadName(String name) {
        return getContainerForWorkloadName(name, true);
    }

    public VsContainer getContainerForWorkloadName(String name, boolean initializeCache) {
        VsContainer result = null;
        try {
            VsWorkloadManager workloadManager = mySessionObjs.getWorkloadManager();
            VsWorkload workload = workloadManager.getWorkloadByName(name);
            // A hostless or unknown workload, or a repository failure, gives null.
            if ((workload != null) && workload.hasHost()) {
                String hostname = workload.getHostname();
                result = getContainerForName(hostname, initializeCache);
            }
        } catch (VsRepositoryException e) {
            // Do nothing
        }
        return result;
    }

    public Collection<VsContainer> getContainersForNames(Collection<String> nameList) {
        return getContainersForNames(nameList, true);
    }

    public Collection<VsContainer> getContainersForNames(Collection<String> names, boolean initializeCache) {
        Set<String> nameList = new HashSet<String>();
        nameList.addAll(names);
        VsCriterion criterion = new VsCriterionForContainerList(nameList, VsContainerKeyType.NAME, true);
        criterion.setInitializeContainers(initializeCache);

        Map<String, VsContainer> result = mySessionObjs.getModel().getContainers(criterion);
        // The HOSTNAME keys are tried only when no name matched at all. In a mix of names and
        // hostnames, the hostname entries are lost as soon as one name matches. Duplicate input
        // names collapse in the set above.
        if (result.isEmpty()) {
            criterion = new VsCriterionForContainerList(nameList, VsContainerKeyType.HOSTNAME, true);
            result = mySessionObjs.getModel().getContainers(criterion);
        }
        return result.values();
    }

    public Collection<VsWorkload> getWorkloads(VsCriterion criterion) {
        return mySessionObjs.getModel().getWorkloads(criterion);
    }

    public Collection<VsRelationship> getRelationships(VsCriterion criterion, VsObject object) {
        return mySessionObjs.getModel().getRelationships(criterion, object);
    }

    public VsRelationship getWorkloadRelationship(VsCriterion criterion, Object key) {
        return mySessionObjs.getModel().getWorkloadRelationship(criterion, key);
    }

    public VsUtilizationData getUtilization(VsObject object) throws VsCollectionException {
        return mySessionObjs.getModel().getUtilization(object, false);
    }

    public VsUtilizationData getUtilization(VsObject object, boolean wait) throws VsCollectionException {
        return mySessionObjs.getModel().getUtilization(object, wait);
    }

    public VsUtilizationData getUtilizationNow(VsObject object) throws VsCollectionException {
        return mySessionObjs.getModel().getUtilizationNow(object);
    }

    public void refresh() {
        mySessionObjs.getModel().refresh();
    }

    public void keepAlive(VsCriterion criterion) {
        mySessionObjs.getModel().keepAlive(criterion);
    }

    public Collection<String> getAllVseCollectionNames() {
        try {
            VsCollectionIds collectionIds = new VsCollectionIds();
            return collectionIds.getAllVseCollectionNames();
        } catch (VsRaapisException e) {
            // A lookup failure yields an empty immutable list.
            return Collections.emptyList();
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable, checked or not, leaves here
        // without the caller having to declare it. The RuntimeException return type only lets
        // callers write "throw rethrow(t)" so the compiler sees that path end.
        throw (T) thrown;
    }

}

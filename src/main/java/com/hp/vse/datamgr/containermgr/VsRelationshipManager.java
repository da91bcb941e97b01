package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.criterion.VsCriterionRelationshipTree;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.datamgr.model.VsModel;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsTreeNodeCache;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Builds and holds one session's relationship tree. Each buildRelationship call re-initializes the
 * tree and replaces myRootNode.
 */
public class VsRelationshipManager {
    VsLog LOG = VsLog.getInstance(VsRelationshipManager.class);

    /**
     * Cached nodes with this name are treated as the root and never listed as associations or
     * top-tier orphans.
     */
    public static final String ourRootNodeGroupName = VsServerProperty_t.MYVSE.getValue();

    private VsSessionObjFactory mySessionObj;

    private VsModel myModel;
    private VsRelationshipTreeBuilder myTreeBuilder; /*
                                                      * Used for building trees -
                                                      * Not used for storing the
                                                      * trees
                                                      */
    private VsTreeNodeCache myTreeNodeCache = new VsTreeNodeCache(); /*
                                                                      * used
                                                                      * for
                                                                      * storing
                                                                      * trees
                                                                      */
    private VsTreeNode myRootNode;

    public VsRelationshipManager(VsSessionObjFactory sessionObjs) {
        LOG.enter();

        mySessionObj = sessionObjs;
        myModel = sessionObjs.getModel();
        // Builder and manager share myTreeNodeCache, so nodes the builder creates are what the
        // lookups here return.
        myTreeBuilder = new VsRelationshipTreeBuilder(ourRootNodeGroupName, myTreeNodeCache);

        myRootNode = myTreeBuilder.getRootNode();
        LOG.exit();
    }

    /**
     * @param nodeGroup
     *            -- must not be null or empty
     * @throws VsRepositoryException
     */
    public void buildRelationship(VsAuthInfo auth, String nodeGroup) throws VsRepositoryException {
        LOG.enter();
        buildRelationship(nodeGroup, auth, null, false);
        LOG.exit();
    }

    /**
     * @param nodeGroup
     *            -- must not be null or empty
     * @param isCustom
     *            -- denotes use of customized tree
     * @throws VsRepositoryException
     */
    public void buildRelationship(VsAuthInfo auth, String nodeGroup, VsLicenseAttribute_t licenseType, boolean isCustom)
            throws VsRepositoryException {
        LOG.enter();
        buildRelationship(nodeGroup, auth, licenseType, isCustom);
        LOG.exit();
    }

    /**
     * @param nodeNameList
     *            -- must not be null
     * @throws VsRepositoryException
     */
    public void buildRelationship(VsAuthInfo auth, Collection<String> nodeNameList) throws VsRepositoryException {
        LOG.enter();
        buildRelationship(auth, nodeNameList, null);
        LOG.exit();
    }

    /**
     * @param nodeNameList
     *            -- must not be null
     * @throws VsRepositoryException
     */
    public void buildRelationship(VsAuthInfo auth, Collection<String> nodeNameList, VsLicenseAttribute_t licenseType)
            throws VsRepositoryException {
        LOG.enter();
        buildRelationship(nodeNameList, auth, licenseType);
    }

    public VsTreeNode getRelationship(Object nodeKey) {
        LOG.visit();
        return myTreeNodeCache.getTreeNode(nodeKey);
    }

    public VsTreeNode getRelationship(String treeNodeName, String parentNodeName) {
        LOG.visit();
        return myTreeNodeCache.getTreeNodeByNameAndParent(treeNodeName, parentNodeName);
    }

    /**
     * Provide parent of node's name, ie., starting points to display
     * beginning
     * at the CMS for putting into the client tree view, with the node group as
     * the
     * starting node
     */
    public Collection<VsTreeNode> getRelationships(VsAuthInfo auth, String nodeGroup) {

        LOG.enter();
        // get a collection of container based on this group and get it's
        // unique hostnames here
        // and put them into a set
        Map<String, VsContainer> containerMap = myModel.getContainers(nodeGroup, VsAuthInfo.VCM_VIEWABLE_TOOL);
        // Container map keys double as tree node keys in the cache.
        Collection<VsTreeNode> parentSet = getRelationships(containerMap.keySet());
        LOG.log("returning this parent set for group " + nodeGroup + " : "); //$NON-NLS-1$ //$NON-NLS-2$
        LOG.log(parentSet);
        LOG.exit();

        return parentSet;

    }

    /**
     * Provide parent of node's name, ie., starting points to display
     * beginning
     * at the CMS for putting into the client tree view, of an arbitrary list
     * of nodes
     */
    public Collection<VsTreeNode> getRelationships(Collection<? extends Object> nodeNames) {

        LOG.enter();

        // null set handling
        if (null == nodeNames) {

            // A null input gives null, not an empty collection.
            LOG.exit();

            return null;
        }
        LOG.log("Get relationships for (string): " + nodeNames); //$NON-NLS-1$
        ArrayList<VsTreeNode> treeNodeList = new ArrayList<VsTreeNode>();

        // Keys with no cached node are skipped silently.
        for (Object key : nodeNames) {
            VsTreeNode treeNode = myTreeNodeCache.getTreeNode(key);
            if (treeNode != null) {
                treeNodeList.add(treeNode);
            }
        }
        LOG.log("Get relationships for (treenode): " + treeNodeList); //$NON-NLS-1$
        // A TreeSet, so VsTreeNode must be Comparable. Ordering and duplicate detection follow its
        // compareTo.
        Collection<VsTreeNode> parentSet = new TreeSet<VsTreeNode>();
        // Children of the root count as top level, since the root itself is never returned.
        String rootName = myRootNode.getName();
        for (VsTreeNode treeNode : treeNodeList) {

            VsTreeNode parent = treeNode.getParent();

            // add node if parent is null or if parent is the root VA
            if (null == parent || rootName.equals(parent.getName())) {

                // add the node, but remove a node if a parent already exists
                Iterator<VsTreeNode> setIter = parentSet.iterator();
                // Any collected entry that is a descendant of this top-level node is dropped,
                // since this node now stands for it.
                while (setIter.hasNext()) {
                    VsTreeNode compNode = setIter.next();
                    if (treeNode.isNodeDescendant(compNode)) {
                        setIter.remove();
                    }
                }
                parentSet.add(treeNode);
            }
            // add the parent if it doesn't have any children already
            else {
                // the node itself is represented by its parent
                if (parentSet.contains(treeNode)) {
                    // treeNode may already be here as the parent of an earlier node. Its own
                    // parent now stands for it.
                    parentSet.remove(treeNode);
                }
                boolean addChild = true;
                Iterator<VsTreeNode> setIter = parentSet.iterator();
                while (setIter.hasNext()) {
                    VsTreeNode compNode = setIter.next();

                    // is an older descendant, get rid of, use this node
                    // instead
                    if (parent.isNodeDescendant(compNode)) {
                        setIter.remove();
                        // is a newer descendant, ignore this node
                    } else if (compNode.isNodeDescendant(parent)) {
                        addChild = false;
                        break;
                        // not related, keep iterating through parentSet
                    } else {
                        continue;
                    }
                }
                if (addChild) {
                    parentSet.add(parent);
                }
            }
        }

        LOG.log("returning this parent set for nodeset : "); //$NON-NLS-1$
        LOG.log("nodeNames"); //$NON-NLS-1$
        LOG.log(nodeNames);
        LOG.log("parentSet"); //$NON-NLS-1$
        LOG.log(parentSet);
        LOG.exit();

        return parentSet;
    }

    public VsTreeNode getRoot() {
        return myRootNode;
    }

    /**
     * Registers the provided Association in the VSE tree under the given
     * parent.
     * 
     * @throws VsRepositoryException
     */
    public void addAssociation(String treeName, VsAssociation association) throws VsRepositoryException {
        LOG.enter();
        assert association != null : "Association can not be null"; //$NON-NLS-1$

        myTreeBuilder.addAssociation(treeName, association);
        LOG.exit();
    }

    /**
     * Deletes the relationship for the provided workload name
     */
    public void removeRelationshipByWorkload(String workloadName) {
        LOG.enter();
        VsTreeNode node = getTreeNodeByWorkloadName(workloadName);
        if (node != null) {
            node.removeFromParent();

            // Cache removal is by name, matching the name lookup used to find the node.
            myTreeNodeCache.removeTreeNode(node.getName());
        }
        LOG.exit();
    }

    /**
     * get the treeNode for a workload
     */
    public VsTreeNode getTreeNodeByWorkloadID(Long id) {
        LOG.visit();
        return myTreeNodeCache.getTreeNode(id);
    }

    /**
     * get the treeNode for a workload
     */
    public VsTreeNode getTreeNodeByWorkloadName(String name) {
        LOG.visit();
        LOG.log("Looking for workload: " + name); //$NON-NLS-1$
        return myTreeNodeCache.getTreeNode(name);
    }

    /**
     * Return all of the association for the current relationship manager.
     * 
     * @return Collection of VsAssociation's
     */
    public Collection<VsAssociation> getAllAssociations() {
        LOG.enter();
        Collection<VsAssociation> assnList = new ArrayList<VsAssociation>();
        for (VsTreeNode node : myTreeNodeCache.getAllTreeNodes()) {
            // The root is skipped by name. Every other cached node must carry an association, or
            // assn.getName() throws NullPointerException.
            if (!node.getName().equals(ourRootNodeGroupName)) {
                VsAssociation assn = node.getAssociation();
                assnList.add(assn);
                LOG.debug("Added association named: " + assn.getName() + " to collection."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        LOG.debug("Returning an association list of size: " + assnList.size()); //$NON-NLS-1$
        LOG.exit();

        return assnList;
    }

    protected Collection<VsTreeNode> getTopTier() {
        LOG.enter();
        ArrayList<VsTreeNode> retList = new ArrayList<VsTreeNode>();
        // Only direct children of the current root. The root changes on each build.
        Enumeration<?> rootEnum = myRootNode.children();
        while (rootEnum.hasMoreElements()) {
            retList.add((VsTreeNode) rootEnum.nextElement());
        }

        LOG.exit();
        return retList;
    }

    /**
     * @param nodeGroup
     *            -- must not be null or empty
     * @throws VsRepositoryException
     */
    private void buildRelationship(String nodeGroup, VsAuthInfo auth, VsLicenseAttribute_t licenseType, boolean isCustom)
            throws VsRepositoryException {

        VsCriterion criterion = new VsCriterionRelationshipTree(nodeGroup, licenseType);
        Map<String, VsContainer> containerMap = getEnabledContainerMap(criterion);

        // Relationships are read before the tree is reset. After initializeRelationshipTree, a
        // root obtained earlier from getRoot is no longer the one being updated.
        Collection<VsRelationship> relationships = getRelationships(criterion, containerMap, isCustom);
        myRootNode = myTreeBuilder.initializeRelationshipTree(nodeGroup, ourRootNodeGroupName);

        buildRelationshipTree(auth, licenseType, containerMap, relationships);

    }

    /**
     * @param nodeNameList
     *            -- must not be null
     * @throws VsRepositoryException
     */
    private void buildRelationship(Collection<String> nodeNameList, VsAuthInfo auth, VsLicenseAttribute_t licenseType)
            throws VsRepositoryException {

        // drop duplicate entries from the input list
        Set<String> nodeNameSet = new HashSet<String>(nodeNameList);

        // Built from the deduplicated set, not the raw list.
        VsCriterion criterion = new VsCriterionRelationshipTree(nodeNameSet, licenseType);
        // first attempt to get containers by associationName
        Map<String, VsContainer> containerMap = getEnabledContainerMap(criterion);
        // if some containers are missing, also look them up by hostname
        if (nodeNameList.size() != containerMap.size()) {
            // This changes the criterion itself, so the getRelationships call below also uses
            // hostname keys.
            criterion.setNodeKeyType(VsContainerKeyType.HOSTNAME);
            Map<String, VsContainer> more = getEnabledContainerMap(criterion);
            // The shortfall test also fires for disabled containers or invalid hostnames, which
            // getEnabledContainerMap filters out. Hostname results overwrite entries with the same
            // key.
            containerMap.putAll(more);
        }
        Collection<VsRelationship> relationships = getRelationships(criterion, containerMap, false);

        // List-based trees have no node group, so a fixed group name is passed.
        myRootNode = myTreeBuilder.initializeRelationshipTree("unknown", ourRootNodeGroupName); //$NON-NLS-1$

        buildRelationshipTree(auth, licenseType, containerMap, relationships);

    }

    private Map<String, VsContainer> getEnabledContainerMap(VsCriterion criterion) {

        Map<String, VsContainer> containerMap = myModel.getContainers(criterion);
        Map<String, VsContainer> enabledContainerMap = new HashMap<String, VsContainer>();

        // fill new container map with enabled containers and valid hostnames
        for (Map.Entry<String, VsContainer> entry : containerMap.entrySet()) {

            VsContainer container = entry.getValue();
            // getHostnameObject must not return null for any container the model returns.
            if (container.isEnabled() && container.getHostnameObject().isValid()) {

                enabledContainerMap.put(entry.getKey(), container);
            }
        }

        return enabledContainerMap;
    }

    private void buildRelationshipTree(VsAuthInfo auth, VsLicenseAttribute_t licenseType, Map<String, VsContainer> containerMap,
            Collection<VsRelationship> relationships) throws VsRepositoryException {

        VsWorkloadManager workloadManager = mySessionObj.getWorkloadManager();

        // The builder collects exceptions instead of throwing, so the root update below still runs
        // after a partial build.
        Collection<VsRepositoryException> treeException = myTreeBuilder.buildRelationshipTree(auth, licenseType, relationships,
                containerMap.values(), workloadManager);

        // Attaches every parentless cached node under the root. This must follow the build, which
        // creates those nodes.
        VsRepositoryException e = updateRootChildren();
        if (e != null) {
            treeException.add(e);
        }

        if (!treeException.isEmpty()) {
            // Only the first collected exception is thrown; the rest are dropped. Builder warnings
            // are reported separately through getWarnings.
            throw treeException.iterator().next();
        }
    }

    private Collection<VsRelationship> getRelationships(VsCriterion criterion, Map<String, VsContainer> containerMap,
            boolean isCustom) {

        // Containers can report the same relationship. These collapse only as far as
        // VsRelationship's equals and hashCode allow.
        Collection<VsRelationship> relationships = new HashSet<VsRelationship>();

        for (VsContainer container : containerMap.values()) {
            Collection<VsRelationship> containerRelationships = myModel.getRelationships(criterion, container);
            if (isCustom) {
                // If a custom tree is built, we need
                // to make sure the parent and child are
                // in the specified container map.
                for (VsRelationship relationship : containerRelationships) {
                    // Map keys are names here. Both ends must be present, and getParent and
                    // getChild must not return null.
                    if (containerMap.keySet().contains(relationship.getParent().getName())
                            && containerMap.keySet().contains(relationship.getChild().getName()))
                        relationships.add(relationship);
                }
            } else {
                // Not a custom tree so we add every relationship.
                relationships.addAll(containerRelationships);
            }
        }
        return relationships;
    }

    private VsRepositoryException updateRootChildren() {
        LOG.enter();
        // all the treeNodes that are in the cache, that have no root AND
        // isn't ourself should be added to the list
        for (VsTreeNode treeNode : myTreeNodeCache.getAllTreeNodes()) {
            // make sure the node hasn't been added to a parent yet and that
            // it is
            // not me
            if (treeNode.isRoot() && !treeNode.getName().equals(ourRootNodeGroupName)) {
                try {
                    // On the first failure the loop stops and returns an exception. Nodes not yet
                    // visited stay unattached.
                    myRootNode.add(treeNode);
                } catch (IllegalArgumentException e) {
                    LOG.exception(e);
                    String nodename = myRootNode.getName();
                    VsRepositoryException e1 = new VsRepositoryException(5, nodename);
                    LOG.exception(e1);
                    return e1; // error modifying result
                }
            }
        }
        LOG.exit();
        return null;
    }

    public List<VsRepositoryException> getWarnings() {
        return myTreeBuilder.getWarningList();
    }

}

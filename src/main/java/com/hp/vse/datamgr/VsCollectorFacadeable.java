/*
 * Declares the complete set of operations a collector facade offers: session objects, node and
 * association lookup, adding, modifying and removing workloads, attribute collection over
 * associations, building and navigating a relationship tree, tool runs, authorization checks,
 * workload and cache queries, and container and utilization lookups. Callers pass node or group
 * names, workload descriptors or IDs, attribute lists and criteria. They get back associations,
 * tree nodes, workloads, containers or utilization data. The only checked exceptions any method
 * declares are the repository, collection, invalid-attribute and authorization types, each method
 * listing its own subset.
 */
package com.hp.vse.datamgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.model.VsWaitTime;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkloadListResult;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The abstract modifier on the interface and public abstract on each method are redundant in Java,
 * where interfaces and their methods are implicitly abstract and public, so removing them changes
 * nothing.
 */
public abstract interface VsCollectorFacadeable {
    /**
     * The session-object getter and setter form a pair; implementations decide whether the
     * setter's value is what the getter returns.
     */
    public abstract VsSessionObjFactory getSessionObjs();

    public abstract void setSessionObjs(VsSessionObjFactory sessionObjs);

    /**
     * Node lookups take a group name, a name list or a single node name and return names or
     * associations; only the association lookups declare VsRepositoryException.
     */
    public abstract Collection<String> getNodeNames(String nodeGroup);

    public abstract Collection<VsAssociation> getAssociations(Collection<String> nodeNames)
            throws VsRepositoryException;

    public abstract VsAssociation getAssociation(String nodeName)
            throws VsRepositoryException;

    public abstract Collection<AdApplication> getApplications(String hostname)
            throws VsRepositoryException;

    /**
     * Returns void, so any data it gathers can surface only through the association passed in or
     * through state held by the implementation.
     */
    public abstract void getVparData(VsAssociation association)
            throws VsCollectionException;

    /**
     * Unlike modifyWorkload and removeWorkload, addWorkload does not declare
     * VsAuthorizationCheckException; an implementation cannot throw that checked type from it.
     */
    public abstract VsAssociation addWorkload(VsWorkloadDescriptor workloadDesc)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException;

    public abstract void modifyWorkload(long id, VsWorkloadDescriptor workloadDescriptor)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException;

    /**
     * Same as the two-argument modifyWorkload plus a discoverHost flag; the two are separate
     * abstract methods, and implementing one does not satisfy the other.
     */
    public abstract void modifyWorkload(long id, VsWorkloadDescriptor workloadDescriptor, boolean discoverHost)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException;

    public abstract void removeWorkload(Collection<String> workloadNameList)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException;

    public abstract void removeWorkload(String workloadName)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException, VsAuthorizationCheckException;

    /**
     * updateAll and updateAllPlus return nothing. The update overloads instead take the
     * associations to act on and return a collection of associations.
     */
    public abstract void updateAll(Collection<VsAttribute_t> attributes);

    public abstract Collection<VsAssociation> update(Collection<VsAssociation> associations, Collection<VsAttribute_t> attributes);

    /**
     * The long delay is paired with a java.util.concurrent TimeUnit, following that library's
     * convention that the count is read in the given unit.
     */
    public abstract Collection<VsAssociation> update(Collection<VsAssociation> associations, Collection<VsAttribute_t> attributes, long delay, TimeUnit units);

    public abstract Collection<VsAssociation> update(Collection<VsAssociation> associations, Collection<VsAttribute_t> attributes, VsCollectionEventListener listener);

    public abstract Collection<VsAssociation> update(Collection<VsAssociation> associations, Collection<VsAttribute_t> attributes, VsCollectionEventListener listener, long delay, TimeUnit units);

    public abstract void buildRelationship(String groupName)
            throws VsRepositoryException;

    public abstract void buildRelationship(Collection<String> nodeNameList)
            throws VsRepositoryException;

    /**
     * Only the two single-group buildRelationship overloads that take a license type declare
     * VsAuthorizationCheckException; the collection-based license overload and the two plain
     * overloads declare only VsRepositoryException.
     */
    public abstract void buildRelationship(String groupName, VsLicenseAttribute_t licenseType)
            throws VsRepositoryException, VsAuthorizationCheckException;

    public abstract void buildRelationship(String groupName, VsLicenseAttribute_t licenseType, boolean customCollection)
            throws VsRepositoryException, VsAuthorizationCheckException;

    public abstract void buildRelationship(Collection<String> nodeNameList, VsLicenseAttribute_t licenseType)
            throws VsRepositoryException;

    /**
     * Tree-node lookups run by an Object key, by group or names, from a given node, from the root,
     * or by workload name or boxed ID, and none declares a checked exception.
     */
    public abstract VsTreeNode getRelationship(Object nodeKey);

    public abstract Collection<VsTreeNode> getRelationships(String nodeGroup);

    public abstract Collection<VsTreeNode> getRelationships(Collection<? extends Object> nodeNames);

    public abstract Collection<VsTreeNode> getAuthorizedWorkloadHosts(VsTreeNode treeNode);

    public abstract Set<String> getAuthorizedWorkloadHostnames();

    public abstract VsTreeNode getRootNode();

    public abstract VsTreeNode getTreeNodeByWorkloadName(String name);

    public abstract VsTreeNode getTreeNodeByWorkloadID(Long id);

    /**
     * Two runTool forms return a String, one taking a tool and node name and one a task
     * definition; runToolAndReturnResults returns a VsTaskResults, and all three may throw
     * VsCollectionException.
     */
    public abstract String runTool(String toolName, String nodeName)
            throws VsCollectionException;

    public abstract String runTool(VsTaskDefinition taskDef)
            throws VsCollectionException;

    public abstract VsTaskResults runToolAndReturnResults(VsTaskDefinition taskDef)
            throws VsCollectionException;

    /**
     * Authorization checks return a boolean and declare VsAuthorizationCheckException, while
     * getCapAdAuthorizedNodeNames and isManagedNode declare nothing.
     */
    public abstract boolean isAuthorizedToChange(Collection<String> nodeNameList)
            throws VsAuthorizationCheckException;

    public abstract boolean isAuthorizedForTool(String toolName, Collection<String> nodeNameList)
            throws VsAuthorizationCheckException;

    public abstract Collection<String> getCapAdAuthorizedNodeNames();

    public abstract boolean isManagedNode(String nodeName);

    public abstract boolean isAuthorizedForToolOnCMS(String toolName)
            throws VsAuthorizationCheckException;

    public abstract boolean hasFullConfigurationRights(String userName)
            throws VsAuthorizationCheckException;

    public abstract boolean isValidLogonSession();

    /**
     * getAllWorkloads returns a VsWorkloadListResult for one collection name rather than a plain
     * collection; the host, ID and application queries below declare VsRepositoryException, but it
     * and getWorkloads do not.
     */
    public abstract VsWorkloadListResult getAllWorkloads(String collectionName);

    public abstract Collection<VsWorkload> getWorkloads(VsCriterion criterion);

    public abstract Collection<VsWorkload> getAllWorkloadsForHost(String hostname)
            throws VsRepositoryException;

    public abstract VsWorkload getWorkloadByID(long id)
            throws VsRepositoryException;

    public abstract Collection<AdApplication> getWorkloadApplications(Long workloadId)
            throws VsRepositoryException;

    /**
     * Two getWorkloadAppIds overloads, the second narrowed by hostname, return arrays rather than
     * collections.
     */
    public abstract String[] getWorkloadAppIds(Long workloadId)
            throws VsRepositoryException;

    public abstract String[] getWorkloadAppIds(Long workloadId, String hostname)
            throws VsRepositoryException;

    /**
     * Only updateWorkloadCache declares VsRepositoryException; clearCaches declares no checked
     * exception.
     */
    public abstract void updateWorkloadCache()
            throws VsRepositoryException;

    public abstract void clearCaches();

    public abstract void synchronizeWorkloads(Collection<String> nodeList)
            throws VsCollectionException, VsInvalidAttributeException, VsRepositoryException, VsAuthorizationCheckException;

    public abstract Collection<String> getClusterNames()
            throws VsRepositoryException;

    public abstract VsAssociation addWorkloadToDomain(VsAssociation parentAssociation, VsWorkload workload, VsWorkloadManager workloadManager)
            throws VsRepositoryException;

    /**
     * The ensure methods return void, so an implementation can only reject a descriptor or
     * workload by throwing one of the declared exceptions.
     */
    public abstract void ensureNotAddingWorkloadToHostWithFSSOrPSETS(VsWorkloadDescriptor descriptor)
            throws VsRepositoryException;

    public abstract void ensureNotAddingWorkloadToVMHost(VsWorkloadDescriptor descriptor)
            throws VsRepositoryException;

    public abstract void ensureUserHasAuthorizationToModifyWorkload(VsWorkload workload)
            throws VsAuthorizationCheckException, VsRepositoryException;

    public abstract void removeWorkloadFromDomain(VsTreeNode parentNode, VsWorkload workload, VsWorkload otherWorkload, VsWorkloadManager workloadManager)
            throws VsRepositoryException;

    /**
     * isAdUp declares VsRepositoryException, so implementations may report a lookup failure as an
     * exception rather than as false.
     */
    public abstract boolean isAdUp()
            throws VsRepositoryException;

    public abstract void unparkGwlmAdWorkload(long id, String hostname)
            throws VsRepositoryException;

    public abstract void updateAllPlus(Collection<VsAttribute_t> attributes);

    public abstract Map<String, VsContainer> getContainers(VsCriterion criterion);

    /**
     * The VsWaitTime overload adds a wait argument to the criterion-only getContainers; both
     * return a map keyed by String.
     */
    public abstract Map<String, VsContainer> getContainers(VsCriterion criterion, VsWaitTime wait);

    public abstract VsContainer getContainerForWorkloadName(String name);

    public abstract VsContainer getContainerForWorkloadName(String name, boolean initializeCache);

    public abstract Collection<VsRelationship> getRelationships(VsCriterion criterion, VsObject object);

    public abstract VsRelationship getWorkloadRelationship(VsCriterion criterion, Object key);

    /**
     * The three utilization getters differ only by a wait flag and the Now form, and each declares
     * VsCollectionException.
     */
    public abstract VsUtilizationData getUtilization(VsObject object, boolean wait)
            throws VsCollectionException;

    public abstract VsUtilizationData getUtilization(VsObject object)
            throws VsCollectionException;

    public abstract VsUtilizationData getUtilizationNow(VsObject object)
            throws VsCollectionException;

    public abstract void refresh();

    /**
     * The name-based lookups declare no checked exceptions; each getContainerForName form has a
     * twin taking an initializeCache flag.
     */
    public abstract boolean doesObjectExist(String name);

    public abstract VsContainer getContainerForName(String name);

    public abstract VsContainer getContainerForName(String name, boolean initializeCache);

    public abstract Collection<VsContainer> getContainersForNames(Collection<String> nameList);

    public abstract Collection<String> getAllVseCollectionNames();
}

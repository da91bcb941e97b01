/*
 * Gives every operation of VsCollectorFacadeable a fallback body, so a concrete facade can extend
 * this class and override only the operations it supports. Most fallbacks throw
 * VsMethodNotImplementedException carrying a label for the operation. None of the methods declares
 * that exception, so it is unchecked and passes through catch blocks written only for the
 * interface's checked exceptions. Six methods differ: getCapAdAuthorizedNodeNames returns a new
 * empty list, getWorkloadRelationship and the three utilization getters return null, and refresh
 * does nothing. The class holds no fields, so overrides share no state through it and it imposes
 * no call order.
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
import com.hp.vse.exception.VsMethodNotImplementedException;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Declared abstract even though it defines every interface method, so its only effect is that the
 * class cannot be instantiated directly. A subclass, even an empty anonymous one, is needed to get
 * a usable facade.
 */
public abstract class VsCollectorFacadeDefault
        implements VsCollectorFacadeable {
    /**
     * The session-object getter and setter are separate fallbacks with no backing field, so a
     * subclass that overrides only one of them still throws from the other.
     */
    @Override
    public VsSessionObjFactory getSessionObjs() {
        throw new VsMethodNotImplementedException("getSessionObjs");
    }

    @Override
    public void setSessionObjs(VsSessionObjFactory sessionObjs) {
        throw new VsMethodNotImplementedException("setSessionObjs");
    }

    @Override
    public Collection<String> getNodeNames(String nodeGroup) {
        // None of the throwing fallbacks reads its arguments before throwing, so a null, empty or
        // unknown argument ends in the same VsMethodNotImplementedException rather than a
        // NullPointerException.
        throw new VsMethodNotImplementedException("getNodeNames");
    }

    /**
     * Declares VsRepositoryException but never raises it here; code compiled against this class
     * must still handle it, and an override may keep or drop it.
     */
    @Override
    public Collection<VsAssociation> getAssociations(Collection<String> nodeNameList)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getAssociations");
    }

    @Override
    public VsAssociation getAssociation(String nodeName)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getAssociation");
    }

    @Override
    public Collection<AdApplication> getApplications(String hostname)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getApplications");
    }

    /**
     * The interface declares VsCollectionException for this method, but this override drops it,
     * which Java permits. Callers holding a VsCollectorFacadeDefault reference therefore need no
     * handler for it, while callers using the interface type still do.
     */
    @Override
    public void getVparData(VsAssociation association) {
        throw new VsMethodNotImplementedException("getVparData");
    }

    @Override
    public VsAssociation addWorkload(VsWorkloadDescriptor workloadDesc)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException {
        throw new VsMethodNotImplementedException("addWorkload");
    }

    /**
     * The two modifyWorkload overloads are independent: the two-argument form does not delegate to
     * the three-argument one. Overriding just one of them leaves the other throwing, and the same
     * holds for every other overload pair or group in this class.
     */
    @Override
    public void modifyWorkload(long workloadID, VsWorkloadDescriptor workloadDescriptor)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException,
            VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("modifyWorkload");
    }

    @Override
    public void modifyWorkload(long workloadID, VsWorkloadDescriptor workloadDescriptor,
                               boolean discoverHost)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException,
            VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("modifyWorkload");
    }

    @Override
    public void removeWorkload(Collection<String> workloadNameList)
            throws VsInvalidAttributeException, VsCollectionException, VsRepositoryException,
            VsAuthorizationCheckException {
        // The label "removeWorkloadList" lets a logged message tell this collection overload apart
        // from the single-name overload below, which uses "removeWorkload".
        throw new VsMethodNotImplementedException("removeWorkloadList");
    }

    @Override
    public void removeWorkload(String workloadName) throws VsInvalidAttributeException,
            VsCollectionException, VsRepositoryException, VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("removeWorkload");
    }

    @Override
    public void updateAll(Collection<VsAttribute_t> attributeList) {
        throw new VsMethodNotImplementedException("updateAll");
    }

    /**
     * The four update overloads add, in turn, a delay with its TimeUnit, a listener, or both.
     * Their labels include parameter types so the thrown message shows which overload was reached.
     */
    @Override
    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
                                            Collection<VsAttribute_t> attributeList) {
        throw new VsMethodNotImplementedException("update(Collection, Collection)");
    }

    @Override
    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
                                            Collection<VsAttribute_t> attributeList, long delay, TimeUnit timeUnit) {
        throw new VsMethodNotImplementedException("update(Collection, Collection, long, TimeUnit)");
    }

    @Override
    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
                                            Collection<VsAttribute_t> attributeList, VsCollectionEventListener listener) {
        throw new VsMethodNotImplementedException("update(Collection, Collection, VsCollectionEventListener)");
    }

    @Override
    public Collection<VsAssociation> update(Collection<VsAssociation> containers,
                                            Collection<VsAttribute_t> attributeList, VsCollectionEventListener listener, long delay,
                                            TimeUnit timeUnit) {
        throw new VsMethodNotImplementedException("update(Collection, VsCollectionEventListener, long, TimeUnit");
    }

    /**
     * This overload and the Collection overload below both use the plain label
     * "buildRelationship", so only the stack trace, not the message, shows which one was called.
     */
    @Override
    public void buildRelationship(String groupName)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("buildRelationship");
    }

    @Override
    public void buildRelationship(Collection<String> nodeNames)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("buildRelationship");
    }

    /**
     * The interface declares VsAuthorizationCheckException for this overload and the
     * three-argument one; both overrides here drop it, narrowing what callers of this class must
     * catch.
     */
    @Override
    public void buildRelationship(String groupName, VsLicenseAttribute_t licenseType)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("buildRelationship(String,VsLicenseAttribute_t)");
    }

    @Override
    public void buildRelationship(String groupName, VsLicenseAttribute_t licenseType,
                                  boolean customCollection)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("buildRelationship(String,VsLicenseAttribute_t)");
    }

    @Override
    public void buildRelationship(Collection<String> nodeNames, VsLicenseAttribute_t licenseType)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("buildRelationship(Collection,VsLicenseAttribute_t)");
    }

    /**
     * Accepts any Object as the key, so the fallback throws whatever key type is passed.
     */
    @Override
    public VsTreeNode getRelationship(Object key) {
        throw new VsMethodNotImplementedException("getRelationship");
    }

    @Override
    public Collection<VsTreeNode> getRelationships(String nodeGroup) {
        throw new VsMethodNotImplementedException("getRelationships");
    }

    /**
     * The wildcard lets a collection of any element type be passed. A call with a String argument
     * binds to the String overload above and one with a Collection binds here, so the two
     * overloads cannot be confused at compile time.
     */
    @Override
    public Collection<VsTreeNode> getRelationships(Collection<? extends Object> nodeNames) {
        throw new VsMethodNotImplementedException("getRelationships");
    }

    @Override
    public Collection<VsTreeNode> getAuthorizedWorkloadHosts(VsTreeNode node) {
        throw new VsMethodNotImplementedException("getAuthorizedWorkloadHosts");
    }

    @Override
    public Set<String> getAuthorizedWorkloadHostnames() {
        throw new VsMethodNotImplementedException("getAuthorizedWorkloadHostnames");
    }

    @Override
    public VsTreeNode getRootNode() {
        throw new VsMethodNotImplementedException("getRootNode");
    }

    @Override
    public VsTreeNode getTreeNodeByWorkloadName(String name) {
        throw new VsMethodNotImplementedException("getTreeNodeByWorkloadName");
    }

    /**
     * The ID is a boxed Long, so a null ID reaches the throw; getWorkloadByID further down takes a
     * primitive long, where a null Long argument unboxes and fails with a NullPointerException
     * before the method runs.
     */
    @Override
    public VsTreeNode getTreeNodeByWorkloadID(Long id) {
        throw new VsMethodNotImplementedException("getTreeNodeByWorkloadID");
    }

    @Override
    public String runTool(String toolName, String nodeName)
            throws VsCollectionException {
        throw new VsMethodNotImplementedException("runTool");
    }

    /**
     * This runTool overload and the one above share the label "runTool"; runToolAndReturnResults
     * is a third, separate fallback.
     */
    @Override
    public String runTool(VsTaskDefinition taskDef)
            throws VsCollectionException {
        throw new VsMethodNotImplementedException("runTool");
    }

    @Override
    public VsTaskResults runToolAndReturnResults(VsTaskDefinition taskDef)
            throws VsCollectionException {
        throw new VsMethodNotImplementedException("runToolAndReturnResults");
    }

    /**
     * The authorization checks throw instead of returning false, so a facade that does not
     * override them neither grants nor denies access; callers get the unchecked exception.
     */
    @Override
    public boolean isAuthorizedToChange(Collection<String> nodeNameList)
            throws VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("isAuthorizedToChange");
    }

    @Override
    public boolean isAuthorizedForTool(String toolName, Collection<String> nodeNameList)
            throws VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("isAuthorizedForTool");
    }

    @Override
    public boolean isAuthorizedForToolOnCMS(String toolName)
            throws VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("isAuthorizedForToolOnCMS");
    }

    /**
     * Returns a fresh empty ArrayList on each call, so callers see no authorized node names
     * instead of an exception and may add to the list without affecting later calls.
     */
    @Override
    public Collection<String> getCapAdAuthorizedNodeNames() {
        return new ArrayList<>();
    }

    @Override
    public boolean hasFullConfigurationRights(String userName)
            throws VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("hasFullConfigurationRights");
    }

    @Override
    public boolean isValidLogonSession() {
        throw new VsMethodNotImplementedException("isValidLogonSession");
    }

    @Override
    public VsWorkloadListResult getAllWorkloads(String collectionName) {
        throw new VsMethodNotImplementedException("getAllWorkloads");
    }

    @Override
    public Collection<VsWorkload> getAllWorkloadsForHost(String hostname)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getAllWorkloadsForHost");
    }

    @Override
    public Collection<VsWorkload> getWorkloads(VsCriterion filter) {
        throw new VsMethodNotImplementedException("getWorkloads");
    }

    /**
     * Takes a primitive long, unlike the Long-keyed lookups around it.
     */
    @Override
    public VsWorkload getWorkloadByID(long id)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getWorkloadByID");
    }

    @Override
    public Collection<AdApplication> getWorkloadApplications(Long workloadID)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getWorkloadApplications");
    }

    /**
     * The labels "getWorkloadAppIdsLong" and "getWorkloadAppIdsLongString" encode each overload's
     * parameter types to keep the two messages distinct.
     */
    @Override
    public String[] getWorkloadAppIds(Long workloadID)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getWorkloadAppIdsLong");
    }

    @Override
    public String[] getWorkloadAppIds(Long workloadID, String workloadHost)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getWorkloadAppIdsLongString");
    }

    /**
     * Both cache operations throw, so a subclass that keeps caches must override them to make them
     * clearable or refreshable.
     */
    @Override
    public void updateWorkloadCache()
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("updateWorkloadCache");
    }

    @Override
    public void clearCaches() {
        throw new VsMethodNotImplementedException("clearCaches");
    }

    /**
     * Declares all four checked exception types, but only the unchecked fallback exception is ever
     * thrown here.
     */
    @Override
    public void synchronizeWorkloads(Collection<String> nodeNames)
            throws VsCollectionException, VsInvalidAttributeException, VsRepositoryException,
            VsAuthorizationCheckException {
        throw new VsMethodNotImplementedException("synchronizeWorkloads");
    }

    @Override
    public boolean isManagedNode(String nodeName) {
        throw new VsMethodNotImplementedException("isManagedNode");
    }

    @Override
    public Collection<String> getClusterNames()
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("getClusterNames");
    }

    @Override
    public VsAssociation addWorkloadToDomain(VsAssociation parentAssociation, VsWorkload workload,
                                             VsWorkloadManager workloadManager)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("addWorkloadToDomain");
    }

    /**
     * The ensure methods return nothing and can only end a call by throwing. The fallback
     * therefore stops any flow that calls one of them, for example before adding a workload,
     * unless a subclass overrides it.
     */
    @Override
    public void ensureNotAddingWorkloadToHostWithFSSOrPSETS(VsWorkloadDescriptor workloadDescriptor)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("ensureNotAddingWorkloadToHostWithFSSOrPSETS");
    }

    @Override
    public void ensureNotAddingWorkloadToVMHost(VsWorkloadDescriptor workloadDescriptor)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("ensureNotAddingWorkloadToVMHost");
    }

    @Override
    public void ensureUserHasAuthorizationToModifyWorkload(VsWorkload origWorkload)
            throws VsAuthorizationCheckException, VsRepositoryException {
        throw new VsMethodNotImplementedException("ensureUserHasAuthorizationToModifyWorkload");
    }

    /**
     * Takes two workload arguments and a workload manager, but none is read before the throw.
     */
    @Override
    public void removeWorkloadFromDomain(VsTreeNode parentNode, VsWorkload workload, VsWorkload otherWorkload,
                                         VsWorkloadManager workloadManager)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("removeWorkloadFromDomain");
    }

    /**
     * The interface declares VsRepositoryException for isAdUp; this override drops it, as Java
     * allows.
     */
    @Override
    public boolean isAdUp() {
        throw new VsMethodNotImplementedException("isAdUp");
    }

    @Override
    public void unparkGwlmAdWorkload(long id, String hostname)
            throws VsRepositoryException {
        throw new VsMethodNotImplementedException("unparkGwlmAdWorkload");
    }

    @Override
    public void updateAllPlus(Collection<VsAttribute_t> attributeList) {
        throw new VsMethodNotImplementedException("updateAllPlus");
    }

    /**
     * The two getContainers overloads, with and without a VsWaitTime, are separate fallbacks with
     * distinct labels.
     */
    @Override
    public Map<String, VsContainer> getContainers(VsCriterion filter) {
        throw new VsMethodNotImplementedException("getContainers(VsCriterion)");
    }

    @Override
    public boolean doesObjectExist(String name) {
        throw new VsMethodNotImplementedException("doesObjectExist(String)");
    }

    @Override
    public VsContainer getContainerForName(String name) {
        throw new VsMethodNotImplementedException("getContainerForName(String)");
    }

    /**
     * Each name lookup has a second overload taking an initializeCache flag; the flag is unused
     * here because the body throws at once.
     */
    @Override
    public VsContainer getContainerForName(String name, boolean initializeCache) {
        throw new VsMethodNotImplementedException("getContainerForName(String,boolean)");
    }

    @Override
    public VsContainer getContainerForWorkloadName(String name) {
        throw new VsMethodNotImplementedException("getContainerForWorkloadName(String)");
    }

    @Override
    public VsContainer getContainerForWorkloadName(String name, boolean initializeCache) {
        throw new VsMethodNotImplementedException("getContainerForWorkloadName(String,boolean)");
    }

    @Override
    public Map<String, VsContainer> getContainers(VsCriterion filter, VsWaitTime waitTime) {
        throw new VsMethodNotImplementedException("getContainers(VsCriterion, VsWaitTime)");
    }

    @Override
    public Collection<VsRelationship> getRelationships(VsCriterion filter, VsObject object) {
        throw new VsMethodNotImplementedException("getRelationships(VsCriterion, VsObject)");
    }

    /**
     * Returns null for any filter and key, so callers relying on this fallback must check for null
     * before using the relationship.
     */
    @Override
    public VsRelationship getWorkloadRelationship(VsCriterion filter, Object key) {
        return null;
    }

    /**
     * All three utilization getters return null for any object and flag, and never raise the
     * declared VsCollectionException.
     */
    @Override
    public VsUtilizationData getUtilization(VsObject object, boolean wait)
            throws VsCollectionException {
        return null;
    }

    @Override
    public VsUtilizationData getUtilization(VsObject object)
            throws VsCollectionException {
        return null;
    }

    /**
     * Empty body: calling refresh on a facade that does not override it has no effect and raises
     * nothing.
     */
    @Override
    public void refresh() {
    }

    @Override
    public VsUtilizationData getUtilizationNow(VsObject object)
            throws VsCollectionException {
        return null;
    }

    /**
     * Throws whatever the name list contains, including when it is empty.
     */
    @Override
    public Collection<VsContainer> getContainersForNames(Collection<String> nameList) {
        throw new VsMethodNotImplementedException("getContainersForNames(Collection<String>)");
    }

    @Override
    public Collection<String> getAllVseCollectionNames() {
        throw new VsMethodNotImplementedException("getAllVseCollectionNames()");
    }
}

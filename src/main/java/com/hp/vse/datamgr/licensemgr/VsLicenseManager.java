/*
 * Answers whether nodes are licensed by expanding a generic license attribute into
 * product-specific license types and checking each type against a VsLicenseCache that every call
 * shares. Results gather in a map keyed by node name, where a true from any type is never replaced
 * by a later false. Containers are split into BCS and other nodes, each with its own type map, and
 * a group stops checking types once all its nodes are true. Refresh calls pass through to the
 * cache, and license-change events schedule a background full refresh that then fires a
 * LICENSES_REFRESHED model event.
 */
package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsLicensee;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiFilter;
import com.hp.vse.mx.MxpiFilterImpl;
import com.hp.vse.mx.MxpiFilterOperation;
import com.hp.vse.mx.MxpiFilterOperationEqualsImpl;
import com.hp.vse.mx.MxpiNodeRelationship;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerCachedProperties;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VsLicenseManager
    implements VsLicenseManageable
{

    // ------------------------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------------------------

    private static final VsLog LOG = VsLog.getDebugInstance(VsLicenseManager.class);
    /**
     * Families listed here count as core based for every model, so isSocketLicensingPlatform
     * returns false for them whatever the model.
     */
    private static final Collection<Integer> CORE_BASED_PROC_FAMILIES_WHOLE = new ArrayList<Integer>(3);
    private static final int CORE_PROC_FAMILY_PARTIAL = 32; // Partial family match is '32'
    private static final int CORE_PROC_MODELS_PARTIAL_UPPER = 1; // Partial model match is <= '1'

    // ------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------

    static {
        // Create a list of processor families for whom any proc model will match as a core based platform.
        CORE_BASED_PROC_FAMILIES_WHOLE.add(-1);
        CORE_BASED_PROC_FAMILIES_WHOLE.add(0);
        CORE_BASED_PROC_FAMILIES_WHOLE.add(7);
        CORE_BASED_PROC_FAMILIES_WHOLE.add(31);
    }
    /**
     * Stays null in SMH or simulator mode; setLicenseManager replaces it and passes the same
     * object to the cache.
     */
    private VsHpsimLicenseManagerAPIsInter licenseManager = null;
    /**
     * Holds all license state; every isLicensed lookup, refresh and relationship call is delegated
     * to it.
     */
    private VsLicenseCache myCache;  // Our cache
    private VsHpsim hpsim;

    // ------------------------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------------------------

    public VsLicenseManager(VsHpsim hpsim)
    {
        this.hpsim = hpsim;
        // Both checks read the MANAGEMENT_APPLICATION server property and compare it without
        // regard to case.
        boolean inSMH = "Cleansweep".equalsIgnoreCase(VsServerProperty_t.MANAGEMENT_APPLICATION.getValue());
        boolean inSimulated = "ImportSimulator".equalsIgnoreCase(VsServerProperty_t.MANAGEMENT_APPLICATION.getValue());

        if (inSMH || inSimulated) {
            // No license manager object in SMH or simulator mode.
            licenseManager = null;
        } else {
            licenseManager = new VsHpsimLicenseManagerAPIs(hpsim);
        }
        // Built after licenseManager is chosen so the cache receives the same object, null
        // included.
        myCache = new VsLicenseCache(hpsim, licenseManager);
    }

    /**
     * Checks one license type for every licensee and merges into the caller's results map, which
     * it also returns. The cache is first initialized for this type if needed; then each licensee
     * name maps to true when the cache says it holds the type, and to false only when the name has
     * no entry yet. Example: node A true under type X and then false under type Y stays true,
     * while a node false under both ends false.
     */
    private Map<String,Boolean> isLicensed(Collection<VsLicensee> licensees, Map<String, Boolean> results, VsHpsimLicenseManagerAPIsInter.VSELicenseType type)
            throws VsHpsimLicenseException
    {
        LOG.enter();
        LOG.debug("VsLicenseManager.isLicensed(VsLicensee) looking at type: " + type);
        try {
            myCache.initializeCacheIfNeeded(licensees, type);
            for (VsLicensee licensee : licensees) {
                String thisNode = licensee.getName();
                if (myCache.isLicensed(type, thisNode)) {
                    LOG.debug("VsLicenseManager.isLicensed(VsLicensee) found node with true in cache: " + thisNode + " " + type);
                    results.put(thisNode, true);
                } else {
                    // Set explicit default value, but don't overwrite other 'true' values.
                    if (!results.containsKey(thisNode)) {
                        LOG.debug("VsLicenseManager.isLicensed(VsLicensee) DIDN'T find node with true in cache: " + thisNode + " " + type);
                        results.put(thisNode, false);
                    }
                }
            }
        } catch (NullPointerException e) {
            // Logged and rethrown unchanged, so callers see the same NullPointerException.
            LOG.exception(e);
            throw e;
        }

        LOG.debug("VsLicenseManager.isLicensed(VsLicensee) returning: " + type + " " + results);
        LOG.exit();
        return results;
    }

    /**
     * Checks a bare node name against every product-specific type mapped from the generic
     * attribute, with no early stop, and returns the merged value for that name. The licensee is
     * built from the name alone, and its license key is registered against its name in the cache
     * before the lookups.
     */
    public boolean isLicensed(String nodeName, VsLicenseAttribute_t type)
        throws VsHpsimLicenseException
    {
        LOG.enter();

        VsLicensee licensee = new VsLicensee(nodeName, null, false);
        myCache.putAliasEntry(licensee.getLicenseKey(), licensee.getName());
        Collection<VsLicensee> licensees = new ArrayList<VsLicensee>();
        licensees.add(licensee);

        Map<String,Boolean> results = new HashMap<String,Boolean>();

        List<VsHpsimLicenseManagerAPIsInter.VSELicenseType> typesToCheck =
                VsLicenseCache.licenseTypeMap.get(type);

        for (VsHpsimLicenseManagerAPIsInter.VSELicenseType thisType : typesToCheck) {
            // Even though we only supplied one licensee (name),
            // the isLicensed method populates the results map appropriately.
            isLicensed(licensees, results, thisType);
        }

        LOG.exit();
        return results.get(nodeName);
    }

    /**
     * Reports licensing per UUID: every UUID starts as false, nodes are fetched with one
     * unique-identifier equality filter per UUID, converted to containers and checked by name
     * through the container path, and each name's result is written back under that container's
     * UUID. Example: UUIDs u1 and u2, with only u1's node n1 found and licensed, gives {u1=true,
     * u2=false}.
     */
    public Map<String, Boolean> uuidIsLicensed(Collection<String> uuids, VsLicenseAttribute_t genericType)
            throws VsHpsimLicenseException
    {
        LOG.enter();

        // Map uuids to results, where the result is boolean.
        Map<String,Boolean> results = new HashMap<String,Boolean>();
        Map<String,String> nameToUuidMap = new HashMap<String,String>();

        MxpiFilter[] filters = new MxpiFilter[uuids.size()];
        VsAttribute_t uuidAttr = VsContainerAttribute_t.UNIQUEIDENTIFIER;
        int i = 0;
        for (String uuid : uuids) {
            filters[i] = new MxpiFilterImpl(
                    new MxpiFilterOperation[] {
                            new MxpiFilterOperationEqualsImpl(uuidAttr.getName(), uuid)
                    }
            );
            i++;

            // Assume false until we've been proven wrong.
            results.put(uuid, false);
        }

        MxpiEZNode[] nodes = null;
        try {
            // Any failure from the node lookup, checked or not, is wrapped in a
            // VsHpsimLicenseException after the exit is logged.
            nodes = hpsim.getFilteredNodeList(filters);
        } catch (Exception e) {
            VsHpsimLicenseException newException = new VsHpsimLicenseException(e);
            LOG.exit();
            throw(newException);
        }

        // Assign the returned values by doing an isLicensed() call to determine the true state of the node's licensing.
        Collection<VsContainer> containers = new ArrayList<VsContainer>();
        if (nodes != null) {
            for (MxpiEZNode node : nodes) {
                VsContainer container = VsModelConversion.createContainer(node);
                containers.add(container);
                // Lets the name-keyed results below be turned back into UUIDs; containers sharing
                // a name keep the last UUID seen.
                nameToUuidMap.put(container.getName(), container.getUniqueIdentifier());
            }
        }

        // A null or empty node list lands here and returns the all-false map built above.
        if (containers.isEmpty()) {
            // no license relevant containers found.  Return false for all params.
            LOG.exit();
            return results;
        }

        Map<String, Boolean> rawResults = isLicensed(containers, genericType);

        // Map the results back to the UUID each node arrived with.
        for (Map.Entry<String, Boolean> entry : rawResults.entrySet()) {
            results.put(nameToUuidMap.get(entry.getKey()), entry.getValue());
        }

        LOG.exit();
        return results;
    }


    /**
     * Wraps a single container and returns true if any entry in the name-keyed results is true;
     * when no license types apply to the container, the map stays empty and the answer is false.
     */
    public boolean isLicensed(VsContainer container, VsLicenseAttribute_t genericType)
            throws VsHpsimLicenseException
    {
        LOG.enter();

        Collection<VsContainer> containers = new ArrayList<VsContainer>(1);
        containers.add(container);

        Map<String, Boolean> results = isLicensed(containers, genericType);

        LOG.exit();
        return results.containsValue(true);
    }


    /**
     * Partitions containers by isBCSNode and runs each group through its own type map, with both
     * groups writing into one results map keyed by container name. Empty groups are skipped.
     */
    private Map<String,Boolean> isLicensed(Collection<VsContainer> containers, VsLicenseAttribute_t genericType)
        throws VsHpsimLicenseException
    {
        LOG.enter();

        Map<String,Boolean> results = new HashMap<String,Boolean>();

        Collection<VsContainer> bcsContainers = new ArrayList<VsContainer>();
        Collection<VsContainer> issContainers = new ArrayList<VsContainer>();

        for (VsContainer container : containers) {
            if (container.isBCSNode()) {
                bcsContainers.add(container);
            } else {
                issContainers.add(container);
            }
        }
        if (bcsContainers.size() > 0) {
            typeSensitiveIsLicensed(bcsContainers, genericType, results, true);
        }
        if (issContainers.size() > 0) {
            typeSensitiveIsLicensed(issContainers, genericType, results, false);
        }
        LOG.exit();
        return results;
    }

    /**
     * Builds a licensee for each container, registers each license key against its name in the
     * cache, then selects the BCS or non-BCS type list for the generic attribute. A missing list
     * leaves results untouched; otherwise types are checked in list order until every container in
     * this group is true.
     */
    private void typeSensitiveIsLicensed(Collection<VsContainer> containers, VsLicenseAttribute_t genericType, Map<String, Boolean> results, boolean bcsContainers) throws VsHpsimLicenseException
    {
        LOG.enter();
        Collection<VsLicensee> licensees = new ArrayList<VsLicensee>(containers.size() + (bcsContainers?1:0));

        for (VsContainer container : containers) {
            VsLicensee licensee = new VsLicensee(container);
            myCache.putAliasEntry(licensee.getLicenseKey(), licensee.getName());
            licensees.add(licensee);
        }
        List<VsHpsimLicenseManagerAPIsInter.VSELicenseType> typesToCheck = null;

        if (bcsContainers) {
            typesToCheck = VsLicenseCache.bcsLicenseTypeMap.get(genericType);
        } else {
            typesToCheck = VsLicenseCache.issLicenseTypeMap.get(genericType);
        }

        if ( typesToCheck == null ) {
            // There are no license types of this kind for this genericType
            LOG.exit();
            return;
        }

        // The check runs before each type, so a type is skipped only when earlier types already
        // made every container in this group true; for example, two containers both true after the
        // first type means the second type is never queried.
        for (VsHpsimLicenseManagerAPIsInter.VSELicenseType thisType : typesToCheck) {

            // As the 'results' map is shared across license-types, and a node can be licensed by
            // one type, exit the loop if we find a 'true' in the results map for all nodes...
            if (allNodesAreLicensed(results, containers)) break;

            isLicensed(licensees, results, thisType);
        }
        LOG.exit();
    }

    /**
     * True only when results is non-empty and every container's name maps to TRUE; a missing or
     * false entry gives false. An empty container collection with a non-empty map gives true.
     */
    private boolean allNodesAreLicensed(Map<String, Boolean> results, Collection<VsContainer> containers)
    {
        LOG.enter();
        if (null == results || results.size() == 0) {
            // no results yet...
            LOG.debug("allNodesAreLicensed(): Results not initialized -- returning false");
            LOG.exit();
            return false;
        }
        // Iterate over the containers, and ensure each container has a result that was true.
        for (VsContainer container : containers) {
            String containerName = container.getName();
            Boolean result = results.get(containerName);
            if (null == result || result == false) {
                LOG.debug("allNodesAreLicensed(): Found a null or false result, returning false.");

                LOG.exit();
                return false;
            }
        }
        LOG.exit();
        return true;
    }

    /**
     * Package-private; updates the field and the cache together so both use the same
     * license-manager object.
     */
    void setLicenseManager(VsHpsimLicenseManagerAPIsInter licenseManager)
    {
        this.licenseManager = licenseManager;
        myCache.setLicenseManager(licenseManager);
    }

    /**
     * Full refresh: passes null containers and relationships to the overload, logs and rethrows
     * its exception, and logs the exit on every path.
     */
    public void updateAllCache()
        throws VsHpsimLicenseException {
        LOG.enter();
        try {
            updateAllCache(null, null);
        } catch (VsHpsimLicenseException e) {
            LOG.exception(e);
            throw(e);
        } finally {
            LOG.exit();
        }
    }

    /**
     * Delegates to the cache and returns its per-attribute result maps; a NullPointerException is
     * logged and rethrown.
     */
    public Map<VsLicenseAttribute_t, Map<String, Boolean>> updateAllCache(Collection<VsContainer> containers, MxpiNodeRelationship[] relationships)
        throws VsHpsimLicenseException
    {
        LOG.visit();

        try {
            Map<VsLicenseAttribute_t, Map<String, Boolean>> result = myCache.updateAllCache(containers, relationships);

            return result;

        } catch (NullPointerException e) {
            LOG.exception(e);
            throw(e);
        }

    }

    // Updates the cache for the named nodes.
    public Map<VsLicenseAttribute_t, Map<String, Boolean>> updateCacheNodeChanged(Set<String> nodeNames,
                               MxpiNodeRelationship[] relationships)
            throws VsHpsimLicenseException
    {
        LOG.visit();

        try {
            // Resolves the names through the global model by NAME key, and the cache gets only the
            // containers that lookup returns.
            Map<String,VsContainer>  containerMap = VsGlobalObjFactory.getGlobalModel().
                    getContainers(nodeNames, VsContainerKeyType.NAME);

            return myCache.updateCacheNodeChanged(containerMap.values(), relationships);
        }
        catch (NullPointerException e) {
            LOG.exception(e);
            throw(e);
        }
    }


    /**
     * Notification that license has changed in Portal.  Schedules a cache refresh unless the cache is empty.
     */
    public void updateCacheForLicenseEvent()
    {
        LOG.enter();
        try {
            if (!myCache.isEmpty()) {
                // The refresh runs later on the collector thread pool, so this method returns
                // before the cache is updated.
                VsUpdateLicenseCacheThread updateCacheThread = new VsUpdateLicenseCacheThread();
                VsGlobalObjFactory.getCollectorThreadPool().schedule(updateCacheThread);
            }
        } catch (NullPointerException e) {
            LOG.exception(e);
            throw(e);
        }
        LOG.exit();
    }

    /**
     * Passes the relationships and the sync flag straight to the cache; a NullPointerException is
     * logged and rethrown.
     */
    public void setRelationships(MxpiNodeRelationship[] allRelationships, boolean syncWithLicenseCache) {
        LOG.enter();
        try {
            myCache.setRelationships(allRelationships, syncWithLicenseCache);
        } catch (NullPointerException e) {
            LOG.exception(e);
            throw(e);
        }
        LOG.exit();
    }

    // =================================================================================================================

    /**
     * Returns the number of "Demo" licenses available of the specified type.
     */
    public int getNumDemoAvailableLicenses(VsHpsimLicenseManagerAPIsInter.VSELicenseType type)
            throws VsHpsimLicenseException {
        return licenseManager.getNumAvailableLicenses(type, 4);
    }

    /**
     * Returns the number of "Permanent" licenses available of the specified type.
     */
    public int getNumAvailableLicenses(VsHpsimLicenseManagerAPIsInter.VSELicenseType type)
            throws VsHpsimLicenseException {
        return licenseManager.getNumAvailableLicenses(type, 1);
    }

    /**
     * Checks the product specific license types of the generic type for the node.  Returns true as soon as a
     * non-demo license is found, or when licensing is turned off.
     */
    public boolean isPermanentlyLicensed(String nodeName, VsLicenseAttribute_t genericType)
            throws VsHpsimLicenseException {
        LOG.enter();

        if (VsServerCachedProperties.isLicensingTurnedOff()) {
            LOG.debug("Licensing has been disabled");
            LOG.exit();
            return true;
        }
        List<VsHpsimLicenseManagerAPIsInter.VSELicenseType> prodSpecificTypes = VsLicenseCache.licenseTypeMap.get(genericType);
        for (VsHpsimLicenseManagerAPIsInter.VSELicenseType type : prodSpecificTypes) {
            VsHpsimLicenseManagerAPIsInter.LicenseState state = new VsHpsimLicenseManagerAPIsInter.LicenseState();
            // The call fills state; a false return skips the type, and a type holding a demo
            // license does not end the search.
            if (licenseManager.getLicenseStateCache(nodeName, type, state)) {
                if (state.demoLicense == false) {
                    LOG.exit();
                    return true;
                }
            }
        }
        LOG.exit();
        return false;
    }

    public Collection<VsLicensee> getLicenseeCache() {
        return myCache.getLicenseeCache();
    }

    public Map<VsHpsimLicenseManagerAPIsInter.VSELicenseType, Set<String>> getLicenseTypeMap () {
        return myCache.getLicenseTypeMap();
    }


    // ******************************************************************************************************************
    // Inner Classes
    // ******************************************************************************************************************

    private class VsUpdateLicenseCacheThread
        implements Runnable
    {
        public VsUpdateLicenseCacheThread()
        {
        }

        /**
         * Any Throwable from the refresh is logged and swallowed, so the LICENSES_REFRESHED event
         * below fires whether or not the refresh succeeded.
         */
        public void run()
        {
            LOG.enter();
            try {
                updateAllCache();

            } catch (Throwable t) {
                LOG.exception(t);
            }
            finally {
                LOG.exit();
            }

            VsModelEventNotifier notifier = VsGlobalObjFactory.getModelEventNotifier();
            // Fire event to notify everyone that licenses have been refreshed
            notifier.notifyListeners(new VsModelEvent(this, VsModelEvent.Type.LICENSES_REFRESHED));
        }
    }

    public void clearCache() {
        myCache.clearCache();
    }

    /**
     * Returns false (core based) for any family in CORE_BASED_PROC_FAMILIES_WHOLE, or for family
     * 32 with model at most 1, and true otherwise. Examples: (7, 99) false, (32, 1) false, (32, 2)
     * true, (5, 0) true. Values are unboxed only as needed, so a null family outside the list, or
     * a null model with family 32, throws NullPointerException.
     */
    public static boolean isSocketLicensingPlatform(Integer procFamily, Integer procModel)
    {
        return !(CORE_BASED_PROC_FAMILIES_WHOLE.contains(procFamily) ||
                (procFamily == CORE_PROC_FAMILY_PARTIAL && procModel <= CORE_PROC_MODELS_PARTIAL_UPPER) ) ;
    }
    
    /**
     * Suppresses locking of the license cache.
     */
    public void prohibitLocking() 
    {
        myCache.prohibitLocking();
    }
}

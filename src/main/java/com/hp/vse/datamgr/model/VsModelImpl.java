package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.criterion.VsCriterionForWorkloads;
import com.hp.vse.datamgr.threads.VsModelCollector;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.utilization.VsUtilizationManager;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An implementation of {@link VsModel} that delegates to the VSE Data Manager's
 * global model.
 */
public class VsModelImpl extends VsModelDefaultImpl implements VsModel
{
    private static final VsLog log = VsLog.getInstance(VsModelImpl.class);

    /**
     * The session-specific data manager objects.
     */
    private VsSessionObjFactory objs;

    /**
     * A pool in which threads can be started for collecting data in a
     * session-specific manner.
     */
    private static VsThreadPool pool;

    /**
     * Collectors used by this model to refresh data that is specific to the
     * session.
     */
    private Map<String, VsModelCollector> collectors;

    /**
     * Notifies model listeners that changes have occurred.
     */
    private VsModelFilteredEventNotifier notifier;

    /**
     * Listens for utilization changes and notifies its own listeners.
     */
    private ModelListener modelListener;

    /**
     * The VSE global model.
     */
    private VsGlobalModel globalModel;

    /**
     * Listens for global model changes and notifies its own listeners.
     */
    private GlobalModelListener globalListener;

    private AtomicBoolean isClosed;

    /**
     * Construct a new instance from session-specific objects.
     */
    public VsModelImpl(VsSessionObjFactory objs)
    {
        log.enter();

        this.objs = objs;

        collectors = new HashMap<String,VsModelCollector>(0);
        modelListener = new ModelListener();
        // Registers with the process-wide utilization manager and global model. close() removes
        // both registrations.
        VsUtilizationManager.getInstance().addListener(modelListener);

        globalListener = new GlobalModelListener();
        globalModel = VsGlobalObjFactory.getGlobalModel();
        globalModel.addListener(globalListener);

        // The notifier takes the global model, so it can only be built once globalModel is set.
        notifier = new VsModelFilteredEventNotifier(objs, globalModel);
        isClosed = new AtomicBoolean(false);
        log.exit();
    }

    /**
     * Create the pool that the authorization collector is run on, if it does
     * not exist yet.
     */
    private static final synchronized void initializePool()
    {
        // Synchronized on the class, so concurrent models create at most one shared pool.
        if (pool == null)
        {
            pool = new VsThreadPool();
        }
    }

    /**
     * Removes the listener registrations if the model is collected without close(). super.finalize
     * runs even if close throws.
     */
    @Override
    protected void finalize() throws Throwable
    {
       try
       {
          close();
       }
       finally
       {
          super.finalize();
       }
    }

    public void close()
    {
        isClosed.set(true);

        notifier.close();

        VsGlobalModel m = globalModel;
        // The fields are nulled below, so a second close skips this block; notifier.close() still
        // runs each time.
        if (globalListener != null && m != null)
        {
            m.removeListener(globalListener);
            VsUtilizationManager.getInstance().removeListener(modelListener);

            globalListener = null;
            globalModel = null;
            modelListener = null;
        }
    }

    public Collection<VsRelationship> getRelationships(VsObject object)
    {
        return globalModel.getRelationships(object);
    }

    public VsRelationship getWorkloadRelationship(VsCriterion criterion, Object key)
    {
        // Global workloads are initialized first when the criterion asks for it, so the lookup can
        // see them.
        initializeWorkloads(criterion);

        VsRelationship relationship = globalModel.getWorkloadRelationship(key);
        // Only the parent is checked against the tool's authorized nodes. A null toolname gives an
        // empty set, so any relationship found is hidden and null is returned.
        if (relationship != null && criterion.shouldCheckAuthorization())
        {
            String toolname = criterion.getToolname();
            Set<String> names = getAndInitializeAuths(toolname);

            String parentName = relationship.getParent().getName();
            if (!names.contains(parentName))
            {
                return null;
            }
        }

        return relationship;
    }

    /**
     * Get the collection of relationships to or from a given VsObject that
     * the given tool is authorized to see.
     *
     * @param toolname
     * @param object
     * @return the relationships; never null but possibly an empty collection.
     */
    public Collection<VsRelationship> getRelationships(
        String toolname, VsObject object)
    {
        // Get the set of authorized nodes for the tool
        Set<String> names = objs.getAuth().getAuthorizedNodeNames(toolname);

        // Get all of the relationships and remove ones that are unauthorized
        Collection<VsRelationship> result = new ArrayList<VsRelationship>();

        Collection<VsRelationship> relationships;
        relationships = globalModel.getRelationships(object);
        // Container relationships are kept only when both ends are authorized. The names are read
        // as they stand, without running the authorization collector as getAndInitializeAuths
        // does.
        for (VsRelationship relationship: relationships)
        {
            String childName = relationship.getChild().getName();
            String parentName = relationship.getParent().getName();
            if (names.contains(childName) && names.contains(parentName))
            {
                result.add(relationship);
            }
        }

        Collection<VsRelationship> workloadRelationships;
        workloadRelationships = globalModel.getWorkloadRelationships();
        for (VsRelationship relationship: workloadRelationships)
        {
            String parentName = relationship.getParent().getName();
            // The global model returns every workload relationship, so each one is matched against
            // the object at either end. Only the parent needs to be authorized.
            if (names.contains(parentName) && (object.equals(relationship.getChild()) ||
                                               object.equals(relationship.getParent())))
            {
                result.add(relationship);
            }
        }

        Collection<VsRelationship> vcdGroupRelationships;
        vcdGroupRelationships = globalModel.getVCDomainGroupRelationships();
        for (VsRelationship relationship: vcdGroupRelationships)
        {
            String parentName = relationship.getParent().getName();
            // VC Domain Group relationships follow the same rule as workload relationships.
            if (names.contains(parentName) && (object.equals(relationship.getChild()) ||
                                               object.equals(relationship.getParent())))
            {
                result.add(relationship);
            }
        }

        return result;
    }

    public Collection<VsRelationship> getRelationships(
        VsCriterion criterion, VsObject object)
    {
        initializeWorkloads(criterion);

        Collection<VsRelationship> relationships = 
            getRelationships(criterion.getToolname(), object);

        Set<String> relationshipTypes = criterion.getAllowedRelationshipTypes();
        // A null set of allowed types means no filtering: the collection is returned as is. Types
        // are matched by their description string.
        if (relationshipTypes != null)
        {
            Collection<VsRelationship> result = new ArrayList<VsRelationship>();
            for (VsRelationship relationship: relationships)
            {
                String type = relationship.getType().getDescription();
                if (relationshipTypes.contains(type))
                {
                    result.add(relationship);
                }
            }

            return result;
        }

        return relationships;
    }

    public Map<String, VsContainer> getContainers(String collectionName,
        String toolname) 
    {
        // Get all containers
        Map<String, VsContainer> c = globalModel.getContainers(collectionName);

        // Remove unauthorized containers
        initializeAuths(toolname);
        // initializeAuths above may have just collected these names on this thread if the tool had
        // none.
        Collection<String> authorizedNodes = 
            objs.getAuth().getAuthorizedNodeNames(toolname);
        Map<String, VsContainer> containers = 
            filterOutUnauthorizedContainers(c, authorizedNodes); 

        return containers;
    }

    public Map<String, VsContainer> getContainers(VsCriterion criterion)
    {
        return getContainers(criterion, VsWaitTime.WAIT_FOREVER);
    }
    public Map<String, VsContainer> getContainers(VsCriterion criterion, VsWaitTime wait)
    {
        // Get all containers
        Map<String, VsContainer> c;
        String collectionName = criterion.getCollectionName();
        Set<String> relationshipTypes = criterion.getFanOutRelationshipTypes();
        Set<String> keys = criterion.getNodeKeys();
        Set<VsContainer_t> types = criterion.getContainerTypes();
        // Node keys take precedence over the collection name, which takes precedence over fetching
        // all containers.
        if (keys != null)
        {
            // When VC Domain Groups are among the requested types, the node keys are not used:
            // every VC Domain Group container in the cache is returned.
            if (types != null && types.contains(VsContainer_t.VMAN_VCDOMAINGROUP))
            {
                c = globalModel.getCache().getVCDomainGroupContainers();
            }
            else
            {
                c = globalModel.getContainers(keys, criterion.getNodeKeyType(), 
                                              criterion.shouldInitializeContainers(), 
                                              wait);
            }
        }
        else if (collectionName != null)
        {
            if (relationshipTypes == null)
            {
                c = globalModel.getContainers(collectionName, wait);
            }
            else
            {
                c = globalModel.getContainers(collectionName,
                                              relationshipTypes, 
                                              wait);
            }
        }
        else
        {
            c = globalModel.getContainers();
            if (criterion.shouldIncludeVcDomainGroups())
            {
                // Get a copy of all of the VC Domain Groups, and add them to the
                // containers
                Map<String, VsContainer> vcs = globalModel.getVCDomainGroupContainers();
                // Copying into a new map leaves the global model's map untouched. On a key clash
                // the VC Domain Group entry wins because it is put last.
                Map<String, VsContainer> tmp = new HashMap<String, VsContainer>();
                tmp.putAll(c);
                tmp.putAll(vcs);
                c = tmp;
            }
        }

        // Remove unauthorized containers
        String toolname = criterion.getToolname();
        // Authorizations must be collected before applyCriterion, which reads them without
        // collecting.
        initializeAuths(toolname);
        Map<String, VsContainer> containers = applyCriterion(criterion, c);

        return containers;
    }

    public Collection<VsWorkload> getWorkloads(VsCriterion criterion)
    {
        initializeWorkloads(criterion);

        Set<String> nodeKeys = criterion.getNodeKeys();
        if (nodeKeys == null)
        {
            // With no node keys the criterion must be a VsCriterionForWorkloads. With assertions
            // off, any other criterion fails on the cast with ClassCastException.
            assert criterion instanceof VsCriterionForWorkloads;
            VsCriterionForWorkloads workloadCriterion =
                (VsCriterionForWorkloads)criterion;
            // if no containers then just get them all
            String collectionName = workloadCriterion.getCollectionName();
            Collection<VsWorkload> candidates = 
                getAllWorkloads(collectionName);

            return candidates;
        }

        ArrayList<VsWorkload> workloads = new ArrayList<VsWorkload>();
        for (String nodeKey: nodeKeys)
        {
            // names stays null when authorization is not checked, and that null is passed on to
            // the global model.
            Set<String> names = null;
            if (criterion.shouldCheckAuthorization())
            {
                String toolname = criterion.getToolname();
                // Called once per key. Each call collects authorizations on this thread while the
                // tool's set is empty.
                names = getAndInitializeAuths(toolname);
            }
            // Results are appended per key without removing duplicates.
            workloads.addAll(globalModel.getWorkloads(nodeKey, names));
        }

        return workloads;
    }

    public String getCMSName()
    {
        return globalModel.getCMSName();
    }

    /**
     * Add a specific listener to this object.
     *
     * @param listener
     */
    public void addListener(VsModelEventListener listener)
    {
        notifier.addListener(listener);
    }

    /**
     * Remove a specific listener from this object.
     *
     * @param listener
     */
    public void removeListener(VsModelEventListener listener)
    {
        notifier.removeListener(listener);
    }

    public void keepAlive(VsCriterion criterion)
    {
        // The criterion is not used. Every call schedules the user's authorization collector
        // again.
        runAuthorizationCollector();
    }

    /**
     * Run the authorization collector for the user who owns this model.
     */
    private void runAuthorizationCollector()
    {
        // getAuthorizationCollector creates the static pool on first use, so it must run before
        // pool is read. The delay is computed by the collector from a base of 60 and is read as
        // seconds.
        VsModelCollector authorization = getAuthorizationCollector();
        pool.schedule(authorization, 
            authorization.getDelay(60L), TimeUnit.SECONDS);
    }

    /**
     * Get or create the collector for the user who owns this model. This
     * collector collects the data about which containers the user who owns this
     * model is authorized to see.
     */
    private VsModelCollector getAuthorizationCollector()
    {
        String username = objs.getAuth().getUsername();
        // One collector per user name is kept in this model, so repeated keepAlive calls reuse it
        // instead of creating new ones.
        String key = username + "_authorization";

        VsModelCollector authorization = collectors.get(key);
        if (authorization == null)
        {
            initializePool();
            VsAuthorizationCollector collector = new VsAuthorizationCollector(
                objs, notifier);
            authorization = new VsModelCollector(collector, notifier);
            collectors.put(key, authorization);
        }
        return authorization;
    }

    /**
     * Remove those containers in the given collection that are not in the given
     * set of authorized nodes.
     *
     * @param containers containers to be filtered
     * @param authorizedNodes names of authorized containers
     * @return authorized containers
     */
    private Map<String, VsContainer> filterOutUnauthorizedContainers(
        Map<String, VsContainer> containers,
        Collection<String> authorizedNodes)
    {
        // Each authorized name maps to at most one key, so the result never holds more entries
        // than there are authorized names.
        Map<String, VsContainer> result =
            new HashMap<String, VsContainer>(authorizedNodes.size());

        // nodeNameMap is map from node names to their keys
        Map<String, String> nodeNameMap = new HashMap<String, String>();
        for (Map.Entry<String, VsContainer> entry: containers.entrySet())
        {
            String containerKey = entry.getKey();
            VsContainer container = entry.getValue();
            // Names become map keys, so when several containers share a name only the last one
            // iterated is kept. The others are dropped even if authorized.
            nodeNameMap.put(container.getName(), containerKey);
        }

        // keys of nodes we should leave in
        Set<String> authorizedKeys = new HashSet<String>();

        for (Map.Entry<String, String> entry: nodeNameMap.entrySet())
        {
            String containerName = entry.getKey();
            if (authorizedNodes.contains(containerName))
            {
                String authorizedKey = entry.getValue();
                authorizedKeys.add(authorizedKey);
            }
        }

        for (String name: authorizedKeys)
        {
            VsContainer container = containers.get(name);
            result.put(name, container);
        }

        return result;
    }

    /**
     * Apply the given criterion to the given set of containers, optionally
     * checking the authorizations and licenses.
     *
     * @param criterion criterion to apply
     * @param candidates containers to which to apply the criterion
     * @return filtered containers
     */
    private Map<String, VsContainer> applyCriterion(
        VsCriterion criterion, Map<String, VsContainer> candidates)
    {
        boolean shouldCheckAuthorizations = criterion.shouldCheckAuthorization();
        boolean shouldCheckLicenses = criterion.shouldCheckLicenses();
        // With neither check requested, the candidates map itself is returned, not a copy.
        if (!shouldCheckAuthorizations && !shouldCheckLicenses)
        {
            return candidates;
        }

        Map<String, VsContainer> results =
            new HashMap<String, VsContainer>(candidates.size());
        
        VsLicenseAttribute_t licenseType = criterion.getLicenseType();
        String toolname = criterion.getToolname();
        
        // If authorizations are not checked, the authorized names stay
        // empty; otherwise they are retrieved for the tool.
        Set<String> authorizedNodes = Collections.emptySet();
        if (shouldCheckAuthorizations)
        {
            authorizedNodes =
                objs.getAuth().getAuthorizedNodeNames(toolname);
        }

        // Iterate through the candidates to check what's authorized and
        // licensed. VC Domain Groups are always included.
        for (Map.Entry<String, VsContainer> entry: candidates.entrySet())
        {
            boolean include = true;

            VsContainer container = entry.getValue();
            if (shouldCheckAuthorizations)
            {
                include = authorizedNodes.contains(container.getName());
            }

            // Only containers that passed authorization have their license checked.
            if (include && shouldCheckLicenses)
            {
                include = container.isLicensedFor(licenseType);
            }

            // This must stay after both checks, because it overrides their result.
            if (container.isA(VsContainer_t.VMAN_VCDOMAINGROUP))
            {
                include = true;
            }

            if (include)
            {
                results.put(entry.getKey(), entry.getValue());
            }
        }

        return results;
    }

    /**
     * Listens for {@link VsModelEvent}s from the global model and notifies
     * my listeners.
     */
    class GlobalModelListener extends VsModelEventListener
    {
        public void modelChanged(VsModelEvent event)
        {
            notifyListeners(event);
        }
    }

    /**
     * Listens for events from the utilization manager and notifies all of
     * my listeners.
     */
    class ModelListener extends VsModelEventListener
    {
        public void modelChanged(VsModelEvent event)
        {
            VsObject vsObject = event.getObject();
            VsModelEvent.Type type = event.getType();

            // The event's object may be null, so its name is guarded.
            log.debug("modelReallyChanged(" + (vsObject == null ? "null" : 
                    vsObject.getName()) + ", " + type + ")");

            //
            // Notify my listeners
            //
            notifyListeners(event);
        }
    }

    /**
     * Get the current utilization for a node without waiting.
     *
     * @param object container or workload for which to get the utilization
     *
     * @return the node's utilization
     */
    public VsUtilizationData getUtilization(VsObject object)
        throws VsCollectionException
    {
        return getUtilization(object, false);
    }

    public VsUtilizationData getUtilization(VsObject object, boolean wait)
        throws VsCollectionException
    {
        VsUtilizationManager manager = VsUtilizationManager.getInstance();
        return manager.getUtilization(this, objs, object, wait);
    }

    /**
     * Get the current utilization for a node from the utilization manager.
     *
     * @param object container or workload for which to get the utilization
     *
     * @return the node's utilization
     * @throws VsCollectionException 
     */
    public VsUtilizationData getUtilizationNow(VsObject object)
        throws VsCollectionException
    {
        VsUtilizationManager manager = VsUtilizationManager.getInstance();
        return manager.getUtilizationNow(this, objs, object);
    }

    public void refresh()
    {
        // Start auth collector
        Runnable collector =
            new VsAuthorizationCollector(objs,
                                         VsGlobalObjFactory.getModelEventNotifier());
        // This collector reports through the global event notifier, not this model's notifier. It
        // runs on the global thread pool, not the static pool.
        VsGlobalObjFactory.getGlobalThreadPool().schedule(collector);

        VsGlobalObjFactory.refresh();
    }

    /**
     * Get a set of authorized nodes. If authorizations do not yet exist for
     * this session and toolname, then collect them.
     *
     * @param toolname name of the tool
     * @return a non-null, possible empty set of authorized nodes
     */
    private Set<String> getAndInitializeAuths(String toolname)
    {
        // A null toolname gets an immutable empty set without touching the session's
        // authorizations.
        if (toolname == null)
        {
            return Collections.emptySet();
        }

        // If necessary, run the authorization collector
        initializeAuths(toolname);

        Set<String> names = objs.getAuth().getAuthorizedNodeNames(toolname);
        return names;
    }

    /**
     * Collect the authorizations for the given toolname if none exist yet for
     * this session. The collection runs on the calling thread.
     */
    private void initializeAuths(String toolname)
    {
        if (toolname == null)
        {
            return;
        }

        // If necessary, run the authorization collector
        if (objs.getAuth().getAuthorizedNodeNames(toolname).isEmpty())
        {
            // A tool whose authorized set is still empty is collected again on every call. The
            // caller blocks until run() returns.
            VsAuthorizationCollector auths =
                new VsAuthorizationCollector(objs, notifier);
            auths.run();
        }
    }

    /**
     * Initialize the workloads of the global model if the given criterion
     * asks for it.
     */
    private void initializeWorkloads(VsCriterion criterion)
    {
        if (criterion.shouldInitializeWorkloads())
        {
            globalModel.initializeWorkloads();
        }
    }

    /**
     * Notify my listeners that some changes have occurred to the VSE model.
     *
     * @param events events
     */
    void notifyListeners(Collection<VsModelEvent> events)
    {
        // Events are delivered one at a time, in the collection's iteration order.
        for (VsModelEvent event: events)
        {
            notifier.notifyListeners(event);
        }
    }

    /**
     * Notify listeners that a model change has occurred.
     *
     * @param event indicates what has changed
     */
    private void notifyListeners(VsModelEvent event)
    {
        notifier.notifyListeners(event);
    }
}

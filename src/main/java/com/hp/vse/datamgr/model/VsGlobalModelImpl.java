/*
 * Serves containers, relationships and workloads from a shared cache, and loads data from the
 * Hpsim interface on demand before it returns anything. Most read methods first call a private
 * initialize overload. If the whole cache, the named collection or the requested keys are not yet
 * initialized, that overload schedules an initializer collector on the global thread pool and
 * waits on it, then schedules workload-manager initialization without waiting. Each such overload
 * also starts the node-update collector once; that collector is handed the nodesToGet queue. Node
 * add and modify notices queue the name and schedule the collection collector, while removals
 * update the cache at once; refresh hands a full rebuild to VsGlobalModelRefresher, guarded by a
 * one-permit semaphore.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.datamgr.licensemgr.VsLicenseUpdaterDoNothing;
import com.hp.vse.datamgr.licensemgr.VsLicenseUpdaterImpl;
import com.hp.vse.datamgr.licensemgr.VsLmListener;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.datamgr.sg.VsClusterManager;
import com.hp.vse.datamgr.sg.VsSgJoinLeaveListener;
import com.hp.vse.datamgr.threads.VsModelCollector;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerCachedProperties;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The global model of VSE. Collects and caches collections, nodes, and links
 * from HPSIM.
 */
public class VsGlobalModelImpl implements VsGlobalModel, VsNodeUpdater {
    
    private static final VsLog LOG = VsLog
            .getInstance(VsGlobalModelImpl.class);
    
    /**
     * Shared with the attribute and relationship listeners, the collectors and the refresher, so
     * they all read and update the same data.
     */
    private VsGlobalModelCacheImpl cache = new VsGlobalModelCacheImpl();
    /**
     * Built during field initialization, before the constructor body runs; the refresher replaces
     * it through setHpsimListener, and close sets it to null.
     */
    private VsHpsimListener hpsimListener = createHpsimListener();
    private VsLmListener lmListener;
    /**
     * Filled by updateNode and handed to VsHpsimNodeUpdater when the node updater is created, so
     * queued names are shared between them.
     */
    private BlockingQueue<String> nodesToGet = new LinkedBlockingQueue<String>();
    private VsModelEventNotifier notifier = VsGlobalObjFactory
            .getModelEventNotifier();
    
    /**
     * Stays null until the first startNodeUpdater call; once it is set, later calls do not
     * schedule a second repeating collector.
     */
    private VsModelCollector nodeUpdater = null;
    /**
     * Created lazily by getCollectionCollector, and the same instance is rescheduled on every node
     * add or modify.
     */
    private VsModelCollector collectionCollector;
    
    private VsSrdAttributeListener srdListener = new VsSrdAttributeListener(
            cache);
    private VsWorkloadRelationshipListener workloadListener = new VsWorkloadRelationshipListener(
            cache);
    /**
     * Calls getThreadPool during field initialization, so the global thread pool must already be
     * available when the model is constructed.
     */
    private VsVCDomainGroupAttributeListener vcDomainGroupListener = new VsVCDomainGroupAttributeListener(
            cache, notifier, getThreadPool());
    private VsSgJoinLeaveListener vsSgJoinLeaveListener = new VsSgJoinLeaveListener();
    /**
     * Its single permit is taken by refresh and released by the refresher when its run ends, or by
     * refresh itself if scheduling fails.
     */
    private Semaphore refreshSemaphore;
    
    public VsGlobalModelImpl() {
        // The listener fields are already initialized at this point, because Java runs field
        // initializers before the constructor body.
        addListener(srdListener);
        addListener(workloadListener);
        addListener(vcDomainGroupListener);
        addListener(vsSgJoinLeaveListener);
        
        // Each new model instance launches both cluster-manager background tasks again.
        VsClusterManager.launchFindHostlessSgPkgs(60);
        VsClusterManager.launchNodeJoinLeaveCollector(60);
        
        refreshSemaphore = new Semaphore(1);
    }
    
    @Override
    public synchronized void close() {
        // Each listener is unsubscribed and then cleared, so a second close call does nothing.
        if (hpsimListener != null) {
            hpsimListener.removeSubscription();
            hpsimListener = null;
        }
        
        if (lmListener != null) {
            lmListener.removeSubscription();
            lmListener = null;
        }
    }
    
    public synchronized void refresh() {
        // Making sure only one refresher at a time
        if (refreshSemaphore.tryAcquire()) {
            // This object is passed as both the model and the node updater, and the refresher
            // takes over releasing the permit when its run finishes.
            VsGlobalModelRefresher refresher = new VsGlobalModelRefresher(this,
                    this, getCache(), hpsimListener, refreshSemaphore);
            try {
                getThreadPool().schedule(refresher);
            }
            catch (Throwable t) {
                // Scheduling may fail; the semaphore must then be released
                // before returning.
                refreshSemaphore.release();
            }
        }
    }
    
    public synchronized VsGlobalModelCacheImpl getCache() {
        return cache;
    }
    
    public synchronized VsHpsimListener getHpsimListener() {
        return hpsimListener;
    }
    
    public synchronized void setHpsimListener(VsHpsimListener hpsimListener) {
        this.hpsimListener = hpsimListener;
    }
    
    /**
     * Unlike the private overloads, this only runs the data initializer for the MYVSE collection
     * and waits forever; it neither schedules workload-manager initialization nor starts the node
     * updater.
     */
    public void initialize() {
        String collectionName = VsServerProperty_t.MYVSE.getValue();
        if (!cache.isCollectionInitialized(collectionName)) {
            runDataInitializer(collectionName, VsWaitTime.WAIT_FOREVER);
        }
    }
    
    public Map<String, VsContainer> getContainers() {
        initialize(VsWaitTime.WAIT_FOREVER);
        return cache.getContainers();
    }
    
    public Map<String, VsContainer> getContainers(VsWaitTime time) {
        initialize(time);
        return cache.getContainers();
    }
    
    public Map<String, VsContainer> getContainers(String collectionName) {
        initialize(collectionName, VsWaitTime.WAIT_FOREVER);
        return cache.getContainersInCollection(collectionName);
    }
    
    public Map<String, VsContainer> getContainers(String collectionName,
            VsWaitTime time) {
        initialize(collectionName, time);
        return cache.getContainersInCollection(collectionName);
    }
    
    public Map<String, VsContainer> getContainers(String collectionName,
            Set<String> relationshipTypes) {
        initialize(collectionName, VsWaitTime.WAIT_FOREVER);
        return cache.getContainersInCollection(collectionName,
                relationshipTypes);
    }
    
    public Map<String, VsContainer> getContainers(String collectionName,
            Set<String> relationshipTypes, VsWaitTime time) {
        initialize(collectionName, time);
        return cache.getContainersInCollection(collectionName,
                relationshipTypes);
    }
    
    public Map<String, VsContainer> getContainers(Set<String> keys,
            VsContainerKeyType keyType) {
        return getContainers(keys, keyType, true, VsWaitTime.WAIT_FOREVER);
    }
    
    public Map<String, VsContainer> getContainers(Set<String> keys,
            VsContainerKeyType keyType, boolean initialize, VsWaitTime time) {
        // When initialize is false, the method returns only what the cache already holds for these
        // keys, with no loading and no node-updater start.
        if (initialize) {
            initialize(keys, keyType, time);
        }
        return cache.getContainers(keys, keyType);
    }
    
    public Set<VsRelationship> getRelationships() {
        initialize(VsWaitTime.WAIT_FOREVER);
        return cache.getRelationships();
    }
    
    public Set<VsRelationship> getRelationships(VsWaitTime time) {
        initialize(time);
        return cache.getRelationships();
    }
    
    public Collection<VsRelationship> getRelationships(VsObject object) {
        initialize(VsWaitTime.WAIT_FOREVER);
        return cache.getRelationships(object);
    }
    
    public VsRelationship getWorkloadRelationship(Object key) {
        initialize(VsWaitTime.WAIT_FOREVER);
        Map<Object, VsRelationship> map = cache.getWorkloadRelationshipMap();
        return map.get(key);
    }
    
    public Set<VsRelationship> getWorkloadRelationships() {
        // Reads the cache directly with no initialization, so the result is empty or partial until
        // some other call has loaded data.
        return cache.getWorkloadRelationships();
    }
    
    public Collection<VsWorkload> getWorkloads(String nodeGuid,
            Set<String> includedNames) {
        return cache.getRelatedWorkloads(nodeGuid, includedNames);
    }
    
    public String getCMSName() {
        // On the first call the CMS node is fetched, converted and added to the cache. A failure
        // is only logged, and cache.getCMSName is still returned.
        if (!cache.isCMSInitialized()) {
            VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();
            try {
                MxpiEZNode cmsNode = hpsim.getCMSNode();
                VsContainer container = VsModelConversion
                        .createContainer(cmsNode);
                cache.addContainer(container);
            }
            catch (Exception e) {
                LOG.exception(e);
            }
        }
        return cache.getCMSName();
    }
    
    public Map<String, VsContainer> getVCDomainGroupContainers() {
        return cache.getVCDomainGroupContainers();
    }
    
    public Set<VsRelationship> getVCDomainGroupRelationships() {
        return cache.getVCDomainGroupRelationships();
    }
    
    @Override
    public void nodeAdded(String name) {
        updateNode(name);
    }
    
    @Override
    public void nodeRemoved(String name) {
        // Unlike additions and modifications, a removal updates the cache synchronously and
        // forwards the events the cache returns straight to listeners.
        Collection<VsModelEvent> events = cache.removeContainer(name);
        notifyListeners(events);
    }
    
    @Override
    public void nodeModified(String name) {
        updateNode(name);
    }
    
    @Override
    public synchronized void addListener(VsModelEventListener listener) {
        notifier.addListener(listener);
    }
    
    @Override
    public synchronized void removeListener(VsModelEventListener listener) {
        notifier.removeListener(listener);
    }
    
    /**
     * Gets the names of the collections held in the cache.
     * 
     * @return the collection names
     */
    public Set<String> getActiveCollections() {
        return cache.getCollectionNames();
    }
    
    /**
     * Gets the global thread pool.
     * 
     * @return The thread pool.
     */
    VsThreadPool getThreadPool() {
        return VsGlobalObjFactory.getGlobalThreadPool();
    }
    
    VsModelEventNotifier getNotifier() {
        return notifier;
    }
    
    /**
     * Initialize the workload relationship data. This call will block until all
     * workloads are collected and all relationship data are set up.
     */
    public void initializeWorkloads() {
        VsWorkloadManagerInitializer initializer = new VsWorkloadManagerInitializer(
                notifier);
        initializer.run();
        VsWorkloadRelationshipCollector collector = new VsWorkloadRelationshipCollector(
                cache, notifier);
        collector.run();
    }
    
    private synchronized void runWorkloadManagerInitializer() {
        VsModelCollector init = new VsModelCollector(
                new VsWorkloadManagerInitializer(notifier), notifier);
        getThreadPool().schedule(init, 0, TimeUnit.SECONDS);
    }
    
    private void initialize(VsWaitTime time) {
        LOG.enter();
        initialize(null, time);
        LOG.exit();
    }
    
    private void initialize(String collectionName, VsWaitTime time) {
        LOG.enter();
        // A null name means the whole cache. For example, a call with "X" when collection X is
        // uninitialized runs the data initializer for X and then schedules workload-manager
        // initialization.
        if (collectionName == null && !cache.isInitialized()
                || collectionName != null
                && !cache.isCollectionInitialized(collectionName)) {
            runDataInitializer(collectionName, time);
            runWorkloadManagerInitializer();
        }
        // This runs even when the cache was already initialized, because the first read of any
        // kind is what starts the node updater.
        startNodeUpdater();
        LOG.exit();
    }
    
    private void initialize(Set<String> keys, VsContainerKeyType keyType,
            VsWaitTime time) {
        LOG.enter();
        // Only the per-node initializer for the requested keys runs here; whole collections are
        // not loaded.
        if (!cache.areContainersInitialized(keys, keyType)) {
            runPerNodeInitializer(keys, keyType, time);
            runWorkloadManagerInitializer();
        }
        startNodeUpdater();
        LOG.exit();
    }
    
    private synchronized void startNodeUpdater() {
        // The method is synchronized, so concurrent first reads create and schedule only one node
        // updater.
        if (nodeUpdater == null) {
            nodeUpdater = new VsModelCollector(new VsHpsimNodeUpdater(cache,
                    nodesToGet), notifier);
            getThreadPool().scheduleAtFixedDelay(nodeUpdater, 1, TimeUnit.SECONDS);
        }
    }
    
    private void runDataInitializer(String collectionName, VsWaitTime time) {
        // Takes the notifier from the factory rather than the field; the local variable shadows
        // the field.
        VsModelEventNotifier notifier = VsGlobalObjFactory
                .getModelEventNotifier();
        VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();
        VsModelCollector collector = new VsModelCollector(
                new VsHpsimDataInitializer(cache, notifier, hpsim,
                        collectionName), notifier);
        VsThreadPool pool = VsGlobalObjFactory.getGlobalThreadPool();
        pool.schedule(collector, 0, TimeUnit.SECONDS);
        // The caller waits on the collector according to the given VsWaitTime, so a WAIT_FOREVER
        // read stays blocked while the cache is loaded.
        collector.wait(time);
    }
    
    private void runPerNodeInitializer(Set<String> keys,
            VsContainerKeyType keyType, VsWaitTime time) {
        VsModelEventNotifier notifier = VsGlobalObjFactory
                .getModelEventNotifier();
        VsHpsim hpsim = VsGlobalObjFactory.getHpsimInterface();
        VsModelCollector collector = new VsModelCollector(
                new VsHpsimPerNodeInitializer(cache, notifier, hpsim, keys,
                        keyType), notifier);
        VsThreadPool pool = VsGlobalObjFactory.getGlobalThreadPool();
        pool.schedule(collector, 0, TimeUnit.SECONDS);
        // Same schedule-then-wait pattern as runDataInitializer, but only for the given keys.
        collector.wait(time);
    }
    
    private VsModelCollector getCollectionCollector() {
        if (collectionCollector == null) {
            VsModelEventNotifier notifier = VsGlobalObjFactory
                    .getModelEventNotifier();
            collectionCollector = new VsModelCollector(
                    new VsHpsimCollectionCollector(cache, this), notifier);
        }
        return collectionCollector;
    }
    
    private void updateNode(String name) {
        // The name is queued before scheduling so that the collector run finds it; several quick
        // changes queue several names against the same collector instance.
        nodesToGet.add(name);
        VsModelCollector collector = getCollectionCollector();
        // The delay is not fixed here; it comes from the collector's getDelay, which is passed 30.
        getThreadPool().schedule(collector, collector.getDelay(30),
                TimeUnit.SECONDS);
    }
    
    void notifyListeners(Collection<VsModelEvent> events) {
        notifier.notifyListeners(events);
    }
    
    void notifyListeners(VsModelEvent event) {
        notifier.notifyListeners(event);
    }
    
    private VsHpsimListener createHpsimListener() {
        // Outside Hpsim mode a do-nothing listener is used, so close and the refresher can still
        // call removeSubscription on it.
        if (VsServerCachedProperties.isHpsim()) {
            return new VsHpsimListener(this);
        }
        else {
            return new VsHpsimListenerDoNothing();
        }
    }
    
    private VsLmListener createLmListener() {
        if (VsServerCachedProperties.isHpsim()) {
            return new VsLmListener(new VsLicenseUpdaterImpl());
        }
        else {
            // VsLicenseUpdaterDoNothing is returned where a VsLmListener is expected, so it stands
            // in for the listener outside Hpsim mode.
            return new VsLicenseUpdaterDoNothing();
        }
    }
    
    /**
     * Starts the LM listener if it has not been started yet.
     */
    public synchronized void startLmListener() {
        // Created at most once while it is set; close clears it, so a later call creates a new
        // listener.
        if (lmListener == null) {
            lmListener = createLmListener();
        }
    }
    
}

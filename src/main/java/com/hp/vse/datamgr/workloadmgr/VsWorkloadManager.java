/*
 * Keeps an in-memory cache of workloads in step with a workload repository and an AD application
 * service, behind one process-wide instance. Readers take the read half of a fair read/write lock
 * and mutators take the write half. Mutators write to the repository first and then replace the
 * cached copy, and they keep each host's companion Other workload in line when workloads are
 * stored, moved or deleted. The cache is rebuilt as a whole at startup, on demand, and from a
 * VsWorkloadCacheReInitializer that getInstance schedules every 60 seconds. Rebuild errors are
 * either rethrown to the caller or published as model events. Events raised by the cache are
 * queued until getInstance has finished building the instance, then forwarded to the shared model
 * event notifier.
 */
package com.hp.vse.datamgr.workloadmgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.containermgr.VsAdFactory;
import com.hp.vse.datamgr.containermgr.VsAdVseApi;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSEPolicy;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.datamgr.repository.VSEWorkloadBuilder;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsPolicy;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The workload manager provides operations on a workload cache.  Clients
 * should create and use a cache only through methods in this class.
 * The workload manager is a thread safe singleton.
 *
 * @see VsWorkloadCache
 */

public class VsWorkloadManager
implements VsModelEventNotifier
{
    /**
     * Owner name the manager uses for its own repository writes: Other workloads, batch persists
     * and VM host changes. It is also passed to the repository factory when the constructor
     * creates the repository manager.
     */
    public static final String SYSTEM_OWNER = VsServerProperty_t.MYVSE.getValue();

    private static final VsLog LOG = VsLog.getInstance( VsWorkloadManager.class );

    private static final String DEFAULT_DESCRIPTION = "";

    /**
     * Workload types whose cluster and package names buildVSEWorkload and modifyVSEWorkload do not
     * write to the repository; the list is unmodifiable.
     */
    private static final Collection<VsWorkload_t> DONT_STORE_NODES_TYPES =
            Collections.unmodifiableList(
        Arrays.asList(
        new VsWorkload_t[] {
            VsWorkload_t.WHOLE_OS,
            VsWorkload_t.OTHER }) );

    /**
     * Static, but assigned by each constructor run, so it holds the repository manager of the most
     * recently built instance; stop does not clear it.
     */
    private static VSERepositoryManager ourRepositoryManager;

    /**
     * Every AD call in this class goes through this field; stop sets it to null when the singleton
     * is shut down.
     */
    private static VsAdVseApi ourAdService = null;

    /**
     * Replaced as a whole by setCache on each rebuild; every access in this class goes through
     * readCacheLock or writeCacheLock.
     */
    private VsWorkloadCache myCache;
    /**
     * Fair mode grants the lock roughly in arrival order, so a writer waiting to swap the cache is
     * not held back by later readers. A thread holding the write lock may also take the read lock,
     * which is why write sections below can call the read-locked getters; taking the write lock
     * while holding only the read lock would block.
     */
    private ReentrantReadWriteLock readWriteCacheLock =
        new ReentrantReadWriteLock( true );
    private Lock readCacheLock = readWriteCacheLock.readLock();
    private Lock writeCacheLock = readWriteCacheLock.writeLock();

    /**
     * Set by createCache, in milliseconds since the epoch, when a full load from the repository
     * finishes; zero until the first load.
     */
    private long myLastUpdateTime = 0;

    /**
     * Created lazily by getInstance and cleared by stop, both under the class monitor.
     */
    private static VsWorkloadManager ourInstance;
    /**
     * Global notifier that the VsModelEventNotifier methods of this class delegate to; it is
     * separate from the cache's own notifier.
     */
    private VsModelEventNotifier eventNotifier;
    /**
     * Created only after the first cache load succeeds. It supplies the event consumer whose
     * filter gets the IDs of workloads this class writes, and reinitializeCache asks it whether a
     * periodic rebuild is due.
     */
    private VsWorkloadRepositoryEventScaffold eventScaffold;
    /**
     * Registered on the first cache only; later caches inherit it through the notifier handover in
     * setCache.
     */
    private VsWorkloadModelEventListener myListener = new VsWorkloadModelEventListener();

    /**
     * Seconds before the first scheduled run of the reinitializer and between later runs.
     */
    private static long reinitializeInterval = 60;
    
    /**
     * While true, reportException stores an error in keptException instead of publishing it;
     * updateCache and refreshCache set it around a rebuild and rethrow whatever was kept.
     */
    private boolean keepException;
    private VsRepositoryException keptException;
    
    /**
     * Builds the instance under the class monitor, schedules the reinitializer on the global
     * thread pool, then drains outside the monitor the events the first cache raised during
     * construction. If the constructor throws, the exception propagates before ourInstance is
     * assigned, so it stays null and the next call tries again.
     */
    public static VsWorkloadManager getInstance() throws VsRepositoryException
    {
        boolean created = false;
        
        synchronized( VsWorkloadManager.class )
        {
            if ( ourInstance == null )
            {
                ourInstance = new VsWorkloadManager();
                VsWorkloadCacheReInitializer reinitializer = new VsWorkloadCacheReInitializer( ourInstance );
                VsThreadPool globalPool = VsGlobalObjFactory.getGlobalThreadPool();
                // Initial delay and period are both reinitializeInterval seconds, so the first run
                // comes 60 seconds after creation.
                globalPool.scheduleAtFixedRate( 
                    reinitializer,
                    reinitializeInterval, reinitializeInterval, TimeUnit.SECONDS );
                created = true;
            }
        }
        
        // Only the creating thread drains the queue. Another thread may get the instance before
        // draining ends; its events still go through the queue while batching is on.
        if ( created ) ourInstance.myListener.processQueue();
        
        return ourInstance;
    }

    /**
     * Holds the class monitor, so it cannot interleave with getInstance creating a new instance.
     */
    public static synchronized void close()
    {
        if ( ourInstance != null ) ourInstance.shutdown();
    }
    
    /**
     * Order matters here. updateCache runs before eventScaffold exists, which works because the
     * first call forces a rebuild, and reinitializeCache then never asks the scaffold.
     * Repository-level errors are wrapped in VsRepositoryException; on failure, a scaffold that
     * was already created is shut down in finally.
     */
    protected VsWorkloadManager() throws VsRepositoryException
    {
        LOG.enter();
        eventNotifier = VsGlobalObjFactory.getModelEventNotifier();

        boolean createFailed = false;

        try {
            // The repository manager and AD service go into static fields before the first cache
            // load, because createCache reads the repository through getRepositoryManager.
            VSEFactory factory = VsGlobalObjFactory.getVseFactory();
            ourRepositoryManager = factory.create( SYSTEM_OWNER );
            ourAdService = VsAdFactory.getService();
            // Installs the first cache through setCache, which registers myListener on it; a load
            // error kept during the rebuild is rethrown from here.
            updateCache();
            eventScaffold = new VsWorkloadRepositoryEventScaffold( ourRepositoryManager, myCache );
            eventScaffold.start();
        }
        catch (VSERepositoryException e) {
            createFailed = true;
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        }
        catch (VsRepositoryException e) {
            createFailed = true;
            throw e;
        }
        finally {
            // eventScaffold is still null when the first cache load failed, so only a scaffold
            // that was created is shut down.
            if ( createFailed && eventScaffold != null ) eventScaffold.shutdown();
            LOG.exit();
        }
    }

    public boolean isAdUp()
    {
        return ourAdService.isUp();
    }
    
    /**
     * Detaches the listener from the current cache and stops the repository event scaffold. It
     * then clears the static singleton and AD service, so the next getInstance builds a fresh
     * instance.
     */
    public synchronized void shutdown()
    {
        LOG.enter();

        if ( myCache != null ) myCache.removeListener( myListener );
        eventScaffold.shutdown();

        stop();

        LOG.exit();
    }

    /**
     * Static and synchronized on the class, so it shares its monitor with getInstance and close.
     */
    private static synchronized void stop()
    {
        ourInstance = null;
        ourAdService = null;
    }
    
    /**
     * Static access to the repository manager of the last built instance; null before any instance
     * has been constructed.
     */
    public static VSERepositoryManager getRepositoryManager()
    {
        return ourRepositoryManager;
    }
    
    /**
     * The read lock covers only the lookup, not the caller's later use of the returned workload.
     */
    public VsWorkload getWorkloadByID( long id )
    {
        readCacheLock.lock();
        
        try {
            return myCache.getWorkloadByID( id );
        }
        finally {
            readCacheLock.unlock();
        }
    }

    public VsWorkload getWorkloadByName( String name )
    {
        readCacheLock.lock();

        try {
            return myCache.getWorkloadByName( name );
        }
        finally {
            readCacheLock.unlock();
        }
    }

    public VsWorkload getWorkloadByUUID( String uuid )
    {
        readCacheLock.lock();

        try {
            return myCache.getWorkloadByUUID( uuid );
        }
        finally {
            readCacheLock.unlock();
        }
    }

    /**
     * The lock is released on return, so a later rebuild may already have replaced the cache this
     * collection came from.
     */
    public Collection<Long> getWorkloadIDList()
    {
        readCacheLock.lock();

        try {
            return myCache.getWorkloadIDList();
        }
        finally {
            readCacheLock.unlock();
        }
    }

    /**
     * Static; the hostname under which parked workloads are kept. moveApplicationWorkload compares
     * hosts against it to recognise parking.
     */
    public static VsHostname getParkedWorkloadHostname() {
        return VsWorkloadCache.PARKED_WORKLOAD_HOSTNAME;
    }
    
    public Collection<VsWorkload> getAllWorkloads()
    {
        readCacheLock.lock();
        
        try {
            return myCache.getAllWorkloads();
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    public Collection<VsWorkload> getAllWorkloadsForHost( VsHostname hostname )
    {
        readCacheLock.lock();
        
        try {
            return myCache.getAllWorkloadsForHost( hostname );
        }
        finally {
            readCacheLock.unlock();
        }
    }

    
    public Collection<VsWorkload> getAllInactiveVMWorkloads()
    {
        readCacheLock.lock();

        try {
            return myCache.getAllInactiveVMWorkloads();
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    public VsWorkload getDefaultWorkloadForHost( VsHostname hostname )
    {
        readCacheLock.lock();
        
        try {
            return myCache.getDefaultWorkloadForHost( hostname );
        }
        finally {
            readCacheLock.unlock();
        }
    }

    public Collection<VsWorkload> getSubOSWorkloadsForHost( VsHostname hostName )
    {
        readCacheLock.lock();
        
        try {
            return myCache.getSubOSWorkloadsForHost( hostName );
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    /**
     * Asks the cache whether this workload makes a new Other workload necessary on its host.
     * storeWorkload and modifyWorkload call it only after the workload is in the cache.
     */
    public boolean shouldAddOtherWorkload( 
        VsWorkload workload )
    {
        readCacheLock.lock();
        
        try {
            return myCache.shouldAddOtherWorkload( workload );
        }
        finally {
            readCacheLock.unlock();
        }
    }
        
    //
    // Returns ID of Other workload that should be deleted along with this workload,
    // or -1 if we shouldn't delete an Other workload.
    //
    public long shouldDeleteOtherWorkload( 
        VsWorkload workload )
    {
        readCacheLock.lock();
        
        try {
            return myCache.shouldDeleteOtherWorkload( workload );
        }
        finally {
            readCacheLock.unlock();
        }
    }
        
    /**
     * Rejects a duplicate full name, persists the workload through the repository, which assigns
     * its ID, and caches the result. If the cache then calls for one, it also builds and persists
     * an Other workload for the host. The whole sequence runs under the write lock, so no other
     * thread can store the same name between the check and the insert. Only the new workload is
     * returned, even when an Other workload was created.
     */
    public VsWorkload storeWorkload(
        VsWorkloadDescriptor workloadDescriptor,
        String owner )
        throws VsRepositoryException
    {
        LOG.enter();

        writeCacheLock.lock();
        
        try {
            String workloadName = workloadDescriptor.getFullName();
            VsWorkload existingWorkload = this.getWorkloadByName( workloadName );
                    
            if ( existingWorkload != null ) {
                // Raised with the clashing name before anything is written to the repository.
                VsRepositoryException e = new VsRepositoryException(
                    3, workloadName );
                LOG.debug( e.getMessage() );
                LOG.exit();
                throw e;
            }
    
            LOG.debug( "Storing workload name: " + workloadName );
            
            // persistWorkload registers the new ID with the event consumer's filter while it
            // stores the record.
            VsWorkload newWorkload = persistWorkload( workloadDescriptor, owner );
            putToCache( newWorkload );
    
            // Checked after putToCache, so the cache sees the new workload when it decides.
            boolean buildOtherWorkload = shouldAddOtherWorkload( newWorkload );
    
            if ( buildOtherWorkload ) {
                LOG.debug( "Building OTHER workload." );
                
                VsHostname hostname = newWorkload.getHostnameObject();
                Collection<VsContainer_t> typeList = 
                    newWorkload.getDescriptor().getContainerTypeList();
                             
                // Stored at once (deferStore false) and cached; here the result is only logged.
                VsWorkload otherWorkload = this.buildOtherWorkload( hostname, typeList, false );
                LOG.debug( "Built OTHER workload full name: " + otherWorkload.getFullName() );
            }

            return newWorkload;
        }
        finally {
            writeCacheLock.unlock();
            LOG.exit();
        }
    }
    
    /**
     * Rewrites a stored workload from descriptor under the write lock and returns the workloads
     * affected. The list holds the modified workload first, then the Other workload removed from
     * the old host, then the Other workload created on the new host, each only when present. Order
     * of steps: check the repository, validate, remove the workload from the cache, delete the old
     * host's Other workload on a move, rewrite and store the repository record, convert it back,
     * re-cache it, add an Other workload if needed, update VM guest state, and finally reconcile
     * the AD application workload. With notFailover false, app remapping is skipped and the
     * application map name is left untouched.
     */
    public List<VsWorkload> modifyWorkload(
        long id, 
        VsWorkloadDescriptor descriptor,
        String owner,
        boolean notFailover )
        throws VsRepositoryException 
    {
        LOG.enter();
        
        assert( descriptor != null ) : "The modified workload descriptor must not be null.";
        
        VsWorkload sourceOtherWorkload = null;
        VsWorkload targetOtherWorkload = null;
        List<VsWorkload> workloadList = new ArrayList<VsWorkload>();
        
        writeCacheLock.lock();
        
        try
        {
            // Looked up in the repository, not the cache; a missing record is reported with the
            // descriptor's new name.
            VSEWorkload vseWorkload =
                ourRepositoryManager.findWorkloadByID( id );
            if ( vseWorkload == null )
            {
                VsRepositoryException e = new VsRepositoryException( 
                    4,
                    descriptor.getFullName() );
                LOG.debug( e.getMessage() );
                throw e;
            }
                    
            // The cached copy before the change; verifyChanges, the default and VM guest checks
            // and moveApplicationWorkload all compare against it.
            VsWorkload workload = getWorkloadByID( id );

            // Checking to see if this method is being called with apps
            String[] appIds = descriptor.getAppIds();
            if ( appIds != null )
            {
                LOG.log("Modify workload with apps: "+Arrays.toString( appIds ) );
            }                

            // May rewrite descriptor's app IDs for the new host. A rejection here leaves the cache
            // and the repository untouched.
            verifyChanges( workload, descriptor, notFailover );

            Collection<VsContainer_t> containerTypes = null;
            VsHostname originalHostname = null;
            
            // Captured only for default workloads. Their container types are re-applied after the
            // round trip through the repository and, together with the original hostname, passed
            // to updateVmGuestHostCollection; both stay null otherwise.
            if ( workload.isDefault() ) {
                containerTypes = workload.getDescriptor().getContainerTypeList();
                originalHostname = workload.getHostnameObject();
            }
            
            // Removed before shouldDeleteOtherWorkload is asked, so the cache decides without this
            // workload. The catch block below relies on its absence to re-cache the repository
            // copy after a failure.
            VsWorkload oldWorkload = removeFromCache( id );

            long removeOther = shouldDeleteOtherWorkload( oldWorkload );
            
            LOG.debug( 
                descriptor.getFullName() + " newHostname=" + 
                descriptor.getHostname()  + 
                " oldHostname=" + workload.getHostname() );

            // A hostname change is a move. The Other workload the cache names is dropped from both
            // cache and repository, and the manager hostname follows the new host.
            if ( ! descriptor.getHostname().equals( workload.getHostname() ) )
            {
                LOG.debug( "We are moving workload." );
                
                // Any ID above VsWorkload.INVALID_ID names an Other workload to delete along with
                // the move.
                if ( removeOther > VsWorkload.INVALID_ID ) {
                    LOG.debug( "We must handle the other workload." );
                    sourceOtherWorkload = getWorkloadByID( removeOther );
                    removeFromCache( removeOther );

                    VSEWorkload gwlmOtherWorkload =
                        ourRepositoryManager.findWorkloadByID( removeOther );
                    LOG.log( 
                        "For deletion other gwlm workload has name " +
                        gwlmOtherWorkload.getName() + " has ID " +
                        gwlmOtherWorkload.getID() );
                    ourRepositoryManager.deleteWorkload( gwlmOtherWorkload, owner );            
                }

                descriptor.setMgrHostname( descriptor.getHostnameObject() );
            }
            
            else 
            { 
                // Is a modify to a workload on the same host.
                // A VM Guest keeps its UUID and manager hostname.
                LOG.debug( "Modifying with the same host=" + workload.getHostname() );
                
                // Copied from the cached workload because modifyVSEWorkload writes whatever the
                // descriptor holds, so a descriptor without these values would overwrite them.
                if ( workload.isVMGuest() && 
                    descriptor.getWorkloadType().equals( VsWorkload_t.VM_GUEST ) )
                {
                    descriptor.setUUID( workload.getUUID() );
                    descriptor.setMgrHostname( workload.getMgrHostnameObject() );
                }
            }

            vseWorkload = this.modifyVSEWorkload( vseWorkload, descriptor, notFailover );
            
            // The consumer is disabled and given the ID around the store. enable sits in finally,
            // so a failed store does not leave the consumer disabled.
            VsWorkloadEventConsumer eventConsumer = getEventConsumer();
            eventConsumer.disable();
            try {
                eventConsumer.addIdToFilter( id );
                ourRepositoryManager.storeWorkload( vseWorkload, owner );
            }
            finally {
                eventConsumer.enable();
            }
            
            // Rebuilt from the stored record. The SG node names, app IDs and ignore-versions flag
            // are then overwritten from descriptor.
            VsWorkload modifiedWorkload = VsWorkloadConverter.convertToLocalWorkload( vseWorkload, false );
            modifiedWorkload.getDescriptor().setSGNodesFullname( descriptor.getSGNodesFullname() );
            // Set the app IDs from the parameter descriptor
            modifiedWorkload.getDescriptor().replaceAppIds( descriptor.getAppIds() );
            modifiedWorkload.getDescriptor().setIgnoreAppVersions( descriptor.getIgnoreAppVersions() );
            appIds = modifiedWorkload.getDescriptor().getAppIds();
            if ( appIds != null )
            {
                LOG.log("MODIFIED SAYS");
                for ( String s : appIds )
                {
                    LOG.log("ATYPICAL "+s);
                }
            }
            
            // Default workloads get back the container types captured before removal; non-default
            // deployed workloads gain SRDMEMBER.
            if ( modifiedWorkload.isDefault() ) 
            {
                modifiedWorkload.addContainerType( containerTypes );
            }
            else if ( modifiedWorkload.isDeployed() )
            {
                modifiedWorkload.addContainerType( VsContainer_t.SRDMEMBER );
            }
                            
                            
            // Re-cached before shouldAddOtherWorkload, so that decision includes the changed
            // workload.
            this.putToCache( modifiedWorkload );
    
            boolean createOtherWorkload = this.shouldAddOtherWorkload( modifiedWorkload );
    
            if ( createOtherWorkload ) {
                LOG.debug( "Building OTHER workload." );
                VsHostname hostname = modifiedWorkload.getHostnameObject();
                Collection<VsContainer_t> typeList = 
                    modifiedWorkload.getDescriptor().getContainerTypeList();
                             
                VsWorkload otherWorkload = this.buildOtherWorkload( hostname, typeList, false );
                LOG.debug( "Built OTHER workload name: " + otherWorkload.getFullName() );
                targetOtherWorkload = otherWorkload;
            }

            LOG.debug( "Adding modified workload to return collection." );
            workloadList.add( modifiedWorkload );

            if ( sourceOtherWorkload != null ) {
                LOG.debug( "Adding source other workload to return collection." );
                workloadList.add( sourceOtherWorkload );
            }
            
            if ( targetOtherWorkload != null ) {
                LOG.debug( "Adding target other workload to return collection." );
                workloadList.add( targetOtherWorkload );
            }
         
            // For VM guests, the cache reactivates the workload under its UUID using the host and
            // container types captured at the top.
            if ( modifiedWorkload.isVMGuest() ) {
                String uuid = modifiedWorkload.getUUID( );
                updateVmGuestHostCollection( uuid, originalHostname, containerTypes );
            }
            
            // Runs last, after the repository and cache agree. An AD error thrown from here does
            // not roll back the change that is already stored.
            moveApplicationWorkload( modifiedWorkload, workload );
        }
        
        catch (VSERepositoryException e)
        {
            // Recovery after a repository failure: if the workload is no longer cached because it
            // was removed above, it is reloaded from the repository and cached again. A failure of
            // that reload is only logged, so the caller still gets the original error.
            VsWorkload oldWorkload = this.getWorkloadByID( id );
            if ( oldWorkload == null )
            {
                // Modify failed, put old one back into cache
                try
                {
                    VSEWorkload vseWorkload =
                        ourRepositoryManager.findWorkloadByID( id );
                    addVSEWorkloadToCache( vseWorkload );
                }
                catch ( Exception e2 )
                {
                    LOG.debug( e2.getMessage() );
                }
            }
            
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        }
        catch ( VsRepositoryException e )
        {
            LOG.debug( e.getMessage() );
            throw e;
        }
        catch ( java.lang.AssertionError e)
        {
            LOG.debug( e.getMessage() );
            throw e;
        }
        finally
        {
            writeCacheLock.unlock();
        }
        
        LOG.exit();
        
        return workloadList;
    }
    
    /**
     * Reconciles the AD application workload for a modified workload by classifying two changes
     * and acting on the pair. The app change is ADDED, REMOVED, CHANGED or SAME; the placement
     * change is one of eleven transitions between parked, single-host and cluster placement.
     * REMOVED drops the AD workload and ADDED creates and starts it. Otherwise the workload is
     * parked, given new apps and hosts as needed, and restarted unless it is now parked. Example:
     * apps [a,b] on host h1 moved unchanged to h2 give SAME plus HOST_MOVED, so the workload is
     * parked, its hosts set to [h2], and it is started.
     */
    void moveApplicationWorkload( VsWorkload modifiedWorkload, VsWorkload originalWorkload ) 
        throws VsRepositoryException
    {
        String[] originalAppIds = originalWorkload.getAppIds();
        String[] modifiedAppIds = modifiedWorkload.getAppIds();
        
        VsHostname originalHost = originalWorkload.getHostnameObject();
        VsHostname modifiedHost = modifiedWorkload.getHostnameObject();
        
        String originalClusterName = originalWorkload.getCluster();
        String modifiedClusterName = modifiedWorkload.getCluster();
   
        String workloadId = modifiedWorkload.getID().toString();
        String workloadName = modifiedWorkload.getFullName();
        
        LOG.enter();
        LOG.log( "APP CHECK FOR "+workloadName+" from "+originalWorkload.getFullName() );
        
        if ( originalAppIds != null )
        {
            LOG.log( "ORIGINAL APP IDS" );
            for ( String originalAppId : originalAppIds )
            {
                LOG.log( originalAppId );
            }
        }
                
        if ( modifiedAppIds != null )
        {
            LOG.log( "MODIFIED APP IDS" );
            for ( String modifiedAppId : modifiedAppIds )
            {
                LOG.log( modifiedAppId );
            }
        }

        // Local codes compared only for equality.
        final int ADDED = 0;
        final int REMOVED = 1;
        final int CHANGED = 2;
        final int SAME = 3;
        int workloadAppsTransition;
        // A null array means no app criteria. When both sides are null, the method returns before
        // any AD call.
        if ( originalAppIds == null )
        {
            if ( modifiedAppIds == null )
            {
                LOG.log( "NO APP CRITERIA IN EITHER ORIGINAL OR MODIFIED WORKLOAD" );
                LOG.exit();
                return;
            }
            
            else 
            {
                LOG.log( "ADDED WORKLOAD APPS" );
                workloadAppsTransition = ADDED;
            }
        }
        else if ( modifiedAppIds == null )
        {
            LOG.log( "REMOVED WORKLOAD APPS" );
            workloadAppsTransition = REMOVED;
        }
        else
        {
            workloadAppsTransition = SAME;
            // A flipped ignore-versions flag counts as CHANGED even when the IDs are identical.
            if ( originalWorkload.getDescriptor().getIgnoreAppVersions() !=
                    modifiedWorkload.getDescriptor().getIgnoreAppVersions() )
            {
                LOG.log( "CHANGED WORKLOAD IGNORE APP VERSIONS" );
                workloadAppsTransition = CHANGED;
            }
            else if ( originalAppIds.length == modifiedAppIds.length )
            {
                LOG.log( "COMPARING APPS" );
                for ( String modifiedAppId : modifiedAppIds )
                {
                    boolean found = false;
                    for ( String originalAppId : originalAppIds )
                    {
                        if ( modifiedAppId.equals( originalAppId ) )
                        {
                            found = true;
                            break;
                        }
                    }
                    if ( ! found )
                    {
                        LOG.log( "CHANGED WORKLOAD APPS" );
                        workloadAppsTransition = CHANGED;
                        break;
                    }
                }
            }
            else
            {
                LOG.log( "CHANGED WORKLOAD NUMBER OF APPS" );
                workloadAppsTransition = CHANGED;
            }                
        }
        
        final int SAME_PARKED = 0;
        final int HOST_DEPLOYED = 1;
        final int HOST_PARKED = 2;
        final int SAME_HOSTED = 3;
        final int HOST_MOVED = 4;
        final int CLUSTER_DEPLOYED = 5;
        final int CLUSTER_PARKED = 6;
        final int SAME_CLUSTERED = 7;
        final int CLUSTER_MOVED = 8;
        final int CLUSTER_HOSTED = 9;
        final int HOST_CLUSTERED = 10;
        
        int hostTransition;
        // Cluster placement comes from isClusterWkld; parking is recognised only by comparing
        // hosts with the parked hostname. Cluster names are compared with equals, so the original
        // cluster name is expected to be non-null for a cluster workload.
        if ( originalWorkload.isClusterWkld() )
        {
            if ( modifiedWorkload.isClusterWkld() )
            {
                if ( originalClusterName.equals( modifiedClusterName ) )
                {
                    LOG.log( "SAME_CLUSTERED" );
                    hostTransition = SAME_CLUSTERED;
                }
                else
                {
                    LOG.log( "CLUSTER_MOVED" );
                    hostTransition = CLUSTER_MOVED;
                }
            }
            else 
            {
                if ( modifiedHost.equals( getParkedWorkloadHostname() ) )
                {
                    LOG.log( "CLUSTER_PARKED" );
                    hostTransition = CLUSTER_PARKED;
                }
                else
                {                    
                    LOG.log( "CLUSTER_HOSTED" );
                    hostTransition = CLUSTER_HOSTED;
                }
            }
        }
        else
        {
            if ( modifiedWorkload.isClusterWkld() )
            {
                if ( originalHost.equals( getParkedWorkloadHostname() ) )
                {
                    LOG.log( "CLUSTER_DEPLOYED" );
                    hostTransition = CLUSTER_DEPLOYED;
                }
                else
                {
                    LOG.log( "HOST_CLUSTERED" );
                    hostTransition = HOST_CLUSTERED;
                }
            }
            else
            {
                // Neither side is a cluster workload. Parked to parked is SAME_PARKED, parked to a
                // host is HOST_DEPLOYED, a host to parked is HOST_PARKED; otherwise the two hosts
                // decide between SAME_HOSTED and HOST_MOVED.
                if ( originalHost.equals( getParkedWorkloadHostname() ) )
                {
                    if ( modifiedHost.equals( getParkedWorkloadHostname() ))
                    {
                        LOG.log( "SAME_PARKED" );
                        hostTransition = SAME_PARKED;
                    }
                    else
                    {
                        LOG.log( "HOST_DEPLOYED" );
                        hostTransition = HOST_DEPLOYED;
                    }                    
                }
                else if ( modifiedHost.equals( getParkedWorkloadHostname() ) )
                {
                    LOG.log( "HOST_PARKED" );
                    hostTransition = HOST_PARKED;
                }
                else
                {
                    if ( modifiedHost.equals( originalHost ) )
                    {
                        LOG.log( "SAME_HOSTED" );
                        hostTransition = SAME_HOSTED;
                    }
                    else
                    {
                        LOG.log( "HOST_MOVED" );
                        hostTransition = HOST_MOVED;
                    }
                }
            }
        }
        
        // No placement change and no app change, so there is nothing to tell the AD service.
        if ( ( hostTransition == SAME_HOSTED || 
                hostTransition == SAME_PARKED ||
                hostTransition == SAME_CLUSTERED ) &&
                workloadAppsTransition == SAME )
        {
            LOG.log( "APP CRITERIA SAME WITHOUT HOST/CLUSTER CHANGE" );
            LOG.exit();
            return;
        }

        // REMOVED takes precedence over any placement change: the AD workload is removed and
        // nothing is re-created.
        if ( workloadAppsTransition == REMOVED )
        {
            LOG.log( "NO LONGER HAS APPS DELETION OF APP DISCO WORKLOAD " + workloadId );
            ourAdService.appWorkloadRemove( workloadId, workloadName );
            LOG.exit();
            return;
        }

        // ADDED creates the AD workload from scratch with the modified app IDs, so parking and
        // setting apps are skipped. A cluster workload lists every SG node; a single-host workload
        // uses its host, or the original host when it is being parked.
        if ( workloadAppsTransition == ADDED )
        {
            LOG.log( "APPS ADDED TO WORKLOAD " + workloadId );
            String[] hostnames;
            
            if ( modifiedWorkload.getDescriptor().isClusterWkld() )
            {
                hostnames = modifiedWorkload.getDescriptor().getSGNodesFullname().toArray(
                    new String[ modifiedWorkload.getDescriptor().getSGNodesFullname().size() ] );
                
                for ( int index = 0; index < hostnames.length; index++ )
                {
                    LOG.log ("NEW CLUSTER HOST[" + index + "] "+ hostnames[index] );
                }
            }
            else
            {
                hostnames = new String[1];
               
                // If the host we are going into is the parked workload host
                // then we have to take the original host out of the original workload
                // and assign it to the modified workload for start up (but *not* update the db)
                if ( modifiedHost.equals( getParkedWorkloadHostname() ) )
                {
                    hostnames[0] = originalWorkload.getHostname();
                }
                else
                {
                    hostnames[0] = modifiedWorkload.getHostname();
                }
                
                LOG.log( "NEW SINGLE HOST " + hostnames[0] );
            }
            
            // The procmap argument is "ScriptForWkldId_" plus the ID, so ID 42 gives
            // "ScriptForWkldId_42". That is the same name persistWorkload and modifyVSEWorkload
            // store as the application map.
            ourAdService.appWorkloadAdd(
                workloadId, 
                modifiedWorkload.getFullName(),
                    hostnames,
                "ScriptForWkldId_" + workloadId,
                modifiedWorkload.getAppIds(),
                modifiedWorkload.getDescriptor().getIgnoreAppVersions() );
            
            // A workload added while parked is registered but not started.
            if ( ! modifiedHost.equals( getParkedWorkloadHostname() ) )
            {
                LOG.log( "STARTING NEWLY ADDED APPS WORKLOAD" );
                ourAdService.workloadStart( workloadId, workloadName );
            }

            LOG.exit();
            return; // all that has to be done
        }

        // The workload apps, the workload host, or both have changed;
        // the apps workload is always stopped first

        LOG.log( "STOPPING APPS WORKLOAD" );
        // Reached only for CHANGED apps, or for SAME apps with a placement change. Parking first
        // keeps the AD workload stopped while its apps and hosts are rewritten.
        ourAdService.appWorkloadPark( workloadId, workloadName );
                    
        // Parking with unchanged apps ends here, with the AD workload left parked.
        if ( ( hostTransition == HOST_PARKED || hostTransition == CLUSTER_PARKED ) &&
            workloadAppsTransition == SAME )
        {
            LOG.log( "SIMPLE PARKING OF APPS WORKLOAD" );
            LOG.exit();
            return;                        
        }

        if ( workloadAppsTransition == CHANGED )
        {
            LOG.log( "SETTING WORKLOAD APPS" );
            // Immutable only for cluster workloads with more than one SG node; a single-node
            // cluster or a non-cluster workload passes false.
            boolean immutable = false;
            if ( modifiedWorkload.getDescriptor().isClusterWkld() )
            {
                String[] hostnames = modifiedWorkload.getDescriptor().getSGNodesFullname().toArray(
                    new String[ modifiedWorkload.getDescriptor().getSGNodesFullname().size() ] );
                if ( hostnames.length > 1 )
                {
                    immutable = true;
                }
            }
            ourAdService.workloadSetApps(
                workloadId,
                workloadName, 
                modifiedAppIds,
                modifiedWorkload.getDescriptor().getIgnoreAppVersions(),
                immutable );
        }
        
        // SAME and parked transitions keep the current host list. A parked transition with CHANGED
        // apps gets new apps here but no new hosts, and stays parked because the start below is
        // skipped.
        if ( ( hostTransition == HOST_DEPLOYED  || 
            hostTransition == HOST_MOVED || 
            hostTransition == CLUSTER_DEPLOYED  ||
            hostTransition == CLUSTER_MOVED ||
            hostTransition == CLUSTER_HOSTED ||
            hostTransition == HOST_CLUSTERED ) )
        {
            String[] hostnames;
            
            if ( modifiedWorkload.getDescriptor().isClusterWkld() )
            {
                hostnames = modifiedWorkload.getDescriptor().getSGNodesFullname().toArray(
                    new String[ modifiedWorkload.getDescriptor().getSGNodesFullname().size() ] );
                
                for ( int index = 0; index < hostnames.length; index++ )
                {
                    LOG.log ("NEW CLUSTER HOST["+ index + "] "+ hostnames[index] );
                }
            }
            else
            {
                hostnames = new String[1];
                hostnames[0] = modifiedWorkload.getHostname(); 
                LOG.log( "SETTING SINGLE WORKLOAD HOST " + hostnames[0] );
            }
            
            ourAdService.workloadSetHosts(
                workloadId, workloadName, hostnames );
        }
        // Restarted on its new placement unless it is now parked.
        if ( ! modifiedHost.equals( getParkedWorkloadHostname() ) )
        {
            LOG.log( "STARTING APPS WORKLOAD" );
            ourAdService.workloadStart( workloadId, workloadName );
        }
        LOG.exit();        
    }
            
    /**
     * Translates each app ID of modifiedDescriptor into the IDs the AD service maps it to on the
     * new host. It replaces the descriptor's list with the concatenated results in input order.
     * Example: [a,b] mapping to [a1] and [b1,b2] becomes [a1,b1,b2]. A null or empty host, or no
     * app IDs, leaves the descriptor unchanged; a null mapping for any ID throws before the
     * descriptor is touched.
     */
    private void verifyDeployApplication( 
        Long workloadId, VsWorkloadDescriptor modifiedDescriptor )
        throws VsRepositoryException
    {
        LOG.enter();
        String modifiedHost = modifiedDescriptor.getHostname();
        LOG.log( "MODIFIEDHOST " + modifiedHost );

        try
        {
            if ( modifiedHost == null || modifiedHost.length() == 0 )
            {
                return;
            }
                    
            String[] appIdList = modifiedDescriptor.getAppIds();
            if ( appIdList == null )
            {
                return;
            }

            ArrayList<String> resultantApplications = new ArrayList<String>();
            for ( String appID : appIdList )
            {
                LOG.log( "APPMAPPING " + appID );

                String[] mappedAppIds = ourAdService.appMap( appID, modifiedHost, 0 );
                if ( mappedAppIds == null )
                {
                    throw new VsRepositoryException( 15 );
                }
                for ( String mappedAppId : mappedAppIds )
                {
                    LOG.log( "RESULTING IN " + mappedAppId );
                    resultantApplications.add( mappedAppId );
                }
            }
            String[] replacementAppIds = 
                resultantApplications.toArray( new String[ resultantApplications.size() ] );
            for ( String replacementAppId : replacementAppIds )
            {
                LOG.log( "REPLACEMENT IDS " + replacementAppId );
            }
            modifiedDescriptor.replaceAppIds( replacementAppIds );
        }
        catch (VsRepositoryException e)
        {
            LOG.debug(
                "The workload could not be deployed due the following error." , e );
            throw e;
        }
        finally {
            LOG.exit();
        }
    }
    
    /**
     * Moves an unmanaged default workload from sourceContainer's host onto targetContainer,
     * replacing the target's current default. Under the write lock it refuses if either the moved
     * workload or the target's current default is managed. It then rewrites the repository record
     * for VM guest or whole-OS placement, force-deletes the target's old default, and renames the
     * workload if its name came from the source host. Finally it stores the record, caches the
     * converted copy with the target's container types, and picks a new default for the source
     * host. sourceContainer may be null; then no new source default is determined.
     */
    public VsWorkload moveDefaultWorkload( 
        long id,
        VsWorkloadDescriptor descriptor,
        VsContainer sourceContainer,
        VsContainer targetContainer,
        String owner )
        throws VsRepositoryException
    {
        LOG.enter();
        
        VsWorkload result = null;
        
        assert ( descriptor != null ) :
            "When moving a default workload, the descriptor must not be null.";
        assert ( targetContainer != null ) :
            "When moving a default workload, the target container must not be null.";
                
        writeCacheLock.lock();
        
        try {
            VsHostname sourceHostname = null;
            if ( sourceContainer != null )
            {
                sourceHostname = sourceContainer.getHostnameObject();
            }
            VsHostname targetHostname = targetContainer.getHostnameObject();
          
            // Both managed refusals raise the same code with the host concerned as argument; with
            // no source container the hostname argument is empty.
            if ( descriptor.isManagedByGwlm() )
            {
                String hostname;
                
                if ( sourceHostname == null )
                {
                    hostname = "";
                }
                else
                {
                    hostname = sourceHostname.toString();
                }
                
                VsRepositoryException e = new VsRepositoryException(
                    20, hostname );
                LOG.debug( e.getMessage() );
                throw e;
            }
            
            // The target host's cached default. The managed check below reads it, and it is
            // force-deleted later.
            VsWorkload oldDefault =  this.getDefaultWorkloadForHost( targetHostname );
    
            if ( oldDefault.getDescriptor().isManagedByGwlm() )
            {
                VsRepositoryException e = new VsRepositoryException(
                    20, targetHostname.toString() );
                LOG.debug( e.getMessage() );
                throw e;
            }
           
            VsWorkload workload = this.getWorkloadByID( id );
    
            if ( workload == null )
            {
                VsRepositoryException e = new VsRepositoryException( 
                    4, Long.valueOf( id ).toString() );
                LOG.debug( e.getMessage() );
                throw e;
            }
            
            // The repository record is read before the cached entry is dropped, and is then
            // rewritten in place.
            VSEWorkload vseWorkload = ourRepositoryManager.findWorkloadByID( id );
            removeFromCache( id );
            
            // For a VM guest target, the UUID comes from the container's HPVM_UUID attribute and
            // is set on the record only when non-null. The record's hostname comes from HPVM_HOST,
            // which also becomes the descriptor's manager hostname. Any other target is stored as
            // whole-OS on the descriptor's own hostname, with no UUID.
            if ( targetContainer.isA( VsContainer_t.HPVMGUEST ) ) {
                vseWorkload.setIsVMGuest( true );
                vseWorkload.setIsOther( false );
                vseWorkload.setIsWholeOS( false );
                
                VsAttribute uuidAttr = 
                    targetContainer.getAttribute( VsContainerAttribute_t.HPVM_UUID ); 
                String uuid = uuidAttr.getAsString();
                if ( uuid != null ) {
                    vseWorkload.setUUID( uuid );
                }
                VsAttribute vmHostAttr = 
                    targetContainer.getAttribute( VsContainerAttribute_t.HPVM_HOST );
                VsHostname hostname = new VsHostname( vmHostAttr.getAsString() );
                vseWorkload.setHostname( hostname.toString() );

                descriptor.setUUID( uuid );
                descriptor.setMgrHostname( hostname );
                descriptor.setWorkloadType( VsWorkload_t.VM_GUEST );
            }  
            else {
                vseWorkload.setIsVMGuest( false );
                vseWorkload.setIsOther( false );
                vseWorkload.setIsWholeOS( true );
                vseWorkload.setHostname( descriptor.getHostname() );
    
                descriptor.setUUID( null );
                descriptor.setMgrHostname( descriptor.getHostnameObject() );
                descriptor.setWorkloadType( VsWorkload_t.WHOLE_OS );
            }
            
            //
            // The current default is deleted before the moved one is stored.
            //
            descriptor.setWorkloadType( oldDefault.getDescriptor().getWorkloadType() );
            long oldID = oldDefault.getID();
            // force skips the default-workload refusal in verifyDelete; the nested write-lock
            // acquire succeeds because the lock is reentrant.
            deleteWorkload( oldID, owner, true );
            
            VsHostname fullNameObject = new VsHostname( descriptor.getFullName() );
            // A name derived from the source host is replaced by the next free default name for
            // the target host.
            if ( fullNameObject.startsWith( sourceHostname ) ) {
                String workloadName = this.determineDefaultWorkloadName( 
                    targetHostname.toString() );
                descriptor.setName( workloadName );
            }
            vseWorkload.setName( descriptor.getFullName() );
            vseWorkload.setDescription( descriptor.getDescription() );
            
            // Stored as the caller's owner after the old default is gone.
            ourRepositoryManager.storeWorkload( vseWorkload, owner );
            VsWorkload newDefault = 
                VsWorkloadConverter.convertToLocalWorkload( vseWorkload, false );
            
            VsWorkloadDescriptor newDescriptor = newDefault.getDescriptor();
            // The converted copy is pointed at the target host, and its container types are
            // replaced by the target container's types plus VCM_WORKLOAD.
            newDescriptor.setHostname( targetHostname );
            
            Collection<VsContainer_t> containerTypeList = newDescriptor.getContainerTypeList();
            containerTypeList.clear();
            containerTypeList.addAll( targetContainer.getTypes() );
            containerTypeList.add( VsContainer_t.VCM_WORKLOAD );
            
            this.putToCache( newDefault );
            
            result = newDefault;

            // The source host has just lost its default, so the determinator picks a new one.
            if ( sourceContainer != null ) {
                this.determineDefaultWorkload( sourceContainer );
            }
        }
        catch (VSERepositoryException e)
        {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        }
        finally {
            writeCacheLock.unlock();
            LOG.exit();
        }
        
        return result;
    }

    /**
     * Resolves the name through the cache and deletes without force; an unknown name returns
     * false. The result is true only when an Other workload was deleted along with it.
     */
    public boolean deleteWorkload( String workloadName, String owner )
        throws VsRepositoryException
    {
        LOG.enter();
        
        VsWorkload workload = getWorkloadByName( workloadName );
        boolean lastWorkload = false;
         
        if ( workload != null )
        {
            LOG.debug( "Deleting workload name: " + workloadName );
            long id = workload.getID();
            lastWorkload = deleteWorkload( id, owner, false );
        }
        
        LOG.exit();
        return lastWorkload;
    }

    /**
     * Deletes a workload by ID, plus its host's Other workload when the cache names one, and
     * returns true only in that second case. An unknown ID does nothing and returns false.
     * verifyDelete decides whether the delete is allowed; for non-OS workloads it returns null, so
     * only the cache entry is removed.
     */
    public boolean deleteWorkload( long workloadID, String owner, boolean force ) 
        throws VsRepositoryException 
    {
        LOG.enter();
        boolean removeOther = false;
        
        try {
            writeCacheLock.lock();
            VsWorkload workload = getWorkloadByID( workloadID );
            if ( workload != null ) 
            {
                VSEWorkload persistedWorkload = verifyDelete( workload, force );
                String workloadName = workload.getFullName();
                if ( persistedWorkload != null )
                {
                    // The AD workload is removed only when the AD service lists this ID, so a
                    // workload with app IDs that was never registered there does not fail the
                    // delete.
                    if ( workload.getAppIds() != null )
                    {
                        String[] adWorkloads = ourAdService.getWorkloads();
                        if ( adWorkloads != null )
                        {
                            String workloadIDstring = Long.toString( workloadID );
                            boolean found = false;
                            for ( String adWorkload : adWorkloads )
                            {
                                // Compared as decimal strings, so ID 42 matches "42".
                                if ( adWorkload.equals( workloadIDstring ) )
                                {
                                    found = true;
                                }
                            }
                            if ( found )
                            {
                                LOG.log( "DELETION OF APP DISCO WORKLOAD " + workloadID );
                                ourAdService.appWorkloadRemove( workloadIDstring , workloadName );
                            }
                            else
                            {
                                LOG.log( "NOT REALLY AN AD WORKLOAD TO DELETE FOR " + workloadID );
                            }
                        }
                        else
                        {
                            LOG.log( "NOT REALLY AN AD WORKLOAD LIST TO DELETE FROM FOR " + workloadID );
                        }
                    }
                    
                    ourRepositoryManager.deleteWorkload( persistedWorkload, owner );
                }
                // Removed from the cache before shouldDeleteOtherWorkload is asked, the same order
                // modifyWorkload uses.
                removeFromCache( workloadID );
                long otherID = shouldDeleteOtherWorkload( workload );
                if ( otherID != VsWorkload.INVALID_ID ) {
                    VsWorkload otherWorkload = getWorkloadByID( otherID );
                    removeFromCache( otherID );
                    VSEWorkload gwlmOtherWorkload = 
                        ourRepositoryManager.findWorkloadByID( otherWorkload.getID() );
                    LOG.log( 
                        "For deletion other gwlm workload has name " +
                        gwlmOtherWorkload.getName() + " has ID " +
                        gwlmOtherWorkload.getID() );
                    // The Other workload is deleted as SYSTEM_OWNER, not as the caller's owner.
                    ourRepositoryManager.deleteWorkload( gwlmOtherWorkload, SYSTEM_OWNER );
                    removeOther = true;
                }
            }
        }
        catch (VSERepositoryException e) {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        }
        finally {
            writeCacheLock.unlock();
            LOG.exit();
        }

        return removeOther;
    }

    /**
     * Wraps a workload in a new association whose container hangs under parentAssociation's
     * container and shares its address. The container's type is FSS, else PSET, else VCM_WORKLOAD,
     * plus SRDMEMBER for SRD members. It also changes the workload itself: SGMEMBER is added to or
     * removed from its descriptor to match the parent container.
     */
    public VsAssociation buildWorkloadAssociation( 
        VsWorkload workload, VsAssociation parentAssociation  )
    {
        LOG.enter();
        
        VsAssociation association = new VsAssociation();
        
        Collection<VsContainer_t> typeList = new ArrayList<VsContainer_t>();
        if ( workload.isA( VsContainer_t.FSS ) ) {
            typeList.add( VsContainer_t.FSS );
        } else if ( workload.isA( VsContainer_t.PSET ) ) {
            typeList.add( VsContainer_t.PSET );
        } else {
            typeList.add( VsContainer_t.VCM_WORKLOAD );
        }
        if ( workload.isSRDMember() ) typeList.add( VsContainer_t.SRDMEMBER );
                                                
        VsContainer parentContainer = parentAssociation.getContainer();
        
        VsContainer container = new VsContainer( 
            workload.getAssociation(), parentContainer.getGUID(), typeList );
        container.setAddress( parentContainer.getAddress() );
        
        if ( parentContainer.isA( VsContainer_t.SGMEMBER ) )
        {
            workload.addContainerType( VsContainer_t.SGMEMBER );
        }
        else
        {
            workload.getDescriptor().removeType( VsContainer_t.SGMEMBER );
        }
        association.setContainer( container );
        association.setWorkload( workload );
        
        LOG.debug( "Built workload association named: " + association.getName() );
        LOG.exit();

        return association;
    }

    /**
     * Finds the first cached Other workload on the parent container's host and wraps it with
     * buildWorkloadAssociation. It returns null when the host has none and never creates one.
     */
    public VsAssociation buildOtherWorkloadForHost(
        VsAssociation parentAssociation )
    {
        LOG.enter();
        
        Collection<VsWorkload> workloadList = getAllWorkloadsForHost( 
            parentAssociation.getContainer().getHostnameObject() );
        
        VsWorkload otherWorkload = null;
        
        for ( VsWorkload workload : workloadList ) {
            if ( workload.isOtherWorkload() ) {
                otherWorkload = workload;
                break;
            }
        }
        
        VsAssociation otherAssociation = null;
        if ( otherWorkload != null ) {
            otherAssociation = buildWorkloadAssociation( otherWorkload, parentAssociation );
            LOG.debug( "The other workload association name is: " + otherAssociation.getName() );
        } else {
            LOG.debug( "No other association was found for the other workload." );
        }
        LOG.exit();
    
        return otherAssociation;
    }
    
    /**
     * Same as the two-argument form with deferStore false, so any workload it creates is stored at
     * once.
     */
    public VsWorkload determineDefaultWorkload( VsContainer container )
        throws VsRepositoryException
    {
        LOG.visit();
        return determineDefaultWorkload( container, false );
    }
    
    /**
     * A determinator chosen by container type does the work under the write lock and is given this
     * manager, so its calls back into the manager re-enter the lock. deferStore is passed through
     * unchanged.
     */
    public VsWorkload determineDefaultWorkload( VsContainer container, boolean deferStore )
        throws VsRepositoryException
    {
        LOG.enter();
        
        writeCacheLock.lock();
        VsWorkload defaultWorkload = null;
        
        try {   
            VsDefaultWorkloadDeterminator determinator =
                VsDefaultWorkloadDeterminatorFactory.getDeterminator( container );
            defaultWorkload = determinator.determine( container, this, deferStore );
        } 
        finally {
            writeCacheLock.unlock();
        }
        LOG.exit();

        return defaultWorkload;
    }
    
    /**
     * Repository connection detail, with repository-level exceptions wrapped in
     * VsRepositoryException.
     */
    public String getDBURL()
        throws VsRepositoryException
    {
        LOG.enter();
        String url;
        
        try {
            url = ourRepositoryManager.getDBURL();
        } catch (VSERepositoryException e) {
            throw new VsRepositoryException( e );
        }
        
        LOG.exit();
        
        return url;
    }
    
    public String getDBUsername()
        throws VsRepositoryException
    {
        LOG.enter();
        String userName;
        
        try {
            userName = ourRepositoryManager.getDBUsername();
        } catch (VSERepositoryException e) {
            throw new VsRepositoryException( e );
        }
        
        LOG.exit();
        
        return userName;
    }
    
    public String getDBPassword()
        throws VsRepositoryException
    {
        LOG.enter();
        String password;
        
        try {
            password = ourRepositoryManager.getDBPassword();
        } catch (VSERepositoryException e) {
            throw new VsRepositoryException( e );
        }
        
        LOG.exit();
        
        return password;
    }
    
    /**
     * True only when the host has a cached default workload and that default reports
     * isManagedByGwlm; a host without a default gives false.
     */
    public boolean isHostSRDMember( VsHostname hostname )
    {
        boolean result = false;
        VsWorkload workload = getDefaultWorkloadForHost( hostname );
        
        if ( workload != null && workload.isManagedByGwlm() ) {
            result = true;
        }
        
        return result;
    }

    /**
     * Rebuilds the cache, forcing it only when no cache exists yet; otherwise the scaffold
     * decides. Errors are kept through keepException and rethrown here rather than published.
     * Returns whether the cache was replaced.
     */
    public synchronized boolean updateCache() throws VsRepositoryException
    {
        LOG.enter();
        
        boolean force = myCache == null;
        keepException = true;
        
        boolean result = reinitializeCache( force );
        // Reset here as well, because reportException clears the flag only when it actually keeps
        // an error.
        keepException = false;
        if ( keptException != null )
        {
            VsRepositoryException e = keptException;
            keptException = null;
            throw e;
        }
        
        return result;
    }
    
    public void resetDataFreshAndWbemValid()
    {
        // Write-locked because it changes state held in the cache.
        writeCacheLock.lock();
        
        try {
            myCache.resetDataFreshAndWbemValid();
        }
        finally {
            writeCacheLock.unlock();
        }
    }   
    
    /**
     * Copies each policy one for one, in array order, into a new list; an empty array gives an
     * empty list.
     */
    public Collection<VsPolicy> convertGwlmPoliciesToVmanPolicies(
        VSEPolicy policyArray[] )
    {
        Collection<VsPolicy> policyList = new ArrayList<VsPolicy>( );
        
        for ( VSEPolicy gwlmPolicy : policyArray ) {
            VsPolicy vmanPolicy = new VsPolicy(
                gwlmPolicy.getID(),
                gwlmPolicy.getName(),
                gwlmPolicy.getDescription(),
                gwlmPolicy.getEditPageURL(),
                gwlmPolicy.getDeletePageURL(),
                gwlmPolicy.getPropertyPageURL() );
            policyList.add( vmanPolicy );
        }
        
        return policyList;
    }
    
    /**
     * Creates the Other workload for hostname. A VM host (HPVMHOST among the types) gets the
     * VM-host Other name and NONVM_DESCRIPTION; any other host gets the plain Other name and
     * OTHER_DESCRIPTION. With deferStore false it is persisted as SYSTEM_OWNER and cached with its
     * real ID. With deferStore true only the descriptor goes to putUnsavedWorkload for
     * persistWorkloads, and the returned workload carries INVALID_ID.
     */
    public VsWorkload buildOtherWorkload( 
        VsHostname hostname, Collection<VsContainer_t> containerTypeList, boolean deferStore )
        throws VsRepositoryException
    {
        LOG.enter();
        
        VsWorkloadDescriptor otherDescriptor = null;
        
        String name;
        String description;
        
        // determineOtherWorkloadName may return the name of an Other workload that already exists.
        if ( containerTypeList.contains( VsContainer_t.HPVMHOST ) ) {
            name = this.determineOtherWorkloadName( hostname.toString(), true );
            description = VsWorkloadDescriptor.NONVM_DESCRIPTION;
        } else {
            name = this.determineOtherWorkloadName( hostname.toString(), false );
            description = VsWorkloadDescriptor.OTHER_DESCRIPTION;
        }
        
        otherDescriptor =
            new VsWorkloadDescriptor( name, containerTypeList, VsWorkload_t.OTHER );
        
        otherDescriptor.setDescription( description );
        otherDescriptor.setHostname( hostname );

        LOG.debug( "OTHER workload name is  : " + otherDescriptor.getFullName() );
        
        VsWorkload otherWorkload;
        if ( ! deferStore )
        {
            otherWorkload =
                persistWorkload( otherDescriptor, SYSTEM_OWNER );
            this.putToCache( otherWorkload );
        }
        else {
            this.putUnsavedWorkload( otherDescriptor );
            otherWorkload = new VsWorkload( VsWorkload.INVALID_ID, otherDescriptor );
        }
        LOG.debug( "Built OTHER workload named: " + otherWorkload.getFullName() );
        LOG.exit();
        
        return otherWorkload;
    }
    
    /**
     * Like the other write-locked wrappers below, it may be called by mutators already holding the
     * write lock, because the lock is reentrant.
     */
    public void putToCache( VsWorkload workload )
    {
        writeCacheLock.lock();
        
        try {
            myCache.putToCache( workload );
        }
        finally {
            writeCacheLock.unlock();
        }
    }

    public void putUnsavedWorkload( VsWorkloadDescriptor descriptor )
    {
        writeCacheLock.lock();
        
        try {
            myCache.putUnsavedWorkload( descriptor );
        }
        finally {
            writeCacheLock.unlock();
        }
    }
    
    public void deactivateVMWorkload( String uuid, VsHostname hostname ) 
    {
        writeCacheLock.lock();
        
        try {
            myCache.deactivateVMWorkload( uuid, hostname );
        }
        finally {
            writeCacheLock.unlock();
        }
    }
    
    /**
     * Returns what the cache removed; modifyWorkload uses that as the copy from before the change.
     */
    public VsWorkload removeFromCache( Long id ) 
    {
        writeCacheLock.lock();

        try {
            return myCache.removeFromCache( id );
        }
        finally {
            writeCacheLock.unlock();
        }
    }
    
    public long getLastUpdateTime() 
    {
        return myLastUpdateTime;
    }
    
    /**
     * Has the cache activate the VM workload for uuid on hostname with the given container types,
     * and returns what the cache gives back. The asserts run only with assertions enabled; without
     * them, null arguments go straight to the cache.
     */
    public VsWorkload updateVmGuestHostCollection(
        String uuid, VsHostname hostname, Collection<VsContainer_t> typeList ) 
    {
        LOG.enter();
        
        assert ( uuid != null ) : "The UUID for a VM Guest must not be null.";
        assert ( hostname != null ) : "The host system for a VM Guest workload must be specified.";
        assert ( typeList != null ) : "The container types for a host system must be specified.";
        
        writeCacheLock.lock();
        VsWorkload workload = null;
        
        try {
            workload = myCache.activateVMWorkload( uuid, hostname, typeList );
        }
        finally {
            writeCacheLock.unlock();
        }
        
        LOG.exit();
        
        return workload;
    }
    
    /**
     * Stores every descriptor queued by deferred builds in one repository call as SYSTEM_OWNER,
     * then caches each stored record with its assigned ID. Descriptors whose name is already
     * cached are skipped. Returns false without locking when nothing is queued; otherwise it
     * returns true, even if every entry was skipped.
     */
    public boolean persistWorkloads() throws VsRepositoryException 
    {
        LOG.enter();
     
        if ( ! this.workloadsToPersist() ) {
            LOG.exit();
            return false;
        }
        
        writeCacheLock.lock();
        
        try {
            Map<String, VsWorkloadDescriptor> tmpMap = 
                this.getWorkloadsToPersist();

            Collection<VSEWorkload> vseWorkloadList = new ArrayList<VSEWorkload>();
            for ( Map.Entry<String, VsWorkloadDescriptor> entry : tmpMap.entrySet() ) {
                // Map keys are full names. buildVSEWorkload sets the record name to the full name,
                // so the loop after the store can find each descriptor again through
                // workload.getName().
                VsWorkload workload = this.getWorkloadByName( entry.getKey() );
                if ( workload == null ) {
                    VsWorkloadDescriptor descriptor = entry.getValue();
                    VSEWorkload gwlmWorkload = buildVSEWorkload( descriptor );
                    vseWorkloadList.add( gwlmWorkload );
                }
            }

            VSEWorkload workloadArray[] = vseWorkloadList.toArray( 
                new VSEWorkload[ vseWorkloadList.size() ] );

            // The loop below reads each record's ID after this store.
            ourRepositoryManager.storeWorkload( workloadArray, SYSTEM_OWNER );

            for ( VSEWorkload workload : workloadArray ) {
                VsWorkloadDescriptor descriptor = tmpMap.get( workload.getName() );
                if ( descriptor != null ) {
                    VsWorkload newWorkload = new VsWorkload(
                        Long.valueOf( workload.getID() ), descriptor );
                    putToCache( newWorkload );
                }
            }
        }
        catch (VSERepositoryException e) {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e.getMessage() );
            throw e1;
        } finally {
            writeCacheLock.unlock();
            LOG.exit();
        }
        
        return true;
    }
    
    
    
    /**
     * Re-registers a workload's AD workload on a single host: remove, re-add with hostname and the
     * "ScriptForWkldId_<id>" map, then start. Only afterwards is the repository record's hostname
     * updated, and the AD steps are not undone if that store fails. The cached entry is not
     * changed here.
     */
    public void unparkGwlmAdWorkload( 
        long id, String hostname, String owner )
        throws VsRepositoryException
    {
        LOG.enter();

        VsWorkload modifiedWorkload = getWorkloadByID( id );

        String thisId =  Long.toString( id );
        String workloadName = modifiedWorkload.getFullName();
        ourAdService.appWorkloadRemove( thisId, workloadName );
        String[] hostnames = { hostname };
        ourAdService.appWorkloadAdd(
            thisId, workloadName, hostnames,
                "ScriptForWkldId_" +  thisId, modifiedWorkload.getAppIds(),
                modifiedWorkload.getDescriptor().getIgnoreAppVersions() );
        ourAdService.workloadStart( thisId, workloadName );
        
        try
        {
            VSEWorkload vseWorkload =
                ourRepositoryManager.findWorkloadByID( id );
            vseWorkload.setHostname( hostname );
            ourRepositoryManager.storeWorkload( vseWorkload, owner );
        }
        catch (VSERepositoryException e)
        {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        }
        
        LOG.exit();
    }
    
    /**
     * Thin AD pass-through; LOG.exit is in finally, so the trace closes on errors too.
     */
    public Collection<AdApplication> getApplications( String hostname )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            return ourAdService.hostGetApps( hostname );
        }
        finally
        {
            LOG.exit();
        }
    }

    public Collection<AdApplication> getWorkloadApplications( Long workloadId )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            String workloadName = getWorkloadNameForID( workloadId );
            return ourAdService.workloadGetApps( workloadId.toString(), workloadName );
        }
        finally
        {
            LOG.exit();
        }
    }

    public String[] getWorkloadAppIds( Long workloadId )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            return ourAdService.workloadGetAppIds( workloadId.toString(), getWorkloadNameForID( workloadId ) );
        }
        finally
        {
            LOG.exit();
        }
    }

    /**
     * Returns null for an ID that is not cached; callers pass that null name on to the AD service.
     */
    private String getWorkloadNameForID( Long workloadId )
    {
        VsWorkload workload = getWorkloadByID( workloadId );
        String workloadName = null;
        if ( workload != null ) workloadName = workload.getFullName();
        return workloadName;
    }
    
    public String[] getWorkloadAppIds( Long workloadId, String hostname )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            return ourAdService.workloadGetAppIds( workloadId.toString(), getWorkloadNameForID( workloadId ), hostname );
        }
        finally
        {
            LOG.exit();
        }
    }
    
    /**
     * Registers and then starts at once, unlike the ADDED path of moveApplicationWorkload, which
     * skips the start for parked workloads.
     */
    public void appWorkloadAdd( 
        String wkldId, String workloadName, String[] hostnames, String procmap, String[] appIds, boolean ignoreAppVersions )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            ourAdService.appWorkloadAdd( wkldId, workloadName, hostnames, procmap, appIds, ignoreAppVersions );
            
            ourAdService.workloadStart( wkldId, workloadName );
        }
        finally
        {
            LOG.exit();
        }
        
    }
    
    public void appWorkloadRemove( 
        String wkldId, String workloadName )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            LOG.log( "DELETION OF APPLICATION DISCO WORKLOAD "+wkldId );
            ourAdService.appWorkloadRemove( wkldId, workloadName );
        }
        finally
        {
            LOG.exit();
        }        
    }
    
    /**
     * Usable only after the constructor has created the scaffold.
     */
    public VsWorkloadEventConsumer getEventConsumer()
    {
        return eventScaffold.getWorkloadEventConsumer();
    }
    
    /**
     * Replaces the whole cache with a fresh load from the repository when force is true or the
     * scaffold reports a rebuild is due. Errors are not thrown: reportException either keeps them
     * for updateCache and refreshCache or publishes them as a model event. Returns true only when
     * a new cache was installed.
     */
    public boolean reinitializeCache( boolean force )
    {
        LOG.enter();

        boolean reinitialized = false;
        try
        {
            // force is tested first, so the scaffold is not consulted when forcing; the
            // constructor depends on this because the scaffold does not exist yet.
            boolean initializeCache = force || eventScaffold.shouldInitializeWorkloadCache();
            if ( initializeCache ) {
                // The new cache is loaded without the lock; only the swap in setCache is
                // write-locked, so readers keep using the old cache while loading runs.
                VsWorkloadCache cache = this.createCache();
                setCache( cache );
                reinitialized = true;
            }
        }
                
        catch (VSERepositoryException e) {
            VsRepositoryException e1 = new VsRepositoryException( e );
            reportException( e1 );
        }
        catch (VsRepositoryException e) {
            reportException( e );
        }
        
        LOG.exit();
        
        return reinitialized;
    }

    /**
     * Always forces a rebuild and rethrows a kept error; unlike updateCache it is not synchronized
     * and returns nothing.
     */
    public void refreshCache() throws VsRepositoryException
    {
        keepException = true;
        
        reinitializeCache( true );
        keepException = false;
        if ( keptException != null )
        {
            VsRepositoryException e = keptException;
            keptException = null;
            throw e;
        }
    }
    
    /**
     * For the first cache, myListener is registered on it. A later cache takes over the old
     * cache's notifier, the old cache's notifier is cleared, and a REFRESHED event from this
     * manager goes to its listeners. All of this happens under the write lock, before myCache is
     * switched.
     */
    private void setCache( VsWorkloadCache cache )
    {
        writeCacheLock.lock();
        
        try {
            if ( myCache == null )
            {
                cache.addListener( myListener );
            }
            else
            {
                cache.setNotifier( myCache.getNotifier() );
                myCache.setNotifier( null );
                
                VsModelEvent event = new VsModelEvent( this, VsModelEvent.Type.REFRESHED );
                this.notifyListeners( event );
            }
            
            myCache = cache;
        }
        finally
        {
            writeCacheLock.unlock();
        }        
    }
    
    /**
     * Converts a repository record in the same form createCache uses for full loads and caches it;
     * modifyWorkload uses it to restore a workload after a failed change.
     */
    public void addVSEWorkloadToCache( VSEWorkload workload )
        throws VsRepositoryException
    {
        LOG.enter();
        
        VsWorkload localWorkload =
            VsWorkloadConverter.convertToLocalWorkload( workload, true );
        this.putToCache( localWorkload );
        
        LOG.log( 
            "CACHING WORKLOAD WITH NAME " +
                workload.getName() +
                " ID " + workload.getID() );

        LOG.exit();
    }
    
    /**
     * Builds a new, unsaved repository record from a descriptor. The record's hostname is the
     * manager hostname. Cluster and package names are written except for WHOLE_OS and OTHER, while
     * cluster members are always written. Users, executables and proc-map scripts come from the
     * descriptor's attributes; application names are skipped because the map name needs the ID
     * assigned on store. Type flags, and a non-null UUID for VM guests, are set after create.
     */
    VSEWorkload buildVSEWorkload( VsWorkloadDescriptor workloadDescriptor )
        throws VsRepositoryException
    {        
        LOG.enter();
    
        try {
            VSEWorkloadBuilder builder =
                VsGlobalObjFactory.getVseFactory().createWorkloadBuilder();
            
            builder.setHostname( workloadDescriptor.getMgrHostname() );
            builder.setName( workloadDescriptor.getFullName() );
            String description = workloadDescriptor.getDescription();
            // A null description is stored as empty.
            if ( description == null ) {
                description = "";
            }
            builder.setDescription( description );
            
            VsWorkload_t workloadType = workloadDescriptor.getWorkloadType();
            
            if ( ! DONT_STORE_NODES_TYPES.contains( workloadType ) )
            {
                builder.setClusterName( workloadDescriptor.getCluster() );
                builder.setPackageName( workloadDescriptor.getPackage() );
            }
            for ( String nodeName : workloadDescriptor.getSGNodes() )
            {
                builder.addClusterMember( nodeName );
            }
            
            LOG.log( "HOSTNAME "+workloadDescriptor.getHostname() );
            LOG.log( "MGR HOSTNAME "+workloadDescriptor.getMgrHostname() );
            LOG.log( "NAME "+workloadDescriptor.getFullName() );
            LOG.log( "DESCRIPTION "+workloadDescriptor.getDescription() );

            Collection<VsAttribute> attributeList = workloadDescriptor.getDescriptorList();

            Map<String, ArrayList<String>> executableMap =
                new HashMap<String, ArrayList<String>>();

            for ( VsAttribute attribute : attributeList ) {
                VsAttribute_t attributeType = attribute.getCategory();
                if ( attributeType.equals( VsWorkloadAttribute_t.WL_USER_NAME ) ) {
                    builder.addUser( attribute.getAsString() );
                    LOG.log( "USER " + attribute.getAsString() );  
                }
                else if ( attributeType.equals( VsWorkloadAttribute_t.WL_EXECUTABLE_NAME ) ) {
                    Object altName = attribute.getAltValueAsObj();

                    LOG.log( "altName " + altName );

                    String[] altNames = null;

                    String appName = attribute.getAsString() ;

                    // Executables are grouped by name, collecting only non-empty alternate names.
                    // Example: "a" with alt "x", "a" with no alt and "b" with alt "" give a→[x]
                    // and b→[], so addApplication receives ("a",[x]) and ("b",null). Applications
                    // are added in HashMap iteration order, not attribute order.
                    if ( ! executableMap.containsKey( appName ) )
                    {
                        executableMap.put( appName, new ArrayList<String>( ) );
                    }

                    if (( altName != null ) && ( altName.toString( ).length( ) > 0 ))
                    {
                        executableMap.get( appName).add( altName.toString( ) );
                    }

                    LOG.log( "EXECUTABLE " + appName );
                    LOG.log( "ALTNAMES "+Arrays.toString( altNames ) );
                }
                else if ( attributeType.equals( VsWorkloadAttribute_t.WL_APPLICATION_NAME ) ) {
                    LOG.log( "APPLICATION MAP CANNOT BE STORED UNTIL WE HAVE A WORKLOAD ID" );  
                }
                else if ( attributeType.equals( VsWorkloadAttribute_t.WL_SCRIPT_NAME ) ) {
                    String appName = attribute.getAsString();
                    builder.addProcMapScript( appName ); 
                    LOG.log( "SCRIPT " + appName );  
                }
            }

            for ( Map.Entry<String, ArrayList<String>> entry : executableMap.entrySet( ) )
            {
                int size = entry.getValue( ).size( );
                builder.addApplication( entry.getKey( ), 
                    size < 1 ? null : entry.getValue( ).toArray( new String[ size ] ) );
            }
            
            VSEWorkload vseWorkload = builder.create();
            
            if ( workloadType.equals( VsWorkload_t.OTHER ) ) {
                vseWorkload.setIsOther( true );
            } else if ( workloadType.equals( VsWorkload_t.WHOLE_OS ) ) {
                vseWorkload.setIsWholeOS( true );
            } else if ( workloadType.equals( VsWorkload_t.VM_GUEST ) ) {
                vseWorkload.setIsVMGuest( true );
                String uuid = workloadDescriptor.getUUID();
                if ( uuid != null ) {
                    vseWorkload.setUUID( uuid );
                }
            }
            
            LOG.exit();
            return vseWorkload;
        }
        catch ( VSERepositoryException e ) {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        }
    }
    
    /**
     * Rewrites an existing repository record in place from descriptor and returns it; nothing is
     * stored here. Name, manager hostname, description and the three type flags always follow the
     * descriptor, and cluster data follows the rules below except for WHOLE_OS and OTHER. Users
     * and applications are removed and re-added, and proc-map scripts are replaced. With
     * notFailover true, the application map becomes "ScriptForWkldId_<id>", or is cleared when
     * there are no app IDs; with false it stays as it was.
     */
    VSEWorkload modifyVSEWorkload( 
        VSEWorkload workload,
        VsWorkloadDescriptor descriptor,
        boolean notFailover ) 
        throws VSERepositoryException 
    {        
        LOG.enter();
    
        workload.setName( descriptor.getFullName() );
        workload.setHostname( descriptor.getMgrHostname() );
            
        VsWorkload_t workloadType = descriptor.getWorkloadType();
            
        // At most one of the three flags ends up true; a type other than OTHER, VM_GUEST or
        // WHOLE_OS clears all three.
        workload.setIsOther( workloadType.equals( VsWorkload_t.OTHER ) );
        workload.setDescription( descriptor.getDescription() );
        workload.setIsVMGuest( workloadType.equals( VsWorkload_t.VM_GUEST ) );
        workload.setIsWholeOS( workloadType.equals( VsWorkload_t.WHOLE_OS ) );

        if ( ! DONT_STORE_NODES_TYPES.contains( descriptor.getWorkloadType() ) )
        {
            
            if ( descriptor.isClusterWkld() )
            {
                /////////////////////////////////////////////////////////
                // 
                // Host collection dragged to packagename collection
                //
                /////////////////////////////////////////////////////////
           
                workload.setClusterPackage( 
                    descriptor.getCluster(),
                    descriptor.getPackage() );  
            
                workload.clearClusterMembers();
                // An empty node list leaves the record with no cluster members after the clear.
                if ( descriptor.getSGNodes().size() > 0 )
                {
                    String[] clusterMembers = descriptor.getSGNodes().toArray( 
                        new String[ descriptor.getSGNodes().size() ] );
                    workload.setClusterMembers( clusterMembers );
                }                
            }
            else
            {
                /////////////////////////////////////////////////////////
                // 
                // Host collection dragged over host collection
                //
                /////////////////////////////////////////////////////////
           
                if ( workload.hasSGPackage() )
                {
                    // A record that had an SG package, but whose descriptor is not a cluster
                    // workload, loses its members and takes the descriptor's cluster and package
                    // values.
                    workload.clearClusterMembers();
                    workload.setClusterPackage( 
                       descriptor.getCluster(),
                       descriptor.getPackage() );  
                } 
            }
        } 

        String uuid = descriptor.getUUID();
            
        // Checked after setIsVMGuest above, so the flag reflects the new type.
        if ( workload.isVMGuest() ) {
            workload.setUUID( uuid );
        }
        
        // Existing applications are removed along with their own alternate names, so after
        // addUsersAndApplications only the descriptor's set remains.
        String[] appList = workload.listApplications();
        
        for ( String appName : appList )
        {
            String[] altList = workload.listAppAltNames( appName );
            workload.removeApplication( appName, altList );
        }
        
        String[] userList = workload.listUsers();
        
        for ( String userName : userList )
        {
            workload.removeUser( userName );
        }

        addUsersAndApplications( workload, descriptor );

        if ( notFailover )
        {
            LOG.log("NOT FAILOVER CASE");

            if ( descriptor.getAppIds() == null  )
            {
                workload.setApplicationMap( null );
            }
            else
            {
                workload.setApplicationMap(
                        "ScriptForWkldId_" + Long.toString( workload.getID() ));            
            }
        }
        else
        {
            LOG.log("FAILOVER CASE");
        }
        
        // Scripts keep the descriptor's attribute order; with none, an empty array is set.
        Collection<String> procMapScripts = new ArrayList<String>();
        Collection<VsAttribute> workloadDescriptorList = descriptor.getDescriptorList();
        for ( VsAttribute thisAttrib : workloadDescriptorList )
        {
            if ( thisAttrib.getCategory().equals( VsWorkloadAttribute_t.WL_SCRIPT_NAME ))
            {
                procMapScripts.add( thisAttrib.getAsString() );
            }            
        }
        String[] procMapScriptsArray =
            procMapScripts.toArray( new String[ procMapScripts.size( ) ] );
        workload.setProcMapScripts( procMapScriptsArray );
        LOG.exit();
        return workload;
    }

    
    /**
     * Sets a cached workload's manager hostname, and its repository record's hostname, to
     * vmHostname, storing as SYSTEM_OWNER. The event consumer is disabled before the name lookup
     * and re-enabled in finally, so it is re-enabled even when the name is unknown and the
     * not-found exception is thrown.
     */
    void modifyVMHost( String workloadName, String vmHostname )
        throws VsRepositoryException
    {
        writeCacheLock.lock();
        
        try {
            VsWorkload workload = this.getWorkloadByName( workloadName );
            
            getEventConsumer().disable();
            
            if ( workload != null ) {
                try {
                    getEventConsumer().addIdToFilter( workload.getID() );
                    VSEWorkload vseWorkload =
                        ourRepositoryManager.findWorkloadByID( workload.getID() );
                    // The cached object is changed in place rather than replaced.
                    workload.setMgrHostname( vmHostname );
                    vseWorkload.setHostname( vmHostname );
                    ourRepositoryManager.storeWorkload( vseWorkload, SYSTEM_OWNER );
                }
                catch (VSERepositoryException e) {
                    throw new VsRepositoryException( e );
                }
            } else {
                throw new VsRepositoryException(
                        4, workloadName );
            }
        }
        finally {
            writeCacheLock.unlock();
            getEventConsumer().enable();
        }
    }
    
    /**
     * Adds the descriptor's users and executables to an existing record, grouping executables the
     * same way buildVSEWorkload does. Here an executable without alternate names gets an empty
     * array instead of null.
     */
    private void addUsersAndApplications( 
        VSEWorkload workload, VsWorkloadDescriptor descriptor )
        throws VSERepositoryException
    {
        LOG.enter();
        Collection<VsAttribute> attributeList = descriptor.getDescriptorList();

        Map<String, ArrayList<String>> executableMap =
            new HashMap<String, ArrayList<String>>();

        for ( VsAttribute attribute : attributeList ) {
            VsAttribute_t attributeType = attribute.getCategory();
            if ( attributeType.equals( VsWorkloadAttribute_t.WL_USER_NAME ) ) {
                workload.addUser( attribute.getAsString() );
                LOG.log( "USER " + attribute.getAsString() );  
            }
            else if ( attributeType.equals( VsWorkloadAttribute_t.WL_EXECUTABLE_NAME ) ) {
                Object altName = attribute.getAltValueAsObj();
                LOG.log( "altName " + altName );
                String[] altNames;
                if (( altName != null ) && ( altName.toString( ).length( ) > 0 ))
                {
                    altNames = new String[1];
                    altNames[0] = altName.toString( );
                }
                else
                {
                    altNames = new String[0];
                }
                
                String appName = attribute.getAsString() ;
                
                if ( ! executableMap.containsKey( appName ) )
                {
                    executableMap.put( appName, new ArrayList<String>( ) );
                }
                
                if (( altName != null ) && ( altName.toString( ).length( ) > 0 ))
                {
                    executableMap.get( appName).add( altName.toString( ) );
                }
                
                LOG.log( "APNAME   "+appName );
                LOG.log( "ALTNAMES "+Arrays.toString( altNames ) );
            }
        }
        for ( Map.Entry<String, ArrayList<String>> entry : executableMap.entrySet( ) )
        {
            int size = entry.getValue( ).size( );
            workload.addApplication( entry.getKey( ), 
                    size < 1 ? new String[0] : entry.getValue( ).toArray( new String[ size ] ) );
        }
        
        LOG.exit();
    }
        
    /**
     * Checks a modify only when the hostname changes. Other, default and isGwlmWorkload workloads
     * may not move and are refused before anything changes. Otherwise, unless this is a failover,
     * the descriptor's app IDs are remapped for the new host, so the descriptor is modified as a
     * side effect.
     */
    private void verifyChanges(
        VsWorkload oldWorkload,
        VsWorkloadDescriptor newDescriptor,
        boolean notFailover )
        throws VsRepositoryException
    {
        LOG.enter();
        try
        {
            String oldHostname = oldWorkload.getHostname();
            String newHostname = newDescriptor.getHostname();
            
            // Compared with String equals, so the old hostname is expected to be non-null.
            if ( ! oldHostname.equals( newHostname ) ) {
                if ( oldWorkload.isOtherWorkload() || oldWorkload.isDefault() ) 
                {
                    VsRepositoryException e = new VsRepositoryException(
                        2, oldWorkload.getFullName() );
                    LOG.debug( e.getMessage() );
                    throw e;
                }
                if ( oldWorkload.isGwlmWorkload() )
                {
                    VsRepositoryException e = new VsRepositoryException(
                        2, oldWorkload.getFullName() );
                    LOG.debug( e.getMessage() );
                    throw e;
                }
                
                if ( notFailover )
                {
                    verifyDeployApplication( oldWorkload.getID(), newDescriptor );
                }
                else
                {
                    LOG.log("CLUSTER FAILING OVER CASE");
                }
            }
        }
        finally
        {
            LOG.exit();
        }
    }
    
    /**
     * Returns the base default name for hostname if no cached workload uses it; otherwise it
     * returns the first free suffix from 2 upward. Example: if the base name and suffix 2 are
     * taken, suffix 3 is returned. Only the cache is checked, not the repository.
     */
    private String determineDefaultWorkloadName( String hostname ) {
        assert ( hostname != null && hostname.length() > 0 ) :
            "The default workload name must be formed from a non-null, non-zero-length hostname.";
        
        String defaultName = VsWorkloadDescriptor.buildDefaultName( hostname );
        VsWorkload workload = this.getWorkloadByName( defaultName );
        
        if ( workload != null ) {
            int suffixCounter = 2;
            boolean completed = false;
            
            while ( ! completed ) {
                String suffix = Integer.toString( suffixCounter );
                String name = 
                    VsWorkloadDescriptor.buildDefaultName( hostname, suffix );
                workload = this.getWorkloadByName( name );
                if ( workload == null ) {
                    defaultName = name;
                    completed = true;
                } else {
                    suffixCounter++;
                }
            }
        }
        
        return defaultName;
    }
    
    /**
     * Works like determineDefaultWorkloadName, except that a name held by an Other workload counts
     * as usable, so an existing Other workload's name is returned again. The suffix rises from 2
     * only past names held by non-Other workloads. Example: base name taken by an ordinary
     * workload and suffix 2 held by an Other workload gives suffix 2.
     */
    private String determineOtherWorkloadName( String hostname, boolean isVMHostOther ) {
        assert ( hostname != null && hostname.length() > 0 ) :
            "The OTHER workload name must be formed from a non-null, non-zero-length hostname.";
        
        String otherName = VsWorkloadDescriptor.buildOtherName( hostname, isVMHostOther );
        
        VsWorkload workload = this.getWorkloadByName( otherName );
        
        if ( workload != null && ! workload.isOtherWorkload() ) {
            int suffixCounter = 2;
            boolean completed = false;
            
            while ( ! completed ) {
                String suffix = Integer.toString( suffixCounter );
                String name = 
                    VsWorkloadDescriptor.buildOtherName( hostname, isVMHostOther, suffix );
                workload = this.getWorkloadByName( name );
                if ( workload == null || workload.isOtherWorkload() ) {
                    otherName = name;
                    completed = true;
                } else {
                    suffixCounter++;
                }
            }
        }
        
        return otherName;
    }
    
    /**
     * Returns the repository record to delete, or null for a non-OS workload, for which no record
     * is looked up; throws when the delete is not allowed. An OS workload whose record has a
     * non-empty primary SRD page URL is refused, even with force. Without force, default workloads
     * are refused, and Other workloads go through verifyCanDeleteOtherWorkload.
     */
    public VSEWorkload verifyDelete( VsWorkload workload, boolean force ) 
        throws VsRepositoryException 
    {
        LOG.enter();
        
        long id = workload.getID();
        VSEWorkload persistedWorkload;
        
        try {    
            if ( ! workload.isNonOS() )
            {
                persistedWorkload =
                    ourRepositoryManager.findWorkloadByID( id );
                String srdURL = persistedWorkload.getPrimarySRDPageURL();
        
                // A null or empty URL both let the delete continue.
                if ( srdURL != null && ! srdURL.equals( "" ) ) {
                    VsRepositoryException e = new VsRepositoryException( 
                        11 );
                    LOG.debug( e.getMessage() );
                    LOG.exit();
                    throw e;
                }
                LOG.debug( "Deleting workload name: " + workload.getFullName() +
                " with ID " + workload.getID() );
                LOG.log(
                "For deletion gwlm workload has name " +
                    persistedWorkload.getName() + " has ID " +
                    persistedWorkload.getID() );
            }
            else
            {
                persistedWorkload = null;
            }
            
            // force returns here, after the SRD check but before the default and Other checks.
            if ( force ) {
                return persistedWorkload;
            }
            if ( workload.isDefault() ) {
                VsRepositoryException e = new VsRepositoryException(
                    1, workload.getHostname() );
                LOG.debug( e.getMessage() );
                throw e;
            }
    
            if ( workload.isOtherWorkload() ) {
                verifyCanDeleteOtherWorkload( workload );
            }
        }
        catch (VSERepositoryException e) {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e1.getMessage() );
            throw e1;
        } finally {
            LOG.exit();
        }
        
        return persistedWorkload;
    }
    
    /**
     * Refuses to delete an Other workload on an SGMEMBER host, a VM-host Other workload, or one
     * whose host has more than one sub-OS workload in the cache.
     */
    private void verifyCanDeleteOtherWorkload( VsWorkload workload )
        throws VsRepositoryException
    {
        if ( workload.getDescriptor().containerTypeIsA( VsContainer_t.SGMEMBER ) )
        {
            VsRepositoryException e = new VsRepositoryException( 
                19,
                workload.getHostname() );
            LOG.debug( e.getMessage() );
            throw e;
        }
        
        if ( workload.isVMHostOther() ) {
            VsRepositoryException e = new VsRepositoryException( 
                10 );
            LOG.debug( e.getMessage() );
            throw e;
        }
        
        Collection<VsWorkload> workloadList = 
            this.getSubOSWorkloadsForHost( workload.getHostnameObject() );
        // Two or more entries refuse the delete; with one or none it proceeds.
        if ( workloadList.size() > 1 ) {
            VsRepositoryException e = new VsRepositoryException( 
                0, workload.getHostname() );
            LOG.debug( e.getMessage() );
            throw e;
        }
    }
    
    /**
     * Builds a record, stores it as owner to get the generated ID, and returns a new local
     * workload holding that ID and the original descriptor. For workloads with apps, the record is
     * read back and stored again with application map "ScriptForWkldId_<id>", e.g.
     * "ScriptForWkldId_17". The event consumer is disabled around both stores, gets the ID in its
     * filter after each, and is re-enabled in finally. The result is not cached here; callers
     * cache it.
     */
    private VsWorkload persistWorkload( VsWorkloadDescriptor descriptor, String owner )
        throws VsRepositoryException 
    {
        LOG.enter();
        
        try {
            VSEWorkload persistedWorkload =
                    buildVSEWorkload( descriptor );
                
            LOG.log(
                "For creation gwlm workload has name " +
                    persistedWorkload.getName() + " has ID " +
                    persistedWorkload.getID() );
            VsWorkloadEventConsumer eventConsumer = getEventConsumer();
            eventConsumer.disable();
            try {
                
                long workloadID = 
                    ourRepositoryManager.storeWorkload( persistedWorkload, owner );
                LOG.log( "GENERATED WORKLOAD ID " + workloadID );
                eventConsumer.addIdToFilter( workloadID );

                VsWorkload newWorkload = new VsWorkload( Long.valueOf( workloadID ), descriptor );
                if ( newWorkload.hasApps() )
                {
                    // The application map name needs the generated workload ID
                    VSEWorkload readBackWorkload =
                        ourRepositoryManager.findWorkloadByID( workloadID );
                    readBackWorkload.setApplicationMap(
                        "ScriptForWkldId_"+Long.toString( workloadID ) );
                    ourRepositoryManager.storeWorkload( readBackWorkload, owner );
                    eventConsumer.addIdToFilter( workloadID );
                }
                return newWorkload;
            }
            finally {
                eventConsumer.enable();
            }
        }
        catch (VSERepositoryException e) {
            VsRepositoryException e1 = new VsRepositoryException( e );
            LOG.debug( e.getMessage() );
            throw e1;
        }
        finally {
            LOG.exit();
        }
    }
    
    public Collection<VsWorkload> getSGWorkloads()
    {
        readCacheLock.lock();
        
        try {
            return myCache.getSGWorkloads();
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    public Collection<VsWorkload> getSGWorkloadsWithoutHost()
    {
        readCacheLock.lock();
        
        try {
            return myCache.getSGWorkloadsWithoutHost();
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    /**
     * Listener registration goes to the global notifier, not to the cache; cache events reach that
     * notifier through myListener.
     */
    public void addListener(VsModelEventListener listener)
    {
        eventNotifier.addListener(listener);
    }

    public void removeListener(VsModelEventListener listener)
    {
        eventNotifier.removeListener(listener);
    }

    public void notifyListeners(VsModelEvent event)
    {
        eventNotifier.notifyListeners(event);
    }

    public void notifyListeners( Collection<VsModelEvent> events )
    {
        eventNotifier.notifyListeners( events );
    }

    /**
     * While keeping is on, it keeps this one error and clears keepException, so a second error
     * during the same rebuild is published as an event instead. Otherwise it wraps the error in a
     * model event sent to listeners.
     */
    public void reportException( VsRepositoryException exception )
    {
        if ( keepException )
        {
            keepException = false;
            keptException = exception;
        }
        else
        {
            VsModelEvent event = new VsModelEvent( this, exception );
            notifyListeners(event);
        }
    }

    /**
     * Loads every workload record from the repository into a new cache object that no other thread
     * can see yet, so no lock is needed. myLastUpdateTime is set only on success; a failure leaves
     * the current cache in place.
     */
    private VsWorkloadCache createCache() throws VsRepositoryException
    {
        try {
            VsWorkloadCache cache = new VsWorkloadCache();

            VSERepositoryManager repository = getRepositoryManager();
            VSEWorkload[] workloadArray =
                repository.findAllWorkloads();

            for ( VSEWorkload repoWorkload : workloadArray ) {
                VsWorkload localWorkload =
                    VsWorkloadConverter.convertToLocalWorkload( repoWorkload, true );
                cache.putToCache( localWorkload );
            }
            
            myLastUpdateTime = System.currentTimeMillis();

            return cache;
        }
        catch (VSERepositoryException e) {
            throw new VsRepositoryException( e );
        }
    }

    private boolean workloadsToPersist() 
    {
        readCacheLock.lock();
        
        try {
            return myCache.workloadsToPersist();
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    private Map<String, VsWorkloadDescriptor> getWorkloadsToPersist()
    {
        readCacheLock.lock();
        
        try {
            return myCache.getWorkloadsToPersist();
        }
        finally {
            readCacheLock.unlock();
        }
    }
    
    /**
     * Forwards cache events to the manager's listeners, but queues them instead while batchEvents
     * is true. batchEvents starts true and only processQueue turns it off, so events raised while
     * the first cache is built wait until getInstance drains them.
     */
    class VsWorkloadModelEventListener extends VsModelEventListener
    {
        /**
         * Guarded by its own monitor; batchEvents is written under that monitor but read without
         * it in modelChanged.
         */
        private Queue<VsModelEvent> eventQueue = new LinkedList<VsModelEvent>();
        boolean batchEvents = true;

        @Override
        public void modelChanged(VsModelEvent event)
        {
            if ( batchEvents )
            {
                synchronized( eventQueue )
                {
                    eventQueue.add(event);
                }
            }
            else
            {
                VsWorkloadManager.this.notifyListeners(event);
            }
        }

        @Override
        public void modelChanged(Collection<VsModelEvent> events)
        {
            if ( batchEvents )
            {
                synchronized( eventQueue )
                {
                    eventQueue.addAll( events );
                }
            }
            else
            {
                VsWorkloadManager.this.notifyListeners(events);
            }
        }

        /**
         * Delivers queued events one at a time, in arrival order, outside the monitor. After each
         * poll, batchEvents is set to whether events remain, so it turns false once the queue is
         * empty and stays false. Example: with two queued events, batching stays on after the
         * first poll and turns off after the second; the third poll returns null and ends the
         * loop. Events that arrive while draining are queued and delivered by the same loop.
         */
        public void processQueue()
        {
            VsModelEvent event;

            do {
                synchronized( eventQueue )
                {
                    event = eventQueue.poll();
                    batchEvents = ! eventQueue.isEmpty();
                }

                if ( event != null )
                {
                    VsWorkloadManager.this.notifyListeners( event );
                }
            }
            while ( event != null );
        }
    }

}

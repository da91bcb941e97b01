package com.hp.vse.datamgr.utilization;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.datacollector.VsUtilizationDataCollector;
import com.hp.vse.datamgr.model.VsModel;
import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsEventLogType;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventLogger;
import com.hp.vse.event.VsModelEventWeakReferenceNotifier;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This is a singleton that schedules utilization data collection for
 * containers / workloads, spacing out repeated collection requests for the
 * same workload. Listeners are notified asynchronously once a collection
 * completes, and the shared VsUtilizationData objects are handed back to the
 * callers.
 */
public class VsUtilizationManager {

    private static final VsLog LOG = VsLog
            .getInstance(VsUtilizationManager.class);
    /** The singleton */
    private static VsUtilizationManager manager;

    /** The default time between collection set by the manager */
    private static final int TIME_BETWEEN_COLLECTION = 300000;

    /** Notifies interested listeners about collection completed */
    private VsModelEventLogger notifier;

    /** Maps containers to workloads */
    private Map<String, VsWorkload> workloads;

    /** Attributes to be collected */
    private static ArrayList<VsAttribute_t> attributes
            = new ArrayList<VsAttribute_t>();

    static {

        // the workload part
        attributes.add(VsWorkloadAttribute_t.CPU);
        // This one list instance is handed to every collector, so it holds both workload and
        // container attributes and should not change after class initialization.
        attributes.add(VsWorkloadAttribute_t.CPU_POWER);
        attributes.add(VsWorkloadAttribute_t.MAX_CPU_POWER);
        attributes.add(VsWorkloadAttribute_t.MIN_CPU_POWER);
        attributes.add(VsWorkloadAttribute_t.MEM);
        attributes.add(VsWorkloadAttribute_t.LAN);
        attributes.add(VsWorkloadAttribute_t.LAN_RW);
        attributes.add(VsWorkloadAttribute_t.MAX_LAN_RW);
        attributes.add(VsWorkloadAttribute_t.DISK);
        attributes.add(VsWorkloadAttribute_t.DISK_RW);
        attributes.add(VsWorkloadAttribute_t.MAX_DISK_RW);

        // the container part
        attributes.add(VsContainerAttribute_t.CPU_COUNT);
        attributes.add(VsContainerAttribute_t.CPU_SPEED);
        attributes.add(VsContainerAttribute_t.MEM_SIZE);
    }

    /**
     * Private so that only getInstance creates the manager.
     */
    private VsUtilizationManager() {
        LOG.enter();
        notifier = new VsModelEventLogger(
                new VsModelEventWeakReferenceNotifier(),
                VsEventLogType.UTILIZATION);

        // getWorkloadFromLocalCache also locks on this map for its get-then-put, which works
        // because a synchronizedMap uses itself as its lock.
        workloads = Collections
                .synchronizedMap(new HashMap<String, VsWorkload>());
        LOG.exit();
    }

    /**
     * Gets the instance
     * 
     * @return VsUtilizationManager
     */
    public static synchronized VsUtilizationManager getInstance() {
        // The method is synchronized, so the check and the creation are atomic and racing first
        // calls still get one manager.
        if (manager == null) {
            manager = new VsUtilizationManager();
        }
        return manager;
    }

    /**
     * Adds the listener which is notified when a collection is complete
     * 
     * @param listener
     *            the listener
     */
    public void addListener(VsModelEventListener listener) {
        LOG.log("ADDING LISTENER " + listener);
        notifier.addListener(listener);
    }

    /**
     * Removes the listener which is notified when a collection is complete
     * 
     * @param listener
     *            the listener
     */
    public void removeListener(VsModelEventListener listener) {
        notifier.removeListener(listener);
    }

    /**
     * Gets the utilization for the object (workload or a container) specified
     * 
     * @param model
     *            the model for the object
     * @param objs
     *            the session object factory
     * @param object
     *            the object
     * @throws VsCollectionException if the collection fails
     * @return VsUtilizationData
     */
    public VsUtilizationData getUtilization(VsModel model, VsSessionObjFactory objs,
            VsObject object) throws VsCollectionException {
        return getUtilization(model, objs, object, false);
    }

    /**
     * Gets the utilization for the object (workload or a container) specified
     * 
     * @param model
     *            the model for the object
     * @param objs
     *            the session object factory
     * @param object
     *            the object
     * @param wait
     *            if true, wait for the collection
     * @throws VsCollectionException if the collection fails
     * @return VsUtilizationData
     */
    public VsUtilizationData getUtilization(VsModel model,
            VsSessionObjFactory objs, VsObject object, boolean wait)
            throws VsCollectionException {

        LOG.log("ATTEMPTING GETUTILIZATION " + " FOR " + object + " OF TYPE "
                + object.getClass());
        // Throws when no container can be found, before any flag on the data is changed.
        VsAssociation association = createAssociation(model, object);
        VsUtilizationData utilData = getUtilizationDataObject(object);

        VsWorkload workload = association.getWorkload();
        // When the container cannot collect, only the collectable flag is cleared and nothing is
        // scheduled.
        if (association.getContainer().canCollectUtilization()) {
            utilData.setIsUtilCollectable(true);
            long delayTime = getDelayTime(association.getWorkload());

            // A zero delay means the collection starts at once, so the data is marked in progress
            // before the halted check.
            if (delayTime == 0) {
                utilData.setIsAutoCollectionInProgress(true);
            }

            // Halted data is returned without scheduling, but the flags set above stay as set.
            if (utilData.isCollectionHalted()) {
                return utilData;
            }

            // Each request gets its own listener bound to the requested object, so each completion
            // is reported for that object.
            VsUtilizationCollectionListener listener 
                    = new VsUtilizationCollectionListener(
                        notifier, object);

            Future<?> theFuture
                    = scheduleCollection(objs, association, listener, delayTime);

            if (wait) {
                // If the util data is not initialized yet, then wait
                if (!utilData.isInitialized()) {
                    // The call blocks only while the data is uninitialized; already initialized
                    // data returns at once even when wait is true.
                    try {

                        long timeout = getUtilizationMeterTimeoutMillis();
                        theFuture.get(timeout, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        // A timeout does not throw: the exception is recorded on the workload and
                        // the still uninitialized data is returned.
                        LOG.log("Utilization data collection timed out for "
                                + "workload " + workload.getFullName());
                        VsCollectionException collectionException 
                                = new VsCollectionException(4);
                        workload.setException(collectionException);
                    } catch (InterruptedException e) {
                        // Interruption and collection failure propagate to the caller wrapped in
                        // VsCollectionException.
                        VsCollectionException collectionException 
                                = new VsCollectionException(e);
                        throw collectionException;
                    } catch (ExecutionException e) {
                        VsCollectionException collectionException 
                                = new VsCollectionException(e);
                        throw collectionException;
                    }
                }
            }
            // Logged whether or not the call waited.
            LOG.log("WE SCHEDULED COLLECTION WITH " + "DELAY " + delayTime);
        } else {
            utilData.setIsUtilCollectable(false);
        }

        return utilData;
    }

    /**
     * Gets the utilization for the object (workload or a container)
     * specified. The collection is done immediately
     * 
     * @param model
     *            the model for the object
     * @param objs
     *            the session object factory
     * @param object
     *            the object
     * @throws VsCollectionException if the collection fails
     * @return VsUtilizationData
     */
    public VsUtilizationData getUtilizationNow(VsModel model,
            VsSessionObjFactory objs, VsObject object)
            throws VsCollectionException {

        VsAssociation association = createAssociation(model, object);
        VsUtilizationData utilData = getUtilizationDataObject(object);
        VsUtilizationCollectionListener listener 
                = new VsUtilizationCollectionListener(
                            notifier, object);
        // This path skips both the delay and the halted check; the manual flag is set before the
        // collector is started.
        utilData.setIsManualCollectionInProgress(true);
        runCollectionNow(objs, association, listener);

        return utilData;
    }

    /**
     * This gets the VsUtilizationData object from the object specified whether
     * it's a workload or a container.
     * 
     * @param object
     *            the workload or container object
     * @return VsUtilizationData
     */
    private VsUtilizationData getUtilizationDataObject(VsObject object) {

        VsAttribute_t attributeType;

        // Gets the utilization data for the container.
        if (object instanceof VsContainer) {
            // Any object that is not a container is read as a workload.
            attributeType = VsContainerAttribute_t.CN_UTILIZATION_DATA;
        } else {
            attributeType = VsWorkloadAttribute_t.WL_UTILIZATION_DATA;
        }

        VsAttribute attr = object.getAttribute(attributeType);

        // The attribute may hold null, which getWorkloadFromLocalCache checks for.
        VsUtilizationData utilData = (VsUtilizationData) attr.getAsObj();
        return utilData;
    }

    /**
     * Gets the VsUtilizationData object from the workload specified.
     * 
     * @param workload
     *            the workload object
     * @return VsUtilizationData
     */
    private VsUtilizationData getUtilizationDataObject(
            VsWorkload workload) {
        VsAttribute attr = workload
                .getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);
        VsUtilizationData utilData = (VsUtilizationData) attr.getAsObj();
        return utilData;
    }

    /**
     * Schedules the collection with the given delay
     * 
     * @param objs
     *            the session object factory
     * @param association
     *            the container helper for this collection
     * @param listener
     *            the listener to notify upon collection success / failure
     * @param delayTime
     *            the time to delay before collecting
     * @return The Future that the caller can wait on.
     */
    private synchronized Future<?> scheduleCollection(
            VsSessionObjFactory objs,
            VsAssociation association,
            VsUtilizationCollectionListener listener,
            long delayTime) {

        LOG.log("Scheduling collection for " + association.getName() + " in "
                + delayTime + " milliseconds");

        // Each call builds a fresh collector; the returned Future is what getUtilization blocks on
        // when asked to wait.
        VsUtilizationDataCollector collector =
            getCollector(association, objs, listener);
        VsThreadPool pool = VsGlobalObjFactory.getCollectorThreadPool();
        return pool.schedule(collector, delayTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the collection immediately
     * 
     * @param objs
     *            the session object factory
     * @param association
     *            the container helper for this collection
     * @param listener
     *            the listener to notify upon collection success / failure
     */
    private synchronized void runCollectionNow(
            VsSessionObjFactory objs, VsAssociation association,
            VsUtilizationCollectionListener listener) {

        LOG.log("Scheduling immediate collection for " + association.getName());
        VsUtilizationDataCollector collector = 
            getCollector(association, objs, listener);
        VsThreadPool pool = VsGlobalObjFactory.getCollectorThreadPool();
        // Nothing is returned here, so unlike a scheduled collection a caller cannot wait on this
        // one.
        pool.runCollectorNow(collector);

    }

    private VsUtilizationDataCollector getCollector(
            VsAssociation association, VsSessionObjFactory objs,
            VsUtilizationCollectionListener listener) {
        VsUtilizationDataCollector collector 
                = new VsUtilizationDataCollector();
        collector.setAssociation(association);
        // Every collector gets the same static list instance.
        collector.setAttributes(attributes);
        collector.setAuthInfo(objs.getAuth());
        collector.setDataImportFacade(objs.getDataImporter());
        collector.setSessionObjectFactory(objs);
        collector.addCollectionEventListener(listener);
        return collector;
    }

    /**
     * Gets the delay time for the collection. The delay depends on the time
     * of the last data collection for the workload and its interval width.
     * 
     * @param workload
     *            the workload
     * @return long
     */
    private long getDelayTime(VsWorkload workload) {
        // Zero means collect immediately.
        long delayTime = 0L;

        VsUtilizationData data = getUtilizationDataObject(workload);
        long lastScheduledTime = data.getLastDataCollectionTime();
        long currentTime = System.currentTimeMillis();
        // A last collection time of 0 means none has been recorded for this workload.
        if (lastScheduledTime == 0) {
            // No earlier collection for this workload
            LOG.log("NO ENTRY, MAKE A QUEUE ENTRY");
            delayTime = 0;

        } else {
            // earlier collection exists for the same workload
            int intervalWidth = data.getIntervalWidth();
            // The interval width is taken in seconds and only used when above 300; otherwise the
            // 300000 ms default applies. Example: width 600 gives 600000 ms, width 120 gives
            // 300000 ms.
            int timeBetweenCollection =
                (intervalWidth > 300)
                ? intervalWidth * 1000
                : TIME_BETWEEN_COLLECTION;

            LOG.log("CURRENT " + currentTime + " LASTSCHEDULEDTIME "
                    + lastScheduledTime);
            // When the recorded time lies ahead of the clock, no delay is computed and delayTime
            // keeps its value of 0.
            if (currentTime < lastScheduledTime) {
                LOG.log("IGNORING THIS REQUEST, MAKING NO QUEUE ENTRY");

            } else if (currentTime < lastScheduledTime + timeBetweenCollection) {

                // queue up for later
                LOG.log("QUEUE UP FOR "
                        + (lastScheduledTime + timeBetweenCollection));
                // Example: last collection at 1000000, spacing 300000, now 1100000 gives a delay
                // of 200000 ms.
                delayTime =
                    (lastScheduledTime + timeBetweenCollection) - currentTime;
            } else {
                LOG.log("QUEUE IMMEDIATE");
                delayTime = 0;
            }
        }

        return delayTime;

    }

    /**
     * Creates the container helper object
     * 
     * @param model
     *            the model
     * @param object
     *            the object
     * @throws VsCollectionException
     *             if it fails to find associated container
     * @return VsAssociation
     */
    private VsAssociation createAssociation(VsModel model, VsObject object)
            throws VsCollectionException {

        // The container is resolved first, so a missing container throws before the workload
        // lookup can change the cache or the container's attribute.
        VsContainer container = getContainerForObject(model, object);
        VsWorkload workload = getWorkloadForObject(model, object);
        return new VsAssociation(container, workload);
    }

    /**
     * Gets the container for the workload specified
     * 
     * @param model
     *            the model
     * @param object
     *            the object
     * @throws VsCollectionException if cannot find the container
     * @return VsContainer
     */
    private VsContainer getContainerForObject(VsModel model,
            VsObject object) throws VsCollectionException {
        // A container is its own container.
        if (object instanceof VsContainer) {
            return (VsContainer) object;
        }
        Collection<VsRelationship> relationships =
                model.getRelationships(object);

        for (VsRelationship relationship : relationships) {
            VsObject parent = relationship.getParent();
            VsObject child = relationship.getChild();

            // Only relationships where the object is the child count, and the first container
            // parent wins.
            if (child.equals(object)) {
                if (parent instanceof VsContainer) {
                    return (VsContainer) parent;
                }
            }
        }
        LOG.log("Couldn't find container for workload " + object.getName());
        // Reached when no relationship has a container parent, including when the object has no
        // relationships at all.
        throw new VsCollectionException(
                new RuntimeException(
                        "Couldn't find container for workload "
                        + object.getName()));
    }

    /**
     * Gets the workload for the object specified
     * 
     * @param model
     *            the model
     * @param object
     *            the workload or container
     * @return VsWorkload
     */
    private VsWorkload getWorkloadForObject(VsModel model,
            VsObject object) {
        
        if (object instanceof VsWorkload) {
            return (VsWorkload) object;
        }
        // Precondition: the object is a workload or a container; anything else fails with
        // ClassCastException here.
        VsContainer container = (VsContainer) object;

        Collection<VsRelationship> relationships =
                model.getRelationships(object);

        for (VsRelationship relationship : relationships) {
            VsObject child = relationship.getChild();

            // Only a default workload among the children is used; the first one found wins.
            if (child instanceof VsWorkload) {
                VsWorkload workload = (VsWorkload) child;
                if (workload.isDefault()) {
                    // once we found the real deal, remove the storage
                    workloads.remove(object.getName());
                    updateUtilDataAttribute(container, workload);
                    return workload;
                }
            }
        }

        // With no default child, a cached stub keyed by the container name stands in.
        VsWorkload workload = getWorkloadFromLocalCache(container);
        return workload;
    }

    /**
     * Either return existing workload or create new one.
     * 
     * @param container
     *            the container
     * @return VsWorkload
     */
    private VsWorkload getWorkloadFromLocalCache(VsContainer container) {
        // Makes the lookup and the insert atomic, so concurrent callers for one container share a
        // single stub.
        synchronized (workloads) {
            String name = container.getName();
            VsWorkload workload = workloads.get(name);

            // A stub is created once per container name and reused afterwards.
            if (workload == null) {
                // NOTE: we are pretty much creating simple stubs here!
                workload = 
                    new VsWorkload(
                            new VsWorkloadDescriptor(
                                    name, VsContainer_t.VCM_WORKLOAD,
                                    VsWorkload_t.WHOLE_OS));
                workloads.put(name, workload);
                updateUtilDataAttribute(container, workload);
            } else {

                //
                // Possible that an old workload is here and not the default one
                // Let's check for the util data objects.
                //
                VsUtilizationData utilData =
                        getUtilizationDataObject(container);

                boolean assignUtil = false;
                // The container has no data object yet.
                if (utilData == null) {
                    assignUtil = true;
                } else {

                    VsUtilizationData wlUtilData =
                            getUtilizationDataObject(workload);
                    // A reference comparison: the container must hold the very same object as the
                    // workload, not just an equal one.
                    if (wlUtilData != utilData) {

                        String message = "The container "
                                + container.getName() + " had "
                                + " a utilization data object that was "
                                + "different than the one expected.";

                        LOG.debug(message);
                        assignUtil = true;
                    }
                }

                if (assignUtil) {
                    updateUtilDataAttribute(container, workload);
                }
            }

            return workload;
        }
    }

    /**
     * Updates the utilization data attribute. Ensures that both the workloads
     * and the containers use the same utilization data object. For multiple
     * threads requesting data. This allows for data to be shared between
     * threads.
     */
    private void updateUtilDataAttribute(VsContainer container,
            VsWorkload workload) {
        // We can't return the data objects from the containers
        // if workloads in containers were not found.
        if (!workload.isDefault()) {
            // Only a default workload may supply the container's data object; otherwise the
            // container attribute is left as it is.
            return;
        }

        // get the workload specific utilization data
        VsAttribute wkldAttribute =
                workload
                        .getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA);

        // get the container specific utilization data
        VsMutableAttribute conAttribute = (VsMutableAttribute) container
                .getAttribute(VsContainerAttribute_t.CN_UTILIZATION_DATA);

        // overwrite the data
        conAttribute.setValue(wkldAttribute.getAsObj());
    }

    /**
     * @return the timeout in milliseconds, read from the
     *         UTILIZATION_METER_TIMEOUT preference (in seconds)
     */
    private long getUtilizationMeterTimeoutMillis() {
        VsPreferences prefs = new VsPreferences();
        int timeout = prefs.getIntProperty("UTILIZATION_METER_TIMEOUT");
        // The preference is in seconds. Example: 45 gives 45000 ms. The product is computed in int
        // before widening to long.
        return timeout * 1000;
    }
}

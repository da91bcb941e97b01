package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventDefaultNotifier;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * Encapsulates the allocation and extraction of data into
 * into the VsCriterion objects fields at a higher level
 * than the collector.
 * 
 */
public class VsCollectorManager implements VsCollectorManageable, 
                                           VsCollectionEventListener,
                                           VsModelEventNotifier {
    
    /**
     * Our local tracer Object.
     */
    private static final VsLog LOG = VsLog.getInstance(VsCollectorManager.class);


    /**
     * The thread pool that is used to execute the Callables that collect
     * data from WBEM.
     */
    private static VsThreadPool pool;

    /**
     * The session objects associated with this thread.
     */
    private VsSessionObjFactory mySessionObjs;

    /**
     * The timeout for the VsUtilizationDataCollector.
     */
    private long myMeterTimeout = 10000;
    
    /**
     * The object that notifies listeners when model changes have occurred.
     */
    private VsModelEventNotifier eventNotifier = new VsModelEventDefaultNotifier();

    /**
     * Public ctor.
     * @param objs VsSessionObjFactory to use for the repository and data importer.
     */
    public VsCollectorManager(final VsSessionObjFactory objs) {
        mySessionObjs = objs;
        // The pool is a static field, so each new manager reassigns it from the global factory for
        // every instance.
        pool = VsGlobalObjFactory.getCollectorThreadPool();
    }

    /**
     * This version of the method allows you to limit the 
     * collector types that will be determined from the list of 
     * attributes, and uses different attributes than the 
     * ones already set on those containers. 
     * @param auth the AuthInfo object.
     * @param containers the list of containers.
     * @param attributes the attributes on which to do collections.
     * @param eventListeners registered event listeners for the
     * call back mechanism.
     * @return a collection of NodeIndexes.
     */
     public Collection<VsAssociation> update(
              VsAuthInfo auth,
              Collection<VsAssociation> containers,
              Collection<VsAttribute_t> attributes,
              final Collection<VsCollectionEventListener> eventListeners) {
         
         // A delay of zero schedules the collectors to run without waiting.
         return update(auth, containers, attributes, eventListeners, 0, TimeUnit.SECONDS);
     }

     /**
      * This version of the method allows you to limit the 
      * collector types that will be determined from the list of 
      * attributes, and uses different attributes than the 
      * ones already set on those containers. 
      * @param auth the Auth Info.
      * @param containers the list of containers.
      * @param attributes the attributes on which to do collections.
      * @param eventListeners registered event listeners for the
      * call back mechanism.
      * @param delay the length of the delay in units.
      * @param units the time units for the delay.
      * @return a collection of NodeIndexes.
      */
      public Collection<VsAssociation> update(
              VsAuthInfo auth,
              Collection<VsAssociation> containers,
              Collection<VsAttribute_t> attributes,
              final Collection<VsCollectionEventListener> eventListeners,
              final long delay,
              final TimeUnit units) {
          
         LOG.enter();
         // A null collection is returned as is, before preferences are read or anything is
         // scheduled.
         if (null == containers) {
             return containers;
         }
         
         //
         // Push data from VSPreferences into our member variables.
         //
         updateVSEPrefs();
         
         // Preferences are read first because retrieveAttributeData uses myMeterTimeout to stamp
         // each workload's collection end time.
         retrieveAttributeData(auth, containers, attributes, eventListeners, delay, units);
         LOG.exit();
         // The same collection is returned; when this returns, the collectors have only been
         // scheduled in the pool.
         return containers;
     }

    /**
     * This version of the method collections data on
     * the necessary attributes by looking at the collector
     * types associated with these containers.
     * @param auth the Auth Info.
     * @param containers the list of containers.
     * @return a collection of NodeIndexes.
     */
     public Collection<VsAssociation>
       update(VsAuthInfo auth, Collection<VsAssociation> containers) {
         return update(auth, containers, 0, TimeUnit.SECONDS);
     }
    
    /**
     * This version of the method allows you to limit the 
     * collector types that will be determined from the list of 
     * attributes, and uses different attributes than the 
     * ones already set on those containers. 
     * @param auth the Auth Info.
     * @param containers the list of containers.
     * @return a collection of NodeIndexes.
     */
     public Collection<VsAssociation> update(
        VsAuthInfo auth, Collection<VsAssociation> containers, long delay,
        final TimeUnit units) {
         
        LOG.enter();
        if (null == containers) {
            return containers;
        }
        
        //
        // Push data from VSPreferences into our member variables.
        //
        updateVSEPrefs();
        
        // Without an explicit list, every attribute in VsAttribute_t.ALL is requested, so every
        // mapped collector type can be scheduled.
        final Collection<VsAttribute_t> attributes =
            VsAttribute_t.ALL;
        
        // No caller listeners are passed here, so a failure notification reaches no one and the
        // manager's own callback only logs.
        retrieveAttributeData(auth, containers, attributes, new ArrayList<VsCollectionEventListener>(), delay, units);
        LOG.exit();
        return containers;
     }
        
    /**
     * This method is called when we want to put a single application
     * criterion.  Typically though, this will be a node criterion
     * so it might be a good idea to provide another method
     * that takes VsNodeCriterion as a parameter.
     * @param auth the Auth Info.
     * @param container a container to place in the null criterion.
     * @return the index that was set in the criterion.
     */
     public VsAssociation update(VsAuthInfo auth, VsAssociation container) {
         return update(auth, container, 0, TimeUnit.SECONDS);
     }

    /**
     * This method is called when we want to put a single application
     * criterion.  Typically though, this will be a node criterion
     * so it might be a good idea to provide another method
     * that takes VsNodeCriterion as a parameter.
     * @param auth the Auth Info.
     * @param container a container to place in the null criterion.
     * @return the index that was set in the criterion.
     */
     public VsAssociation update(VsAuthInfo auth,
                                    VsAssociation container, long delay, final TimeUnit units) {
        LOG.enter();
        if (null == container) {
            return container;
        }
        // The single association is wrapped in a list and collected with all attributes; the
        // argument itself is returned.
        final Collection<VsAssociation> c
            = new ArrayList<VsAssociation>();
        c.add(container);
        update(auth, c, delay, units);
        LOG.exit();
        return container;
    }

    /**
     * This method segregates all the different kinds of collectors
     * that might be used, instantiates each one, puts it in the thread pool,
     * and cues up the call to retrieve the data.
     * @param auth the Auth Info.
     * @param associations the list of containers.
     * @param attributes the attributes to collect.
     * @param eventListeners The list of listeners that we have to
     * inform when collection has finished.
     * @param delay the length of the delay in units.
     * @param units the time units for the delay.
     */
    private void retrieveAttributeData(VsAuthInfo auth,
                                       Collection<VsAssociation> associations,
            final Collection<VsAttribute_t> attributes,
            final Collection<VsCollectionEventListener> eventListeners,
            final long delay,
            final TimeUnit units) {

        // The collector classes and the workload flag depend only on the attributes, so they are
        // computed once for all associations.
        final Collection<Class<?>> collectors = getCollectors(attributes);            
        boolean containsWorkloadAttributes =
            doesContainWorkloadAttributes(attributes);

        for (VsAssociation association : associations) {
            
            // Null entries are skipped without notifying listeners.
            if (null == association) {
                continue;
            }
            
            final VsContainer container
                = association.getContainer();
            
            // An association without a container cannot be collected, so listeners get a FAILURE
            // event for it.
            if (container == null) {
                notifyListenersOfFailure(eventListeners, association);
                continue;
            }
            
            LOG.log("association = " + association + " of types " + container.getTypes());
            
            // 
            // Acquire the workload for the computer system
            //
            final VsWorkload workload
                = association.getWorkload();

            //
            // Set the collectionEnd time for the workload so that
            // timeout logic can be triggered during XML generation or WBEM collection.
            // 
            long endTime = System.currentTimeMillis() + myMeterTimeout;
            // Example: with a timeout preference of 10, myMeterTimeout is 10000, so the end time
            // is now plus 10000 ms. It is set before any check below, so skipped associations are
            // stamped too.
            workload.setCollectionEndTime(endTime);

            // Again we don't have atomic update here, but there should be
            // only one CollectorManager running at a time... one or 
            // the other  should throw an exception.  OK, for now.
            //
            // We run into a problem about allowing for both the
            // delayed version of the Collector fetching some data
            // while the immediate version is also fetching.
            //
            // If we were to introduce a hierarchy of tools that
            // would make this problem tractable, we would 
            // have to grapple with that issue.
            
            if (containsWorkloadAttributes &&
                (!container.canCollectUtilization())) {
                
                // Utilization cannot be collected for this container,
                // so we do not even instantiate a VsUtilizationDataCollector.
                //
                LOG.log("Not instantiating collector for " + association);
                // When utilization attributes are requested and the container cannot supply them,
                // no collector of any kind is scheduled for it, even for the non-utilization
                // attributes in the same request.
                notifyListenersOfFailure(eventListeners, association);
                continue;
            }
            
            boolean removeWbemUtil = false;
            if (containsWorkloadAttributes) {
                // testAndSetDataFresh is called only for utilization requests, and it runs before
                // isWbemValid is checked. Either fresh data or invalid WBEM drops only the
                // utilization collector; the other collector types still run.
                if (workload.testAndSetDataFresh()) {
                    LOG.log("DATA WAS FRESH FOR " + association);
                    removeWbemUtil = true;
                }
                else if (!workload.isWbemValid()) {
                    LOG.log("WBEM WAS NOT VALID FOR " + association);
                    removeWbemUtil = true;
                }
                else {
                    LOG.log("DATA WAS STALE FOR " + association);
                }
            }
            
            // Records whether at least one collector was scheduled, so that listeners hear of a
            // failure if none was.
            boolean wasCollectorScheduled = false;
            
            for (Class<?> clazz : collectors) {    
    
                //
                // We must cast here, because the collector classes
                // are instantiated reflectively.
                //
                final VsNodeDataCollector dataCollector;
                
                                
                try {
                    if (removeWbemUtil &&
                        (clazz == VsUtilizationDataCollector.class)) {  
                        LOG.log("WE ARE NOT INSTANTIATING " + clazz);
                        continue;
                    }
                    LOG.log("instantiating " + clazz);
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // exception is logged and only that class is skipped for this association.
                    dataCollector = (VsNodeDataCollector) clazz.newInstance();
                    
                    // Set the association
                    //
                    dataCollector.setAssociation(association);
                    //
                    // Set the attributes to collect
                    //
                    dataCollector.setAttributes(attributes);
                    //
                    // Set the authorization info
                    //
                    dataCollector.setAuthInfo(auth);
                    
                    dataCollector.setDataImportFacade(mySessionObjs.getDataImporter());
                    
                    // Set our session factory
                    dataCollector.setSessionObjectFactory(mySessionObjs);
                            
                    // Set up the collector to call back when it is done.
                    //
                    dataCollector.addCollectionEventListener(this);
                    
                    //
                    // Add the listeners that were defined by the calling user.
                    //
                    for (VsCollectionEventListener listener : eventListeners) {
                        // This manager is registered first, then the caller's listeners. A null
                        // eventListeners here would throw, unlike in notifyListenersOfFailure.
                        dataCollector.addCollectionEventListener(listener);
                    }                    
                    
                    // Each collector is scheduled on its own with the same delay and units, so the
                    // collectors for one association run independently.
                    pool.schedule(dataCollector, delay, units);
                    wasCollectorScheduled = true;
                    LOG.log("queued : " + dataCollector.toString());
    
                } catch (InstantiationException e) {
                    LOG.exception(e);
                } catch (IllegalAccessException e) {
                    LOG.exception(e);
                }
                       
            }

            // Also reached when every class was skipped or failed to instantiate, or when the
            // attributes mapped to no collector.
            if (!wasCollectorScheduled) {
                notifyListenersOfFailure(eventListeners, association);
            }
        }

        LOG.exit();
    }
    
    /**
     * Retrieves the collector that is associated with a given
     * attribute category.
     * @param attributes a list of attributes to check.
     * @return a list of class objects for the instantiation of
     * all the collector types that need to be instantiated.
     */
    protected Collection<Class<?>> getCollectors(Collection<VsAttribute_t> attributes) {
        LOG.enter();
        // A set, so that many attributes mapping to the same collector yield one class. Null
        // attributes give an empty set.
        final Collection<Class<?>> collectors = new HashSet<Class<?>>();
        if (null == attributes) {
            return collectors;
        }
        LOG.log("Iter size = " + attributes.size());
        // Entries are iterated as Object so that both VsAttribute objects and VsAttribute_t values
        // resolve through getAttributeTypeFromObject.
        for (Object obj : attributes) {
        	
            final VsAttribute_t type = getAttributeTypeFromObject(obj);
            if (type == null) {
            	continue;
            }
            
            final VsCollector_t collectorType
                = VsAttributeCollectorMap.getCollector(type);
            if (collectorType != null) {
                final String className = collectorType.getClassName();
                try {
                    LOG.log("locating class named : " + className);
                    // The class is loaded by the name from VsCollector_t; a missing class is
                    // logged and skipped, not rethrown.
                    final Class<?> clazz = Class.forName(className);
                    collectors.add(clazz);
                } catch (ClassNotFoundException e) {
                    LOG.exception(e);
                }
            }
        }
        LOG.exit();
        return collectors;
    }
    
    /**
     * Utility method to determine if we have to calculate
     * a new workload object.
     * @param attributes here we extract the categories that
     * will inform us if we have a workload value.
     * @return if we have a WorkloadAttribute in this collection.
     */
    protected boolean doesContainWorkloadAttributes(final Collection<VsAttribute_t> attributes) {
    	boolean contains = false;
    	
    	if (attributes == null) {
    		return contains;
    	}
    	
    	for (Object obj : attributes) {
    		final VsAttribute_t type = getAttributeTypeFromObject(obj);
    		if (type == null) {
    			continue;
    		}
    		
    		final VsCollector_t collectorType
                = VsAttributeCollectorMap.getCollector(type);
    		
    		// Identity comparison: only the UTIL constant itself matches, not another instance
    		// with the same class name. Container attributes mapped to UTIL, such as CPU_COUNT,
    		// also set this.
    		if ((VsCollector_t.UTIL) == collectorType)
            {
                contains = true;
                break;
            }    		
    	}
    	
        return contains;
    }
    
    
    /**
     * The data has become available.  Only logs the event.
     * 
     * {@inheritDoc}
     */
    public void dataCollected(final VsCollectionEvent e) {
        // Registered on every scheduled collector. It only logs, so the results are handled by the
        // caller's listeners.
        LOG.enter();
        LOG.log("Received a collection event");
        LOG.exit();
    }

    /**
     * 
     * {@inheritDoc}
     */
    public void addListener(VsModelEventListener listener) {
        eventNotifier.addListener(listener);
        
    }

    /**
     * {@inheritDoc}
     */
    public void removeListener(VsModelEventListener listener) {
        eventNotifier.removeListener(listener);                
    }

    /**
     * {@inheritDoc}
     */
    public void notifyListeners(VsModelEvent event) {
        eventNotifier.notifyListeners(event);        
    }

    /**
     * {@inheritDoc}
     */
    public void notifyListeners(Collection<VsModelEvent> events) {
        eventNotifier.notifyListeners(events);
                
    }

    /**
     * Alerts all listeners that collection could not be done.
     * @param listeners the listeners to notify.
     * @param assoc the association whose collection failed.
     */
    private void notifyListenersOfFailure(
            Collection<VsCollectionEventListener> listeners, VsAssociation assoc) {
        if (listeners == null) return;
        
        for (VsCollectionEventListener listener : listeners) {
            // A separate FAILURE event is built for each listener.
            listener.dataCollected(new VsCollectionEvent(assoc, VsEventStatus.FAILURE));
        }
        
    }

    /**
     * Updates the state member variables from the values in a
     * newly created VsPreferences object.
     */
    private void updateVSEPrefs() {
        
        VsPreferences prefs = new VsPreferences();
        
        // 
        // Set the timeout value for the collector.
        //
        int timeout = prefs.getIntProperty("UTILIZATION_METER_TIMEOUT");
        // The preference is in seconds; for example, 10 becomes 10000 ms, which equals the field's
        // initial value.
        myMeterTimeout = timeout * 1000;
    }
    
    /**
     * Retrieves the type of the attribute or null if
     * the given object does not define an attribute type.
     * 
     * @param obj The object to check.
     * 
     * @return The type of attribute or null if no type defined.
     * 
     */
    private VsAttribute_t getAttributeTypeFromObject(Object obj) {
    	//  Determine the attribute type for this object
       VsAttribute_t type = null;
              
    	if (obj == null) {
    		return type;
    	}
    	
       // A VsAttribute contributes its category. Any other object type yields null, and callers
       // skip it.
       if (obj instanceof VsAttribute) {
           final VsAttribute att = (VsAttribute) obj;
           type = att.getCategory();
       } else if (obj instanceof VsAttribute_t) {
           type = (VsAttribute_t) obj;
       } 
       
       return type;
    }
}

package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.event.VsCollectionEventSource;
import com.hp.vse.event.VsEventStatus;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Top level nodeCollector from which all other node collectors are derived.
 *
 */
public abstract class VsNodeDataCollector implements
	VsCollectionEventSource, Runnable {
    private static final VsLog LOG = VsLog
	    .getInstance(VsNodeDataCollector.class);
    /**
     * Created lazily and guarded by listenerLock. Null means no listener was ever added.
     */
    private ArrayList<VsCollectionEventListener> myListeners;
    private Lock listenerLock = new ReentrantLock();
    /**
     * Set by the first notifyListeners call and never cleared. isEquivalent uses it to stop
     * merging listeners into a collector that has already notified.
     */
    private boolean listenersNotified = false;
    protected VsCollectorManageable myCollectMgr = null;

    /**
     * @see com.hp.vse.model.VsAssociation
     */
    protected VsAssociation myAssociation;
    
    /**
     * @see com.hp.vse.model.VsAttribute_t
     */
    protected Collection<VsAttribute_t> myAttributes;
    
    /**
     * @see com.hp.vse.datamgr.containermgr.VsAuthInfo
     */
    protected VsAuthInfo myAuthInfo;

    
    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataImportFacade
     */
    protected VsDataImportFacade myDataImporter;
    
    /**
     * @see com.hp.vse.datamgr.VsSessionObjFactory
     */
    protected VsSessionObjFactory mySessionObjs;
    
    /**
     * Retrieve the myAttributes Collection of VsAttribute_t
     * 
     * @return the myAttributes
     */
    public Collection<VsAttribute_t> getAttributes() {
	return myAttributes;
    }

    /**
     * Set the myAssociation from the given VsAssociation parameter.
     * 
     * @param association
     *		the association to set as the myAssociation.
     */
    public void setAssociation(VsAssociation association) {
	myAssociation = association;
    }

    /**
     * Set the attributes Collection of VsAttribute_t.
     * 
     * @param attributes
     */
    public void setAttributes(Collection<VsAttribute_t> attributes) {
	myAttributes = attributes;
    }

    /**
     * Set the authorization information.
     * 
     * @param auth an @code{VsAuthInfo} object containing the authentication information.
     * @see VsAuthInfo
     */
    public void setAuthInfo(VsAuthInfo auth) {
	myAuthInfo = auth;
    }

    /**
     * Set the VsDataImportFacade.
     * 
     * @param dataImporter the VsDataImportFacade to set
     */
    public void setDataImportFacade(VsDataImportFacade dataImporter) {
	myDataImporter = dataImporter;
    }

    /**
     * Set the session object factory.
     * 
     * @param objs
     */
    public void setSessionObjectFactory(VsSessionObjFactory objs) {
	mySessionObjs = objs;
    }
    
    /**
     * Retrieve the myAssociation
     * 
     * @return VsAssociation
     * 
     * @see com.hp.vse.model.VsAssociation
     */
    public VsAssociation getAssociation() {
	return myAssociation;
    }

    /**
     * @param collectMgr the myCollectMgr to set
     */
    public void setMyCollectMgr(VsCollectorManageable collectMgr) {
        myCollectMgr = collectMgr;
    }

	/**
     * Collect the data for the association.
     * 
     * @throws VsInvalidAttributeException 
     * 		if the attribute is not valid.
     * 
     * @throws VsCollectionException 
     * 		if one of more failures occur during collection.
     */
    public abstract void collect() throws VsInvalidAttributeException, VsCollectionException;

    /**
     * execute collection in the calling thread
     * 
	 * @throws VsInvalidAttributeException 
	 * 		if the attribute is not valid.
     * @throws VsCollectionException 
     * 		if one of more failures occur during collection.
     */
    public void execute() throws VsInvalidAttributeException, VsCollectionException {
	LOG.enter();
	try {
		// Checked exceptions from collect propagate without a failure event. Only runtime
		// exceptions and errors notify listeners before being rethrown.
		collect();
	}catch(RuntimeException e){
	    VsCollectionEvent event = new VsCollectionEvent(this,
					    VsEventStatus.FAILURE);
	    notifyListeners(event);
	    LOG.exit();
	    LOG.exception(e);
		throw e;
	}catch(Error e){
	    VsCollectionEvent event = new VsCollectionEvent(this,
					    VsEventStatus.FAILURE);
	    notifyListeners(event);
	    LOG.exit();
	    LOG.exception(e);
		throw e;
	}
	
	LOG.exit();
    }

    /**
     * Run the collection in the current thread. Collection failures notify the
     * listeners with a failure event and are logged; runtime exceptions and
     * errors additionally are rethrown.
     * 
     * @see java.lang.Thread#run()
     */
    public void run() {
	LOG.enter();
	
	try { 	
		// Unlike execute, checked collection failures end here after notifying listeners and
		// logging, because run cannot throw checked exceptions.
		collect();
	}catch (VsInvalidAttributeException e) {
	    VsCollectionEvent event = new VsCollectionEvent(this,
						VsEventStatus.FAILURE);
	    notifyListeners(event);
	    LOG.log("Exception " + e.toString()
			+ " in VsNodeCollectorThread");
	}catch (VsCollectionException e) {
	    VsCollectionEvent event = new VsCollectionEvent(this,
						VsEventStatus.FAILURE);
	    notifyListeners(event);
	    LOG.log("Exception " + e.toString()
			+ " in VsNodeCollectorThread");
	}catch(RuntimeException e){
	    VsCollectionEvent event = new VsCollectionEvent(this,
					    VsEventStatus.FAILURE);
	    notifyListeners(event);
	    LOG.exit();
	    LOG.exception(e);
		throw e;
	}catch(Error e){
	    VsCollectionEvent event = new VsCollectionEvent(this,
					    VsEventStatus.FAILURE);
	    notifyListeners(event);
	    LOG.exit();
	    LOG.exception(e);
		throw e;
	}
	
	LOG.exit();
    }

    /**
     * Determine if this node collector instance is equivalent to another. Two
     * collectors are equivalent when they are of the same class and their
     * associations refer to the same container and workload instances. If the
     * listener lock cannot be acquired immediately, false is returned.
     * 
     * @param o 
     * 		the instance of the node data collector to determine equivalence with.
     * @return true if they are equivalent, false otherwise.
     */
    public boolean isEquivalent(Object o) {
	LOG.enter();
	
	// tryLock is used instead of lock, so a collector busy notifying or changing listeners reports
	// "not equivalent" rather than blocking. Two collectors comparing each other from different
	// threads therefore cannot deadlock.
	if(listenerLock.tryLock()) {
	    try {
	    	if (null == o || null == myAssociation) {
			    LOG.exit();
			    return false;
	    	}
	    	// if not of same type then not equivalent.
		if (!(o.getClass().getName().equals(getClass().getName()))) {
		    LOG.exit();
		    return false;
		}
	
		VsNodeDataCollector dc = (VsNodeDataCollector) o;
	
		// if other association is null then not equivalent.
		VsAssociation thatAssn = dc.getAssociation();
	
		if (null == thatAssn) {
		    LOG.exit();
		    return false;
	    }
		// if My association container/workload and other's container/workload are not equal
		// then not equivalent
		//
		// However if the other collector has listeners and this collector has already
		// notified its listeners, treat them as not equivalent so a new one gets created and started.
	    if(dc.myListeners !=null
	    		&& dc.myListeners.size() > 0
	    		&& listenersNotified) {
	    		LOG.exit();
	    		return false;
	    	}
		VsContainer thisCntr = myAssociation.getContainer();
		VsContainer thatCntr = thatAssn.getContainer();
	
		if (null == thisCntr || null == thatCntr) {
		    LOG.exit();
		    return false;
		}
		// Identity comparison, not equals: both associations must hold the very same container and
		// workload instances.
		if (thisCntr != thatCntr) {
		    LOG.exit();
		    return false;
		}
	
		VsWorkload thisWorkload = myAssociation.getWorkload();
		VsWorkload thatWorkload = thatAssn.getWorkload();
	
		if (null == thisWorkload || null == thatWorkload) {
		    LOG.exit();
		    return false;
		}
		if (thisWorkload != thatWorkload) {
		    LOG.exit();
		    return false;
		}
		
		LOG.log("Equivalent found, adding any listeners into the active one.");
		
		// The other collector's listeners are merged into this one, so this collector stays active
		// and the other can be dropped.
		if (!dc.listenerLock.tryLock()) {
		    LOG.exit();
		    return false;
		}
		try {
		    // This collector's lock is already held, and addCollectionEventListeners locks it
		    // again, which ReentrantLock allows. A null result from getListeners is ignored.
		    addCollectionEventListeners(dc.getListeners());
		} finally {
		    dc.listenerLock.unlock();
		}
		LOG.exit();
		return true;
	    } finally {
	    	listenerLock.unlock();
	    }
	}
	// Reached only when this collector's lock was not free.
	return false;
    	
    }


    /**
     * Add a listener for collection events
     * 
     * @param listener 
     * 		any listener that extends @code{VsCollectionEventListener}.
     */
    public void addCollectionEventListener(VsCollectionEventListener listener) {
    	listenerLock.lock();
    	
    	try {
		    if (null != listener) {
		    	if (null == myListeners) {
		    		myListeners = new ArrayList<VsCollectionEventListener>();
		    	}
		    	
		    	// Duplicates are not filtered, so a listener added twice is notified twice.
		    	myListeners.add(listener);
		    }
    	} finally {
    		listenerLock.unlock();
    	}
    }

    /**
     * Add a listener for collection events
     * 
     * @param listeners 
     * 		Collection of listeners that extends @code{VsCollectionEventListener}.
     */
    public void addCollectionEventListeners(Collection<VsCollectionEventListener> listeners) {
    	listenerLock.lock();
    	
    	try {
		    if (null != listeners) {
		    	if (null == myListeners) {
		    		myListeners = new ArrayList<VsCollectionEventListener>();
		    	}
		    	
		    	// Merging equivalent collectors can also add a listener that is already present.
		    	myListeners.addAll(listeners);
		    }
    	} finally {
    		listenerLock.unlock();
    	}    	
    }    

    /**
     * Remove a listener for collection events
     * 
     * @param listener 
     * 		any listener that extends @code{VsCollectionEventListener}.
     */
    public void removeCollectionEventListener(
	    VsCollectionEventListener listener) {
    	listenerLock.lock();
    	
    	try {
		if (null != listener && null != myListeners) {
		    // ArrayList.remove(Object) drops only the first entry equal to the listener.
		    myListeners.remove(listener);
		}
    	} finally {
    		listenerLock.unlock();
    	}    	
    }

    /**
     * Notify all listeners that a collection event has occurred. To notify
     * listeners on success use code similar to the following:
     * <pre>
     * VsCollectionEvent e = new VsCollectionEvent(this, VsEventStatus.SUCCESS);
     * notifyListeners(e);
     * </pre>
     * 
     * To notify listeners on failure use code similar to the following:
     * <pre>
     * VsCollectionEvent e = new VsCollectionEvent(this, VsEventStatus.FAILURE);
     * notifyListeners(e);
     * </pre>
     * 
     * @param e 
     * 		the VsCollectionEvent fired.
     */
    public void notifyListeners(VsCollectionEvent e) {
    	listenerLock.lock();
    	try {
    		// Set before iterating, even with no listeners, so any notification makes isEquivalent
    		// refuse other collectors that carry listeners.
    		listenersNotified = true;
    		
    		if (null != myListeners) {
    			for ( VsCollectionEventListener listener : myListeners) {
    				// Listeners run while listenerLock is held, so other threads block on add,
    				// remove and getListeners until every listener returns. A listener adding or
    				// removing on this collector from the same thread changes the list
    				// mid-iteration.
    				listener.dataCollected(e);
    			}
    		}
    	} finally {
    		listenerLock.unlock();
    	}
    }

    /**
     * Get a collection of listeners that can later by merged to another. 
     * 
     * @return 
     * 		a copy of the myListeners Collection of VsCollectionEventListener, or null if there are none. 
     */
    public Collection<VsCollectionEventListener> getListeners() {
    	listenerLock.lock();
    	try {
    		if(myListeners==null) 
    			return null;
	    	// A copy, so callers can iterate or merge it without holding this collector's lock.
	    	return new ArrayList<VsCollectionEventListener>(myListeners);
    	} finally {
    		listenerLock.unlock();
    	}
    }
}

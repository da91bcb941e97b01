package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventDefaultNotifier;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsPolicy;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A synchronized cache for workload objects. Workloads are indexed by id,
 * by full name, by hostname and, for VM guests, by uuid. Workloads without
 * a host that are not VM guests are kept under a parked hostname.
 */
public class VsWorkloadCache implements VsModelEventNotifier {

	private static final VsLog LOG =
            VsLog.getDebugInstance(VsWorkloadCache.class);
	/**
	 * A single newline, used as the host key for workloads that have no host and are not VM
	 * guests.
	 */
	public static final String PARKED_WORKLOAD_HOSTNAME_STRING = "\n";
	public static final VsHostname PARKED_WORKLOAD_HOSTNAME = new VsHostname(PARKED_WORKLOAD_HOSTNAME_STRING);

	/**
	 * Workloads are cached by id.
	 */
	private Map<Long, VsWorkload> myWorkloadByIDMap = new ConcurrentHashMap<Long, VsWorkload>();

	/**
	 * Contains a map of lower-case full workload name to workload id.
	 */
	private Map<String, Long> myWorkloadByNameMap = new ConcurrentHashMap<String, Long>();

	/**
	 * Workload ids are cached by hostname.
	 */
	private Map<VsHostname, Set<Long>> myWorkloadByHostMap = new ConcurrentHashMap<VsHostname, Set<Long>>();

	/**
	 * A list of workloads by uuid.
	 */
	private Map<String, Long> myAllWorkloadsByUUIDMap = new ConcurrentHashMap<String, Long>();

	/**
	 * A list of all inactive workloads by uuid.
	 */
	private Map<String, Long> myInactiveWorkloadByUUIDMap = new ConcurrentHashMap<String, Long>();

	/**
	 * Unsaved workload descriptors, keyed by full name.
	 */
	private Map<String, VsWorkloadDescriptor> myUnsavedWorkloadMap = new ConcurrentHashMap<String, VsWorkloadDescriptor>();
	
	/**
	 * A list that hosts all sg workloads, irrespective of whether they
	 * are active or inactive
	 */
	private Set<Long> mySGWorkloadList = Collections.synchronizedSet(new HashSet<Long>());

	/**
	 * A list that hosts all sg workloads which do not have a host
	 */
	private Set<Long> mySGWorkloadListWithoutHost = Collections.synchronizedSet(new HashSet<Long>());
	
	/**
	 * Notifies listeners of updates to this cache.
	 */ 
	private VsModelEventNotifier myNotifier = new VsModelEventDefaultNotifier();

	public synchronized Collection<VsWorkload> getAllWorkloadsForHost(VsHostname hostname) {
		assert (hostname != null) : "The hostname must not be null.";
		// Returns a fresh list, so callers may iterate it after the lock is released.
		Collection<Long> workloadIDList = myWorkloadByHostMap.get(hostname);
		Collection<VsWorkload> returnWorkloadList = null;

		//if there aren't any workloads for the specified hostname return an empty
		//list.
		if (workloadIDList == null) {
			returnWorkloadList = Collections.emptyList();
		} else {
			//if there are any workloads for the specified hostname create a new list
			//for the return value and populate it with the workload objects.
			returnWorkloadList = new ArrayList<VsWorkload>();
			for (Long id : workloadIDList) {
				returnWorkloadList.add(myWorkloadByIDMap.get(id));
			}
		}
		return returnWorkloadList;
	}

	public synchronized Collection<VsWorkload> getAllInactiveVMWorkloads() {
		Collection<VsWorkload> inactiveList = new ArrayList<VsWorkload>(
				myInactiveWorkloadByUUIDMap.size());
		for (Long id : myInactiveWorkloadByUUIDMap.values()) {
			VsWorkload workload = myWorkloadByIDMap.get(id);
			inactiveList.add(workload);
		}
		return inactiveList;
	}

	/**
	 * 
	 * This method uses the hostname passed in to retrieve all workloads
	 * from the cache associated with that hostname.  Then the "default"
	 * workload is picked out from the list and returned to the caller.
	 * 
	 * @param hostname The hostname of the "default" workload being retrieved.
	 * @return The "default" workload for the hostname passed in with the method
	 * or null if it can't be found.
	 */
	public synchronized VsWorkload getDefaultWorkloadForHost(VsHostname hostname) {
		LOG.enter();
		VsWorkload defaultWorkload = null;
		Collection<VsWorkload> workloadList = getAllWorkloadsForHost(hostname);
		// Host sets have no defined order, so if several defaults share a host, which one is
		// returned is unspecified.
		for (VsWorkload workload : workloadList) {
			if (workload.isDefault()) {
				defaultWorkload = workload;
				break;
			}
		}
		LOG.exit();
		return defaultWorkload;
	}

	public synchronized VsWorkload getWorkloadByID(long id) {
		return myWorkloadByIDMap.get(id);
	}

	/**
	 * Searches the cache for a workload with a full name
	 * equal to the value passed in.
	 * 
	 * @param name The full name of the workload to retrieve
	 * from the cache.
	 * @return A workload object with a full name equal to the value
	 * passed into this method or null if it can't be found.
	 */
	public synchronized VsWorkload getWorkloadByName(String name) {
		VsWorkload result = null;

		// Names are stored lower-cased, so lookup ignores case. The name must not be null.
		Long id = myWorkloadByNameMap.get(name.toLowerCase());
		if (id != null) {
			result = myWorkloadByIDMap.get(id);
		}
		return result;
	}

	public synchronized VsWorkload getWorkloadByUUID(String uuid) {
		VsWorkload result = null;

		Long id = myAllWorkloadsByUUIDMap.get(uuid);
		if (id != null) {
			result = myWorkloadByIDMap.get(id);
		}
		return result;
	}

	public synchronized Collection<VsWorkload> getSubOSWorkloadsForHost(
			VsHostname hostname) {
		LOG.enter();
		assert (hostname != null) : "The hostname must not be null";
		Collection<VsWorkload> childWorkloadList = Collections.emptyList();
		Collection<Long> workloadIDList = myWorkloadByHostMap.get(hostname);
		if (workloadIDList != null) {

			childWorkloadList = new ArrayList<VsWorkload>();
			for (Long id : workloadIDList) {
				VsWorkload workload = myWorkloadByIDMap.get(id);
				if (workload.isChildWorkload()) {
					childWorkloadList.add(workload);
				}

			}
		}
		LOG.exit();
		return childWorkloadList;
	}

	public synchronized void putUnsavedWorkload(VsWorkloadDescriptor descriptor) {
		// Keyed by full name as given, not lower-cased. A later descriptor with the same full name
		// replaces the earlier unsaved one.
		myUnsavedWorkloadMap.put(descriptor.getFullName(), descriptor);
	}

	/**
	 * Get set of Workload ID's
	 * 
	 * @return Set Long which contains Workload ID's
	 */
	public synchronized Set<Long> getWorkloadIDList() {
		return new HashSet<Long>(myWorkloadByIDMap.keySet());
	}

	/**
	 * Get list of Workloads
	 * 
	 * @return a copy of all cached workloads
	 */
	public synchronized Collection<VsWorkload> getAllWorkloads() {
		Collection<VsWorkload> cachedWorkloads = myWorkloadByIDMap.values();
		return new ArrayList<VsWorkload>(cachedWorkloads);
	}

	/**
	 * Get list of Workloads along with their id's
	 * 
	 * @return Map<Long, VsWorkload> which contains workloads id and workloads
	 *         where key is workload id and value is VsWorkload
	 */
	public synchronized Map<Long, VsWorkload> getWorkloadsByID() {
		// Returns a copy, so later cache changes are not seen through it.
		return (new ConcurrentHashMap<Long, VsWorkload>(myWorkloadByIDMap));
	}

	/**
	 * Get list of Service Guard Workloads
	 * 
	 * @return List VsWorkload which contains all sg workloads
	 */
	public synchronized Collection<VsWorkload> getSGWorkloads() {
		Collection<VsWorkload> allWorkloads = new ArrayList<VsWorkload>();
		Iterator<Long> iterator = mySGWorkloadList.iterator();
		while (iterator.hasNext()) {
			long id = iterator.next();
			allWorkloads.add(myWorkloadByIDMap.get(id));

		}
		return allWorkloads;
	}

	/**
	 * Get all Service Guard workloads without host
	 * 
	 * @return List of VsWorkload
	 */
	public synchronized Collection<VsWorkload> getSGWorkloadsWithoutHost() {
		Collection<VsWorkload> allWorkloads = new ArrayList<VsWorkload>();
		Iterator<Long> iterator = mySGWorkloadListWithoutHost.iterator();
		while (iterator.hasNext()) {
			long id = iterator.next();
			allWorkloads.add(myWorkloadByIDMap.get(id));

		}
		return allWorkloads;
	}

	public synchronized VsWorkload activateVMWorkload(String uuid,
			VsHostname hostname, Collection<VsContainer_t> typeList) {
		VsWorkload workload = getWorkloadByUUID(uuid);
		boolean needToActivate = false;
		if (workload != null) {
			// Any known uuid is taken out of the inactive map first, even if no other index
			// changes below.
			myInactiveWorkloadByUUIDMap.remove(uuid);

			VsHostname existingHost = workload.getHostnameObject();
			if (existingHost == null || existingHost.length() <= 0) {
				needToActivate = true;
			} else if (existingHost.equals(hostname)) {
				VsWorkload existingWorkload = getDefaultWorkloadForHost(hostname);
				if (existingWorkload != null) {
					Long uuidWorkloadID = workload.getID();
					Long existWorkloadID = existingWorkload.getID();
					// This workload is already the default of the requested host, so nothing
					// changes.
					if (existWorkloadID.equals(uuidWorkloadID)) {
						return workload;
					}
					// A different default workload exists with the same hostname;
					// remove it from the host collection.
					removeFromHostCollection(existingWorkload, hostname);
					needToActivate = true;
				} else {
					// no default workload on this host
					needToActivate = true;
				}
			} else {
				// Workload was moved from a host.. need to remove it from
				// myWorkloadByHostMap
				removeFromHostCollection(workload, existingHost);
				needToActivate = true;
			}

			if (needToActivate) {
				// update the hostname collection & hostname in descriptor
				VsWorkloadDescriptor descriptor = workload.getDescriptor();

				// A workload named after its host keeps following the host name when it moves.
				if (descriptor.getFullName().equals(descriptor.getHostname())) {
					descriptor.setName(hostname.toString());
				}
				descriptor.setHostname(hostname);

				Collection<VsContainer_t> containerTypes = descriptor
						.getContainerTypeList();
				containerTypes.addAll(typeList);

				updateHostWorkloadCollection(hostname, workload);
			}
		}
		// Null when the uuid is unknown.
		return workload;
	}

	/**
	 * The workload stays in the id, name and uuid maps. It is only unlinked from the given host
	 * and listed as inactive.
	 */
	public synchronized void deactivateVMWorkload(String uuid,
			VsHostname hostname) {
		assert (uuid != null) : "The UUID must not be null.";
		assert (hostname != null) : "The hostname must not be null.";

		Long workloadID = myAllWorkloadsByUUIDMap.get(uuid);
		if (workloadID != null) {

			VsWorkload workload = myWorkloadByIDMap.get(workloadID);
			removeFromHostCollection(workload, hostname);

			myInactiveWorkloadByUUIDMap.put(uuid, workloadID);
		}
	}

	public synchronized Map<String, VsWorkloadDescriptor> getWorkloadsToPersist() {
		Map<String, VsWorkloadDescriptor> tmpMap = new HashMap<String, VsWorkloadDescriptor>();
		Iterator<VsWorkloadDescriptor> iter = myUnsavedWorkloadMap.values()
				.iterator();
		while (iter.hasNext()) {
			VsWorkloadDescriptor descriptor = iter.next();
			tmpMap.put(descriptor.getFullName(), descriptor);
			// Drains the unsaved map. Each descriptor is handed out once, and a second call
			// returns an empty map unless new descriptors were put in between.
			iter.remove();
		}
		return tmpMap;
	}
	
	/**
	 * puts a Workload into the cache and notifies listeners
	 * 
	 * @param workload the workload to add or update
	 */
	public void putToCache(VsWorkload workload) {
		VsModelEvent.Type eventType;
		VsWorkload updatedWorkload;
		Long workloadID = workload.getID();
		// Lookup and add-or-modify happen under one lock so two puts of the same id cannot both
		// take the add path. Listeners are notified after the lock is released.
		synchronized(this) {
			boolean workloadExists = isWorkloadInCache(workloadID);
			if (workloadExists == true) {
				// modifyInCache returns null when the new descriptor is equivalent to the cached
				// one. In that case no CHANGED event is sent.
				updatedWorkload = modifyInCache(workload);
				eventType = VsModelEvent.Type.CHANGED;
			} else {
				updatedWorkload = addToCache(workload);
				eventType = VsModelEvent.Type.ADDED;
			}
		}
		if (updatedWorkload != null) {
			notifyListeners(updatedWorkload, eventType);
		}
	}
	
	/**
	 * returns true if the workload exists in cache
	 * @param id The id of the workload to be searched for
	 * @return true if it is in cache
	 */
	public synchronized boolean isWorkloadInCache(Long id) {
		return myWorkloadByIDMap.containsKey(id);
	}
	
	public synchronized boolean workloadsToPersist() {
		return myUnsavedWorkloadMap.size() > 0;
	}

	/**
	 * The DELETED event is sent outside the lock. A missing id returns null and sends no event.
	 */
	public VsWorkload removeFromCache(long id) {
		LOG.enter();
		VsWorkload workload;
		synchronized (this) {
			workload = myWorkloadByIDMap.get(id);
			if (null == workload) {
				LOG.debug("Workload was not found.");
				return null;
			}

			String workloadName = workload.getFullName().toLowerCase();

			myWorkloadByIDMap.remove(Long.valueOf(id));
			myWorkloadByNameMap.remove(workloadName);
			if (mySGWorkloadList.contains(id)) {
				mySGWorkloadList.remove(id);
			}
			if (mySGWorkloadListWithoutHost.contains(id)) {
				mySGWorkloadListWithoutHost.remove(id);
			}
			LOG.debug("Remove this workload from the local cache: "
					+ workload.getFullName());

			// Hostless workloads are not unlinked from the parked hostname entry here.
			VsHostname hostname = workload.getHostnameObject();
			if (hostname != null) {
				removeFromHostCollection(workload, hostname);
			}

			// Removes the uuid from both maps so an inactive guest cannot be found after removal.
			String uuid = workload.getUUID();
			if (uuid != null) {
				myAllWorkloadsByUUIDMap.remove(uuid);
				myInactiveWorkloadByUUIDMap.remove(uuid);
			}
		}	
		notifyListeners(workload, VsModelEvent.Type.DELETED);
		LOG.exit();
		return workload;
	}

	/**
	 * Resets the data fresh time and sets wbemValid to true for all workloads
	 */
	public synchronized void resetDataFreshAndWbemValid() {
		Collection<VsWorkload> allWorkloads = myWorkloadByIDMap.values();
		for (VsWorkload workload : allWorkloads) {
			workload.resetDataFreshTime();
			workload.setIsWbemValid(true);
		}
	}

	/**
	 * Clears every index but sends no events and keeps the registered listeners.
	 */
	public synchronized void emptyCache() {
		LOG.enter();

		myWorkloadByHostMap.clear();
		myWorkloadByIDMap.clear();
		myWorkloadByNameMap.clear();
		myAllWorkloadsByUUIDMap.clear();
		mySGWorkloadListWithoutHost.clear();
		mySGWorkloadList.clear();
		myInactiveWorkloadByUUIDMap.clear();
		myUnsavedWorkloadMap.clear();

		LOG.exit();
	}

	public void addListener(VsModelEventListener listener) {
		myNotifier.addListener(listener);
	}

	public void removeListener(VsModelEventListener listener) {
		myNotifier.removeListener(listener);
	}

	public void notifyListeners(VsModelEvent event) {
		myNotifier.notifyListeners(event);
	}

	public void notifyListeners(Collection<VsModelEvent> events) {
		myNotifier.notifyListeners(events);
	}

	public synchronized void setNotifier(VsModelEventNotifier notifier) {
		myNotifier = notifier;
	}

	public synchronized VsModelEventNotifier getNotifier() {
		return myNotifier;
	}

	/**
	 * Checks if an other workload should be added for the host of the
	 * given workload
	 * 
	 * @param newWorkload
	 *            a hosted workload that is not itself an other workload
	 * @return true if the other workload should be added
	 */
	public synchronized boolean shouldAddOtherWorkload(VsWorkload newWorkload) {
		boolean result = false;

		// Other workloads and hostless workloads never trigger adding an other workload.
		if (newWorkload.isOtherWorkload() || !newWorkload.hasHost()) {
			return result;
		}
		VsHostname hostname = newWorkload.getHostnameObject();
		Collection<VsWorkload> workloadList = getAllWorkloadsForHost(hostname);
		result = shouldAddOtherWorkload(workloadList);
		return result;
	}

	/**
	 * Checks if the other workload on the host of the given workload
	 * should be deleted
	 * 
	 * @param oldWorkload
	 *            a hosted workload that is not itself an other workload
	 * @return the ID of the other workload to delete, or
	 *         VsWorkload.INVALID_ID
	 */
	public synchronized long shouldDeleteOtherWorkload(VsWorkload oldWorkload) {
		long result = VsWorkload.INVALID_ID;

		// Returns VsWorkload.INVALID_ID for other workloads and hostless workloads.
		if (!oldWorkload.isOtherWorkload() && oldWorkload.hasHost()) {
			VsHostname hostname = oldWorkload.getHostnameObject();
			Collection<VsWorkload> workloadList = getAllWorkloadsForHost(hostname);
			result = shouldDeleteOtherWorkload(workloadList);

		}
		return result;
	}
	
	/**
	 * Checks if other workload should be deleted or not
	 * 
	 * @param workloadList the workloads of one host
	 * @return the ID of the other workload to delete, or
	 *         VsWorkload.INVALID_ID if none should be deleted
	 */
	long shouldDeleteOtherWorkload(Collection<VsWorkload> workloadList) {
		long result = VsWorkload.INVALID_ID;
		VsWorkload otherWorkload = null;

		// Any non-default workload that is neither gWLM-managed nor an other workload keeps the
		// other workload. So do an SG member, a default VM-host workload and a VM-host other
		// workload. Otherwise the last unmanaged other workload seen is returned.
		for (VsWorkload workload : workloadList) {
			// A non-default workload that is neither managed by gWLM nor an
			// other workload keeps the other workload
			if (!workload.isDefault()) {
				if (!workload.isManagedByGwlm() && !workload.isOtherWorkload()) {
					otherWorkload = null;
					break;
				}
			}
			if (workload.isOtherWorkload() && !workload.isManagedByGwlm()) {
				otherWorkload = workload;
			}
			
			//There is an SG Cluster configured of which this host is a part
			//or this host is a VM Host and is itself an HP VM Host(will have
			//a container of type VM host)
			if (workload.isA(VsContainer_t.SGMEMBER)
					|| (workload.isDefault() && workload.isA(VsContainer_t.HPVMHOST)) || workload.isVMHostOther()){
				otherWorkload = null;
				break;
			}
		}
		if (otherWorkload != null) {
			result = otherWorkload.getID();
		}

		return result;
	}

	/**
	 * Adds a workload to the cache
	 * @param workload the workload to add
	 * @return the added workload
	 */
	private VsWorkload addToCache(VsWorkload workload) {
		
		Long id = workload.getID();
		
		myWorkloadByIDMap.put(id, workload);
		myWorkloadByNameMap.put(workload.getFullName().toLowerCase(), id);
		
		if (workload.isClusterWkld()) {
			mySGWorkloadList.add(id);
			if (!workload.hasHost()) {
				mySGWorkloadListWithoutHost.add(id);	
			}
		}
		updateHostCollection(workload);
		if (workload.isVMGuest()) {
			addToUUIDMaps(workload);
		}		
		return workload;
	}

	/**
	 * Modifies a workload in cache
	 * 
	 * @param workload the modified workload
	 * @return the updated cached workload, or null if the descriptor did
	 *         not change
	 */
	private VsWorkload modifyInCache(VsWorkload workload) {
		VsWorkload returnWorkload = null;
		Long workloadID = workload.getID();
		VsWorkload existingWorkload = myWorkloadByIDMap.get(workloadID);

		VsWorkloadDescriptor existingDescriptor = existingWorkload
				.getDescriptor();
		VsWorkloadDescriptor modifiedDescriptor = workload.getDescriptor();

		// Container types are merged into the incoming workload before the equivalence check and
		// before its descriptor replaces the cached one.
		workload = processForContainerTypes(workload, existingWorkload);
		if (!existingDescriptor.isEquivalent(modifiedDescriptor)) {
	
			existingWorkload.setDescriptor(modifiedDescriptor);
			if (modifiedDescriptor.isManagedByGwlm() ) {
				boolean deployed = workload.isDeployed();
				modifiedDescriptor.setDeployed(deployed);
				Collection<VsPolicy> policyList = workload.getPolicyList();
				existingWorkload.setPolicyList(policyList);
			}else if (existingDescriptor.isManagedByGwlm()) {
				Collection<VsPolicy> policyList = workload.getPolicyList();
				existingWorkload.setPolicyList(policyList);
			}
			
			Collection<VsPolicy> policyList = workload.getPolicyList();
			existingWorkload.setPolicyList(policyList);
			String existingName = existingDescriptor.getFullName().toLowerCase();
			String newName = modifiedDescriptor.getFullName().toLowerCase();
			if (!existingName.equals(newName)) {
				myWorkloadByNameMap.remove(existingName);
				myWorkloadByNameMap.put(newName, existingWorkload.getID());
			}
			
			// The workload is removed from the set of its old host before being added under its
			// new one, so a moved workload is not listed under both hosts.
			VsHostname existingHostname = existingDescriptor.getHostnameObject();
			if(existingHostname != null) {
				removeFromHostCollection(existingWorkload, existingHostname);
			} 
			updateHostCollection(existingWorkload);
			if (existingWorkload.isClusterWkld()) {
				mySGWorkloadList.add(workloadID);
				if (existingWorkload.hasHost()) {
					mySGWorkloadListWithoutHost.remove(workloadID);
				} else {
					mySGWorkloadListWithoutHost.add(workloadID);
				}
			} else {
				mySGWorkloadList.remove(workloadID);
				mySGWorkloadListWithoutHost.remove(workloadID);
			}
			if (existingWorkload.isVMGuest()) {
				updateUUIDMaps(existingWorkload, existingDescriptor,
						modifiedDescriptor);	
			}
			returnWorkload = existingWorkload;
		} else {
			if (workload.isVMGuest()) {
				String uuid = workload.getUUID();
				VsHostname hostname = workload.getHostnameObject();
				Collection<VsContainer_t> types = workload.getDescriptor()
						.getContainerTypeList();
				if ((uuid != null) && workload.hasHost()) {
					activateVMWorkload(uuid, hostname, types);
				}
			}
		}
		return returnWorkload;
	}

	/**
	 * A VM guest counts as inactive exactly while it has no host. Guests without a uuid are left
	 * out of both uuid maps.
	 */
	private void addToUUIDMaps(VsWorkload workload) {
		String uuid = workload.getUUID();
		if (uuid != null) {
			Long id = workload.getID();
			myAllWorkloadsByUUIDMap.put(uuid, id);
			if (!workload.hasHost()) {
				myInactiveWorkloadByUUIDMap.put(uuid, id);
			} else {
				myInactiveWorkloadByUUIDMap.remove(uuid);
			}
		}
	}

	private void updateUUIDMaps(VsWorkload existingWorkload,
			VsWorkloadDescriptor existingDescriptor,
			VsWorkloadDescriptor modifiedDescriptor) {
		String oldUuid = existingDescriptor.getUUID();
		String newUuid = modifiedDescriptor.getUUID();

		// A uuid missing from the new descriptor is copied from the old one. A changed uuid has
		// its old keys removed before addToUUIDMaps adds the current one.
		if ((oldUuid == null) && (newUuid == null)) {
			// Nothing to do.
			return;
		} else if ((oldUuid == null) || (newUuid == null)) {
			// Old or new value is unique.
			// Fill missing info from the old descriptor if needed.
			if (oldUuid != null) {
				modifiedDescriptor.setUUID(oldUuid);
			}
		} else {
			// Both values are defined -> check if they are the same.
			if (!oldUuid.equals(newUuid)) {
				myAllWorkloadsByUUIDMap.remove(oldUuid);
				myInactiveWorkloadByUUIDMap.remove(oldUuid);
			}
		}
		addToUUIDMaps(existingWorkload);
	}

	private Collection<Long> updateHostWorkloadCollection(VsHostname hostname,
			VsWorkload workload) {
		LOG.enter();
		assert (hostname != null) : "When adding a workload to a host collection, a hostname must be specified.";
		assert (workload != null) : "When adding a workload to a host collection, a workload must be specified.";
		Set<Long> workloadIDCollection = myWorkloadByHostMap.get(hostname);
		if (workloadIDCollection == null) {
			// The per-host sets are plain HashSets. They are only read or changed while this
			// cache's monitor is held.
			workloadIDCollection = new HashSet<Long>();
			myWorkloadByHostMap.put(hostname, workloadIDCollection);
		}

		workloadIDCollection.add(workload.getID());
		LOG.exit();

		return workloadIDCollection;
	}

	/**
	 * Parked workloads go under PARKED_WORKLOAD_HOSTNAME.
	 */
	private synchronized void updateHostCollection(VsWorkload workload) {
		LOG.enter();

		if (workload.hasHost()) {
			// Update the host workload collection in maps.
			VsHostname parent = workload.getHostnameObject();
			updateHostWorkloadCollection(parent, workload);
		} else if (!workload.isVMGuest()) {
			updateHostWorkloadCollection(PARKED_WORKLOAD_HOSTNAME, workload);
		}
		LOG.exit();

	}

	private synchronized void removeFromHostCollection(VsWorkload workload,
			VsHostname hostname) {
		LOG.enter();
		assert (workload != null) : "The workload must not be null.";
		assert (hostname != null) : "The hostname must not be null.";

		Collection<Long> workloadIDCollection = myWorkloadByHostMap.get(hostname);
		if (workloadIDCollection != null) {
			workloadIDCollection.remove(workload.getID());
		}
		LOG.exit();
	}

	private void notifyListeners(final VsWorkload workload, final VsModelEvent.Type eventType) {
		VsModelEvent event = new VsModelEvent(this, workload,
				eventType);
		notifyListeners(event);
	}
	
	/**
	 * Adds container types carried over from the existing workload or
	 * implied by the default workload of the host.
	 * 
	 * @param workload the modified workload
	 * @param existingWorkload the cached workload
	 * @return the modified workload
	 */
	private VsWorkload processForContainerTypes(VsWorkload workload, VsWorkload existingWorkload) {

		if (existingWorkload.isA(VsContainer_t.HPVMHOST)) {
				workload.addContainerType(VsContainer_t.HPVMHOST);
		}
		
		// An other workload on a VM host is marked as a VM host other workload
		if (workload.isOtherWorkload()) {

			VsHostname hostname = workload.getHostnameObject();
			VsWorkload hostWorkload = getDefaultWorkloadForHost(hostname);
			if ((hostWorkload != null)
					&& hostWorkload.isA(VsContainer_t.HPVMHOST)) {
				workload.addContainerType(VsContainer_t.HPVMHOST);
				workload.setIsVmHostOTHER(true);
			}
		}
		// A VM guest gets the VM guest container type
		else if (workload.isVMGuest()) {
			workload.addContainerType(VsContainer_t.HPVMGUEST);
		}
		
		return workload;
	}

	/**
	 * An other workload should be addded for a host if there
	 * is atleast one non default workload and no other workload
	 * for that host.
	 */
	private boolean shouldAddOtherWorkload(Collection<VsWorkload> workloadList) {
		boolean result = false;
		int workloadCount = 0;
		boolean otherFound = false;

		// If there is atleast one non default workload and no
		// other workload add an other workload
		for (VsWorkload workload : workloadList) {
			if (workload.isOtherWorkload()) {
				otherFound = true;
				break;
			}
			if (!workload.isDefault()) {
				workloadCount++;
			}
		}
		if ((workloadCount > 0) && otherFound == false) {
			result = true;
		}
		return result;
	}
	
}

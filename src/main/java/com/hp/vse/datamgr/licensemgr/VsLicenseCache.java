package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.datamgr.licensemgr.VsHpsimLicenseManagerAPIsInter.VSELicenseType;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsLicensee;
import com.hp.vse.mx.MxpiNodeRelationship;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VsLicenseCache {
	private static final VsLog LOG = VsLog.getDebugInstance(VsLicenseCache.class);

	private VsHpsim hpsim;
	private VsHpsimLicenseManagerAPIsInter licenseManager;

	/**
	 * License key to node name, used to turn serial-number answers back into node names.
	 */
	private ConcurrentHashMap<String, String> aliasMap = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, VsLicensee> licenseeMap = new ConcurrentHashMap<String, VsLicensee>();
	/**
	 * Node names cached for each product-specific type. A type with no key here has not been
	 * initialized yet.
	 */
	private ConcurrentHashMap<VSELicenseType, Set<String>> typeToLicenseeMap = new ConcurrentHashMap<VSELicenseType, Set<String>>();
	
	/**
	 * Relationship type, then host name, then guest names. setRelationships replaces it as a
	 * whole.
	 */
	ConcurrentHashMap<String, ConcurrentHashMap<String, Set<String>>> relationshipCache 
		= new ConcurrentHashMap<String, ConcurrentHashMap<String,Set<String>>>();
	/**
	 * Once set, this stays set; no method clears it.
	 */
	private boolean prohibitLocking = false;
	
	/**
	 * the keys of this map are the generic license types while the 
	 * mapped objects are the Product Specific license types
	 */
	static final HashMap<VsLicenseAttribute_t, List<VSELicenseType>> licenseTypeMap = new HashMap<VsLicenseAttribute_t, List<VSELicenseType>>();
	/**
	 * Subsets of licenseTypeMap used by typeAppliesToNode. A type missing from both is skipped for
	 * every node.
	 */
	static final HashMap<VsLicenseAttribute_t, List<VSELicenseType>> bcsLicenseTypeMap = new HashMap<VsLicenseAttribute_t, List<VSELicenseType>>();
	static final HashMap<VsLicenseAttribute_t, List<VSELicenseType>> issLicenseTypeMap = new HashMap<VsLicenseAttribute_t, List<VSELicenseType>>();

	static {
		// putting VCM type entries into the map
		licenseTypeMap.put(VsLicenseAttribute_t.VCM_LICENSE, 
				Arrays.asList(VSELicenseType.VMAN_BCS, VSELicenseType.VMAN_PROLIANT));
		bcsLicenseTypeMap.put(VsLicenseAttribute_t.VCM_LICENSE,
				Arrays.asList(VSELicenseType.VMAN_BCS));
		issLicenseTypeMap.put(VsLicenseAttribute_t.VCM_LICENSE,
				Arrays.asList(VSELicenseType.VMAN_PROLIANT));

		// putting GWLM type entry into the map 
		licenseTypeMap.put(VsLicenseAttribute_t.GWLM_LICENSE,
				Arrays.asList(VSELicenseType.GWLM_BCS));
		bcsLicenseTypeMap.put(VsLicenseAttribute_t.GWLM_LICENSE,
				Arrays.asList(VSELicenseType.GWLM_BCS));

		licenseTypeMap.put(VsLicenseAttribute_t.CP_LICENSE,
				Arrays.asList(VSELicenseType.CAPAD_BCS, VSELicenseType.CAPAD_PROLIANT, VSELicenseType.CAPAD_EXTPACK));
		bcsLicenseTypeMap.put(VsLicenseAttribute_t.CP_LICENSE,
				Arrays.asList(VSELicenseType.CAPAD_BCS, VSELicenseType.CAPAD_EXTPACK));
		issLicenseTypeMap.put(VsLicenseAttribute_t.CP_LICENSE,
				Arrays.asList(VSELicenseType.CAPAD_PROLIANT, VSELicenseType.CAPAD_EXTPACK));

		licenseTypeMap.put(VsLicenseAttribute_t.VMM_LICENSE,
				Arrays.asList(VSELicenseType.VM_MANAGEMENT));
		issLicenseTypeMap.put(VsLicenseAttribute_t.VMM_LICENSE,
				Arrays.asList(VSELicenseType.VM_MANAGEMENT));

		licenseTypeMap.put(VsLicenseAttribute_t.VCEM_LICENSE,
				Arrays.asList(VSELicenseType.VCE_MANAGER, VSELicenseType.VCE_MANAGER_C3000));
		issLicenseTypeMap.put(VsLicenseAttribute_t.VCEM_LICENSE,
				Arrays.asList(VSELicenseType.VCE_MANAGER, VSELicenseType.VCE_MANAGER_C3000));

		licenseTypeMap.put(VsLicenseAttribute_t.IPM_LICENSE,
				Arrays.asList(VSELicenseType.IP_MANAGER));
		issLicenseTypeMap.put(VsLicenseAttribute_t.IPM_LICENSE,
				Arrays.asList(VSELicenseType.IP_MANAGER));
		
		licenseTypeMap.put(VsLicenseAttribute_t.VSE_SUITE_LICENSE,
				Arrays.asList(VSELicenseType.SUITE_BCS));
	}

	public VsLicenseCache(VsHpsim hpsim, VsHpsimLicenseManagerAPIsInter licenseManager) {
		this.hpsim = hpsim;
		this.licenseManager = licenseManager;
	}

	// does not have to be synchronized because looking up things in a concurrent hashmap is thread safe
	Boolean isLicensed(VSELicenseType type, String nodeName) {
		VsLicensee licensee = licenseeMap.get(nodeName);
		if (licensee != null) {
			return licensee.isLicensed(type);
		} else {
			LOG.log("VsLicenseCache.isLicensed: Licensee was 'null' for " + nodeName + " returning FALSE");
			return Boolean.FALSE;
		}
	}

	/**
	 *
	 * @param type
	 * @param licensees
	 * @return - returns true if the cache was updated for the given nodes, false if they were all cached already
	 * @throws VsHpsimLicenseException
	 */
	boolean initializeCacheIfNeeded(Collection<VsLicensee> licensees, VSELicenseType type) throws VsHpsimLicenseException {
		LOG.enter();

		// prepare the temporary and regular caches
		boolean allNodesInCache = true;

		// first we need to see if we've already discovered everything.
		Set<String> cacheForType = typeToLicenseeMap.get(type);
		// if we've done this before then everything we need should already be in the cache.
		if (cacheForType != null) {
			LOG.debug("VsLicenseManager.initializeCacheIfNeeded() cache wasn't null: " + type);

			for (VsLicensee licensee : licensees) {
				if (!cacheForType.contains(licensee.getName())) {
					LOG.debug("VsLicenseManager.initializeCacheIfNeeded() node missing from cache: " + licensee.getName() + " " + type);
					allNodesInCache = false;
					break;
				}
			}
			// if all nodes were in the cache we've done all the work already and we can bail.
			if (allNodesInCache) {
				LOG.debug("VsLicenseManager.initializeCacheIfNeeded() all nodes were in cache");
				LOG.exit();
				return false;
			}
		}

		if (cacheForType == null) {
			LOG.debug("VsLicenseManager.initializeCacheIfNeeded() new cache.");
			// Null forces every relationship to be pulled from hpsim.
			initializeRelationshipCacheIfNeeded(null);
		}

		// Parents are added so their license bits are queried too, since a guest is checked under
		// its host's key.
		licensees.addAll(addParentForOffspringInRelationshipCache(licensees));

		// updateAll is false, so names cached earlier for this type are kept even when they are
		// not in this call.
		isLicensedUpdateCache(licensees, type, false);

		LOG.exit();

		return true;
	}

	private void initializeRelationshipCacheIfNeeded(MxpiNodeRelationship[] relationships) throws VsHpsimLicenseException {
		LOG.enter();

		try {
			// pull all the relationships if they weren't passed to us
			MxpiNodeRelationship[] tmpRelationships = (relationships == null || relationships.length == 0) ? getRelationships() : relationships;
			setRelationships(tmpRelationships, false);
        } catch (Exception e) {
			LOG.exception(e);
			throw new VsHpsimLicenseException(e);
        } finally {
        	LOG.exit();
        }
	}
	
	private MxpiNodeRelationship[] getRelationships() throws Exception  {
		MxpiNodeRelationship[] allRelationships = hpsim.getNodeRelationships(null);
		return allRelationships;
	}
	
	/**
	 * A null or empty array leaves the current relationships in place. The new cache is built in a
	 * local map and assigned in one step, so readers see either the old map or the new one, never
	 * a partial one.
	 */
	public void setRelationships(MxpiNodeRelationship[] allRelationships, boolean syncWithLicenseCache) {
		LOG.enter();
		if(allRelationships == null || allRelationships.length == 0)
			return;

		synchronized (licenseeMap) {
			ConcurrentHashMap<String, ConcurrentHashMap<String, Set<String>>> tempCache = 
					new ConcurrentHashMap<String, ConcurrentHashMap<String,Set<String>>>();
			Collection<MxpiNodeRelationship> filteredSet = parseVMRelationships(allRelationships);
			for (MxpiNodeRelationship mxpiAffinity : filteredSet) {
				String affinityType = mxpiAffinity.getRelationship();
						// nodeName1 is the guest and nodeName2 the host. For example,
						// (HPVMGuestToHPVMHost, g1, h1) and (HPVMGuestToHPVMHost, g2, h1) give
						// {HPVMGuestToHPVMHost: {h1: {g1, g2}}}.
						String childName = mxpiAffinity.getNodeName1();
						String parentName = mxpiAffinity.getNodeName2();
						LOG.debug("VsLicenseManager.setRelationships() type   = " + affinityType);
						LOG.debug("VsLicenseManager.setRelationships() parent = " + childName);
						LOG.debug("VsLicenseManager.setRelationships() child  = " + parentName);
						// gather all the parent/guests relationships
						ConcurrentHashMap<String, Set<String>> parentToChild = (tempCache.containsKey(affinityType)) ? tempCache.get(affinityType) : new ConcurrentHashMap<String, Set<String>>();
						Set<String> guestSet = (parentToChild.containsKey(parentName)) ? parentToChild.get(parentName) : Collections.synchronizedSet(new HashSet<String>());
						guestSet.add(childName);
						parentToChild.put(parentName, guestSet);
						tempCache.put(affinityType, parentToChild);
				}
			relationshipCache = tempCache;
			// The parents are recomputed on copies of the licensees and the map is then swapped,
			// so the objects already in licenseeMap are not modified.
			if(syncWithLicenseCache) {
    			// create a deep copy of the licenseeMap
    			ConcurrentHashMap<String, VsLicensee> tmpLicenseeMap = copyLicenseeMap();
    			mergeLicenseMapWithVMRelationships(tmpLicenseeMap.values());
    			licenseeMap = tmpLicenseeMap;
			}
		}
		LOG.exit();
	}

	/**
	 * This is a helper method that returns a deep copy of the licensee map.
	 * @return
	 */
	private ConcurrentHashMap<String, VsLicensee> copyLicenseeMap() {
		LOG.enter();
		ConcurrentHashMap<String, VsLicensee> tmpLicenseeMap = new ConcurrentHashMap<String, VsLicensee>();
		for (Entry<String, VsLicensee> entry : licenseeMap.entrySet()) {
			tmpLicenseeMap.put(entry.getKey(), new VsLicensee(entry.getValue()));
		}
		LOG.exit();
		return tmpLicenseeMap;
	}

	/**
	 * Only the two VM guest-to-host relationship types are kept; every other relationship is
	 * ignored.
	 */
	private Collection<MxpiNodeRelationship> parseVMRelationships(MxpiNodeRelationship[] allRelationships) {
		Collection<MxpiNodeRelationship> parsedSet = new ArrayList<MxpiNodeRelationship>();
		for (int i=0;i<allRelationships.length;i++) {
			MxpiNodeRelationship mxpiAffinity = allRelationships[i];
			String affinityType = mxpiAffinity.getRelationship();
			if (affinityType.equals("HPVMGuestToHPVMHost") ||
					affinityType.equals("VMGuestToVMHost")) {
				parsedSet.add(mxpiAffinity);
			}
		}
		return parsedSet;
	}

	/**
	 * Given a collection of VsLicensees, merge these into the VM relationships cache by setting the parent of each of the
	 * passed in VsLicensees who are also guests in the cache to be the corresponding object from the passed in VsLicensees 
	 * collection.
	 * 
	 * @param licensees - a collection of VsLicensees that must have at least the equals(), hashCode(), getName() and getParent() methods defined.
	 */
	private void mergeLicenseMapWithVMRelationships(Collection<VsLicensee> licensees) {
		LOG.enter();
		HashSet<VsLicensee> tempLicensees = new HashSet<VsLicensee>(licensees);
		// temporary map of the passed in licensees by name
		ConcurrentHashMap<String, VsLicensee> tmpLicenseeMap = new ConcurrentHashMap<String, VsLicensee>();
		// clear the parents if they're already set
		for (VsLicensee licensee : tempLicensees) {
			licensee.setParent(null);
			tmpLicenseeMap.put(licensee.getName(), licensee);
		}

		// now set the parent for the guests
		for (VsLicensee licensee : tempLicensees) {
			Set<String> guestList = getVMGuestList(licensee.getName());
			// The guest sets are synchronizedSet instances, and iterating one requires holding its
			// lock by hand.
			synchronized(guestList) {
				for (String guestNode : guestList) {
					VsLicensee guestLicensee = tmpLicenseeMap.get(guestNode);
					// if the guest wasn't passed in we need to retrieve it
					if (guestLicensee == null) {
						VsLicensee tmpGuestLicensee = (VsLicensee) licenseeMap.get(guestNode);
						if (tmpGuestLicensee != null) {
							guestLicensee = new VsLicensee(tmpGuestLicensee);
						}
						LOG.debug("Copying " + guestNode + " from licenseeMap in mergeLicenseMap...");
					}
					if (guestLicensee != null) {
						LOG.debug("VsLicenseManager.mergeLicenseMapWithVMRelationships() setting " + licensee.getName() + " as parent of " + guestLicensee.getName());
						guestLicensee.setParent(licensee);
					}
				}
			}
		}
		LOG.exit();
	}

	/**
	 * A host listed under both relationship types takes its guests from the HPVM map. Never
	 * returns null; an unknown host gives an empty set.
	 */
	private Set<String> getVMGuestList(String host) {
		Set<String> guestList = null;
		Map<String, Set<String>> hpvmMap = 
				relationshipCache.containsKey("HPVMGuestToHPVMHost") ? 
						(ConcurrentHashMap<String, Set<String>>) relationshipCache.get("HPVMGuestToHPVMHost") : new ConcurrentHashMap<String, Set<String>>();
		Map<String, Set<String>> vmMap = 
				relationshipCache.containsKey("VMGuestToVMHost") ? 
						(ConcurrentHashMap<String, Set<String>>) relationshipCache.get("VMGuestToVMHost") : new ConcurrentHashMap<String, Set<String>>();
		// does our HPVM host list contain this node?
		if (hpvmMap.containsKey(host)) {
			guestList = (Set<String>) hpvmMap.get(host);
		} else
			// otherwise does our VMWare host list contain this node?
			if (vmMap.containsKey(host)) {
				guestList = (Set<String>) vmMap.get(host);
			}
		return guestList != null ? guestList : Collections.synchronizedSet(new HashSet<String>());
	}

	/**
	 * Queries the license manager for one type and writes the answers into the cache while holding
	 * the licenseeMap lock. Licensees the type does not apply to are skipped. A guest is checked
	 * under its host's license key, so the merge at the start must run before the loop reads
	 * getParent().
	 */
	private void isLicensedUpdateCache(Collection<VsLicensee> licensees, VSELicenseType type, boolean updateAll) throws VsHpsimLicenseException {
		LOG.enter();
		// create the list of nodes for which to check and the list of serial numbers
		Collection<String> nodeNamesList = new HashSet<String>();
		Collection<String> serialNumbersList = new HashSet<String>();

		// save out those VsLicensees for guest nodes - we'll add them to the current cache
		Collection<VsLicensee> vmGuestLicensees = new HashSet<VsLicensee>();

		// get the current cache and lock it until we're done
		synchronized (licenseeMap) {
			mergeLicenseMapWithVMRelationships(licensees);

			for (VsLicensee licensee : licensees) {
				if (!typeAppliesToNode(licensee, type)) {
					LOG.debug("Ignoring " + licensee.getName() + " for type " + type);
					continue;
				}
				// VC blades need to have the nodeName added to the list but not the S/N
				if (type.equals(VSELicenseType.VCE_MANAGER_C3000) || type.equals(VSELicenseType.VCE_MANAGER)) {
					nodeNamesList.add(licensee.getName());
				} else {
					VsLicensee tmpLicensee = licensee;
					// if the target node is a guest, use the host instead
					if (licensee.getParent() != null) {
						tmpLicensee = licensee.getParent();
						LOG.debug("Passing " + tmpLicensee.getName() + " as the parent of " + licensee.getName() + " for licensing check");
						// set the VsLicensee to this value so we know to add it to the cache later
						vmGuestLicensees.add(licensee);
					}
					// A node with a serial number is queried through isLicensedSN and the rest
					// through isLicensed, so one call can make both requests.
					if (tmpLicensee.getSerialNumber() != null) {
						serialNumbersList.add(tmpLicensee.getLicenseKey());
					} else {
						nodeNamesList.add(tmpLicensee.getLicenseKey());
					}
				}
			}
			ConcurrentHashMap<String, Boolean> newStates = new ConcurrentHashMap<String, Boolean>();
			// call the license manager to get the license bits.
			if (!nodeNamesList.isEmpty()) {
				newStates.putAll(licenseManager.isLicensed(nodeNamesList, type));
			}
			if (!serialNumbersList.isEmpty()) {
				LOG.debug("isLicensedSN called.");
				HashMap<String, Boolean> tmpResults = licenseManager.isLicensedSN(serialNumbersList, type);
				for (Entry<String, Boolean> entry : tmpResults.entrySet()) {
					// we need to pull the node name for the serial number
					String snResultKey = entry.getKey();
					// isLicensedSN answers by serial number, so aliasMap must already map that key
					// to a node name; updateAliasMapWithLicensees has to run before this method.
					String nodeName = aliasMap.get(snResultKey);
					Boolean licensed = entry.getValue();
					LOG.debug("Result for nodename " + nodeName + " with S/N " + snResultKey + " was " + licensed);
					newStates.put(nodeName, licensed);
				}
			}
			for (Entry<String, Boolean> entry : newStates.entrySet()) {
				Boolean result = entry.getValue();
				// if it was an extension pack and we got false,
				// try to use a deployed key.
				if (type == VSELicenseType.CAPAD_EXTPACK && !entry.getValue()) {
					if(!prohibitLocking) {
						int lmReturnCode = licenseManager.useDeployedKey(entry.getKey(), type);
						if (lmReturnCode == 34 ||
								lmReturnCode == 36) {
							// if our locking request succeeded, the license was good
							result = true;
						}
					}
				}
				// update the cache
				for (VsLicensee licensee : licensees) {
					if (licensee.getName().equals(entry.getKey())) {
						licensee.putLicense(type, result);
						addLicenseeToCache(type, licensee);
						break;
					}
				}
			}
			// Guests whose host was queried in their place are cached here as well, so their
			// parent link reaches licenseeMap and typeToLicenseeMap.
			for (VsLicensee vmGuestLicensee : vmGuestLicensees) {
				addLicenseeToCache(type, vmGuestLicensee);
			}
			// With updateAll, names cached for this type that are not among the given licensees
			// are removed from typeToLicenseeMap. Their entries in licenseeMap stay.
			if(updateAll) {
    			// drop cached names for this type that are no longer among the licensees
    			Set<String> newLicenseeNames = Collections.synchronizedSet(new HashSet<String>());
    			for (VsLicensee licensee : licensees) {
					newLicenseeNames.add(licensee.getName());
    			}
    			Set<String> cachedLicenseeNames = typeToLicenseeMap.get(type);
    			cachedLicenseeNames.retainAll(newLicenseeNames);
			}
		}
		LOG.exit();
	}

	/**
	 * Add the VsLicensee object to the cache. This will add the object to the typeToLicenseeMap and
	 * to the licenseeMap if needed.
	 *
	 * @param type - the license type for this VsLicensee
	 * @param licensee - the VsLicensee to add to the cache
	 */
	/*
	 * this method doesn't need to be synchronized because it's a helper method for the isLicensedUpdateCache which is synchronized
	 */
	private void addLicenseeToCache(VSELicenseType type, VsLicensee licensee) {
		LOG.enter();
		// check to see if this licensee exists already
		VsLicensee cachedLicensee = licenseeMap.get(licensee.getName());
		// if the licensee existed already...
		if (cachedLicensee != null) {
			LOG.debug("Setting parent of cached licensee object " + cachedLicensee.getName() + " to " + (null == licensee.getParent() ? "null" : licensee.getParent()));
			// update the licensee object in the cache from the passed in one
			cachedLicensee.setParent(licensee.getParent());
			cachedLicensee.putLicense(type, licensee.isLicensed(type));
		} else {
			// the licensee wasn't there so add it
			LOG.debug("Adding licensee to licenseeMap " + licensee.getName());
			licenseeMap.put(licensee.getName(), licensee);
		}

		// update the typeToLicenseeMap
		Set<String> licenseeNames = typeToLicenseeMap.get(type);
		// if this is a new license being added to the cache
		if (licenseeNames == null) {
			licenseeNames = Collections.synchronizedSet(new HashSet<String>());
			LOG.debug("Recreating typeToLicenseeMap for " + type);
			typeToLicenseeMap.put(type, licenseeNames);
		}
		LOG.debug("Adding " + licensee.getName() + " to typeToLicenseeMap");
		licenseeNames.add(licensee.getName());
		LOG.exit();
	}

	/**
	 * This method handles adding parents of supplied licensees to the collection. If there are no parents, then no extra entries are added.
	 * @param licensees
	 * @return
	 */
	private Collection<VsLicensee> addParentForOffspringInRelationshipCache(Collection<VsLicensee> licensees) {
		LOG.enter();
// this builds an enumeration of host, parent, and guest parents (if those parents are already in the cache)
		Map<String, VsLicensee> parentsMap = determineParentLicensees(licensees);

// this will go through the relationship cache and determine guest licensees to parent licensees mapping
		Collection<VsLicensee> parents = new HashSet<VsLicensee>();
		for (Entry<String, ConcurrentHashMap<String, Set<String>>> relationshipEntry : relationshipCache.entrySet()) {
			Map<String, Set<String>> hostMap = (Map<String, Set<String>>) relationshipEntry.getValue();
			for (Entry<String, Set<String>> vmSet : hostMap.entrySet()) {
				for (VsLicensee licensee : licensees) {
					if (vmSet.getValue().contains(licensee.getName())) {
						VsLicensee parent = parentsMap.get(vmSet.getKey());
						if (parent == null) {
							parent = new VsLicensee(vmSet.getKey(), null, licensee.isIss());
							LOG.debug("Creating new licensee for parent " + parent.getName() + " in addParent...");
						}
						parents.add(parent);
						LOG.debug("Setting " + parent.getName() + " as parent of " + licensee.getName() + " in addParent...");
						licensee.setParent(parent);
					}
				}
			}
		}
		LOG.exit();
		return parents;
	}

	/**
	 * This method returns a map with a mapping of Host operating systems to VsLicense objects with preference given to licensees in the collection over the
	 * the licensees already in the cache.
	 *
	 * @param licensees - the collection of VsLicensee objects from which to get the parents
	 * @return - a map of parent name to the VsLicensee object representing each parent
	 */
	private Map<String, VsLicensee> determineParentLicensees(Collection<VsLicensee> licensees) {
		LOG.enter();
// this builds an enumeration of host, parent, and guest parents (if those parents are already in the cache)
		Map<String, VsLicensee> parentsMap = new HashMap<String, VsLicensee>();

		for (Entry<String, ConcurrentHashMap<String, Set<String>>> relationshipEntry : relationshipCache.entrySet()) {
			Map<String, Set<String>> hostMap = (Map<String, Set<String>>) relationshipEntry.getValue();
			for (String parentName : hostMap.keySet()) {
				// first see if the parent is already on the list. Only if it isn't,
				// query the cache for it. This is to cause the isLicensed bits for any
				// parent in the current list to be updated instead of potentially never
				// making it into the collection.
				boolean found = false;
				for (VsLicensee licensee : licensees) {
					if (parentName.equals(licensee.getName())) {
						parentsMap.put(parentName, licensee);
						found = true;
						LOG.debug("Found parent " + parentName + " in licensee collection");
						break;
					}
				}
				// didn't find the parent in the list of licensees passed in. See if
				// the parent already exists in the licensee cache.
				if (!found) {
					VsLicensee tmpParent = (VsLicensee) licenseeMap.get(parentName);
					if (tmpParent != null) {
						VsLicensee parent = new VsLicensee(tmpParent);
						LOG.debug("Creating copy of parent " + parentName + " from licenseeMap");
						parentsMap.put(parentName, parent);
					}
				}
			}
		}
		LOG.exit();
		return parentsMap;
	}

	void setLicenseManager(VsHpsimLicenseManagerAPIsInter licenseManager) {
		this.licenseManager = licenseManager;
	}

	/**
	 * Every type in typeToLicenseeMap is refreshed with updateAll set to true. Given containers,
	 * the same licensees are used for each type, so any cached name not among them is pruned. With
	 * null containers, each type re-queries its own cached names.
	 */
	public Map<VsLicenseAttribute_t, Map<String, Boolean>> updateAllCache(Collection<VsContainer> containers, MxpiNodeRelationship[] relationships) throws VsHpsimLicenseException {
		LOG.enter();
		synchronized (licenseeMap) {
			LOG.enter();
			// pull all the relationships if they weren't passed to us else set up the relationships here
			initializeRelationshipCacheIfNeeded(relationships);

			Collection<VsLicensee> licensees = null;

			// if we were passed containers to update build them into licensees
			if (containers != null) {
				licensees = createLicensees(containers);
				updateAliasMapWithLicensees(licensees);
			}
			// seed the map with the VMAN types if it's empty
			if (typeToLicenseeMap.size() == 0) {
				typeToLicenseeMap.put(VSELicenseType.VMAN_BCS, Collections.synchronizedSet(new HashSet<String>()));
				typeToLicenseeMap.put(VSELicenseType.VMAN_PROLIANT, Collections.synchronizedSet(new HashSet<String>()));
			}
			// now we've either got our list of containers or we need to walk our existing cache
			for (VSELicenseType type : typeToLicenseeMap.keySet()) {
				LOG.debug("VsLicenseManger.updateAllCache() looking at type: " + type);

				// if we were passed containers then we already have the licensees we need to update
				if (null == containers) {
					// we were given a null collection so let's go through our list of licensees and make one out for each one
					licensees = new HashSet<VsLicensee>();
					for (String nodeName : typeToLicenseeMap.get(type)) {
						licensees.add(licenseeMap.get(nodeName));
					}
				}
				isLicensedUpdateCache(licensees, type, true);
			}

			LOG.exit();
			// everything should be cached.
			return getLicenseCacheToGenericMapping();
	    }
	}

	private void updateAliasMapWithLicensees(Collection<VsLicensee> licensees) {
		LOG.enter();
		// get the serial numbers out there
		for (VsLicensee licensee : licensees) {
			putAliasEntry(licensee.getLicenseKey(), licensee.getName());
		}
		LOG.exit();
	}

	/**
	 * Folds the product-specific types into generic ones. A node is TRUE when any of its specific
	 * types is licensed, whatever order the types come in. For example, VMAN_BCS false and
	 * VMAN_PROLIANT true for node n give VCM_LICENSE n=TRUE. Works on copies so the result is not
	 * tied to the live maps.
	 */
	private Map<VsLicenseAttribute_t, Map<String, Boolean>> getLicenseCacheToGenericMapping() {
		LOG.enter();
		Map<VSELicenseType, Set<String>> tmpTypeToLicenseeMap = copyTypeToLicenseeMap();
		Map<String, VsLicensee> tmpLicenseeMap = copyLicenseeMap();
		// pull all that information together and return it
		Map<VsLicenseAttribute_t, Map<String, Boolean>> results = new HashMap<VsLicenseAttribute_t, Map<String,Boolean>>();
		for (Map.Entry<VSELicenseType, Set<String>> entry : tmpTypeToLicenseeMap.entrySet()) {
			Set<String> nodeNames = entry.getValue();
			// A type missing from licenseTypeMap gives null here, and its nodes are grouped under
			// a null key.
			VsLicenseAttribute_t genericType = getGenericType(entry.getKey());
			Map<String, Boolean> resultEntry = results.get(genericType);

			if (null == resultEntry) {
				resultEntry = new HashMap<String, Boolean>();
			}
			for (String nodeName : nodeNames) {
				VsLicensee licensee = tmpLicenseeMap.get(nodeName);
				// if the new state is true and the old state is false or not there we need to add an entry
				if (licensee.isLicensed(entry.getKey())) {
					LOG.debug("Adding true for " + nodeName + " in merge");
					resultEntry.put(nodeName, Boolean.TRUE);
				} else {
					if (!resultEntry.containsKey(nodeName)) {
						LOG.debug("Adding false for " + nodeName + " in merge");
						resultEntry.put(nodeName, Boolean.FALSE);
					}
				}
			}
			LOG.debug("VsLicenseManger.getLicenseCacheToGenericMapping() putting in the cache: " + genericType + " " + resultEntry);
			results.put(genericType, resultEntry);
		}
		LOG.debug("VsLicenseManger.getLicenseCacheToGenericMapping() returning: " + results);
		LOG.exit();
		return results;
	}

	private Map<VSELicenseType, Set<String>> copyTypeToLicenseeMap() {
		LOG.enter();
		Map<VSELicenseType, Set<String>> tmpTypeToLicenseeMap = new HashMap<VSELicenseType, Set<String>>();
		for (Map.Entry<VSELicenseType, Set<String>> entry : typeToLicenseeMap.entrySet()) {
			Set<String> tmpSet = Collections.synchronizedSet(new HashSet<String>());
			for (String thisStr : entry.getValue()) {
				tmpSet.add(thisStr);
			}
			tmpTypeToLicenseeMap.put(entry.getKey(), tmpSet);
		}
		LOG.exit();
		return tmpTypeToLicenseeMap;
	}

	/**
	 * Returns the first generic type whose list contains the given type, or null if no list does.
	 */
	static VsLicenseAttribute_t getGenericType(VSELicenseType type) {
		LOG.enter();
		VsLicenseAttribute_t result = null;
		Set<VsLicenseAttribute_t> genericTypes = licenseTypeMap.keySet();
		for (VsLicenseAttribute_t genericType : genericTypes) {
			List<VSELicenseType> prodSpecificTypes = licenseTypeMap.get(genericType);
			for (VSELicenseType prodSpecificType : prodSpecificTypes) {
				if (prodSpecificType == type) {
					result = genericType;
					LOG.exit();
					return result;
				}
			}
		}
		LOG.exit();
		return result;
	}

	/**
	 * Refreshes only the types already present in typeToLicenseeMap, with updateAll false, so
	 * nothing is pruned. Aliases are added after the parents, so the license keys of created
	 * parents are mapped as well.
	 */
	public Map<VsLicenseAttribute_t, Map<String, Boolean>> updateCacheNodeChanged(Collection<VsContainer> containers, MxpiNodeRelationship[] relationships) throws VsHpsimLicenseException {
		LOG.enter();
		synchronized (licenseeMap) {
		    // pull all the relationships if they weren't passed to us
		    initializeRelationshipCacheIfNeeded(relationships);
		
		    Collection<VsLicensee> licensees = createLicensees(containers);
		
		    licensees.addAll(addParentForOffspringInRelationshipCache(licensees));
		
		    updateAliasMapWithLicensees(licensees);
		    for (VSELicenseType type : typeToLicenseeMap.keySet()) {
		        isLicensedUpdateCache(licensees, type, false);
		    }
		
		    // everything should be cached.
		    LOG.exit();
			return getLicenseCacheToGenericMapping();
	    }
	}

	/**
	 * Containers that are not licenseable never become licensees.
	 */
	private Set<VsLicensee> createLicensees(Collection<VsContainer> containers) {
		Set<VsLicensee> licensees = new HashSet<VsLicensee>(containers.size());
		for (VsContainer container : containers) {
			if (!container.isLicenseable()) continue;
			VsLicensee licensee = new VsLicensee(container);
			licensees.add(licensee);
		}
		return licensees;
	}

	public boolean isEmpty() {
		return licenseeMap.isEmpty();
	}

	/**
	 * This is a view over the map held at the time of the call; after setRelationships swaps
	 * licenseeMap, the view no longer follows the cache.
	 */
	public Collection<VsLicensee> getLicenseeCache() {
		return Collections.unmodifiableCollection(licenseeMap.values());
	}

	public Map<VSELicenseType, Set<String>> getLicenseTypeMap()	{
		return Collections.unmodifiableMap(typeToLicenseeMap);
	}

	/**
	 * relationshipCache is kept. Because typeToLicenseeMap is emptied, the next
	 * initializeCacheIfNeeded treats every type as new and reloads the relationships.
	 */
	public void clearCache() {
	    synchronized (licenseeMap) {
    		// clear out all the caches
	    	LOG.log("VsLicenseCache.clearCache: licenseeMap, aliasMap, typeToLicenseeMap");
			licenseeMap.clear();
			aliasMap.clear();
			typeToLicenseeMap.clear();
	    }
	}

	/**
	 * puts the mapping of a target node license key to its node name. If there is already an entry for the license key it is replaced.
	 * @param licenseKey - the node's license key
	 * @param nodeName - the name of the node for which the license key should be entered into the map.
	 */
	public void putAliasEntry(String licenseKey, String nodeName) {
		LOG.debug("Putting " + licenseKey + ", " + nodeName + " into aliasMap");
		aliasMap.put(licenseKey, nodeName);
	}

	/**
	 * ISS nodes are checked against issLicenseTypeMap and all others against bcsLicenseTypeMap.
	 * For example, CAPAD_EXTPACK applies to both, VM_MANAGEMENT applies only to ISS nodes, and
	 * SUITE_BCS applies to neither.
	 */
	private boolean typeAppliesToNode(VsLicensee licensee, VSELicenseType type) {
		boolean result = false;
		if(licensee.isIss()) {
			for (Map.Entry<VsLicenseAttribute_t, List<VSELicenseType>> entry : issLicenseTypeMap.entrySet()) {
				result = entry.getValue().contains(type);
				if (result) {
					break;
				}
			}
		} else {
			for (Map.Entry<VsLicenseAttribute_t, List<VSELicenseType>> entry : bcsLicenseTypeMap.entrySet()) {
				result = entry.getValue().contains(type);
				if (result) {
					break;
				}
			}
		}
		return result;
	}

	public void prohibitLocking()
	{
		this.prohibitLocking = true;
	}
}

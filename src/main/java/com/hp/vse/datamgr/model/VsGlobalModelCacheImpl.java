/*
 * Keeps the in-memory model of containers, their relationships, named collections, VC domain group
 * data and licenses, and turns each update into a list of VsModelEvent objects that describe what
 * changed. Containers are indexed three ways (GUID, name, hostname) under one read-write lock.
 * Collections sit under the monitor of their own map. Each relationship set is replaced as a whole
 * rather than edited in place. Readers get copies of the container maps but the live relationship
 * sets. Update methods compare old and new state with the comparer helpers before storing the new
 * state, so the events match the change that was applied.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEvent.Type;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerToContainerRelationship;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsRelationshipType;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiNodeRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Each data group has its own guard: containerLock for the three container indexes, the
 * collections map's monitor, workloadRelationshipLock, vcDomainGroupContainerLock,
 * vcDomainGroupRelationshipLock, and this object's monitor for licenses. No method holds the
 * container lock and the collections monitor at the same time.
 */
public class VsGlobalModelCacheImpl implements VsGlobalModelCache {

    private ReadWriteLock containerLock;
    private Lock containerReadLock;
    private Lock containerWriteLock;
    /**
     * The name, GUID and hostname maps index the same container objects. addContainer,
     * setCollection and removeContainer update all three together under containerWriteLock.
     */
    private Map<String, VsContainer> containersByName;
    private Map<String, VsContainer> containersByGuid;
    private Map<String, VsContainer> containersByHostname;
    /**
     * Swapped for a new VsRelationshipCache on each setRelationships call. Readers that already
     * hold the old cache keep a consistent snapshot.
     */
    private AtomicReference<VsRelationshipCache> relationshipCache;
    private Map<VsLicenseAttribute_t, Map<String, Boolean>> licenses;
    private Set<VsRelationship> workloadRelationships;
    private Map<Object, VsRelationship> workloadRelationshipMap;
    private ReentrantLock workloadRelationshipLock;
    /**
     * Maps collection name to a map keyed by container GUID, not name. removeContainer depends on
     * GUID keys, and getContainersInCollection re-keys the result by name.
     */
    private Map<String, Map<String, VsContainer>> collections;
    
    // All vcDomainGroup members are used for vcDomainGroup.
    private ReadWriteLock vcDomainGroupContainerLock;
    private Lock vcDomainGroupContainerWriteLock;
    private Lock vcDomainGroupContainerReadLock;
    private Map<String, VsContainer> vcDomainGroupContainers; // key : container name, value : vc domain group container
    private Set<VsRelationship> vcDomainGroupRelationships;
    private ReentrantLock vcDomainGroupRelationshipLock;
    
    private AtomicBoolean isInitialized;
    /**
     * Set only by addContainer, when the stored container reports isCMS(). Containers created
     * through setCollection never set it.
     */
    private AtomicReference<VsContainer> cmsNode = new AtomicReference<>();
    
    public VsGlobalModelCacheImpl(){
        containerLock = new ReentrantReadWriteLock();
        containerReadLock = containerLock.readLock();
        containerWriteLock = containerLock.writeLock();
        containersByName = new HashMap<String, VsContainer>();
        containersByGuid = new HashMap<String, VsContainer>();
        containersByHostname = new HashMap<String, VsContainer>();
        relationshipCache = new AtomicReference<>(new VsRelationshipCache());
        workloadRelationships = new HashSet<>();
        workloadRelationshipMap = new HashMap<>();
        workloadRelationshipLock = new ReentrantLock();
        vcDomainGroupContainers = new HashMap<String, VsContainer>();
        vcDomainGroupContainerLock = new ReentrantReadWriteLock();
        vcDomainGroupContainerWriteLock = vcDomainGroupContainerLock.writeLock();
        vcDomainGroupContainerReadLock = vcDomainGroupContainerLock.readLock();
        vcDomainGroupRelationships = new HashSet<>();
        vcDomainGroupRelationshipLock = new ReentrantLock();
        collections = new HashMap<String, Map<String, VsContainer>>();
        licenses = new HashMap<VsLicenseAttribute_t, Map<String,Boolean>>();
        isInitialized = new AtomicBoolean(false);
    }
    
    @Override
    public boolean isInitialized() {
        return isInitialized.get();
    }

    @Override
    public boolean isCMSInitialized() {
        return cmsNode.get() != null;
    }
    
    @Override
    public void markAsInitialized() {
        isInitialized.set(true);
    }

    @Override
    public boolean isCollectionInitialized(String collectionName) {
        // A null collection name means the whole model, so the answer falls back to the global
        // initialized flag.
        if(collectionName == null) {
            return isInitialized();
        }

        boolean containsKey;
        // This is true as soon as setCollection has stored any map for the name, even an empty one
        // from an empty node array.
        synchronized(collections){
            containsKey = collections.containsKey(collectionName);
        }
        return containsKey;
    }
    
    @Override
    public boolean areContainersInitialized(Set<String> keys, VsContainerKeyType type) {
        containerReadLock.lock();
        try {
            if(type == VsContainerKeyType.GUID) {
                // An empty key set passes containsAll, so it counts as initialized.
                return containersByGuid.keySet().containsAll(keys);
            } else if(type == VsContainerKeyType.NAME) {
                return containersByName.keySet().containsAll(keys);
            } else if(type == VsContainerKeyType.HOSTNAME) {
                return containersByHostname.keySet().containsAll(keys);
            }
            // A key type not handled above counts as initialized rather than missing.
            return true;
        } finally {
            containerReadLock.unlock();
        }
    }
    
    @Override
    public Map<String, VsContainer> getContainers() {
        containerReadLock.lock();
        try {
            // The copy is taken under the read lock, so callers can iterate it freely. The
            // container objects inside are shared, not copied.
            return new HashMap<String, VsContainer>(containersByName);
        } finally {
            containerReadLock.unlock();
        }
    }
    
    @Override
    public Map<String, VsContainer> getContainersByGuid() {
        containerReadLock.lock();
        try {
            return new HashMap<String, VsContainer>(containersByGuid);
        } finally {
            containerReadLock.unlock();
        }
    }

    @Override
    public Map<String, VsContainer> getContainersByHostname() {
        containerReadLock.lock();
        try {
            return new HashMap<String, VsContainer>(containersByHostname);
        } finally {
            containerReadLock.unlock();
        }
    }

    @Override
    public Map<String, VsContainer> getContainers(Set<String> keys, VsContainerKeyType keyType) {
        containerReadLock.lock();
        try {
            if(keyType == VsContainerKeyType.GUID) {
                // Keys with no matching container are left out, so the result may have fewer
                // entries than keys. A key type not handled here gives an empty map.
                return filterByKeys(keys, containersByGuid);            
            } else if(keyType == VsContainerKeyType.NAME) {
                return filterByKeys(keys, containersByName);
            } else if(keyType == VsContainerKeyType.HOSTNAME) {
                return filterByKeys(keys, containersByHostname);
            }
            return Collections.emptyMap();
        } finally {
            containerReadLock.unlock();
        }
    }

    @Override
    public Map<String, VsContainer> getVCDomainGroupContainers() {
        vcDomainGroupContainerReadLock.lock();
        try {
            return new HashMap<>(vcDomainGroupContainers);
        } finally {
            vcDomainGroupContainerReadLock.unlock();
        }
    }

    /**
     * Called only while the caller holds containerReadLock. It does no locking of its own.
     */
    private Map<String, VsContainer> filterByKeys(Set<String> keys, Map<String, VsContainer> containers) {
        Map<String, VsContainer> result = new HashMap<>();
        for(String key : keys) {
            VsContainer container = containers.get(key);
            if(container != null) {
                result.put(key, container);
            }
        }
        
        return result;
    }
    
    @Override
    public Map<String, VsContainer> getContainersInCollection(String collectionName) {
        synchronized(collections) {
            Map<String, VsContainer> containers = collections.get(collectionName);
            if(containers != null) {
                Map<String, VsContainer> result = new HashMap<>();
                // The collection's inner map is keyed by GUID. Re-keying by name means two
                // containers with the same name would collapse to one entry.
                for (VsContainer container : containers.values()) {
                    result.put(container.getName(), container);
                }
                return result;
            }
        }
        return Collections.emptyMap();
    }
    
    @Override
    public Map<String, VsContainer> getContainersInCollection(String collectionName,
            Set<String> relationshipTypes) {
        // The three inputs are taken as separate snapshots under different locks, so they may
        // reflect slightly different moments if updates run at the same time.
        Set<String> collectionContainerNames = getCollectionContainerNames(collectionName);
        Map<String, VsContainer> c = getContainers();
        Set<VsRelationship> r = getRelationships();
        VsCollectionUtil util = new VsCollectionUtil(collectionContainerNames, c, r, relationshipTypes);
        return util.getContainers();
    }

    @Override
    public Set<String> getCollectionNames() {
        synchronized (collections) {
            return new HashSet<String>(collections.keySet());
        }
    }

    public Set<String> getCollectionContainerNames(String collectionName) {
        synchronized(collections) {
            Map<String, VsContainer> containers = collections.get(collectionName);
            if(containers != null) {
                Set<String> names = new HashSet<>();
                for (VsContainer container : containers.values()) {
                    names.add(container.getName());
                }
                return names;
            }
            // An unknown collection gives an immutable empty set, while a known one gives a fresh
            // mutable set.
            return Collections.emptySet();
        }
    }

    @Override
    public Set<VsRelationship> getRelationships() {
        // Relationships stored through setRelationships only. Workload and VC domain group
        // relationships are kept separately.
        return relationshipCache.get().getRelationships();
    }

    @Override
    public Collection<VsRelationship> getRelationships(VsObject object) {
        Collection<VsRelationship> result = new ArrayList<>();

        // Container-to-container relationships are looked up by GUID in the cache. The other two
        // sets are scanned in full, matching the object against parent or child with equals. A
        // relationship present in more than one source appears more than once, because the result
        // is a list.
        result.addAll(relationshipCache.get().getRelationships(object.getGUID()));
        
        Collection<VsRelationship> workloadRelationships = getWorkloadRelationships();
        for(VsRelationship relationship:workloadRelationships){
            if(object.equals(relationship.getChild()) || object.equals(relationship.getParent())) {
                result.add(relationship);
            }
        }
        
        Collection<VsRelationship> vcdGroupRelationships = getVCDomainGroupRelationships();
        for(VsRelationship relationship:vcdGroupRelationships){
            if(object.equals(relationship.getChild()) || object.equals(relationship.getParent())) {
                result.add(relationship);
            }
        }
        return result;
    }
    
    @Override
    public Set<VsRelationship> getWorkloadRelationships() {
        workloadRelationshipLock.lock();
        try {
            // Returns the stored set itself. The lock only covers reading the reference, and
            // setWorkloadRelationships replaces the reference rather than changing the set, so a
            // caller keeps the set that was current at the call.
            return workloadRelationships;
        } finally {
            workloadRelationshipLock.unlock();
        }
    }
    
    @Override
    public Collection<VsWorkload> getRelatedWorkloads(String nodeGuid, Set<String> includedNames) {
        // Passes the current relationship cache contents and workload set, plus a GUID-keyed copy
        // of the containers, so the helper works on snapshots.
        VsNodeWorkloadsUtil workloadUtil = new VsNodeWorkloadsUtil(
                nodeGuid,
                getContainersByGuid(),
                relationshipCache.get().getRelationships(),
                getWorkloadRelationships(),
                includedNames);
        
        return workloadUtil.getWorkloads();
    }

    public String getCMSName() {
        String cmsName = null;
        VsContainer container = cmsNode.get();
        if(container != null) {
            cmsName = container.getName();
        }
        return cmsName;
    }
    
    @Override
    public Map<Object, VsRelationship> getWorkloadRelationshipMap() {
        workloadRelationshipLock.lock();
        try {
            return workloadRelationshipMap;
        } finally {
            workloadRelationshipLock.unlock();
        }
    }

    @Override
    public Set<VsRelationship> getVCDomainGroupRelationships() {
        vcDomainGroupRelationshipLock.lock();
        try{
            // Like the workload set, this returns the live set reference.
            // addVCDomainGroupRelationship copies the set before adding, so sets already handed
            // out are not changed afterwards.
            return vcDomainGroupRelationships;
        }finally {
            vcDomainGroupRelationshipLock.unlock();
        }
    }
    
    @Override
    public Collection<VsModelEvent> addContainer(VsContainer container) {
        containerWriteLock.lock();
        try {
            Collection<VsModelEvent> events = new ArrayList<>();
            
            // A container's identity is its GUID. The name and hostname indexes are re-pointed to
            // the stored instance, and the incoming object is only merged into it, never stored in
            // its place.
            VsContainer currentContainer = containersByGuid.get(container.getGUID());
            if(currentContainer == null) {
                containersByGuid.put(container.getGUID(), container);
                containersByName.put(container.getName(), container);
                containersByHostname.put(container.getHostname(), container);
                events.add(new VsModelEvent(this, container, Type.ADDED));
                currentContainer = container;
            } else {
                String newName = container.getName();
                String currentName = currentContainer.getName();
                // Example: stored GUID g under name "a", incoming g named "b". "a" is removed from
                // the name index, a NAME_CHANGED event is added, and "b" maps to the stored
                // instance.
                if(!newName.equals(currentName)) {
                    containersByName.remove(currentName);
                    events.add(new VsModelEvent(this, currentContainer, Type.NAME_CHANGED));
                }
                containersByName.put(newName, currentContainer);

                String newHostname = container.getHostname();
                String currentHostname = currentContainer.getHostname();
                // A hostname change moves the index entry but produces no event of its own.
                if(!newHostname.equals(currentHostname)) {
                    containersByHostname.remove(currentHostname);
                }
                containersByHostname.put(newHostname, currentContainer);
                
                // A CHANGED event is added only when merge returns true. With a name change, one
                // call can yield both NAME_CHANGED and CHANGED.
                if(currentContainer.merge(container)) {
                    events.add(new VsModelEvent(this, currentContainer, Type.CHANGED));
                }
            }
            
            // This runs for both new and existing containers, so the CMS reference always points
            // at the stored instance.
            if(currentContainer.isCMS()) {
                cmsNode.set(currentContainer);
            }
            
            return events;
        } finally {
            containerWriteLock.unlock();
        }
    }

    @Override
    public Collection<VsModelEvent> addContainers(Map<String, VsContainer> containers) {
        // The write lock is reentrant, so each nested addContainer call takes it again. The whole
        // batch is applied in one hold, and readers see either none of it or all of it.
        containerWriteLock.lock();
        try{
            Collection<VsModelEvent> events = new ArrayList<>();
            for(VsContainer container : containers.values()){
                events.addAll(addContainer(container));
            }
            return events;
        }finally {
            containerWriteLock.unlock();
        }
    }
    
    @Override
    public Collection<VsModelEvent> addVCDomainGroupContainer(VsContainer container) {
        vcDomainGroupContainerWriteLock.lock();
        try {
            Collection<VsModelEvent> events = new ArrayList<>();
            
            // VC domain group containers are keyed by name only and sit apart from the three main
            // container indexes.
            VsContainer currentContainer = vcDomainGroupContainers.get(container.getName());
            if(currentContainer == null) {
                vcDomainGroupContainers.put(container.getName(), container);
                events.add(new VsModelEvent(this, container, Type.ADDED));
            } else {
                if(currentContainer.merge(container)) {
                    events.add(new VsModelEvent(this, currentContainer, Type.CHANGED));
                }
            }
            return events;
        } finally {
            vcDomainGroupContainerWriteLock.unlock();
        }
    }

    @Override
    public Collection<VsModelEvent> addContainers(MxpiEZNode[] nodes) {
        if(nodes == null) {
            return Collections.emptyList();
        }
        
        Map<String, VsContainer> c = new HashMap<String, VsContainer>();
        // Nodes that convert to null are skipped. Because entries are keyed by name, two nodes
        // with the same name leave only the later one.
        for(MxpiEZNode node : nodes) {
            VsContainer container = VsModelConversion.createContainer(node);
            if(container != null) {
                c.put(container.getName(), container);
            }
        }
        
        return addContainers(c);
    }
    
    @Override
    public Collection<VsModelEvent> setCollection(String collectionName, MxpiEZNode[] nodes) {
         // null array is special and just means skip for now
        if(nodes == null) {
            return Collections.emptyList();
        }
        
        Collection<VsModelEvent> events = new ArrayList<>();
        Map<String, VsContainer> containersInCollection = new HashMap<String, VsContainer>();
        containerWriteLock.lock();
        try {
            for(MxpiEZNode node : nodes) {
                String guid = node.getGuid();
                // A container already known by GUID is reused as-is: unlike addContainer, its
                // fields are not merged with the node's data, and no CHANGED event is raised.
                VsContainer container = containersByGuid.get(guid);
                if(container == null) {
                    container = VsModelConversion.createContainer(node);
                    if(container != null) {
                        containersByGuid.put(guid, container);
                        containersByName.put(container.getName(), container);
                        containersByHostname.put(container.getHostname(), container);
                        events.add(new VsModelEvent(this, container, Type.ADDED));
                    }
                }
                
                if(container != null) {
                    // The new collection map is keyed by GUID. Nodes that fail conversion are left
                    // out of the collection.
                    containersInCollection.put(container.getGUID(), container);
                }
            }
        } finally {
            containerWriteLock.unlock();
        }
        
        // The container lock is already released here. The comparer's events (what entered or left
        // the collection) are added after the ADDED events for newly created containers. The old
        // map is then replaced, not changed in place.
        synchronized(collections) {
            Map<String, VsContainer> old = collections.get(collectionName);
            if(old == null) {
                old = Collections.emptyMap();
            }
            VsCollectionComparer comparer = new VsCollectionComparer(this, collectionName);
            events.addAll(comparer.compare(old, containersInCollection));
            collections.put(collectionName, containersInCollection);
        }
        
        return events;
    }
    
    @Override
    public Collection<VsModelEvent> removeContainer(String name) {
        Collection<VsModelEvent> events = new ArrayList<>();
        
        VsContainer container = null;
        containerWriteLock.lock();
        try{
            // The lookup is by name, and the removed container's GUID and hostname are then used
            // to clear the other two indexes.
            container = containersByName.remove(name);
            if(container != null) {
                containersByGuid.remove(container.getGUID());
                containersByHostname.remove(container.getHostname());
                events.add(new VsModelEvent(this, container, Type.DELETED));
            }
        }finally {
            containerWriteLock.unlock();
        }
        
        if(container != null) {
            // Collections are keyed by GUID, so the removed container is also taken out of every
            // collection's map. This happens after the container lock is released, and collection
            // membership changes here produce no extra events.
            synchronized(collections) {
                for(Map<String, VsContainer> containers : collections.values()) {
                    containers.remove(container.getGUID());
                }
            }
        }
        
        return events;
    }

    @Override
    public Collection<VsModelEvent> removeVCDomainGroupContainer(String name) {
        Collection<VsModelEvent> events = new ArrayList<>();
        vcDomainGroupContainerWriteLock.lock();
        try{
            // An unknown name removes nothing and returns an empty event list.
            VsContainer container = vcDomainGroupContainers.remove(name);
            if(container != null) {
                events.add(new VsModelEvent(this, container, Type.DELETED));
            }
        }finally {
            vcDomainGroupContainerWriteLock.unlock();
        }
        
        return events;
    }
    
    @Override
    public Collection<VsModelEvent> setRelationships(MxpiNodeRelationship[] relationships) {
        Collection<VsModelEvent> events = new ArrayList<>();
        if(relationships == null) {
            return events;
        }
        
        // The previous set is read from the cache before the lock is taken. The lock only guards
        // the name lookups below.
        Set<VsRelationship> localRelationships = relationshipCache.get().getRelationships();
        containerReadLock.lock();
        try {
            Set<VsRelationship> newRelationships = new HashSet<>();
            for(MxpiNodeRelationship relationship : relationships) {
                VsContainer node1 = containersByName.get(relationship.getNodeName1());
                VsContainer node2 = containersByName.get(relationship.getNodeName2());
                // A pair where either node name is not a known container is dropped, so it is
                // absent from the new set and reported as removed if it existed before.
                if(node1 == null || node2 == null) {
                    continue;
                }
                VsRelationshipType type = new VsRelationshipType(relationship.getRelationship());
                newRelationships.add(new VsContainerToContainerRelationship(node1, node2, type));
            }
            
            events.addAll(new VsRelationshipComparer(this).compare(localRelationships, newRelationships));
            // The whole cache is replaced. Relationships not listed in this call are discarded,
            // not kept.
            relationshipCache.set(new VsRelationshipCache(newRelationships));
        } finally {
            containerReadLock.unlock();
        }

        return events;
    }
    
    @Override
    public Collection<VsModelEvent> setWorkloadRelationships(Set<VsRelationship> relationships,
            Map<Object, VsRelationship> relationshipMap) {
        Collection<VsModelEvent> events = new ArrayList<>();
        if(relationships == null) {
            return events;
        }
        
        workloadRelationshipLock.lock();
        try{
            events.addAll(new VsRelationshipComparer(this).
                    compare(workloadRelationships, relationships));
            // The caller's set and map are stored directly, so later changes the caller makes to
            // them show up in the cache without any events.
            workloadRelationships = relationships;
            workloadRelationshipMap = relationshipMap;
            return events;
        }finally {
            workloadRelationshipLock.unlock();
        }
    }

    @Override
    public Collection<VsModelEvent> setVCDomainGroupRelationships(Set<VsRelationship> relationships) {
        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>();
        if (relationships == null) {
            return events;
        }

        vcDomainGroupRelationshipLock.lock();
        try {
            // A full replacement: the comparer reports additions and removals between the old set
            // and the caller's set.
            events.addAll(new VsRelationshipComparer(this).compare(vcDomainGroupRelationships, relationships));
            vcDomainGroupRelationships = relationships;
            return events;
        } finally {
            vcDomainGroupRelationshipLock.unlock();
        }
    }
    
    @Override
    public Collection<VsModelEvent> addVCDomainGroupRelationship(VsRelationship relationship) {
        Collection<VsModelEvent> events = new ArrayList<VsModelEvent>(1);
        vcDomainGroupRelationshipLock.lock();
        try {
            // Adding a relationship already present gives no event and leaves the set unchanged.
            // Otherwise a new set is built, so sets already returned by
            // getVCDomainGroupRelationships stay as they were.
            if (!vcDomainGroupRelationships.contains(relationship)) {
                Set<VsRelationship> newRelationships = new HashSet<VsRelationship>(vcDomainGroupRelationships);
                newRelationships.add(relationship);
                vcDomainGroupRelationships = newRelationships;
                
                events.add(new VsModelEvent(this, relationship, Type.RELATIONSHIP_ADDED));
            }
        } finally {
            vcDomainGroupRelationshipLock.unlock();
        }
        
        return events;
    }
    
    @Override
    public synchronized Collection<VsModelEvent> setLicenses(
            Map<VsLicenseAttribute_t, Map<String, Boolean>> licenses) {
        // Uses this object's monitor, which no other method here takes, so license updates run one
        // at a time but are not ordered with container updates. The comparer gets a name-keyed
        // snapshot of the containers.
        VsLicenseComparer comparer = new VsLicenseComparer(this, getContainers());
        Collection<VsModelEvent> events = comparer.compare(this.licenses, licenses);
        // The caller's map is stored as given and becomes the old state for the next comparison.
        this.licenses = licenses;
        return events;
    }
}

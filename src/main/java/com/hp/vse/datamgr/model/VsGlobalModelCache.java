package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiNodeRelationship;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Store behind the global model. Each mutator returns the model events that describe the change it
 * made.
 */
public interface VsGlobalModelCache
{
  // Get a Map of all containers
  public Map<String, VsContainer> getContainers();


  // Get a Map of all containers in a collection
  public Map<String, VsContainer> getContainersInCollection(String collName, Set<String> includeTypes);

  // Get a Map of all containers in a collection
  public Map<String, VsContainer> getContainersInCollection(String collName);

  // get relationships
  public Set<VsRelationship> getRelationships(); // relationships

  // Get workload relationships
  public Set<VsRelationship> getWorkloadRelationships();



  // Get a map of workload relationships
  public Map<Object, VsRelationship> getWorkloadRelationshipMap();

  public Collection<VsRelationship> getRelationships(VsObject obj);


  // get the cms name of the app
  public String getCMSName();

  // check if cms has been initialized or not
  public boolean isCMSInitialized();

  // get all cesbs from full inventory call to cms-api
  public Map<String, VsContainer> getVCDomainGroupContainers();

  // return all relationships from vcapi inventory call
  // which includes relationship for group and group with container
  // as well containers relationship within group
  public Collection<VsRelationship> getVCDomainGroupRelationships();

  // state of the cache and its updates
  public boolean isInitialized();
  /**
   * Initialization state, reported for the cache as a whole, per collection, or for a given set of
   * keys.
   */
  public void markAsInitialized();
  public boolean isCollectionInitialized(String collectionName);
  /**
   * Keys are interpreted according to type, as in getContainers(Set, VsContainerKeyType).
   */
  public boolean areContainersInitialized(Set<String> keys, VsContainerKeyType type);
  /**
   * The same containers indexed by GUID or by host name, instead of by the key used in
   * getContainers().
   */
  public Map<String, VsContainer> getContainersByGuid();
  public Map<String, VsContainer> getContainersByHostname();
  public Map<String, VsContainer> getContainers(Set<String> keys, VsContainerKeyType keyType);
  public Set<String> getCollectionNames();
  public Collection<VsWorkload> getRelatedWorkloads(String nodeGuid, Set<String> includedNames);
  public Collection<VsModelEvent> addContainer(VsContainer container);
  public Collection<VsModelEvent> addContainers(Map<String, VsContainer> containers);
  public Collection<VsModelEvent> addVCDomainGroupContainer(VsContainer container);
  public Collection<VsModelEvent> addContainers(MxpiEZNode[] nodes);
  /**
   * Collection membership is given as node array entries rather than as containers.
   */
  public Collection<VsModelEvent> setCollection(String collectionName, MxpiEZNode[] nodes);
  public Collection<VsModelEvent> removeContainer(String name);
  public Collection<VsModelEvent> removeVCDomainGroupContainer(String name);
  public Collection<VsModelEvent> setRelationships(MxpiNodeRelationship[] relationships);
  /**
   * The set and the map both hold workload relationships. The map is keyed by object, as returned
   * by getWorkloadRelationshipMap.
   */
  public Collection<VsModelEvent> setWorkloadRelationships(Set<VsRelationship> relationships, Map<Object, VsRelationship> relationshipMap);
  public Collection<VsModelEvent> setVCDomainGroupRelationships(Set<VsRelationship> relationships);
  public Collection<VsModelEvent> addVCDomainGroupRelationship(VsRelationship relationship);
  /**
   * Licenses are given per license attribute, as a map from string key to a flag.
   */
  public Collection<VsModelEvent> setLicenses(Map<VsLicenseAttribute_t, Map<String, Boolean>> licenses);
}

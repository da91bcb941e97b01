package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Read access to the model's containers, relationships and workloads, plus listener registration.
 * Variants that take a VsWaitTime bound how long the caller waits for data.
 */
public interface VsGlobalModel
{
  public void initialize();

  // stop the listeners and release the model
  public void close();

  // Container Methods
  /** Get all of the containers authorized by the CMS.
   */
  public Map<String, VsContainer> getContainers(); // containers

  /** Get all of the containers authorized by the CMS or an empty map if
   *   timeout has expired, or the CMS authorization is not available.
   */
  public Map<String, VsContainer> getContainers(VsWaitTime waitTime);

  // @xinfo.tag:  returns all containers associated with a collection
  public Map<String, VsContainer> getContainers(String collectionName);

  /**
   * Collection lookup that also takes a set of type names to consider.
   */
  public Map<String, VsContainer> getContainers(String collectionName, Set<String> consideredTypes);

  /**
   * Same as the variant above, bounded by waitTime.
   */
  public Map<String, VsContainer> getContainers(String collectionName, Set<String> consideredTypes,
          VsWaitTime waitTime);

  /** @see the '(String collectionName)' variant
   *  If the waitTime elapses, then return an empty map
   */
  public Map<String, VsContainer> getContainers(String collectionName,
          VsWaitTime waitTime);

  /**
   * Each key is read as a GUID, name or host name according to keyType.
   */
  public Map<String, VsContainer> getContainers(Set<String> keys,
          VsContainerKeyType keyType);

  /**
   * Key lookup bounded by waitTime. The returnIncomplete flag is passed in alongside the keys.
   */
  public Map<String, VsContainer> getContainers(Set<String> names,
                                                VsContainerKeyType keyType,
                                                boolean returnIncomplete,
                                                VsWaitTime waitTime);

  public Set<VsRelationship> getRelationships(); // relationships

  /**
   * Same as getRelationships(), bounded by waitTime.
   */
  public Set<VsRelationship> getRelationships(VsWaitTime waitTime);

  public Collection<VsRelationship> getRelationships(VsObject obj);

  public VsRelationship getWorkloadRelationship(Object currentObject);

  public Set<VsRelationship> getWorkloadRelationships();



  // @xinfo.tag:  returns all workloads associated with a VsDataCollection
  public Collection<VsWorkload> getWorkloads(String id,
          Set<String> includeTypes);

  // @xinfo.tag:  returns the cms name of the global model
  public String getCMSName();

  // return all vccontainers from vcapi inventory call
  public Map<String, VsContainer> getVCDomainGroupContainers();

  // return all relationships from vcapi inventory call
  // which includes relationship for group and group with container
  // as well containers relationship within group
  public Set<VsRelationship> getVCDomainGroupRelationships();

  // add listener to notify VU if any change in model
  public void addListener(VsModelEventListener listener);

  // remove listener to notify VU
  public void removeListener(VsModelEventListener listener);

  // get the active collections
  public Set<String> getActiveCollections();

  // refresh the model
  public void refresh();

  // Get the Cache
  public VsGlobalModelCacheImpl getCache();

  // Set the hpsim listener
  public void setHpsimListener(VsHpsimListener hpsimListener);

  /**
   * Counterpart of setHpsimListener.
   */
  public VsHpsimListener getHpsimListener();

  // Register Lm listener
  public void startLmListener();

  // re-initialize workloads
  public void initializeWorkloads();
}

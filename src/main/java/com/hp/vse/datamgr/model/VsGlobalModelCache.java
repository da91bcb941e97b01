package com.hp.vse.datamgr.model;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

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
}

/*
 * Gathers the containers reachable from a collection's named containers by following relationships
 * whose type description is in an allowed set. getRelationshipMap first indexes each matching
 * relationship under both its parent's and its child's name. getContainers then walks that index
 * depth-first with an explicit stack, treating every relationship as undirected, and keeps each
 * visited name that has an entry in the containers map. The four constructor inputs are stored as
 * given and read on every call.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsRelationship;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/** Collects the containers reachable from the collection's containers
 *   through relationships of the given types.
 */
public class VsCollectionUtil {

  private Set<String> collectionContainers;
  private Map<String,VsContainer> containers;
  private Set<VsRelationship> relationships;
  private Set<String> relationshipTypes;

  public VsCollectionUtil(Set<String> collectionContainers,
                          Map<String, VsContainer> containers,
                          Set<VsRelationship> relationships,
                          Set<String> relationshipTypes)
  {
    this.collectionContainers = collectionContainers;
    this.containers = containers;
    this.relationships = relationships;
    this.relationshipTypes = relationshipTypes;
  }

  public Map<String, VsContainer> getContainers() {

    Map<String,Set<VsRelationship>> relationshipMap = getRelationshipMap();

    Map<String, VsContainer> result = new HashMap<String, VsContainer>();
    Set<String> discoveredNodes = new HashSet<String>();
    // Because the stack allows a name to be pushed several times before it is visited, the
    // discovered check after each pop is what stops a name being handled twice.
    Stack<String> undiscoveredNodes = new Stack<String>();
    for (String name : collectionContainers) {
      // The following code ensures that all top level nodes of a hierarchical
      //   collection are in the 'result' map.
      undiscoveredNodes.push(name);
    }

    while (!undiscoveredNodes.empty()) {
      String name = undiscoveredNodes.pop();
      if (!discoveredNodes.contains(name)) {
        VsContainer container = containers.get(name);
        // A name with no container, such as a relationship endpoint missing from the map, is still
        // marked discovered and its neighbours are still walked, but it is left out of the result.
        if (container != null)
          result.put(name, container);
        discoveredNodes.add(name);

        // Now try to add its neighbors:
        Set<VsRelationship> containersRelationships = relationshipMap.get(name);
        if (containersRelationships != null) {

          for (VsRelationship relationship : containersRelationships) {
            // Process for parent:
            String parentName = relationship.getParent().getName();

            if (!discoveredNodes.contains(parentName)) {
              // Both ends are pushed whichever side the current name is on, so the walk goes both
              // up and down. The current name itself is skipped because it is already discovered.
              undiscoveredNodes.push(parentName);
            }

            // Process for child:
            String childName = relationship.getChild().getName();

            if (!discoveredNodes.contains(childName)) {
              undiscoveredNodes.push(childName);
            }
          }
        }
      }
    }
    return result;
  }

  public Map<String, Set<VsRelationship>> getRelationshipMap() {
    Map<String,Set<VsRelationship>> relationshipMap =
            new HashMap<String, Set<VsRelationship>>();
    for (VsRelationship relationship : relationships) {
      String type = relationship.getType().getDescription();
      // Relationships of other types are never indexed, so the walk cannot cross them.
      if (relationshipTypes.contains(type)) {
        String parent = relationship.getParent().getName();
        addRelationship(parent, relationship, relationshipMap);
        String child = relationship.getChild().getName();
        addRelationship(child, relationship, relationshipMap);
      }
    }
    return relationshipMap;
  }

  public void addRelationship(String name,
                              VsRelationship relationship,
                              Map<String, Set<VsRelationship>> map)
  {
    // Creates a name's bucket on first use, so a name only appears in the map if some allowed
    // relationship touches it.
    Set<VsRelationship> r = map.get(name);
    if (r == null) {
      r = new HashSet<VsRelationship>();
      map.put(name, r);
    }
    r.add(relationship);
  }
}

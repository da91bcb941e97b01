package com.hp.vse.datamgr.model;

import com.hp.vse.model.VsRelationship;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A cache for relationships.
 */
public class VsRelationshipCache
{
    /**
     * All relationships.
     */
    Set<VsRelationship> relationships;

    /**
     * Map from a node GUID to all relationships involving the node.
     */
    Map<String, Set<VsRelationship>> relationshipsMap;

    /**
     * Construct an empty dummy instance.
     */
    public VsRelationshipCache()
    {
        // Immutable empty collections, so getRelationships always returns an empty set for this
        // instance.
        this.relationships = Collections.emptySet();
        this.relationshipsMap = Collections.emptyMap();
    }

    /**
     * Construct a new instance from a set of relationships.
     *
     * @param relationships the relationships
     */
    public VsRelationshipCache(Set<VsRelationship> relationships)
    {
        // The set is kept by reference; later changes to it show through getRelationships().
        this.relationships = relationships;

        // Make a map of relationships for the relationships object
        relationshipsMap = new HashMap<String, Set<VsRelationship>>();
        for (VsRelationship r: relationships)
        {
            // Each relationship is indexed under both its parent and its child GUID, so a lookup
            // from either end finds it.
            addRelationship(r.getParent().getGUID(), r);
            addRelationship(r.getChild().getGUID(), r);
        }
    }

    /**
     * Get all of the relationships that a given container has.
     *
     * @param guid 
     * @return the set of relationships
     */
    public Set<VsRelationship> getRelationships(String guid)
    {
        Set<VsRelationship> set = relationshipsMap.get(guid);
        // Unknown GUIDs get an immutable empty set. Known ones get the internal set itself, not a
        // copy.
        if (set == null)
        {
            set = Collections.emptySet();
        }

        return set;
    }

    /**
     * Get all relationships from all nodes.
     *
     * @return all of the relationships
     */
    public Set<VsRelationship> getRelationships()
    {
        return relationships;
    }

    /**
     * Add a relationship to a map of relationships.
     *
     * @param guid 
     * @param relationship a relationship
     */
    private void addRelationship(String guid, VsRelationship relationship)
    {
        Set<VsRelationship> guidRelationships = relationshipsMap.get(guid);
        if (guidRelationships == null)
        {
            guidRelationships = new HashSet<VsRelationship>();
            relationshipsMap.put(guid, guidRelationships);
        }

        // When parent and child share a GUID, the set stores the relationship only once.
        guidRelationships.add(relationship);
    }
}

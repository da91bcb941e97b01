package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.model.VsRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * A utility to compare two sets of relationships and generate events for those
 * that have been added or removed.
 */
public class VsRelationshipComparer
{
    /**
     * The source of the events I will fire.
     */
    private Object source;

    /**
     * Construct a new instance.
     *
     * @param source the source of the events
     */
    public VsRelationshipComparer(Object source)
    {
        this.source = source;
    }

    /**
     * Generate events for relationships that are in one set but not the other.
     *
     * @param current first set of relationships
     * @param latest second set of relationships
     * @return a collection of relationship events indicating whether
     * relationships have been added or removed
     */
    public Collection<VsModelEvent> compare(
        Set<VsRelationship> current, Set<VsRelationship> latest)
    {
        // Null on either side counts as empty. For example, a null current reports every
        // relationship in latest as added.
        if (current == null)
        {
            current = Collections.emptySet();
        }
        if (latest == null)
        {
            latest = Collections.emptySet();
        }

        ArrayList<VsModelEvent> events = new ArrayList<VsModelEvent>();
        // Added events are generated before removed ones. Example: current {A, B} and latest {B,
        // C} give ADDED C, then REMOVED A. B is in both sets and gets no event.
        addedRelationships(events, current, latest);
        removedRelationships(events, current, latest);
        return events;
    }
    /**
     * Generate events for relationships that were removed.
     *
     * @param events the collection of events to which new ones will be added
     * @param current first set of relationships
     * @param latest second set of relationships
     */
    private void removedRelationships(ArrayList<VsModelEvent> events, 
        Set<VsRelationship> current, Set<VsRelationship> latest)
    {
        missingFrom(events, VsModelEvent.Type.RELATIONSHIP_REMOVED,
            current, latest);
    }

    /**
     * Generate events for relationships that were added.
     *
     * @param events the collection of events to which new ones will be added
     * @param current first set of relationships
     * @param latest second set of relationships
     */
    private void addedRelationships(ArrayList<VsModelEvent> events, 
        Set<VsRelationship> current, Set<VsRelationship> latest)
    {
        missingFrom(events, VsModelEvent.Type.RELATIONSHIP_ADDED,
            latest, current);
    }

    /**
     * Generate events of the given type for relationships that are in the
     * first set but not in the second set.
     *
     * @param events the collection of events to which new ones will be added
     * @param type the type of event to generate
     * @param set1 first set
     * @param set2 second set
     */
    public void missingFrom(ArrayList<VsModelEvent> events,
        VsModelEvent.Type type, Set<VsRelationship> set1, Set<VsRelationship> set2)
    {
        // Events are appended in the first set's iteration order; the list passed in is never
        // cleared.
        for (VsRelationship relationship: set1)
        {
            // VsRelationship equality decides what counts as unchanged.
            if (!set2.contains(relationship))
            {
                events.add(new VsModelEvent(source, relationship, type));
            }
        }
    }
}

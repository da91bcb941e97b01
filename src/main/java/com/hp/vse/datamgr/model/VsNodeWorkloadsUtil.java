/*
 * Gathers the workloads attached to one node and to every container reachable from it by going
 * only upward through parents or only downward through children. The constructor indexes the
 * workload relationships by parent GUID once. getWorkloads then walks the container relationships
 * breadth-first in each direction and unions the indexed workload sets of every container it
 * reaches. The includedNames filter applies at every step: a container outside it is dropped and
 * also cuts off everything reached only through it. Siblings reached by going up and then down are
 * never included.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class VsNodeWorkloadsUtil
{
    /**
     * Used both to look up the node in containers and as a key into workloadRelationshipMap, so
     * both are expected to share the same GUID keys.
     */
    private String guid;
    private Map<String, VsContainer> containers;
    private Set<VsRelationship> relationships;
    private Map<String, Set<VsWorkload>> workloadRelationshipMap;
    /**
     * Null means no name filter, so every non-null container is accepted.
     */
    private Set<String> includedNames;

    public VsNodeWorkloadsUtil(String guid,
                               Map<String, VsContainer> containers,
                               Set<VsRelationship> relationships,
                               Set<VsRelationship> workloadRelationships,
                               Set<String> includedNames)
    {
        this.guid = guid;
        this.containers = containers;
        this.relationships = relationships;
        this.includedNames = includedNames;
        workloadRelationshipMap = new HashMap<String, Set<VsWorkload>>();

        // Workloads whose isNonOS is true are left out of the index entirely. Because each entry
        // is a set, a relationship repeated for the same parent adds its workload only once.
        for (VsRelationship relationship: workloadRelationships)
        {
            String id = relationship.getParent().getGUID();
            VsWorkload workload = relationship.getWorkloadChild();
            if (!workload.isNonOS())
            {
                Set<VsWorkload> r = workloadRelationshipMap.get(id);
                if (r == null)
                {
                    r = new HashSet<VsWorkload>();
                    workloadRelationshipMap.put(id, r);
                }
                r.add(workload);
            }
        }
    }

    public Collection<VsWorkload> getWorkloads()
    {
        Set<VsWorkload> workloads = new HashSet<VsWorkload>();

        VsContainer node = containers.get(guid);
        // A guid missing from containers gives null, which fails the check. The result is then an
        // empty set rather than null.
        if (!shouldIncludeContainer(node))
        {
            return workloads;
        }

        // Get workloads directly related to the node
        Set<VsWorkload> nodeWorkloads = workloadRelationshipMap.get(guid);
        // addWorkloads ignores a null set, which covers nodes with no indexed workloads.
        addWorkloads(nodeWorkloads, workloads);

        // Get workloads on the node's ancestors
        Collection<VsContainer> parents = getParents(node);
        for (VsContainer parent: parents)
        {
            Set<VsWorkload> parentWorkloads =
                workloadRelationshipMap.get(parent.getGUID());
            addWorkloads(parentWorkloads, workloads);
        }

        // Get workloads on the node's descendants
        Collection<VsContainer> children = getChildren(node);
        for (VsContainer child: children)
        {
            Set<VsWorkload> childWorkloads =
                workloadRelationshipMap.get(child.getGUID());
            addWorkloads(childWorkloads, workloads);
        }

        return workloads;
    }

    private Collection<VsContainer> getParents(VsContainer node)
    {
        // The seen set stops cycles. For example, with A under B, B under C and C under A,
        // starting at A yields B, C and finally A itself, and then the walk ends.
        Set<VsContainer> seen = new HashSet<VsContainer>();
        LinkedList<VsContainer> unseen = new LinkedList<VsContainer>();

        unseen.addAll(getDirectParents(node));
        while (!unseen.isEmpty())
        {
            VsContainer c = unseen.poll();
            if (seen.contains(c))
            {
                continue;
            }

            seen.add(c);
            unseen.addAll(getDirectParents(c));
        }

        return seen;
    }

    private Collection<VsContainer> getChildren(VsContainer node)
    {
        Set<VsContainer> seen = new HashSet<VsContainer>();
        LinkedList<VsContainer> unseen = new LinkedList<VsContainer>();

        unseen.addAll(getDirectChildren(node));
        while (!unseen.isEmpty())
        {
            VsContainer c = unseen.poll();
            if (seen.contains(c))
            {
                continue;
            }

            seen.add(c);
            unseen.addAll(getDirectChildren(c));
        }

        return seen;
    }

    /**
     * Scans every relationship on each call, so a full traversal costs one pass over relationships
     * per container visited.
     */
    private Collection<VsContainer> getDirectParents(VsContainer node)
    {
        ArrayList<VsContainer> parents = new ArrayList<VsContainer>();
        for (VsRelationship relationship: relationships)
        {
            if (node.equals(relationship.getChild()))
            {
                VsContainer parent = relationship.getContainerParent();
                // Because an excluded parent is never queued, its own ancestors are not reached
                // through it.
                if (shouldIncludeContainer(parent))
                {
                    parents.add(parent);
                }
            }
        }
        return parents;
    }

    private Collection<VsContainer> getDirectChildren(VsContainer node)
    {
        ArrayList<VsContainer> children = new ArrayList<VsContainer>();
        for (VsRelationship relationship: relationships)
        {
            if (node.equals(relationship.getParent()))
            {
                VsContainer child = relationship.getContainerChild();
                // As with parents, an excluded child blocks traversal to its descendants.
                if (shouldIncludeContainer(child))
                {
                    children.add(child);
                }
            }
        }
        return children;
    }

    private void addWorkloads(Set<VsWorkload> from, Set<VsWorkload> to)
    {
        if (from != null)
        {
            to.addAll(from);
        }
    }

    private boolean shouldIncludeContainer(VsContainer container)
    {
        // Null arrives when the guid is absent from containers or when getContainerParent or
        // getContainerChild returns null.
        if (container == null)
        {
            return false;
        }
        if (includedNames == null)
        {
            return true;
        }
        return includedNames.contains(container.getName());
    }
}

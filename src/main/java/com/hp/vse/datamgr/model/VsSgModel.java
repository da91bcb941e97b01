/*
 * Answers service group questions from a VsModel: which SG containers exist, which SGMEMBER
 * containers belong to a given SG, and which SGs a given member belongs to. Each query fetches the
 * container map afresh through the VsCriterionSg criterion built in the constructor. The member
 * and group queries then walk the model's relationships of one container, reading parent-to-child
 * for members and child-to-parent for groups. Nothing is cached between calls.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.criterion.VsCriterionSg;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsRelationship;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Model Information public interface for Service Group clusters.
 */

public class VsSgModel {

    private VsModel model;
    private VsCriterion criterion;

    /**
     * Defaults to checking authorization, the same as passing true.
     */
    public VsSgModel(VsModel model) {
        this(model, true);
    }

    public VsSgModel(VsModel model, boolean checkAuthorization) {
        this.model = model;
        this.criterion = new VsCriterionSg(checkAuthorization);
    }

    /**
     * Get a set of the names of all existing VSG / Container clusters.
     */
    public Set<String> getClusterSet() {
        // Will return all currently existing VSG containers
        Map<String, VsContainer> containers = model.getContainers(criterion);

        // Names come from each container's getName rather than from the map keys, and the HashSet
        // drops duplicates.
        Set<String> result = new HashSet<String>();

        for (VsContainer container : containers.values() ) {
            if (container.isA(VsContainer_t.SG)) {
                result.add(container.getName());
            }
        }

        return result;
    }

    /**
     * Get a set of members of the given service group cluster. A host can be a member of multiple SGs.
     */
    public Set<VsContainer> getSgMemberSet( String cluster ) {
        Set<VsContainer> results;

        Map<String, VsContainer> containers = model.getContainers(criterion);

        // The cluster is looked up by map key, and an absent key or a container of another type
        // yields an empty set.
        VsContainer container = containers.get(cluster);

        if (container == null || !container.isA(VsContainer_t.SG)) {
            // Collections.emptySet is immutable, while the found case returns a fresh HashSet the
            // caller may change.
            return Collections.emptySet();
        }

        results = new HashSet<VsContainer>();

        Collection<VsRelationship> relationships = model.getRelationships(container);

        for (VsRelationship relationship : relationships) {
            // Only relationships where this SG is the parent count; ones where it is a child are
            // skipped.
            if (container.equals(relationship.getParent())) {
                VsContainer child = relationship.getContainerChild();
                if ((child != null) && (child.isA(VsContainer_t.SGMEMBER))) {
                    results.add(child);
                }
            }
        }

        return results;
    }

    /**
     * Get the names of the Service Groups the node is in.
     */
    public Set<String> getClusterFor( String nodeName ) {
        Set<String> results;

        Map<String, VsContainer> containers = model.getContainers(criterion);

        VsContainer container = containers.get(nodeName);

        if (container == null || !container.isA(VsContainer_t.SGMEMBER)) {
            return Collections.emptySet();
        }

        results = new HashSet<String>();

        Collection<VsRelationship> relationships = model.getRelationships(container);

        for (VsRelationship relationship : relationships) {
            // The mirror of getSgMemberSet: the node must be the child and the parent an SG, so a
            // host in two SGs yields both names.
            if (container.equals(relationship.getChild())) {
                VsContainer parent = relationship.getContainerParent();
                if ((parent != null) && (parent.isA(VsContainer_t.SG))) {
                    results.add(parent.getName());
                }
            }
        }

        return results;
    }

}

package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.util.HashSet;
import java.util.Set;

/**
 * Contains the methods needed to set container set parameters.
 */
@SuppressWarnings("unchecked")
public class VsCriterionForContainers extends VsCriterion
{
    /**
     * Creates a new instance of VsCriterionForContainers.
     * Assumptions:
     * license type is VCM_LICENSE
     */
    public VsCriterionForContainers() {
        // The collection name keeps the MYVSE default from VsCriterion.
        setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
    }
    /**
     * Creates a new instance of VsCriterionForContainers for the given collection.
     * Assumptions:
     * license type is VCM_LICENSE
     */
    public VsCriterionForContainers(String collectionName) {
        setCollectionName(collectionName);
        setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
    }

    /**
     * Gets the  container type list.
     * @return  list of container types
     */
    public Set< VsContainer_t > getContainerTypeSet() {
        // Returns the internal set itself. It is null until a set or type is added.
        return myContainerTypeSet;
    }

    /** Sets the  container type list removing existing values.
     * @param containerTypeSet set of container types
     */
    public void setContainerTypeSet(Set< VsContainer_t > containerTypeSet) {
        // Null resets to the unset state, which differs from the empty set left by
        // clearContainerTypeSet().
        if (containerTypeSet == null) {
            myContainerTypeSet = null;
        }
        else {
            // Copied, so later changes to the caller's set do not leak in.
            myContainerTypeSet = new HashSet< VsContainer_t >(containerTypeSet);
        }
    }

    /**
     * Clears the container type set.
     */
    public void clearContainerTypeSet() {
        // Keeps the set object, leaving it empty rather than null.
        if (myContainerTypeSet != null) {
            myContainerTypeSet.clear();
        }
    }

    /**
     * Adds a single container type.
     * @param type container type
     */
    public void addContainerType(final VsContainer_t type) {
        // Created on first add, so adding works from the unset state.
        if (myContainerTypeSet == null) {
            myContainerTypeSet = new HashSet< VsContainer_t >();
        }
        myContainerTypeSet.add(type);
    }

    /**
     * Adds the container type set.
     * @param containerTypeSet set of container types
     */
    public void addContainerTypeSet(Set< VsContainer_t > containerTypeSet) {
        // A null argument adds nothing and leaves an unset state unset.
        if (containerTypeSet == null) {
            return;
        }
        if (myContainerTypeSet == null) {
            myContainerTypeSet = new HashSet< VsContainer_t >();
        }
        myContainerTypeSet.addAll(containerTypeSet);
    }

    /**
     * Removes a container type.
     * @param type container type.
     */
    public void removeContainerType(final VsContainer_t type) {
        if (myContainerTypeSet != null) {
            myContainerTypeSet.remove(type);
        }
    }

    /**
     * Apply the criterion.
     * {@inheritDoc}
     */
    @Override
    protected Object apply() {
        // This set is kept separately from getContainerTypes() in VsCriterion. Setting one does
        // not affect the other.
        return null;
    }

    /**
     * Container type set to request.
     */
    private Set< VsContainer_t > myContainerTypeSet;
}

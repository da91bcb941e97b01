package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsObject;

import java.util.Collection;

/**
 * A collection-level criterion that may carry a chain of per-object criteria.
 */
public abstract class VsCriterionForCollection extends VsCriterion
{
	/**
	 * Apply the collection criterion and return the resulting objects.
	 */
	@Override
	protected abstract Collection<VsObject> apply();

	/**
	 * Sets the object criterion.  An object criterion is
	 * taken to be mandatory - the associated operation(s)
	 * will be applied to all objects and no choice about
	 * performing the calculation is allowed.
	 *
	 * @param criterion
	 */
	protected void setObjectCriterion(VsCriterionForObject criterion) {
		// With null, VsCriterionForCollectionOfObjects keeps every candidate.
		myObjectCriterion = criterion;
	}

	protected VsCriterionForObject getObjectCriterion() {
		return myObjectCriterion;
	}

	/**
	 * Overrides the MYVSE default from VsCriterion with the given name, which may be null.
	 */
	protected VsCriterionForCollection(String collectionName) {
		setCollectionName(collectionName);
	}

	protected VsCriterionForObject myObjectCriterion;
}

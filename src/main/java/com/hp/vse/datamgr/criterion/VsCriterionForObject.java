package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsObject;

/**
 * Criterion that is applied to a single object of a collection.
 *
 * A {@code VsCriterionForObject} may have a {@code myNextCriterion}
 * set, in which case that criterion is applied after this criterion
 * if this criterion results in a non-null result.
 *
 */
public abstract class VsCriterionForObject extends VsCriterion
{
	/**
	 * Apply the criterion to the object set with {@code setObject}.
	 *
	 * @return The object if the criterion is satisfied by the object,
	 *         otherwise return null.
	 */
	@Override
    protected final VsObject apply()
    {
		// applyCriterion gets null if setObject() was never called.
		VsObject result = applyCriterion(myObject);

		// apply the next criterion, if any, in a chained sequence.
		VsCriterionForObject nextCriterion = getNextCriterion();
		// The chain short-circuits: once one criterion rejects the object, later ones are not
		// evaluated.
		if (result != null && nextCriterion != null) {
			// The next criterion gets this criterion's result, which may differ from the input
			// object.
			nextCriterion.setObject(result);
			result = nextCriterion.apply();
		}

		return result;
    }

	/**
	 * Return the object to accept it, or null to reject it.
	 */
	protected abstract VsObject applyCriterion(VsObject object);

	protected void setNextCriterion(VsCriterionForObject criterion) {
		myNextCriterion = criterion;
	}

	protected VsCriterionForObject getNextCriterion() {
		return myNextCriterion;
	}

    protected void setObject(VsObject myObject) {
		this.myObject = myObject;
	}

	private VsCriterionForObject myNextCriterion;
    private VsObject myObject;
}

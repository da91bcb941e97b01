package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsObject;

import java.util.Collection;
import java.util.Iterator;

public class VsCriterionForCollectionOfObjects extends VsCriterionForCollection
{
	protected VsCriterionForCollectionOfObjects(String collectionName) {
		super(collectionName);
	}

	/**
	 * Apply the object criterion, if any, to the candidate list and
	 * return the result.
	 *
	 * Candidates that fail the object criterion are removed from the
	 * candidate list.
	 *
	 * @return The result of applying the criterion - a list of objects
	 *         that are included in the criterion.
	 */
	@Override
    protected Collection<VsObject> apply()
    {
		// Without an object criterion, the candidate list is returned unchanged.
		if (myObjectCriterion != null) {

			// apply the per-object criterion to the list of candidates
			Iterator<VsObject> iter = myCandidateList.iterator();
			while (iter.hasNext()) {
				VsObject object = iter.next();
				// The chain's current object is overwritten for each candidate, so one chain
				// cannot serve two lists at once.
				myObjectCriterion.setObject(object);

				VsObject candidate = myObjectCriterion.apply();
				if (candidate == null) {

					// if the resulting candidate is null, then the object
					// has failed to pass the object criterion.
					iter.remove();
				}
			}
		}

		// Returns the same list instance that was passed in, now filtered. It is empty if every
		// candidate failed.
		return myCandidateList;
    }

	protected void setCandidateList(Collection<VsObject> myCandidateList) {
		this.myCandidateList = myCandidateList;
	}


	protected Collection<VsObject> myCandidateList;
}

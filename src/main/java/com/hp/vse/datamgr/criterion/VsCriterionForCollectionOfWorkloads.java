package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsObject;

import java.util.Collection;

public class VsCriterionForCollectionOfWorkloads extends VsCriterionForCollection
{
	protected VsCriterionForCollectionOfWorkloads(String collectionName) {
		super(collectionName);
	}

	/**
	 * Apply the criterion. Workloads are retrieved by the applier,
	 * so this returns null.
	 */
	@Override
    protected Collection<VsObject> apply()
    {
	    // Always null. The applier returns the workloads and does not call this.
	    return null;
    }
}

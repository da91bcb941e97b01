package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsObject;

import java.util.Collection;

/**
 * Per-object filter that passes an object only if its container type is in the given list.
 */
public class VsCriterionContainerType extends VsCriterionForObject
{

	/**
	 * Create this criterion for an object that must be one of the
	 * container types in the list {@code containerTypeList}.
	 */
	protected VsCriterionContainerType(Collection<VsContainer_t> containerTypeList) {
		myContainerTypeList = containerTypeList;
	}

	/**
	 * Returns the object if its {@link VsContainer_t} is in the
	 * collection {@code myContainerTypeList}, otherwise null.
	 */
	@Override
    protected VsObject applyCriterion(VsObject object)
    {
		// A null result rejects the object and stops any chained criterion.
		VsObject result = null;

		if (object.isOneOf(myContainerTypeList)) {
			result = object;
		}

        return result;
    }

	Collection<VsContainer_t> myContainerTypeList;
}

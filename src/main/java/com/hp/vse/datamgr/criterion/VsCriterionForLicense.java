/*
 * Per-object check that lets an object through only when it is licensed for the license type fixed
 * at construction.
 */
package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsObject;

public class VsCriterionForLicense extends VsCriterionForObject
{
	protected VsCriterionForLicense(VsLicenseAttribute_t licenseType) {
		myLicenseType = licenseType;
	}

	/**
     * Check if the object is licensed.
     */
	@Override
	protected VsObject applyCriterion(VsObject object)
	{
		VsObject result = null;

		// A null result stops the chained checks and drops the candidate.
		if (object.isLicensedFor(myLicenseType)) {
			result = object;
		}

		return result;
	}

	private final VsLicenseAttribute_t myLicenseType;
}

package com.hp.vse.datamgr.criterion;

import com.hp.vse.model.VsLicenseAttribute_t;

/**
 * This class contains the LSA specific criterion parameters.
 */
@SuppressWarnings("unchecked")
public class VsCriterionLsa extends VsCriterion
{

	public VsCriterionLsa()
	{
		// Collection is not specified
		setCollectionName(null);
		// License checking is on, so only containers with VCM_LICENSE qualify.
		setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
        // check authorization
        setCheckAuthorization(true);

	}


	/**
	 * this() runs first, so the defaults are in place before the flag is set.
	 */
	public VsCriterionLsa(boolean includeVcDomainGroups) {
		this();
		setIncludeVcDomainGroups(includeVcDomainGroups);
	}

	/**
	 * Apply the criterion.
	 */
	@Override
    protected Object apply() {
		return null;
	}
}

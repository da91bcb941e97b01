package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.model.VsLicenseAttribute_t;

/**
 * This class contains the SG specific criterion parameters.
 */
@SuppressWarnings("unchecked")
public class VsCriterionSg extends VsCriterion {

	public VsCriterionSg(boolean shouldCheckAuthorization) {
		// All retrieved containers must have VCM_LICENSE.
		setCheckAuthorization(shouldCheckAuthorization);
		// License checking is always on, while authorization follows the argument.
		setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
		// Null means no collection is specified.
		setCollectionName(null);
        setToolname(VsAuthInfo.VCM_VIEWABLE_TOOL);
	}

	/**
	 * Apply the criterion.
	 */
	@Override
    protected Object apply() {
		return null;
	}
}

package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsLicenseAttribute_t;

/**
 * This is the interface for license manageable entities.
 */
public interface VsLicenseManageable {

    /**
     * Checks whether the named entity is licensed for the given license attribute.
     * 
     * @param  name          name of the entity to test
     * @param  attribute     Attribute representing type of license
     *                       to be tested for.
     * @return  true if licensed, false otherwise.
     * @throws VsHpsimLicenseException if there were any errors during the license checking.
     */
	public boolean isLicensed(String name, VsLicenseAttribute_t attribute) throws VsHpsimLicenseException;
    
	/**
	 * <p>Checks whether the given container, derived from {@link com.hp.vse.model.VsContainer},
	 * is licensed for the given "attribute".</p>
	 * 
	 * @param     container     container object that needs to be checked.
	 * @param     attribute     license attribute
	 * 
	 * @return    true if licensed, false otherwise.
	 * 
	 * @throws    VsHpsimLicenseException if there were any errors during the license checking.
	 */
	public boolean isLicensed(VsContainer container, VsLicenseAttribute_t attribute) throws VsHpsimLicenseException;

	/**
	 * Unlike the two isLicensed checks, this takes no name, container or attribute. It reports
	 * failure through the same VsHpsimLicenseException rather than a return value.
	 */
	public void updateAllCache() throws VsHpsimLicenseException;
}

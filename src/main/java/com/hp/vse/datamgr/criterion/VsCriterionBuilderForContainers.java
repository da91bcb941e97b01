package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.util.Collection;

/**
 * Criterion builder for separate containers.
 *
 */
public final class VsCriterionBuilderForContainers extends VsCriterionBuilder
{
	/**
	 * The collection defaults to the MYVSE value until setCollectionName() is called.
	 */
	public VsCriterionBuilderForContainers() {
	    super(new VsCriterionForCollectionOfObjects(VsServerProperty_t.MYVSE.getValue()));
    }

	/* (non-Javadoc)
     * @see com.hp.vse.datamgr.criterion.VsCriterionBuilder#build()
     */
    @Override
    public VsCriterion build() {

    	// Initialize the list of candidates
    	VsCriterionForCollection collectionCriterion
    		= getCollectionCriterion();

    	// Create the per-object criterion's for the collection
    	VsCriterionForObject objectCriterion = getContainerTypeCriterion();
    	// The chain order is container type first, then license. The license criterion starts as
    	// VCM_LICENSE and no setter here makes it null.
    	if (objectCriterion != null) {
    		// This overwrites any next criterion set by an earlier build(), so repeated builds do
    		// not stack license checks.
    		objectCriterion.setNextCriterion(getLicenseCriterion());
    	}
    	else {
    		objectCriterion = getLicenseCriterion();
    	}
    	// A null object criterion would keep every candidate. Here one is always set.
    	collectionCriterion.setObjectCriterion(objectCriterion);

    	return collectionCriterion;
    }

	/**
	 * Get the container type criterion.
	 */
	VsCriterionContainerType getContainerTypeCriterion() {
		return myContainerTypeCriterion;
	}

	/**
	 * Set the collection of container types to which an object must belong
	 * in order to be included in the candidate list.
	 *
	 * @param containerTypeList
	 */
	public void setContainerTypeList(Collection<VsContainer_t> containerTypeList) {
		// Each call replaces the previous criterion. The list is stored as passed.
		this.myContainerTypeCriterion = new VsCriterionContainerType(containerTypeList);
	}

	/**
	 * Get the checker for the license type.
	 */
	VsCriterionForLicense getLicenseCriterion() {
		return myLicenseCriterion;
	}

	/**
	 * Set the license for which a container must be eligible in order to
	 * be included in the candidate list.
	 *
	 * @param licenseType
	 */
	public void setLicenseType(VsLicenseAttribute_t licenseType)
	{
		// Replaces the default VCM_LICENSE check with one for this type.
		myLicenseCriterion = new VsCriterionForLicense(licenseType);
	}

	Boolean getRequestChangeableObjects() {
		return myRequestChangeableObjects;
	}

	public void setRequestChangeableObjects(Boolean requestChangeableObjects) {
		this.myRequestChangeableObjects = requestChangeableObjects;
	}








	private VsCriterionContainerType myContainerTypeCriterion;
	private VsCriterionForLicense myLicenseCriterion
		= new VsCriterionForLicense(VsLicenseAttribute_t.VCM_LICENSE);
	private Boolean myRequestChangeableObjects;
}

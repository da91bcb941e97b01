package com.hp.vse.datamgr.criterion;

/**
 * A generic criterion builder class.
 *
 */
public abstract class VsCriterionBuilder
{
	/**
	 * Build the criterion.
	 */
	public abstract VsCriterion build();


	/**
	 * Get the concrete sub-class of {@link VsCriterionForCollection}
	 */
	public VsCriterionForCollection getCollectionCriterion() {
		// Always the same instance. build() hands it out, so setters called after build() change
		// the criterion already returned.
		return myCollectionCriterion;
	}

	public void setCollectionName(String collectionName) {
		myCollectionCriterion.setCollectionName(collectionName);
	}

	/**
	 * collectionCriterion must be non-null, or setCollectionName() throws.
	 */
	public VsCriterionBuilder(VsCriterionForCollection collectionCriterion)
	{
		myCollectionCriterion = collectionCriterion;
	}

	private final VsCriterionForCollection myCollectionCriterion;
}

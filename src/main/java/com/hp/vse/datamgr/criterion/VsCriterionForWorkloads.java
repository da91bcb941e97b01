package com.hp.vse.datamgr.criterion;

@SuppressWarnings("unchecked")
public class VsCriterionForWorkloads extends VsCriterion
{
    /**
     * Creates a new instance of VsCriterionForWorkloads.
     */
    public VsCriterionForWorkloads()
    {
    }

    public VsCriterionForWorkloads(String collectionName)
    {
        setCollectionName(collectionName);
    }

    /**
     * Apply the criterion.
     *
     */
    @Override
    protected Object apply()
    {
        return null;
    }
}

package com.hp.vse.datamgr.criterion;

/**
 * VsCriterionApplierFactory
 *
 * Creates criterion appliers that allow one to use the design pattern
 * VsCriterionBuilder -> VsCriterion -> VsCriterionApplier to apply a
 * criterion to the data model rather than have abstraction leak.
 *
 */
public class VsCriterionApplierFactory
{
    /**
     * Returns null for a null criterion and for any criterion that is not one of the two
     * collection types, so callers must handle null.
     */
    public static VsCriterionApplier getCriterionApplier(VsCriterion criterion)
    {
        VsCriterionApplier applier = null;

        if (criterion == null) {
            // do nothing
        } else if (criterion instanceof VsCriterionForCollectionOfObjects) {
            applier = new VsCriterionApplierForCollectionOfObjects();

        } else if (criterion instanceof VsCriterionForCollectionOfWorkloads) {
            applier = new VsCriterionApplierForCollectionOfWorkloads();
        }

        return applier;
    }
}

package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.model.VsModel;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsWorkload;

import java.util.ArrayList;
import java.util.Collection;

/**
 * VsCriterionApplierForCollectionOfWorkloads
 *
 * Applier that returns all workloads of a collection.
 *
 */
public class VsCriterionApplierForCollectionOfWorkloads extends VsCriterionApplier
{
    /**
     * The criterion must be a VsCriterionForCollectionOfWorkloads. Its apply() is never called
     * here, because the workloads come straight from the model.
     */
    @Override
    public Collection<VsObject> apply(VsCriterion criterion, VsModel model)
            throws VsRepositoryException
    {
        // downcast the type to an instance of VsCriterionForCollectionOfWorkloads
        VsCriterionForCollectionOfWorkloads workloadCriterion
            = (VsCriterionForCollectionOfWorkloads)criterion;

        // get all workloads of the collection
        String collectionName = workloadCriterion.getCollectionName();
        Collection<VsWorkload> workloads
            = model.getAllWorkloads(collectionName);

        // The copy is needed because generics are invariant: a Collection<VsWorkload> cannot be
        // returned as a Collection<VsObject>.
        Collection<VsObject> result = new ArrayList<VsObject>();
        result.addAll(workloads);

        return result;
    }
}

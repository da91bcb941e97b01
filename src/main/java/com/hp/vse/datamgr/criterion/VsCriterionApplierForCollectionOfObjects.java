package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.model.VsModel;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * VsCriterionApplierForCollectionOfObjects
 *
 * Applier for applying objects to a list of containers.
 *
 */
public class VsCriterionApplierForCollectionOfObjects extends VsCriterionApplier
{
    /**
     * The criterion must be a VsCriterionForCollectionOfObjects, otherwise the cast throws
     * ClassCastException. The factory only pairs this applier with that type.
     */
    @Override
    public Collection<VsObject> apply(VsCriterion criterion, VsModel model)
            throws VsRepositoryException
    {
        // downcast the type to an instance of VsCriterionForCollectionOfObjects
        VsCriterionForCollectionOfObjects objectColCriterion
            = (VsCriterionForCollectionOfObjects)criterion;

        // make a copy of the candidate list
        String collectionName = objectColCriterion.getCollectionName();
        Collection<VsContainer> candidateList
            = model.getContainers(collectionName, "").values();


        // Copy into a new list because apply() removes rejected candidates through its iterator.
        // The removals then touch only this copy, not the collection the model returned.
        Collection<VsObject> objects = new ArrayList<VsObject>();
        objects.addAll(candidateList);

        // make the list of candidates available to the criterion
        objectColCriterion.setCandidateList(objects);

        //  apply the criterion to produce a list of new candidates
        Collection<VsObject> result = objectColCriterion.apply();

        return result;
    }
}

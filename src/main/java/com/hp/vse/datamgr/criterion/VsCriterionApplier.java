package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.model.VsModel;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsObject;

import java.util.Collection;

/**
 * VsCriterionApplier
 *
 * Interface definition with which the data model can use to interact with
 * criterion in a generic way (e.g. builder design pattern)
 */
public abstract class VsCriterionApplier
{
    /**
     * Apply a criterion to a model and return the result of the operation.
     * The result is a collection of VsObject objects.  Ideally, we'd like to use
     * reified generics here but Java supports type-erasure but we can enumerate
     * the different types of object that we expect.
     *
     * @throws VsRepositoryException
     */
    public abstract Collection<VsObject> apply(VsCriterion criterion, VsModel model)
    throws VsRepositoryException;
}

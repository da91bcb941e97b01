package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.prop.VsServerProperty_t;

/**
 * Criterion builder for separate workloads.
 *
 * This builder is preferable when retrieving workloads separate from their enclosing containers.
 */
public class VsCriterionBuilderForWorkloads extends VsCriterionBuilder
{
    public VsCriterionBuilderForWorkloads() {
        super(new VsCriterionForCollectionOfWorkloads(VsServerProperty_t.MYVSE.getValue()));
    }

    /**
     * Adds no per-object criterion. The workload applier takes workloads from the model and does
     * not filter them.
     */
    @Override
    public VsCriterion build()
    {
        VsCriterion result = getCollectionCriterion();
        return result;
    }

}

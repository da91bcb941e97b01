/*
 * Holds a fixed set of container keys, their key type and an authorization flag as a criterion
 * whose apply returns null, so it only carries these settings.
 */
package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.model.VsContainerKeyType;

import java.util.Set;

@SuppressWarnings("unchecked")
public class VsCriterionForContainerList extends VsCriterion {

    /**
     * Creates a new instance of VsCriterionForContainerList.
     */
    public VsCriterionForContainerList(Set<String> keys, VsContainerKeyType keyType, boolean checkAuthorization)
    {
        // The key set is stored as passed, without a copy.
        setNodeKeys(keys);
        setNodeKeyType(keyType);
        setCheckAuthorization(checkAuthorization);
    }

    /**
     * Apply the criterion.
     */
    @Override
    protected Object apply()
    {
        return null;
    }
}

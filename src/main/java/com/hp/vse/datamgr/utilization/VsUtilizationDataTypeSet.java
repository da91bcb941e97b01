/*
 * Wraps a set of attribute categories given by a subclass and answers whether a collection of
 * categories shares at least one category with it.
 */
package com.hp.vse.datamgr.utilization;

import com.hp.vse.model.VsAttribute_t;

import java.util.Collection;
import java.util.Set;

/**
 * Set of utilization attribute categories.
 */
public abstract class VsUtilizationDataTypeSet
{
    Set<VsAttribute_t> dataTypeSet;
    
    public VsUtilizationDataTypeSet(Set<VsAttribute_t> dataTypeSet)
    {
        this.dataTypeSet = dataTypeSet;
    }
    
    /**
     * Stops at the first match; an empty collection gives false.
     */
    public boolean hasOneOf(Collection<VsAttribute_t> attributeSet)
    {
        boolean result = false;
     
        for (VsAttribute_t attribute : attributeSet) {
            if (dataTypeSet.contains(attribute)) {
                result = true;
                break;
            }
        }       
        
        return result;
    }
}

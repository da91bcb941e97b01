package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;

import java.util.HashSet;
import java.util.Set;

public class VsCriterionForVmmgr extends VsCriterion
{

    /**
     * Creates a new instance of VsCriterionForVmmgr.
     */
    public VsCriterionForVmmgr() {
        // Workloads are initialized, unlike the false default in VsCriterion.
        setToolname(VsAuthInfo.VCM_VIEWABLE_TOOL);
        setInitializeWorkloads(true);
        // fanout on these relationship types
        super.setFanOutRelationshipTypes(RELATIONSHIPS);
        // only allow these relationship types
        super.setAllowedRelationshipTypes(RELATIONSHIPS);
    }

    /**
     * Apply the criterion.
     */
    @Override
    protected Object apply() {
        return null;
    }

    /**
     * One static set is shared by every instance and is used as both the fan-out and the allowed
     * types. Changing it through a getter affects all of them.
     */
    private static final Set<String> RELATIONSHIPS = new HashSet<String>();

    // populate the static relationship set
    static {
        RELATIONSHIPS.add("NodeToComplex");
        RELATIONSHIPS.add("HPVMGuestToHPVMHost");
    }
}

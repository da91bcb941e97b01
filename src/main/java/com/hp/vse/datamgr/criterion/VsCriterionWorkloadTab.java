package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.util.HashSet;
import java.util.Set;

/**
 * A criterion to facilitate extraction of data for the WorkloadTab used in VCM.
 * Note that this criterion only uses the VCM license.
 */
public class VsCriterionWorkloadTab extends VsCriterion {
    
    /**
     * Default ctor.
     * 
     * @param nodeName
     *            the name of the node.
     */
    public VsCriterionWorkloadTab(final String nodeName) {
        // The one-argument form treats the given string as a GUID key, not as a node name.
        this(nodeName, VsContainerKeyType.GUID);
    }

    /**
     * more specific ctor.
     * 
     * @param nodeGuidOrName
     *            the name of the node.
     * @param keyType
     *            the type of key to use.
     */
    public VsCriterionWorkloadTab(final String nodeGuidOrName,
            final VsContainerKeyType keyType) {
        // The key set holds exactly the one given key, so the criterion selects a single node.
        final Set<String> keys = new HashSet<String>(2);
        keys.add(nodeGuidOrName);
        setNodeKeys(keys);

        setNodeKeyType(keyType);
        // Workloads are initialized and both children and parents are included, so the node's
        // relatives are extracted with it.
        setInitializeWorkloads(true);
        setIncludeChildren(true);
        setIncludeParents(true);
        // Only the VCM license and the VCM viewable tool are applied, whatever the other settings.
        setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
        setToolname(VsAuthInfo.VCM_VIEWABLE_TOOL);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object apply() {
        return null;
    }    
}

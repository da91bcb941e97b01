package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsRelationshipTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A criterion for building relationship trees.
 *
 * The use case is that some application wants to get the local relationship tree around
 * one or more containers.
 *
 */
@SuppressWarnings("unchecked")
public class VsCriterionRelationshipTree extends VsCriterion
{
    /**
     * Creates a new instance of VsCriterionRelationshipTree.
     *
     * @param collectionName is the collection name
     */
    public VsCriterionRelationshipTree(String collectionName, VsLicenseAttribute_t licenseType)
    {
        // The common constructor runs first. The collection name set afterwards replaces the MYVSE
        // default.
        this(licenseType);

        // Collection is specified
        setCollectionName(collectionName);
    }

    /**
     * Create a relationship tree for a set of nodes, specified by their names.
     */
    public VsCriterionRelationshipTree(Set<String> containerNames, VsLicenseAttribute_t licenseType) {
        // Collection null, so the given names alone select the starting nodes.
        this(licenseType);

        // Collection is not specified, the node set is specified
        setCollectionName(null);
        setNodeKeys(containerNames);
        setNodeKeyType(VsContainerKeyType.NAME);
    }

    /**
     * Creates a new instance of VsCriterionRelationshipTree.
     */
    protected VsCriterionRelationshipTree(VsLicenseAttribute_t licenseType)
    {
        // check for licenses
        setLicenseType(licenseType);
        // don't check authorization
        setCheckAuthorization(false);
        // add any allowed relationships
        setAllowedRelationshipTypes(RELATIONSHIPS);
    }

    /**
     * Sets the license type.
     *
     * Also sets the tool name.
     */
    @Override
    public void setLicenseType(VsLicenseAttribute_t licenseType) {
        // set the license type
        super.setLicenseType(licenseType);

    	// set the toolname
    	setToolName(licenseType);
    }


    /**
     * Apply the criterion.
     *
     */
    @Override
    protected Object apply()
    {
		// Authorization is not checked here, unlike most other criteria. A null license type turns
		// license checking off.
		return null;
    }

	/**
	 * The tool name is the viewable tool whatever license type is passed.
	 */
	private void setToolName(VsLicenseAttribute_t licenseType) {
		// Now set the tool name
    	String toolName = VsAuthInfo.VCM_VIEWABLE_TOOL;

        setToolname(toolName);
	}


	/**
	 * The relationship types allowed in the tree.
	 */
	private static final Set<String> RELATIONSHIPS = new HashSet<String>();

	static {

		// add all 'old' relationships
		RELATIONSHIPS.addAll(Arrays.asList(VsRelationshipTypeMap.getOldRelationships()));

		// add the workload relationships and remove the one we don't want
		RELATIONSHIPS.add("subOSWorkloadInHost");
		// These are added after the old relationships, so they are present even if the old list
		// lacks them.
		RELATIONSHIPS.add("defaultWorkloadInHost");
		RELATIONSHIPS.add("otherWorkloadInHost");
		// This removal runs after every add, so NodeToCluster stays out even if the old list
		// contains it.
		RELATIONSHIPS.remove("NodeToCluster");
	}
}

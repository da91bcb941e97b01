package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.util.HashSet;
import java.util.Set;

/**
 * This class contains the GWLM specific parameters.
 */
@SuppressWarnings("unchecked")
public class VsCriterionGwlm extends VsCriterion {

    /**
     * Creates a new instance of VsCriterionGwlm.  This constructor doesn't specify
     * the collection name, which is set to null.
     */
    public VsCriterionGwlm() {
        // Collection is not specified
        setCollectionName(null);
        // The no-argument form leaves the fan-out types null.
        initializeDefaults();
    }

	/**
	 * Creates a new instance of VsCriterionGwlm.
	 */
	public VsCriterionGwlm(String collectionName)
	{
		// Collection is specified
		setCollectionName(collectionName);
		// fanout on these relationship types
		setFanOutRelationshipTypes(RELATIONSHIP_TYPES);
        // initializeDefaults() runs last, so its settings win over anything set earlier in the
        // constructor.
        initializeDefaults();
	}

	/**
	 * Creates a new instance of VsCriterionGwlm.
	 */
	public VsCriterionGwlm(String collectionName, boolean initializeWorkloads)
	{
		// Collection is specified
		setCollectionName(collectionName);
		// fanout on these relationship types
		setFanOutRelationshipTypes(RELATIONSHIP_TYPES);
		// initialize workloads?
		setInitializeWorkloads(initializeWorkloads);
        initializeDefaults();
	}

	/**
	 * Forces authorization checking on, the viewable tool and VCM_LICENSE, whatever was set
	 * before.
	 */
	private void initializeDefaults() {
        // check authorization
        setCheckAuthorization(true);
        // set the toolname
        setToolname(VsAuthInfo.VCM_VIEWABLE_TOOL);
        // check for licenses
        setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
	}

	/**
	 * Apply the criterion.
	 */
	@Override
    protected Object apply() {
		return null;
	}

	/**
	 * One static set shared by every instance passed to setFanOutRelationshipTypes(). Changing it
	 * through a getter affects all of them.
	 */
	private static final Set<String> RELATIONSHIP_TYPES = new HashSet<String>();

	// Create static list of Relationship Types
	static {
		RELATIONSHIP_TYPES.add("HPVMGuestToHPVMHost");
		RELATIONSHIP_TYPES.add("VMGuestToVMHost");
		RELATIONSHIP_TYPES.add("vParGuestTovParHost");
		RELATIONSHIP_TYPES.add("ServerToEnclosure");
		RELATIONSHIP_TYPES.add("NodeToComplex");
		RELATIONSHIP_TYPES.add("EnclosureToVCDomain");
		RELATIONSHIP_TYPES.add("NodeToCluster");
	}
}

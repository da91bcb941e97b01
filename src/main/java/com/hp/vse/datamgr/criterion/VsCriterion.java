package com.hp.vse.datamgr.criterion;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;

import java.util.Set;

/**
 * VsCriterion
 *
 * This is the form of the 'criterion' parameter to VsDataManager
 * filtering interfaces.
 *
 */
@SuppressWarnings("unchecked")
public abstract class VsCriterion
{
    // By default the *viewable* tool is used.
    private String myToolname = VsAuthInfo.VCM_VIEWABLE_TOOL;

    // VSE is default collection name
    private String myCollectionName = VsServerProperty_t.MYVSE.getValue();

	// fanout on these relationship types
	private Set<String> fanOutRelationshipTypes;

	// only allow these relationship types
	private Set<String> allowedRelationshipTypes;

	// container/node keys, either names or GUIDs
	private Set<String> nodeKeys = null;

	// type of keys in nodeKeys set
	private VsContainerKeyType keyType = VsContainerKeyType.NAME;

	// check authorizations when populating
	private boolean checkAuthorization = true;

	// type of license to check, if any
	private VsLicenseAttribute_t licenseType = null;

	// whether to initialize workloads while populating
	private boolean initializeWorkloads = false;

	// whether to initialize containers while populating
	private boolean initializeContainers = true;

	// whether to include vc domain groups
	private boolean includeVcDomainGroups = false;

    // whether to include all the children from SMGR,
    // used in conjunction with relationship tree
    private boolean includeChildren = false;

    // whether to include all the parents from SMGR,
    // used in conjunction with relationship tree
    private boolean includeParents = false;

	// container type filter
	private Set<VsContainer_t> containerTypes;

    /**
     * Apply the criterion.
     *
     * The return value is the result of applying the criterion.
     * In some cases, it is a collection of objects, an object
     * in the model, or null, etc.
     */
    protected abstract Object apply();

    /**
     * The tool name defaults to the viewable tool until a subclass or caller sets another.
     */
    public String getToolname() {
        return myToolname;
    }

    public void setToolname(String toolname) {
        myToolname = toolname;
    }

    /**
     * Defaults to the MYVSE value. Several subclasses set null here to mean that no collection is
     * specified.
     */
    public String getCollectionName() {
		return myCollectionName;
	}

	public void setCollectionName(String collectionName) {
		myCollectionName = collectionName;
	}

	/**
	 * The set is stored and returned as passed, not copied, so later changes by the caller show
	 * through.
	 */
	public Set<String> getFanOutRelationshipTypes() {
		return fanOutRelationshipTypes;
	}

	public void setFanOutRelationshipTypes(Set<String> relationshipTypes) {
		fanOutRelationshipTypes = relationshipTypes;
	}

	public Set<String> getAllowedRelationshipTypes() {
		return allowedRelationshipTypes;
	}

	public void setAllowedRelationshipTypes(Set<String> relationshipTypes) {
		allowedRelationshipTypes = relationshipTypes;
	}

	/**
	 * Null by default. The keys are read as names or GUIDs according to getNodeKeyType(), which
	 * defaults to NAME.
	 */
	public Set<String> getNodeKeys() {
		return nodeKeys;
	}

	public void setNodeKeys(Set<String> nodeKeys) {
		this.nodeKeys = nodeKeys;
	}

	public VsContainerKeyType getNodeKeyType() {
		return keyType;
	}

	public void setNodeKeyType(VsContainerKeyType keyType) {
		this.keyType = keyType;
	}

	/**
	 * Defaults to true, so authorization is checked unless a caller turns it off.
	 */
	public boolean shouldCheckAuthorization() {
		return checkAuthorization;
	}

	public void setCheckAuthorization(boolean checkAuthorization) {
		this.checkAuthorization = checkAuthorization;
	}

	/**
	 * License checking is on exactly when a license type is set. Setting the type to null turns it
	 * off.
	 */
	public boolean shouldCheckLicenses() {
		return licenseType != null;
	}

	public VsLicenseAttribute_t getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(VsLicenseAttribute_t licenseType) {
		this.licenseType = licenseType;
	}

	/**
	 * Defaults to false, while shouldInitializeContainers() defaults to true.
	 */
	public boolean shouldInitializeWorkloads() {
		return initializeWorkloads;
	}

    public void setInitializeWorkloads(boolean initialize) {
        initializeWorkloads = initialize;
    }

    public void setContainerTypes(Set<VsContainer_t> types) {
        containerTypes = types;
    }

    /**
     * Stored as passed. This field is separate from the container type set kept by
     * VsCriterionForContainers.
     */
    public Set<VsContainer_t> getContainerTypes() {
        return containerTypes;
    }

    public boolean shouldInitializeContainers() {
        return initializeContainers;
    }

    public void setInitializeContainers(boolean initialize) {
        initializeContainers = initialize;
    }

    public boolean shouldIncludeVcDomainGroups() {
        return includeVcDomainGroups;
    }

    public void setIncludeVcDomainGroups(boolean initialize) {
        includeVcDomainGroups = initialize;
    }

    public boolean shouldIncludeChildren() {
        return includeChildren;
    }

    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }

    public boolean shouldIncludeParents() {
        return includeParents;
    }

    public void setIncludeParents(boolean includeParents) {
        this.includeParents = includeParents;
    }

}

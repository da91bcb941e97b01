package com.hp.vse.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.licensemgr.VsLicenseManageable;

import java.util.Collection;

/**
 * What the model holds: containers (systems, partitions, clusters, ...) and
 * workloads. Each has a name, an identifier, an attribute set, types and
 * licences.
 */
public abstract class VsObject {
    /**
     * @return the name of the object
     */
    public abstract String getName();

    /**
     * @return the globally unique identifier of the object
     */
    public abstract String getGUID();

    /**
     * @return the attribute set of the object
     */
    abstract VsAttributeSet attributes();

    /**
     * Returns the attribute of the given type. When the object has none, an
     * attribute without a value is returned (it is not added to the object).
     * 
     * @param type the attribute type
     * @return the attribute, never null
     */
    public VsAttribute getAttribute(VsAttribute_t type) {
        VsAttribute attribute = attributes().getAttribute(type);
        return (null == attribute) ? new VsMutableAttribute(type) : attribute;
    }

    /**
     * @param type a container type
     * @return true if the object is of the type
     */
    public abstract boolean isA(VsContainer_t type);

    /**
     * @param types container types
     * @return true if the object is of at least one of the types
     */
    public boolean isOneOf(Collection<VsContainer_t> types) {
        if (null == types) {
            return false;
        }
        for (VsContainer_t type : types) {
            if (isA(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the licence manager whether the object holds the licence.
     * 
     * @param license the licence
     * @return true if licensed
     */
    public abstract boolean isLicensedFor(VsLicenseAttribute_t license);

    /**
     * @return the process-wide licence manager
     */
    static VsLicenseManageable getLicenseManager() {
        return VsGlobalObjFactory.getLicenseManager();
    }
}

package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The HP SIM relationship types VSE reads. The first ones (node to complex
 * and cluster, Integrity VM and vPar guest to host) are known to every HP
 * SIM release; later releases added VMware/Microsoft/Xen guests, enclosures
 * and Virtual Connect domains.
 */
public final class VsRelationshipTypeMap {
    /**
     * Types every HP SIM release knows
     */
    private static final List<String> OLD_RELATIONSHIPS = Collections.unmodifiableList(Arrays.asList(
        "NodeToComplex", "NodeToCluster", "HPVMGuestToHPVMHost", "vParGuestTovParHost"));

    /**
     * Types added by later HP SIM releases
     */
    private static final List<String> NEW_RELATIONSHIPS = Collections.unmodifiableList(Arrays.asList(
        "VMGuestToVMHost", "ServerToEnclosure", "EnclosureToVCDomain"));

    /**
     * The only instance
     */
    private static final VsRelationshipTypeMap INSTANCE = new VsRelationshipTypeMap();

    /**
     * No other instances
     */
    private VsRelationshipTypeMap() {
    }

    /**
     * @return the instance
     */
    public static VsRelationshipTypeMap getInstance() {
        return INSTANCE;
    }

    /**
     * @return all HP SIM relationship types VSE reads
     */
    public static String[] getRelationships() {
        List<String> all = new ArrayList<String>(OLD_RELATIONSHIPS);
        all.addAll(NEW_RELATIONSHIPS);
        return all.toArray(new String[all.size()]);
    }

    /**
     * @return the relationship types every HP SIM release knows
     */
    public static String[] getOldRelationships() {
        return OLD_RELATIONSHIPS.toArray(new String[OLD_RELATIONSHIPS.size()]);
    }

    /**
     * @return the HP SIM relationship types through which related nodes are
     *         read into the model
     */
    public String[] getHpsimRelationshipTypes() {
        return getRelationships();
    }
}

package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.exception.VsHpsimLicenseBindingException;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class is used to manage the license upgrade of bundle licenses, making
 * sure that license subkeys are linked to the right bundle superkey.
 * 
 */
public class VsBundleUpgrader {

    private VsHpsimLicenseManagerAPIs lm;

    final static VsLog LOG = VsLog.getDebugInstance(VsBundleUpgrader.class);

    /**
     * Pseudo node name under which the BCS trial certificate is kept; removeBcsTrial uses it as
     * the node key.
     */
    private final String BCS_DEMO_NODE = "**Trial_For_ALL_Integrity/9000**";

    /**
     * Create a new VsBundleUpgrader with a reference to an active HPSIM license
     * manager, so it can query the current license state of the CMS HPSIM
     * installation.
     * 
     * @param lm
     *            active VSE License Manager.
     */
    public VsBundleUpgrader(VsHpsimLicenseManagerAPIs lm) {
	this.lm = lm;
    }

    /**
     * Takes all systems that have a ProLiant suite license and ensures that
     * their HPIO and HPIR ProLiant subkeys are linked to the ProLiant suite
     * key. Nodes that fail with a binding exception are added to problemNodes.
     * 
     * @return the nodes whose subkeys were created
     */
    public Collection<String> upgradeProliantBundle(Collection<String> problemNodes)
	    throws VsHpsimLicenseException {
	LOG.enter();
	// A set, so a node that gets both subkeys appears once.
	Collection<String> upgradedNodes = new HashSet<String>();
	// Only the map keys are used; the Boolean values are ignored.
	HashMap<String, Boolean> licensedNodes = lm
		.isLicensed(null,
			VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_PROLIANT);
	for (String nodeName : licensedNodes.keySet()) {
	    LOG.debug("Evaluating "
		    + nodeName
		    + " for "
		    + VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_PROLIANT
		    + " subkeys");
	    // A binding failure on HPIO skips HPIR for that node, records it in problemNodes and moves
	    // on; any other license exception ends the whole call. problemNodes must be non-null and
	    // mutable.
	    try {
		// Now, see if a node's
		// HPIO_PROLIANT/HPIR_PROLIANT key points to
		// SUITE_PROLIANT
		upgradedNodes
			.addAll(ensureSubkeyPointsTo(
				VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_PROLIANT,
				VsHpsimLicenseManagerAPIsInter.VSELicenseType.HPIO_PROLIANT,
				nodeName));
		upgradedNodes
			.addAll(ensureSubkeyPointsTo(
				VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_PROLIANT,
				VsHpsimLicenseManagerAPIsInter.VSELicenseType.HPIR_PROLIANT,
				nodeName));
	    } catch (VsHpsimLicenseBindingException e) {
		problemNodes.add(nodeName);
		LOG.debug("Caught a binding property exception for " + nodeName
			+ " while upgrading ProLiant bundle licenses");
	    }
	}
	LOG.exit();
	return upgradedNodes;
    }

    private Collection<String> ensureSubkeyPointsTo(
	    VsHpsimLicenseManagerAPIsInter.VSELicenseType superKeyType,
	    VsHpsimLicenseManagerAPIsInter.VSELicenseType subKeyType,
	    String nodeName) throws VsHpsimLicenseException {
	LOG.enter();
	Collection<String> upgradedNodes = new HashSet<String>();
	VsHpsimLicenseManagerAPIsInter.LicenseState state = new VsHpsimLicenseManagerAPIsInter.LicenseState();
	// The subkey counts as linked only when its state is found, it is implicit and its source is
	// this superkey; in every other case a subkey is created.
	if (lm.getLicenseStateCache(nodeName, subKeyType, state)
		&& state.implicitLicense
		&& state.sourceLicenseType.equals(superKeyType)) {
	    LOG.debug(nodeName + " already has a " + subKeyType
		    + " license that is linked to " + superKeyType);
	} else {
	    lm.getLicenseStateCache(nodeName, superKeyType, state);
	    // If the superkey certificate is of type demo and it is expired,
	    // don't create a subkey for it.
	    if (state.demoLicense && state.demoExpired) {
		LOG.debug("Not creating a "
			+ subKeyType
			+ " subkey of "
			+ superKeyType
			+ " for "
			+ nodeName
			+ " -- it has an expired demo");
	    } else {
		// Create a new license subkey linked to the superkey.
		// The subkey gets a limitation equal to
		// the number of licenses of the superkey
		// (if not demo) -- and only a limit of 1 if demo.
		int numLicenses = state.demoLicense ? 1
			: state.numberOfLicenses;
		LOG.debug("Creating a " + subKeyType + " subkey of "
			+ superKeyType + " for " + nodeName
			+ " linking to " + state.fiveByFiveKey
			+ " with SN of: " + state.certificateSN
			+ ", number of licenses: " + numLicenses
			+ ", days remaining: " + state.daysRemaining
			+ ", demo: " + state.demoLicense);
		lm.createAndAssignSubclassKey(
			nodeName,
			state.certificateSN,
			numLicenses,
			state.fiveByFiveKey, subKeyType, superKeyType,
			state.daysRemaining, state.demoLicense ? 4 : 1); // 4 for a demo license, 1 otherwise
		// Returns a one-element set when a subkey was created and an empty set otherwise, so
		// callers can addAll either way.
		upgradedNodes.add(nodeName);
	    }
	}
	LOG.exit();
	return upgradedNodes;
    }

    /**
     * Ensures that all systems with a VMAN BCS license have their
     * VM management subkey linked to the bundle that the VMAN BCS key
     * points to, or to the VMAN BCS key itself if it doesn't point to one.
     * Nodes that fail with a binding exception are added to problemNodes.
     */
    public Collection<String> upgradeIntegrityBundle(Collection<String> problemNodes)
	    throws VsHpsimLicenseException {
	LOG.enter();
	Collection<String> upgradedNodes = new HashSet<String>();
	// Nothing Integrity-related is upgraded on an HP-UX CMS.
	if (VsPlatformConfig.isHPUX()) {
	    LOG.debug("Nothing integrity related to upgrade on an HP-UX CMS.");
	    LOG.exit();
	    return upgradedNodes;
	}
	HashMap<String, Boolean> licensedNodes = lm.isLicensed(null,
		VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS);
	for (String nodeName : licensedNodes.keySet()) {
	    LOG.debug("Evaluating " + nodeName + " for "
		    + VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS
		    + " subkeys");
	    VsHpsimLicenseManagerAPIsInter.VSELicenseType vmanPointsTo = null;
	    VsHpsimLicenseManagerAPIsInter.LicenseState state = new VsHpsimLicenseManagerAPIsInter.LicenseState();
	    // vmanPointsTo stays null when no state is found or the VMAN BCS license is not implicit;
	    // VM_MANAGEMENT is then linked to VMAN BCS itself.
	    if (lm.getLicenseStateCache(nodeName,
		    VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS,
		    state)) {
		if (state.implicitLicense) {
		    vmanPointsTo = state.sourceLicenseType;
		}
	    }
	    try {
		if (vmanPointsTo == null) {
		    // VMAN BCS doesn't point to a bundle, link the subkey
		    // to VMAN BCS itself.
		    upgradedNodes
			    .addAll(ensureSubkeyPointsTo(
				    VsHpsimLicenseManagerAPIsInter.VSELicenseType.VMAN_BCS,
				    VsHpsimLicenseManagerAPIsInter.VSELicenseType.VM_MANAGEMENT,
				    nodeName));
		} else {
		    // VMAN BCS points to a bundle, link the subkey to
		    // that bundle.
		    upgradedNodes
			    .addAll(ensureSubkeyPointsTo(
				    vmanPointsTo,
				    VsHpsimLicenseManagerAPIsInter.VSELicenseType.VM_MANAGEMENT,
				    nodeName));
		}
	    } catch (VsHpsimLicenseBindingException e) {
		problemNodes.add(nodeName);
		LOG.debug("Caught a binding property exception for " + nodeName
			+ " while upgrading Integrity bundle licenses");
	    }
	}
	LOG.exit();
	return upgradedNodes;
    }

    /**
     * Remove old BCS trial license.
     * @return Return true if the BCS trial license was removed, false otherwise (for example if it was never there to begin with)
     * @throws VsHpsimLicenseException  If the license manager has an internal problem.
     */
    boolean removeBcsTrial() throws VsHpsimLicenseException {
	// Package-private.
	boolean removedTrial = false;
	VsHpsimLicenseManagerAPIsInter.LicenseState state = new VsHpsimLicenseManagerAPIsInter.LicenseState();
	// The trial counts as present only when a SUITE_BCS state exists for the pseudo node;
	// certificates for every type in bcsTypeSet are then removed for it.
	if (lm.getLicenseStateCache(BCS_DEMO_NODE, VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS, state)) {
	    for (VsHpsimLicenseManagerAPIsInter.VSELicenseType type : VsHpsimLicenseManagerAPIsInter.VSELicenseType.bcsTypeSet) {
		lm.removeExistingCertificates(BCS_DEMO_NODE, type);
	    }
	    removedTrial = true;
	}
	return removedTrial;
    }

}

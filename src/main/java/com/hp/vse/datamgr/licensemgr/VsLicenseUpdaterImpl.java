/*
 * Turns license-status notifications into license-cache refreshes: removed or written
 * certificates, locked licenses and node assignments each call updateCacheForLicenseEvent on the
 * global license manager, while the other three notifications do nothing. No handler reads its
 * message, so every refreshing event has the same effect.
 */
package com.hp.vse.datamgr.licensemgr;

import com.hp.mx.portal.lm.LmAddKeyLicenseMessage;
import com.hp.mx.portal.lm.LmAssignKeyLicenseMessage;
import com.hp.mx.portal.lm.LmLockKeyLicenseMessage;
import com.hp.mx.portal.lm.LmReconciliationLicenseMessage;
import com.hp.mx.portal.lm.LmRemoveCertLicenseMessage;
import com.hp.mx.portal.lm.LmUnassignKeyLicenseMessage;
import com.hp.mx.portal.lm.LmWriteCertLicenseMessage;
import com.hp.vse.datamgr.VsGlobalObjFactory;

public class VsLicenseUpdaterImpl
    implements VsLicenseUpdater
{

    // ------------------------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------------------------

    public void certificateRemoved(LmRemoveCertLicenseMessage msg) {
        VsGlobalObjFactory.getLicenseManager().updateCacheForLicenseEvent();
    }

    public void certificateWritten(LmWriteCertLicenseMessage msg) {
        VsGlobalObjFactory.getLicenseManager().updateCacheForLicenseEvent();
    }

    /**
     * VsLmListener forwards only the four refreshing message kinds, so this and the other empty
     * handlers are not reached through it.
     */
    public void deviceReconciled(LmReconciliationLicenseMessage msg) {
        // Do nothing...
    }

    public void keyAdded(LmAddKeyLicenseMessage msg) {
        // Do nothing...
    }

    public void licenseLocked(LmLockKeyLicenseMessage msg) {
        VsGlobalObjFactory.getLicenseManager().updateCacheForLicenseEvent();
    }

    public void nodeAssigned(LmAssignKeyLicenseMessage msg) {
        VsGlobalObjFactory.getLicenseManager().updateCacheForLicenseEvent();
    }

    public void nodeUnassigned(LmUnassignKeyLicenseMessage msg) {
        // Do nothing...
    }

}

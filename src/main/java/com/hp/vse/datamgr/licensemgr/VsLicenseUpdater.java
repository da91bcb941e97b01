package com.hp.vse.datamgr.licensemgr;

import com.hp.mx.portal.lm.LmAddKeyLicenseMessage;
import com.hp.mx.portal.lm.LmAssignKeyLicenseMessage;
import com.hp.mx.portal.lm.LmLockKeyLicenseMessage;
import com.hp.mx.portal.lm.LmReconciliationLicenseMessage;
import com.hp.mx.portal.lm.LmRemoveCertLicenseMessage;
import com.hp.mx.portal.lm.LmUnassignKeyLicenseMessage;
import com.hp.mx.portal.lm.LmWriteCertLicenseMessage;

/**
 * This interface provides a standard interface for all classes that are interested in receiving notification of
 * license status changes.
 */
public interface VsLicenseUpdater {

    /**
     * Notification that a new key has been added.
     *
     * @param msg The license message for the key-added event.
     */
    void keyAdded(LmAddKeyLicenseMessage msg);

    /**
     * Notification that a key has been locked.
     *
     * @param msg The license message for the key-locked event.
     */
    void licenseLocked(LmLockKeyLicenseMessage msg);

    /**
     * Notification that a node has been licensed.
     *
     * @param msg The license message for the node-assigned event.
     */
    void nodeAssigned(LmAssignKeyLicenseMessage msg);

    /**
     * Notification that a node is now unlicensed.
     *
     * @param msg The license message for the node-unassigned event.
     */
    void nodeUnassigned(LmUnassignKeyLicenseMessage msg);

    /**
     * Notification that a certificate has been written.
     *
     * @param msg The license message for the certificate-written event.
     */
    void certificateWritten(LmWriteCertLicenseMessage msg);

    /**
     * Notification that a certificate has been removed.
     *
     * @param msg The license message for the certificate-removed event.
     */
    void certificateRemoved(LmRemoveCertLicenseMessage msg);

    /**
     * Notification that licensing of a device has been reconciled.
     *
     * @param msg The license message for the device-reconciled event.
     */
    void deviceReconciled(LmReconciliationLicenseMessage msg);
}

/*
 * Stand-in for HP SIM License Manager's message that a licence key was unassigned
 * (com.hp.mx.portal.lm.LmUnassignKeyLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: a licence key was unassigned.
 */
public class LmUnassignKeyLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

/*
 * Stand-in for HP SIM License Manager's message that a licence key was added
 * (com.hp.mx.portal.lm.LmAddKeyLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: a licence key was added.
 */
public class LmAddKeyLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

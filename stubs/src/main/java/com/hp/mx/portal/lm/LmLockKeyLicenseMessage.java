/*
 * Stand-in for HP SIM License Manager's message that a licence key was locked to a node
 * (com.hp.mx.portal.lm.LmLockKeyLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: a licence key was locked to a node.
 */
public class LmLockKeyLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

/*
 * Stand-in for HP SIM License Manager's message that a licence key was assigned to nodes
 * (com.hp.mx.portal.lm.LmAssignKeyLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: a licence key was assigned to nodes.
 */
public class LmAssignKeyLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

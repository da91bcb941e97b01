/*
 * Stand-in for HP SIM License Manager's message that licences were reconciled
 * (com.hp.mx.portal.lm.LmReconciliationLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: licences were reconciled.
 */
public class LmReconciliationLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

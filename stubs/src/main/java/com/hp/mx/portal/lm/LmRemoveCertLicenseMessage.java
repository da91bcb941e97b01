/*
 * Stand-in for HP SIM License Manager's message that a licence certificate was removed
 * (com.hp.mx.portal.lm.LmRemoveCertLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: a licence certificate was removed.
 */
public class LmRemoveCertLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

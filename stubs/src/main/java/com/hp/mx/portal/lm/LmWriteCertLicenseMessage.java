/*
 * Stand-in for HP SIM License Manager's message that a licence certificate was written
 * (com.hp.mx.portal.lm.LmWriteCertLicenseMessage). Never sent: the License Manager
 * stand-in refuses everything.
 */
package com.hp.mx.portal.lm;

/**
 * Licence event: a licence certificate was written.
 */
public class LmWriteCertLicenseMessage extends LmLicenseMessage {

    private static final long serialVersionUID = 1L;
}

/*
 * Stand-in for HP SIM License Manager's licence event message
 * (com.hp.mx.portal.lm.LmLicenseMessage), the base of the messages SIM sends
 * on topic/HPSIM/LM/LicenseStatus. The License Manager stand-in refuses
 * everything and never sends one.
 */
package com.hp.mx.portal.lm;

import java.io.Serializable;

/**
 * Base of the licence event messages.
 */
public class LmLicenseMessage implements Serializable {

    private static final long serialVersionUID = 1L;
}

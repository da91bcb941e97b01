/*
 * Stand-in for HP SIM's random number source (com.hp.mx.utilities.XERand):
 * hands out the JDK's SecureRandom.
 */
package com.hp.mx.utilities;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random number generators for SSL contexts.
 */
public final class XERand {

    private XERand() {
    }

    /**
     * @param strong true for the platform's strong generator
     * @return a new secure random generator
     */
    public static SecureRandom newRNG(boolean strong) {
        if (strong) {
            try {
                return SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                // fall back to the default generator
            }
        }
        return new SecureRandom();
    }
}

/*
 * Stand-in for HP SIM's Resource Access APIs Axis client (com.hp.www.hpsim.raapis):
 * the service locator that the binding stub is made with.
 */
package com.hp.www.hpsim.raapis;

/**
 * Locates the RAAPIS service.
 */
public class ResourceAccessAPIsBeanServiceLocator {

    /** Default address of the RAAPIS port on a CMS. */
    public static final String DEFAULT_ADDRESS = "https://localhost:50001/raapis/";

    /** Creates a locator. */
    public ResourceAccessAPIsBeanServiceLocator() {
    }
}

/*
 * Stand-in for HP SIM's migration framework (com.hp.mx.migration.framework.core.CMSData): the data
 * of the central management server being migrated, handed to each product's migration class
 * after the import. No member of it is used by VSE.
 */
package com.hp.mx.migration.framework.core;

/**
 * The central management server's data during a migration.
 */
public class CMSData {

    /**
     * Creates empty server data.
     */
    public CMSData() {
    }
}

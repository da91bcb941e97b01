/*
 * Stand-in for HP SIM's migration framework (com.hp.mx.migration.framework.base.BaseMigrationClass):
 * the base of each product's migration class, which SIM's upgrade framework runs. Its debug log
 * goes to the java.util.logging logger "com.hp.mx.migration".
 */
package com.hp.mx.migration.framework.base;

import com.hp.mx.migration.framework.core.CMSData;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A product's part in a migration of the central management server.
 */
public abstract class BaseMigrationClass {

    private static final Logger LOG = Logger.getLogger("com.hp.mx.migration");

    /**
     * The levels of the migration debug log.
     */
    public enum DbgLogLevel {
        /** Detailed tracing. */
        FINE(Level.FINE);

        private final Level myLevel;

        DbgLogLevel(Level level) {
            myLevel = level;
        }
    }

    /**
     * Writes a message to the migration debug log.
     *
     * @param msg the message
     * @param level its level
     */
    protected void debugLog(String msg, DbgLogLevel level) {
        LOG.log(level.myLevel, "[" + getClass().getSimpleName() + "] " + msg);
    }

    /**
     * @return the product's installation folders, by name
     */
    public abstract Hashtable getProductInstalledDirectories();

    /**
     * @return the installed product's version
     */
    public abstract String getProductVersion();

    /**
     * @return true when the product's service is running
     */
    public abstract boolean isServiceRunning();

    /**
     * Prepares the product before the server's data is imported.
     *
     * @return true on success
     */
    public abstract boolean preImportconfigure();

    /**
     * Configures the product after the server's data is imported.
     *
     * @param data the imported server data
     * @return true on success
     */
    public abstract boolean postImportconfigure(CMSData data);
}

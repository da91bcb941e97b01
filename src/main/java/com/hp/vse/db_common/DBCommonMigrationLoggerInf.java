package com.hp.vse.db_common;

import com.hp.mx.migration.framework.base.BaseMigrationClass;

/** 
 * The migration framework logger interface, used to route log messages to the migration framework log.
 */
public interface DBCommonMigrationLoggerInf {
    /** 
    * Log a message.
    * @param msg The message string.
    */
    void log(String msg);

    /** 
     * Log a message with an explicitly provided log level.
     * @param msg The message string.
     * @param dbgLogLevel The migration framework log level to use when logging this message.
     */
    void log(String msg, BaseMigrationClass.DbgLogLevel dbgLogLevel);
}

package com.hp.vse.util.log;

import java.io.File;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data manager's logger, written on java.util.logging. An instance made by
 * {@link #getInstance} logs plain messages at FINE; one made by
 * {@link #getDebugInstance} logs them at FINER. Information, warnings, errors
 * and exceptions are logged at their own levels by both.
 */
public class VsLog {
    /**
     * System property naming the application log file
     */
    public static final String LOG_PATH_PROPERTY = "vse.log.path";

    /**
     * The underlying logger
     */
    private final Logger myLogger;

    /**
     * Level of plain messages
     */
    private final Level myLevel;

    /**
     * Constructor
     * 
     * @param name logger name
     * @param level level of plain messages
     */
    private VsLog(String name, Level level) {
        myLogger = Logger.getLogger(name);
        myLevel = level;
    }

    /**
     * @param clazz the class that logs
     * @return a logger for the class
     */
    public static VsLog getInstance(Class<?> clazz) {
        return new VsLog(clazz.getName(), Level.FINE);
    }

    /**
     * @param name the logger name
     * @return a logger of that name
     */
    public static VsLog getInstance(String name) {
        return new VsLog(name, Level.FINE);
    }

    /**
     * @param clazz the class that logs
     * @return a logger whose plain messages are debug output
     */
    public static VsLog getDebugInstance(Class<?> clazz) {
        return new VsLog(clazz.getName(), Level.FINER);
    }

    /**
     * @param name the logger name
     * @return a logger whose plain messages are debug output
     */
    public static VsLog getDebugInstance(String name) {
        return new VsLog(name, Level.FINER);
    }

    /**
     * @return the path of the application log, shown to users in error messages
     */
    public static String getApplicationLogPath() {
        return System.getProperty(LOG_PATH_PROPERTY,
            System.getProperty("java.io.tmpdir") + File.separator + "vse.log");
    }

    /**
     * @return true if debug messages are logged
     */
    public boolean isDebugEnabled() {
        return myLogger.isLoggable(Level.FINE);
    }

    /**
     * Logs a plain message.
     * 
     * @param msg the message
     */
    public void log(String msg) {
        myLogger.log(myLevel, msg);
    }

    /**
     * Logs each element of a collection.
     * 
     * @param items the elements
     */
    public void log(Collection<?> items) {
        if (myLogger.isLoggable(myLevel)) {
            log(String.valueOf(items));
        }
    }

    /**
     * @param msg debug message
     */
    public void debug(String msg) {
        myLogger.log(Level.FINE, msg);
    }

    /**
     * @param msg debug message
     * @param t the cause
     */
    public void debug(String msg, Throwable t) {
        myLogger.log(Level.FINE, msg, t);
    }

    /**
     * @param t the throwable to log at debug level
     */
    public void debug(Throwable t) {
        debug(String.valueOf(t), t);
    }

    /**
     * @param msg informational message
     */
    public void info(String msg) {
        myLogger.log(Level.INFO, msg);
    }

    /**
     * @param msg warning
     */
    public void warn(String msg) {
        myLogger.log(Level.WARNING, msg);
    }

    /**
     * @param msg error
     */
    public void error(String msg) {
        myLogger.log(Level.SEVERE, msg);
    }

    /**
     * @param msg error
     * @param t the cause
     */
    public void error(String msg, Throwable t) {
        myLogger.log(Level.SEVERE, msg, t);
    }

    /**
     * @param t the error
     */
    public void error(Throwable t) {
        error(String.valueOf(t), t);
    }

    /**
     * Logs a caught exception as a warning, with its stack.
     * 
     * @param t the exception
     */
    public void exception(Throwable t) {
        exception(t, true);
    }

    /**
     * Logs a caught exception as a warning.
     * 
     * @param t the exception
     * @param withStack whether to log the stack trace
     */
    public void exception(Throwable t, boolean withStack) {
        if (withStack) {
            myLogger.log(Level.WARNING, String.valueOf(t), t);
        } else {
            myLogger.log(Level.WARNING, String.valueOf(t));
        }
    }

    /**
     * Traces entry into a method.
     */
    public void enter() {
        trace("ENTER");
    }

    /**
     * Traces exit from a method.
     */
    public void exit() {
        trace("EXIT");
    }

    /**
     * Traces exit from a method.
     * 
     * @param msg what the method leaves with
     */
    public void exit(String msg) {
        trace("EXIT " + msg);
    }

    /**
     * Traces exit from a method by an exception.
     * 
     * @param t the exception
     */
    public void exit(Throwable t) {
        trace("EXIT by " + t);
    }

    /**
     * Traces a visit of a branch.
     */
    public void visit() {
        trace("VISIT");
    }

    /**
     * Logs a trace message at FINER.
     * 
     * @param msg the message
     */
    private void trace(String msg) {
        if (myLogger.isLoggable(Level.FINER)) {
            myLogger.log(Level.FINER, msg);
        }
    }
}

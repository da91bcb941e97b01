/*
 * Stand-in for HP SIM's distributed task facility target states
 * (com.hp.mx.dtf.MxTargetState_t); the names are the target states the CMS
 * stand-in reports for tool runs.
 */
package com.hp.mx.dtf;

/**
 * State of a tool on one target.
 */
public enum MxTargetState_t {
    /** Waiting. */
    PENDING,
    /** Running. */
    RUNNING,
    /** Copying files to the target. */
    COPYING,
    /** Finished with exit code 0. */
    COMPLETE,
    /** Finished with an error. */
    FAILED,
    /** Cancelled. */
    CANCELLED,
    /** Killed. */
    KILLED
}

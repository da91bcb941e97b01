/*
 * Stand-in for HP SIM's device status values
 * (com.hp.mx.core.nodemanager.DeviceStatusType); the names are the values of
 * the OverallStatus node attribute in the stand-in data.
 */
package com.hp.mx.core.nodemanager;

/**
 * Overall status of a device.
 */
public enum DeviceStatusType {
    /** No problem. */
    NORMAL,
    /** Critical problem. */
    CRITICAL,
    /** Major problem. */
    MAJOR,
    /** Minor problem. */
    MINOR,
    /** Warning. */
    WARNING,
    /** Monitoring disabled. */
    DISABLED,
    /** Status unknown. */
    UNKNOWN
}

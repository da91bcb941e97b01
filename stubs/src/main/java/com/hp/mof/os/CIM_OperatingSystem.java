// Stand-in for HP's CIM MOF interface com.hp.mof.os.CIM_OperatingSystem:
// an operating system (class CIM_OperatingSystem).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.os;

/**
 * Marks a class holding the data of a CIM CIM_OperatingSystem instance.
 */
public interface CIM_OperatingSystem {
}

// Stand-in for HP's CIM MOF interface com.hp.mof.os.Win32_ComputerSystem:
// a Windows computer system (class Win32_ComputerSystem).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.os;

/**
 * Marks a class holding the data of a CIM Win32_ComputerSystem instance.
 */
public interface Win32_ComputerSystem {
}

// Stand-in for HP's CIM MOF interface com.hp.mof.os.CIM_ComputerSystem:
// a computer system (class CIM_ComputerSystem).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.os;

/**
 * Marks a class holding the data of a CIM CIM_ComputerSystem instance.
 */
public interface CIM_ComputerSystem {
}

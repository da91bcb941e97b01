// Stand-in for HP's CIM MOF interface com.hp.mof.vpar.HPUX_VParMonitor:
// the HP-UX vPar monitor (class HPUX_VParMonitor).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.vpar;

/**
 * Marks a class holding the data of a CIM HPUX_VParMonitor instance.
 */
public interface HPUX_VParMonitor {
}

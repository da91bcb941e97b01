// Stand-in for HP's CIM MOF interface com.hp.mof.vpar.HPUX_VParPartition:
// an HP-UX virtual partition (class HPUX_VParPartition).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.vpar;

/**
 * Marks a class holding the data of a CIM HPUX_VParPartition instance.
 */
public interface HPUX_VParPartition {
}

// Stand-in for HP's CIM MOF interface com.hp.mof.hpvm.HPVM_Host:
// an Integrity VM host (class HPVM_Host).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.hpvm;

/**
 * Marks a class holding the data of a CIM HPVM_Host instance.
 */
public interface HPVM_Host {
}

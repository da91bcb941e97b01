// Stand-in for HP's CIM MOF interface com.hp.mof.hpvm.HPVM_Guest:
// an Integrity VM guest (class HPVM_Guest).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.hpvm;

/**
 * Marks a class holding the data of a CIM HPVM_Guest instance.
 */
public interface HPVM_Guest {
}

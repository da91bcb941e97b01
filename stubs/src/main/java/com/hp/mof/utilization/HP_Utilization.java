// Stand-in for HP's CIM MOF interface com.hp.mof.utilization.HP_Utilization:
// the utilization of a system (HP utilization provider classes).
// The VSE classes implement it as a marker; nothing is called through it.
package com.hp.mof.utilization;

/**
 * Marks a class holding the data of a CIM HP_Utilization instance.
 */
public interface HP_Utilization {
}

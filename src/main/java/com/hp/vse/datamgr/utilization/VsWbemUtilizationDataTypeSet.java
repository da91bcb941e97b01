/*
 * Builds a fixed set of ten workload and three container attribute types once, in a static block
 * at class load. Every construction then hands that same set to the superclass.
 */
package com.hp.vse.datamgr.utilization;

import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.util.HashSet;
import java.util.Set;

public class VsWbemUtilizationDataTypeSet extends VsUtilizationDataTypeSet {

    /**
     * Static, so every instance is built with this one set object rather than a set of its own.
     */
    static Set<VsAttribute_t> dataTypeSet = new HashSet<VsAttribute_t>();
    
    static {
        dataTypeSet.add(VsWorkloadAttribute_t.MEM);
        dataTypeSet.add(VsWorkloadAttribute_t.CPU);
        
        dataTypeSet.add(VsWorkloadAttribute_t.LAN);
        dataTypeSet.add(VsWorkloadAttribute_t.LAN_RW);
        dataTypeSet.add(VsWorkloadAttribute_t.MAX_LAN_RW);
        
        dataTypeSet.add(VsWorkloadAttribute_t.DISK);
        dataTypeSet.add(VsWorkloadAttribute_t.DISK_RW);
        
        // Utilization status is the one type here that VsVmmUtilizationDataTypeSet does not
        // include.
        dataTypeSet.add(VsWorkloadAttribute_t.UTILIZATION_STATUS);
        dataTypeSet.add(VsWorkloadAttribute_t.INTERVAL_WIDTH);
        dataTypeSet.add(VsWorkloadAttribute_t.DATA_SOURCE);
        
        // Container specific attributes
        dataTypeSet.add(VsContainerAttribute_t.CPU_SPEED);
        dataTypeSet.add(VsContainerAttribute_t.CPU_COUNT);
        dataTypeSet.add(VsContainerAttribute_t.MEM_SIZE);
    }

    public VsWbemUtilizationDataTypeSet() {
        // Passes the shared static set itself, not a copy made for this instance.
        super(dataTypeSet);
    }
    
}

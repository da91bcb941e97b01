package com.hp.vse.datamgr.datacollector;

import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.util.HashMap;

/**
 * Data structure to store the mappings between the VsAttribute types that
 * may be gathered, and the VsCollector_t objects that are used to instantiate
 * a VsNodeDataCollector.
 *
 */
public class VsAttributeCollectorMap {
    
    /*
     * The map of attribute to collector type
     */
    protected static HashMap<VsAttribute_t, VsCollector_t> myCollectorMap
             = new HashMap<VsAttribute_t, VsCollector_t>();

    /*
     * The map of attribute to argument
     */
    protected static HashMap<VsAttribute_t, String> myParamMap
             = new HashMap<VsAttribute_t, String>();
    
    /**
     * A private class that is used to populate the map table above.
     */
    private static class Mapper {
        /**
         * Performs the core work of adding items to the map table.
         * @param att the attribute to add
         * @param name the name that will be used to retrieve this data.
         * @param collector the object that stores this mapping.
         */
        public static void put(final VsAttribute_t att,
                               final String name,
                               final VsCollector_t collector) {
            
            // Both maps are written together, so every attribute with a collector also has a param
            // entry. A repeated attribute replaces both earlier values.
            myCollectorMap.put(att, collector);
            myParamMap.put(att, name);            
        }
    }
    
    /**
     * Populates the mapping table.
     */
    static {
        //
        // Map these to VsCollector_t.UTIL.
        //
        Mapper.put(VsWorkloadAttribute_t.CPU,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.MEM,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.LAN,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.LAN_RW,
                "", VsCollector_t.UTIL);
        
        Mapper.put(VsWorkloadAttribute_t.MAX_LAN_RW,
                "", VsCollector_t.UTIL);
        
        Mapper.put(VsWorkloadAttribute_t.LAN_LIST,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.DISK,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.DISK_RW,
                "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.MAX_DISK_RW,
                "", VsCollector_t.UTIL);
        
        Mapper.put(VsWorkloadAttribute_t.DISK_LIST,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsWorkloadAttribute_t.WORKLOAD_NAME,
                   "", VsCollector_t.UTIL);
        
        // Container attributes such as counts, processor details and memory size also map to UTIL.
        // Requesting any of them makes VsCollectorManager treat the request as a utilization
        // request.
        Mapper.put(VsContainerAttribute_t.CPU_COUNT,
                   "", VsCollector_t.UTIL);

        Mapper.put(VsContainerAttribute_t.SOCKET_COUNT,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsContainerAttribute_t.PROC_FAMILY,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsContainerAttribute_t.PROC_MODEL,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsContainerAttribute_t.CPU_SPEED,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsContainerAttribute_t.MEM_SIZE,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsWorkloadAttribute_t.CPU_POWER,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsWorkloadAttribute_t.MAX_CPU_POWER,
                   "", VsCollector_t.UTIL);
        
        Mapper.put(VsWorkloadAttribute_t.MIN_CPU_POWER,
                   "", VsCollector_t.UTIL);
        
        //
        // Map these to the NPAR, VPAR, RPAR and OS collectors.
        //
        Mapper.put(VsContainerAttribute_t.COMPLEX_NAME,
                   "ComplexName", VsCollector_t.NPAR);

        // Of all entries, only COMPLEX_NAME above carries a non-empty param string; every other
        // attribute maps to the empty string.
        Mapper.put(VsContainerAttribute_t.TOTAL_CPUS,
                   "", VsCollector_t.VPAR);

        Mapper.put(VsContainerAttribute_t.PRM_ID,
                   "", VsCollector_t.RPAR);

        Mapper.put(VsContainerAttribute_t.PRM_TOTAL_CPUS,
                "", VsCollector_t.RPAR);

        Mapper.put(VsContainerAttribute_t.RP_NAME,
                "", VsCollector_t.RPAR);

        Mapper.put(VsWorkloadAttribute_t.RP_APP_NAME,
                "", VsCollector_t.RPAR);

        Mapper.put(VsWorkloadAttribute_t.RP_USER_NAME,
                "", VsCollector_t.RPAR);

        Mapper.put(VsContainerAttribute_t.OPERATING_SYSTEM,
                "", VsCollector_t.OS);

        Mapper.put(VsContainerAttribute_t.OS_VERSION,
                "", VsCollector_t.OS);
    }
    
    /**
     * Looks up an attribute and returns the
     * the appropriate VsCollector_t object.
     * @param type the attribute type to look up
     * @return the instance that states what kind of 
     * VsNodeDataCollector to use to gather this attribute.
     */
    public static VsCollector_t getCollector(final VsAttribute_t type) {
        // Returns null for an attribute with no mapping; callers skip such attributes.
        final VsCollector_t collectorType = (VsCollector_t) myCollectorMap.get(type);
        return collectorType;
    }

    /**
     * Set the collector pair
     * @param type the type.
     * @param name the name that will be used to retrieve this data.
     * @param collector the instance of the collector type.
     */
    public static void setCollector(final VsAttribute_t type,
                                     final String name,
                                     final VsCollector_t collector) {
        // Replaces any existing mapping for type in both maps, so a later call overrides the
        // defaults from the static block. Because the maps are static, the change applies to every
        // caller.
        Mapper.put(type, name, collector);
    }
    
    /**
     * Looks up an attribute and returns the
     * the appropriate param string.
     * @param type the attribute type to look up
     * @return the string that will be used to retrieve this information.
     */
    public static String getParam(final VsAttribute_t type) {
        // Null for an attribute that was never mapped; mapped attributes other than COMPLEX_NAME
        // yield the empty string.
        final String param = (String) myParamMap.get(type);
        return param;
    }
    
}

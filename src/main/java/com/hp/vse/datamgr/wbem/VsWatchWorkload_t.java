/*
 * Holds the string and integer constants used to address the HP_WorkloadUtilization WBEM provider:
 * the class name and namespace, key property names, the three method names, and the parameter
 * names and criteria codes passed to those methods. Interface fields are implicitly public static
 * final, so implementing or referencing this interface gives access to them without instances.
 */
package com.hp.vse.datamgr.wbem;

public interface VsWatchWorkload_t {

    // ------------------------------------------------------------------------
    // Properties of HP_WorkloadUtilization provider
    // -----------------------------------------------------------------------
    String WORKLOAD_OBJECT_PATH = "HP_WorkloadUtilization";   
    String ROOT_NAME_SPACE = "root/cimv2";
    
    String KEY_DailyTimeStamp = "DailyTimeStamp";
    String VALUE_BlankDailyTimeStamp = "00000000000000.000000:000";
    	
    String KEY_WorkloadName = "WorkloadName";
        
    String KEY_GUID = "GUID";
    /**
     * Sentinel of -1 for a GUID that is not known.
     */
    long UNKNOWN_GUID = -1L;
    
    // ------------------------------------------------------------------------
    // Methods of HP_WorkloadUtilization
    // -----------------------------------------------------------------------    
    // watchWorkload() : Creates and watches a workload.
    String METH_watchWorkload = "watchWorkload";
    
    // modifyWorkload() : Modifies a workload's properties
    String METH_modifyWorkload = "modifyWorkload";
    
    // stopWatchingWorkload() : Stop watching a workload
    String METH_stopWatchingWorkload = "stopWatchingWorkload";

    
    // ------------------------------------------------------------------------
    // Parameters for HP_WorkloadUtilization:watchWorkload()
    // -----------------------------------------------------------------------    
    String PARAM_NAME_WorkloadDescription = "WorkloadDescription";
    
    // modifyWorkload
    String PARAM_NAME_newWorkloadName = "newWorkloadName";
    /**
     * Parameter name used alongside newWorkloadName when calling modifyWorkload.
     */
    String PARAM_NAME_newGUID = "newGUID";
    
    // ------------------------------------------------------------------------
    // Workload criteria
    // ------------------------------------------------------------------------
    String PARAM_NAME_CriteriaType = "CriteriaType";
    
    /**
     * Codes sent as the CriteriaType parameter; the set is not contiguous (1, 2, 5, 6), so check
     * against these constants rather than a numeric range.
     */
    int VALUE_CriteriaType_User = 1;
    int VALUE_CriteriaType_Executable = 2;
    int VALUE_CriteriaType_Application = 5;
    int VALUE_CriteriaType_UserDefinedProcmap = 6;
     
    String PARAM_NAME_CriteriaName = "CriteriaName";
    String PARAM_NAME_AlternateCriteriaName = "AlternateCriteriaName";
    String PARAM_NAME_SGPackageName = "SGPackageName";
}

package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.wbem.VsWbemNparDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemOsDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemRparDataCollector;
import com.hp.vse.datamgr.wbem.VsWbemVparDataCollector;

/**
 * Defines different kinds of collections that may be performed
 * in this VSE, and provides the class name of the collector for each.
 *
 */
public class VsCollector_t {
    
    /**
     * The classname of the given collector.
     */
    private String myClassName;
    
    /**
     * Type for collecting utilization data.
     */
    public static final VsCollector_t UTIL = 
        new VsCollector_t(VsUtilizationDataCollector.class.getName());
    
    /**
     * Type for the wbem data on npar.
     */
    public static final VsCollector_t NPAR =
        new VsCollector_t(VsWbemNparDataCollector.class.getName());
    
    /**
     * Type for the wbem data on vpar.
     */
    public static final VsCollector_t VPAR =
        new VsCollector_t(VsWbemVparDataCollector.class.getName());
    
    /**
     * Type for the wbem data on rpar.
     */
    public static final VsCollector_t RPAR =
        new VsCollector_t(VsWbemRparDataCollector.class.getName());

    /**
     * Type for the wbem data on the operating system.
     */
    public static final VsCollector_t OS =
        new VsCollector_t(VsWbemOsDataCollector.class.getName());

    /**
     * Protected constructor that stores the class name.
     * @param classname the class to instantiate.
     */
    protected VsCollector_t(final String classname) {
        // The constructor is protected, so outside the package and subclasses only the constants
        // exist. VsCollectorManager compares them by identity.
        myClassName = classname;   
    }

    /**
     * @return the classname
     */
    public String getClassName() {
        // The name is resolved with Class.forName, so it must be fully qualified; building it from
        // class.getName() keeps it in step with renames.
        return myClassName;
    }
}

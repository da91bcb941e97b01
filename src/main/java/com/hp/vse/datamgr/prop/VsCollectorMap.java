package com.hp.vse.datamgr.prop;

import com.hp.vse.util.prop.VsPropertyFile;

/**
 * Reads properties from <code>collector.props</code>.
 * 
 */
public class VsCollectorMap extends VsPropertyFile {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 520880725596894598L;

    /**
     * File name
     */
    public static final String FILENAME = "collector.props";

    /**
     * Singleton instance
     */
    private static VsCollectorMap mySingleton = null;

    /**
     * Constructor
     */
    private VsCollectorMap() {
        super(FILENAME);
    }

    /**
     * Factory method
     * 
     * @return VsCollectorMap instance
     */
    public static VsCollectorMap getInstance() {
        // Created on the first call; every later call returns that same object, so defaults set
        // through it are shared by all callers.
        if (null == mySingleton) {
            mySingleton = new VsCollectorMap();
        }

        return mySingleton;
    }

    /**
     * Sets a default value
     * 
     * @param key property key
     * @param value default value for the key
     */
    public void setDefault(String key, String value) {
        // Public wrapper that exposes the superclass addDefault to code outside the class
        // hierarchy.
        super.addDefault(key, value);
    }
}

package com.hp.vse.datamgr.prop;

import com.hp.vse.util.prop.VsPropertyFile;

import java.util.Map;

/**
 * Singleton holding the server properties.
 * 
 */
public class VsServerProperty extends VsPropertyFile {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 8711270735864306693L;

    /**
     * Singleton instance
     */
    private static VsServerProperty mySingleton = null;

    /**
     * Constructor
     */
    private VsServerProperty() {
        // Unlike the other property classes, no file name is passed to the superclass.
        super();
    }

    /**
     * Factory method.
     * 
     * @return VsServerProperty instance
     */
    public static VsServerProperty getInstance() {
        // Each VsServerProperty_t constant registers against this one shared instance.
        if (null == mySingleton) {
            mySingleton = new VsServerProperty();
        }
        return mySingleton;
    }

    /**
     * @param defaults the default values
     */
    @Override
    protected void setDefaults(Map<String, String> defaults) {
        // Redeclared so that classes in this package, such as VsServerProperty_t, can call it;
        // Java grants package access to protected members declared here.
        super.setDefaults(defaults);
    }

    /**
     * @return the default values
     */
    @Override
    protected Map<String, String> getDefaults() {
        // Redeclared for the same package access as setDefaults.
        return super.getDefaults();
    }
}

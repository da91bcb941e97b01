// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMInstance: one instance of a CIM
// class as returned by the CIM server, read through its properties.
package org.snia.wbem.cim;

import java.util.Vector;

/**
 * A CIM instance: its class name and properties.
 */
public class CIMInstance {

    private final String myClassName;

    private final Vector<CIMProperty> myProperties;

    /**
     * Creates the instance.
     * 
     * @param className the name of its class
     * @param properties its properties
     */
    public CIMInstance(String className, Vector<CIMProperty> properties) {
        myClassName = className;
        myProperties = properties;
    }

    /**
     * @return the properties
     */
    public Vector<CIMProperty> getProperties() {
        return myProperties;
    }

    @Override
    public String toString() {
        return myClassName + myProperties;
    }
}

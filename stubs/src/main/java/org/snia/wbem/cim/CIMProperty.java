// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMProperty: a named CIM value
// (a property of an instance, a key of an object path, or a method parameter).
package org.snia.wbem.cim;

/**
 * A name and its CIM value.
 */
public class CIMProperty {

    private final String myName;

    private final CIMValue myValue;

    /**
     * Creates the property.
     * 
     * @param name the property name
     * @param value its value
     */
    public CIMProperty(String name, CIMValue value) {
        myName = name;
        myValue = value;
    }

    /**
     * @return the property name
     */
    public String getName() {
        return myName;
    }

    /**
     * @return the property value
     */
    public CIMValue getValue() {
        return myValue;
    }

    @Override
    public String toString() {
        return myName + "=" + myValue;
    }
}

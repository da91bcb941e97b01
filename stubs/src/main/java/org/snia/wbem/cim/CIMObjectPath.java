// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMObjectPath: a class name in a
// namespace, with the key values that name one instance of it.
package org.snia.wbem.cim;

import java.util.Vector;

/**
 * The path of a CIM class or instance: namespace, class name and keys.
 */
public class CIMObjectPath {

    private final String myObjectName;

    private String myNameSpace;

    private final Vector<CIMProperty> myKeys = new Vector<CIMProperty>();

    /**
     * Creates the path of a class in a namespace (add keys to name an instance).
     * 
     * @param objectName the class name
     * @param nameSpace the namespace, for example root/cimv2
     */
    public CIMObjectPath(String objectName, String nameSpace) {
        myObjectName = objectName;
        myNameSpace = nameSpace;
    }

    /**
     * Adds a key.
     * 
     * @param name the key property name
     * @param value its value
     */
    public void addKey(String name, CIMValue value) {
        myKeys.add(new CIMProperty(name, value));
    }

    /**
     * @return the keys, in the order they were added
     */
    public Vector<CIMProperty> getKeys() {
        return new Vector<CIMProperty>(myKeys);
    }

    /**
     * @return the namespace
     */
    public String getNameSpace() {
        return myNameSpace;
    }

    /**
     * Sets the namespace.
     * 
     * @param nameSpace the namespace
     */
    public void setNameSpace(String nameSpace) {
        myNameSpace = nameSpace;
    }

    /**
     * @return the class name
     */
    public String getObjectName() {
        return myObjectName;
    }

    /**
     * @return the path as namespace:Class.key="value",...
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (myNameSpace != null && myNameSpace.length() > 0) {
            b.append(myNameSpace).append(':');
        }
        b.append(myObjectName);
        for (int i = 0; i < myKeys.size(); i++) {
            CIMProperty key = myKeys.get(i);
            b.append(i == 0 ? '.' : ',').append(key.getName()).append('=');
            Object v = (key.getValue() == null) ? null : key.getValue().getValue();
            if (v instanceof String || v instanceof CIMObjectPath || v instanceof CIMDateTime) {
                b.append('"').append(v.toString().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            } else {
                b.append(v);
            }
        }
        return b.toString();
    }
}

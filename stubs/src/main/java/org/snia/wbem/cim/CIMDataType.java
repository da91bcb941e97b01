// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMDataType: the type code of a CIM
// value, with the raw codes the VSE code compares (1-14 scalar types, 21-35 arrays, 41 reference).
package org.snia.wbem.cim;

/**
 * The type of a CIM value, as a raw code: 1 uint8, 2 sint8, 3 uint16, 4 sint16, 5 uint32, 6 sint32,
 * 7 uint64, 8 sint64, 9 string, 10 boolean, 11 real32, 12 real64, 13 datetime, 14 char16, 41 reference;
 * the array of a scalar type is its code plus 20 (an array of references is 35).
 */
public class CIMDataType {

    private final int myType;

    /**
     * Creates the type of the given raw code.
     * 
     * @param type the raw type code
     */
    public CIMDataType(int type) {
        myType = type;
    }

    /**
     * @return the raw type code
     */
    public int getType() {
        return myType;
    }

    /**
     * @return whether values of this type are arrays (codes 21 to 35)
     */
    public boolean isArrayType() {
        return myType >= 21 && myType <= 35;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CIMDataType) && ((CIMDataType) o).myType == myType;
    }

    @Override
    public int hashCode() {
        return myType;
    }

    @Override
    public String toString() {
        return "CIMDataType(" + myType + ")";
    }
}

// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.CIMValue: a typed CIM value. Array
// values are held as a java.util.Vector, as the VSE code reads them.
package org.snia.wbem.cim;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A CIM value and its type. Scalar values are String, Boolean, Byte, Short, Integer, Long, Float,
 * Double, Character, UnsignedInt64, CIMDateTime or CIMObjectPath; array values are a Vector of those.
 */
public class CIMValue {

    private final Object myValue;

    private final CIMDataType myType;

    /**
     * Creates a value whose type follows from its Java class (String: string, Integer: sint32,
     * Long: sint64, ...; a Java array or a Collection: the array of its first element's type).
     * 
     * @param value the value
     */
    public CIMValue(Object value) {
        this(value, new CIMDataType(typeOf(value)));
    }

    /**
     * Creates a value of the given type. A Java array or Collection given for an array type is held
     * as a Vector.
     * 
     * @param value the value
     * @param type its type
     */
    public CIMValue(Object value, CIMDataType type) {
        myType = type;
        myValue = type.isArrayType() ? toVector(value) : value;
    }

    /**
     * @return the value (a Vector for an array type)
     */
    public Object getValue() {
        return myValue;
    }

    /**
     * @return the type of the value
     */
    public CIMDataType getType() {
        return myType;
    }

    /**
     * @return the value as text; an array as {a,b,c}
     */
    @Override
    public String toString() {
        if (myValue instanceof Vector) {
            StringBuilder b = new StringBuilder("{");
            Iterator<?> it = ((Vector<?>) myValue).iterator();
            while (it.hasNext()) {
                b.append(it.next());
                if (it.hasNext()) {
                    b.append(',');
                }
            }
            return b.append('}').toString();
        }
        return String.valueOf(myValue);
    }

    private static Vector<Object> toVector(Object value) {
        if (value == null) {
            return null;
        }
        Vector<Object> v = new Vector<Object>();
        if (value.getClass().isArray()) {
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                v.add(Array.get(value, i));
            }
        } else if (value instanceof Collection) {
            v.addAll((Collection<?>) value);
        } else {
            v.add(value);
        }
        return v;
    }

    private static int typeOf(Object value) {
        if (value == null) {
            return 9;
        }
        if (value.getClass().isArray() || value instanceof Collection) {
            Vector<Object> v = toVector(value);
            Object first = null;
            for (Object o : v) {
                if (o != null) {
                    first = o;
                    break;
                }
            }
            int t = (first == null) ? 9 : typeOf(first);
            return (t == 41) ? 35 : t + 20;
        }
        if (value instanceof Boolean) {
            return 10;
        }
        if (value instanceof Byte) {
            return 2;
        }
        if (value instanceof Short) {
            return 4;
        }
        if (value instanceof Integer) {
            return 6;
        }
        if (value instanceof Long) {
            return 8;
        }
        if (value instanceof UnsignedInt64) {
            return 7;
        }
        if (value instanceof Float) {
            return 11;
        }
        if (value instanceof Double) {
            return 12;
        }
        if (value instanceof CIMDateTime) {
            return 13;
        }
        if (value instanceof Character) {
            return 14;
        }
        if (value instanceof CIMObjectPath) {
            return 41;
        }
        return 9;
    }
}

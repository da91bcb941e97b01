// Stand-in for the SNIA WBEM Services client's org.snia.wbem.cim.UnsignedInt64: the value of a CIM uint64.
package org.snia.wbem.cim;

import java.math.BigInteger;

/**
 * An unsigned 64-bit integer (0 to 2^64-1), the Java value of a CIM uint64.
 */
public class UnsignedInt64 extends Number {

    private static final long serialVersionUID = 1L;

    private static final BigInteger MAX = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

    private final BigInteger myValue;

    /**
     * Creates the value written in decimal.
     * 
     * @param value decimal digits
     * @throws NumberFormatException if the text is not a number from 0 to 2^64-1
     */
    public UnsignedInt64(String value) {
        BigInteger v = new BigInteger(value.trim());
        if (v.signum() < 0 || v.compareTo(MAX) > 0) {
            throw new NumberFormatException("not an unsigned 64-bit value: " + value);
        }
        myValue = v;
    }

    @Override
    public int intValue() {
        return myValue.intValue();
    }

    @Override
    public long longValue() {
        return myValue.longValue();
    }

    @Override
    public float floatValue() {
        return myValue.floatValue();
    }

    @Override
    public double doubleValue() {
        return myValue.doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof UnsignedInt64) && ((UnsignedInt64) o).myValue.equals(myValue);
    }

    @Override
    public int hashCode() {
        return myValue.hashCode();
    }

    @Override
    public String toString() {
        return myValue.toString();
    }
}

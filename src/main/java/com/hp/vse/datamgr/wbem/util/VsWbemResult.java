package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;

/**
 * Holds the output properties of one WBEM call, keyed by lower-cased property name, so lookups
 * ignore case. The one-argument getters throw VsPropertyNotFoundException when the name is absent
 * or maps to a null value. They throw VsInvalidPropertyTypeException when the stored CIM type
 * cannot be read as the requested Java type. The overloads that take a default return it on any
 * exception.
 */
public class VsWbemResult {

    private final HashMap<String, CIMValue> myValues = new HashMap<String, CIMValue>();
    /**
     * This key contains upper-case letters, while loadMap stores every property name lower-cased.
     * So no property can overwrite the return value, and no property lookup can reach it. Keep at
     * least one upper-case letter in this key.
     */
    private static final String RETURN_VALUE_KEY = "VsWbemResult_ReturnValueKey";

    /**
     * VsWbemResult allows us to check for the properties we need based on the list of CIMProperty objects that are passed in.
     * 
     * @param outValues
     *            Vector of properties
     */
    public VsWbemResult(Vector<CIMProperty> outValues) {

        // We need to load the vector of CIMProperties into the hashmap
        loadMap(outValues);
    }

    /**
     * VsWbemResult allows us to check for the properties we need based on the list of CIMProperty objects that are passed in.
     * In addition, we need to be able to check for a return value from the workflow as well so we use this cont.
     * 
     * @param outValues
     *            Vector of properties
     * @param returnValue
     *            value of the return value property (<ReturnValue>).
     */
    public VsWbemResult(Vector<CIMProperty> outValues, CIMValue returnValue) {
        // This is stored before loadMap runs. Property keys are all lower case, so the properties
        // loaded after it cannot replace it. A null returnValue becomes a null mapping, which
        // getIntReturnValue reports as not found.
        myValues.put(RETURN_VALUE_KEY, returnValue);
        loadMap(outValues);
    }

    /**
     * Copy the properties out of the passed in vector into our hashmap.
     * 
     * @param outValues
     *            collection of properties
     */
    private void loadMap(Vector<CIMProperty> outValues) {
        // A null vector throws NullPointerException; null elements in it are skipped.
        Iterator<CIMProperty> it = outValues.iterator();
        while (it.hasNext()) {
            CIMProperty prop = it.next();
            if (null != prop) {
                // Lower-casing here pairs with the toLowerCase in every getter and in
                // containsProperty; change them together. Two names that differ only in case end
                // up as one key, and the later property in the vector wins.
                String propName = prop.getName().toLowerCase();
                // A property whose value is null is still stored. Because get returns null for it,
                // the getters treat it the same as a missing property.
                myValues.put(propName, prop.getValue());
            }
        }
    }

    /**
     * Returns an embedded instance, but in the form of a CIMObjectPath
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return CIMObjectPath the value of the property requested, returned with type CIMObjectPath
     */
    public CIMObjectPath getCIMObjectPath(String property) throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {

        // property must not be null, or toLowerCase throws NullPointerException. Any non-array
        // value is cast to CIMObjectPath, so another scalar type throws ClassCastException.
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            if (!type.isArrayType()) {
                return (CIMObjectPath) v.getValue();
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the string value of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as a string
     */
    public String getString(String property) throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {

        String retVal = null;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            if (!type.isArrayType()) {
                // Every non-array type is accepted and converted with toString, so numbers,
                // booleans and dates also come back as text. If the inner value is null, this
                // throws NullPointerException.
                retVal = v.getValue().toString();
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
        return retVal;
    }

    /**
     * Get and return the string array of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as a string array
     */
    public String[] getStringArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            // The value is cast straight to a Vector and each element to String. A scalar value or
            // a non-string element surfaces as ClassCastException, not
            // VsInvalidPropertyTypeException. An empty vector gives an empty array.
            Vector<?> returnVector = (Vector<?>) v.getValue();
            String[] retStringArray = new String[returnVector.size()];
            int i = 0;
            Iterator<?> iter = returnVector.iterator();
            while (iter.hasNext()) {
                retStringArray[i] = (String) iter.next();
                i++;
            }
            return retStringArray;
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the string value of the CIMValue object for the property
     * 
     * @param property property name
     * @param defaultVal the default value to return if everything fails
     * @return the value of the property requested, returned as a string
     */
    public String getString(String property, String defaultVal) {
        // This catches Exception, so a ClassCastException or NullPointerException (including one
        // from a null property name) also yields defaultVal.
        try {
            return getString(property);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Get and return the boolean value of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type boolean or is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as a boolean
     */
    public boolean getBoolean(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            // 10 is BOOLEAN in typeStr. The array form has its own code (30), so a boolean array
            // never passes this test.
            if (10 == type.getType()) {
                boolean retVal = ((Boolean) v.getValue()).booleanValue();
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get the boolean value
     * 
     * @param property property name
     * @param defaultVal the default value to return if everything fails
     * @return the value of the property requested, returned as a boolean
     */
    public boolean getBoolean(String property, boolean defaultVal) {
        try {
            return getBoolean(property);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Get and return the boolean array object of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type boolean array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned with type boolean array
     */
    public boolean[] getBooleanArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            // 30 is BOOLEAN_ARRAY in typeStr. Each element must be a Boolean, or the unboxing cast
            // throws ClassCastException.
            if (type.getType() == 30) {
                Vector<?> returnVector = (Vector<?>) v.getValue();
                boolean[] retBooleanArray = new boolean[returnVector.size()];
                int i = 0;
                Iterator<?> iter = returnVector.iterator();
                while (iter.hasNext()) {
                    retBooleanArray[i] = ((Boolean) iter.next()).booleanValue();
                    i++;
                }
                return retBooleanArray;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the int object of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type int
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as int
     */
    public int getInt(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        int retVal = Integer.MAX_VALUE;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            // Only UINT8, SINT8, UINT16, SINT16 and SINT32 pass. UINT32 is left out because its
            // values reach 4294967295, beyond Integer.MAX_VALUE (2147483647).
            if (fitsInInt(type)) {
                retVal = ((Number) v.getValue()).intValue();
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get the int value
     * 
     * @param property property name
     * @param defaultVal the default value to return if everything fails
     * @return the value of the property requested, returned as a int
     */
    public int getInt(String property, int defaultVal) {
        try {
            return getInt(property);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Get and return the int array of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type int array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as an int array
     */
    public int[] getIntArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {

            CIMDataType type = v.getType();
            if (fitsInIntArray(type)) {

                Vector<?> returnVector = (Vector<?>) v.getValue();
                int[] retIntArray = new int[returnVector.size()];
                int i = 0;
                Iterator<?> iter = returnVector.iterator();
                while (iter.hasNext()) {
                    retIntArray[i] = ((Number) iter.next()).intValue();
                    i++;
                }
                return retIntArray;

            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the long object of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type long or is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as long
     */
    public long getLong(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        long retVal = Long.MAX_VALUE;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            // All integer types up to SINT64 pass, plus UINT32. UINT64 does not pass, because its
            // top value, 18446744073709551615, exceeds Long.MAX_VALUE.
            if (fitsInLong(type)) {
                retVal = ((Number) v.getValue()).longValue();
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get the long value
     * 
     * @param property property name
     * @param defaultVal the default value to return if everything fails
     * @return the value of the property requested, returned as a long
     */
    public long getLong(String property, long defaultVal) {
        try {
            return getLong(property);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Get and return the unsigned long object of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type long, is an Array or is negative
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as long
     */
    public long getUnsignedLong(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        long retVal = Long.MAX_VALUE;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {

            CIMDataType type = v.getType();
            // Signed types and types narrower than 64 bits take the getLong path. UINT64 (code 7
            // in typeStr) is not in fitsInLong, so it is read here through UnsignedInt64.
            if (fitsInLong(type)) {
                // This repeats the lookup and type test already done above. It cannot throw here,
                // because the same checks just passed.
                retVal = getLong(property);
            } else if (type.getType() == 7) {
                UnsignedInt64 tempUnsigLong = (UnsignedInt64) v.getValue();
                retVal = tempUnsigLong.longValue();
            } else {
                throw new VsInvalidPropertyTypeException();
            }
            // Both a negative signed value and any UINT64 whose longValue comes out negative are
            // reported as an invalid type rather than returned.
            if (retVal < 0) {
                throw new VsInvalidPropertyTypeException();
            }

        } else {
            throw new VsPropertyNotFoundException();
        }

        return retVal;
    }

    /**
     * Get the long value
     * 
     * @param property property name
     * @param defaultVal the default value to return if everything fails
     * @return the value of the property requested, returned as a long
     */
    public long getUnsignedLong(String property, long defaultVal) {
        try {
            return getUnsignedLong(property);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Get and return the float object of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type float or is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as float
     */
    public float getFloat(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        float retVal = Float.MAX_VALUE;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            // REAL32 values and the integer types that fitsInFloat admits are widened through
            // Number.floatValue.
            if (fitsInFloat(type)) {
                retVal = ((Number) v.getValue()).floatValue();
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the double object of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type double or is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as double
     */
    public double getDouble(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        double retVal = Double.MAX_VALUE;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            if (fitsInDouble(type)) {
                retVal = ((Number) v.getValue()).doubleValue();
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the date/time object of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type date/time or is an Array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as date/time
     */
    public Date getDateTime(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {
            CIMDataType type = v.getType();
            // 13 is DATETIME in typeStr. The Calendar held by the CIMDateTime is turned into a
            // Date.
            if (type.getType() == 13) {
                CIMDateTime dateTime = (CIMDateTime) v.getValue();
                Date retVal = dateTime.getCalendar().getTime();
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get and return the date time array object of the CIMValue object for the property
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type date time array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as an array of times in milliseconds
     */
    public long[] getDateTimeArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        long[] retVal = null;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {

            CIMDataType type = v.getType();
            // 33 is DATETIME_ARRAY in typeStr. Each element becomes its Date.getTime value in
            // milliseconds.
            if (type.isArrayType() && type.getType() == 33) {
                Vector<?> returnVector = (Vector<?>) v.getValue();
                retVal = new long[returnVector.size()];
                int i = 0;
                Iterator<?> iter = returnVector.iterator();
                while (iter.hasNext()) {
                    CIMDateTime dateTime = (CIMDateTime) iter.next();
                    Calendar cal = dateTime.getCalendar();
                    retVal[i] = cal.getTime().getTime();
                    i++;
                }
                return retVal;
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
    }

    /**
     * Get the float value
     * 
     * @param property property name
     * @param defaultVal the default value to return if everything fails
     * @return the value of the property requested, returned as a float
     */
    public float getFloat(String property, float defaultVal) {
        try {
            return getFloat(property);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Get and return the long array of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type long array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as long array
     */
    public long[] getLongArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        long[] retLongArray = null;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {

            CIMDataType type = v.getType();
            if (fitsInLongArray(type)) {
                Vector<?> returnVector = (Vector<?>) v.getValue();
                retLongArray = new long[returnVector.size()];
                int i = 0;
                Iterator<?> iter = returnVector.iterator();
                while (iter.hasNext()) {
                    retLongArray[i] = ((Number) iter.next()).longValue();
                    i++;
                }
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
        return retLongArray;
    }

    /**
     * Get and return the long array of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type long array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as long array
     */
    public long[] getUnsignedLongArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        long[] retLongArray = null;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {

            CIMDataType type = v.getType();
            // 27 is UINT64_ARRAY in typeStr. Its elements, like those of the narrower arrays, are
            // converted with Number.longValue.
            if (type.getType() == 27 || fitsInLongArray(type)) {
                Vector<?> returnVector = (Vector<?>) v.getValue();
                retLongArray = new long[returnVector.size()];
                int i = 0;
                Iterator<?> iter = returnVector.iterator();
                while (iter.hasNext()) {
                    retLongArray[i] = ((Number) iter.next()).longValue();
                    i++;
                }
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
        return retLongArray;
    }

    /**
     * Get and return the double array of the property requested
     * 
     * @param property property name
     * @throws VsInvalidPropertyTypeException Property is not of type double array
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @return the value of the property requested, returned as double array
     */
    public double[] getDoubleArray(String property) throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {

        double[] retDoubleArray = null;
        CIMValue v = myValues.get(property.toLowerCase());
        if (null != v) {

            CIMDataType type = v.getType();
            // Only UINT32, REAL32 and REAL64 arrays pass this test. Integer arrays of other widths
            // throw VsInvalidPropertyTypeException here.
            if (fitsInDoubleArray(type)) {
                Vector<?> returnVector = (Vector<?>) v.getValue();
                retDoubleArray = new double[returnVector.size()];
                int i = 0;
                Iterator<?> iter = returnVector.iterator();
                while (iter.hasNext()) {
                    retDoubleArray[i] = ((Number) iter.next()).doubleValue();
                    i++;
                }
            } else {
                throw new VsInvalidPropertyTypeException();
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
        return retDoubleArray;
    }

    /**
     * Look at our stored return value and return that if we have one
     * 
     * @return Return value as an int
     * @throws VsPropertyNotFoundException Property is not in the list of properties
     * @throws VsInvalidPropertyTypeException Property is not of type int
     */
    public int getIntReturnValue() throws VsInvalidPropertyTypeException, VsPropertyNotFoundException {

        int retVal;
        CIMValue cimVal = myValues.get(RETURN_VALUE_KEY);
        if (null != cimVal) {
            try {
                // This parses the text of the CIMValue, not its typed value, so any type whose
                // text is a decimal integer is accepted. For example, text "0" gives 0. Text
                // "1.5", or a number beyond int range such as "4294967295", throws
                // NumberFormatException, which is rethrown as VsInvalidPropertyTypeException.
                retVal = new Integer(cimVal.toString());
            } catch (NumberFormatException e) {
                throw new VsInvalidPropertyTypeException(e);
            }
        } else {
            throw new VsPropertyNotFoundException();
        }
        return retVal;
    }

    /**
     * Check the hashmap and see if there's a value for this property
     * 
     * @param property property name
     * @return true if the property has a value
     */
    public boolean containsProperty(String property) {

        boolean retVal = false;
        if (property != null) {
            // A null name gives false instead of throwing, unlike the getters. A property stored
            // with a null value also reports false.
            retVal = (myValues.get(property.toLowerCase()) != null);
        }
        return retVal;
    }

    // helper methods

    static boolean fitsInShort(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            // This admits scalars only: UINT8, SINT8 and SINT16, the types whose whole range fits
            // in a Java short. UINT16 is handled in fitsInInt, because 65535 exceeds
            // Short.MAX_VALUE (32767).
            retVal = !dataType.isArrayType() && (2 == dt || 1 == dt || 4 == dt);
        }
        return retVal;
    }

    /**
     * This adds UINT16 and SINT32 to the short types, for scalars only. Each fitsIn helper widens
     * the previous one, so it also returns false for a null type.
     */
    static boolean fitsInInt(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = !dataType.isArrayType() && (fitsInShort(dataType) || 3 == dt || 6 == dt);
        }
        return retVal;
    }

    /**
     * This adds UINT32 and SINT64 to the int types. UINT64 is handled separately by
     * getUnsignedLong.
     */
    static boolean fitsInLong(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = !dataType.isArrayType() && (fitsInInt(dataType) || 5 == dt || 8 == dt);
        }
        return retVal;
    }

    /**
     * This adds UINT64 and REAL64 to the fitsInFloat set, for scalars only.
     */
    static boolean fitsInDouble(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = !dataType.isArrayType() && (fitsInFloat(dataType) || 7 == dt || 12 == dt);
        }
        return retVal;
    }

    /**
     * This admits only UINT32, REAL32 and REAL64 arrays.
     */
    static boolean fitsInDoubleArray(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = dataType.isArrayType() && (25 == dt || 31 == dt || 32 == dt);
        }
        return retVal;
    }

    /**
     * This admits the int types plus UINT32 and REAL32. A float keeps only 24 bits of mantissa, so
     * a SINT32 of 2147483647 reads back as 2147483648.0f.
     */
    static boolean fitsInFloat(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = !dataType.isArrayType() && (fitsInInt(dataType) || 5 == dt || 11 == dt);
        }
        return retVal;
    }

    /**
     * This is the array counterpart of fitsInShort: UINT8, SINT8 and SINT16 arrays.
     */
    static boolean fitsInShortArray(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = dataType.isArrayType() && (22 == dt || 21 == dt || 24 == dt);
        }
        return retVal;
    }

    /**
     * This adds UINT16 and SINT32 arrays to the short array types.
     */
    static boolean fitsInIntArray(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = dataType.isArrayType() && (fitsInShortArray(dataType) || 23 == dt || 26 == dt);
        }
        return retVal;
    }

    /**
     * This adds UINT32 and SINT64 arrays. The fitsInShortArray term is already covered by
     * fitsInIntArray.
     */
    static boolean fitsInLongArray(CIMDataType dataType) {
        boolean retVal = false;

        if (null != dataType) {
            int dt = dataType.getType();
            retVal = dataType.isArrayType() && (fitsInShortArray(dataType) || fitsInIntArray(dataType) || 25 == dt || 28 == dt);
        }
        return retVal;
    }

    /**
     * Maps a type code to a readable name for logging. A null type gives null, and any unlisted
     * code gives "Unknown". The numeric codes tested throughout this class are the ones named
     * here.
     */
    public static String typeStr(CIMDataType type) {
        String retVal = null;
        if (null == type) {
            return null;
        }

        switch (type.getType()) {
            case 0:
                retVal = "INVALID";
                break;
            case 1:
                retVal = "UINT8";
                break;
            case 2:
                retVal = "SINT8";
                break;
            case 3:
                retVal = "UINT16";
                break;
            case 4:
                retVal = "SINT16";
                break;
            case 5:
                retVal = "UINT32";
                break;
            case 6:
                retVal = "SINT32";
                break;
            case 7:
                retVal = "UINT64";
                break;
            case 8:
                retVal = "SINT64";
                break;
            case 9:
                retVal = "STRING";
                break;
            case 10:
                retVal = "BOOLEAN";
                break;
            case 11:
                retVal = "REAL32";
                break;
            case 12:
                retVal = "REAL64";
                break;
            case 13:
                retVal = "DATETIME";
                break;
            case 14:
                retVal = "CHAR16";
                break;
            case 21:
                retVal = "UINT8_ARRAY";
                break;
            case 22:
                retVal = "SINT8_ARRAY";
                break;
            case 23:
                retVal = "UINT16_ARRAY";
                break;
            case 24:
                retVal = "SINT16_ARRAY";
                break;
            case 25:
                retVal = "UINT32_ARRAY";
                break;
            case 26:
                retVal = "SINT32_ARRAY";
                break;
            case 27:
                retVal = "UINT64_ARRAY";
                break;
            case 28:
                retVal = "SINT64_ARRAY";
                break;
            case 29:
                retVal = "STRING_ARRAY";
                break;
            case 30:
                retVal = "BOOLEAN_ARRAY";
                break;
            case 31:
                retVal = "REAL32_ARRAY";
                break;
            case 32:
                retVal = "REAL64_ARRAY";
                break;
            case 33:
                retVal = "DATETIME_ARRAY";
                break;
            case 34:
                retVal = "CHAR16_ARRAY";
                break;
            case 35:
                retVal = "REFERENCE_ARRAY";
                break;
            case 41:
                retVal = "REFERENCE";
                break;
            case 42:
                retVal = "OBJECT";
                break;
            case 43:
                retVal = "NULL";
                break;
            default:
                retVal = "Unknown";
                break;
        }
        return retVal;
    }

    /**
     * Produces one "name: value" line per entry, in HashMap iteration order, which is unspecified.
     * A stored return value appears under RETURN_VALUE_KEY.
     */
    public String dump() {
        if ( myValues == null ) {
            return null;
        }
        StringBuffer b = new StringBuffer();
        HashMap<String, CIMValue> map = myValues;
        Set<Map.Entry<String, CIMValue>> entrySet = map.entrySet();
        for (Map.Entry<String, CIMValue> entry : entrySet ) {
            b.append( entry.getKey() + ": " );
            b.append( entry.getValue() + "\n" );
        }
        return b.toString();
    }

}

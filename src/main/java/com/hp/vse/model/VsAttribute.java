package com.hp.vse.model;

import com.hp.vse.exception.VsAttributeNullValueException;

/**
 * One value of an attribute set: its type (category), the value itself and,
 * for some workload criteria, an alternate value (the alternate name of an
 * executable). Values may be of any type; the getters convert them.
 */
public class VsAttribute {
    /**
     * The type of the attribute
     */
    private final VsAttribute_t myCategory;

    /**
     * The value, or null if there is none
     */
    protected volatile Object myValue;

    /**
     * The alternate value, or null if there is none
     */
    protected volatile Object myAltValue;

    /**
     * Constructor
     * 
     * @param category the type of the attribute
     * @param value the value, may be null
     */
    VsAttribute(VsAttribute_t category, Object value) {
        myCategory = category;
        myValue = value;
    }

    /**
     * @return the type of the attribute
     */
    public VsAttribute_t getCategory() {
        return myCategory;
    }

    /**
     * @return the value as it is stored, or null if there is none
     */
    public Object getAsObj() {
        return myValue;
    }

    /**
     * @return the value as text, or null if there is none
     */
    public String getAsString() {
        return toText(myValue);
    }

    /**
     * @param defaultValue what to return when there is no value
     * @return the value as text, or the default when there is none
     */
    public String getAsString(String defaultValue) {
        String text = toText(myValue);
        return (null == text) ? defaultValue : text;
    }

    /**
     * @return the value as a number
     * @throws VsAttributeNullValueException if there is no value, or it is
     *             not a number
     */
    public double getAsDouble() throws VsAttributeNullValueException {
        Double number = toDouble(myValue);
        if (null == number) {
            throw new VsAttributeNullValueException(myCategory.getName());
        }
        return number.doubleValue();
    }

    /**
     * @param defaultValue what to return when there is no numeric value
     * @return the value as a number, or the default
     */
    public double getAsDouble(double defaultValue) {
        Double number = toDouble(myValue);
        return (null == number) ? defaultValue : number.doubleValue();
    }

    /**
     * @param defaultValue what to return when there is no numeric value
     * @return the value as an integer (truncated), or the default
     */
    public int getAsInt(int defaultValue) {
        Double number = toDouble(myValue);
        return (null == number) ? defaultValue : number.intValue();
    }

    /**
     * @param defaultValue what to return when there is no numeric value
     * @return the value as a long integer (truncated), or the default
     */
    public long getAsLong(long defaultValue) {
        Object value = myValue;
        if (value instanceof Long || value instanceof Integer || value instanceof Short
            || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        Double number = toDouble(value);
        return (null == number) ? defaultValue : number.longValue();
    }

    /**
     * @return the alternate value as it is stored, or null
     */
    public Object getAltValueAsObj() {
        return myAltValue;
    }

    /**
     * @return the alternate value as text, or null
     */
    public String getAltValueAsStr() {
        return toText(myAltValue);
    }

    /**
     * @return the type name and value, for logs
     */
    @Override
    public String toString() {
        String text = myCategory.getName() + "=" + toText(myValue);
        if (null != myAltValue) {
            text += " (" + toText(myAltValue) + ")";
        }
        return text;
    }

    /**
     * @param value a value
     * @return the value as text; arrays are listed with commas
     */
    static String toText(Object value) {
        if (null == value) {
            return null;
        }
        if (value instanceof Object[]) {
            StringBuilder text = new StringBuilder();
            for (Object element : (Object[]) value) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(element);
            }
            return text.toString();
        }
        return value.toString();
    }

    /**
     * @param value a value
     * @return the value as a number, or null if it is none
     */
    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return Double.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.length() == 0) {
                return null;
            }
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}

package com.hp.vse.model;

/**
 * An attribute whose value can be set. Collectors make these and put them
 * into an attribute set through a {@link VsMutableAttributeSet}.
 */
public class VsMutableAttribute extends VsAttribute {
    /**
     * Makes an attribute without a value.
     * 
     * @param category the type of the attribute
     */
    public VsMutableAttribute(VsAttribute_t category) {
        super(category, null);
    }

    /**
     * Makes an attribute with a value.
     * 
     * @param category the type of the attribute
     * @param value the value (text, a data object, ...)
     */
    public VsMutableAttribute(VsAttribute_t category, Object value) {
        super(category, value);
    }

    /**
     * Makes an attribute with an integer value.
     * 
     * @param category the type of the attribute
     * @param value the value
     */
    public VsMutableAttribute(VsAttribute_t category, int value) {
        super(category, Integer.valueOf(value));
    }

    /**
     * Makes an attribute with a long integer value.
     * 
     * @param category the type of the attribute
     * @param value the value
     */
    public VsMutableAttribute(VsAttribute_t category, long value) {
        super(category, Long.valueOf(value));
    }

    /**
     * Makes an attribute with a numeric value.
     * 
     * @param category the type of the attribute
     * @param value the value
     */
    public VsMutableAttribute(VsAttribute_t category, double value) {
        super(category, Double.valueOf(value));
    }

    /**
     * @param value the new value (text, array, collection, data object, or
     *            null for none)
     */
    public void setValue(Object value) {
        myValue = value;
    }

    /**
     * @param value the new value
     */
    public void setValue(boolean value) {
        myValue = Boolean.valueOf(value);
    }

    /**
     * @param value the new value
     */
    public void setValue(int value) {
        myValue = Integer.valueOf(value);
    }

    /**
     * @param value the new value
     */
    public void setValue(long value) {
        myValue = Long.valueOf(value);
    }

    /**
     * @param value the new value
     */
    public void setValue(float value) {
        myValue = Float.valueOf(value);
    }

    /**
     * @param value the new value
     */
    public void setValue(double value) {
        myValue = Double.valueOf(value);
    }

    /**
     * @param altValue the new alternate value
     */
    void setAltValue(Object altValue) {
        myAltValue = altValue;
    }

    /**
     * @return a copy holding the same value and alternate value
     */
    VsMutableAttribute copy() {
        VsMutableAttribute copy = new VsMutableAttribute(getCategory(), myValue);
        copy.myAltValue = myAltValue;
        return copy;
    }
}

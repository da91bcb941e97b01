package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * <p>Java class for vsPowerCalibrationMode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="vsPowerCalibrationMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="IPM"/>
 *     &lt;enumeration value="Manual"/>
 *     &lt;enumeration value="Mixed"/>
 *     &lt;enumeration value="None"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum VsPowerCalibrationMode {

    /**
     * IPM needs no XmlEnumValue because its name already equals its XML text; the others differ in
     * case and need it.
     */
    IPM("IPM"),
    @XmlEnumValue(value = "Manual")
    MANUAL("Manual"),
    @XmlEnumValue(value = "Mixed")
    MIXED("Mixed"),
    @XmlEnumValue(value = "None")
    NONE("None");
    
    private final String value;

    VsPowerCalibrationMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static VsPowerCalibrationMode fromValue(String v) {
        for (VsPowerCalibrationMode c: VsPowerCalibrationMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Matching is exact and case-sensitive, so "manual" throws; null passes through the loop
        // unmatched and fails here with NullPointerException.
        throw new IllegalArgumentException(v.toString());
    }

}

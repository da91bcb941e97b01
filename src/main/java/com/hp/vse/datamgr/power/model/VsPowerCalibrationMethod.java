package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for vsPowerCalibrationMethod.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="vsPowerCalibrationMethod">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="IPM_CALIBRATED_WITH_CPU"/>
 *     &lt;enumeration value="IPM_CALIBRATED_WITH_NON_ALIGNED_CPU"/>
 *     &lt;enumeration value="MAX"/>
 *     &lt;enumeration value="MIN_MAX"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsPowerCalibrationMethod {

    /**
     * Constant names double as the XML values, so renaming one breaks existing documents.
     */
    IPM_CALIBRATED_WITH_CPU, IPM_CALIBRATED_WITH_NON_ALIGNED_CPU, MAX, MIN_MAX, NONE;

    public String value() {
        return name();
    }

    public static VsPowerCalibrationMethod fromValue(String v) {
        // Exact, case-sensitive match; unknown input throws IllegalArgumentException and null
        // throws NullPointerException.
        return valueOf(v);
    }

}

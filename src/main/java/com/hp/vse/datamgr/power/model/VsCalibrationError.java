package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for VsCalibrationError.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="VsCalibrationError">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AGENT_ERROR"/>
 *     &lt;enumeration value="CPU_SAMPLES_UNAVAILABLE"/>
 *     &lt;enumeration value="ILO_NOT_ASSOCIATED"/>
 *     &lt;enumeration value="INSUFFICIENT_SAMPLE_COVERAGE"/>
 *     &lt;enumeration value="INSUFFICIENT_SAMPLE_COVERAGE_INTEGRITY"/>
 *     &lt;enumeration value="INSUFFICIENT_SAMPLE_HISTORY"/>
 *     &lt;enumeration value="INSUFFICIENT_SAMPLE_HISTORY_INTEGRITY"/>
 *     &lt;enumeration value="INTERNAL_ERROR"/>
 *     &lt;enumeration value="INVALID_LICENSING"/>
 *     &lt;enumeration value="IPM_NOT_COMPATIBLE"/>
 *     &lt;enumeration value="IPM_NOT_ENABLED"/>
 *     &lt;enumeration value="IPM_NOT_INSTALLED"/>
 *     &lt;enumeration value="IPM_TOOLBOX_NOT_AUTHORIZED"/>
 *     &lt;enumeration value="NO_POWER_SETTINGS"/>
 *     &lt;enumeration value="OK"/>
 *     &lt;enumeration value="QUICK_AUTO_CALIBRATE_NOT_SUPPORTED"/>
 *     &lt;enumeration value="UNRELIABLE_SAMPLE_DATA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsCalibrationError {

    /**
     * Each name is its XML literal, so renaming or removing one breaks documents that carry it. OK
     * belongs to the same set as the error codes, so a value of this type does not by itself mean
     * a failure.
     */
    AGENT_ERROR, CPU_SAMPLES_UNAVAILABLE, ILO_NOT_ASSOCIATED, INSUFFICIENT_SAMPLE_COVERAGE, INSUFFICIENT_SAMPLE_COVERAGE_INTEGRITY, INSUFFICIENT_SAMPLE_HISTORY, INSUFFICIENT_SAMPLE_HISTORY_INTEGRITY, INTERNAL_ERROR, INVALID_LICENSING, IPM_NOT_COMPATIBLE, IPM_NOT_ENABLED, IPM_NOT_INSTALLED, IPM_TOOLBOX_NOT_AUTHORIZED, NO_POWER_SETTINGS, OK, QUICK_AUTO_CALIBRATE_NOT_SUPPORTED, UNRELIABLE_SAMPLE_DATA;

    public String value() {
        return name();
    }

    public static VsCalibrationError fromValue(String v) {
        // valueOf matches exactly and is case-sensitive. It throws IllegalArgumentException for
        // unknown text and NullPointerException for null.
        return valueOf(v);
    }

}

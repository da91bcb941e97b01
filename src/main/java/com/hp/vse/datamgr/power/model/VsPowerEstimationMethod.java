package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for vsPowerEstimationMethod.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="vsPowerEstimationMethod">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LINEAR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum VsPowerEstimationMethod {

    /**
     * The only constant, so fromValue accepts just "LINEAR"; every other string throws
     * IllegalArgumentException.
     */
    LINEAR;

    public String value() {
        return name();
    }

    public static VsPowerEstimationMethod fromValue(String v) {
        // Case-sensitive; null throws NullPointerException.
        return valueOf(v);
    }

}

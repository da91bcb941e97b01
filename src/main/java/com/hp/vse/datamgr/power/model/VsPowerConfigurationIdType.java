package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for vsPowerConfigurationIdType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="vsPowerConfigurationIdType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="GUID"/>
 *     &lt;enumeration value="HOSTNAME"/>
 *     &lt;enumeration value="UUID"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum VsPowerConfigurationIdType {

    /**
     * Names are the XML values; renaming a constant breaks documents written with the old name.
     */
    GUID,
    HOSTNAME,
    UUID;

    public String value() {
        return name();
    }

    public static VsPowerConfigurationIdType fromValue(String v) {
        // Case-sensitive; unknown text throws IllegalArgumentException and null throws
        // NullPointerException.
        return valueOf(v);
    }

}

package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for VsIPMNodeConfigurationStatus.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="VsIPMNodeConfigurationStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ERROR"/>
 *     &lt;enumeration value="OK"/>
 *     &lt;enumeration value="SYSTEM_NOT_SUPPORTED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsIPMNodeConfigurationStatus {

    /**
     * This type shares the ERROR and OK names with VsIPMNodeConfigStatusStateValues but is a
     * separate type, so values of one cannot be assigned to the other.
     */
    ERROR, OK, SYSTEM_NOT_SUPPORTED;

    public String value() {
        return name();
    }

    public static VsIPMNodeConfigurationStatus fromValue(String v) {
        return valueOf(v);
    }

}

package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for VsAgentPowerSupplyType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="VsAgentPowerSupplyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AC"/>
 *     &lt;enumeration value="DC"/>
 *     &lt;enumeration value="UNKNOWN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsAgentPowerSupplyType {

    /**
     * UNKNOWN is named as the powerSupplyType default in VsAgentNodeCapabilities, so renaming it
     * breaks that mapping.
     */
    AC, DC, UNKNOWN;

    public String value() {
        return name();
    }

    public static VsAgentPowerSupplyType fromValue(String v) {
        // Throws for unknown or null text, and matching is case-sensitive.
        return valueOf(v);
    }

}

package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for VsAgentNodePowerEfficienyMode.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="VsAgentNodePowerEfficienyMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DISABLED"/>
 *     &lt;enumeration value="DYNAMIC"/>
 *     &lt;enumeration value="STATIC_HIGH"/>
 *     &lt;enumeration value="STATIC_LOW"/>
 *     &lt;enumeration value="UNSUPPORTED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsAgentNodePowerEfficienyMode {

    /**
     * UNSUPPORTED is named as a default in VsAgentNodeConfiguration, so it must keep exactly this
     * spelling. Each name is also the XML literal.
     */
    DISABLED, DYNAMIC, STATIC_HIGH, STATIC_LOW, UNSUPPORTED;

    public String value() {
        return name();
    }

    public static VsAgentNodePowerEfficienyMode fromValue(String v) {
        // Throws IllegalArgumentException for text that matches no constant exactly, and
        // NullPointerException for null.
        return valueOf(v);
    }

}

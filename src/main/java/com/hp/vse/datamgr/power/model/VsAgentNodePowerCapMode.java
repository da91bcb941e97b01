package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for VsAgentNodePowerCapMode.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="VsAgentNodePowerCapMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="POWER_CAP_AUTO"/>
 *     &lt;enumeration value="POWER_CAP_MAN"/>
 *     &lt;enumeration value="POWER_CAP_OFF"/>
 *     &lt;enumeration value="POWER_CAP_SEMI"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsAgentNodePowerCapMode {

    /**
     * Each constant maps to its XML literal by name, so renaming one changes the value on the
     * wire. POWER_CAP_OFF is also named as a mapping default.
     */
    POWER_CAP_AUTO, POWER_CAP_MAN, POWER_CAP_OFF, POWER_CAP_SEMI;

    public String value() {
        return name();
    }

    public static VsAgentNodePowerCapMode fromValue(String v) {
        // valueOf is case-sensitive. It throws IllegalArgumentException for unknown text and
        // NullPointerException for null.
        return valueOf(v);
    }

}

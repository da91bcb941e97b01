package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for VsIpmCollectMode.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class. <p>
 * 
 * <pre>
 * &lt;simpleType name="VsIpmCollectMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ALL"/>
 *     &lt;enumeration value="CAPABILITIES"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum VsIpmCollectMode {

    /**
     * Names are the XML literals, so renaming a constant changes what is read and written.
     */
    ALL, CAPABILITIES, NONE;

    public String value() {
        return name();
    }

    public static VsIpmCollectMode fromValue(String v) {
        // Throws for unknown or null text, and matching is case-sensitive.
        return valueOf(v);
    }

}

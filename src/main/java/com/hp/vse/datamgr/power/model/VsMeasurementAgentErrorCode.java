package com.hp.vse.datamgr.power.model;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for vsMeasurementAgentErrorCode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="vsMeasurementAgentErrorCode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AUTHORIZATION_FAILURE"/>
 *     &lt;enumeration value="EFFICIENCY_MODE_NOT_SUPPORTED"/>
 *     &lt;enumeration value="IPM_COMMAND_TIME_OUT"/>
 *     &lt;enumeration value="MP_LICENSE_DUPLICATE"/>
 *     &lt;enumeration value="MP_LICENSE_INTERNALERROR"/>
 *     &lt;enumeration value="MP_LICENSE_MISSING_IPSERIAL"/>
 *     &lt;enumeration value="MP_LICENSE_REMOVED"/>
 *     &lt;enumeration value="MP_XML_RESPONSE_CORRUPTED"/>
 *     &lt;enumeration value="NON_IPM_SYSTEM"/>
 *     &lt;enumeration value="OK"/>
 *     &lt;enumeration value="PROXY_ASSOCIATION_ERROR"/>
 *     &lt;enumeration value="PROXY_CONNECTION_TIME_OUT"/>
 *     &lt;enumeration value="PROXY_FW_VER_DEFICIENT"/>
 *     &lt;enumeration value="PROXY_LICENSE_EXPIRED_FAILURE"/>
 *     &lt;enumeration value="PROXY_LICENSING_FAILURE"/>
 *     &lt;enumeration value="RAW_PROXY_FAILURE"/>
 *     &lt;enumeration value="SYSTEM_LICENSE_EXPIRED_FAILURE"/>
 *     &lt;enumeration value="SYSTEM_LICENSING_FAILURE"/>
 *     &lt;enumeration value="SYSTEM_NOT_FOUND"/>
 *     &lt;enumeration value="TOOLBOX_AUTHORIZATION_FAILURE"/>
 *     &lt;enumeration value="UNCATEGORIZED_FAILURE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlEnum
public enum VsMeasurementAgentErrorCode {

    /**
     * Each constant's name is its XML value, so renaming one changes what is written and breaks
     * reading documents that use the old name. OK sits among the failure codes, so a value of this
     * type does not by itself mean an error occurred.
     */
    AUTHORIZATION_FAILURE,
    EFFICIENCY_MODE_NOT_SUPPORTED,
    IPM_COMMAND_TIME_OUT,
    MP_LICENSE_DUPLICATE,
    MP_LICENSE_INTERNALERROR,
    MP_LICENSE_MISSING_IPSERIAL,
    MP_LICENSE_REMOVED,
    MP_XML_RESPONSE_CORRUPTED,
    NON_IPM_SYSTEM,
    OK,
    PROXY_ASSOCIATION_ERROR,
    PROXY_CONNECTION_TIME_OUT,
    PROXY_FW_VER_DEFICIENT,
    PROXY_LICENSE_EXPIRED_FAILURE,
    PROXY_LICENSING_FAILURE,
    RAW_PROXY_FAILURE,
    SYSTEM_LICENSE_EXPIRED_FAILURE,
    SYSTEM_LICENSING_FAILURE,
    SYSTEM_NOT_FOUND,
    TOOLBOX_AUTHORIZATION_FAILURE,
    UNCATEGORIZED_FAILURE;

    public String value() {
        return name();
    }

    public static VsMeasurementAgentErrorCode fromValue(String v) {
        // Case-sensitive lookup by constant name; an unknown string throws
        // IllegalArgumentException and null throws NullPointerException.
        return valueOf(v);
    }

}

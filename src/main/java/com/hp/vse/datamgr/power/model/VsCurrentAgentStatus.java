package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VsCurrentAgentStatus complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="VsCurrentAgentStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="agentInfo" type="VsAgentInfo"/>
 *         &lt;element name="configurationStatus" type="VsIpmNodeConfigurationStatusValues"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsCurrentAgentStatus", propOrder = { "agentInfo",
        "configurationStatus" })
public class VsCurrentAgentStatus implements Serializable {

    // The identifier is fixed so the serialized form survives added fields, though not changes to
    // a field's type.
    private static final long serialVersionUID = 1L;

    // Both parts are required in the XML mapping, but nothing here rejects null. The getters can
    // return null for an object built in code.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected VsAgentInfo agentInfo;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected VsIpmNodeConfigurationStatusValues configurationStatus;

    /**
     * Gets the value of the agentInfo property.
     * 
     * @return possible object is {@link VsAgentInfo }
     * 
     */
    public VsAgentInfo getAgentInfo() {
        return agentInfo;
    }

    /**
     * Sets the value of the agentInfo property.
     * 
     * @param value
     *            allowed object is {@link VsAgentInfo }
     * 
     */
    public void setAgentInfo(VsAgentInfo value) {
        // Stores the reference without copying it, so the same VsAgentInfo may be shared with
        // whoever passed it in.
        this.agentInfo = value;
    }

    /**
     * Gets the value of the configurationStatus property.
     * 
     * @return possible object is {@link VsIpmNodeConfigurationStatusValues }
     * 
     */
    public VsIpmNodeConfigurationStatusValues getConfigurationStatus() {
        return configurationStatus;
    }

    /**
     * Sets the value of the configurationStatus property.
     * 
     * @param value
     *            allowed object is {@link VsIpmNodeConfigurationStatusValues }
     * 
     */
    public void setConfigurationStatus(
            VsIpmNodeConfigurationStatusValues value) {
        // Stores the reference as given, and null is accepted.
        this.configurationStatus = value;
    }

}

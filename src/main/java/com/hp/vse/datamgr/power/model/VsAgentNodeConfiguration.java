package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VsAgentNodeConfiguration complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="VsAgentNodeConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="powerSwitchEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="powercapWatts" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="powerEfficiencyMode" type="VsAgentNodePowerEfficienyMode" default="UNSUPPORTED"/>
 *         &lt;element name="powerCapAutomationMode" type="VsAgentNodePowerCapMode" default="POWER_CAP_OFF"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsAgentNodeConfiguration", propOrder = {
        "powerSwitchEnabled", "powercapWatts", "powerEfficiencyMode",
        "powerCapAutomationMode" })
public class VsAgentNodeConfiguration implements Serializable {

    // The identifier is fixed so that adding fields keeps the same stream identity. Changing a
    // field's type still breaks reading earlier instances.
    private static final long serialVersionUID = 1L;

    // With field access, JAXB binds these fields directly and bypasses the setters. Both values
    // are primitive with no mapping default. A fresh object, or a document omitting the element,
    // gives a disabled switch and a cap of 0 watts.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected boolean powerSwitchEnabled;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected long powercapWatts;

    // UNSUPPORTED and POWER_CAP_OFF are mapping defaults only. Both enum fields start null until
    // set, and null is distinct from those defaults.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNSUPPORTED")
    protected VsAgentNodePowerEfficienyMode powerEfficiencyMode;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "POWER_CAP_OFF")
    protected VsAgentNodePowerCapMode powerCapAutomationMode;

    /**
     * Gets the value of the powerSwitchEnabled property.
     * 
     */
    public boolean isPowerSwitchEnabled() {
        return powerSwitchEnabled;
    }

    /**
     * Sets the value of the powerSwitchEnabled property.
     * 
     */
    public void setPowerSwitchEnabled(boolean value) {
        this.powerSwitchEnabled = value;
    }

    /**
     * Gets the value of the powercapWatts property.
     * 
     */
    public long getPowercapWatts() {
        return powercapWatts;
    }

    /**
     * Sets the value of the powercapWatts property.
     * 
     */
    public void setPowercapWatts(long value) {
        // There is no range check. Zero or negative caps are stored as given.
        this.powercapWatts = value;
    }

    /**
     * Gets the value of the powerEfficiencyMode property.
     * 
     * @return possible object is {@link VsAgentNodePowerEfficienyMode }
     * 
     */
    public VsAgentNodePowerEfficienyMode getPowerEfficiencyMode() {
        return powerEfficiencyMode;
    }

    /**
     * Sets the value of the powerEfficiencyMode property.
     * 
     * @param value
     *            allowed object is {@link VsAgentNodePowerEfficienyMode }
     * 
     */
    public void setPowerEfficiencyMode(VsAgentNodePowerEfficienyMode value) {
        this.powerEfficiencyMode = value;
    }

    /**
     * Gets the value of the powerCapAutomationMode property.
     * 
     * @return possible object is {@link VsAgentNodePowerCapMode }
     * 
     */
    public VsAgentNodePowerCapMode getPowerCapAutomationMode() {
        return powerCapAutomationMode;
    }

    /**
     * Sets the value of the powerCapAutomationMode property.
     * 
     * @param value
     *            allowed object is {@link VsAgentNodePowerCapMode }
     * 
     */
    public void setPowerCapAutomationMode(VsAgentNodePowerCapMode value) {
        this.powerCapAutomationMode = value;
    }

}

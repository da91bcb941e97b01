package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for VsAgentNodeCapabilities complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="VsAgentNodeCapabilities">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="avgCpuUtilSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="avgCpuUtilMaxSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="avgWattSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="p0PowerStateUtilizationSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="peakWattsSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="ambientTemperatureCelsiusSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true"/>
 *         &lt;element name="powerCapSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="powerCapElectricalSensorSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="powerCapThermalSensorSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="powerEfficiencyModeSupported" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="powerControlledByContainer" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false"/>
 *         &lt;element name="cpuSpeedGHz" type="{http://www.w3.org/2001/XMLSchema}float" default="0.0"/>
 *         &lt;element name="measuredMinimumWatts" type="{http://www.w3.org/2001/XMLSchema}long" default="0"/>
 *         &lt;element name="measuredMaximumWatts" type="{http://www.w3.org/2001/XMLSchema}long" default="0"/>
 *         &lt;element name="powerSupplyRatingWatts" type="{http://www.w3.org/2001/XMLSchema}long" default="0"/>
 *         &lt;element name="powerSupplyType" type="VsAgentPowerSupplyType" default="UNKNOWN"/>
 *         &lt;element name="modelDisplay" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="firmwareRevisionDisplay" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="firmwareRevision" type="{http://www.w3.org/2001/XMLSchema}int" default="-1"/>
 *         &lt;element name="agentHostnameOrIpAddress" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsAgentNodeCapabilities", propOrder = { "timestamp",
        "avgCpuUtilSupported", "avgCpuUtilMaxSupported", "avgWattSupported",
        "p0PowerStateUtilizationSupported", "peakWattsSupported",
        "ambientTemperatureCelsiusSupported", "powerCapSupported",
        "powerCapElectricalSensorSupported", "powerCapThermalSensorSupported",
        "powerEfficiencyModeSupported", "powerControlledByContainer",
        "cpuSpeedGHz", "measuredMinimumWatts", "measuredMaximumWatts",
        "powerSupplyRatingWatts", "powerSupplyType", "modelDisplay",
        "firmwareRevisionDisplay", "firmwareRevision",
        "agentHostnameOrIpAddress" })
public class VsAgentNodeCapabilities implements Serializable {

    // The identifier is fixed so that adding fields does not change the serialized stream
    // identity. Changing a field's type still makes instances written earlier unreadable.
    private static final long serialVersionUID = 1L;

    // With field access, JAXB reads and writes these fields directly, so the setters are never
    // called during unmarshalling and cannot validate input. Every field must appear by its Java
    // name in propOrder, or creating the JAXB context fails. required=true does not stop the field
    // being null, and nothing in this class rejects a null timestamp.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected XMLGregorianCalendar timestamp;

    // The true default exists only in the XML mapping. A newly constructed object holds false
    // here, as do the next five flags, until something sets them.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
    protected boolean avgCpuUtilSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
    protected boolean avgCpuUtilMaxSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
    protected boolean avgWattSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
    protected boolean p0PowerStateUtilizationSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
    protected boolean peakWattsSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
    protected boolean ambientTemperatureCelsiusSupported;

    // This group defaults to false both in the mapping and as a Java field. Only for these flags
    // does an object built in code agree with the schema default.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "false")
    protected boolean powerCapSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "false")
    protected boolean powerCapElectricalSensorSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "false")
    protected boolean powerCapThermalSensorSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "false")
    protected boolean powerEfficiencyModeSupported;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "false")
    protected boolean powerControlledByContainer;

    // A primitive float has no null state. A missing speed and a real zero both read as 0.0.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "0.0")
    protected float cpuSpeedGHz;

    // The watt values are primitive longs, so 0 is both the mapping default and the value of a
    // fresh object. Nothing here checks that the minimum does not exceed the maximum, or that
    // either is non-negative.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "0")
    protected long measuredMinimumWatts;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "0")
    protected long measuredMaximumWatts;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "0")
    protected long powerSupplyRatingWatts;

    // UNKNOWN is only the XML mapping default. The Java field starts null, so readers of
    // getPowerSupplyType can see null as well as UNKNOWN, and the two are distinct.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsAgentPowerSupplyType powerSupplyType;

    // Like the other required strings, this may still be null in Java, and nothing here checks it.
    // An empty string is stored as given.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected String modelDisplay;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected String firmwareRevisionDisplay;

    // The mapping default is -1, but the int field starts at 0. An object built in code without
    // calling setFirmwareRevision therefore reports 0, not -1.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "-1")
    protected int firmwareRevision;

    // The value is kept as plain text, with no parsing or check that it is a valid hostname or
    // address.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected String agentHostnameOrIpAddress;

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getTimestamp() {
        // Returns the stored instance itself. XMLGregorianCalendar is mutable, so changing the
        // returned value changes this object's timestamp.
        return timestamp;
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setTimestamp(XMLGregorianCalendar value) {
        // Stores the caller's reference without copying it, so later changes made through that
        // reference show up here. Null is accepted.
        this.timestamp = value;
    }

    /**
     * Gets the value of the avgCpuUtilSupported property.
     * 
     */
    public boolean isAvgCpuUtilSupported() {
        return avgCpuUtilSupported;
    }

    /**
     * Sets the value of the avgCpuUtilSupported property.
     * 
     */
    public void setAvgCpuUtilSupported(boolean value) {
        this.avgCpuUtilSupported = value;
    }

    /**
     * Gets the value of the avgCpuUtilMaxSupported property.
     * 
     */
    public boolean isAvgCpuUtilMaxSupported() {
        return avgCpuUtilMaxSupported;
    }

    /**
     * Sets the value of the avgCpuUtilMaxSupported property.
     * 
     */
    public void setAvgCpuUtilMaxSupported(boolean value) {
        this.avgCpuUtilMaxSupported = value;
    }

    /**
     * Gets the value of the avgWattSupported property.
     * 
     */
    public boolean isAvgWattSupported() {
        return avgWattSupported;
    }

    /**
     * Sets the value of the avgWattSupported property.
     * 
     */
    public void setAvgWattSupported(boolean value) {
        this.avgWattSupported = value;
    }

    /**
     * Gets the value of the p0PowerStateUtilizationSupported property.
     * 
     */
    public boolean isP0PowerStateUtilizationSupported() {
        return p0PowerStateUtilizationSupported;
    }

    /**
     * Sets the value of the p0PowerStateUtilizationSupported property.
     * 
     */
    public void setP0PowerStateUtilizationSupported(boolean value) {
        this.p0PowerStateUtilizationSupported = value;
    }

    /**
     * Gets the value of the peakWattsSupported property.
     * 
     */
    public boolean isPeakWattsSupported() {
        return peakWattsSupported;
    }

    /**
     * Sets the value of the peakWattsSupported property.
     * 
     */
    public void setPeakWattsSupported(boolean value) {
        this.peakWattsSupported = value;
    }

    /**
     * Gets the value of the ambientTemperatureCelsiusSupported property.
     * 
     */
    public boolean isAmbientTemperatureCelsiusSupported() {
        return ambientTemperatureCelsiusSupported;
    }

    /**
     * Sets the value of the ambientTemperatureCelsiusSupported property.
     * 
     */
    public void setAmbientTemperatureCelsiusSupported(boolean value) {
        this.ambientTemperatureCelsiusSupported = value;
    }

    /**
     * Gets the value of the powerCapSupported property.
     * 
     */
    public boolean isPowerCapSupported() {
        return powerCapSupported;
    }

    /**
     * Sets the value of the powerCapSupported property.
     * 
     */
    public void setPowerCapSupported(boolean value) {
        this.powerCapSupported = value;
    }

    /**
     * Gets the value of the powerCapElectricalSensorSupported property.
     * 
     */
    public boolean isPowerCapElectricalSensorSupported() {
        return powerCapElectricalSensorSupported;
    }

    /**
     * Sets the value of the powerCapElectricalSensorSupported property.
     * 
     */
    public void setPowerCapElectricalSensorSupported(boolean value) {
        this.powerCapElectricalSensorSupported = value;
    }

    /**
     * Gets the value of the powerCapThermalSensorSupported property.
     * 
     */
    public boolean isPowerCapThermalSensorSupported() {
        return powerCapThermalSensorSupported;
    }

    /**
     * Sets the value of the powerCapThermalSensorSupported property.
     * 
     */
    public void setPowerCapThermalSensorSupported(boolean value) {
        this.powerCapThermalSensorSupported = value;
    }

    /**
     * Gets the value of the powerEfficiencyModeSupported property.
     * 
     */
    public boolean isPowerEfficiencyModeSupported() {
        return powerEfficiencyModeSupported;
    }

    /**
     * Sets the value of the powerEfficiencyModeSupported property.
     * 
     */
    public void setPowerEfficiencyModeSupported(boolean value) {
        this.powerEfficiencyModeSupported = value;
    }

    /**
     * Gets the value of the powerControlledByContainer property.
     * 
     */
    public boolean isPowerControlledByContainer() {
        return powerControlledByContainer;
    }

    /**
     * Sets the value of the powerControlledByContainer property.
     * 
     */
    public void setPowerControlledByContainer(boolean value) {
        this.powerControlledByContainer = value;
    }

    /**
     * Gets the value of the cpuSpeedGHz property.
     * 
     */
    public float getCpuSpeedGHz() {
        return cpuSpeedGHz;
    }

    /**
     * Sets the value of the cpuSpeedGHz property.
     * 
     */
    public void setCpuSpeedGHz(float value) {
        this.cpuSpeedGHz = value;
    }

    /**
     * Gets the value of the measuredMinimumWatts property.
     * 
     */
    public long getMeasuredMinimumWatts() {
        return measuredMinimumWatts;
    }

    /**
     * Sets the value of the measuredMinimumWatts property.
     * 
     */
    public void setMeasuredMinimumWatts(long value) {
        this.measuredMinimumWatts = value;
    }

    /**
     * Gets the value of the measuredMaximumWatts property.
     * 
     */
    public long getMeasuredMaximumWatts() {
        return measuredMaximumWatts;
    }

    /**
     * Sets the value of the measuredMaximumWatts property.
     * 
     */
    public void setMeasuredMaximumWatts(long value) {
        this.measuredMaximumWatts = value;
    }

    /**
     * Gets the value of the powerSupplyRatingWatts property.
     * 
     */
    public long getPowerSupplyRatingWatts() {
        return powerSupplyRatingWatts;
    }

    /**
     * Sets the value of the powerSupplyRatingWatts property.
     * 
     */
    public void setPowerSupplyRatingWatts(long value) {
        this.powerSupplyRatingWatts = value;
    }

    /**
     * Gets the value of the powerSupplyType property.
     * 
     * @return possible object is {@link VsAgentPowerSupplyType }
     * 
     */
    public VsAgentPowerSupplyType getPowerSupplyType() {
        // May return null for an object never populated from XML; see the field note on UNKNOWN.
        return powerSupplyType;
    }

    /**
     * Sets the value of the powerSupplyType property.
     * 
     * @param value
     *            allowed object is {@link VsAgentPowerSupplyType }
     * 
     */
    public void setPowerSupplyType(VsAgentPowerSupplyType value) {
        // Null is accepted and is kept distinct from UNKNOWN.
        this.powerSupplyType = value;
    }

    /**
     * Gets the value of the modelDisplay property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getModelDisplay() {
        return modelDisplay;
    }

    /**
     * Sets the value of the modelDisplay property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setModelDisplay(String value) {
        this.modelDisplay = value;
    }

    /**
     * Gets the value of the firmwareRevisionDisplay property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFirmwareRevisionDisplay() {
        return firmwareRevisionDisplay;
    }

    /**
     * Sets the value of the firmwareRevisionDisplay property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFirmwareRevisionDisplay(String value) {
        this.firmwareRevisionDisplay = value;
    }

    /**
     * Gets the value of the firmwareRevision property.
     * 
     */
    public int getFirmwareRevision() {
        // Returns 0 rather than -1 when the field was never set in code.
        return firmwareRevision;
    }

    /**
     * Sets the value of the firmwareRevision property.
     * 
     */
    public void setFirmwareRevision(int value) {
        this.firmwareRevision = value;
    }

    /**
     * Gets the value of the agentHostnameOrIpAddress property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAgentHostnameOrIpAddress() {
        return agentHostnameOrIpAddress;
    }

    /**
     * Sets the value of the agentHostnameOrIpAddress property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAgentHostnameOrIpAddress(String value) {
        this.agentHostnameOrIpAddress = value;
    }

}

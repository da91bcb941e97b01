package com.hp.vse.datamgr.power.model;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VsPowerConfiguration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VsPowerConfiguration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="hostName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mxGuid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="uniqueIdentifier" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="scenarioId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="userPowerSettings" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}VsUserPowerSettings" minOccurs="0"/>
 *         &lt;element name="minMaxCalibrationResult" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}VsMinMaxCalibrationResult" minOccurs="0"/>
 *         &lt;element name="knownGoodAgentCalibrationResult" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsAgentCalibrationResult" minOccurs="0"/>
 *         &lt;element name="lastAgentCalibrationResult" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsAgentCalibrationResult" minOccurs="0"/>
 *         &lt;element name="effectiveCalibrationMode" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsPowerCalibrationMode" default="None"/>
 *         &lt;element name="effectiveMinCalibrationWatts" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="effectiveMaxCalibrationWatts" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="status" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsPowerConfigurationStatus" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="schemaVersion" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsPowerConfiguration", propOrder = {
    "hostName",
    "mxGuid",
    "uniqueIdentifier",
    "scenarioId",
    "userPowerSettings",
    "minMaxCalibrationResult",
    "knownGoodAgentCalibrationResult",
    "lastAgentCalibrationResult",
    "effectiveCalibrationMode",
    "effectiveMinCalibrationWatts",
    "effectiveMaxCalibrationWatts",
    "status"
})
public class VsPowerConfiguration implements Serializable {

    // Kept fixed so serialized instances stay readable across compatible edits; change it only
    // when a field change breaks the serialized form.
    private static final long serialVersionUID = 1L;
    
    // Marked required, but nothing in this class prevents null. Among the string fields, only this
    // one carries that marking.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected String hostName;
    // mxGuid, uniqueIdentifier and scenarioId are optional; null means the element was absent, and
    // none of them is checked for format or uniqueness here.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected String mxGuid;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected String uniqueIdentifier;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected String scenarioId;
    // The nested settings and calibration results are held by reference. The getters hand out the
    // same objects, so edits made through them change this configuration.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected VsUserPowerSettings userPowerSettings;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected VsMinMaxCalibrationResult minMaxCalibrationResult;
    // Two fields share one type. propOrder writes knownGoodAgentCalibrationResult before
    // lastAgentCalibrationResult, and that order must keep matching the schema sequence.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected VsAgentCalibrationResult knownGoodAgentCalibrationResult;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected VsAgentCalibrationResult lastAgentCalibrationResult;
    
    // JAXB uses defaultValue "None" only for an element that is present but empty. When the
    // element is missing, the field stays null, so callers still have to handle null.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "None")
    protected VsPowerCalibrationMode effectiveCalibrationMode;
    // Optional in the schema but stored as int, so an absent element reads as 0, the same as an
    // explicit zero watts. Nothing here checks that the min does not exceed the max.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected int effectiveMinCalibrationWatts;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected int effectiveMaxCalibrationWatts;
    // Optional; null when the element is absent.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected VsPowerConfigurationStatus status;
    
    // An attribute rather than an element, so it stays outside propOrder.
    @XmlAttribute
    protected BigDecimal schemaVersion;

    /**
     * Gets the value of the hostName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the value of the hostName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostName(String value) {
        this.hostName = value;
    }

    /**
     * Gets the value of the mxGuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMxGuid() {
        return mxGuid;
    }

    /**
     * Sets the value of the mxGuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMxGuid(String value) {
        this.mxGuid = value;
    }

    /**
     * Gets the value of the uniqueIdentifier property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Sets the value of the uniqueIdentifier property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUniqueIdentifier(String value) {
        this.uniqueIdentifier = value;
    }

    /**
     * Gets the value of the scenarioId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScenarioId() {
        return scenarioId;
    }

    /**
     * Sets the value of the scenarioId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScenarioId(String value) {
        this.scenarioId = value;
    }

    /**
     * Gets the value of the userPowerSettings property.
     * 
     * @return
     *     possible object is
     *     {@link VsUserPowerSettings }
     *     
     */
    public VsUserPowerSettings getUserPowerSettings() {
        return userPowerSettings;
    }

    /**
     * Sets the value of the userPowerSettings property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsUserPowerSettings }
     *     
     */
    public void setUserPowerSettings(VsUserPowerSettings value) {
        this.userPowerSettings = value;
    }

    /**
     * Gets the value of the minMaxCalibrationResult property.
     * 
     * @return
     *     possible object is
     *     {@link VsMinMaxCalibrationResult }
     *     
     */
    public VsMinMaxCalibrationResult getMinMaxCalibrationResult() {
        return minMaxCalibrationResult;
    }

    /**
     * Sets the value of the minMaxCalibrationResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsMinMaxCalibrationResult }
     *     
     */
    public void setMinMaxCalibrationResult(VsMinMaxCalibrationResult value) {
        this.minMaxCalibrationResult = value;
    }

    /**
     * Gets the value of the knownGoodAgentCalibrationResult property.
     * 
     * @return
     *     possible object is
     *     {@link VsAgentCalibrationResult }
     *     
     */
    public VsAgentCalibrationResult getKnownGoodAgentCalibrationResult() {
        return knownGoodAgentCalibrationResult;
    }

    /**
     * Sets the value of the knownGoodAgentCalibrationResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsAgentCalibrationResult }
     *     
     */
    public void setKnownGoodAgentCalibrationResult(VsAgentCalibrationResult value) {
        this.knownGoodAgentCalibrationResult = value;
    }

    /**
     * Gets the value of the lastAgentCalibrationResult property.
     * 
     * @return
     *     possible object is
     *     {@link VsAgentCalibrationResult }
     *     
     */
    public VsAgentCalibrationResult getLastAgentCalibrationResult() {
        return lastAgentCalibrationResult;
    }

    /**
     * Sets the value of the lastAgentCalibrationResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsAgentCalibrationResult }
     *     
     */
    public void setLastAgentCalibrationResult(VsAgentCalibrationResult value) {
        this.lastAgentCalibrationResult = value;
    }

    /**
     * Gets the value of the effectiveCalibrationMode property.
     * 
     * @return
     *     possible object is
     *     {@link VsPowerCalibrationMode }
     *     
     */
    public VsPowerCalibrationMode getEffectiveCalibrationMode() {
        return effectiveCalibrationMode;
    }

    /**
     * Sets the value of the effectiveCalibrationMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsPowerCalibrationMode }
     *     
     */
    public void setEffectiveCalibrationMode(VsPowerCalibrationMode value) {
        this.effectiveCalibrationMode = value;
    }

    /**
     * Gets the value of the effectiveMinCalibrationWatts property.
     * 
     */
    public int getEffectiveMinCalibrationWatts() {
        return effectiveMinCalibrationWatts;
    }

    /**
     * Sets the value of the effectiveMinCalibrationWatts property.
     * 
     */
    public void setEffectiveMinCalibrationWatts(int value) {
        this.effectiveMinCalibrationWatts = value;
    }

    /**
     * Gets the value of the effectiveMaxCalibrationWatts property.
     * 
     */
    public int getEffectiveMaxCalibrationWatts() {
        return effectiveMaxCalibrationWatts;
    }

    /**
     * Sets the value of the effectiveMaxCalibrationWatts property.
     * 
     */
    public void setEffectiveMaxCalibrationWatts(int value) {
        this.effectiveMaxCalibrationWatts = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link VsPowerConfigurationStatus }
     *     
     */
    public VsPowerConfigurationStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsPowerConfigurationStatus }
     *     
     */
    public void setStatus(VsPowerConfigurationStatus value) {
        this.status = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getSchemaVersion() {
        // A missing attribute reads as 1.0, but the field itself stays null, so a later marshal
        // omits the attribute instead of writing 1.0.
        if (schemaVersion == null) {
            // A new instance on every call. Compare it with compareTo, since "1.0" and "1" have
            // different scales and are not equal under BigDecimal.equals.
            return new BigDecimal("1.0");
        } else {
            return schemaVersion;
        }
    }

    /**
     * Sets the value of the schemaVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setSchemaVersion(BigDecimal value) {
        // Passing null brings back the 1.0 fallback on read.
        this.schemaVersion = value;
    }

}

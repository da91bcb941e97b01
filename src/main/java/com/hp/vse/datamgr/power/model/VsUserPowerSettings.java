package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VsUserPowerSettings complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VsUserPowerSettings">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="calibrationMode" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsPowerCalibrationMode" default="None"/>
 *         &lt;element name="minValueDefined" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="minCalibrationWatts" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="maxValueDefined" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="maxCalibrationWatts" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsUserPowerSettings", propOrder = {
    "calibrationMode",
    "minValueDefined",
    "minCalibrationWatts",
    "maxValueDefined",
    "maxCalibrationWatts"
})
public class VsUserPowerSettings implements Serializable {

    // Kept fixed so serialized instances stay readable across compatible edits; change it only
    // when a field change breaks the serialized form.
    private static final long serialVersionUID = 1L;
    
    // defaultValue "None" covers only a present but empty element; an absent element leaves null,
    // and nothing here enforces required.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "None")
    protected VsPowerCalibrationMode calibrationMode;
    // The minValueDefined and maxValueDefined flags are stored separately from the watt values.
    // Each setter changes only its own field, so nothing here keeps a flag in step with its value.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected boolean minValueDefined;
    // minCalibrationWatts and maxCalibrationWatts are optional in the schema but stored as ints.
    // An absent element and an explicit 0 both read as 0.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected int minCalibrationWatts;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected boolean maxValueDefined;
    // Nothing here checks that the max is at least the min, or that either value is non-negative.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected int maxCalibrationWatts;

    /**
     * Gets the value of the calibrationMode property.
     * 
     * @return
     *     possible object is
     *     {@link VsPowerCalibrationMode }
     *     
     */
    public VsPowerCalibrationMode getCalibrationMode() {
        return calibrationMode;
    }

    /**
     * Sets the value of the calibrationMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsPowerCalibrationMode }
     *     
     */
    public void setCalibrationMode(VsPowerCalibrationMode value) {
        this.calibrationMode = value;
    }

    /**
     * Gets the value of the minValueDefined property.
     * 
     */
    public boolean isMinValueDefined() {
        return minValueDefined;
    }

    /**
     * Sets the value of the minValueDefined property.
     * 
     */
    public void setMinValueDefined(boolean value) {
        this.minValueDefined = value;
    }

    /**
     * Gets the value of the minCalibrationWatts property.
     * 
     */
    public int getMinCalibrationWatts() {
        return minCalibrationWatts;
    }

    /**
     * Sets the value of the minCalibrationWatts property.
     * 
     */
    public void setMinCalibrationWatts(int value) {
        this.minCalibrationWatts = value;
    }

    /**
     * Gets the value of the maxValueDefined property.
     * 
     */
    public boolean isMaxValueDefined() {
        return maxValueDefined;
    }

    /**
     * Sets the value of the maxValueDefined property.
     * 
     */
    public void setMaxValueDefined(boolean value) {
        this.maxValueDefined = value;
    }

    /**
     * Gets the value of the maxCalibrationWatts property.
     * 
     */
    public int getMaxCalibrationWatts() {
        return maxCalibrationWatts;
    }

    /**
     * Sets the value of the maxCalibrationWatts property.
     * 
     */
    public void setMaxCalibrationWatts(int value) {
        this.maxCalibrationWatts = value;
    }

}

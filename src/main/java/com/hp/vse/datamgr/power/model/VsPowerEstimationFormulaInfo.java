package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VsPowerEstimationFormulaInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VsPowerEstimationFormulaInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="calibrationMethod" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsPowerCalibrationMethod" default="NONE"/>
 *         &lt;element name="averageError" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0" default="0"/>
 *         &lt;element name="maxError" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0" default="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsPowerEstimationFormulaInfo", propOrder = {
    "calibrationMethod",
    "averageError",
    "maxError"
})
public class VsPowerEstimationFormulaInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // defaultValue "NONE" covers only a present but empty element; an absent element leaves null,
    // and nothing here enforces required.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "NONE")
    protected VsPowerCalibrationMethod calibrationMethod;
    // Unlike the primitive fields in this package, this is a boxed Double, so an absent element
    // stays null rather than 0. Unboxing the getter result without a check throws
    // NullPointerException. defaultValue "0" likewise covers only an empty element.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue="0")
    protected Double averageError;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue="0")
    protected Double maxError;

    /**
     * Gets the value of the calibrationMethod property.
     * 
     * @return
     *     possible object is
     *     {@link VsPowerCalibrationMethod }
     *     
     */
    public VsPowerCalibrationMethod getCalibrationMethod() {
        return calibrationMethod;
    }

    /**
     * Sets the value of the calibrationMethod property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsPowerCalibrationMethod }
     *     
     */
    public void setCalibrationMethod(VsPowerCalibrationMethod value) {
        this.calibrationMethod = value;
    }

    /**
     * Gets the value of the averageError property.
     * 
     */
    public Double getAverageError() {
        // May return null; see the field.
        return averageError;
    }

    /**
     * Sets the value of the averageError property.
     * 
     */
    public void setAverageError(Double value) {
        this.averageError = value;
    }

    /**
     * Gets the value of the maxError property.
     * 
     */
    public Double getMaxError() {
        // May return null, like averageError.
        return maxError;
    }

    /**
     * Sets the value of the maxError property.
     * 
     */
    public void setMaxError(Double value) {
        this.maxError = value;
    }

}

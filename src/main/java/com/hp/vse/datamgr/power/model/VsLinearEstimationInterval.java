package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VsLinearEstimationInterval complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VsLinearEstimationInterval">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="coefficientA" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="coefficientB" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="rangeStart" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="rangeEnd" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsLinearEstimationInterval", propOrder = {
    "coefficientA",
    "coefficientB",
    "rangeStart",
    "rangeEnd"
})
public class VsLinearEstimationInterval implements Serializable {

    // Kept fixed so serialized instances stay readable across compatible edits of this class;
    // change it only when a field change breaks that form.
    private static final long serialVersionUID = 1L;
    
    // The schema lets all four elements be absent, but these are primitive doubles, so a missing
    // element reads as 0.0, the same as an explicit zero. With field access the fields are mapped
    // directly, so unmarshalling never goes through the setters, and propOrder must name each
    // field exactly.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected double coefficientA;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected double coefficientB;
    // rangeStart and rangeEnd are stored as given; nothing here checks that the start does not
    // exceed the end.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected double rangeStart;
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected double rangeEnd;

    /**
     * Gets the value of the coefficientA property.
     * 
     */
    public double getCoefficientA() {
        return coefficientA;
    }

    /**
     * Sets the value of the coefficientA property.
     * 
     */
    public void setCoefficientA(double value) {
        this.coefficientA = value;
    }

    /**
     * Gets the value of the coefficientB property.
     * 
     */
    public double getCoefficientB() {
        return coefficientB;
    }

    /**
     * Sets the value of the coefficientB property.
     * 
     */
    public void setCoefficientB(double value) {
        this.coefficientB = value;
    }

    /**
     * Gets the value of the rangeStart property.
     * 
     */
    public double getRangeStart() {
        return rangeStart;
    }

    /**
     * Sets the value of the rangeStart property.
     * 
     */
    public void setRangeStart(double value) {
        this.rangeStart = value;
    }

    /**
     * Gets the value of the rangeEnd property.
     * 
     */
    public double getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Sets the value of the rangeEnd property.
     * 
     */
    public void setRangeEnd(double value) {
        this.rangeEnd = value;
    }

}

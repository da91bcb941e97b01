package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VsLinearEstimationFormulaInfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="VsLinearEstimationFormulaInfo">
 *   &lt;complexContent>
 *     &lt;extension base="VsPowerEstimationFormulaInfo">
 *       &lt;sequence>
 *         &lt;element name="coefficientA" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="coefficientB" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsLinearEstimationFormulaInfo", propOrder = { "coefficientA",
        "coefficientB" })
public class VsLinearEstimationFormulaInfo extends VsPowerEstimationFormulaInfo
        implements Serializable {

    // In XML, the elements of VsPowerEstimationFormulaInfo come before coefficientA and
    // coefficientB. propOrder lists only the fields declared in this class.
    private static final long serialVersionUID = 1L;

    // Primitive doubles with no mapping default. An omitted element leaves 0.0, which cannot be
    // told apart from a real zero coefficient. NaN and infinities are stored without any check.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected double coefficientA;

    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected double coefficientB;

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
        // No validation is done, and any double is stored as given.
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

}

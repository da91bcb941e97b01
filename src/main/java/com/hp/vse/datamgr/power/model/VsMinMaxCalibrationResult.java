package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for VsMinMaxCalibrationResult complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VsMinMaxCalibrationResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="timeStamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="powerEstimationFormula" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}VsPowerEstimationFormulaInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsMinMaxCalibrationResult", propOrder = {
    "timeStamp",
    "powerEstimationFormula"
})
public class VsMinMaxCalibrationResult implements Serializable {

    private static final long serialVersionUID = 1L;
    
    // Marked required, yet nothing in this class keeps it non-null; a newly built instance holds
    // null until it is set.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected XMLGregorianCalendar timeStamp;
    // Optional in the schema; null means the element was absent.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected VsPowerEstimationFormulaInfo powerEstimationFormula;

    /**
     * Gets the value of the timeStamp property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getTimeStamp() {
        // Returns the stored XMLGregorianCalendar itself, which is mutable, so changing the
        // returned object changes this result too.
        return timeStamp;
    }

    /**
     * Sets the value of the timeStamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setTimeStamp(XMLGregorianCalendar value) {
        // Stores the reference without copying; later changes made by the caller show up here.
        this.timeStamp = value;
    }

    /**
     * Gets the value of the powerEstimationFormula property.
     * 
     * @return
     *     possible object is
     *     {@link VsPowerEstimationFormulaInfo }
     *     
     */
    public VsPowerEstimationFormulaInfo getPowerEstimationFormula() {
        return powerEstimationFormula;
    }

    /**
     * Sets the value of the powerEstimationFormula property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsPowerEstimationFormulaInfo }
     *     
     */
    public void setPowerEstimationFormula(VsPowerEstimationFormulaInfo value) {
        this.powerEstimationFormula = value;
    }

}

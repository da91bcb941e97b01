package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VsPowerMeterInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VsPowerMeterInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="averageWatts" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="averageWattsMax" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="status" type="{http://www.hp.com/vse/datamgr/power/PowerInfo}vsPowerMeterStatus"/>
 *         &lt;element name="statusMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ipmPowerInfoAvailable" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsPowerMeterInfo", propOrder = {
    "averageWatts",
    "averageWattsMax",
    "status",
    "statusMessage",
    "ipmPowerInfoAvailable"
})
public class VsPowerMeterInfo implements Serializable {

    // Kept fixed so serialized instances stay readable across compatible edits; change it only
    // when a field change breaks the serialized form.
    private static final long serialVersionUID = 1L;
    
    // The schema requires averageWatts and averageWattsMax, but as ints they hold 0 until set. An
    // instance that was never filled in therefore marshals zero readings instead of failing.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected int averageWatts;
    // Nothing here checks that averageWatts stays at or below averageWattsMax, or that either is
    // non-negative.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected int averageWattsMax;
    // Marked required, but nothing in this class keeps it non-null; an instance that was never set
    // holds null.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected VsPowerMeterStatus status;
    // Required in the schema as well, yet it may still be null here; an empty string and null are
    // different values.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
    protected String statusMessage;
    // A primitive boolean, so an instance that was never set reads false, and an absent element
    // cannot be told apart from an explicit false.
    @XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
    protected boolean ipmPowerInfoAvailable;

    /**
     * Gets the value of the averageWatts property.
     * 
     */
    public int getAverageWatts() {
        return averageWatts;
    }

    /**
     * Sets the value of the averageWatts property.
     * 
     */
    public void setAverageWatts(int value) {
        this.averageWatts = value;
    }

    /**
     * Gets the value of the averageWattsMax property.
     * 
     */
    public int getAverageWattsMax() {
        return averageWattsMax;
    }

    /**
     * Sets the value of the averageWattsMax property.
     * 
     */
    public void setAverageWattsMax(int value) {
        this.averageWattsMax = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link VsPowerMeterStatus }
     *     
     */
    public VsPowerMeterStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link VsPowerMeterStatus }
     *     
     */
    public void setStatus(VsPowerMeterStatus value) {
        this.status = value;
    }

    /**
     * Gets the value of the statusMessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets the value of the statusMessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusMessage(String value) {
        this.statusMessage = value;
    }

    /**
     * Gets the value of the ipmPowerInfoAvailable property.
     * 
     */
    public boolean isIpmPowerInfoAvailable() {
        return ipmPowerInfoAvailable;
    }

    /**
     * Sets the value of the ipmPowerInfoAvailable property.
     * 
     */
    public void setIpmPowerInfoAvailable(boolean value) {
        this.ipmPowerInfoAvailable = value;
    }

}

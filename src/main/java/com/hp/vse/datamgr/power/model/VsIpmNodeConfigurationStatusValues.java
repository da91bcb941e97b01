package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for VsIpmNodeConfigurationStatusValues complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="VsIpmNodeConfigurationStatusValues">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IPMPluginInstalled" type="VsIPMNodeConfigStatusStateValues" default="OK"/>
 *         &lt;element name="IPMPluginEnabled" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="IPMToolboxNodeAuthorized" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="SystemIloAssociated" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="iLO2CredentialStatus" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="SystemIPMCompatible" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="SystemIPMLicensed" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="Ilo2FirmwareStatus" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="Ilo2LicenseStatus" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *         &lt;element name="Ilo2ProvidesCPU" type="VsIPMNodeConfigStatusStateValues" default="UNKNOWN"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsIpmNodeConfigurationStatusValues", propOrder = {
        "ipmPluginInstalled", "ipmPluginEnabled", "ipmToolboxNodeAuthorized",
        "systemIloAssociated", "ilo2CredentialStatus", "systemIPMCompatible",
        "systemIPMLicensed", "ilo2FirmwareStatus", "ilo2LicenseStatus",
        "ilo2ProvidesCPU" })
public class VsIpmNodeConfigurationStatusValues implements Serializable {

    // The identifier is fixed so the serialized form survives added fields, though not changes to
    // a field's type.
    private static final long serialVersionUID = 1L;

    // Each XML element name is set explicitly and differs from the Java field name, while
    // propOrder lists the Java field names. A field rename must update propOrder, but the element
    // name stays as written. Only this status defaults to OK; every other status defaults to
    // UNKNOWN. The defaults live only in the XML mapping, and all ten fields start null in a fresh
    // object.
    @XmlElement(name = "IPMPluginInstalled", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "OK")
    protected VsIPMNodeConfigStatusStateValues ipmPluginInstalled;

    // All ten statuses share one three-value type, so code reading them must also handle null
    // besides ERROR, OK and UNKNOWN.
    @XmlElement(name = "IPMPluginEnabled", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues ipmPluginEnabled;

    @XmlElement(name = "IPMToolboxNodeAuthorized", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues ipmToolboxNodeAuthorized;

    @XmlElement(name = "SystemIloAssociated", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues systemIloAssociated;

    // Unlike its siblings, this element name starts with a lowercase "i". XML names are
    // case-sensitive, so it must stay exactly as written to match existing documents.
    @XmlElement(name = "iLO2CredentialStatus", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues ilo2CredentialStatus;

    @XmlElement(name = "SystemIPMCompatible", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues systemIPMCompatible;

    @XmlElement(name = "SystemIPMLicensed", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues systemIPMLicensed;

    // The Ilo2 element names use a different capitalisation from iLO2CredentialStatus. Each must
    // be kept as written.
    @XmlElement(name = "Ilo2FirmwareStatus", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues ilo2FirmwareStatus;

    @XmlElement(name = "Ilo2LicenseStatus", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues ilo2LicenseStatus;

    @XmlElement(name = "Ilo2ProvidesCPU", namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true, defaultValue = "UNKNOWN")
    protected VsIPMNodeConfigStatusStateValues ilo2ProvidesCPU;

    /**
     * Gets the value of the ipmPluginInstalled property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getIPMPluginInstalled() {
        // Accessor names follow the XML names, not the field names. With field access JAXB ignores
        // them, so renaming an accessor leaves the XML unchanged but breaks callers.
        return ipmPluginInstalled;
    }

    /**
     * Sets the value of the ipmPluginInstalled property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues value) {
        // Null is accepted, and it is distinct from the UNKNOWN mapping default.
        this.ipmPluginInstalled = value;
    }

    /**
     * Gets the value of the ipmPluginEnabled property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getIPMPluginEnabled() {
        return ipmPluginEnabled;
    }

    /**
     * Sets the value of the ipmPluginEnabled property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setIPMPluginEnabled(VsIPMNodeConfigStatusStateValues value) {
        this.ipmPluginEnabled = value;
    }

    /**
     * Gets the value of the ipmToolboxNodeAuthorized property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getIPMToolboxNodeAuthorized() {
        return ipmToolboxNodeAuthorized;
    }

    /**
     * Sets the value of the ipmToolboxNodeAuthorized property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setIPMToolboxNodeAuthorized(
            VsIPMNodeConfigStatusStateValues value) {
        this.ipmToolboxNodeAuthorized = value;
    }

    /**
     * Gets the value of the systemIloAssociated property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getSystemIloAssociated() {
        return systemIloAssociated;
    }

    /**
     * Sets the value of the systemIloAssociated property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setSystemIloAssociated(VsIPMNodeConfigStatusStateValues value) {
        this.systemIloAssociated = value;
    }

    /**
     * Gets the value of the ilo2CredentialStatus property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getILO2CredentialStatus() {
        // The accessor is spelled ILO2CredentialStatus, unlike both the field and the element
        // name. Callers must use this exact spelling.
        return ilo2CredentialStatus;
    }

    /**
     * Sets the value of the ilo2CredentialStatus property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues value) {
        // Stores the value as given, including null.
        this.ilo2CredentialStatus = value;
    }

    /**
     * Gets the value of the systemIPMCompatible property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getSystemIPMCompatible() {
        return systemIPMCompatible;
    }

    /**
     * Sets the value of the systemIPMCompatible property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setSystemIPMCompatible(VsIPMNodeConfigStatusStateValues value) {
        this.systemIPMCompatible = value;
    }

    /**
     * Gets the value of the systemIPMLicensed property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getSystemIPMLicensed() {
        return systemIPMLicensed;
    }

    /**
     * Sets the value of the systemIPMLicensed property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setSystemIPMLicensed(VsIPMNodeConfigStatusStateValues value) {
        this.systemIPMLicensed = value;
    }

    /**
     * Gets the value of the ilo2FirmwareStatus property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getIlo2FirmwareStatus() {
        return ilo2FirmwareStatus;
    }

    /**
     * Sets the value of the ilo2FirmwareStatus property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues value) {
        this.ilo2FirmwareStatus = value;
    }

    /**
     * Gets the value of the ilo2LicenseStatus property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getIlo2LicenseStatus() {
        return ilo2LicenseStatus;
    }

    /**
     * Sets the value of the ilo2LicenseStatus property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues value) {
        this.ilo2LicenseStatus = value;
    }

    /**
     * Gets the value of the ilo2ProvidesCPU property.
     * 
     * @return possible object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public VsIPMNodeConfigStatusStateValues getIlo2ProvidesCPU() {
        // Returns null until set, unless the object was populated from XML.
        return ilo2ProvidesCPU;
    }

    /**
     * Sets the value of the ilo2ProvidesCPU property.
     * 
     * @param value
     *            allowed object is {@link VsIPMNodeConfigStatusStateValues }
     * 
     */
    public void setIlo2ProvidesCPU(VsIPMNodeConfigStatusStateValues value) {
        this.ilo2ProvidesCPU = value;
    }

}

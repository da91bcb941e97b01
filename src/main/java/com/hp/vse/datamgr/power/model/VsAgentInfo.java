package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The field names double as the XML element names. Their spelling, including agentNodeCapabilties,
 * is part of the document format and must stay identical in propOrder and in the field
 * declarations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsAgentInfo", propOrder = { "ipmCompatible", "ipmLicensed", "ipmLicenseExpired", "agentLicensed",
		"agentLicenseExpired", "agentNodeCapabilties", "agentNodeConfiguration", "lastError", "lastCollectError",
		"agentConnectorInfo" })
public class VsAgentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// The five license and compatibility flags are primitives. They are always marshalled and
	// default to false, both in new instances and when the element is missing, so false cannot
	// mean "unknown".
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected boolean ipmCompatible;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected boolean ipmLicensed;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected boolean ipmLicenseExpired;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected boolean agentLicensed;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected boolean agentLicenseExpired;
	// Nested objects are held by reference. The getters return the stored instance, so changes
	// made through them show up in this object.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected VsAgentNodeCapabilities agentNodeCapabilties;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected VsAgentNodeConfiguration agentNodeConfiguration;
	// lastError and lastCollectError share the VsAgentError type but are separate elements. Either
	// may be null, and a null one is left out when marshalling.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected VsAgentError lastError;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected VsAgentError lastCollectError;
	// This element is optional here, although every field inside VsAgentConnectorInfo is required.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected VsAgentConnectorInfo agentConnectorInfo;

	// JAXB needs this public no-argument constructor to build instances during unmarshalling.
	public VsAgentInfo() {
	}

	/**
	 * Gets the value of the ipmCompatible property.
	 * 
	 */
	public boolean isIpmCompatible() {
		return ipmCompatible;
	}

	/**
	 * Sets the value of the ipmCompatible property.
	 * 
	 */
	public void setIpmCompatible(boolean value) {
		ipmCompatible = value;
	}

	/**
	 * Gets the value of the ipmLicensed property.
	 * 
	 */
	public boolean isIpmLicensed() {
		return ipmLicensed;
	}

	/**
	 * Sets the value of the ipmLicensed property.
	 * 
	 */
	public void setIpmLicensed(boolean value) {
		ipmLicensed = value;
	}

	/**
	 * Gets the value of the ipmLicenseExpired property.
	 * 
	 */
	public boolean isIpmLicenseExpired() {
		return ipmLicenseExpired;
	}

	/**
	 * Sets the value of the ipmLicenseExpired property.
	 * 
	 */
	public void setIpmLicenseExpired(boolean value) {
		ipmLicenseExpired = value;
	}

	/**
	 * Gets the value of the agentLicensed property.
	 * 
	 */
	public boolean isAgentLicensed() {
		return agentLicensed;
	}

	/**
	 * Sets the value of the agentLicensed property.
	 * 
	 */
	public void setAgentLicensed(boolean value) {
		agentLicensed = value;
	}

	/**
	 * Gets the value of the agentLicenseExpired property.
	 * 
	 */
	public boolean isAgentLicenseExpired() {
		return agentLicenseExpired;
	}

	/**
	 * Sets the value of the agentLicenseExpired property.
	 * 
	 */
	public void setAgentLicenseExpired(boolean value) {
		agentLicenseExpired = value;
	}

	/**
	 * Gets the value of the agentNodeCapabilties property.
	 * 
	 * @return possible object is {@link VsAgentNodeCapabilities }
	 * 
	 */
	public VsAgentNodeCapabilities getAgentNodeCapabilties() {
		return agentNodeCapabilties;
	}

	/**
	 * Sets the value of the agentNodeCapabilties property.
	 * 
	 * @param value
	 *            allowed object is {@link VsAgentNodeCapabilities }
	 * 
	 */
	public void setAgentNodeCapabilties(VsAgentNodeCapabilities value) {
		agentNodeCapabilties = value;
	}

	/**
	 * Gets the value of the agentNodeConfiguration property.
	 * 
	 * @return possible object is {@link VsAgentNodeConfiguration }
	 * 
	 */
	public VsAgentNodeConfiguration getAgentNodeConfiguration() {
		return agentNodeConfiguration;
	}

	/**
	 * Sets the value of the agentNodeConfiguration property.
	 * 
	 * @param value
	 *            allowed object is {@link VsAgentNodeConfiguration }
	 * 
	 */
	public void setAgentNodeConfiguration(VsAgentNodeConfiguration value) {
		agentNodeConfiguration = value;
	}

	/**
	 * Gets the value of the lastError property.
	 * 
	 * @return possible object is {@link VsAgentError }
	 * 
	 */
	public VsAgentError getLastError() {
		return lastError;
	}

	/**
	 * Sets the value of the lastError property.
	 * 
	 * @param value
	 *            allowed object is {@link VsAgentError }
	 * 
	 */
	public void setLastError(VsAgentError value) {
		lastError = value;
	}

	/**
	 * Gets the value of the lastCollectError property.
	 * 
	 * @return possible object is {@link VsAgentError }
	 * 
	 */
	public VsAgentError getLastCollectError() {
		return lastCollectError;
	}

	/**
	 * Sets the value of the lastCollectError property.
	 * 
	 * @param value
	 *            allowed object is {@link VsAgentError }
	 * 
	 */
	public void setLastCollectError(VsAgentError value) {
		lastCollectError = value;
	}

	/**
	 * Gets the value of the agentConnectorInfo property.
	 * 
	 * @return possible object is {@link VsAgentConnectorInfo }
	 * 
	 */
	public VsAgentConnectorInfo getAgentConnectorInfo() {
		return agentConnectorInfo;
	}

	/**
	 * Sets the value of the agentConnectorInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link VsAgentConnectorInfo }
	 * 
	 */
	public void setAgentConnectorInfo(VsAgentConnectorInfo value) {
		agentConnectorInfo = value;
	}

}

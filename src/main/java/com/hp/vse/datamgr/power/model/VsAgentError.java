package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order to the listed field names, which must match the fields
 * exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsAgentError", propOrder = { "lastError", "lastErrorMessageShort", "lastErrorMessageLong",
		"lastErrorRawErrorCode", "lastErrorRawErrorMessage" })
public class VsAgentError implements Serializable {

	private static final long serialVersionUID = 1L;
	// The "OK" default is applied only to a present but empty element. Otherwise the field is null
	// until it is set.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "OK")
	protected VsMeasurementAgentErrorCode lastError;
	// An empty element unmarshals to the empty string, while an absent one leaves null, so readers
	// should handle both.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "")
	protected String lastErrorMessageShort;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "")
	protected String lastErrorMessageLong;
	// This is an Integer rather than an int so that an absent element stays null. The -1 default
	// is filled in only for a present but empty element, and a new instance built in code starts
	// as null, not -1.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "-1")
	protected Integer lastErrorRawErrorCode;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "")
	protected String lastErrorRawErrorMessage;

	public VsAgentError() {
	}

	/**
	 * Gets the value of the lastError property.
	 * 
	 * @return possible object is {@link VsMeasurementAgentErrorCode }
	 * 
	 */
	public VsMeasurementAgentErrorCode getLastError() {
		return lastError;
	}

	/**
	 * Sets the value of the lastError property.
	 * 
	 * @param value
	 *            allowed object is {@link VsMeasurementAgentErrorCode }
	 * 
	 */
	public void setLastError(VsMeasurementAgentErrorCode value) {
		lastError = value;
	}

	/**
	 * Gets the value of the lastErrorMessageShort property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastErrorMessageShort() {
		return lastErrorMessageShort;
	}

	/**
	 * Sets the value of the lastErrorMessageShort property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastErrorMessageShort(String value) {
		lastErrorMessageShort = value;
	}

	/**
	 * Gets the value of the lastErrorMessageLong property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastErrorMessageLong() {
		return lastErrorMessageLong;
	}

	/**
	 * Sets the value of the lastErrorMessageLong property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastErrorMessageLong(String value) {
		lastErrorMessageLong = value;
	}

	/**
	 * Gets the value of the lastErrorRawErrorCode property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getLastErrorRawErrorCode() {
		return lastErrorRawErrorCode;
	}

	/**
	 * Sets the value of the lastErrorRawErrorCode property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setLastErrorRawErrorCode(Integer value) {
		lastErrorRawErrorCode = value;
	}

	/**
	 * Gets the value of the lastErrorRawErrorMessage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastErrorRawErrorMessage() {
		return lastErrorRawErrorMessage;
	}

	/**
	 * Sets the value of the lastErrorRawErrorMessage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastErrorRawErrorMessage(String value) {
		lastErrorRawErrorMessage = value;
	}

}

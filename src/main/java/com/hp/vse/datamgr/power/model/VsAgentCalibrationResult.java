package com.hp.vse.datamgr.power.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * FIELD access binds the protected fields directly, so JAXB does not use the getters and setters.
 * Every mapped field must appear in propOrder under its exact name. Renaming a field without
 * updating the list makes context creation fail, and reordering the list changes the element order
 * in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsAgentCalibrationResult", propOrder = { "timeStamp", "powerEstimationFormula", "calibrationError",
		"sampleCoveragePercent", "numSamples", "agentInfo", "minCalibrationWatts", "maxCalibrationWatts",
		"sampleCalibration" })
public class VsAgentCalibrationResult implements Serializable {

	// The serialized form depends on these field names and types, so keep the UID in step with
	// incompatible changes.
	private static final long serialVersionUID = 1L;
	// required = true is a schema rule only. Nothing here stops the field from being null.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
	protected XMLGregorianCalendar timeStamp;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected VsPowerEstimationFormulaInfo powerEstimationFormula;
	// defaultValue is applied only when unmarshalling an element that is present but empty. When
	// the element is absent, the field stays null.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "OK")
	protected VsCalibrationError calibrationError;
	// Primitive fields are always written on marshal and read as 0 when the element is absent. A
	// value of 0 therefore cannot be told apart from one that was never sent.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected int sampleCoveragePercent;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected int numSamples;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", required = true)
	protected VsAgentInfo agentInfo;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected int minCalibrationWatts;
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo")
	protected int maxCalibrationWatts;
	// The schema default of true does not reach instances built in code or elements that are
	// absent, because the Java field starts false.
	@XmlElement(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", defaultValue = "true")
	protected boolean sampleCalibration;

	public VsAgentCalibrationResult() {
	}

	/**
	 * Gets the value of the timeStamp property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Sets the value of the timeStamp property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setTimeStamp(XMLGregorianCalendar value) {
		timeStamp = value;
	}

	/**
	 * Gets the value of the powerEstimationFormula property.
	 * 
	 * @return possible object is {@link VsPowerEstimationFormulaInfo }
	 * 
	 */
	public VsPowerEstimationFormulaInfo getPowerEstimationFormula() {
		return powerEstimationFormula;
	}

	/**
	 * Sets the value of the powerEstimationFormula property.
	 * 
	 * @param value
	 *            allowed object is {@link VsPowerEstimationFormulaInfo }
	 * 
	 */
	public void setPowerEstimationFormula(VsPowerEstimationFormulaInfo value) {
		powerEstimationFormula = value;
	}

	/**
	 * Gets the value of the calibrationError property.
	 * 
	 * @return possible object is {@link VsCalibrationError }
	 * 
	 */
	public VsCalibrationError getCalibrationError() {
		return calibrationError;
	}

	/**
	 * Sets the value of the calibrationError property.
	 * 
	 * @param value
	 *            allowed object is {@link VsCalibrationError }
	 * 
	 */
	public void setCalibrationError(VsCalibrationError value) {
		calibrationError = value;
	}

	/**
	 * Gets the value of the sampleCoveragePercent property.
	 * 
	 */
	public int getSampleCoveragePercent() {
		return sampleCoveragePercent;
	}

	/**
	 * Sets the value of the sampleCoveragePercent property.
	 * 
	 */
	public void setSampleCoveragePercent(int value) {
		sampleCoveragePercent = value;
	}

	/**
	 * Gets the value of the numSamples property.
	 * 
	 */
	public int getNumSamples() {
		return numSamples;
	}

	/**
	 * Sets the value of the numSamples property.
	 * 
	 */
	public void setNumSamples(int value) {
		numSamples = value;
	}

	/**
	 * Gets the value of the agentInfo property.
	 * 
	 * @return possible object is {@link VsAgentInfo }
	 * 
	 */
	public VsAgentInfo getAgentInfo() {
		return agentInfo;
	}

	/**
	 * Sets the value of the agentInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link VsAgentInfo }
	 * 
	 */
	public void setAgentInfo(VsAgentInfo value) {
		agentInfo = value;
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
		minCalibrationWatts = value;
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
		maxCalibrationWatts = value;
	}

	/**
	 * Gets the value of the sampleCalibration property.
	 * 
	 */
	public boolean isSampleCalibration() {
		return sampleCalibration;
	}

	/**
	 * Sets the value of the sampleCalibration property.
	 * 
	 */
	public void setSampleCalibration(boolean value) {
		sampleCalibration = value;
	}

}

/*
 * Registers the power model with JAXB through the @XmlRegistry and @XmlElementDecl annotations, so
 * a context built from it can map each type and the three global elements of the PowerInfo
 * namespace. The create methods return new empty beans, while the element methods wrap a bean in a
 * JAXBElement under a fixed QName so it can be written as a root element. The only shared state is
 * three constant QNames.
 */
package com.hp.vse.datamgr.power.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _PowerConfiguration_QNAME = new QName(
			"http://www.hp.com/vse/datamgr/power/PowerInfo", "powerConfiguration");
	private final static QName _PowerEstimationFormula_QNAME = new QName(
			"http://www.hp.com/vse/datamgr/power/PowerInfo", "powerEstimationFormula");
	private final static QName _PowerMeterInfo_QNAME = new QName(
			"http://www.hp.com/vse/datamgr/power/PowerInfo", "powerMeterInfo");

	/**
	 * JAXB instantiates the registry reflectively, so it needs a public no-argument constructor.
	 */
	public ObjectFactory() {
	}

	/**
	 * Each create method builds a fresh bean with default field values on every call, with nothing
	 * cached or shared between callers.
	 */
	public VsAgentInfo createVsAgentInfo() {
		return new VsAgentInfo();
	}

	public VsIpmNodeConfigurationStatusValues createVsIpmNodeConfigurationStatusValues() {
		return new VsIpmNodeConfigurationStatusValues();
	}

	public VsUserPowerSettings createVsUserPowerSettings() {
		return new VsUserPowerSettings();
	}

	public VsLinearEstimationInterval createVsLinearEstimationInterval() {
		return new VsLinearEstimationInterval();
	}

	public VsCurrentAgentStatus createVsCurrentAgentStatus() {
		return new VsCurrentAgentStatus();
	}

	public VsLinearEstimationFormulaInfo createVsLinearEstimationFormulaInfo() {
		return new VsLinearEstimationFormulaInfo();
	}

	public VsPowerEstimationFormulaInfo createVsPowerEstimationFormulaInfo() {
		return new VsPowerEstimationFormulaInfo();
	}

	public VsAgentNodeCapabilities createVsAgentNodeCapabilities() {
		return new VsAgentNodeCapabilities();
	}

	public VsMinMaxCalibrationResult createVsMinMaxCalibrationResult() {
		return new VsMinMaxCalibrationResult();
	}

	public VsAgentNodeConfiguration createVsAgentNodeConfiguration() {
		return new VsAgentNodeConfiguration();
	}

	public VsAgentCalibrationResult createVsAgentCalibrationResult() {
		return new VsAgentCalibrationResult();
	}

	public VsAgentConnectorInfo createVsAgentConnectorInfo() {
		return new VsAgentConnectorInfo();
	}

	public VsPowerMeterInfo createVsPowerMeterInfo() {
		return new VsPowerMeterInfo();
	}

	public VsPowerConfiguration createVsPowerConfiguration() {
		return new VsPowerConfiguration();
	}

	public VsAgentError createVsAgentError() {
		return new VsAgentError();
	}

	@XmlElementDecl(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", name = "powerConfiguration")
	public JAXBElement<VsPowerConfiguration> createPowerConfiguration(VsPowerConfiguration value) {
		// A null scope marks powerConfiguration as a global element; marshalling the result writes
		// the value under that element name.
		return new JAXBElement<VsPowerConfiguration>(_PowerConfiguration_QNAME, VsPowerConfiguration.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", name = "powerEstimationFormula")
	public JAXBElement<VsPowerEstimationFormulaInfo> createPowerEstimationFormula(VsPowerEstimationFormulaInfo value) {
		// Same pattern as above, so a VsPowerEstimationFormulaInfo is written as the global
		// powerEstimationFormula element.
		return new JAXBElement<VsPowerEstimationFormulaInfo>(_PowerEstimationFormula_QNAME, VsPowerEstimationFormulaInfo.class,
				null, value);
	}

	@XmlElementDecl(namespace = "http://www.hp.com/vse/datamgr/power/PowerInfo", name = "powerMeterInfo")
	public JAXBElement<VsPowerMeterInfo> createPowerMeterInfo(VsPowerMeterInfo value) {
		// Same pattern, writing a VsPowerMeterInfo as the global powerMeterInfo element.
		return new JAXBElement<VsPowerMeterInfo>(_PowerMeterInfo_QNAME, VsPowerMeterInfo.class, null, value);
	}

}

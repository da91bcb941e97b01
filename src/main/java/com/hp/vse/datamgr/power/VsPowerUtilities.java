/*
 * Converts objects and enum values from the IPM RMI API into the VS agent model types, cleans
 * paired CPU and power sample arrays into calibration data, and builds localized power-estimation
 * status text. getVsAgentInfo is the main entry point: it delegates to the capability,
 * configuration, connector and error converters, and those in turn delegate to the enum mappers.
 * Each object converter returns null for null input, so a missing part of the source object stays
 * null in the result. All members are static; the only state they share is the log and a
 * per-locale message cache used by the status description.
 */
package com.hp.vse.datamgr.power;

import com.hp.mx.ipm.api.rmi.v1.ifc.IpmConnectorInfo;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmErrorInfo;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmErrorInfo.IpmErrorType;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeCapabilities;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeCapabilities.IpmPowerSupplyType;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeConfiguration;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeConfiguration.IpmNodePowerCapMode;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeConfiguration.IpmNodePowerEfficiencyMode;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeInfo;
import com.hp.vse.datamgr.power.model.VsAgentCalibrationResult;
import com.hp.vse.datamgr.power.model.VsAgentConnectorInfo;
import com.hp.vse.datamgr.power.model.VsAgentError;
import com.hp.vse.datamgr.power.model.VsAgentInfo;
import com.hp.vse.datamgr.power.model.VsAgentNodeCapabilities;
import com.hp.vse.datamgr.power.model.VsAgentNodeConfiguration;
import com.hp.vse.datamgr.power.model.VsAgentNodePowerCapMode;
import com.hp.vse.datamgr.power.model.VsAgentNodePowerEfficienyMode;
import com.hp.vse.datamgr.power.model.VsAgentPowerSupplyType;
import com.hp.vse.datamgr.power.model.VsMeasurementAgentErrorCode;
import com.hp.vse.datamgr.power.model.VsPowerCalibrationMode;
import com.hp.vse.datamgr.power.model.VsPowerConfiguration;
import com.hp.vse.datamgr.power.model.VsPowerConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsUserPowerSettings;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsMessages;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class VsPowerUtilities {
	private static final VsLog LOG = VsLog.getDebugInstance(VsPowerUtilities.class);

	/**
	 * Cache of message bundles keyed by locale, shared by all callers. ConcurrentHashMap makes
	 * each single get or put thread-safe, and it rejects null keys, so a null locale makes the
	 * lookup throw NullPointerException.
	 */
	private static final ConcurrentHashMap<Locale, VsMessages> myLocaleMessages = new ConcurrentHashMap<Locale, VsMessages>();

	/**
	 * Returns a VsMessages instance for the specified locale.
	 *
	 * @param locale the locale
	 * @return a VsMessages instance
	 */
	private static VsMessages getMessages(Locale locale) {
		// The lookup and the put are separate steps. Concurrent first calls for the same locale
		// can each build an instance; the map keeps whichever put runs last, and both instances
		// read the same bundle.
		VsMessages messages = myLocaleMessages.get(locale);
		if (messages == null) {
			messages = new VsMessages("com.hp.vse.datamgr.power.powerMessages", locale);
			myLocaleMessages.put(locale, messages);
		}
		return messages;
	}

	/**
	 * Read once, when the class is initialized, from the server property; later changes to the
	 * property are not seen here.
	 */
	public static final int CALIBRATION_LENGTH_HOURS = VsServerProperty_t.POWER_CALIBRATION_LENGTH_HOURS.getIntValue();
	/**
	 * In seconds.
	 */
	public static final int COLLECTION_TIMEOUT_SECONDS = 120;
	public static final int CAPABILITY_COLLECTION_TIMEOUT = 30;

	/**
	 * MIXED counts as using both manual and IPM settings, so it returns true here and in
	 * isUsesIpmSettings. A null mode returns false from both methods.
	 */
	public static boolean isUsesManualSettings(VsPowerCalibrationMode mode) {
		boolean tmp = (mode == VsPowerCalibrationMode.MANUAL || mode == VsPowerCalibrationMode.MIXED);
		return tmp;
	}

	public static boolean isUsesIpmSettings(VsPowerCalibrationMode mode) {
		boolean tmp = (mode == VsPowerCalibrationMode.IPM || mode == VsPowerCalibrationMode.MIXED);
		return tmp;
	}

	/**
	 * Keeps only the index positions where both samples are usable and wraps the two filtered
	 * arrays in calibration data. For example, cpu {0.5, NaN, 0.2, 0.0} with power {100, 120, 0,
	 * 90} keeps indexes 0 and 3, giving cpu {0.5, 0.0} and power {100, 90}. A CPU value of zero is
	 * accepted, but a power value of zero is not.
	 */
	public static VsIPMCalibrationData processIPMData(double[] cpuData, double[] powerData) {
		// Both arrays must be non-null and of equal length; otherwise an IllegalArgumentException
		// with no message is thrown. Two empty arrays are accepted and produce empty calibration
		// data.
		if (cpuData == null || powerData == null || cpuData.length != powerData.length) {
			throw new IllegalArgumentException();
		}

		//remove entries in one array where there are bad values in the other.
		List<Double> cpuList = new ArrayList<Double>();
		List<Double> powerList = new ArrayList<Double>();

		for (int i = 0; i < cpuData.length; i++) {
			double cpu = cpuData[i];
			double power = powerData[i];
			// A sample pair is dropped as a unit, so the two outputs stay index-aligned. Rejected
			// pairs are those with NaN in either value, negative CPU, or power at or below zero.
			if (Double.isNaN(cpu) || Double.isNaN(power) || cpu < 0.0 || power <= 0.0) {
				//do nothing here.
			} else {
				cpuList.add(cpu);
				powerList.add(power);
			}
		}

		// Both lists are appended together, so their sizes are always equal and one loop bound
		// serves both arrays.
		double[] processedCpuData = new double[cpuList.size()];
		double[] processedPowerData = new double[powerList.size()];
		for (int i = 0; i < cpuList.size(); i++) {
			processedCpuData[i] = cpuList.get(i);
			processedPowerData[i] = powerList.get(i);

		}

		VsIPMCalibrationData calibrationData = new VsIPMCalibrationData(processedCpuData, processedPowerData);
		return calibrationData;
	}

	/**
	 * Null maps to null. Any value other than AC, DC or UNKNOWN falls back to UNKNOWN, whereas the
	 * other enum mappers in this class return null for values they do not match.
	 */
	public static VsAgentPowerSupplyType getVsAGentPowerSupplyType(IpmPowerSupplyType supplyType) {
		if (supplyType == null) {
			return null;
		}
		VsAgentPowerSupplyType vsSupplyType = VsAgentPowerSupplyType.UNKNOWN;
		if (supplyType == IpmPowerSupplyType.AC) {
			vsSupplyType = VsAgentPowerSupplyType.AC;
		} else if (supplyType == IpmPowerSupplyType.DC) {
			vsSupplyType = VsAgentPowerSupplyType.DC;
		} else if (supplyType == IpmPowerSupplyType.UNKNOWN) {
			vsSupplyType = VsAgentPowerSupplyType.UNKNOWN;
		}
		return vsSupplyType;
	}

	/**
	 * Maps each IPM cap mode to the VS constant of the same name. Null input, or a value not
	 * listed here, returns null.
	 */
	public static VsAgentNodePowerCapMode getVsAgentNodePowerCapMode(IpmNodePowerCapMode mode) {
		if (mode == null) {
			return null;
		}
		VsAgentNodePowerCapMode vsMode = null;
		if (mode == IpmNodePowerCapMode.POWER_CAP_AUTO) {
			vsMode = VsAgentNodePowerCapMode.POWER_CAP_AUTO;
		} else if (mode == IpmNodePowerCapMode.POWER_CAP_MAN) {
			vsMode = VsAgentNodePowerCapMode.POWER_CAP_MAN;
		} else if (mode == IpmNodePowerCapMode.POWER_CAP_OFF) {
			vsMode = VsAgentNodePowerCapMode.POWER_CAP_OFF;
		} else if (mode == IpmNodePowerCapMode.POWER_CAP_SEMI) {
			vsMode = VsAgentNodePowerCapMode.POWER_CAP_SEMI;
		}
		return vsMode;
	}

	/**
	 * Maps each IPM efficiency mode to the VS constant of the same name. Null input, or a value
	 * not listed here, returns null.
	 */
	public static VsAgentNodePowerEfficienyMode getVsAgentNodePowerCapEffiencyMode(IpmNodePowerEfficiencyMode mode) {
		if (mode == null) {
			return null;
		}
		VsAgentNodePowerEfficienyMode vsMode = null;
		if (mode == IpmNodePowerEfficiencyMode.DISABLED) {
			vsMode = VsAgentNodePowerEfficienyMode.DISABLED;
		} else if (mode == IpmNodePowerEfficiencyMode.DYNAMIC) {
			vsMode = VsAgentNodePowerEfficienyMode.DYNAMIC;
		} else if (mode == IpmNodePowerEfficiencyMode.STATIC_HIGH) {
			vsMode = VsAgentNodePowerEfficienyMode.STATIC_HIGH;
		} else if (mode == IpmNodePowerEfficiencyMode.STATIC_LOW) {
			vsMode = VsAgentNodePowerEfficienyMode.STATIC_LOW;
		} else if (mode == IpmNodePowerEfficiencyMode.UNSUPPORTED) {
			vsMode = VsAgentNodePowerEfficienyMode.UNSUPPORTED;
		}
		return vsMode;
	}
		
	/**
	 * Maps each IPM error type to the VS error code of the same name. A new IpmErrorType constant
	 * needs its own branch here; otherwise it maps to null just as null input does.
	 */
	public static VsMeasurementAgentErrorCode getErrorType(IpmErrorType errorType){
		if (errorType == null) {
			return null;
		}
		VsMeasurementAgentErrorCode measurementErrorCode;
		
		if (errorType == IpmErrorType.AUTHORIZATION_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.AUTHORIZATION_FAILURE;
		} else
		if (errorType == IpmErrorType.EFFICIENCY_MODE_NOT_SUPPORTED) {
			measurementErrorCode = VsMeasurementAgentErrorCode.EFFICIENCY_MODE_NOT_SUPPORTED;
		} else
		if (errorType == IpmErrorType.NON_IPM_SYSTEM) {
			measurementErrorCode = VsMeasurementAgentErrorCode.NON_IPM_SYSTEM;
		} else
		if (errorType == IpmErrorType.OK) {
			measurementErrorCode = VsMeasurementAgentErrorCode.OK;
		} else
		if (errorType == IpmErrorType.PROXY_ASSOCIATION_ERROR) {
			measurementErrorCode = VsMeasurementAgentErrorCode.PROXY_ASSOCIATION_ERROR;
		} else
		if (errorType == IpmErrorType.PROXY_FW_VER_DEFICIENT) {
			measurementErrorCode = VsMeasurementAgentErrorCode.PROXY_FW_VER_DEFICIENT;
		} else
		if (errorType == IpmErrorType.PROXY_LICENSE_EXPIRED_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.PROXY_LICENSE_EXPIRED_FAILURE;
		} else
		if (errorType == IpmErrorType.PROXY_LICENSING_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.PROXY_LICENSING_FAILURE;
		} else
		if (errorType == IpmErrorType.RAW_PROXY_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.RAW_PROXY_FAILURE;
		} else
		if (errorType == IpmErrorType.SYSTEM_LICENSE_EXPIRED_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.SYSTEM_LICENSE_EXPIRED_FAILURE;
		} else
		if (errorType == IpmErrorType.SYSTEM_LICENSING_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.SYSTEM_LICENSING_FAILURE;
		} else
		if (errorType == IpmErrorType.UNCATEGORIZED_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.UNCATEGORIZED_FAILURE;
		} else
		if (errorType == IpmErrorType.SYSTEM_NOT_FOUND) {
			measurementErrorCode = VsMeasurementAgentErrorCode.SYSTEM_NOT_FOUND;
		} else
		if (errorType == IpmErrorType.MP_LICENSE_DUPLICATE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.MP_LICENSE_DUPLICATE;
		} else
		if (errorType == IpmErrorType.PROXY_CONNECTION_TIME_OUT) {
			measurementErrorCode = VsMeasurementAgentErrorCode.PROXY_CONNECTION_TIME_OUT;
		} else
		if (errorType == IpmErrorType.MP_XML_RESPONSE_CORRUPTED) {
			measurementErrorCode = VsMeasurementAgentErrorCode.MP_XML_RESPONSE_CORRUPTED;
		} else
		if (errorType == IpmErrorType.MP_LICENSE_REMOVED) {
			measurementErrorCode = VsMeasurementAgentErrorCode.MP_LICENSE_REMOVED;
		} else
		if (errorType == IpmErrorType.MP_LICENSE_INTERNALERROR) {
			measurementErrorCode = VsMeasurementAgentErrorCode.MP_LICENSE_INTERNALERROR;
		} else
		if (errorType == IpmErrorType.MP_LICENSE_MISSING_IPSERIAL) {
			measurementErrorCode = VsMeasurementAgentErrorCode.MP_LICENSE_MISSING_IPSERIAL;
		} else
		if (errorType == IpmErrorType.TOOLBOX_AUTHORIZATION_FAILURE) {
			measurementErrorCode = VsMeasurementAgentErrorCode.TOOLBOX_AUTHORIZATION_FAILURE;
		} else {
			measurementErrorCode = null;
		}
		return measurementErrorCode;
	}
	
	/**
	 * Copies the verbose and brief descriptions and the raw agent code and message as they are.
	 * The error type goes through getErrorType, so the returned object can carry a null last error
	 * even when errorInfo is non-null.
	 */
	public static VsAgentError getVsAgentError(IpmErrorInfo errorInfo) {
		if (errorInfo == null) {
			return null;
		}
		VsAgentError vsError = new VsAgentError();
		vsError.setLastErrorMessageLong(errorInfo.getErrorDescriptionVerbose());
		vsError.setLastErrorMessageShort(errorInfo.getErrorDescriptionBrief());
		vsError.setLastErrorRawErrorCode(errorInfo.getAgentErrorCode());
		vsError.setLastErrorRawErrorMessage(errorInfo.getAgentErrorMessage());
		IpmErrorType errorType = errorInfo.getError();
		VsMeasurementAgentErrorCode measurementErrorCode = getErrorType(errorType);
		vsError.setLastError(measurementErrorCode);
		return vsError;
	}



	/**
	 * The two modes go through the enum mappers and can come back null. The cap watts and the
	 * power switch flag are copied directly.
	 */
	public static VsAgentNodeConfiguration getVsAgentNodeConfiguration(IpmNodeConfiguration ipmConfiguration) {
		if (ipmConfiguration == null) {
			return null;
		}
		VsAgentNodeConfiguration vsConfiguration = new VsAgentNodeConfiguration();
		vsConfiguration.setPowerCapAutomationMode(getVsAgentNodePowerCapMode(ipmConfiguration.getPowerCapAutomationMode()));
		vsConfiguration.setPowerEfficiencyMode(getVsAgentNodePowerCapEffiencyMode(ipmConfiguration.getPowerEfficiencyMode()));
		vsConfiguration.setPowercapWatts(ipmConfiguration.getPowerCapWatts());
		vsConfiguration.setPowerSwitchEnabled(ipmConfiguration.isPowerSwitchEnabled());
		return vsConfiguration;
	}

	/**
	 * Copies each capability field across. Only the supply type and the timestamp need conversion;
	 * all other fields are passed through as they are.
	 */
	public static VsAgentNodeCapabilities getVsAgentNodeCapabilities(IpmNodeCapabilities ipmCapabilities) {
		if (ipmCapabilities == null) {
			return null;
		}
		VsAgentNodeCapabilities vsCapabilities = new VsAgentNodeCapabilities();
		vsCapabilities.setAgentHostnameOrIpAddress(ipmCapabilities.getAgentHostnameOrIpAddress());
		vsCapabilities.setAmbientTemperatureCelsiusSupported(ipmCapabilities.isAmbientTemperatureCelsiusSupported());
		vsCapabilities.setAvgCpuUtilMaxSupported(ipmCapabilities.isAverageCpuUtilizationMaxSupported());
		vsCapabilities.setAvgCpuUtilSupported(ipmCapabilities.isAverageCpuUtilizationSupported());
		vsCapabilities.setAvgWattSupported(ipmCapabilities.isAverageWattsSupported());
		vsCapabilities.setCpuSpeedGHz(ipmCapabilities.getCpuSpeedGHz());
		vsCapabilities.setFirmwareRevision(ipmCapabilities.getAgentFirmwareRevision());
		vsCapabilities.setFirmwareRevisionDisplay(ipmCapabilities.getAgentFirmwareRevisionDisplay());
		vsCapabilities.setMeasuredMaximumWatts(ipmCapabilities.getMeasuredMaximumWatts());
		vsCapabilities.setMeasuredMinimumWatts(ipmCapabilities.getMeasuredMinimumWatts());
		vsCapabilities.setModelDisplay(ipmCapabilities.getAgentModelDisplay());
		vsCapabilities.setP0PowerStateUtilizationSupported(ipmCapabilities.isP0PowerStateUtilizationSupported());
		vsCapabilities.setPeakWattsSupported(ipmCapabilities.isPeakWattsSupported());
		vsCapabilities.setPowerCapElectricalSensorSupported(ipmCapabilities.isPowerCapElectricalSensorSupported());
		vsCapabilities.setPowerCapSupported(ipmCapabilities.isPowerCapSupported());
		vsCapabilities.setPowerCapThermalSensorSupported(ipmCapabilities.isPowerCapThermalSensorSupported());
		vsCapabilities.setPowerControlledByContainer(ipmCapabilities.isPowerControlledByContainer());
		vsCapabilities.setPowerEfficiencyModeSupported(ipmCapabilities.isPowerEfficiencyModeSupported());
		vsCapabilities.setPowerSupplyRatingWatts(ipmCapabilities.getPowerSupplyRatingWatts());
		vsCapabilities.setPowerSupplyType(getVsAGentPowerSupplyType(ipmCapabilities.getPowerSupplyType()));
		//set timestamp
		XMLGregorianCalendar timestamp = null;
		// The cast requires the source timestamp to be a GregorianCalendar instance. If the
		// DatatypeFactory cannot be created, the exception is swallowed and the timestamp stays
		// null, just as it does when the source has none.
		if (ipmCapabilities.getTimeStamp() != null) {
			try {
				timestamp = DatatypeFactory.newInstance().newXMLGregorianCalendar((GregorianCalendar) ipmCapabilities.getTimeStamp());
			} catch (DatatypeConfigurationException e) {
				//fall through
			}
		}
		vsCapabilities.setTimestamp(timestamp);
		return vsCapabilities;
	}

	/**
	 * Assembles the agent info from the node's license flags and the converted capabilities,
	 * configuration and connector, then picks error details from the node's recorded commands.
	 */
	public static VsAgentInfo getVsAgentInfo(IpmNodeInfo nodeInfo) {
		if (nodeInfo == null) {
			return null;
		}
		VsAgentInfo agentInfo = new VsAgentInfo();
		agentInfo.setAgentLicensed(nodeInfo.isAgentLicensed());
		agentInfo.setAgentLicenseExpired(nodeInfo.isAgentLicenseExpired());
		agentInfo.setIpmCompatible(nodeInfo.isIpmCompatible());
		agentInfo.setIpmLicensed(nodeInfo.isIpmLicensed());
		agentInfo.setIpmLicenseExpired(nodeInfo.isIpmLicenseExpired());
		agentInfo.setAgentNodeCapabilties(getVsAgentNodeCapabilities(nodeInfo.getCapabilities()));
		agentInfo.setAgentNodeConfiguration(getVsAgentNodeConfiguration(nodeInfo.getConfiguration()));
		VsAgentConnectorInfo connector = null;
		// Any Exception from the connector lookup or conversion leaves the connector null.
		// NoSuchMethodError is an Error, not an Exception, so it needs its own catch. It is raised
		// when the IPM API classes loaded at runtime lack a method called here.
		try {
			connector = getVsAgentConnectorInfo(nodeInfo.getConnectorInfo());
		} catch (Exception e) {
			//silent!
		} catch (NoSuchMethodError e) {
			//silent!
		}

		agentInfo.setAgentConnectorInfo(connector);
		// The collect error prefers the last collect command and falls back to the last command of
		// any kind. When both are null, the setter is not called.
		if (nodeInfo.getLastCollectCommand() != null) {
			agentInfo.setLastCollectError(getVsAgentError(nodeInfo.getLastCollectCommand().getError()));
		} else if (nodeInfo.getLastCommand() != null){ 
			agentInfo.setLastCollectError(getVsAgentError(nodeInfo.getLastCommand().getError()));
		}
		
		// The overall last error uses the reverse preference: the last command first, then the
		// last collect command. When both are null, the setter is not called.
		if (nodeInfo.getLastCommand() != null) {
			agentInfo.setLastError(getVsAgentError(nodeInfo.getLastCommand().getError()));
		} else if (nodeInfo.getLastCollectCommand() != null){ 
			agentInfo.setLastError(getVsAgentError(nodeInfo.getLastCollectCommand().getError()));
		}
		
		return agentInfo;
	}

	private static VsAgentConnectorInfo getVsAgentConnectorInfo(IpmConnectorInfo connectorInfo) {
		if (connectorInfo == null) {
			return null;
		}
		VsAgentConnectorInfo info = new VsAgentConnectorInfo();
		info.setGuid(connectorInfo.getGUID());
		info.setHostName(connectorInfo.getHostName());
		info.setIpAddress(connectorInfo.getIpAddress());
		info.setNodeName(connectorInfo.getNodeName());
		return info;
	}


	/**
	 * Widens each float to a double. Null input gives an empty array, whereas
	 * longArrayToDoubleArray returns null for null input, so callers must handle the two
	 * differently.
	 */
	public static double[] floatArrayToDoubleArray(float[] data) {
		if (data == null) {
			return new double[0];
		}
		double[] dataAsDoubleArray = new double[data.length];
		for (int i = 0; i < dataAsDoubleArray.length; i++) {
			dataAsDoubleArray[i] = data[i];
		}
		return dataAsDoubleArray;
	}

	/**
	 * Widens each long to a double. Values above 2^53 in magnitude may lose precision in the
	 * conversion. Null input returns null.
	 */
	public static double[] longArrayToDoubleArray(long[] data) {
		if (data == null) {
			return null;
		}
		double[] dataAsDoubleArray = new double[data.length];
		for (int i = 0; i < dataAsDoubleArray.length; i++) {
			dataAsDoubleArray[i] = data[i];
		}
		return dataAsDoubleArray;
	}

	/**
	 * Writes each array value on its own line as one debug message, with null arrays producing
	 * only their heading. It then logs the first and last timestamps as dates.
	 */
	public static void logDebugArrays(double[] cpuData, double[] powerData, long[] timestamps) {
		StringBuffer b = new StringBuffer();

		b.append("cpudata: \n");
		if (cpuData != null) {
			for (int i = 0; i < cpuData.length; i++) {
				b.append(cpuData[i]);
				b.append("\n");
			}
		}
		b.append("\npowerdata: \n");
		if (powerData != null) {
			for (int i = 0; i < powerData.length; i++) {
				b.append(powerData[i]);
				b.append("\n");
			}
		}

		LOG.debug(b.toString());

		if (timestamps != null) {
			Calendar start = GregorianCalendar.getInstance();
			Calendar end = GregorianCalendar.getInstance();

			// An empty timestamp array logs neither date. With a single element, first and last
			// print the same time, because the second test also passes for length one.
			if (timestamps.length > 0) {
				start.setTimeInMillis(timestamps[0]);
				LOG.debug("first: " + start.getTime().toString());
			}
			if (timestamps.length >= 1) {
				end.setTimeInMillis(timestamps[timestamps.length-1]);
				LOG.debug("last: " + end.getTime().toString());
			}
		}
	}

	/**
	 * Chooses a localized message from the user's calibration mode and the configuration status.
	 * powerConfiguration must be non-null. The mode defaults to NONE when the user settings or
	 * their mode are null, and NONE returns its message whatever the status is. Any combination
	 * not matched returns an empty string; for example, IPM with WARNING, or MIXED with WARNING
	 * when a known-good calibration result exists.
	 */
	public static String getPowerEstimationStatusDescription(Locale locale, VsPowerConfiguration powerConfiguration) {
		VsMessages messages = getMessages(locale);

		VsPowerConfigurationStatus configStatus = powerConfiguration.getStatus();
		VsUserPowerSettings userSettings =  powerConfiguration.getUserPowerSettings();
		VsPowerCalibrationMode currentMode = VsPowerCalibrationMode.NONE;
		VsAgentCalibrationResult calibrationResult = powerConfiguration.getKnownGoodAgentCalibrationResult();
		if (userSettings != null && userSettings.getCalibrationMode() != null) {
			currentMode = userSettings.getCalibrationMode();
		}
		if (currentMode == VsPowerCalibrationMode.IPM) {
			if (configStatus == VsPowerConfigurationStatus.OK) {
				return messages.getMessage("POWER_EST_STATUS_AUTO_OK_DESC");
			} else if (configStatus == VsPowerConfigurationStatus.ERROR) {
				return messages.getMessage("POWER_EST_STATUS_AUTO_ERROR_DESC");
			}
		} else if (currentMode == VsPowerCalibrationMode.MIXED) {
			if (configStatus == VsPowerConfigurationStatus.OK) {
				return messages.getMessage("POWER_EST_STATUS_MIXED_OK_DESC");
			}  else if (configStatus == VsPowerConfigurationStatus.WARNING && calibrationResult == null) {
				return messages.getMessage("POWER_EST_STATUS_MIXED_WARNING_DESC");
			} else if (configStatus == VsPowerConfigurationStatus.ERROR) {
				return messages.getMessage("POWER_EST_STATUS_MIXED_ERROR_DESC");
			}
		} else if (currentMode == VsPowerCalibrationMode.MANUAL) {
			if (configStatus == VsPowerConfigurationStatus.OK) {
				return messages.getMessage("POWER_EST_STATUS_MANUAL_OK_DESC");
			} else if (configStatus == VsPowerConfigurationStatus.ERROR) {
				return messages.getMessage("POWER_EST_STATUS_MANUAL_ERROR_DESC");
			}
		} else if (currentMode == VsPowerCalibrationMode.NONE) {
			return messages.getMessage("POWER_EST_STATUS_NONE_OK_DESC");
		}

		return "";

	}

}

/*
 * Declares the power operations the data manager calls per container: reading meter, IPM status
 * and configuration data, saving configurations and user settings, running and clearing
 * calibration, and managing per-scenario power data. Every method except deleteScenario declares
 * VsPowerControllerException, so callers of the others must handle it, while deleteScenario
 * reports its outcome only through its boolean return.
 */
package com.hp.vse.datamgr.power;

import com.hp.vse.datamgr.power.model.VsAgentCalibrationResult;
import com.hp.vse.datamgr.power.model.VsCurrentAgentStatus;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsIpmCollectMode;
import com.hp.vse.datamgr.power.model.VsPowerConfiguration;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.power.model.VsUserPowerSettings;
import com.hp.vse.model.VsContainer;
import com.hp.vse.mx.VsHpsim;

import java.util.Collection;
import java.util.Map;

public interface VsPowerControllable {

  /**
   * The CPU utilization is passed in by the caller alongside the container and token.
   */
  VsPowerMeterInfo getPowerMeterInfo(VsContainer container, String simToken,
      double currentCpuUtilization) throws VsPowerControllerException;

  VsCurrentAgentStatus getCurrentIpmStatus(String simToken, VsContainer container)
      throws VsPowerControllerException;

  VsIPMNodeConfigurationStatus getIpmNodeConfigurationStatus(String simToken,
      VsContainer container) throws VsPowerControllerException;

  VsPowerConfiguration getPowerConfiguration(VsContainer container)
      throws VsPowerControllerException;

  /**
   * Batch form of the single-container lookup; results come back as a map keyed by each requested
   * container.
   */
  public Map<VsContainer, VsPowerConfiguration> getPowerConfiguration(VsContainer[] containers)
      throws VsPowerControllerException;

  /**
   * The returned estimator turns a CPU percentage into watts and reports the minimum and maximum
   * power its function gives.
   */
  VsPowerEstimator getPowerEstimator(VsContainer container) throws VsPowerControllerException;

  void savePowerConfiguration(VsContainer vSystem, VsPowerConfiguration powerConfig)
      throws VsPowerControllerException;

  void saveUserPowerSettings(VsContainer host, VsUserPowerSettings settings, VsHpsim hpsimIfc)
      throws VsPowerControllerException;

  void saveUserPowerSettings(VsContainer[] containers, VsUserPowerSettings userPowerSettings,
      VsHpsim hpsimIfc) throws VsPowerControllerException;

  void saveAgentCalibrationResult(VsContainer host, VsAgentCalibrationResult result)
      throws VsPowerControllerException;

  /**
   * Scenarios are addressed by numeric id; copyScenario takes the source id first, then the
   * destination.
   */
  void copyScenario(long srcScenarioId, long dstScenarioId) throws VsPowerControllerException;

  boolean deleteScenario(long scenarioId);

  /**
   * The three calibrateNow overloads differ by a flag for deleting modified calibration data, an
   * IPM collection mode, or a collection mode plus a threshold in minutes; each returns the agent
   * calibration result.
   */
  VsAgentCalibrationResult calibrateNow(VsContainer container, VsHpsim hpsimintf,
      String authToken, boolean deleteModifiedCalibrationData)throws VsPowerControllerException;
  
  VsAgentCalibrationResult calibrateNow(VsContainer container, VsHpsim hpsimintf,
              String authToken,
              VsIpmCollectMode ipmCollectionMode)throws VsPowerControllerException;

  VsAgentCalibrationResult calibrateNow(VsContainer container, VsHpsim hpsimintf,
              String authToken,
              VsIpmCollectMode ipmCollectionMode,
              int calibrationThresholdInMinutes)throws VsPowerControllerException;



  void clearAgentCalibrationData(VsContainer container, VsHpsim hpsimIfc)
      throws VsPowerControllerException;

  void verifyIfAuthorizedToModifyPowerSettings(VsContainer container, VsHpsim hpsimIfc)
      throws VsPowerControllerException;

  /**
   * Builds power configuration in the target scenario for the systems whose guids are given.
   */
  void createPowerConfigurationForScenarioSystems(Collection<String> guids, long targetScenarioId,
      VsHpsim hpsim) throws VsPowerControllerException;

  /**
   * Upgrades power configuration data.
   * 
   * @param hpsim passed by caller
   */
  void upgradePowerConfigurationData(VsHpsim hpsim) throws VsPowerControllerException;

}

/*
 * Implements the whole power controller interface with methods that each throw
 * VsMethodNotImplementedException naming the method, so no operation does any work in this class.
 * A subclass can override just the operations it supports and inherit the throwing behaviour for
 * the rest. Calling an operation it does not override fails at once rather than returning a
 * default value.
 */
package com.hp.vse.datamgr.power;

import com.hp.vse.datamgr.power.model.VsAgentCalibrationResult;
import com.hp.vse.datamgr.power.model.VsCurrentAgentStatus;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsIpmCollectMode;
import com.hp.vse.datamgr.power.model.VsPowerConfiguration;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.power.model.VsUserPowerSettings;
import com.hp.vse.exception.VsMethodNotImplementedException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.mx.VsHpsim;

import java.util.Collection;
import java.util.Map;

/**
 * Default implementation of VsPowerControllable interface. All unimplemented methods throw
 * <code>VsMethodNotImplementedException</code> exception.
 */
public class VsPowerControllerDefault implements VsPowerControllable {

  /**
   * The three calibrateNow overloads all throw with the same name, so the exception message alone
   * does not tell which overload was called.
   */
  @Override
  public VsAgentCalibrationResult calibrateNow(VsContainer host, VsHpsim hpsimIfc,
      String cmsSessionToken, boolean deleteModifiedCalibrationData)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("calibrateNow");
  }

  @Override
  public VsAgentCalibrationResult calibrateNow(VsContainer container, VsHpsim hpsimintf,
      String authToken,VsIpmCollectMode ipmCollectionMode)throws VsPowerControllerException{
    throw new VsMethodNotImplementedException("calibrateNow");

  }

  @Override
  public VsAgentCalibrationResult calibrateNow(VsContainer container, VsHpsim hpsimintf,
      String authToken,VsIpmCollectMode ipmCollectionMode,
      int calibrationThresholdInMinutes)throws VsPowerControllerException{
    throw new VsMethodNotImplementedException("calibrateNow");

  }

  @Override
  public void clearAgentCalibrationData(VsContainer container, VsHpsim hpsimIfc)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("clearAgentCalibrationData");
  }

  @Override
  public void copyScenario(long srcScenarioId, long dstScenarioId)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("copyScenario");
  }

  /**
   * deleteScenario declares no checked exception, so the exception thrown here must be unchecked;
   * callers expecting a boolean get an exception instead of a false result.
   */
  @Override
  public boolean deleteScenario(long scenarioId) {
    throw new VsMethodNotImplementedException("deleteScenario");
  }

  @Override
  public VsCurrentAgentStatus getCurrentIpmStatus(String sessionId, VsContainer container)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("getCurrentIpmStatus");
  }

  @Override
  public VsIPMNodeConfigurationStatus getIpmNodeConfigurationStatus(String sessionId,
      VsContainer container) throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("getIpmNodeConfigurationStatus");
  }

  @Override
  public VsPowerConfiguration getPowerConfiguration(VsContainer container)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("getPowerConfiguration");
  }

  /**
   * Shares its exception text with the single-container getPowerConfiguration, as the two
   * saveUserPowerSettings overloads below share theirs.
   */
  @Override
  public Map<VsContainer, VsPowerConfiguration> getPowerConfiguration(VsContainer[] containers)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("getPowerConfiguration");
  }

  /**
   * Never returns an estimator; VsPowerCalibrator.createEstimator, which builds a
   * VsLinearPowerEstimator from a linear formula, produces one without going through a controller.
   */
  @Override
  public VsPowerEstimator getPowerEstimator(VsContainer container)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("getPowerEstimator");
  }

  /**
   * Throws before the CPU utilization argument is looked at, so no value of it changes the
   * outcome.
   */
  @Override
  public VsPowerMeterInfo getPowerMeterInfo(VsContainer container, String authToken,
      double currentCpuUtilization) throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("getPowerMeterInfo");
  }

  /**
   * Calibration results built by VsPowerCalibrator are not stored through this class; the save
   * call throws instead.
   */
  @Override
  public void saveAgentCalibrationResult(VsContainer container, VsAgentCalibrationResult result)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("saveAgentCalibrationResult");
  }

  @Override
  public void savePowerConfiguration(VsContainer container, VsPowerConfiguration powerConfig)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("savePowerConfiguration");
  }

  @Override
  public void saveUserPowerSettings(VsContainer container, VsUserPowerSettings settings,
      VsHpsim hpsimIfc) throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("saveUserPowerSettings");
  }

  @Override
  public void saveUserPowerSettings(VsContainer[] containers, VsUserPowerSettings userPowerSettings,
      VsHpsim hpsimIfc) throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("saveUserPowerSettings");
  }

  /**
   * The authorization check also throws, so with this class no caller passes verification,
   * whatever the container.
   */
  @Override
  public void verifyIfAuthorizedToModifyPowerSettings(VsContainer container, VsHpsim hpsimIfc)
      throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("verifyIfAuthorizedToModifyPowerSettings");
  }

  /**
   * Throws however many uuids are given, including an empty collection.
   */
  @Override
  public void createPowerConfigurationForScenarioSystems(Collection<String> sourceUuids,
      long targetScenarioId, VsHpsim hpsim) throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("createPowerConfigurationForScenarioSystems");
  }

  /**
   * The upgrade step throws too, so running a data upgrade against this class fails rather than
   * silently doing nothing.
   */
  @Override
  public void upgradePowerConfigurationData(VsHpsim hpsim) throws VsPowerControllerException {
    throw new VsMethodNotImplementedException("upgradePowerConfigurationData");
  }

}

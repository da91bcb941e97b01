/*
 * Tests VsPowerController end to end against an IpmServer started on a free port, with IPM node
 * descriptions and utilization traces written into the sample data first. The class setup points
 * the controller's data root at a fresh temporary folder, so every test reads and writes XML
 * configurations there, and what one test saves stays visible to the others for the whole run.
 * Each test takes the controller singleton, looks systems up in the global "All Systems" model,
 * and acts as mxadmin through a SIM interface and a session token opened once. The authorization
 * test opens the only other session, for operator. Helpers build user settings from optional watt
 * values and clone a host into a scenario through its SCENARIO_ID attribute.
 */
package com.hp.vse.datamgr.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.ipm.api.rmi.v1.ifc.IpmServer;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.power.model.VsAgentCalibrationResult;
import com.hp.vse.datamgr.power.model.VsAgentInfo;
import com.hp.vse.datamgr.power.model.VsCalibrationError;
import com.hp.vse.datamgr.power.model.VsCurrentAgentStatus;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigStatusStateValues;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsIpmCollectMode;
import com.hp.vse.datamgr.power.model.VsLinearEstimationFormulaInfo;
import com.hp.vse.datamgr.power.model.VsMeasurementAgentErrorCode;
import com.hp.vse.datamgr.power.model.VsPowerCalibrationMode;
import com.hp.vse.datamgr.power.model.VsPowerConfiguration;
import com.hp.vse.datamgr.power.model.VsPowerConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.power.model.VsPowerMeterStatus;
import com.hp.vse.datamgr.power.model.VsUserPowerSettings;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.mx.VsHpsimFactory;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Power management through VsPowerController on the Insight Power Manager
 * stand-in and a power data folder of the test's own: configurations read and
 * written as XML, estimates, calibrations from utilization traces, scenarios,
 * validation, authorization through SIM tools and the upgrade of old files.
 */
public class VsPowerControllerTest {

    /**
     * Holds every power configuration the tests save; the tests check files there directly by
     * name, as UUID-<lowercase uuid>.xml for a system and <scenario>/<host>.xml inside a scenario.
     */
    private static File ourPowerDir;
    /**
     * Kept to compare with the javax.net.ssl.keyStore system property once IPM has been used.
     */
    private static File ourKeyStore;
    /**
     * Opened once for the class and closed in stopPowerManager; ourAdminSim and ourToken below
     * belong to this session.
     */
    private static VsCollectorFacade ourAdmin;
    private static VsHpsim ourAdminSim;
    /**
     * Passed to every call that reaches IPM; the IPM status test passes an empty token once to
     * show that IPM refuses the call.
     */
    private static String ourToken;

    /**
     * Runs once before all tests and sets both system properties before any test calls
     * VsPowerController.getInstance().
     */
    @BeforeClass
    public static void startPowerManager() throws Exception {
        // The IPM node files written below go into the ipm/nodes subfolder of the returned sample
        // data folder.
        File data = VsTestHost.useSampleData();
        File nodes = new File(data, "ipm/nodes");
        // dl380a: a day of samples on the line watts = 180 + 2.5 * cpu%
        StringBuilder trace = new StringBuilder();
        // Each line reads "now-<minutes>m <cpu%> <watts>": for k = 1..47 the samples lie 30 to
        // 1410 minutes back with cpu 2k and watts 180 + 5k, so each one sits exactly on watts =
        // 180 + 2.5 * cpu (k = 10 gives 20% and 230 W).
        for (int k = 1; k <= 47; k++) {
            trace.append("now-").append(30 * k).append("m ").append(2 * k).append(' ').append(180 + 5 * k).append('\n');
        }
        // calibrationFromUtilizationTrace expects all 47 of these samples to be used, and a slope
        // of 2.5 and an offset of 180 to come back.
        write(new File(nodes, "dl380a.trace"), trace.toString());
        // cms1: licensed, measured 150 to 300 W by its iLO, but only three samples
        write(new File(nodes, "cms1.properties"), "guid=9a6c1f20-0c1d-4d3e-8e1a-000000000001\n"
            + "ipmCompatible=true\nipmLicensed=true\nipmLicenseExpired=false\nagentLicensed=true\n"
            + "agentLicenseExpired=false\nconnector.guid=9a6c1f20-0c1d-4d3e-8e1a-000000000101\n"
            + "connector.nodeName=ilo-cms1\ncapabilities.agentFirmwareRevision=175\n"
            + "capabilities.measuredMinimumWatts=150\ncapabilities.measuredMaximumWatts=300\n"
            + "capabilities.supported=AverageWatts AverageCpuUtilization\n"
            + "lastCommand.error=OK\nlastCollectCommand.error=OK\n");
        // Three samples lying on watts = 160 + cpu; calibrationOutcomes expects them to be too
        // few, so the measured range from the properties is used instead.
        write(new File(nodes, "cms1.trace"), "now-90m 10 170\nnow-60m 20 180\nnow-30m 30 190\n");
        // sgnode2: known to IPM, without an IPM licence
        write(new File(nodes, "sgnode2.properties"), "guid=9a6c1f20-0c1d-4d3e-8e1a-000000000042\n"
            + "ipmCompatible=true\nipmLicensed=false\nagentLicensed=true\n"
            + "connector.guid=9a6c1f20-0c1d-4d3e-8e1a-000000000142\n");

        // the keystore VsSimSecurityConfiguration sets up before IPM is looked up
        ourKeyStore = VsTestHost.useKeystore();

        // The folder is new on each run, so no configuration left by an earlier run can change
        // what the tests read.
        ourPowerDir = Files.createTempDirectory("vse-power").toFile();
        // A system property overrides the server settings file; the value ends with a separator,
        // like the default path of the settings.
        System.setProperty("POWER_DATA_ROOT_DIR_NAME", ourPowerDir.getPath() + File.separator);
        int port;
        // Port 0 lets the system choose a free port, and the socket is closed again at once so
        // that IpmServer can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Both properties get the same port that IpmServer.start listens on below.
        System.setProperty("POWER_IPM_RMI_REGISTRY_PORT", Integer.toString(port));
        System.setProperty("vmm.service.port", Integer.toString(port));
        IpmServer.start(port);

        // The admin session is opened after IPM is running; its SIM interface and token are taken
        // once here and shared by all tests.
        ourAdmin = VsTestHost.openSession("mxadmin");
        ourAdminSim = simOf(ourAdmin);
        ourToken = ourAdmin.getSessionObjs().getAuth().getAuthToken();
    }

    @AfterClass
    public static void stopPowerManager() {
        // The session is closed before IPM is stopped.
        ourAdmin.getSessionObjs().close();
        IpmServer.stop();
    }

    /**
     * Overwrites the file with the text as UTF-8; it writes both the IPM node files and the
     * old-format power configurations.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** SIM as seen by the user of a session, as the VSE screens hand it to the power controller. */
    private static VsHpsim simOf(VsCollectorFacade facade) {
        // Each call builds a new RMI interface from the session's authentication object.
        return VsHpsimFactory.createRmiInterface(VsHpsimFactory.DO_NOT_KEEP_ALIVE,
            facade.getSessionObjs().getAuth());
    }

    /**
     * The assertion makes a missing sample system fail with its name, rather than letting a null
     * container reach the controller.
     */
    private static VsContainer host(String name) {
        Map<String, VsContainer> all = VsGlobalObjFactory.getGlobalModel().getContainers("All Systems");
        assertTrue("no system " + name, all.containsKey(name));
        return all.get(name);
    }

    /**
     * Works on a clone, so the container in the global model gets no scenario id;
     * scenarioCopiedAndDeleted relies on this when it reads vpar2 itself again after making the
     * scenario copies.
     */
    private static VsContainer inScenario(VsContainer host, long scenarioId) {
        VsContainer copy = (VsContainer) host.clone();
        // With SCENARIO_ID set, the controller treats the copy as a system of that scenario: its
        // configuration lives under the scenario's folder, and the operator may save it.
        new VsMutableAttributeSet(copy.getAttributeSet()).putAttribute(
            new VsMutableAttribute(VsContainerAttribute_t.SCENARIO_ID, scenarioId));
        return copy;
    }

    /**
     * A null watt value means the value was not entered, so its defined flag is false and its
     * watts are 0; settings(MANUAL, null, 500) gives an undefined minimum of 0 and a defined
     * maximum of 500.
     */
    private static VsUserPowerSettings settings(VsPowerCalibrationMode mode, Integer min, Integer max) {
        VsUserPowerSettings settings = new VsUserPowerSettings();
        settings.setCalibrationMode(mode);
        settings.setMinValueDefined(min != null);
        settings.setMinCalibrationWatts(min == null ? 0 : min);
        settings.setMaxValueDefined(max != null);
        settings.setMaxCalibrationWatts(max == null ? 0 : max);
        return settings;
    }

    /**
     * Reads the whole file as UTF-8 so the tests can search the saved XML.
     */
    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void configurationSavedAndReadBack() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        VsContainer vpar1 = host("vpar1");

        // A system with no saved file defaults to IPM mode but has no calibration, hence status
        // ERROR and effective mode NONE.
        VsPowerConfiguration initial = power.getPowerConfiguration(vpar1);
        assertEquals(VsPowerCalibrationMode.IPM, initial.getUserPowerSettings().getCalibrationMode());
        assertEquals(VsPowerConfigurationStatus.ERROR, initial.getStatus());
        assertEquals(VsPowerCalibrationMode.NONE, initial.getEffectiveCalibrationMode());

        power.saveUserPowerSettings(vpar1, settings(VsPowerCalibrationMode.MANUAL, 200, 400), ourAdminSim);
        // The file is named by vpar1's lowercased UUID; superdome1 in the upgrade test has no UUID
        // and is named by its GUID instead.
        File file = new File(ourPowerDir, "UUID-" + vpar1.getUniqueIdentifier().toLowerCase() + ".xml");
        assertTrue(text(file).contains("<hostName>vpar1</hostName>"));

        // Reading back returns the saved values as effective ones, together with schema version
        // 1.2 and the system's GUID.
        VsPowerConfiguration saved = power.getPowerConfiguration(vpar1);
        assertEquals(VsPowerCalibrationMode.MANUAL, saved.getEffectiveCalibrationMode());
        assertEquals(VsPowerConfigurationStatus.OK, saved.getStatus());
        assertEquals(200, saved.getEffectiveMinCalibrationWatts());
        assertEquals(400, saved.getEffectiveMaxCalibrationWatts());
        assertEquals(new BigDecimal("1.2"), saved.getSchemaVersion());
        assertEquals(vpar1.getGUID(), saved.getMxGuid());

        // the whole configuration saved back, with the calibration turned off
        saved.getUserPowerSettings().setCalibrationMode(VsPowerCalibrationMode.NONE);
        // savePowerConfiguration stores the whole object, including the mode just changed; with
        // NONE no calibration is in effect, so the maximum reads back as 0.
        power.savePowerConfiguration(vpar1, saved);
        VsContainer vpar2 = host("vpar2");
        // The array form returns a map keyed by the given containers, so each result is looked up
        // by its host.
        Map<VsContainer, VsPowerConfiguration> both = power.getPowerConfiguration(new VsContainer[] { vpar1, vpar2 });
        assertEquals(VsPowerCalibrationMode.NONE, both.get(vpar1).getEffectiveCalibrationMode());
        assertEquals(0, both.get(vpar1).getEffectiveMaxCalibrationWatts());
        assertEquals("vpar2", both.get(vpar2).getHostName());
        // One null entry makes the whole call fail, and getProblematicIndex gives its position in
        // the array, here 1.
        try {
            power.getPowerConfiguration(new VsContainer[] { vpar1, null });
            fail("a missing host is refused");
        } catch (VsPowerControllerException e) {
            assertEquals(1, e.getProblematicIndex());
        }
    }

    @Test
    public void linearEstimateBetweenTwoCalibrationPoints() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        VsContainer npar2 = host("npar2");
        // Manual values of 200 W idle and 400 W maximum give the line watts = 200 + 2 * cpu%.
        power.saveUserPowerSettings(npar2, settings(VsPowerCalibrationMode.MANUAL, 200, 400), ourAdminSim);

        VsPowerEstimator estimator = power.getPowerEstimator(npar2);
        // 25% gives 200 + 2 * 25 = 250 W.
        assertEquals(250.0, estimator.estimatePowerUtilization(25), 1e-9);
        // 150% lies past the 100% end of the line, and the estimate stays at the 400 W maximum
        // instead of reaching 500 W.
        assertEquals(400.0, estimator.estimatePowerUtilization(150), 1e-9);
        // The minimum power is the estimate at 0%, the idle 200 W.
        assertEquals(200.0, estimator.estimateMinPower(), 1e-9);

        // For a given utilization the meter reports the estimate at that value as average watts
        // and the estimate at full load as the maximum; its message says the value was estimated,
        // because IPM has no measurements for npar2.
        VsPowerMeterInfo meter = power.getPowerMeterInfo(npar2, ourToken, 25);
        assertEquals(VsPowerMeterStatus.OK, meter.getStatus());
        assertEquals(250, meter.getAverageWatts());
        assertEquals(400, meter.getAverageWattsMax());
        assertEquals("The power use was estimated from the processor utilization.", meter.getStatusMessage());
        assertFalse("IPM does not know npar2", meter.isIpmPowerInfoAvailable());

        // the maximum alone: the idle power is taken as 80% of it
        power.saveUserPowerSettings(npar2, settings(VsPowerCalibrationMode.MANUAL, null, 500), ourAdminSim);
        // With only the 500 W maximum given, the idle power becomes 400 W, so 50% gives 400 + 100
        // * 0.5 = 450 W.
        assertEquals(450.0, power.getPowerEstimator(npar2).estimatePowerUtilization(50), 1e-9);

        // no calibration: no estimate
        power.saveUserPowerSettings(npar2, settings(VsPowerCalibrationMode.NONE, null, null), ourAdminSim);
        // With calibration off no estimator is built at all, and the meter reports ERROR with 0
        // watts instead of failing.
        assertNull(power.getPowerEstimator(npar2));
        VsPowerMeterInfo none = power.getPowerMeterInfo(npar2, ourToken, 25);
        assertEquals(VsPowerMeterStatus.ERROR, none.getStatus());
        assertEquals(0, none.getAverageWatts());
    }

    @Test
    public void calibrationFromUtilizationTrace() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        VsContainer dl380a = host("dl380a");

        // dl380a is calibrated from the 47-sample trace written at setup, with
        // VsIpmCollectMode.NONE.
        VsAgentCalibrationResult result = power.calibrateNow(dl380a, ourAdminSim, ourToken, VsIpmCollectMode.NONE);
        assertEquals(VsCalibrationError.OK, result.getCalibrationError());
        assertEquals(47, result.getNumSamples());
        assertEquals(92, result.getSampleCoveragePercent());
        // The formula is cast to the linear kind; the samples lie exactly on watts = 180 + 2.5 *
        // cpu, so the fitted coefficients match that line.
        VsLinearEstimationFormulaInfo formula = (VsLinearEstimationFormulaInfo) result.getPowerEstimationFormula();
        assertEquals(2.5, formula.getCoefficientA(), 1e-6);
        assertEquals(180.0, formula.getCoefficientB(), 1e-6);

        // saved: the default IPM mode now estimates from the calibration
        VsPowerConfiguration config = power.getPowerConfiguration(dl380a);
        assertEquals(VsPowerCalibrationMode.IPM, config.getEffectiveCalibrationMode());
        assertEquals(VsPowerConfigurationStatus.OK, config.getStatus());
        // The effective maximum is the formula's value at 100%: 180 + 2.5 * 100 = 430 W.
        assertEquals(430, config.getEffectiveMaxCalibrationWatts(), 1);
        // At 40% the formula gives 180 + 2.5 * 40 = 280 W, and since IPM knows dl380a, its power
        // information is reported as available.
        VsPowerMeterInfo meter = power.getPowerMeterInfo(dl380a, ourToken, 40);
        assertEquals(280, meter.getAverageWatts());
        assertTrue(meter.isIpmPowerInfoAvailable());

        // a failed calibration saved later is kept as the last one, not as the known good one
        VsAgentCalibrationResult failed = new VsAgentCalibrationResult();
        failed.setCalibrationError(VsCalibrationError.INSUFFICIENT_SAMPLE_HISTORY);
        power.saveAgentCalibrationResult(dl380a, failed);
        config = power.getPowerConfiguration(dl380a);
        assertEquals(VsCalibrationError.INSUFFICIENT_SAMPLE_HISTORY,
            config.getLastAgentCalibrationResult().getCalibrationError());
        assertEquals(VsPowerCalibrationMode.IPM, config.getEffectiveCalibrationMode());
        assertNotNull(config.getLastAgentCalibrationResult().getAgentInfo());

        // Clearing removes the known good calibration, so the status is back to ERROR and no
        // estimator can be built.
        power.clearAgentCalibrationData(dl380a, ourAdminSim);
        config = power.getPowerConfiguration(dl380a);
        assertNull(config.getKnownGoodAgentCalibrationResult());
        assertEquals(VsPowerConfigurationStatus.ERROR, config.getStatus());
        assertNull(power.getPowerEstimator(dl380a));
    }

    @Test
    public void calibrationOutcomes() throws Exception {
        VsPowerController power = VsPowerController.getInstance();

        // too few samples on a ProLiant: a quick calibration from the iLO's measured range
        VsAgentCalibrationResult quick = power.calibrateNow(host("cms1"), ourAdminSim, ourToken, false);
        // cms1's three samples are not enough, so the result is not a sample calibration; its
        // range is the measured 150 to 300 W from cms1.properties.
        assertEquals(VsCalibrationError.OK, quick.getCalibrationError());
        assertFalse(quick.isSampleCalibration());
        assertEquals(150, quick.getMinCalibrationWatts());
        assertEquals(300, quick.getMaxCalibrationWatts());

        // too few samples on an Integrity server: no quick calibration
        assertEquals(VsCalibrationError.INSUFFICIENT_SAMPLE_HISTORY_INTEGRITY,
            power.calibrateNow(host("hpvmhost1"), ourAdminSim, ourToken, VsIpmCollectMode.NONE).getCalibrationError());

        // IPM's licence is refused for sgnode2
        assertEquals(VsCalibrationError.INVALID_LICENSING,
            power.calibrateNow(host("sgnode2"), ourAdminSim, ourToken, VsIpmCollectMode.NONE).getCalibrationError());

        // collecting the capabilities fails: the iLO firmware is too old
        VsAgentCalibrationResult collect = power.calibrateNow(host("hpvmhost1"), ourAdminSim, ourToken,
            VsIpmCollectMode.CAPABILITIES, 30);
        // Asking IPM to collect capabilities for hpvmhost1 first ends in an agent error, whose
        // code is carried in the agent info of the result.
        assertEquals(VsCalibrationError.AGENT_ERROR, collect.getCalibrationError());
        assertEquals(VsMeasurementAgentErrorCode.PROXY_FW_VER_DEFICIENT,
            collect.getAgentInfo().getLastCollectError().getLastError());
        // The failed collection is also saved as hpvmhost1's last calibration result, where the
        // same error code is read back.
        assertEquals(VsMeasurementAgentErrorCode.PROXY_FW_VER_DEFICIENT, power.getPowerConfiguration(host("hpvmhost1"))
            .getLastAgentCalibrationResult().getAgentInfo().getLastCollectError().getLastError());

        // IPM cannot power-manage npar1 and has no iLO for it
        assertEquals(VsCalibrationError.IPM_NOT_COMPATIBLE,
            power.calibrateNow(host("npar1"), ourAdminSim, ourToken, true).getCalibrationError());
    }

    @Test
    public void ipmStatusAndCapabilities() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        VsContainer dl380a = host("dl380a");

        // dl380a passes the IPM checks shown, while sgnode2 fails the licence check and npar1
        // fails the association check.
        VsCurrentAgentStatus status = power.getCurrentIpmStatus(ourToken, dl380a);
        assertEquals(VsIPMNodeConfigStatusStateValues.OK, status.getConfigurationStatus().getIPMPluginEnabled());
        assertEquals(VsIPMNodeConfigStatusStateValues.OK, status.getConfigurationStatus().getIlo2ProvidesCPU());
        VsAgentInfo agent = status.getAgentInfo();
        // The capability values and the connector name come from dl380a's sample data.
        assertEquals(412, agent.getAgentNodeCapabilties().getMeasuredMaximumWatts());
        assertEquals(175, agent.getAgentNodeCapabilties().getFirmwareRevision());
        assertEquals("ilo-dl380a", agent.getAgentConnectorInfo().getNodeName());
        // dl380a's summary status is OK; for sgnode2 and npar1, one check in ERROR goes with a
        // summary of ERROR.
        assertEquals(VsIPMNodeConfigurationStatus.OK, power.getIpmNodeConfigurationStatus(ourToken, dl380a));
        // the keystore named by the settings was set up before IPM was looked up
        assertEquals(ourKeyStore.getPath(), System.getProperty("javax.net.ssl.keyStore"));

        // sgnode2.properties sets ipmLicensed=false, which shows up as ERROR in the system licence
        // check.
        VsCurrentAgentStatus unlicensed = power.getCurrentIpmStatus(ourToken, host("sgnode2"));
        assertEquals(VsIPMNodeConfigStatusStateValues.ERROR, unlicensed.getConfigurationStatus().getSystemIPMLicensed());
        assertEquals(VsIPMNodeConfigurationStatus.ERROR, power.getIpmNodeConfigurationStatus(ourToken, host("sgnode2")));

        VsCurrentAgentStatus noIlo = power.getCurrentIpmStatus(ourToken, host("npar1"));
        assertEquals(VsIPMNodeConfigStatusStateValues.ERROR, noIlo.getConfigurationStatus().getSystemIloAssociated());
        assertEquals(VsIPMNodeConfigurationStatus.ERROR, power.getIpmNodeConfigurationStatus(ourToken, host("npar1")));

        // without a SIM session IPM refuses the call
        assertEquals(VsIPMNodeConfigStatusStateValues.ERROR,
            power.getCurrentIpmStatus("", dl380a).getConfigurationStatus().getIPMPluginInstalled());
    }

    @Test
    public void scenarioCopiedAndDeleted() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        VsContainer vpar2 = host("vpar2");
        // vpar2 measured by IPM: its scenario copy gets the estimated idle and maximum power
        power.saveUserPowerSettings(vpar2, settings(VsPowerCalibrationMode.IPM, null, null), ourAdminSim);
        // A hand-made good result with only a formula; the scenario copy takes its idle and
        // maximum values from that formula.
        VsAgentCalibrationResult calibration = new VsAgentCalibrationResult();
        VsLinearEstimationFormulaInfo formula = new VsLinearEstimationFormulaInfo();
        formula.setCoefficientA(2.0);
        formula.setCoefficientB(100.0);
        calibration.setPowerEstimationFormula(formula);
        calibration.setCalibrationError(VsCalibrationError.OK);
        power.saveAgentCalibrationResult(vpar2, calibration);

        // Systems are named by host name; the copy in scenario 7 becomes MANUAL, holding the
        // formula's values at 0% and 100%.
        power.createPowerConfigurationForScenarioSystems(Arrays.asList("vpar2"), 7L, ourAdminSim);
        VsPowerConfiguration copy = power.getPowerConfiguration(inScenario(vpar2, 7L));
        assertEquals("7", copy.getScenarioId());
        assertEquals(VsPowerCalibrationMode.MANUAL, copy.getEffectiveCalibrationMode());
        // Idle is 100 + 2 * 0 = 100 W.
        assertEquals(100, copy.getEffectiveMinCalibrationWatts());
        // Maximum is 100 + 2 * 100 = 300 W.
        assertEquals(300, copy.getEffectiveMaxCalibrationWatts());
        // Scenario files sit in a folder named by the scenario id, and each is named by its host
        // name.
        assertTrue(new File(ourPowerDir, "7" + File.separator + "vpar2.xml").isFile());

        // The copy keeps the values but carries the new scenario id.
        power.copyScenario(7L, 8L);
        VsPowerConfiguration copied = power.getPowerConfiguration(inScenario(vpar2, 8L));
        assertEquals("8", copied.getScenarioId());
        assertEquals(300, copied.getEffectiveMaxCalibrationWatts());
        // Copying onto an existing scenario is refused with ERR_SCENARIO_ALREADY_EXIST instead of
        // overwriting it.
        try {
            power.copyScenario(7L, 8L);
            fail("scenario 8 exists already");
        } catch (VsPowerControllerException e) {
            assertEquals(VsPowerControllerException.ERR_SCENARIO_ALREADY_EXIST, e.getErrorCode());
        }

        // deleteScenario returns true when it removed the folder, and false when there was nothing
        // left to remove.
        assertTrue(power.deleteScenario(8L));
        assertFalse(new File(ourPowerDir, "8").exists());
        // Once the scenario is gone, vpar2 counts as a system new to scenario 8.
        assertFalse(power.deleteScenario(8L));
        // a system new to a scenario starts without calibration
        assertEquals(VsPowerCalibrationMode.NONE,
            power.getPowerConfiguration(inScenario(vpar2, 8L)).getUserPowerSettings().getCalibrationMode());
        // vpar2 outside any scenario keeps its own IPM configuration throughout.
        assertEquals(VsPowerCalibrationMode.IPM, power.getPowerConfiguration(vpar2).getEffectiveCalibrationMode());
    }

    @Test
    public void settingsThatFailValidation() throws Exception {
        // The cases show the rules: settings must exist, manual mode needs a maximum, each value
        // given must be positive, and the idle value must not exceed the maximum.
        assertInvalid(null, VsPowerControllerException.ERR_POWER_SETTINGS_NOT_SPECIFIED);
        assertInvalid(settings(VsPowerCalibrationMode.MANUAL, 200, null),
            VsPowerControllerException.ERR_MAX_WATTAGE_NOT_DEFINED);
        assertInvalid(settings(VsPowerCalibrationMode.MIXED, 500, 400),
            VsPowerControllerException.ERR_MIN_IS_GREATER_THAN_MAX);
        assertInvalid(settings(VsPowerCalibrationMode.MANUAL, 0, 400),
            VsPowerControllerException.ERR_NON_POSITIVE_WATTAGE_VALUE);
        assertInvalid(settings(VsPowerCalibrationMode.MANUAL, null, -5),
            VsPowerControllerException.ERR_NON_POSITIVE_WATTAGE_VALUE);
        // measured power needs no values
        VsPowerController.validateUserPowerSettings(settings(VsPowerCalibrationMode.IPM, 500, 400));
        // A null configuration fails with the same code as null settings.
        try {
            VsPowerController.validatePowerConfiguration(null);
            fail("no configuration");
        } catch (VsPowerControllerException e) {
            assertEquals(VsPowerControllerException.ERR_POWER_SETTINGS_NOT_SPECIFIED, e.getErrorCode());
        }

        // invalid settings are not saved
        VsPowerController power = VsPowerController.getInstance();
        VsContainer npar1 = host("npar1");
        try {
            // Validation runs before anything is stored, so the refused settings leave npar1 as it
            // was.
            power.saveUserPowerSettings(npar1, settings(VsPowerCalibrationMode.MANUAL, 500, 400), ourAdminSim);
            fail("idle above maximum");
        } catch (VsPowerControllerException e) {
            // The message key selects a localized text; once Locale.US is set, the English text
            // comes back.
            assertEquals("POWER_CONTROLLER_MIN_IS_GREATER_THAN_MAX_EXCEPTION_MESSAGE", e.getMessageKey());
            e.setLocale(Locale.US);
            assertEquals("The idle power must not be greater than the maximum power.", e.getLocalizedMessage());
        }
        // The configuration read back has IPM settings; replacing them with manual settings
        // without values must be refused on save.
        VsPowerConfiguration config = power.getPowerConfiguration(npar1);
        config.setUserPowerSettings(settings(VsPowerCalibrationMode.MANUAL, null, null));
        try {
            power.savePowerConfiguration(npar1, config);
            fail("no maximum");
        } catch (VsPowerControllerException e) {
            assertEquals(VsPowerControllerException.ERR_MAX_WATTAGE_NOT_DEFINED, e.getErrorCode());
        }
        // Neither refused save changed the stored mode, which is still the default IPM.
        assertEquals(VsPowerCalibrationMode.IPM,
            power.getPowerConfiguration(npar1).getUserPowerSettings().getCalibrationMode());
    }

    /**
     * fail throws AssertionError, which the catch below does not take, so settings that pass
     * validation end the test instead of counting as the expected error.
     */
    private static void assertInvalid(VsUserPowerSettings settings, int errorCode) {
        try {
            VsPowerController.validateUserPowerSettings(settings);
            fail("settings accepted, expected error " + errorCode);
        } catch (VsPowerControllerException e) {
            assertEquals(errorCode, e.getErrorCode());
        }
    }

    /**
     * updatePowerConfigurationEffectiveSettings works on the configuration object alone, without
     * the controller instance or any file.
     */
    @Test
    public void effectiveSettingsFollowTheCalibrationMode() {
        VsPowerConfiguration config = new VsPowerConfiguration();
        config.setUserPowerSettings(settings(VsPowerCalibrationMode.MIXED, 100, 200));
        // This min-max calibration, built from the entered 100 and 200 W, is what mixed mode falls
        // back to.
        config.setMinMaxCalibrationResult(VsPowerCalibrator.createLinearCalibration(100, 200));
        // mixed without a measured calibration: the values entered, with a warning
        VsPowerController.updatePowerConfigurationEffectiveSettings(config);
        // Without a measured result, mixed mode uses the entered values and reports them as MANUAL
        // with a WARNING.
        assertEquals(VsPowerConfigurationStatus.WARNING, config.getStatus());
        assertEquals(VsPowerCalibrationMode.MANUAL, config.getEffectiveCalibrationMode());
        assertEquals(200, config.getEffectiveMaxCalibrationWatts());

        // a measured calibration takes over
        VsAgentCalibrationResult measured = new VsAgentCalibrationResult();
        measured.setCalibrationError(VsCalibrationError.OK);
        measured.setPowerEstimationFormula(VsPowerCalibrator.createLinearCalibration(120, 260).getPowerEstimationFormula());
        measured.setMinCalibrationWatts(120);
        measured.setMaxCalibrationWatts(260);
        config.setKnownGoodAgentCalibrationResult(measured);
        VsPowerController.updatePowerConfigurationEffectiveSettings(config);
        assertEquals(VsPowerConfigurationStatus.OK, config.getStatus());
        assertEquals(VsPowerCalibrationMode.IPM, config.getEffectiveCalibrationMode());
        assertEquals(260, config.getEffectiveMaxCalibrationWatts());

        // manual without values
        config.setUserPowerSettings(settings(VsPowerCalibrationMode.MANUAL, null, null));
        // Manual mode with no values and no min-max calibration leaves nothing to estimate from,
        // hence ERROR and 0 watts.
        config.setMinMaxCalibrationResult(null);
        VsPowerController.updatePowerConfigurationEffectiveSettings(config);
        assertEquals(VsPowerConfigurationStatus.ERROR, config.getStatus());
        assertEquals(0, config.getEffectiveMaxCalibrationWatts());
    }

    @Test
    public void authorizationThroughSimTools() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        // Closed in the finally block, so the session does not stay open when an assertion fails.
        VsCollectorFacade operator = VsTestHost.openSession("operator");
        try {
            VsHpsim operatorSim = simOf(operator);
            // operator may change dl380a and the VM hosts, nothing else
            power.verifyIfAuthorizedToModifyPowerSettings(host("dl380a"), operatorSim);
            power.verifyIfAuthorizedToModifyPowerSettings(host("hpvmhost1"), operatorSim);
            VsContainer sgnode1 = host("sgnode1");
            try {
                // Outside a scenario the operator may neither save settings for sgnode1 nor clear
                // its calibration data.
                power.saveUserPowerSettings(sgnode1, settings(VsPowerCalibrationMode.MANUAL, 100, 200), operatorSim);
                fail("operator may not change sgnode1");
            } catch (VsPowerControllerException e) {
                assertEquals(VsPowerControllerException.ERR_USER_UNAUTHORIZED_NON_SCENARIO_MANAGED_NODE,
                    e.getErrorCode());
            }
            // The refused save left sgnode1's stored settings untouched.
            assertEquals(VsPowerCalibrationMode.IPM,
                power.getPowerConfiguration(sgnode1).getUserPowerSettings().getCalibrationMode());
            try {
                power.clearAgentCalibrationData(sgnode1, operatorSim);
                fail("operator may not change sgnode1");
            } catch (VsPowerControllerException e) {
                assertEquals(VsPowerControllerException.ERR_USER_UNAUTHORIZED_NON_SCENARIO_MANAGED_NODE,
                    e.getErrorCode());
            }
            // in a scenario every user may change the settings
            power.saveUserPowerSettings(inScenario(sgnode1, 11L), settings(VsPowerCalibrationMode.MANUAL, 100, 200),
                operatorSim);
            // The save in scenario 11 went through: the copy's maximum is the 200 W entered.
            assertEquals(200, power.getPowerConfiguration(inScenario(sgnode1, 11L)).getEffectiveMaxCalibrationWatts());
            try {
                // Without a SIM interface the check cannot be made, and it fails with the general
                // controller error instead of the unauthorized one.
                power.verifyIfAuthorizedToModifyPowerSettings(sgnode1, null);
                fail("no SIM");
            } catch (VsPowerControllerException e) {
                assertEquals(VsPowerControllerException.ERR_POWER_CONTROLLER_FAILURE, e.getErrorCode());
            }
        } finally {
            operator.getSessionObjs().close();
        }
    }

    @Test
    public void cmsNodeNameAndDataUpgrade() throws Exception {
        VsPowerController power = VsPowerController.getInstance();
        // An address is mapped to a system's SIM node name, here cms1.
        assertEquals("cms1", power.getCmsNodeName("192.168.10.5", ourAdminSim));

        // files of schema 1.0, named by host name; one in scenario 99; one of a system SIM no longer has
        String old = "<powerConfiguration xmlns=\"http://www.hp.com/vse/datamgr/power/PowerInfo\">"
            + "<hostName>%s</hostName><userPowerSettings><calibrationMode>Manual</calibrationMode>"
            + "<minValueDefined>true</minValueDefined><minCalibrationWatts>1000</minCalibrationWatts>"
            + "<maxValueDefined>true</maxValueDefined><maxCalibrationWatts>2000</maxCalibrationWatts>"
            + "</userPowerSettings><minMaxCalibrationResult><powerEstimationFormula"
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"VsLinearEstimationFormulaInfo\">"
            + "<calibrationMethod>MIN_MAX</calibrationMethod><coefficientA>10.0</coefficientA>"
            + "<coefficientB>1000.0</coefficientB></powerEstimationFormula></minMaxCalibrationResult>"
            + "<effectiveCalibrationMode>Manual</effectiveCalibrationMode></powerConfiguration>";
        // Three old files: one in the root named by host name, one in scenario 99's folder, and
        // one for a host name that no system has.
        File oldFile = new File(ourPowerDir, "superdome1.xml");
        write(oldFile, String.format(old, "superdome1"));
        File scenarioDir = new File(ourPowerDir, "99");
        assertTrue(scenarioDir.mkdirs());
        File scenarioFile = new File(scenarioDir, "npar2.xml");
        write(scenarioFile, String.format(old, "npar2"));
        File unknown = new File(ourPowerDir, "retired.xml");
        write(unknown, String.format(old, "retired"));

        // A single call upgrades every such file under the power folder.
        power.upgradePowerConfigurationData(ourAdminSim);

        // superdome1 has no UUID: its file is now named by its GUID
        VsContainer superdome1 = host("superdome1");
        // The upgrade removed the file named by host name.
        assertFalse(oldFile.exists());
        // The new file is named by the lowercased GUID and written with schema version 1.2.
        File upgraded = new File(ourPowerDir, "GUID-" + superdome1.getGUID().toLowerCase() + ".xml");
        assertTrue(text(upgraded).contains("schemaVersion=\"1.2\""));
        VsPowerConfiguration config = power.getPowerConfiguration(superdome1);
        assertEquals(superdome1.getGUID(), config.getMxGuid());
        // The manual values survive the upgrade: a maximum of 2000 W, which is also 1000 + 10 *
        // 100 from the old formula.
        assertEquals(2000, config.getEffectiveMaxCalibrationWatts());

        // The file in scenario 99 keeps its place and scenario id but is raised to schema 1.2.
        VsPowerConfiguration inScenario = power.getPowerConfiguration(inScenario(host("npar2"), 99L));
        assertEquals(new BigDecimal("1.2"), inScenario.getSchemaVersion());
        assertEquals("99", inScenario.getScenarioId());
        // The file of the unknown host was not rewritten and still starts with the old root
        // element without a schema version.
        assertTrue("a system SIM does not know is left as it was", text(unknown).startsWith("<powerConfiguration"));
    }
}

/*
 * Checks how VsPowerController behaves when Insight Power Manager cannot be reached over RMI.
 * Status queries report ERROR and calibration reports an internal error, both when nothing listens
 * at the port and when a registry there lacks IPM. A manual minimum and maximum saved by the user
 * still give a power estimate. Setup points the power data directory at a new temporary directory,
 * and points both the IPM registry port and the VM Manager service port at one free port. The test
 * starts the grid server on that port partway through, and the class stops it afterwards.
 */
package com.hp.vse.datamgr.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hp.mx.vmm.vmtools.grid.GridServer;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.power.model.VsCalibrationError;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigStatusStateValues;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsIpmCollectMode;
import com.hp.vse.datamgr.power.model.VsPowerCalibrationMode;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.power.model.VsUserPowerSettings;
import com.hp.vse.model.VsContainer;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.mx.VsHpsimFactory;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Insight Power Manager not reachable: the power controller reports it and
 * still estimates from the values the user entered.
 */
public class VsPowerControllerIpmDownTest {

    /**
     * Free at setup time and shared by both port properties, so the registry started later is
     * where IPM is looked for.
     */
    private static int ourPort;

    @BeforeClass
    public static void useSampleDataWithoutIpm() throws Exception {
        VsTestHost.useSampleData();
        File powerDir = Files.createTempDirectory("vse-power").toFile();
        // The path ends with the separator, so the property holds a directory prefix rather than a
        // bare directory name.
        System.setProperty("POWER_DATA_ROOT_DIR_NAME", powerDir.getPath() + File.separator);
        // Port 0 gives an unused port chosen by the system. The socket closes at once, so nothing
        // listens there until GridServer starts.
        try (ServerSocket socket = new ServerSocket(0)) {
            ourPort = socket.getLocalPort();
        }
        System.setProperty("POWER_IPM_RMI_REGISTRY_PORT", Integer.toString(ourPort));
        System.setProperty("vmm.service.port", Integer.toString(ourPort));
    }

    @AfterClass
    public static void stopVmManager() {
        // Runs after the class even when the test fails partway, stopping the grid server the test
        // started.
        GridServer.stop();
    }

    @Test
    public void ipmNotReachable() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsHpsim sim = VsHpsimFactory.createRmiInterface(VsHpsimFactory.DO_NOT_KEEP_ALIVE,
            facade.getSessionObjs().getAuth());
        String token = facade.getSessionObjs().getAuth().getAuthToken();
        // The container is taken from the global model rather than the session, under All Systems.
        VsContainer dl380a = VsGlobalObjFactory.getGlobalModel().getContainers("All Systems").get("dl380a");
        VsPowerController power = VsPowerController.getInstance();

        // no RMI registry at the port
        assertEquals(VsIPMNodeConfigStatusStateValues.ERROR,
            power.getCurrentIpmStatus(token, dl380a).getConfigurationStatus().getIPMPluginInstalled());
        assertEquals(VsIPMNodeConfigurationStatus.ERROR, power.getIpmNodeConfigurationStatus(token, dl380a));

        // VM Manager holds the registry, but IPM is not bound in it
        GridServer.start(ourPort);
        assertEquals(VsIPMNodeConfigurationStatus.ERROR, power.getIpmNodeConfigurationStatus(token, dl380a));
        assertEquals(VsCalibrationError.INTERNAL_ERROR,
            power.calibrateNow(dl380a, sim, token, VsIpmCollectMode.NONE).getCalibrationError());

        // the values entered still give an estimate
        VsUserPowerSettings settings = new VsUserPowerSettings();
        // Manual mode with both bounds defined, 200 and 300 watts, lets an estimate be made from
        // the values entered.
        settings.setCalibrationMode(VsPowerCalibrationMode.MANUAL);
        settings.setMinValueDefined(true);
        settings.setMinCalibrationWatts(200);
        settings.setMaxValueDefined(true);
        settings.setMaxCalibrationWatts(300);
        power.saveUserPowerSettings(dl380a, settings, sim);
        VsPowerMeterInfo meter = power.getPowerMeterInfo(dl380a, token, 50);
        // The expected 250 lies midway between the 200 and 300 watts entered.
        assertEquals(250, meter.getAverageWatts());
        // Marks the estimate as coming without any power data from IPM.
        assertFalse(meter.isIpmPowerInfoAvailable());
        // The stored configuration is expected to keep INTERNAL_ERROR as the result of the last
        // agent calibration.
        assertEquals(VsCalibrationError.INTERNAL_ERROR,
            power.getPowerConfiguration(dl380a).getLastAgentCalibrationResult().getCalibrationError());
        // Closes the session objects opened for this test.
        facade.getSessionObjs().close();
    }
}

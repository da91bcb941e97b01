/*
 * Checks two things on the SIM interface: the licence manager reports an Integrity system and a
 * ProLiant system from the sample data as unlicensed, and the SIM licence APIs refuse both a
 * licence count and a key. Both tests share one SIM interface, created after the sample data is
 * loaded. It serves the node lookup, the manager and the APIs object.
 */
package com.hp.vse.datamgr.licensemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.mx.VsHpsimFactory;
import com.hp.vse.test.VsTestHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Licence checks and licence writes through the project's licence manager on
 * the in-process SIM interface: SIM's License Manager stand-in licenses
 * nothing and accepts nothing.
 */
public class VsLicenseManagerTest {

    private static VsHpsim hpsim;

    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
        // Created only after useSampleData, so the interface reads the sample systems.
        hpsim = VsHpsimFactory.getHpsimInterface(VsHpsimFactory.KEEP_ALIVE);
    }

    @Test
    public void integrityAndProLiantSystemsAreNotLicensed() throws Exception {
        VsLicenseManager manager = new VsLicenseManager(hpsim);
        // npar1 is checked by name (Integrity), dl380a by serial number (ProLiant)
        MxpiEZNode[] nodes = hpsim.getNodes(new String[] { "npar1", "dl380a" }).getNodes();
        // Guards the loop below. If either name were not found, the loop would check fewer systems
        // and still pass.
        assertEquals(2, nodes.length);
        for (MxpiEZNode node : nodes) {
            // Each node is converted to a container before the VCM licence check. The node name is
            // the failure message, so a failure shows which system was licensed.
            assertFalse(node.getName(),
                manager.isLicensed(VsModelConversion.createContainer(node), VsLicenseAttribute_t.VCM_LICENSE));
        }
    }

    @Test
    public void licenceWritesAreRefused() throws Exception {
        VsHpsimLicenseManagerAPIs apis = new VsHpsimLicenseManagerAPIs(hpsim);
        try {
            // Asks for one SUITE_BCS licence on npar1 with the demo licence code. The test expects
            // this to throw.
            apis.setNumberOfLicenses("npar1", 1, VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS,
                VsHpsimLicenseManagerAPIs.DEMO_LICENSE_CODE);
            fail("a licence was given");
        } catch (VsHpsimLicenseException e) {
            // The message key and the localized text are checked separately. The text gives 1
            // licence needed and 0 available.
            assertEquals("LICENSE_NOT_ENOUGH_ERROR", e.getMessageKey());
            assertEquals("The system npar1 needs 1 licences, but only 0 are available.", e.getLocalizedMessage());
        }
        try {
            // Passes the licence type's code with a key string the License Manager is expected to
            // reject.
            apis.addKey(VsHpsimLicenseManagerAPIsInter.VSELicenseType.SUITE_BCS.getCode(), "NOT-A-KEY");
            fail("a key was accepted");
        } catch (VsHpsimLicenseException e) {
            assertEquals("The License Manager call lmAddKey failed with a return code of 7.",
                e.getLocalizedMessage());
        }
    }
}

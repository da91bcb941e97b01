/*
 * Exercises authorization, logon sessions and tool runs through VsCollectorFacade, using sessions
 * opened for an administrator and for an operator. Before the tests run, a tool entry that grants
 * mxadmin two targets is appended to the SIM tools file, and output is written for only one of
 * those targets. The tests run the tool and check each target's state, exit code, and stdout and
 * stderr lines. They compare what the operator may see, change and run with what the administrator
 * may, and check that closing a session ends its logon.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.criterion.VsCriterionForContainers;
import com.hp.vse.datamgr.datacollector.VsTargetResults;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authorization, logon session and tools as the host reaches them through
 * VsCollectorFacade (VsHpsimDataImportFacade, VsHpsimRawDataImporter), on SIM
 * users, tools and tool output the test writes.
 */
public class VsSessionAuthorizationTest {

    /**
     * Serves as the section header in tools.txt; the output directory below spells it with an
     * underscore in place of the space.
     */
    private static final String TOOL = "Firmware Report";

    @BeforeClass
    public static void writeTool() throws Exception {
        File data = VsTestHost.useSampleData();
        // The leading newline keeps the new section header from joining the last line of the
        // existing file.
        Files.write(new File(data, "sim/tools.txt").toPath(),
            ("\n[" + TOOL + "]\nmxadmin = dl380a, npar1\n").getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.APPEND);
        File output = new File(data, "sim/tool-output/Firmware_Report");
        output.mkdirs();
        // Only dl380a gets an output file; the line with the stderr prefix is expected back in the
        // stderr array with the prefix removed, and the other lines in stdout.
        Files.write(new File(output, "dl380a.txt").toPath(),
            "System ROM P56 2008.01\niLO 2 1.50\nstderr: NIC firmware unknown\n".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void toolResultsPerTarget() throws Exception {
        VsCollectorFacade admin = VsTestHost.openSession("mxadmin");

        VsTaskResults results = admin.runToolAndReturnResults(
            new VsTaskDefinition(TOOL, new String[] { "dl380a", "npar1" }, null));
        // One target completes and one fails, which gives SOME_FAILURES, a terminal state.
        assertEquals(VsTaskResults.SOME_FAILURES, results.getState());
        assertTrue(results.isTerminal());
        // Target results follow the order of the targets in the task definition.
        VsTargetResults dl380a = results.getTargetResults()[0];
        assertEquals(VsTargetResults.COMPLETE, dl380a.getState());
        assertEquals(0, dl380a.getExitCode());
        assertArrayEquals(new String[] { "System ROM P56 2008.01", "iLO 2 1.50" }, dl380a.getStdout());
        assertArrayEquals(new String[] { "NIC firmware unknown" }, dl380a.getStderr());
        // no output for npar1: the tool is not found there
        VsTargetResults npar1 = results.getTargetResults()[1];
        assertEquals(VsTargetResults.FAILED, npar1.getState());
        // 127 is the shell's usual code for a command that is not found, which matches the missing
        // output for npar1.
        assertEquals(127, npar1.getExitCode());

        // started jobs are named by SIM
        String job = admin.runTool(TOOL, "dl380a");
        assertNotNull(job);
        // Each start gets its own job name, whichever runTool overload starts it.
        assertFalse(job.equals(admin.runTool(new VsTaskDefinition(TOOL, "npar1"))));
    }

    @Test
    public void unauthorizedUser() throws Exception {
        // the operator may view HPVSE and change dl380a and the VM hosts only
        VsCollectorFacade operator = VsTestHost.openSession("operator");
        assertTrue(operator.isAuthorizedToChange(Arrays.asList("dl380a", "hpvmhost1")));
        // A single target outside the operator's rights makes the whole list fail.
        assertFalse(operator.isAuthorizedToChange(Arrays.asList("dl380a", "npar1")));
        assertFalse(operator.isAuthorizedForTool(TOOL, Collections.singleton("dl380a")));
        assertFalse(operator.isAuthorizedForToolOnCMS("VSE Management View Authorization"));
        assertFalse(operator.hasFullConfigurationRights("operator"));

        VsCriterionForContainers viewable = new VsCriterionForContainers("All Systems");
        viewable.setLicenseType(null);
        assertFalse(operator.getContainers(viewable).containsKey("cms1"));
        assertTrue(operator.getContainers(viewable).containsKey("hpvmguest1"));
        assertEquals("[dl380a]", new TreeSet<String>(operator.getCapAdAuthorizedNodeNames()).toString());

        // The facade wraps the refusal in a VsCollectionException whose cause is a
        // SecurityException; any other failure type would escape the catch and fail the test.
        try {
            operator.runToolAndReturnResults(new VsTaskDefinition(TOOL, "dl380a"));
            fail("the operator ran " + TOOL);
        } catch (VsCollectionException e) {
            assertTrue(e.getCause() instanceof SecurityException);
        }

        // the administrator may
        VsCollectorFacade admin = VsTestHost.openSession("mxadmin");
        assertTrue(admin.isAuthorizedForToolOnCMS("VSE Management View Authorization"));
        assertTrue(admin.hasFullConfigurationRights("mxadmin"));
        assertTrue(admin.getContainers(viewable).containsKey("cms1"));
    }

    @Test
    public void logonSessionAndManagedNodes() throws Exception {
        VsCollectorFacade operator = VsTestHost.openSession("operator");
        assertTrue(operator.isValidLogonSession());
        // a managed node is one SIM knows under a name that resolves
        assertTrue(operator.isManagedNode("192.168.10.21"));
        assertFalse(operator.isManagedNode("192.168.10.199"));
        // A blank name is not a managed node.
        assertFalse(operator.isManagedNode(" "));

        // closing the session logs its user off
        operator.getSessionObjs().close();
        // The same facade object reports its logon as invalid once its session objects are closed.
        assertFalse(operator.isValidLogonSession());
    }
}

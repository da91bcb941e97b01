package com.hp.vse.datamgr.wbem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsHpsimWbemCredentials;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workload GUID push: the request is written to a read-only file and run
 * on the node with SIM's tool "VSE Management UNIX Wbemexec", which renumbers
 * the workload's instance in the node's utilization provider.
 */
public class VsWbemSetGUIDTest {

    @BeforeClass
    public static void useSampleData() throws Exception {
        File data = VsTestHost.useSampleData();
        // the utilization providers of sgnode1 and vpar1 watch the workload ordersdb under GUID 41
        for (String node : new String[] { "sgnode1", "vpar1" }) {
            // Both providers hold ordersdb under GUID 41: the push turns sgnode1's into 77, and
            // vpar1's must stay 41.
            Files.write(new File(data, "wbem/" + node + "/ordersdb.txt").toPath(), Arrays.asList(
                "instance HP_WorkloadUtilization", "    DailyTimeStamp = \"00000000000000.000000:000\"",
                "    GUID = 41", "    WorkloadName = ordersdb"), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void guidPushedToNode() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsContainer sgnode1 = facade.getContainerForName("sgnode1");

        // The old GUID 41 matches the instance's current one; the new GUID is the workload id 77.
        push(facade, sgnode1, workload(77L, "ordersdb", VsWorkload_t.NORMAL), 41L);

        // guidPushedToNode renumbers sgnode1's ordersdb for the whole class, so the other test
        // checks only sgnode1's OS instance.
        assertEquals("77", guid(sgnode1, "HP_WorkloadUtilization", "ordersdb"));
        assertTrue(sgnode1.isSshValid());
        facade.getSessionObjs().close();
    }

    @Test
    public void nodesAndWorkloadsWithoutPush() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsContainer sgnode1 = facade.getContainerForName("sgnode1");

        // a default workload keeps the OS's GUID
        push(facade, sgnode1, workload(78L, "sgnode1", VsWorkload_t.WHOLE_OS), -1L);
        // With no workload name, the first instance of the class is taken.
        assertEquals("-1", guid(sgnode1, "HP_OSUtilization", null));

        // a node SIM cannot reach with SSH is not asked
        VsContainer vpar1 = facade.getContainerForName("vpar1");
        assertFalse(vpar1.isSshValid());
        // The push doesn't throw on a node without SSH; the GUID simply stays 41.
        push(facade, vpar1, workload(79L, "ordersdb", VsWorkload_t.NORMAL), 41L);
        assertEquals("41", guid(vpar1, "HP_WorkloadUtilization", "ordersdb"));

        // a failed run (SIM's SSH key is not on hpvmguest2) marks the node unreachable with SSH
        VsContainer guest = facade.getContainerForName("hpvmguest2");
        assertTrue(guest.isSshValid());
        // No ordersdb instance was written for hpvmguest2; only the SSH flag is checked after the
        // failed run.
        push(facade, guest, workload(80L, "ordersdb", VsWorkload_t.NORMAL), 41L);
        assertFalse(guest.isSshValid());
        facade.getSessionObjs().close();
    }

    private static VsWorkload workload(long id, String name, VsWorkload_t type) {
        return new VsWorkload(Long.valueOf(id), new VsWorkloadDescriptor(name, VsContainer_t.SERVER, type));
    }

    private static void push(VsCollectorFacade facade, VsContainer node, VsWorkload workload, long oldGuid)
        throws Exception {
        VsSessionObjFactory session = facade.getSessionObjs();
        VsWbemSetGUIDDataCollector collector = new VsWbemSetGUIDDataCollector();
        // Only the association, session, importer and old GUID are set; no attributes or auth
        // info.
        collector.setAssociation(new VsAssociation(node, workload));
        collector.setSessionObjectFactory(session);
        collector.setDataImportFacade(session.getDataImporter());
        collector.setOldGUID(oldGuid);
        collector.collect();
    }

    /** The GUID of the (workload's) instance of the node's utilization provider. */
    private static String guid(VsContainer node, String className, String workloadName) throws Exception {
        // Credentials are looked up by the node's GUID.
        VsWbemConnection connection = new VsWbemConnection(node.getAddress(),
            VsHpsimWbemCredentials.getInstance().getWbemCredentials(node.getGUID()));
        try {
            for (VsWbemResult instance : connection.enumerateInstances(className, "root/cimv2")) {
                if (null == workloadName || workloadName.equals(instance.getString("WorkloadName"))) {
                    return instance.getString("GUID");
                }
            }
            return null;
        } finally {
            // Closed in finally, so it is released on the early return and on an exception too.
            connection.close();
        }
    }
}

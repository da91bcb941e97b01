/*
 * Tests the cluster manager and two readers of cluster-state output against sample data that the
 * class rewrites before opening sessions. Setup copies the sample data once, moves dbpkg from
 * sgnode1 to sgnode2 in the per-node utilization files and adds a third member, sgnode3, linked to
 * sgcluster1. Later tests rely on that state, mainly packageMovedToOtherNode and nodeLeftCluster.
 * A test that needs cluster-state output first writes the node's tool-output file, then opens a
 * session as mxadmin, so that tables built afterwards read the new text.
 */
package com.hp.vse.datamgr.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsCommandException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serviceguard clusters: the cluster manager reached from the session, the
 * cluster-state tables read from SIM's tool "VSE Management Display Cluster
 * State", the search for a package's host over WBEM and the node join/leave
 * update. SIM's License Manager refuses the VCM licence, so SIM's cluster and
 * its members are hidden from every licence-checked view: that is part of
 * the results checked.
 */
public class VsClusterManagerTest {

    /**
     * Root of the sample-data copy from VsTestHost.useSampleData; every helper resolves its
     * relative path against it, so it must be set before any helper runs.
     */
    private static File ourData;

    /**
     * Runs once for the whole class, so every test sees these edits; nothing undoes the package
     * move or the added member between tests.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        ourData = VsTestHost.useSampleData();
        // the package dbpkg moved: it now runs on sgnode2, no longer on sgnode1
        setPackageStatus("sgnode1", "dbpkg", -2);
        // Both edits must take effect: setPackageStatus asserts that the file text changed, so a
        // file without a dbpkg block fails setup rather than leaving the package where it was.
        setPackageStatus("sgnode2", "dbpkg", 0);
        // a third member, sgnode3, that will leave the cluster
        append("sim/nodes.txt", "[sgnode3]", "hostname = sgnode3.vse.example.com",
            "guid = 9a6c1f20-0c1d-4d3e-8e1a-000000000043", "IPAddress = 192.168.10.53",
            "DeviceType = Server", "DeviceSubType = HP Serviceguard Member", "OSName = HPUX");
        // This line links sgnode3 to sgcluster1, which gives nodeLeftCluster a third member to
        // delete.
        append("sim/relationships.txt", "sgnode3 | NodeToCluster | sgcluster1");
    }

    @Test
    public void clustersAndPackagesOfTwoNodeCluster() throws Exception {
        // Column layout: a cluster header, then for each node a NODE block followed by its PACKAGE
        // rows; the last column of a package row names the node running it. The table parsed from
        // this text is expected to list two nodes and two packages.
        writeClusterState("sgnode1", "CLUSTER        STATUS", "sgcluster1     up", "",
            "  NODE           STATUS       STATE", "  sgnode1        up           running", "",
            "    PACKAGE        STATUS           STATE            AUTO_RUN    NODE",
            "    dbpkg          up               running          enabled     sgnode1", "",
            "  NODE           STATUS       STATE", "  sgnode2        up           running", "",
            "    PACKAGE        STATUS           STATE            AUTO_RUN    NODE",
            "    webpkg         up               running          enabled     sgnode2");
        // Opened after the file is written, so the tables built from this session read the text
        // just written.
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsSessionObjFactory session = facade.getSessionObjs();
        VsClusterManageable manager = session.getClusterManager();

        // SIM holds sgcluster1 of sgnode1 and sgnode2, but without the VCM licence
        // no cluster and no member is shown
        assertTrue(facade.getClusterNames().isEmpty());
        // Member names, package host and unlicensed nodes all come from the licence-checked view,
        // so each is empty or the empty string even though the relationships place members in
        // sgcluster1.
        assertTrue(manager.getClusterMemberNames(session, "sgcluster1").isEmpty());
        assertEquals("", manager.getPackageHost(session, "sgcluster1", "dbpkg"));
        // (the unlicensed members are hidden too, so none is listed as unlicensed)
        assertTrue(manager.listUnlicensedNodes(session, "sgcluster1").isEmpty());

        // the cluster state as the node reports it
        VsSgClusterTable table = new VsSgClusterTable("sgnode1", facade);
        // The table is built from sgnode1's output alone, yet it lists sgnode2 too, because that
        // one output describes every member of the cluster.
        assertEquals(new HashSet<String>(Arrays.asList("sgnode1", "sgnode2")), table.getNodeNames());
        assertEquals(new HashSet<String>(Arrays.asList("dbpkg", "webpkg")), manager.getPackageNames(table));
        // Package hosts come from the NODE column of the package rows, not from the utilization
        // files, so here dbpkg is still on sgnode1 despite the setup moving it.
        assertEquals("sgnode1", manager.getPackageHost(table, "dbpkg"));
        assertEquals("sgnode2", manager.getPackageHost(table, "webpkg"));
        // NODE_STATE_ATTR is read from the STATE column of the node's row.
        assertEquals("running", table.getNodeAttribute("sgnode2", VsSgClusterTableable.NODE_STATE_ATTR));
        // both members are unknown to the (licence-checked) view of SIM
        assertEquals(Arrays.asList("sgnode1", "sgnode2"),
            sorted(manager.listNodesSimDoesntKnow(table, "sgcluster1")));
        session.close();
    }

    @Test
    public void packageMovedToOtherNode() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsSessionObjFactory session = facade.getSessionObjs();
        VsClusterManageable manager = session.getClusterManager();
        // The descriptor puts dbpkg in sgcluster1 on sgnode1, while the utilization files edited
        // in setup say it no longer runs there; the finder below acts on that mismatch.
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor("dbpkg", VsContainer_t.SGMEMBER,
            VsWorkload_t.NORMAL);
        descriptor.setClusterAndPackage("sgcluster1", "dbpkg");
        descriptor.setHostname("sgnode1");
        facade.addWorkload(descriptor);
        // A process-wide registry: the workload added through the facade is looked up here by name
        // after each step, so later lookups see any host change.
        VsWorkloadManager workloads = VsWorkloadManager.getInstance();
        VsContainer sgnode1 = facade.getContainerForName("sgnode1");
        VsContainer sgnode2 = facade.getContainerForName("sgnode2");

        // sgnode1 no longer runs it: the workload leaves sgnode1
        assertFalse(new VsSgPackageFinder(workloads.getWorkloadByName("dbpkg"), manager).searchForPackageOn(sgnode1));
        // After the negative answer the workload is looked up again and is expected to have no
        // host and to appear among the inactive cluster workloads.
        VsWorkload parked = workloads.getWorkloadByName("dbpkg");
        assertFalse(parked.getHostname(), parked.hasHost());
        assertTrue(manager.getInactiveSGWorkloads().contains(parked));
        // the poller of hostless packages asks the members SIM shows: none without the VCM licence
        new VsHostlessSgWorkloadCollector().run();
        // Still hostless: the collector had no visible member to ask, so only the explicit search
        // of sgnode2 below can place the package.
        assertFalse(workloads.getWorkloadByName("dbpkg").hasHost());

        // sgnode2 runs it: the workload moves there
        assertTrue(new VsSgPackageFinder(parked, manager).searchForPackageOn(sgnode2));
        // The host is stored as sgnode2's fully qualified name from the node data, not as the
        // short name used to look up the container.
        assertEquals("sgnode2.vse.example.com", workloads.getWorkloadByName("dbpkg").getHostname());
        session.close();
    }

    @Test
    public void nodeLeftCluster() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsSessionObjFactory session = facade.getSessionObjs();
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor("webpkg", VsContainer_t.SGMEMBER,
            VsWorkload_t.NORMAL);
        descriptor.setClusterAndPackage("sgcluster1", "webpkg");
        descriptor.setHostname("sgnode2");
        // Three members are recorded on the descriptor; the listener is expected to replace this
        // whole list, not just drop sgnode3.
        descriptor.setSGNodes(Arrays.asList("sgnode1", "sgnode2", "sgnode3"));
        facade.addWorkload(descriptor);
        VsWorkloadManager workloads = VsWorkloadManager.getInstance();
        assertEquals(3, workloads.getWorkloadByName("webpkg").getDescriptor().getSGNodes().size());

        // sgnode3 leaves the cluster and SIM, and SIM sees the cluster degraded
        String token = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        // Both calls act on the node store with the logon token: first sgnode3 is deleted by its
        // GUID, then the cluster's OverallStatus is set to MINOR.
        MxpiMain sim = new MxpiMain();
        sim.deleteNodes(token, new String[] { facade.getContainerForName("sgnode3").getGUID() });
        MxpiEZNode cluster = new MxpiEZNode();
        cluster.setName("sgcluster1");
        cluster.setAttributes(new MxpiAttribute[] { new MxpiAttribute("OverallStatus", "MINOR") });
        // Only the OverallStatus attribute of the named cluster is sent, which marks it degraded.
        sim.setNodes(token, new MxpiEZNode[] { cluster }, false, false);

        // the join/leave listener updates the package's nodes to the members SIM
        // shows: none, as the VCM licence is refused
        long end = System.currentTimeMillis() + 30000;
        // Polls every 100 ms for up to 30 s because the update arrives some time after the status
        // change. The list ends empty, not holding sgnode1 and sgnode2, because only members shown
        // by the licence-checked view are kept.
        while (!workloads.getWorkloadByName("webpkg").getDescriptor().getSGNodes().isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("the package's nodes were not updated");
            }
            Thread.sleep(100);
        }
        session.close();
    }

    @Test
    public void clusterStateTheParserCannotRead() throws Exception {
        // Text that is not in the column layout; the sgnode1 table is expected to parse it to
        // nothing rather than throw.
        writeClusterState("sgnode1", "cmviewcl: Cannot view the cluster configuration: Permission denied.");
        // The stderr and exit lines describe a failed run of the tool on sgnode2; building a table
        // from this output must throw, with the tool's error text in the message.
        writeClusterState("sgnode2", "stderr: cmviewclconfig: not found", "exit: 127");
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");

        VsSgClusterTable table = new VsSgClusterTable("sgnode1", facade);
        assertTrue(table.getPackageNames().isEmpty());
        assertTrue(table.getNodeNames().isEmpty());
        // An unknown package gives null, not an exception.
        assertNull(table.getPackageAttribute("dbpkg", VsSgClusterTableable.PACKAGE_OWNER_ATTR));
        // VcPackageTable reads the same output in the key=value line format and also finds no
        // package.
        assertTrue(new VcPackageTable("sgnode1", facade).getPackageNames().isEmpty());

        try {
            new VsSgClusterTable("sgnode2", facade);
            fail("a failed tool gives no table");
        } catch (VsCommandException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("cmviewclconfig: not found"));
        }
        facade.getSessionObjs().close();
    }

    @Test
    public void clusterTableSectionsAndLineFormat() throws Exception {
        // One file holds both formats: key=value lines at the top for VcPackageTable, then column
        // blocks for VsSgClusterTable, and each reader skips the other's lines. It also has a
        // three-column package row (brokenpkg), a system multi-node section and an unowned
        // section.
        writeClusterState("sgnode1", "name=sgcluster1", "package:dbpkg|owner=sgnode1",
            "package:dbpkg|status=up", "node:sgnode1|status=up", "", "CLUSTER        STATUS",
            "sgcluster1     up", "  NODE           STATUS       STATE",
            "  sgnode1        up           running",
            "    PACKAGE        STATUS           STATE            AUTO_RUN    NODE",
            "    dbpkg          up               running          enabled     sgnode1",
            "    brokenpkg      up               running", "  NODE           STATUS       STATE",
            "  sgnode2        down         halted", "SYSTEM_MULTI_NODE_PACKAGES",
            "    PACKAGE        STATUS           STATE            AUTO_RUN    SYSTEM",
            "    SG-CFS-pkg     up               running          enabled     yes",
            "UNOWNED_PACKAGES",
            "    PACKAGE        STATUS           STATE            AUTO_RUN    NODE",
            "    webpkg         down             halted           disabled    unowned");
        // No lines at all, so sgnode2's output file is empty.
        writeClusterState("sgnode2");
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsClusterManageable manager = facade.getSessionObjs().getClusterManager();

        // the table: a short line and the multi-node packages are left out, an
        // unowned package is owned by "unowned"
        VsSgClusterTable table = new VsSgClusterTable("sgnode1", facade);
        // brokenpkg is dropped for its short row and SG-CFS-pkg for its section, which leaves
        // dbpkg and webpkg.
        assertEquals(new HashSet<String>(Arrays.asList("dbpkg", "webpkg")), table.getPackageNames());
        // The last column of the unowned row holds the word unowned, and that becomes the host.
        assertEquals("unowned", manager.getPackageHost(table, "webpkg"));
        assertEquals("disabled", table.getPackageAttribute("webpkg", VsSgClusterTableable.PACKAGE_AUTORUN_ATTR));
        // sgnode2's NODE block has no package rows, yet its state halted is still recorded.
        assertEquals("halted", table.getNodeAttribute("sgnode2", VsSgClusterTableable.NODE_STATE_ATTR));

        // the line format: only package lines, one attribute a line
        VcPackageTable lines = new VcPackageTable("sgnode1", facade);
        // Only lines starting with package: count here; the name= and node: lines and all the
        // column blocks add nothing.
        assertEquals(new HashSet<String>(Arrays.asList("dbpkg")), lines.getPackageNames());
        // Each attribute comes from its own line keyed by package name: owner= gives the host and
        // status= the status.
        assertEquals("sgnode1", manager.getPackageHost(lines, "dbpkg"));
        assertEquals("up", lines.getPackageAttribute("dbpkg", VsSgClusterTableable.PACKAGE_STATUS_ATTR));

        // no output: an empty table, but no line table at all
        assertTrue(new VsSgClusterTable("sgnode2", facade).getPackageNames().isEmpty());
        // The two readers differ on empty output: the column table is just empty, while the line
        // table throws VsCommandException.
        try {
            new VcPackageTable("sgnode2", facade);
            fail("no output gives no line table");
        } catch (VsCommandException e) {
            assertNotNull(e.getMessage());
        }
        facade.getSessionObjs().close();
    }

    /**
     * Truncates and rewrites the node's output file, so each call replaces whatever an earlier
     * test wrote for that node.
     */
    private static void writeClusterState(String node, String... lines) throws Exception {
        Path file = new File(ourData, "sim/tool-output/VSE_Management_Display_Cluster_State/" + node + ".txt").toPath();
        Files.write(file, Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    /**
     * Only APPEND is given, without CREATE, so the file must already exist; each line is written
     * followed by the line separator.
     */
    private static void append(String file, String... lines) throws Exception {
        Files.write(new File(ourData, file).toPath(), Arrays.asList(lines), StandardCharsets.UTF_8,
            StandardOpenOption.APPEND);
    }

    /**
     * Rewrites the UtilizationStatus value in every block where WorkloadName = pkg. The regex
     * captures that line, any indented lines after it (lazily, so it stops at the first status
     * line) and the text up to the number, then swaps only the signed number. Example: a block
     * ending in UtilizationStatus = 0 with status -2 ends in = -2. Files with \r\n line ends do
     * not match, and the assertion then fails.
     */
    private static void setPackageStatus(String node, String pkg, int status) throws Exception {
        Path file = new File(ourData, "wbem/" + node + "/utilization.txt").toPath();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        String changed = text.replaceAll("(where WorkloadName = " + pkg
            + "\\n(?:[ \\t]+.*\\n)*?[ \\t]+out sint32 UtilizationStatus = )-?\\d+", "$1" + status);
        assertFalse(text.equals(changed));
        Files.write(file, changed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sorts a copy, so the caller's collection is left unchanged and the comparison does not
     * depend on its iteration order.
     */
    private static List<String> sorted(Collection<String> names) {
        List<String> list = new ArrayList<String>(names);
        Collections.sort(list);
        return list;
    }
}

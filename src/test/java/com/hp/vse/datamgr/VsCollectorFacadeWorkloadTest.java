/*
 * Tests the workload operations of VsCollectorFacade on sessions opened through VsTestHost as
 * mxadmin or operator, all against the shared sample data. Most tests build the "All Systems"
 * relationship first, add workloads from descriptors made by the descriptor helper, and find their
 * ids by name through idOf. Results are checked in three places: the facade's lookups, the tree
 * built by buildRelationship, and the utilization instances the WBEM provider of vpar1 or npar1
 * reports over a fresh connection. Refusals are told apart by the code of a VsRepositoryException
 * or by a VsAuthorizationCheckException. The tests use distinct workload names.
 */
package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.amgr.core.api.AdApplication;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.criterion.VsCriterionWorkloadTab;
import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workload jobs of VsCollectorFacade on a session made as the host makes
 * it: workloads added, found, modified, moved, parked and removed, watched on
 * the hosts over WBEM (SIM's wbemexec tool), and bound to Application
 * Discovery applications. SIM refuses every licence, so the licence-filtered
 * lists (the collection's containers) hold no system.
 */
public class VsCollectorFacadeWorkloadTest {

    /**
     * The full hostname the facade reports once it has resolved the short name "vpar1" given in
     * the descriptors.
     */
    private static final String VPAR1 = "vpar1.vse.example.com";

    /**
     * The id given to VsCriterionWorkloadTab; the test expects it to select the workloads on
     * vpar1.
     */
    private static final String VPAR1_GUID = "9a6c1f20-0c1d-4d3e-8e1a-000000000012";

    /**
     * Writes a utilization instance for vpar1 whose GUID matches no workload, so the provider
     * reports a watch the repository does not know. Only the synchronization test checks it, and
     * it expects synchronizeWorkloads to remove it.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        File data = VsTestHost.useSampleData();
        // a watch left on vpar1 by a workload the repository no longer knows
        Files.write(new File(data, "wbem/vpar1/stale.txt").toPath(), Arrays.asList(
            "instance HP_WorkloadUtilization", "    DailyTimeStamp = \"00000000000000.000000:000\"",
            "    GUID = 999", "    WorkloadName = stale.watch"), StandardCharsets.UTF_8);
    }

    /**
     * Builds a normal VPAR workload on the short hostname. A null user leaves out the user
     * attribute, and an empty host, used for parked workloads, leaves the workload without a host.
     */
    private static VsWorkloadDescriptor descriptor(String name, String host, String user) {
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(name, VsContainer_t.VPAR, VsWorkload_t.NORMAL);
        descriptor.setHostname(host);
        if (null != user) {
            descriptor.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, user, null);
        }
        return descriptor;
    }

    /**
     * Tests edit this clone and pass it to modifyWorkload.
     */
    private static VsWorkloadDescriptor copy(VsWorkload workload) {
        return (VsWorkloadDescriptor) workload.getDescriptor().clone();
    }

    private static long idOf(VsCollectorFacade facade, String name) throws Exception {
        // Looks the id up by name in the session's workload manager.
        return facade.getSessionObjs().getWorkloadManager().getWorkloadByName(name).getID();
    }

    private static List<String> names(Collection<VsWorkload> workloads) {
        List<String> names = new ArrayList<String>();
        for (VsWorkload workload : workloads) {
            // Full names, because the assertions compare against names such as "vpar1.web".
            names.add(workload.getFullName());
        }
        return names;
    }

    /** The workloads the utilization provider of vpar1 watches: name to GUID. */
    private static Map<String, String> watchedOnVpar1() throws Exception {
        // Connects straight to vpar1's CIM server with its own credentials, outside the facade
        // session, so the checks see what the provider holds.
        VsWbemConnection connection = new VsWbemConnection(new VsInet(VPAR1, "192.168.10.22"),
            new VsWbemUserPassword("wbemuser", "vpar1-wbem"));
        Map<String, String> watched = new HashMap<String, String>();
        for (VsWbemResult instance : connection.enumerateInstances("HP_WorkloadUtilization", "root/cimv2")) {
            // Keyed by WorkloadName. GUID holds the workload's numeric id as text, which is why
            // the tests compare it with Long.toString(id).
            watched.put(instance.getString("WorkloadName"), instance.getString("GUID"));
        }
        connection.close();
        return watched;
    }

    @Test
    public void twoWorkloadsAddedToAHostAreFoundAgain() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        // For a workload with a host, addWorkload returns a non-null value; for a parked workload
        // it returns null, as checked later.
        assertNotNull(facade.addWorkload(descriptor("vpar1.web", "vpar1", "www")));
        VsWorkloadDescriptor db = descriptor("vpar1.db", "vpar1", null);
        db.addAttribute(VsWorkloadAttribute_t.WL_EXECUTABLE_NAME, "/opt/db/bin/dbserver", "dbserver");
        facade.addWorkload(db);
        long web = idOf(facade, "vpar1.web");

        // The host's list also holds a workload named after the full hostname plus ".OTHER", which
        // this test did not add.
        List<String> onHost = names(facade.getAllWorkloadsForHost("vpar1"));
        assertTrue(onHost.containsAll(Arrays.asList("vpar1.web", "vpar1.db", VPAR1 + ".OTHER")));
        // The hostname comes back in full form although the descriptor gave only "vpar1".
        assertEquals(VPAR1, facade.getWorkloadByID(web).getHostname());
        assertTrue(names(facade.getWorkloads(new VsCriterionWorkloadTab(VPAR1_GUID))).contains("vpar1.db"));
        assertEquals("vpar1", facade.getContainerForWorkloadName("vpar1.db").getName());
        assertTrue(facade.doesObjectExist("vpar1.web"));
        assertFalse(facade.doesObjectExist("vpar1.nothing"));
        // the provider on vpar1 watches both, under their IDs
        Map<String, String> watched = watchedOnVpar1();
        assertEquals(Long.toString(web), watched.get("vpar1.web"));
        assertTrue(watched.containsKey("vpar1.db"));

        // the deployment tree shows them once rebuilt
        facade.buildRelationship("All Systems");
        VsTreeNode node = facade.getTreeNodeByWorkloadName("vpar1.web");
        assertEquals("vpar1", node.getParent().getName());
        assertEquals("vpar1.web", facade.getTreeNodeByWorkloadID(web).getWorkload().getFullName());
    }

    @Test
    public void modifiedWorkloadKeepsItsIdAndIsWatchedUnderItsNewName() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        facade.addWorkload(descriptor("vpar1.batch", "vpar1", "batch"));
        long id = idOf(facade, "vpar1.batch");

        // Renaming through modifyWorkload keeps the id. The provider's watch moves to the new name
        // with the same GUID, and the old name is gone from both the facade and the provider.
        VsWorkloadDescriptor changed = copy(facade.getWorkloadByID(id));
        changed.setName("vpar1.nightly");
        changed.setDescription("nightly batch jobs");
        facade.modifyWorkload(id, changed);

        VsWorkload workload = facade.getWorkloadByID(id);
        assertEquals("vpar1.nightly", workload.getFullName());
        assertEquals("nightly batch jobs", workload.getDescriptor().getDescription());
        assertFalse(facade.doesObjectExist("vpar1.batch"));
        Map<String, String> watched = watchedOnVpar1();
        assertEquals(Long.toString(id), watched.get("vpar1.nightly"));
        assertFalse(watched.containsKey("vpar1.batch"));
    }

    @Test
    public void removedWorkloadsAreGoneByNameAndByNames() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        for (String name : new String[] { "vpar1.tmp1", "vpar1.tmp2", "vpar1.tmp3" }) {
            facade.addWorkload(descriptor(name, "vpar1", "tmp"));
        }
        // Rebuilding gives tmp1 a tree node before it is removed, so the null tree lookup
        // afterwards shows that removal updates the tree without another build.
        facade.buildRelationship("All Systems");
        assertNotNull(facade.getTreeNodeByWorkloadName("vpar1.tmp1"));

        facade.removeWorkload("vpar1.tmp1");
        // removeWorkload takes either one name or a list of names.
        facade.removeWorkload(Arrays.asList("vpar1.tmp2", "vpar1.tmp3"));

        List<String> onHost = names(facade.getAllWorkloadsForHost("vpar1"));
        for (String name : new String[] { "vpar1.tmp1", "vpar1.tmp2", "vpar1.tmp3" }) {
            assertFalse(name, onHost.contains(name));
            assertFalse(name, facade.doesObjectExist(name));
            // Opens a fresh provider connection for each name checked.
            assertFalse(name, watchedOnVpar1().containsKey(name));
        }
        assertNull(facade.getTreeNodeByWorkloadName("vpar1.tmp1"));
    }

    @Test
    public void workloadIsRefusedOnAVmHostAndOnAHostWithProcessorSets() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        try {
            // The test expects code 6 for a VM host. The existence check that follows shows
            // nothing was stored before the refusal.
            facade.addWorkload(descriptor("hpvmhost1.web", "hpvmhost1", "www"));
            fail("added to a VM host");
        } catch (VsRepositoryException e) {
            assertEquals(6, e.getCode());
        }
        assertFalse(facade.doesObjectExist("hpvmhost1.web"));

        VsWorkloadDescriptor pset = descriptor("vpar2.pset", "vpar2", "db");
        // Adding PSET as a second container type makes this a processor-set workload. After that,
        // a plain workload on the same host is expected to fail with code 8.
        pset.addContainerType(VsContainer_t.PSET);
        facade.addWorkload(pset);
        try {
            facade.addWorkload(descriptor("vpar2.web", "vpar2", "www"));
            fail("added beside a processor set workload");
        } catch (VsRepositoryException e) {
            assertEquals(8, e.getCode());
        }
        assertFalse(facade.doesObjectExist("vpar2.web"));
    }

    @Test
    public void userWithoutTheChangeToolIsRefused() throws Exception {
        VsCollectorFacade admin = VsTestHost.openSession("mxadmin");
        admin.buildRelationship("All Systems");
        admin.addWorkload(descriptor("vpar1.owned", "vpar1", "owner"));
        long id = idOf(admin, "vpar1.owned");

        // operator may change workloads on dl380a and the VM hosts only
        VsCollectorFacade operator = VsTestHost.openSession("operator");
        // operator builds the tree in a session of its own, so the refusals below are decided for
        // that user.
        operator.buildRelationship("All Systems");
        try {
            operator.addWorkload(descriptor("vpar1.mine", "vpar1", "me"));
            fail("operator added a workload to vpar1");
        } catch (VsRepositoryException e) {
            // For an add, the authorization failure arrives as the cause of a repository exception
            // with code 17. A modify throws VsAuthorizationCheckException directly, and a remove
            // gives code 18.
            assertEquals(17, e.getCode());
            assertTrue(e.getCause() instanceof VsAuthorizationCheckException);
        }
        VsWorkloadDescriptor changed = copy(operator.getWorkloadByID(id));
        changed.setDescription("changed by operator");
        try {
            operator.modifyWorkload(id, changed);
            fail("operator modified a workload of vpar1");
        } catch (VsAuthorizationCheckException e) {
            // refused
        }
        try {
            operator.removeWorkload("vpar1.owned");
            fail("operator removed a workload of vpar1");
        } catch (VsRepositoryException e) {
            assertEquals(18, e.getCode());
        }
        try {
            // The authorization check can also be called on its own: it throws for operator and
            // returns normally for admin.
            operator.ensureUserHasAuthorizationToModifyWorkload(operator.getWorkloadByID(id));
            fail("operator may modify a workload of vpar1");
        } catch (VsAuthorizationCheckException e) {
            // refused
        }
        admin.ensureUserHasAuthorizationToModifyWorkload(admin.getWorkloadByID(id));
        assertFalse(operator.doesObjectExist("vpar1.mine"));
        // The refused modify left the stored description empty.
        assertEquals("", admin.getWorkloadByID(id).getDescriptor().getDescription());
    }

    @Test
    public void addAndModifyKeepNamesUnique() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        facade.addWorkload(descriptor("vpar1.one", "vpar1", "one"));
        facade.addWorkload(descriptor("vpar1.two", "vpar1", "two"));
        long one = idOf(facade, "vpar1.one");
        // Entries start at 0, so a case that did not throw would show 0 in the compared string.
        int[] codes = new int[4];
        // Each case tries an add, or a rename of vpar1.one, to a taken name: "vpar2" is a system,
        // while "vpar1.two" is another workload.
        String[][] cases = { { "add", "vpar2" }, { "add", "vpar1.two" }, { "modify", "vpar2" }, { "modify", "vpar1.two" } };
        for (int i = 0; i < cases.length; i++) {
            try {
                if ("add".equals(cases[i][0])) {
                    facade.addWorkload(descriptor(cases[i][1], "vpar1", "x"));
                } else {
                    VsWorkloadDescriptor renamed = copy(facade.getWorkloadByID(one));
                    renamed.setName(cases[i][1]);
                    facade.modifyWorkload(one, renamed);
                }
            } catch (VsRepositoryException e) {
                codes[i] = e.getCode();
            }
        }
        // 5: the name of a system, 3: the name of another workload
        assertEquals("[5, 3, 5, 3]", Arrays.toString(codes));
        // The refused renames leave the workload's name unchanged.
        assertEquals("vpar1.one", facade.getWorkloadByID(one).getFullName());
        try {
            // An id that no workload has is expected to give code 4.
            facade.modifyWorkload(424242L, descriptor("vpar1.ghost", "vpar1", "x"));
            fail("modified a workload that does not exist");
        } catch (VsRepositoryException e) {
            assertEquals(4, e.getCode());
        }
    }

    @Test
    public void parkedWorkloadIsListedUntilDeployed() throws Exception {
        VsCollectorFacade admin = VsTestHost.openSession("mxadmin");
        VsCollectorFacade operator = VsTestHost.openSession("operator");
        admin.buildRelationship("All Systems");
        // An empty hostname parks the workload, and addWorkload then returns null.
        assertNull(admin.addWorkload(descriptor("parked.report", "", "report")));
        long id = idOf(admin, "parked.report");
        admin.addWorkload(descriptor("vpar1.listed", "vpar1", "listed"));

        // The parked workload is listed for both users, while the workload on vpar1 is not.
        List<String> all = names(admin.getAllWorkloads("All Systems").getWorkloadList());
        assertTrue(all.contains("parked.report"));
        // no system of the collection holds the VSE licence: its workloads are not listed
        assertFalse(all.contains("vpar1.listed"));
        assertTrue(names(operator.getAllWorkloads("All Systems").getWorkloadList()).contains("parked.report"));

        VsWorkloadDescriptor deployed = copy(admin.getWorkloadByID(id));
        // Setting the short hostname deploys the parked workload. It resolves to the full name,
        // vpar1's provider starts watching it, and it leaves the list.
        deployed.setHostname("vpar1");
        admin.modifyWorkload(id, deployed);
        assertEquals(VPAR1, admin.getWorkloadByID(id).getHostname());
        assertTrue(watchedOnVpar1().containsKey("parked.report"));
        assertFalse(names(operator.getAllWorkloads("All Systems").getWorkloadList()).contains("parked.report"));
    }

    @Test
    public void serviceguardPackageWorkloadMovesParksAndDeploys() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        // A cluster package workload: it gets a cluster and a package instead of a hostname.
        VsWorkloadDescriptor pkg = new VsWorkloadDescriptor("db.pkg", VsContainer_t.VCM_WORKLOAD, VsWorkload_t.NORMAL);
        pkg.setClusterAndPackage("sgcluster1", "dbpkg");
        pkg.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, "oracle", null);
        facade.addWorkload(pkg);
        long id = idOf(facade, "db.pkg");
        VsWorkload workload = facade.getWorkloadByID(id);
        assertEquals("dbpkg", workload.getPackage());
        // the cluster's members are not licensed, so the package's host stays unknown
        assertFalse(workload.hasHost());

        VsWorkloadDescriptor changed = copy(workload);
        changed.setDescription("database package");
        facade.modifyWorkload(id, changed);
        assertEquals("database package", facade.getWorkloadByID(id).getDescriptor().getDescription());

        changed = copy(facade.getWorkloadByID(id));
        changed.setClusterAndPackage("sgcluster1", "webpkg");
        // Changing only the package keeps the same id and moves the workload to the new package.
        facade.modifyWorkload(id, changed);
        assertEquals("webpkg", facade.getWorkloadByID(id).getPackage());

        changed = copy(facade.getWorkloadByID(id));
        changed.setClusterAndPackage("", "");
        // Clearing both cluster and package parks the workload, leaving it with neither a cluster
        // nor a host.
        facade.modifyWorkload(id, changed);
        workload = facade.getWorkloadByID(id);
        assertFalse(workload.isClusterWkld() || workload.hasHost());

        changed = copy(workload);
        changed.setClusterAndPackage("sgcluster1", "dbpkg");
        // The overload that takes a boolean, here false, also rebinds the workload to the cluster.
        facade.modifyWorkload(id, changed, false);
        assertEquals("sgcluster1", facade.getWorkloadByID(id).getCluster());

        changed = copy(facade.getWorkloadByID(id));
        changed.setClusterAndPackage("", "");
        // Clearing the cluster and setting a host in one modify moves the workload onto vpar1,
        // where the provider watches it under its id.
        changed.setHostname("vpar1");
        facade.modifyWorkload(id, changed);
        workload = facade.getWorkloadByID(id);
        assertFalse(workload.isClusterWkld());
        assertEquals(VPAR1, workload.getHostname());
        assertEquals(Long.toString(id), watchedOnVpar1().get("db.pkg"));
    }

    @Test
    public void cachesAreRefreshedFromTheRepository() throws Exception {
        final VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        // gWLM stores a workload of its own in the repository
        VSEWorkload made = VSEFactory.getFactory().createWorkloadBuilder().setName("gwlm.made")
            .setHostname("vpar2.vse.example.com").setDescription("made by gWLM").addUser("gwlm").create();
        final long id = VSEFactory.getFactory().create().storeWorkload(made, "gwlm");
        facade.updateWorkloadCache();
        // the repository's change events reach the workload cache on their own thread
        waitFor(() -> null != facade.getWorkloadByID(id));
        assertEquals("gwlm.made", facade.getWorkloadByID(id).getFullName());
        assertTrue(names(facade.getAllWorkloadsForHost("vpar2")).contains("gwlm.made"));

        VsWorkload workload = facade.getWorkloadByID(id);
        // its data was collected just now, and WBEM failed
        workload.testAndSetDataFresh();
        workload.setIsWbemValid(false);
        assertTrue(workload.testAndSetDataFresh());
        facade.clearCaches();
        workload = facade.getWorkloadByID(id);
        assertTrue(workload.isWbemValid());
        assertFalse(workload.testAndSetDataFresh());
    }

    @Test
    public void synchronizingAHostRestartsItsWatches() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        facade.addWorkload(descriptor("vpar1.sync", "vpar1", "sync"));
        assertTrue(watchedOnVpar1().containsKey("stale.watch"));

        // An unknown node name in the list does not cause an exception. Afterwards the stale watch
        // is gone, the workload is watched under its id, and an "OTHER" entry is watched as well.
        facade.synchronizeWorkloads(Arrays.asList("vpar1", "nosuchnode"));

        Map<String, String> watched = watchedOnVpar1();
        assertFalse(watched.containsKey("stale.watch"));
        assertEquals(Long.toString(idOf(facade, "vpar1.sync")), watched.get("vpar1.sync"));
        assertTrue(watched.containsKey("OTHER"));
    }

    @Test
    public void applicationIsBoundToAWorkloadAndLookedUp() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        assertTrue(facade.isAdUp());
        // npar1 has three applications and the oracle one is not bound to any workload yet.
        Map<String, String> apps = workloadsOfApps(facade.getApplications("npar1"));
        assertEquals(3, apps.size());
        assertNull(apps.get("npar1-oracle-10.2"));

        VsWorkloadDescriptor ora = new VsWorkloadDescriptor("npar1.ora", VsContainer_t.NPAR, VsWorkload_t.NORMAL);
        ora.setHostname("npar1");
        // Naming an application in WL_APPLICATION_NAME binds it to the workload, so the
        // application's workload id becomes the new workload's id.
        ora.addAttribute(VsWorkloadAttribute_t.WL_APPLICATION_NAME, "npar1-oracle-10.2", null);
        facade.addWorkload(ora);
        long id = idOf(facade, "npar1.ora");

        apps = workloadsOfApps(facade.getApplications("npar1"));
        assertEquals(Long.toString(id), apps.get("npar1-oracle-10.2"));
        assertNull(apps.get("npar1-cron"));
        assertEquals("[npar1-oracle-10.2]", Arrays.toString(facade.getWorkloadAppIds(id)));
        assertEquals("npar1-oracle-10.2", facade.getWorkloadApplications(id).iterator().next().getId());
        // on another host, the applications of the same name and version
        assertEquals("[sgnode1-oracle-10.2]", Arrays.toString(facade.getWorkloadAppIds(id, "sgnode1")));
        assertEquals(0, facade.getWorkloadAppIds(id, "vpar2").length);
        assertNull(facade.getWorkloadAppIds(id, "nosuchnode"));
        assertTrue(facade.getApplications("nosuchnode").isEmpty());
        // The provider watches the bound workload under a criterion built from a fixed prefix and
        // the id; for example, id 42 gives "ScriptForWkldId_42".
        assertEquals("ScriptForWkldId_" + id, watchedCriterion(id));
    }

    @Test
    public void parkedApplicationWorkloadIsUnparkedOntoAHost() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        facade.buildRelationship("All Systems");
        VsWorkloadDescriptor web = new VsWorkloadDescriptor("npar1.shop", VsContainer_t.NPAR, VsWorkload_t.NORMAL);
        web.setHostname("npar1");
        web.addAttribute(VsWorkloadAttribute_t.WL_APPLICATION_NAME, "npar1-httpd-2.2", null);
        facade.addWorkload(web);
        long id = idOf(facade, "npar1.shop");

        VsWorkloadDescriptor parked = copy(facade.getWorkloadByID(id));
        // The workload is parked by emptying its hostname before it is unparked.
        parked.setHostname("");
        facade.modifyWorkload(id, parked);
        assertFalse(facade.getWorkloadByID(id).hasHost());

        // Unparking takes the full hostname. The binding then moves to vpar2's application of the
        // same name, and npar1's application is left unbound.
        facade.unparkGwlmAdWorkload(id, "vpar2.vse.example.com");
        // the repository keeps the workload on its new host
        assertEquals("vpar2.vse.example.com", VSEFactory.getFactory().create().findWorkloadByID(id).getHostname());
        // Application Discovery now finds the workload's application on vpar2
        assertEquals(Long.toString(id), workloadsOfApps(facade.getApplications("vpar2")).get("vpar2-httpd-2.2"));
        assertNull(workloadsOfApps(facade.getApplications("npar1")).get("npar1-httpd-2.2"));
    }

    /** Waits up to ten seconds for the condition. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so no sleep happens when it already holds. After the
        // deadline the loop returns without error whether or not the condition was met.
        long end = System.currentTimeMillis() + 10000L;
        while (!condition.call() && (System.currentTimeMillis() < end)) {
            Thread.sleep(20L);
        }
    }

    private static Map<String, String> workloadsOfApps(Collection<AdApplication> apps) {
        Map<String, String> result = new HashMap<String, String>();
        for (AdApplication app : apps) {
            // Maps application id to workload id. An unbound application maps to null, so get
            // returns null both for an unbound application and for a missing one.
            result.put(app.getId(), app.getWlId());
        }
        return result;
    }

    /** The process-map criterion the provider of npar1 watches the workload with. */
    private static String watchedCriterion(long id) throws Exception {
        // Reads npar1's provider, where the application-bound workload is watched.
        VsWbemConnection connection = new VsWbemConnection(new VsInet("npar1.vse.example.com", "192.168.10.21"),
            new VsWbemUserPassword("wbemuser", "npar1-wbem"));
        // The finally block closes the connection on every path, including the early return.
        try {
            for (VsWbemResult instance : connection.enumerateInstances("HP_WorkloadUtilization", "root/cimv2")) {
                if (Long.toString(id).equals(instance.getString("GUID"))) {
                    // Only the first CriteriaName entry is returned.
                    return instance.getStringArray("CriteriaName")[0];
                }
            }
            return null;
        } finally {
            connection.close();
        }
    }
}

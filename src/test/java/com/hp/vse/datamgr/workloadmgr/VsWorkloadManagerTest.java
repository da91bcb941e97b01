/*
 * Tests check that VsWorkloadManager stores, finds, renames and deletes workloads in the
 * repository reached through VSEFactory, that VsWorkloadCache sorts hostless cluster-package and
 * VM-guest workloads, and that the licence manager refuses. The two manager tests share the
 * singleton and the sample data loaded once for the class, so each uses its own host to keep its
 * per-host counts apart. The cache test builds its own VsWorkloadCache, so none of the sample data
 * reaches it.
 */
package com.hp.vse.datamgr.workloadmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSELicense;
import com.hp.vse.datamgr.repository.VSELicenseManager;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.test.VsTestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workload manager keeps its workloads in gWLM's workload repository,
 * reached through VSEFactory.
 */
public class VsWorkloadManagerTest {

    /**
     * Runs once before any test; the first test relies on this sample data containing the workload
     * hpvmguest1.oltp.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
    }

    /**
     * Builds an nPar NORMAL descriptor with one user-name attribute "batch", which is why the
     * stored workload's listUsers prints as "[batch]"; passing "" as the host gives the hostless
     * workload used in the cache test.
     */
    private static VsWorkloadDescriptor descriptor(String name, String host) {
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(name, VsContainer_t.NPAR, VsWorkload_t.NORMAL);
        descriptor.setHostname(host);
        descriptor.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, "batch", null);
        return descriptor;
    }

    /**
     * Keeps the order getAllWorkloadsForHost returns, so the first test's list comparison also
     * checks that the new workload comes before the host's OTHER workload.
     */
    private static List<String> namesOn(VsWorkloadManager manager, String host) {
        List<String> names = new ArrayList<String>();
        for (VsWorkload workload : manager.getAllWorkloadsForHost(new VsHostname(host))) {
            names.add(workload.getFullName());
        }
        return names;
    }

    @Test
    public void storesFindsAndDeletesAWorkloadInTheRepository() throws Exception {
        VsWorkloadManager manager = VsWorkloadManager.getInstance();
        VSERepositoryManager repository = VSEFactory.getFactory().create();
        String host = "npar2.vse.example.com";

        // The ID from the returned workload is used both for the manager's lookups and for reading
        // the repository directly, so each assertion below checks one side.
        long id = manager.storeWorkload(descriptor("npar2.batch", host), "mxadmin").getID();

        // getID on a fetched workload gives a Long, hence longValue to compare with the primitive
        // id.
        assertEquals(id, manager.getWorkloadByName("npar2.batch").getID().longValue());
        assertEquals("npar2.batch", manager.getWorkloadByID(id).getFullName());
        VSEWorkload stored = repository.findWorkloadByID(id);
        assertEquals("npar2.batch", stored.getName());
        assertEquals(host, stored.getHostname());
        assertEquals("[batch]", Arrays.toString(stored.listUsers()));
        // a workload found by ID keeps its compartment type
        long oltp = manager.getWorkloadByName("hpvmguest1.oltp").getID();
        assertEquals("fss", repository.findWorkloadByID(oltp).getCompartmentType());
        // the first workload of a host brings the host's OTHER workload
        assertEquals(Arrays.asList("npar2.batch", host + ".OTHER"), namesOn(manager, host));

        // Once this only stored workload on the host is deleted, the host's list is empty, so its
        // OTHER workload went with it.
        assertTrue(manager.deleteWorkload("npar2.batch", "mxadmin"));
        assertNull(manager.getWorkloadByID(id));
        assertNull(repository.findWorkloadByID(id));
        assertTrue(namesOn(manager, host).isEmpty());
    }

    @Test
    public void repositoryRulesHold() throws Exception {
        VsWorkloadManager manager = VsWorkloadManager.getInstance();
        VSERepositoryManager repository = VSEFactory.getFactory().create();
        String host = "dl380a.vse.example.com";
        long first = manager.storeWorkload(descriptor("dl380a.first", host), "mxadmin").getID();
        long second = manager.storeWorkload(descriptor("dl380a.second", host), "mxadmin").getID();
        try {
            // Even on another host the same name is refused, with code 3 on the exception.
            manager.storeWorkload(descriptor("dl380a.first", "npar1.vse.example.com"), "mxadmin");
            fail("stored a second workload of the same name");
        } catch (VsRepositoryException e) {
            assertEquals(3, e.getCode());
        }
        // one OTHER workload per host, kept while sub-OS workloads remain
        assertEquals(3, namesOn(manager, host).size());
        assertFalse(manager.deleteWorkload("dl380a.first", "mxadmin"));
        assertTrue(namesOn(manager, host).contains(host + ".OTHER"));

        // a modified workload keeps its ID, in the cache and in the repository
        VsWorkloadDescriptor renamed = (VsWorkloadDescriptor) manager.getWorkloadByID(second).getDescriptor().clone();
        renamed.setName("dl380a.renamed");
        manager.modifyWorkload(second, renamed, "mxadmin", true);
        assertEquals("dl380a.renamed", manager.getWorkloadByID(second).getFullName());
        assertEquals("dl380a.renamed", repository.findWorkloadByID(second).getName());
        // The old name no longer resolves once the rename is applied.
        assertNull(manager.getWorkloadByName("dl380a.second"));
        assertNull(repository.findWorkloadByID(first));

        // deleting a name nobody has changes nothing
        assertFalse(manager.deleteWorkload("dl380a.nothing", "mxadmin"));
        // What is left on the host is the renamed workload and OTHER, so the count is 2 and the
        // unknown name removed neither.
        assertEquals(2, namesOn(manager, host).size());
    }

    @Test
    public void cachedWorkloadThatGainsAHostLeavesTheHostlessLists() throws Exception {
        VsWorkloadCache cache = new VsWorkloadCache();
        VsWorkloadDescriptor parked = descriptor("pkg1.batch", "");
        parked.setClusterAndPackage("sgcluster1", "pkg1");
        // IDs 901 and 902 are put again below with host names set, so putting under an existing ID
        // must move each workload out of the hostless lists.
        cache.putToCache(new VsWorkload(Long.valueOf(901), parked));
        VsWorkloadDescriptor inactive = new VsWorkloadDescriptor("guest3", VsContainer_t.HPVMGUEST, VsWorkload_t.VM_GUEST);
        inactive.setUUID("guest3-uuid");
        cache.putToCache(new VsWorkload(Long.valueOf(902), inactive));
        // The packaged workload with an empty host counts as a cluster workload without host, and
        // the VM guest with no host counts as inactive.
        assertEquals(1, cache.getSGWorkloadsWithoutHost().size());
        assertEquals(1, cache.getAllInactiveVMWorkloads().size());

        VsWorkloadDescriptor hosted = (VsWorkloadDescriptor) parked.clone();
        hosted.setHostname("sgnode1.vse.example.com");
        cache.putToCache(new VsWorkload(Long.valueOf(901), hosted));
        VsWorkloadDescriptor active = (VsWorkloadDescriptor) inactive.clone();
        active.setHostname("hpvmhost1.vse.example.com");
        cache.putToCache(new VsWorkload(Long.valueOf(902), active));
        // After gaining a host, the package workload shows up among cluster workloads and both
        // hostless lists are empty.
        assertEquals(1, cache.getSGWorkloads().size());
        assertTrue(cache.getSGWorkloadsWithoutHost().isEmpty());
        assertTrue(cache.getAllInactiveVMWorkloads().isEmpty());
    }

    @Test
    public void gwlmLicenceApiRefuses() throws Exception {
        // Reads the licence for a sample host; the test expects it to be neither valid nor a
        // trial.
        VSELicenseManager licences = VSEFactory.getFactory().createLicenseMgr();
        VSELicense licence = licences.getLicense("npar1.vse.example.com");
        assertFalse(licence.isValid());
        assertFalse(licence.isTrial());
        try {
            // Asking for the version must throw VSERepositoryException; reaching fail means it
            // returned a version.
            licences.getVersion("gWLM");
            fail("gWLM's licence API gave a product version");
        } catch (VSERepositoryException e) {
            // refused
        }
    }
}

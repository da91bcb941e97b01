/*
 * Checks the queries VsCollectorFacade answers on an admin session: containers chosen by criterion
 * or by host name, relationships of systems and workloads, VSE collection names, Virtual Connect
 * domain groups and cluster names. It also checks whether a refresh picks up a relationship SIM
 * learned without sending an event. writeData appends two collections and a Virtual Connect domain
 * node to the sample SIM files before the session opens, so the session's model includes them. All
 * tests share that session, and refreshReadsSimAgain leaves its new relationship in SIM for the
 * rest of the run. The helpers turn maps and relationships into sorted strings, so assertions do
 * not depend on iteration order.
 */
package com.hp.vse.datamgr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.mx.soap.v5_2.server.MxpiNodeRelationship;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.criterion.VsCriterionForContainerList;
import com.hp.vse.datamgr.criterion.VsCriterionForContainers;
import com.hp.vse.datamgr.criterion.VsCriterionRelationshipTree;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session's model (VsModelImpl over the global model) as the host queries
 * it through VsCollectorFacade, on SIM data the test writes: criterion
 * queries, relationships, workload relationships, VSE collections, Virtual
 * Connect domain groups, cluster names and the refresh of the global model.
 */
public class VsModelQueryTest {

    private static VsCollectorFacade ourFacade;

    @BeforeClass
    public static void writeData() throws Exception {
        // useSampleData returns the data directory whose SIM files are extended below.
        File data = VsTestHost.useSampleData();
        // Lab sits under HPVSE and holds dl380a. Other has no parent, and the expected collection
        // names later include Lab but not Other.
        append(new File(data, "sim/collections.txt").toPath(),
            "[Lab]", "parent = HPVSE", "nodes = dl380a",
            "[Other]", "nodes = cms1");
        // The domain group name rack1 and id 7 are expected to appear together as the container
        // rack1_VCDG_7.
        append(new File(data, "sim/nodes.txt").toPath(),
            "[vcdomain1]", "hostname = vcdomain1.vse.example.com",
            "guid = 9a6c1f20-0c1d-4d3e-8e1a-000000000060", "IPAddress = 192.168.10.60",
            "DeviceType = Switch", "DeviceSubType = VCDomain",
            "VC_DOMAIN_GROUP = rack1", "VC_DOMAIN_GROUP_ID = 7");
        // The session opens only after both files are extended, so it reads the appended entries.
        ourFacade = VsTestHost.openSession("mxadmin");
    }

    @Test
    public void criterionQueries() throws Exception {
        // the VM hosts and, through their relationships, their guests
        VsCriterionForContainers hosts = new VsCriterionForContainers("VM Hosts");
        // With the licence filter cleared, VM Hosts yields hpvmhost1. With the VCM licence set
        // below, it yields nothing.
        hosts.setLicenseType(null);
        assertEquals("[hpvmhost1]", names(ourFacade.getContainers(hosts)));
        // Fanning out along HPVMGuestToHPVMHost adds the guests related to each host found.
        hosts.setFanOutRelationshipTypes(Collections.singleton("HPVMGuestToHPVMHost"));
        assertEquals("[hpvmguest1, hpvmguest2, hpvmhost1]",
            names(ourFacade.getContainers(hosts, VsWaitTime.WAIT_FOREVER)));
        // the licence filter keeps none: SIM's License Manager refuses
        hosts.setLicenseType(VsLicenseAttribute_t.VCM_LICENSE);
        assertTrue(ourFacade.getContainers(hosts).isEmpty());

        // systems by host name
        VsCriterion byHostname = new VsCriterionForContainerList(
            new HashSet<String>(Arrays.asList("npar2.vse.example.com", "nosuch.vse.example.com")),
            VsContainerKeyType.HOSTNAME, true);
        // The result is keyed by host name, and the unknown host name is simply missing rather
        // than mapped to null.
        Map<String, VsContainer> byHost = ourFacade.getContainers(byHostname);
        assertEquals("[npar2.vse.example.com]", names(byHost));
        assertEquals("npar2", byHost.get("npar2.vse.example.com").getName());
        // getContainerForName finds a system by host name too, and returns null for a name it does
        // not know.
        assertEquals("vpar2", ourFacade.getContainerForName("vpar2.vse.example.com").getName());
        assertNull(ourFacade.getContainerForName("nosuch"));
        Set<String> found = new TreeSet<String>();
        // The unknown name is skipped, and the TreeSet sorts what was found for a fixed
        // comparison.
        for (VsContainer c : ourFacade.getContainersForNames(Arrays.asList("vpar1", "sgnode1", "nosuch"))) {
            found.add(c.getName());
        }
        assertEquals("[sgnode1, vpar1]", found.toString());
    }

    @Test
    public void relationshipsOfSystemsAndWorkloads() throws Exception {
        VsContainer npar1 = ourFacade.getContainerForName("npar1");
        VsCriterion all = new VsCriterionForContainers();
        // Each relationship prints as "child -type- parent". Joined in sorted order, the trailing
        // ", " shows an entry is not the last one.
        String relationships = strings(ourFacade.getRelationships(all, npar1));
        assertTrue(relationships, relationships.contains("npar1 -NodeToComplex- superdome1, "));
        assertTrue(relationships, relationships.contains("vpar1 -vParGuestTovParHost- npar1, "));
        assertTrue(relationships, relationships.contains("vpar2 -vParGuestTovParHost- npar1"));
        // the tree's criterion allows only the tree's relationship types
        VsContainer sgnode1 = ourFacade.getContainerForName("sgnode1");
        assertTrue(strings(ourFacade.getRelationships(all, sgnode1)).contains("NodeToCluster"));
        // The relationship tree for HPVSE allows only its own relationship types, and
        // NodeToCluster is not one of them.
        assertFalse(strings(ourFacade.getRelationships(new VsCriterionRelationshipTree("HPVSE", null), sgnode1))
            .contains("NodeToCluster"));

        // the default workload of a system belongs to it
        VsCriterionForContainers withWorkloads = new VsCriterionForContainers();
        // Workloads are initialized so the default workload relationship can be found.
        withWorkloads.setInitializeWorkloads(true);
        // The workload is looked up by host name, and its parent is the system vpar1.
        VsRelationship workload = ourFacade.getWorkloadRelationship(withWorkloads, "vpar1.vse.example.com");
        assertEquals("vpar1", workload.getParent().getName());
        assertEquals("defaultWorkloadInHost", workload.getType().getDescription());
    }

    @Test
    public void collectionsDomainGroupsAndClusters() throws Exception {
        // the visible collections under HPVSE
        assertEquals("[Lab, Shared Resource Domain, VM Hosts, VMs]",
            new TreeSet<String>(ourFacade.getAllVseCollectionNames()).toString());

        // a Virtual Connect domain makes its domain group in the model
        VsCriterionForContainers systems = new VsCriterionForContainers("All Systems");
        systems.setLicenseType(null);
        assertTrue(ourFacade.getContainers(systems).containsKey("vcdomain1"));
        VsCriterionForContainers all = new VsCriterionForContainers();
        all.setCollectionName(null);
        all.setLicenseType(null);
        // Domain groups are left out unless asked for.
        all.setIncludeVcDomainGroups(true);
        // The domain group appears only some time after the node, so the query is repeated every
        // 200 ms for up to 20 seconds. If the group never appears, get returns null and the next
        // line throws NullPointerException.
        long deadline = System.currentTimeMillis() + 20000;
        Map<String, VsContainer> containers = ourFacade.getContainers(all);
        while (!containers.containsKey("rack1_VCDG_7") && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            containers = ourFacade.getContainers(all);
        }
        assertTrue(containers.get("rack1_VCDG_7").isA(VsContainer_t.VMAN_VCDOMAINGROUP));
        assertTrue(containers.get("vcdomain1").isA(VsContainer_t.VCDOMAIN));

        // a Serviceguard cluster is known, but cluster names keep licensed clusters only
        assertTrue(containers.get("sgcluster1").isA(VsContainer_t.SG));
        // The cluster sgcluster1 is in the model, yet no cluster names are returned, because
        // licences are refused.
        assertTrue(ourFacade.getClusterNames().isEmpty());
    }

    @Test
    public void refreshReadsSimAgain() throws Exception {
        VsContainer dl380a = ourFacade.getContainerForName("dl380a");
        VsCriterion all = new VsCriterionForContainers();
        // Establishes that dl380a has no cluster relationship before SIM is changed.
        assertFalse(strings(ourFacade.getRelationships(all, dl380a)).contains("NodeToCluster"));

        // SIM learns a relationship without sending a node event
        MxpiNodeRelationship joined = new MxpiNodeRelationship();
        joined.setNodeName1("dl380a");
        joined.setRelationship("NodeToCluster");
        joined.setNodeName2("sgcluster1");
        String token = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        new MxpiMain().setNodeRelationships(token, new MxpiNodeRelationship[] { joined });
        // Without a node event, the model still shows the old relationships.
        assertFalse(strings(ourFacade.getRelationships(all, dl380a)).contains("NodeToCluster"));

        // Only REFRESHED events are kept, and the listener is registered before refresh so the
        // event cannot be missed.
        final BlockingQueue<VsModelEvent> refreshed = new LinkedBlockingQueue<VsModelEvent>();
        VsModelEventListener listener = new VsModelEventListener() {
            @Override
            public void modelChanged(VsModelEvent event) {
                if (VsModelEvent.Type.REFRESHED == event.getType()) {
                    refreshed.add(event);
                }
            }
        };
        ourFacade.addModelEventListener(listener);
        ourFacade.refresh();
        // poll returns null after 30 seconds without the event, and the message says so.
        assertNotNull("the model was not refreshed", refreshed.poll(30, TimeUnit.SECONDS));
        ourFacade.removeModelEventListener(listener);
        // After the refresh, the model shows the relationship SIM learned at the start of this
        // test.
        assertTrue(strings(ourFacade.getRelationships(all, dl380a)).contains("dl380a -NodeToCluster- sgcluster1"));
    }

    private static void append(Path file, String... lines) throws Exception {
        // The leading newline starts the new section on a fresh line even if the file has no
        // trailing newline. APPEND without CREATE needs the file to exist. Example: append(path,
        // "[Other]", "nodes = cms1") writes "\n[Other]\nnodes = cms1\n".
        Files.write(file, ("\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8),
            StandardOpenOption.APPEND);
    }

    private static String names(Map<String, VsContainer> containers) {
        // Sorting the keys gives a fixed string, such as "[hpvmhost1]".
        return new TreeSet<String>(containers.keySet()).toString();
    }

    private static String strings(Collection<VsRelationship> relationships) {
        Set<String> result = new TreeSet<String>();
        for (VsRelationship relationship : relationships) {
            result.add(relationship.toString());
        }
        return result.toString();
    }
}

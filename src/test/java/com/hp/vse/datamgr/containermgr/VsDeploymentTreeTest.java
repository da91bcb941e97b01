/*
 * Builds deployment trees through one shared facade session over a SIM collection named Lab, which
 * the class setup appends to the sample collections file. The tests check parents, children, top
 * nodes, workload hosts, associations and licence filtering. Each test calls buildRelationship
 * before it checks anything, and the root it reads back reflects that build, so no test relies on
 * another's tree. The helpers gather names into TreeSets, so the compared strings are sorted and
 * do not depend on child order.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.criterion.VsCriterionForContainers;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsLicenseAttribute_t;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The deployment tree of a collection (VsRelationshipManager,
 * VsRelationshipTreeBuilder) as the host builds it through VsCollectorFacade,
 * on a SIM collection the test writes: an nPar complex with its vPars and a
 * VM host with its guests.
 */
public class VsDeploymentTreeTest {

    /**
     * One session for every test, opened only after the collection has been written.
     */
    private static VsCollectorFacade ourFacade;

    @BeforeClass
    public static void writeCollection() throws Exception {
        File data = VsTestHost.useSampleData();
        // Appends a Lab section of eight nodes. The leading newline starts the section on its own
        // line, and the licence test later counts the same eight nodes.
        Files.write(new File(data, "sim/collections.txt").toPath(),
            ("\n[Lab]\nnodes = superdome1, npar1, npar2, vpar1, vpar2, hpvmhost1, hpvmguest1, hpvmguest2\n")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        ourFacade = VsTestHost.openSession("mxadmin");
    }

    @Test
    public void buildsTreeOfCollection() throws Exception {
        ourFacade.buildRelationship("Lab");

        VsTreeNode root = ourFacade.getRootNode();
        assertEquals("HPVSE", root.getName());
        // Only the two top nodes sit under the root; npar1 is found under superdome1 just below.
        assertEquals("[hpvmhost1, superdome1]", children(root).toString());
        VsTreeNode npar1 = ourFacade.getRelationship("npar1");
        assertEquals("superdome1", npar1.getParent().getName());
        assertEquals("[vpar1, vpar2]", children(npar1).toString());
        // the VM host holds its guests and the workload of what is not a VM
        assertEquals("[hpvmguest1, hpvmguest2, hpvmhost1.vse.example.com.NONVM]",
            children(ourFacade.getRelationship("hpvmhost1")).toString());

        // the top nodes that hold the collection's or the named nodes
        assertEquals("[hpvmhost1, superdome1]", names(ourFacade.getRelationships("Lab")));
        // For the named nodes vpar2 and hpvmguest1, the result is their parents npar1 and
        // hpvmhost1, not the tree's top nodes.
        assertEquals("[hpvmhost1, npar1]",
            names(ourFacade.getRelationships(Arrays.asList("vpar2", "hpvmguest1"))));

        // vPar monitors and VM hosts cannot hold workloads
        assertEquals("[hpvmguest1, hpvmguest2, npar2, vpar1, vpar2]",
            names(ourFacade.getAuthorizedWorkloadHosts(root)));

        // associations: a system and its default workload; none for an unknown name
        Iterator<VsAssociation> associations =
            ourFacade.getAssociations(Arrays.asList("vpar1", "nosuch")).iterator();
        // The iterator yields one entry per requested name, with null for an unknown name instead
        // of skipping it, so the second next() returns null.
        VsAssociation vpar1 = associations.next();
        assertEquals("vpar1", vpar1.getContainer().getName());
        assertEquals("vpar1.vse.example.com", vpar1.getWorkload().getFullName());
        assertNull(associations.next());
        assertNull(ourFacade.getAssociation("nosuch"));
    }

    @Test
    public void licenceFiltersLeaveTreeWithoutNode() throws Exception {
        // SIM's License Manager refuses: no system holds the VSE licence
        VsCriterionForContainers viewable = new VsCriterionForContainers("Lab");
        // A null licence type lifts the licence filter, so all eight Lab nodes count, while
        // getNodeNames for Lab is still empty.
        viewable.setLicenseType(null);
        assertEquals(8, ourFacade.getContainers(viewable).size());
        assertTrue(ourFacade.getNodeNames("Lab").isEmpty());

        // With the VCM licence required, each way of building gives a root with no children: by
        // collection, with the extra flag, and by node list.
        ourFacade.buildRelationship("Lab", VsLicenseAttribute_t.VCM_LICENSE);
        assertEquals(0, ourFacade.getRootNode().getChildCount());
        assertNull(ourFacade.getRelationship("npar1"));

        ourFacade.buildRelationship("Lab", VsLicenseAttribute_t.VCM_LICENSE, true);
        assertEquals(0, ourFacade.getRootNode().getChildCount());

        ourFacade.buildRelationship(Arrays.asList("npar1", "hpvmhost1"), VsLicenseAttribute_t.VCM_LICENSE);
        assertEquals(0, ourFacade.getRootNode().getChildCount());

        // With no licensed system, no host name is authorized for workloads.
        assertTrue(ourFacade.getAuthorizedWorkloadHostnames().isEmpty());
    }

    @Test
    public void treeOfNodesReachesTheirRelatives() throws Exception {
        // by name or host name; their own relationships bring in their parents
        ourFacade.buildRelationship(Arrays.asList("vpar1", "hpvmguest2.vse.example.com"));

        VsTreeNode root = ourFacade.getRootNode();
        assertEquals("[hpvmhost1, npar1]", children(root).toString());
        assertEquals("[vpar1]", children(ourFacade.getRelationship("npar1")).toString());
        assertEquals("[hpvmguest2, hpvmhost1.vse.example.com.NONVM]",
            children(ourFacade.getRelationship("hpvmhost1")).toString());
        assertNull(ourFacade.getRelationship("superdome1"));
    }

    @Test
    public void unknownCollectionGivesEmptyTree() throws Exception {
        // An unknown collection builds an empty tree instead of throwing.
        ourFacade.buildRelationship("No Such Collection");
        assertEquals(0, ourFacade.getRootNode().getChildCount());
        assertTrue(ourFacade.getRelationships("No Such Collection").isEmpty());
        assertTrue(ourFacade.getNodeNames("No Such Collection").isEmpty());
    }

    /**
     * Enumerates direct children only, not deeper nodes.
     */
    private static Set<String> children(VsTreeNode node) {
        Set<String> names = new TreeSet<String>();
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            names.add(((VsTreeNode) e.nextElement()).getName());
        }
        return names;
    }

    private static String names(Collection<VsTreeNode> nodes) {
        Set<String> names = new TreeSet<String>();
        for (VsTreeNode node : nodes) {
            names.add(node.getName());
        }
        return names.toString();
    }
}

/*
 * Builds a tree with VsRelationshipTreeBuilder, which files each association under the node named
 * as its parent, or under the root when the parent is null, and records every node in a
 * VsTreeNodeCache. The cache finds nodes by name, by workload ID and by name under a parent. The
 * test also checks that a duplicate is refused, which nodes count as workload hosts, and how
 * removal works.
 */
package com.hp.vse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.containermgr.VsRelationshipTreeBuilder;
import com.hp.vse.exception.VsRepositoryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A tree of associations, built by VsRelationshipTreeBuilder into a
 * VsTreeNodeCache: systems under their hosts, workloads under their systems.
 */
public class VsTreeNodeCacheTest {

    /**
     * Pairs a container of the given type, with an OS_TYPE attribute, with a WHOLE_OS workload
     * that has the same name and the given ID, so the node can be found both by name and by ID.
     */
    private static VsAssociation system(String name, VsContainer_t type, long workloadId) {
        VsContainer container = new VsContainer(name, type);
        new VsMutableAttributeSet(container.getAttributeSet())
            .putAttribute(new VsMutableAttribute(VsContainerAttribute_t.OS_TYPE, "HP-UX"));
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(name, type, VsWorkload_t.WHOLE_OS);
        descriptor.setHostname(name);
        return new VsAssociation(container, new VsWorkload(Long.valueOf(workloadId), descriptor));
    }

    @Test
    public void treeOfSystemsAndWorkloads() throws Exception {
        VsTreeNodeCache cache = new VsTreeNodeCache();
        VsRelationshipTreeBuilder builder = new VsRelationshipTreeBuilder("HPVSE", cache);
        VsAssociation vpar = system("vpar1", VsContainer_t.VPAR, 2);
        VsWorkloadDescriptor webDescriptor = new VsWorkloadDescriptor("web", VsContainer_t.VPAR,
            VsWorkload_t.NORMAL);
        // The workload association reuses vpar's container object, which is why web's node later
        // returns that very container.
        VsAssociation web = new VsWorkloadAssociation(vpar.getContainer(), new VsWorkload(3L, webDescriptor));
        // Parents go in before their children, and each child names its parent by name; vpar1 ends
        // up under npar1 and web under vpar1.
        builder.addAssociation(null, system("npar1", VsContainer_t.NPAR, 1));
        builder.addAssociation("npar1", vpar);
        builder.addAssociation("vpar1", web);
        builder.addAssociation(null, system("hpvmhost1", VsContainer_t.HPVMHOST, 4));

        VsTreeNode root = builder.getRootNode();
        assertEquals("HPVSE [unknown]", root.toString());
        // The two children are npar1 and hpvmhost1, the two associations added with a null parent.
        assertEquals(2, root.getChildCount());
        VsTreeNode vparNode = cache.getTreeNode("vpar1");
        assertEquals("npar1", vparNode.getParent().getName());
        VsTreeNode webNode = (VsTreeNode) vparNode.getChildAt(0);
        assertEquals("web", webNode.getName());
        assertSame(vpar.getContainer(), webNode.getContainer());

        // found by name, by workload ID, and by name under a parent
        assertSame(webNode, cache.getTreeNode(Long.valueOf(3)));
        assertSame(vparNode, cache.getTreeNode(Long.valueOf(2)));
        assertSame(vparNode, cache.getTreeNodeByNameAndParent("vpar1", "npar1"));
        // vpar1 sits under npar1 and not directly under the root, so a null parent finds nothing
        // for it, while npar1, which does sit under the root, is found that way.
        assertNull(cache.getTreeNodeByNameAndParent("vpar1", null));
        assertSame(cache.getTreeNode("npar1"), cache.getTreeNodeByNameAndParent("npar1", null));

        // a second vpar1 under the same parent is refused
        try {
            // The workload ID 5 is new, but the name vpar1 already exists under npar1, so the
            // association is refused and npar1 keeps its single child.
            builder.addAssociation("npar1", system("vpar1", VsContainer_t.VPAR, 5));
            fail("duplicate accepted");
        } catch (VsRepositoryException e) {
            assertEquals(1, cache.getTreeNode("npar1").getChildCount());
        }

        // systems that may hold new workloads: not the group, the VM host
        // or the workload itself
        List<String> hosts = new ArrayList<String>();
        for (VsTreeNode node : root.getPotentialWorkloadHosts(new ArrayList<VsTreeNode>())) {
            hosts.add(node.getName());
        }
        // Only npar1 and vpar1 qualify; the root, hpvmhost1 and web do not.
        assertEquals(Arrays.asList("npar1", "vpar1"), hosts);

        assertTrue(webNode.isEquivalent(web));
        // Removing web by name also removes its ID entry, so ID 3 no longer resolves, and the
        // remaining names stay in the order they were added.
        cache.removeTreeNode("web");
        assertNull(cache.getTreeNode(Long.valueOf(3)));
        assertEquals(Arrays.asList("HPVSE", "npar1", "vpar1", "hpvmhost1"), cache.getAllTreeNodeNames());
    }
}

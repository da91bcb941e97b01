/*
 * Builds VPAR workloads of several kinds through one helper, then checks how each kind classifies
 * itself and which relationship type the builder gives it toward a host container. It also checks
 * how descriptor names are formed and how descriptor criteria compare. Each test makes its own
 * objects, so the tests share no state. The second test changes a workload's descriptor in place
 * and then compares clones of it, so its later assertions depend on the earlier renaming and
 * additions.
 */
package com.hp.vse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Workloads: their types, the names of the default and OTHER workloads, the
 * descriptor's criteria, and their relationships to their hosts.
 */
public class VsWorkloadTest {

    /**
     * Every workload made here has the VPAR container type and the same hostname, so only the id,
     * name and workload type differ between them; the id is boxed because VsWorkload takes a Long.
     */
    private static VsWorkload workload(long id, String name, VsWorkload_t type) {
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(name, VsContainer_t.VPAR, type);
        descriptor.setHostname("vpar1.vse.example.com");
        return new VsWorkload(Long.valueOf(id), descriptor);
    }

    @Test
    public void workloadTypesAndTheirRelationshipsToTheHost() {
        VsContainer vpar = new VsContainer("vpar1", VsContainer_t.VPAR);
        VsWorkload wholeOs = workload(1, "vpar1", VsWorkload_t.WHOLE_OS);
        VsWorkload other = workload(2, "vpar1.OTHER", VsWorkload_t.OTHER);
        VsWorkload web = workload(3, "web", VsWorkload_t.NORMAL);
        // The three default kinds are checked in one condition, so a failure does not say which of
        // WHOLE_OS, VM_GUEST or NON_OS stopped counting as default.
        assertTrue(wholeOs.isDefault() && workload(4, "g", VsWorkload_t.VM_GUEST).isDefault()
            && workload(5, "n", VsWorkload_t.NON_OS).isDefault());
        assertTrue(other.isOtherWorkload() && other.isChildWorkload());
        assertTrue(web.isChildWorkload() && !web.isOtherWorkload());
        // isA and isOneOf test the container type from the descriptor; VPAR passes the second
        // because it is one of the listed types.
        assertTrue(web.isA(VsContainer_t.VPAR) && web.isOneOf(Arrays.asList(VsContainer_t.NPAR, VsContainer_t.VPAR)));

        // The builder picks the type from the workload's kind: WHOLE_OS gives
        // DEFAULT_WORKLOAD_IN_HOST, OTHER gives OTHER_WORKLOAD_IN_HOST and NORMAL gives
        // SUB_OS_WORKLOAD_IN_HOST, always with the workload as child and the container as parent.
        VsRelationship relationship = VsWorkloadRelationshipBuilder.createWorkloadRelationship(wholeOs, vpar);
        assertSame(wholeOs, relationship.getWorkloadChild());
        assertSame(vpar, relationship.getContainerParent());
        assertEquals(VsWorkloadRelationshipBuilder.DEFAULT_WORKLOAD_IN_HOST, relationship.getType());
        assertEquals(VsWorkloadRelationshipBuilder.OTHER_WORKLOAD_IN_HOST,
            VsWorkloadRelationshipBuilder.createWorkloadRelationship(other, vpar).getType());
        assertEquals(VsWorkloadRelationshipBuilder.SUB_OS_WORKLOAD_IN_HOST,
            VsWorkloadRelationshipBuilder.createWorkloadRelationship(web, vpar).getType());
    }

    @Test
    public void descriptorNamesAndCriteria() {
        // the names the workload manager tries, in turn, for a host's workloads
        assertEquals("vpar1", VsWorkloadDescriptor.buildDefaultName("vpar1"));
        // A suffix is joined with an underscore, so vpar1 and 2 give vpar1_2; for the OTHER name,
        // true selects the .NONVM ending instead of .OTHER, and a suffix follows the ending, as in
        // vpar1.OTHER_2.
        assertEquals("vpar1_2", VsWorkloadDescriptor.buildDefaultName("vpar1", "2"));
        assertEquals("vpar1.OTHER", VsWorkloadDescriptor.buildOtherName("vpar1", false));
        assertEquals("hpvmhost1.NONVM", VsWorkloadDescriptor.buildOtherName("hpvmhost1", true));
        assertEquals("vpar1.OTHER_2", VsWorkloadDescriptor.buildOtherName("vpar1", false, "2"));

        // the workload's name attribute follows its descriptor
        VsWorkload web = workload(3, "web", VsWorkload_t.NORMAL);
        // The descriptor is cloned before the rename, and it is setDescriptor that makes the
        // workload's WORKLOAD_NAME attribute read shop.
        VsWorkloadDescriptor renamed = (VsWorkloadDescriptor) web.getDescriptor().clone();
        renamed.setName("shop");
        web.setDescriptor(renamed);
        assertEquals("shop", web.getAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString());

        // criteria compare regardless of order; applications are criteria too
        VsWorkloadDescriptor a = web.getDescriptor();
        a.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, "www", null);
        a.replaceAppIds(new String[] { "/opt/shop/bin/shopd" });
        VsWorkloadDescriptor b = (VsWorkloadDescriptor) a.clone();
        // Setting the same application on the clone again still leaves it equivalent to a, and
        // getAppIds then returns that one path.
        b.replaceAppIds(new String[] { "/opt/shop/bin/shopd" });
        assertTrue(a.isDescriptorListEquivalent(b.getDescriptorList()));
        assertTrue(a.isEquivalent(b));
        assertEquals(Arrays.asList("/opt/shop/bin/shopd"), Arrays.asList(b.getAppIds()));
        b.replaceAppIds(new String[] { "/opt/shop/bin/other" });
        assertFalse(a.isDescriptorListEquivalent(b.getDescriptorList()));
        // Applications are entries in the descriptor list: with null, b has none, and its list
        // differs in size from a's, which keeps the application.
        b.replaceAppIds(null);
        assertFalse(b.hasApps());
        assertNotEquals(a.getDescriptorList().size(), b.getDescriptorList().size());
    }
}

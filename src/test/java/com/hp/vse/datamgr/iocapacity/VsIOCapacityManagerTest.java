/*
 * Checks that VsIOCapacityManager.updateIOCapacityAttributes copies the I/O capacity values a user
 * stored for a system onto a newly built container of the same name, and leaves other attributes
 * alone. Each test first stores a VPAR container with setInCapacityAdvisor, then builds an empty
 * container for that name and passes it, or a list of containers, to the manager's singleton. The
 * assertions read the attributes back from the new containers.
 */
package com.hp.vse.datamgr.iocapacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.test.VsTestHost;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The disk and network I/O capacities a user sets in Capacity Advisor survive
 * the re-collection of a system, which builds its container anew.
 */
public class VsIOCapacityManagerTest {

    /**
     * Runs once for the class, so both tests share one container store. Each test uses its own
     * system name so their stored containers do not collide.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
    }

    /** The user sets attributes of a system in Capacity Advisor's container store. */
    private static void setInCapacityAdvisor(String name, Object[][] attributes) throws Exception {
        // The stored container is always a VPAR, whatever name is passed.
        VsContainer container = new VsContainer(name, VsContainer_t.VPAR);
        VsMutableAttributeSet set = new VsMutableAttributeSet(container.getAttributeSet());
        for (Object[] attribute : attributes) {
            // Each row is a pair: index 0 is cast to the attribute type and index 1 is its value.
            // A row of another shape fails with a ClassCastException or
            // ArrayIndexOutOfBoundsException.
            set.putAttribute(new VsMutableAttribute((VsContainerAttribute_t) attribute[0], attribute[1]));
        }
        // The controller is looked up by class name, and the finished container is added to that
        // store only after all its attributes are set.
        VsContainerPersistenceControllerFactory.getController("com.hp.vse.cp.controller.CpContainerController")
            .addContainer(container);
    }

    @Test
    public void userSetCapacityIsKeptAcrossARecollection() throws Exception {
        setInCapacityAdvisor("vpar1", new Object[][] {
            { VsContainerAttribute_t.DISK_IO_CAPACITY, Double.valueOf(500.0) },
            { VsContainerAttribute_t.NETWORK_IO_HIGH_WATER_MARK, Double.valueOf(80.0) } });

        // A container with no attributes, matching the stored one by name and type, acts as the
        // re-collected system.
        VsContainer recollected = new VsContainer("vpar1", VsContainer_t.VPAR);
        VsIOCapacityManager.getInstance().updateIOCapacityAttributes(recollected);

        // A delta of 0.0 demands exactly the 500.0 stored, not a recalculated value.
        assertEquals(500.0, recollected.getAttribute(VsContainerAttribute_t.DISK_IO_CAPACITY).getAsDouble(), 0.0);
        assertEquals(80.0, recollected.getAttribute(VsContainerAttribute_t.NETWORK_IO_HIGH_WATER_MARK).getAsDouble(),
            0.0);
    }

    @Test
    public void onlyCapacitiesTheUserSetAreCopied() throws Exception {
        // MODEL is not an I/O capacity, so it is stored here only to show it is not copied over.
        setInCapacityAdvisor("vpar2", new Object[][] {
            { VsContainerAttribute_t.NETWORK_IO_CAPACITY, Double.valueOf(1000.0) },
            { VsContainerAttribute_t.MODEL, "model set in Capacity Advisor" } });
        VsContainer vpar2 = new VsContainer("vpar2", VsContainer_t.VPAR);
        // The re-collected vpar2 already carries its own model. The assertion below checks that
        // the stored model does not replace it.
        new VsMutableAttributeSet(vpar2.getAttributeSet()).putAttribute(
            new VsMutableAttribute(VsContainerAttribute_t.MODEL, "collected model"));
        // a system the user set nothing for
        VsContainer npar2 = new VsContainer("npar2", VsContainer_t.NPAR);

        // The list form handles both containers in one call, including npar2, which has nothing
        // stored.
        VsIOCapacityManager.getInstance().updateIOCapacityAttributes(Arrays.asList(vpar2, npar2));

        assertEquals(1000.0, vpar2.getAttribute(VsContainerAttribute_t.NETWORK_IO_CAPACITY).getAsDouble(), 0.0);
        assertEquals("collected model", vpar2.getAttribute(VsContainerAttribute_t.MODEL).getAsString());
        // No disk capacity was stored for vpar2, so none appears; nothing is filled in by default.
        assertNull(vpar2.getAttributeSet().getAttribute(VsContainerAttribute_t.DISK_IO_CAPACITY));
        assertNull(npar2.getAttributeSet().getAttribute(VsContainerAttribute_t.NETWORK_IO_CAPACITY));
    }
}

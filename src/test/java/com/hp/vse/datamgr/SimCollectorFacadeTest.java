/*
 * Tests SimCollectorFacade against the sample database that VsTestHost sets up. Node groups
 * resolve to lists of node names, and node names resolve to server associations. The second test
 * passes a listener to update and expects one successful event for the association. It also
 * expects a CPU value in the range 0 to 99 to be written onto the workload attached to that
 * association.
 */
package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.test.VsTestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The simulated facade for screen development: node groups and nodes from
 * the db.properties it ships with, on the class path.
 */
public class SimCollectorFacadeTest {

    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
    }

    @Test
    public void nodeGroupsAndNodesFromTheDatabase() {
        SimCollectorFacade facade = new SimCollectorFacade();
        // Node names come back in database order, and a group the database lacks gives null rather
        // than an empty list.
        assertEquals(Arrays.asList("alpha", "beta"), facade.getNodeNames("Lab"));
        assertEquals(Arrays.asList("gamma"), facade.getNodeNames("Production"));
        assertNull(facade.getNodeNames("Test"));

        // delta is not in the database
        Collection<VsAssociation> associations = facade.getAssociations(Arrays.asList("alpha", "delta", "gamma"));
        List<String> names = new ArrayList<String>();
        for (VsAssociation association : associations) {
            names.add(association.getName());
            assertTrue(association.getContainer().isA(VsContainer_t.SERVER));
        }
        assertEquals(Arrays.asList("alpha", "gamma"), names);
        // A null name list gives null.
        assertNull(facade.getAssociations(null));
    }

    @Test
    public void simulatedUtilizationReachesTheListener() {
        SimCollectorFacade facade = new SimCollectorFacade();
        VsAssociation alpha = facade.getAssociations(Collections.singleton("alpha")).iterator().next();
        // A whole-OS workload is attached before update, because the simulated values are written
        // onto the association's workload.
        alpha.setWorkload(new VsWorkload(1L, new VsWorkloadDescriptor("alpha", VsContainer_t.SERVER,
            VsWorkload_t.WHOLE_OS)));
        final List<VsCollectionEvent> events = new ArrayList<VsCollectionEvent>();
        // The events are checked as soon as update returns, with no waiting, so the listener is
        // expected to be called before update returns.
        facade.update(Collections.singleton(alpha), Arrays.<VsAttribute_t>asList(VsWorkloadAttribute_t.CPU),
            new VsCollectionEventListener() {
                @Override
                public void dataCollected(VsCollectionEvent event) {
                    events.add(event);
                }
            });
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
        assertSame(alpha, events.get(0).getSource());
        // getAsInt(-1) yields -1 when no value is set, so the range check also proves that a value
        // was written.
        int cpu = alpha.getWorkload().getAttribute(VsWorkloadAttribute_t.CPU).getAsInt(-1);
        assertTrue(String.valueOf(cpu), cpu >= 0 && cpu < 100);
    }
}

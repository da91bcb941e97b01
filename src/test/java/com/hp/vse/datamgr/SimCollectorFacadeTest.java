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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The simulated facade for screen development: node groups and nodes from
 * db.properties on the class path.
 */
public class SimCollectorFacadeTest {

    private static File ourDatabase;

    @BeforeClass
    public static void writeDatabase() throws Exception {
        VsTestHost.useSampleData();
        File classes = new File(SimCollectorFacadeTest.class.getProtectionDomain().getCodeSource().getLocation()
            .toURI());
        ourDatabase = new File(classes, "db.properties");
        Files.write(ourDatabase.toPath(), Arrays.asList("group.Lab = alpha, beta ,gamma", "group.Empty =",
            "node.1.id = 1", "node.1.name = alpha", "node.1.type = Server", "node.1.parent = lab1",
            "node.2.id = 2", "node.2.name = beta", "node.2.type = Server"), StandardCharsets.ISO_8859_1);
    }

    @AfterClass
    public static void removeDatabase() {
        ourDatabase.delete();
    }

    @Test
    public void nodeGroupsAndNodesFromTheDatabase() {
        SimCollectorFacade facade = new SimCollectorFacade();
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), facade.getNodeNames("Lab"));
        assertTrue(facade.getNodeNames("Empty").isEmpty());
        assertNull(facade.getNodeNames("Production"));

        // gamma is in the group but not in the database
        Collection<VsAssociation> associations = facade.getAssociations(facade.getNodeNames("Lab"));
        List<String> names = new ArrayList<String>();
        for (VsAssociation association : associations) {
            names.add(association.getName());
            assertTrue(association.getContainer().isA(VsContainer_t.SERVER));
        }
        assertEquals(Arrays.asList("alpha", "beta"), names);
        assertNull(facade.getAssociations(null));
    }

    @Test
    public void simulatedUtilizationReachesTheListener() {
        SimCollectorFacade facade = new SimCollectorFacade();
        VsAssociation alpha = facade.getAssociations(Collections.singleton("alpha")).iterator().next();
        alpha.setWorkload(new VsWorkload(1L, new VsWorkloadDescriptor("alpha", VsContainer_t.SERVER,
            VsWorkload_t.WHOLE_OS)));
        final List<VsCollectionEvent> events = new ArrayList<VsCollectionEvent>();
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
        int cpu = alpha.getWorkload().getAttribute(VsWorkloadAttribute_t.CPU).getAsInt(-1);
        assertTrue(String.valueOf(cpu), cpu >= 0 && cpu < 100);
    }
}

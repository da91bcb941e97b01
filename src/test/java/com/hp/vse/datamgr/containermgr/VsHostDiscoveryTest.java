package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadEventConsumer;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Host discovery: identifyNodes and reidentifyNodes of the data import facade
 * queue the adding and re-identifying of gWLM manager hosts in SIM on the
 * workload repository's command queue; the facade asks for the gWLM manager
 * hosts when it has rebuilt its workload cache.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // after a rebuilt workload cache, localhost's re-identification is not seen
public class VsHostDiscoveryTest {

    /** A gWLM manager host unknown to SIM; its name resolves on any machine. */
    private static final String MANAGER = "localhost";

    /** The manager host of a gWLM workload, unknown to SIM. */
    private static final String GWLM_MANAGER = "gwlm-manager.vse.example.com";

    /**
     * Appends a workload whose manager SIM does not know, so that rebuilding the workload cache
     * has a manager host to add.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        File data = VsTestHost.useSampleData();
        Files.write(new File(data, "gwlm/workloads.txt").toPath(),
            ("managed.app " + GWLM_MANAGER + " fss\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    /** The model events of one container (the global model holds its listeners weakly: keep it). */
    private static final class ContainerEvents extends VsModelEventListener {
        private final String myName;
        /**
         * A blocking queue, because modelChanged may run on another thread while next() waits.
         */
        private final BlockingQueue<VsModelEvent.Type> myEvents = new LinkedBlockingQueue<VsModelEvent.Type>();

        ContainerEvents(String name) {
            myName = name;
            VsGlobalObjFactory.getGlobalModel().addListener(this);
        }

        @Override
        public void modelChanged(VsModelEvent event) {
            // Drops events without a container and events of other containers, so next() sees only
            // this host's ADDED and CHANGED.
            if (null != event.getContainer() && myName.equals(event.getContainer().getName())) {
                myEvents.add(event.getType());
            }
        }

        VsModelEvent.Type next() throws InterruptedException {
            // Returns null after 30 seconds, so a missing event fails the assertEquals instead of
            // hanging the test.
            return myEvents.poll(30, TimeUnit.SECONDS);
        }
    }

    @Test
    public void rebuiltWorkloadCacheAddsUnknownGwlmManager() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        ContainerEvents events = new ContainerEvents(GWLM_MANAGER);
        assertNull(facade.getContainerForName(GWLM_MANAGER));
        // The count is taken first, so the +1 check holds whatever the sample data holds.
        int nodes = simNodeCount();
        // the session's workload cache follows the repository; its event consumer dies
        facade.getSessionObjs().getWorkloadManager();
        // Consumers are matched by name prefix. The join waits up to 10 s for each one, so
        // updateWorkloadCache runs only after they have stopped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(VsWorkloadEventConsumer.THREAD_NAME)) {
                thread.interrupt();
                thread.join(10000);
            }
        }
        facade.updateWorkloadCache();
        assertEquals(VsModelEvent.Type.ADDED, events.next());
        assertEquals(nodes + 1, simNodeCount());
        // The global model is shared by later tests, so the listener is removed here.
        VsGlobalObjFactory.getGlobalModel().removeListener(events);
        facade.getSessionObjs().close();
    }

    @Test
    public void hostUnknownToSimAdded() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsSessionObjFactory session = facade.getSessionObjs();
        ContainerEvents events = new ContainerEvents(MANAGER);
        assertNull(facade.getContainerForName(MANAGER));
        int nodes = simNodeCount();

        // sgnode1 is expected to be known to SIM already, so it must not add a node.
        session.getDataImporter().identifyNodes(session.getAuth(),
            new ArrayList<String>(Arrays.asList(MANAGER, "sgnode1.vse.example.com")));
        assertEquals(VsModelEvent.Type.ADDED, events.next());
        assertEquals("only the unknown host is added", nodes + 1, simNodeCount());
        assertTrue(VsGlobalObjFactory.getGlobalModel().getContainers().containsKey(MANAGER));

        // Re-identifying a host that was just added gives CHANGED, not a second ADDED.
        session.getDataImporter().reidentifyNodes(session.getAuth(), Arrays.asList(MANAGER));
        assertEquals(VsModelEvent.Type.CHANGED, events.next());
        VsGlobalObjFactory.getGlobalModel().removeListener(events);
        session.close();
    }

    /**
     * Logs on again at each call and counts the nodes in "All Systems".
     */
    private static int simNodeCount() throws Exception {
        String token = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        return new MxpiMain().getNodeList(token, "All Systems").length;
    }
}

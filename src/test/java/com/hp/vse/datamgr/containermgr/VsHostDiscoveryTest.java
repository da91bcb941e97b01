package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.test.VsTestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Host discovery: identifyNodes and reidentifyNodes of the data import facade
 * queue the adding and re-identifying of gWLM manager hosts in SIM on the
 * workload repository's command queue.
 */
public class VsHostDiscoveryTest {

    /** A gWLM manager host unknown to SIM; its name resolves on any machine. */
    private static final String MANAGER = "localhost";

    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
    }

    @Test
    public void hostUnknownToSimAdded() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsSessionObjFactory session = facade.getSessionObjs();
        final BlockingQueue<VsModelEvent.Type> events = new LinkedBlockingQueue<VsModelEvent.Type>();
        VsModelEventListener listener = new VsModelEventListener() {
            @Override
            public void modelChanged(VsModelEvent event) {
                if (null != event.getContainer() && MANAGER.equals(event.getContainer().getName())) {
                    events.add(event.getType());
                }
            }
        };
        VsGlobalObjFactory.getGlobalModel().addListener(listener);
        assertNull(facade.getContainerForName(MANAGER));
        int nodes = simNodeCount();

        session.getDataImporter().identifyNodes(session.getAuth(),
            new ArrayList<String>(Arrays.asList(MANAGER, "sgnode1.vse.example.com")));
        assertEquals(VsModelEvent.Type.ADDED, events.poll(30, TimeUnit.SECONDS));
        assertEquals("only the unknown host is added", nodes + 1, simNodeCount());
        assertTrue(VsGlobalObjFactory.getGlobalModel().getContainers().containsKey(MANAGER));

        session.getDataImporter().reidentifyNodes(session.getAuth(), Arrays.asList(MANAGER));
        assertEquals(VsModelEvent.Type.CHANGED, events.poll(30, TimeUnit.SECONDS));
        VsGlobalObjFactory.getGlobalModel().removeListener(listener);
        session.close();
    }

    private static int simNodeCount() throws Exception {
        String token = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        return new MxpiMain().getNodeList(token, "All Systems").length;
    }
}

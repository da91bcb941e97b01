/*
 * Checks how a session starts when opened the way the test host opens it. The first test checks
 * that the session reaches the one shared global model, and that a listener on that model gets an
 * ADDED event after a node is pushed into SIM through MxpiMain. The second test checks that the
 * process-wide connection pinger holds the session's token and pings at least once. It also checks
 * that closing the session drops the token from the pinger and makes the logon API reject it. Both
 * tests depend on the class setup, and each closes its own session at the end.
 */
package com.hp.vse.datamgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.model.VsGlobalModel;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.mx.VsHpsimConnectionPinger;
import com.hp.vse.test.VsTestHost;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start: a session made as the host makes it reaches the process-wide
 * objects, and the global model hears of a node that SIM adds; the connection
 * pinger keeps the session's SIM token alive until the session is closed.
 */
public class VsStartTest {

    /**
     * Runs once before either test, so the sample data and the one-second ping period are set
     * before any session is opened.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
        // ping the SIM tokens every second
        System.setProperty("MXSOAP_PING_SECONDS", "1");
    }

    @Test
    public void sessionReachesGlobalModelAndHearsAddedNode() throws Exception {
        // The session for mxadmin is used here; the pinger test opens its own session for a
        // different user.
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsSessionObjFactory session = facade.getSessionObjs();

        VsGlobalModel global = VsGlobalObjFactory.getGlobalModel();
        // Two calls must return the very same instance, so the factory holds one process-wide
        // model.
        assertSame(global, VsGlobalObjFactory.getGlobalModel());
        assertTrue(global.getContainers("All Systems").containsKey("vpar1"));
        // The session's own auth must be accepted by its data importer before the test goes on.
        assertTrue(session.getDataImporter().isValidLogonSession(session.getAuth()));

        // The queue hands the event from whatever thread delivers it to the test thread, which
        // blocks on it below. The listener keeps only events about "newhost", so other model
        // changes cannot end the wait early. Events without a container are skipped before their
        // name is read.
        final BlockingQueue<VsModelEvent> events = new LinkedBlockingQueue<VsModelEvent>();
        VsModelEventListener listener = new VsModelEventListener() {
            @Override
            public void modelChanged(VsModelEvent event) {
                if (null != event.getContainer() && "newhost".equals(event.getContainer().getName())) {
                    events.add(event);
                }
            }
        };
        global.addListener(listener);

        // The node is pushed with a token from a fresh local logon rather than the session's own
        // token.
        MxpiEZNode node = new MxpiEZNode();
        node.setName("newhost");
        node.setHostname("newhost.vse.example.com");
        node.setGuid("00000000-0000-0000-0000-0000000000aa");
        node.setAttributes(new MxpiAttribute[] {
            new MxpiAttribute("DeviceType", "Server"), new MxpiAttribute("OSName", "Linux"),
            new MxpiAttribute("IPAddress", "192.168.10.99") });
        // an administrator adds the node in SIM
        String token = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        new MxpiMain().setNodes(token, new MxpiEZNode[] { node }, true, false);

        // poll returns null if nothing arrives within 60 seconds, and the next assertion turns
        // that into a failure message.
        VsModelEvent event = events.poll(60, TimeUnit.SECONDS);
        assertNotNull("no event for the added node", event);
        assertEquals(VsModelEvent.Type.ADDED, event.getType());
        assertTrue(global.getContainers().containsKey("newhost"));
        // the global model holds its listeners weakly: keep this one until here
        global.removeListener(listener);
        session.close();
    }

    @Test
    public void pingerKeepsSessionTokenUntilClose() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("operator");
        VsSessionObjFactory session = facade.getSessionObjs();
        // The token is read before the close so that it can still be looked up afterwards.
        String token = session.getAuth().getAuthToken();
        assertTrue(facade.isValidLogonSession());

        VsHpsimConnectionPinger pinger = VsGlobalObjFactory.getHpsimConnectionPinger();
        assertTrue(tokens(pinger).contains(token));
        long deadline = System.currentTimeMillis() + 20000;
        // Checks every 100 ms for up to 20 seconds while the last ping time is still negative,
        // which the test treats as "not pinged yet"; the assertion after the loop then requires a
        // positive time.
        while (pinger.getLastPingTime() < 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertTrue("the pinger never ran", pinger.getLastPingTime() > 0);

        // After the close, the token must be gone from the pinger and also refused by the logon
        // API, so both sides let go of it.
        session.close();
        assertFalse(tokens(pinger).contains(token));
        assertFalse(VsGlobalObjFactory.getLogonApi().isValidLogonToken(token));
    }

    /**
     * Copies the token strings out of the pinger's Token objects into a new set on each call, so
     * each contains check looks at the tokens held at that moment.
     */
    private static Set<String> tokens(VsHpsimConnectionPinger pinger) {
        Set<String> result = new HashSet<String>();
        for (VsHpsimConnectionPinger.Token t : pinger.getTokens()) {
            result.add(t.getToken());
        }
        return result;
    }
}

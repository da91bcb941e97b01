/*
 * Checks which model events two sessions, an administrator and an operator, receive in three
 * cases: nodes are added, changed and deleted through MxpiMain; the admin session refreshes its
 * model; a licence message is published on the License Manager's JMS topic. Each test registers a
 * Recorder on a session's facade. The Recorder queues every event it receives, and the test polls
 * that queue until a matching event arrives or 30 seconds pass. Sessions, the logon token and the
 * sample data are set up once and shared. Node changes made by one test therefore remain for the
 * tests after it.
 */
package com.hp.vse.datamgr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.mx.portal.lm.LmAssignKeyLicenseMessage;
import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.criterion.VsCriterionForContainers;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.test.VsTestHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Model events as the host's sessions hear them: SIM's node events over its
 * JMS topic (VsHpsimListener), filtered by what each session may see
 * (VsModelFilteredEventNotifier), and SIM's licence events (VsLmListener,
 * VsLicenseUpdaterImpl).
 */
public class VsModelEventsTest {

    private static VsCollectorFacade ourAdmin;
    private static VsCollectorFacade ourOperator;
    /**
     * Logon token for mxadmin, passed to every MxpiMain call that changes SIM nodes.
     */
    private static String ourToken;

    @BeforeClass
    public static void openSessions() throws Exception {
        VsTestHost.useSampleData();
        ourAdmin = VsTestHost.openSession("mxadmin");
        ourOperator = VsTestHost.openSession("operator");
        ourToken = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        VsCriterionForContainers all = new VsCriterionForContainers("All Systems");
        // The licence type is cleared so the check below does not depend on licences.
        all.setLicenseType(null);
        // Confirms the admin session sees the sample systems before any test relies on them.
        assertTrue(ourAdmin.getContainers(all).containsKey("npar2"));
    }

    @Test
    public void nodeEventsReachSessionsAllowedToSeeTheNode() throws Exception {
        // Both recorders are registered before any node changes, so no event can be missed.
        Recorder admin = new Recorder(ourAdmin);
        Recorder operator = new Recorder(ourOperator);

        // newhost is outside HPVSE, the collection the operator may view
        MxpiEZNode node = node("newhost", new MxpiAttribute("DeviceType", "Server"));
        // The test expects this call, with true as its first flag, to produce ADDED. The later
        // call with false is expected to produce CHANGED.
        new MxpiMain().setNodes(ourToken, new MxpiEZNode[] { node }, true, false);
        assertTrue(admin.await("newhost", VsModelEvent.Type.ADDED));
        // Replaces the node's attributes with a single OverallStatus, so the second setNodes call
        // changes a node that already exists.
        node.setAttributes(new MxpiAttribute[] { new MxpiAttribute("OverallStatus", "CRITICAL") });
        new MxpiMain().setNodes(ourToken, new MxpiEZNode[] { node }, false, false);
        assertTrue(admin.await("newhost", VsModelEvent.Type.CHANGED));
        new MxpiMain().deleteNodes(ourToken, new String[] { "newhost" });
        assertTrue(admin.await("newhost", VsModelEvent.Type.DELETED));

        // a change to a node in HPVSE reaches the operator too
        new MxpiMain().setNodes(ourToken,
            new MxpiEZNode[] { node("npar2", new MxpiAttribute("OverallStatus", "MAJOR")) }, false, false);
        assertTrue(operator.await("npar2", VsModelEvent.Type.CHANGED));
        // of newhost the operator heard only that it is gone
        assertTrue(operator.await("newhost", VsModelEvent.Type.DELETED));
        // The await above makes sure DELETED has arrived. A list of exactly [DELETED] then shows
        // the operator never received the ADDED and CHANGED events for newhost.
        assertEquals("[DELETED]", operator.heard("newhost").toString());
        // Listeners are removed so they do not keep collecting events from later tests.
        admin.close();
        operator.close();
    }

    @Test
    public void nodeEventsStillHeardAfterRefresh() throws Exception {
        Recorder admin = new Recorder(ourAdmin);
        ourAdmin.refresh();
        // With a null name, await matches only an event with no object and no relationship, which
        // is what a refresh sends.
        assertTrue(admin.await(null, VsModelEvent.Type.REFRESHED));

        new MxpiMain().setNodes(ourToken,
            new MxpiEZNode[] { node("otherhost", new MxpiAttribute("DeviceType", "Server")) }, true, false);
        // Shows that node events still reach the listener after the model was refreshed.
        assertTrue(admin.await("otherhost", VsModelEvent.Type.ADDED));
        admin.close();
    }

    @Test
    public void licenceEventRefreshesLicences() throws Exception {
        Recorder operator = new Recorder(ourOperator);

        // SIM's License Manager announces that a key was assigned
        InitialContext context = new InitialContext();
        // A plain JMS connection is taken from JNDI. The finally block closes it even if the
        // lookup or publish throws.
        TopicConnection connection =
            ((TopicConnectionFactory) context.lookup("java:/ConnectionFactory")).createTopicConnection();
        try {
            // A non-transacted session sends the message on publish, with no commit needed.
            TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createPublisher((Topic) context.lookup("topic/HPSIM/LM/LicenseStatus"))
                .publish(session.createObjectMessage(new LmAssignKeyLicenseMessage()));
        } finally {
            connection.close();
        }
        // The operator session is told that licences were refreshed, even though it did not
        // trigger the message.
        assertTrue(operator.await(null, VsModelEvent.Type.LICENSES_REFRESHED));
        // the License Manager still refuses
        assertTrue(ourOperator.getNodeNames("HPVSE").isEmpty());
        operator.close();
    }

    private static MxpiEZNode node(String name, MxpiAttribute attribute) {
        MxpiEZNode node = new MxpiEZNode();
        node.setName(name);
        // The host name is built from the name, for example npar2 becomes npar2.vse.example.com.
        node.setHostname(name + ".vse.example.com");
        node.setAttributes(new MxpiAttribute[] { attribute });
        return node;
    }

    /**
     * Records the events a session hears about one system, or the events
     * about no object (refreshes).
     */
    private static class Recorder extends VsModelEventListener {
        /**
         * Kept so close can unregister this listener from the same facade.
         */
        private final VsCollectorFacade myFacade;
        /**
         * A concurrent queue, because events are added from other threads while await and heard
         * iterate over it. Its iteration never throws ConcurrentModificationException. Events are
         * never removed, so any event received earlier satisfies every later await.
         */
        private final Queue<VsModelEvent> myEvents = new ConcurrentLinkedQueue<VsModelEvent>();

        Recorder(VsCollectorFacade facade) {
            // every collection, as the session may view it
            super(new VsCriterionForContainers());
            // Set on the criterion after super has stored it, so the listener uses the changed
            // criterion.
            getCriterion().setCollectionName(null);
            myFacade = facade;
            // Registration happens in the constructor, so the recorder receives events from the
            // moment it is created.
            facade.addModelEventListener(this);
        }

        @Override
        public void modelChanged(VsModelEvent event) {
            myEvents.add(event);
        }

        /** Waits for an event of the type about the system (null: about no object). */
        boolean await(String name, VsModelEvent.Type type) throws InterruptedException {
            // Gives up after 30 seconds and returns false, so a missing event fails the assertion
            // instead of hanging the test.
            long deadline = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < deadline) {
                // The whole queue is scanned on each pass, so arrival order does not matter. An
                // event received before await was called still counts.
                for (VsModelEvent event : myEvents) {
                    if (type == event.getType() && isAbout(event, name)) {
                        return true;
                    }
                }
                Thread.sleep(50);
            }
            return false;
        }

        /** The types of the events heard so far about the system. */
        List<VsModelEvent.Type> heard(String name) {
            List<VsModelEvent.Type> types = new ArrayList<VsModelEvent.Type>();
            for (VsModelEvent event : myEvents) {
                if (isAbout(event, name)) {
                    types.add(event.getType());
                }
            }
            return types;
        }

        private static boolean isAbout(VsModelEvent event, String name) {
            // An event without an object has a null name here. It can then match only a null name.
            String about = null == event.getObject() ? null : event.getObject().getName();
            // Example: a REFRESHED event has no object and no relationship, so it matches null. A
            // CHANGED event for npar2 matches only "npar2".
            return null == name ? null == about && null == event.getRelationship() : name.equals(about);
        }

        void close() {
            myFacade.removeModelEventListener(this);
        }
    }
}

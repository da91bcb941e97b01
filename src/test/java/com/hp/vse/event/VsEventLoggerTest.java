/*
 * Checks the event debug log in two ways. One test enables the shared logger, adds a node through
 * the SOAP server class, and then waits for the node event and the global model's event. The other
 * test uses a private logger to check per-category switches, filtered entries, the size cap and
 * clear. await polls the log because entries may appear after setNodes returns.
 */
package com.hp.vse.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.test.VsTestHost;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event debug log as VsGlobalObjFactory hands it out: what it records
 * while enabled, per category.
 */
public class VsEventLoggerTest {

    /**
     * The sample data is loaded before any test; the first test relies on it holding vpar1.
     */
    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
    }

    /** @return the first entry of the category and type about the node, waiting up to 30 s */
    private static VsEventLog await(VsEventLogType category, String type, String node) throws Exception {
        // The deadline is 30000 ms, polled every 50 ms; on timeout await returns null, so the
        // caller's assertNotNull fails with its message.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (VsEventLog entry : VsGlobalObjFactory.getEventLogger().getLog()) {
                // Category is compared by identity and type by exact case, since the node event
                // uses "added" and the model event "ADDED"; the node name only has to appear
                // somewhere in the description.
                if (entry.getCategory() == category && entry.getType().equals(type)
                    && entry.getDescription().contains(node)) {
                    return entry;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void recordsTheModelEventsOfANodeAddedInSim() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        assertTrue(VsGlobalObjFactory.getGlobalModel().getContainers("All Systems").containsKey("vpar1"));
        VsEventLogger logger = VsGlobalObjFactory.getEventLogger();
        // The factory hands out one logger that starts disabled, so it must be enabled before the
        // node is added, or no events are kept.
        assertSame(logger, VsGlobalObjFactory.getEventLogger());
        assertFalse(logger.isEnabled());
        logger.enable();

        MxpiEZNode node = new MxpiEZNode();
        node.setName("logged1");
        node.setHostname("logged1.vse.example.com");
        node.setGuid("00000000-0000-0000-0000-0000000000bb");
        node.setAttributes(new MxpiAttribute[] { new MxpiAttribute("DeviceType", "Server"),
            new MxpiAttribute("OSName", "Linux"), new MxpiAttribute("IPAddress", "192.168.10.98") });
        // The local logon supplies the token that setNodes needs.
        String token = VsGlobalObjFactory.getLogonApi().localLogon("mxadmin", "vse");
        new MxpiMain().setNodes(token, new MxpiEZNode[] { node }, true, false);

        // SIM's node event, and the global model's event for the new container
        assertNotNull(await(VsEventLogType.HPSIM, "added", "logged1"));
        VsEventLog added = await(VsEventLogType.GLOBAL_MODEL, "ADDED", "logged1");
        assertNotNull("no model event logged: " + logger.getLog().size(), added);
        assertEquals("ADDED container logged1", added.getDescription());
        assertFalse(added.wasFiltered());
        // Disabling the logger and closing the session put the shared state back the way the next
        // test expects it.
        logger.disable();
        facade.getSessionObjs().close();
    }

    @Test
    public void categoriesCanBeTurnedOffAndTheLogCleared() {
        // A private instance, so the log starts empty and the shared logger is not touched.
        VsEventLogger logger = new VsEventLogger();
        logger.enable();
        VsModelEvent event = new VsModelEvent(this, new VsContainer("vpar1", VsContainer_t.VPAR),
            VsModelEvent.Type.CHANGED);
        logger.disableModel();
        logger.disableUtilization();
        // With MODEL and UTILIZATION off, these two entries are dropped; the GLOBAL_MODEL entry is
        // kept but marked filtered with its reason, and the removal event is logged with type
        // "removed", which makes 2 entries.
        logger.log(VsEventLogType.MODEL, event);
        logger.log(VsEventLogType.UTILIZATION, event);
        logger.log(VsEventLogType.GLOBAL_MODEL, event, "not in the collection");
        logger.log(VsEventLogType.HPSIM, MxEventType_t.Values.OBJECT_REMOVED_EVENT, "npar2");
        List<VsEventLog> log = logger.getLog();
        assertEquals(2, log.size());
        assertTrue(log.get(0).wasFiltered());
        assertEquals("not in the collection", log.get(0).getFilterReason());
        assertEquals("removed", log.get(1).getType());

        logger.enableModel();
        logger.enableUtilization();
        logger.log(VsEventLogType.MODEL, event);
        logger.log(VsEventLogType.UTILIZATION, event);
        // With both categories turned back on, each call adds an entry: 2 + 2 = 4.
        assertEquals(4, logger.getLog().size());

        // disabled, nothing is kept; the log keeps the latest entries only
        logger.disable();
        logger.log(VsEventLogType.MODEL, event);
        assertEquals(4, logger.getLog().size());
        logger.enable();
        // Adding MAX_EVENT_LOG_SIZE entries on top of the 4 already there pushes out the oldest 4,
        // so the log now starts at node0.
        for (int i = 0; i < VsEventLogger.MAX_EVENT_LOG_SIZE; i++) {
            logger.log(VsEventLogType.HPSIM, MxEventType_t.Values.OBJECT_ADDED_EVENT, "node" + i);
        }
        log = logger.getLog();
        assertEquals(VsEventLogger.MAX_EVENT_LOG_SIZE, log.size());
        assertEquals("node0", log.get(0).getDescription());
        logger.clear();
        assertTrue(logger.getLog().isEmpty());
    }
}

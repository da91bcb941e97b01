/*
 * Drives utilization and attribute collection through one administrator session that all tests
 * share, against sample data plus files the setup writes: a VM guest with performance samples,
 * agentless collector samples, and edited WBEM responses. The setup picks a free port and points
 * the RMI port settings at it, points the install and agentless directories at temp directories,
 * writes the data, and starts GridServer and IpmServer before it opens the session. Teardown
 * closes the session and then stops both servers. Because collection runs on collector threads,
 * tests either block on a queue fed by a collection listener or poll values until a deadline.
 */
package com.hp.vse.datamgr.datacollector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.mx.ipm.api.rmi.v1.ifc.IpmServer;
import com.hp.mx.vmm.vmtools.grid.GridServer;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.agentless.VsAgentlessDataWriter;
import com.hp.vse.datamgr.agentless.VsAgentlessSample;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsAgentlessDataException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Collection through the facade, as the host asks for it: utilization from
 * WBEM, from VM Manager and from agentless data files (the source
 * VsUtilizationDataCollector picks), OS and partition attributes, vPar data,
 * failures, and the spacing of repeated utilization requests.
 */
public class VsDataCollectionTest {

    /**
     * Upper bound, in milliseconds, for every wait on asynchronous collection: the queue polls,
     * and the attribute and status polling loops.
     */
    private static final long WAIT_MILLIS = 20000;

    /**
     * One session shared by all tests and closed in stop(), so tests share its collected values
     * and scheduled collectors.
     */
    private static VsCollectorFacade facade;

    @BeforeClass
    public static void writeData() throws Exception {
        File data = VsTestHost.useSampleData();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so that
        // both servers can bind the port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // VM Manager and Insight Power Manager share one RMI registry
        System.setProperty("vmm.service.port", Integer.toString(port));
        System.setProperty("POWER_IPM_RMI_REGISTRY_PORT", Integer.toString(port));
        File install = Files.createTempDirectory("vse-install").toFile();
        File agentless = Files.createTempDirectory("vse-agentless").toFile();
        // These properties are set before the session opens at the end of setup, so collection
        // uses the temp directories.
        System.setProperty("VSE_INSTALL_DIR", install.getPath());
        System.setProperty("AGENTLESS_ROOT_DIR_NAME", agentless.getPath() + File.separator);

        // a VMware ESX guest that VM Manager reports on
        append(new File(data, "sim/nodes.txt"), "\n[esxguest1]\nhostname = esxguest1.vse.example.com\n"
            + "guid = 9a6c1f20-0c1d-4d3e-8e1a-000000000061\nIPAddress = 192.168.10.61\nDeviceType = Server\n"
            + "DeviceSubType = VMWARE_ESX_VMGuest\nOSName = Windows\n");
        // simName ties the guest to the SIM node added above; memoryBytes (4 GB) and vcpus (2) are
        // the size and CPU count the VM guest test expects.
        append(new File(data, "vmm/guests/esx1.properties"), "simName=esxguest1\nbiosSerial=\nhost=hpvmhost1\n"
            + "memoryBytes=4294967296\nvcpus=2\nperfInterval=5 Minute\n");
        // Two samples, taken 10 and 5 minutes before now; the test expects the later one, where 30
        // user plus 10 system gives 40% CPU.
        append(new File(data, "vmm/guests/esx1.perf"), "now-10m 20.0 5.0 1048576 50 100\n"
            + "now-5m 30.0 10.0 2097152 100 200\n");
        // vpar1's CIM server reports a patched OS; npar2's provider measures over 15 minutes
        replace(new File(data, "wbem/vpar1/system.txt"), "string Version = B.11.31", "string Version = B.11.31.1403");
        // A 900-second snapshot width makes npar2's next collection 900 s away, where vpar2 keeps
        // the 300 s spacing.
        replace(new File(data, "wbem/npar2/utilization.txt"), "SnapshotWidth = 300", "SnapshotWidth = 900");

        // the agentless collector's hosts: a current sample of dl380a, an old one of hpvmguest2
        new File(install, "lbin").mkdirs();
        // Listing both hosts for the agentless collector makes the tests expect their utilization
        // from the agentless data files.
        append(new File(install, "lbin/capadcollector.nodes"), "dl380a.vse.example.com,0,linux,SSH,,root,\n"
            + "hpvmguest2.vse.example.com,0,linux,SSH,,root,\n");
        long now = System.currentTimeMillis();
        // dl380a's sample ends one second ago and is current; hpvmguest2's ends 7,200,000 ms (2
        // hours) ago, far beyond two 5-minute widths, so it is stale.
        new VsAgentlessDataWriter("dl380a.vse.example.com").appendSample(sample(now - 1000, 25.5f));
        new VsAgentlessDataWriter("hpvmguest2.vse.example.com").appendSample(sample(now - 7200000, 10f));

        // Both servers start only after all data is written, and before the session opens.
        GridServer.start(port);
        IpmServer.start(port);
        facade = VsTestHost.openSession("mxadmin");
    }

    @AfterClass
    public static void stop() {
        facade.getSessionObjs().close();
        GridServer.stop();
        IpmServer.stop();
    }

    @Test
    public void wbemNodeUtilizationAndOsThroughUpdate() throws Exception {
        VsAssociation vpar1 = facade.getAssociation("vpar1");
        BlockingQueue<VsCollectionEvent> events = new LinkedBlockingQueue<VsCollectionEvent>();
        // update collects asynchronously and reports through the listener, and the queue lets the
        // test block until that one event arrives.
        facade.update(Collections.singletonList(vpar1), attributes(VsWorkloadAttribute_t.CPU,
            VsWorkloadAttribute_t.MEM, VsContainerAttribute_t.OPERATING_SYSTEM, VsContainerAttribute_t.OS_VERSION),
            listener(events));

        VsCollectionEvent event = events.poll(WAIT_MILLIS, TimeUnit.MILLISECONDS);
        assertNotNull("no collection event", event);
        assertTrue(event.isSuccess());
        assertSame(vpar1, event.getSource());
        // The expected values come from vpar1's sample WBEM files; CPU_COUNT and MEM_SIZE are set
        // on the container by the same update.
        assertEquals(37.5, value(vpar1.getWorkload(), VsWorkloadAttribute_t.CPU), 0.001);
        assertEquals(61.2, value(vpar1.getWorkload(), VsWorkloadAttribute_t.MEM), 0.001);
        assertEquals(VsUtilizationData.UP_DATA_SRC, utilization(vpar1.getWorkload()).getDataSource());
        assertEquals(4, (int) value(vpar1.getContainer(), VsContainerAttribute_t.CPU_COUNT));
        assertEquals(8192.0, value(vpar1.getContainer(), VsContainerAttribute_t.MEM_SIZE), 0.001);
        // The OS version may be set only after the event arrives, so it is polled for; the
        // expected string is the patched version written in setup.
        assertTrue("OS version not collected",
            waitFor(vpar1.getContainer(), VsContainerAttribute_t.OS_VERSION, "B.11.31.1403"));
    }

    @Test
    public void updateAllPlusCollectsEveryAssociation() throws Exception {
        // Builds the associations of All Systems first, which gives updateAllPlus npar2 and vpar2
        // to collect.
        facade.buildRelationship("All Systems");
        facade.updateAllPlus(attributes(VsContainerAttribute_t.COMPLEX_NAME));
        for (String name : new String[] {"npar2", "vpar2"}) {
            VsContainer container = facade.getAssociation(name).getContainer();
            assertTrue(name + ": complex name not collected",
                waitFor(container, VsContainerAttribute_t.COMPLEX_NAME, "superdome1"));
        }
    }

    @Test
    public void vmGuestUtilizationFromVmManager() throws Exception {
        VsContainer guest = facade.getAssociation("esxguest1").getContainer();
        VsUtilizationData data = facade.getUtilization(guest, true);

        // Passing the exception text as the message shows the cause when the assertion fails.
        assertNull(String.valueOf(data.getException()), data.getException());
        assertEquals(VsUtilizationData.VMM_DATA_SRC, data.getDataSource());
        // the latest sample: 30% user + 10% system, 2 of 4 GB used
        assertEquals(40.0, data.getCpuUtilization(), 0.001);
        assertEquals(50.0, data.getMemoryUtilization(), 0.001);
        assertEquals(2, data.getCpuCount());
        assertEquals(4096.0, data.getMemorySize(), 0.001);
        // 300 seconds matches the guest's 5 Minute perfInterval.
        assertEquals(300, data.getIntervalWidth());
    }

    @Test
    public void agentlessLinuxNodeUtilization() throws Exception {
        VsContainer dl380a = facade.getAssociation("dl380a").getContainer();
        // getUtilizationNow returns at once and fills the data in later, so the loop waits until
        // the data is initialized and no collection is in progress, or until the deadline passes.
        VsUtilizationData data = facade.getUtilizationNow(dl380a);
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while ((!data.isInitialized() || data.isCollectionInProgress()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("no agentless collection", data.isInitialized());
        assertNull(String.valueOf(data.getException()), data.getException());
        assertEquals(VsUtilizationData.AGENTLESS_DATA_SRC, data.getDataSource());
        assertEquals(25.5, data.getCpuUtilization(), 0.001);
        // (3072 - 1024) of 4096
        assertEquals(50.0, data.getMemoryUtilization(), 0.001);
        assertEquals(2, data.getCpuCount());
        assertEquals(300, data.getIntervalWidth());

        // a sample older than two sample widths is stale
        VsContainer hpvmguest2 = facade.getAssociation("hpvmguest2").getContainer();
        data = facade.getUtilization(hpvmguest2, true);
        assertNotNull("stale data taken", data.getException());
        assertTrue(String.valueOf(data.getException()), data.getException().getCause() instanceof VsAgentlessDataException);
        // Stale data comes with an interval width of 0 as well as the exception.
        assertEquals(0, data.getIntervalWidth());
    }

    @Test
    public void vParDataMergedIntoAssociation() throws Exception {
        VsAssociation vpar1 = facade.getAssociation("vpar1");
        // getVparData writes its results into the association's container, and the asserts read
        // them back as attributes.
        facade.getVparData(vpar1);
        VsContainer container = vpar1.getContainer();
        assertEquals("vpar1", container.getAttribute(VsContainerAttribute_t.VParVParName).getAsString());
        assertEquals("Up", container.getAttribute(VsContainerAttribute_t.VParStatus).getAsString());
        assertArrayEquals(new String[] {"0/12", "0/13"},
            (String[]) container.getAttribute(VsContainerAttribute_t.VParUnboundProcessors).getAsObj());
        assertEquals("0/0/0/2/0.6.0", container.getAttribute(VsContainerAttribute_t.VParIOBootPath).getAsString());
        // No alternate boot path is configured, so the attribute holds null.
        assertNull(container.getAttribute(VsContainerAttribute_t.VParAlternateIOBootPath).getAsObj());
        // The ILM and CLM totals below sum to this size: 6509559808 + 2080374784 = 8589934592.
        assertEquals(8589934592L, value(container, VsContainerAttribute_t.VParMemorySize), 0.0);
        assertEquals(6509559808L, value(container, VsContainerAttribute_t.VParILMTotalMemory), 0.0);
        assertEquals(2080374784L, value(container, VsContainerAttribute_t.VParCLMTotalMemory), 0.0);
    }

    @Test
    public void nodeWhoseCollectionFails() throws Exception {
        // hpvmguest1 runs no CIM server here
        VsAssociation hpvmguest1 = facade.getAssociation("hpvmguest1");
        BlockingQueue<VsCollectionEvent> events = new LinkedBlockingQueue<VsCollectionEvent>();
        facade.update(Collections.singletonList(hpvmguest1), attributes(VsWorkloadAttribute_t.CPU), listener(events));
        VsCollectionEvent event = events.poll(WAIT_MILLIS, TimeUnit.MILLISECONDS);
        assertNotNull("no collection event", event);
        assertFalse(event.isSuccess());
        Throwable failure = utilization(hpvmguest1.getWorkload()).getException();
        assertNotNull(failure);
        // The failure is stored in the workload's utilization data and clears its WBEM-valid flag.
        assertTrue(failure.getMessage(), failure.getMessage().contains("connection refused"));
        assertFalse(hpvmguest1.getWorkload().isWbemValid());

        // no utilization is collected for a complex: the listener hears it at once
        VsAssociation superdome1 = facade.getAssociation("superdome1");
        // Drops any leftover events from the first update, so the next poll sees only the
        // complex's event.
        events.clear();
        facade.update(Collections.singletonList(superdome1), attributes(VsWorkloadAttribute_t.CPU),
            listener(events));
        // poll() does not wait, so the event for a complex must already be queued when update
        // returns.
        event = events.poll();
        assertNotNull("no event for a complex", event);
        assertFalse(event.isSuccess());
    }

    @Test
    public void repeatedUtilizationRequestsAreSpaced() throws Exception {
        // 5 minutes apart, or the width the provider measures over if longer
        for (String name : new String[] {"vpar2", "npar2"}) {
            VsContainer container = facade.getAssociation(name).getContainer();
            VsUtilizationData data = facade.getUtilization(container, true);
            // The forced call must return initialized data with no exception, and the one-argument
            // call must then return that same object.
            assertTrue(name + " not collected", data.isInitialized() && null == data.getException());
            assertSame(data, facade.getUtilization(container));

            // vpar2 keeps the 300 s default, and npar2's provider width was raised to 900 in
            // setup.
            long expected = "vpar2".equals(name) ? 300 : 900;
            ScheduledFuture<?> next = scheduled(container);
            assertNotNull(name + ": no collection scheduled", next);
            // The delay is read before cancel(false), which stops the pending collection without
            // interrupting one that is already running.
            long delay = next.getDelay(TimeUnit.SECONDS);
            next.cancel(false);
            // Allows 20 s for the time that passes between scheduling and this check; the delay
            // can never exceed the spacing.
            assertTrue(name + " scheduled in " + delay + " s", delay > expected - 20 && delay <= expected);
        }
    }

    /**
     * Finds the pending future of the collector whose association holds this very container object
     * (matched by identity), or returns null when none is scheduled.
     */
    private static ScheduledFuture<?> scheduled(VsContainer container) {
        for (Map.Entry<VsNodeDataCollector, Future<?>> entry : VsGlobalObjFactory.getCollectorThreadPool()
            .getScheduledCollectors().entrySet()) {
            if (entry.getKey().getAssociation().getContainer() == container) {
                return (ScheduledFuture<?>) entry.getValue();
            }
        }
        return null;
    }

    private static boolean waitFor(VsObject object, VsAttribute_t type, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        // Polls every 50 ms; calling value.equals with the attribute string keeps a null string
        // from throwing.
        while (!value.equals(object.getAttribute(type).getAsString()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a timeout returns false and a late match still
        // counts.
        return value.equals(object.getAttribute(type).getAsString());
    }

    private static VsCollectionEventListener listener(final BlockingQueue<VsCollectionEvent> events) {
        return new VsCollectionEventListener() {
            @Override
            public void dataCollected(VsCollectionEvent e) {
                events.add(e);
            }
        };
    }

    /**
     * Copies into a growable list, because Arrays.asList alone gives a fixed-size list.
     */
    private static List<VsAttribute_t> attributes(VsAttribute_t... types) {
        return new ArrayList<VsAttribute_t>(Arrays.asList(types));
    }

    private static double value(VsObject object, VsAttribute_t type) {
        // Attribute values can be any Number; doubleValue lets int and long values be compared
        // with double deltas.
        return ((Number) object.getAttribute(type).getAsObj()).doubleValue();
    }

    private static VsUtilizationData utilization(VsObject workload) {
        return (VsUtilizationData) workload.getAttribute(VsWorkloadAttribute_t.WL_UTILIZATION_DATA).getAsObj();
    }

    /** A 5-minute sample ending at the time: 2 CPUs, 4096 MB of which 3072 used, 1024 by the OS. */
    private static VsAgentlessSample sample(long end, float cpu) {
        // 300000 ms is the 5-minute width; the tests do not check the remaining arguments.
        return new VsAgentlessSample(end, 300000, (short) 0, (short) 2, false, 2400, 2400, 4096, cpu, 3072, 1024,
            10, 1000, 5, 100, 2000, (short) 2, 1, 100000L, 100000L, 1f, 1f);
    }

    private static void append(File file, String text) throws Exception {
        // CREATE allows files the sample data lacks, such as the guest's perf file, and APPEND
        // keeps any existing content.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
            StandardOpenOption.APPEND);
    }

    /**
     * Asserts that the text is present before replacing it, so a change to the sample files fails
     * setup instead of leaving the file unchanged without notice.
     */
    private static void replace(File file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(file + " has no " + from, text.contains(from));
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Runs the WBEM collectors and VsWbemConnection against the CIM data in the sample files. All
 * tests share one session, which is closed after the last test. Setup points the power-manager
 * registry at a free port where nothing listens, and changes sgnode1's accepted password so the
 * global credentials are refused. It also creates a client key pair and a trust store with the JDK
 * keytool for certificate logon to npar1, passing both paths as system properties before the
 * session opens. Each test wires a collector with the collector helper, calls collect, and reads
 * the values written onto the workload or container.
 */
package com.hp.vse.datamgr.wbem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.event.VsCollectionEvent;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Collection over WBEM through VsWbemConnection from the stand-in CIM servers:
 * a node's OS utilization (by SIM's WBEM certificate), nPar, rPar and vPar
 * partition data, and nodes that cannot be reached or refuse the credentials.
 */
public class VsWbemCollectionTest {

    /**
     * Shared by every test; opened only after the system properties below are set, so the session
     * starts with them in place.
     */
    private static VsCollectorFacade facade;

    @BeforeClass
    public static void useSampleData() throws Exception {
        File data = VsTestHost.useSampleData();
        // no Insight Power Manager: the power part of utilization finds none
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("POWER_IPM_RMI_REGISTRY_PORT", Integer.toString(socket.getLocalPort()));
        }
        // sgnode1's CIM server no longer takes SIM's global WBEM password
        replace(new File(data, "wbem/sgnode1/host.txt"), "login   root \"global-wbem\"",
            "login   root \"changed-on-node\"");
        // npar1 is reached with SIM's WBEM client certificate: its key store
        // (password of the CMS data) and a trust store
        Path security = Files.createTempDirectory("vse-security");
        // Both stores go in a freshly created temporary directory, so no run sees an older store;
        // the two properties set below receive file paths, not directories.
        File keystore = security.resolve("wbem.keystore").toFile();
        File truststore = security.resolve("vse.keystore").toFile();
        // Creates an RSA key pair under alias npar1-client, valid for 2 days. Its certificate is
        // exported and imported into a new trust store, so that store holds only this client's
        // certificate.
        keytool("-genkeypair", "-alias", "npar1-client", "-keyalg", "RSA", "-dname", "CN=cms1.vse.example.com",
            "-validity", "2", "-keystore", keystore.getPath(), "-storepass", "vse-wbem-keystore");
        keytool("-exportcert", "-alias", "npar1-client", "-keystore", keystore.getPath(), "-storepass",
            "vse-wbem-keystore", "-file", security.resolve("cms1.cer").toString());
        keytool("-importcert", "-noprompt", "-alias", "cms1", "-file", security.resolve("cms1.cer").toString(),
            "-keystore", truststore.getPath(), "-storepass", "vse-trust");
        // Both paths are set before the session opens in the next line.
        System.setProperty("WBEM_KEYSTORE_LOCATION_DIR_NAME", keystore.getPath());
        System.setProperty("KEYSTORE_LOCATION_DIR_NAME", truststore.getPath());
        facade = VsTestHost.openSession("mxadmin");
    }

    /**
     * Closes the shared session once, after every test has run.
     */
    @AfterClass
    public static void close() {
        facade.getSessionObjs().close();
    }

    @Test
    public void osUtilizationOfNodeByCertificate() throws Exception {
        // npar1 is reached with the client certificate created in class setup.
        VsAssociation npar1 = facade.getAssociation("npar1");
        List<VsCollectionEvent> events = new ArrayList<VsCollectionEvent>();
        collector(new VsWbemUtilizationDataCollector(), npar1, events, VsWorkloadAttribute_t.CPU,
            VsWorkloadAttribute_t.MEM).collect();

        // One event for the single collect call, and that event reports success.
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess());
        VsWorkload workload = npar1.getWorkload();
        assertEquals(41.0, value(workload, VsWorkloadAttribute_t.CPU), 0.001);
        assertEquals(58.0, value(workload, VsWorkloadAttribute_t.MEM), 0.001);
        // one LAN card moving 150000 of 3750000, one disk card 60000 of 300000
        assertEquals(4.0, value(workload, VsWorkloadAttribute_t.LAN), 0.001);
        // DISK uses the same ratio as LAN in the comment above: 60000 of 300000 is 20 percent,
        // just as 150000 of 3750000 is 4.
        assertEquals(20.0, value(workload, VsWorkloadAttribute_t.DISK), 0.001);
        // INTERVAL_WIDTH is read as a Number and truncated to int by the cast.
        assertEquals(300, (int) value(workload, VsWorkloadAttribute_t.INTERVAL_WIDTH));
        // CPU count and memory size are written to the container, not to the workload.
        assertEquals(6, (int) value(npar1.getContainer(), VsContainerAttribute_t.CPU_COUNT));
        assertEquals(12288.0, value(npar1.getContainer(), VsContainerAttribute_t.MEM_SIZE), 0.001);
        // The whole utilization record is also stored on the workload as one object attribute, and
        // it carries no exception after a successful collect.
        VsUtilizationData data = (VsUtilizationData) workload.getAttribute(
            VsWorkloadAttribute_t.WL_UTILIZATION_DATA).getAsObj();
        assertEquals(41.0, data.getCpuUtilization(), 0.001);
        assertTrue(data.isInitialized());
        assertNull(data.getException());
    }

    @Test
    public void workloadUtilizationWherePackageDoesNotRun() throws Exception {
        // dbpkg runs on sgnode1: sgnode2's provider answers status -2 for it
        VsAssociation sgnode2 = facade.getAssociation("sgnode2");
        // The workload is built directly, with a null collection of container types, and paired
        // with sgnode2's container, so the collector asks sgnode2's provider about dbpkg.
        VsWorkload dbpkg = new VsWorkload(Long.valueOf(42), new VsWorkloadDescriptor("dbpkg",
            (Collection<VsContainer_t>) null, VsWorkload_t.NORMAL));
        List<VsCollectionEvent> events = new ArrayList<VsCollectionEvent>();
        collector(new VsWbemUtilizationDataCollector(), new VsAssociation(sgnode2.getContainer(), dbpkg), events,
            VsWorkloadAttribute_t.CPU).collect();

        // Status -2 still counts as a successful collect: the status is stored, and CPU and
        // interval width read as zero.
        assertTrue(events.get(0).isSuccess());
        assertEquals(-2, (int) value(dbpkg, VsWorkloadAttribute_t.UTILIZATION_STATUS));
        assertEquals(0.0, value(dbpkg, VsWorkloadAttribute_t.CPU), 0.0);
        assertEquals(0, (int) value(dbpkg, VsWorkloadAttribute_t.INTERVAL_WIDTH));

        // webpkg runs on sgnode2
        VsWorkload webpkg = new VsWorkload(Long.valueOf(43), new VsWorkloadDescriptor("webpkg",
            (Collection<VsContainer_t>) null, VsWorkload_t.NORMAL));
        // Reuses the same event list but checks only values. MEM is filled for webpkg although
        // only CPU was requested.
        collector(new VsWbemUtilizationDataCollector(), new VsAssociation(sgnode2.getContainer(), webpkg), events,
            VsWorkloadAttribute_t.CPU).collect();
        assertEquals(24.5, value(webpkg, VsWorkloadAttribute_t.CPU), 0.001);
        assertEquals(31.0, value(webpkg, VsWorkloadAttribute_t.MEM), 0.001);
    }

    @Test
    public void nParAndRParCollection() throws Exception {
        VsAssociation npar2 = facade.getAssociation("npar2");
        // A null event list means no listener is added.
        collector(new VsWbemNparDataCollector(), npar2, null, VsContainerAttribute_t.COMPLEX_NAME).collect();
        assertEquals("superdome1", npar2.getContainer().getAttribute(VsContainerAttribute_t.COMPLEX_NAME)
            .getAsString());
        try {
            // PRM_ID is not among the nPar collector's attributes; the try covers both setup and
            // collect, and either must throw VsInvalidAttributeException.
            collector(new VsWbemNparDataCollector(), npar2, null, VsContainerAttribute_t.PRM_ID).collect();
            fail("nPar collector took an attribute it does not collect");
        } catch (VsInvalidAttributeException e) {
            // expected
        }

        VsAssociation vpar1 = facade.getAssociation("vpar1");
        // The rPar collector writes the PRM values and resource-group names to the container, and
        // the user and application names to the workload of the same association.
        collector(new VsWbemRparDataCollector(), vpar1, null, VsContainerAttribute_t.PRM_ID,
            VsContainerAttribute_t.PRM_TOTAL_CPUS, VsContainerAttribute_t.RP_NAME, VsWorkloadAttribute_t.RP_USER_NAME,
            VsWorkloadAttribute_t.RP_APP_NAME).collect();
        // The stored values are Long, so the expected values are 1L and 4L; an Integer would not
        // be equal.
        assertEquals(1L, vpar1.getContainer().getAttribute(VsContainerAttribute_t.PRM_ID).getAsObj());
        assertEquals(4L, vpar1.getContainer().getAttribute(VsContainerAttribute_t.PRM_TOTAL_CPUS).getAsObj());
        assertEquals(Arrays.asList("OTHERS", "dbgroup", "webgroup"),
            vpar1.getContainer().getAttribute(VsContainerAttribute_t.RP_NAME).getAsObj());
        assertEquals(Arrays.asList("oracle", "www"),
            vpar1.getWorkload().getAttribute(VsWorkloadAttribute_t.RP_USER_NAME).getAsObj());
        assertEquals(Arrays.asList("/opt/oracle/bin/oracle", "/opt/hpws22/apache/bin/httpd"),
            vpar1.getWorkload().getAttribute(VsWorkloadAttribute_t.RP_APP_NAME).getAsObj());

        // vpar2 runs no Process Resource Manager
        VsAssociation vpar2 = facade.getAssociation("vpar2");
        try {
            // Without PRM the namespace is missing, and the CIM error code comes through in the
            // exception message.
            collector(new VsWbemRparDataCollector(), vpar2, null, VsContainerAttribute_t.PRM_ID).collect();
            fail("rPar collection on a node without PRM succeeded");
        } catch (VsCollectionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CIM_ERR_INVALID_NAMESPACE"));
        }
        // After the failure PRM_ID reads as an Integer 0, unlike the Long values stored for vpar1.
        assertEquals(0, vpar2.getContainer().getAttribute(VsContainerAttribute_t.PRM_ID).getAsObj());
    }

    @Test
    public void vParPartitionData() throws Exception {
        VsAssociation vpar2 = facade.getAssociation("vpar2");
        // VsVParPartition gets the association and session objects through its constructor instead
        // of the collector helper.
        new VsVParPartition(vpar2, facade.getSessionObjs()).collect();
        VsObject container = vpar2.getContainer();
        assertEquals("vpar2", container.getAttribute(VsContainerAttribute_t.VParVParName).getAsString());
        assertEquals(Boolean.TRUE, container.getAttribute(VsContainerAttribute_t.VParIsStatic).getAsObj());
        assertEquals(Boolean.FALSE, container.getAttribute(VsContainerAttribute_t.VParIsAutoSearch).getAsObj());
        assertEquals(4, container.getAttribute(VsContainerAttribute_t.VParMaximumProcessorCount).getAsObj());
        // Unbound processors are stored as a String array, so assertArrayEquals compares them
        // element by element.
        assertArrayEquals(new String[] {"0/15"},
            (String[]) container.getAttribute(VsContainerAttribute_t.VParUnboundProcessors).getAsObj());
        assertEquals("0/4/0/2/0.5.0",
            container.getAttribute(VsContainerAttribute_t.VParAlternateIOBootPath).getAsString());
        assertEquals(Boolean.FALSE,
            container.getAttribute(VsContainerAttribute_t.VParHasCLMandILMInformation).getAsObj());
        // With no CLM and ILM information, the ILM total memory is null.
        assertNull(container.getAttribute(VsContainerAttribute_t.VParILMTotalMemory).getAsObj());
        // The interface version is stored as a VsVParVersion object: major 1, minor 4.
        VsVParVersion version = (VsVParVersion) container.getAttribute(
            VsContainerAttribute_t.VParInterfaceVersion).getAsObj();
        assertEquals(1, version.majorVersion());
        assertEquals(4, version.minorVersion());

        // npar2 runs no vPars
        try {
            // npar2 has no vPar data, so collect is expected to throw VsCollectionException.
            new VsVParPartition(facade.getAssociation("npar2"), facade.getSessionObjs()).collect();
            fail("vPar data of a node without vPars");
        } catch (VsCollectionException e) {
            // expected
        }
    }

    @Test
    public void unreachableNodeAndRefusedCredentials() throws Exception {
        VsSessionObjFactory session = facade.getSessionObjs();
        VsAssociation superdome1 = facade.getAssociation("superdome1");
        // Built by hand from the node's address and the importer's credentials, without any
        // collector.
        VsWbemConnection connection = new VsWbemConnection(superdome1.getContainer().getAddress(),
            session.getDataImporter().getWbemCredentials(superdome1));
        try {
            // superdome1 runs no CIM server, so the error message names the refused connection.
            connection.enumerateInstances("CIM_OperatingSystem", "root/cimv2");
            fail("a node without a CIM server answered");
        } catch (VsWbemException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("connection refused"));
        }

        VsAssociation sgnode1 = facade.getAssociation("sgnode1");
        connection = new VsWbemConnection(sgnode1.getContainer().getAddress(),
            session.getDataImporter().getWbemCredentials(sgnode1));
        try {
            // Setup changed the password sgnode1 accepts, so the global credentials are refused
            // with CIM_ERR_ACCESS_DENIED.
            connection.enumerateInstances("CIM_OperatingSystem", "root/cimv2");
            fail("refused credentials were taken");
        } catch (VsWbemException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CIM_ERR_ACCESS_DENIED"));
        }
        try {
            // For a remote node, null credentials are rejected in the constructor, before any
            // request is sent.
            new VsWbemConnection(sgnode1.getContainer().getAddress(), null);
            fail("a remote node without credentials");
        } catch (VsWbemException e) {
            // expected
        }

        // a collector reports the refusal and leaves the node's values alone
        String osVersion = sgnode1.getContainer().getAttribute(VsContainerAttribute_t.OS_VERSION).getAsString();
        try {
            // The refusal reaches the caller as a VsCollectionException carrying the CIM error.
            // OS_VERSION is read before and compared after to show it was not overwritten.
            collector(new VsWbemOsDataCollector(), sgnode1, null, VsContainerAttribute_t.OS_VERSION).collect();
            fail("OS data of a node that refuses the credentials");
        } catch (VsCollectionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("CIM_ERR_ACCESS_DENIED"));
        }
        assertEquals(osVersion, sgnode1.getContainer().getAttribute(VsContainerAttribute_t.OS_VERSION).getAsString());
    }

    /** Sets a collector up as VsCollectorManager does. */
    private static VsNodeDataCollector collector(VsNodeDataCollector collector, VsAssociation association,
            final List<VsCollectionEvent> events, VsAttribute_t... attributes) {
        // Calls the setters in a fixed order: association, a mutable copy of the attribute list,
        // authentication, importer, then session.
        VsSessionObjFactory session = facade.getSessionObjs();
        collector.setAssociation(association);
        collector.setAttributes(new ArrayList<VsAttribute_t>(Arrays.asList(attributes)));
        collector.setAuthInfo(session.getAuth());
        collector.setDataImportFacade(session.getDataImporter());
        collector.setSessionObjectFactory(session);
        // The listener adds each event to the caller's list; the parameter is final so the
        // anonymous class can use it.
        if (null != events) {
            collector.addCollectionEventListener(new VsCollectionEventListener() {
                @Override
                public void dataCollected(VsCollectionEvent e) {
                    events.add(e);
                }
            });
        }
        return collector;
    }

    private static double value(VsObject object, VsAttribute_t type) {
        // Casts through Number, so Integer, Long and Double values all read as double; a null
        // value throws NullPointerException.
        return ((Number) object.getAttribute(type).getAsObj()).doubleValue();
    }

    /**
     * Replaces every occurrence as plain text. It asserts first that the text is present, so a
     * sample file without it fails setup instead of staying unchanged.
     */
    private static void replace(File file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(file + " has no " + from, text.contains(from));
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        // Uses the keytool of the JVM running the tests, found under java.home.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        // Output and errors are merged and discarded, so keytool cannot block on a full pipe; only
        // the exit code is checked, with the subcommand in the failure message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals("keytool " + Collections.singletonList(args[0]), 0, process.waitFor());
    }
}

/*
 * Tests the Application Discovery service that VsAdFactory.getService returns in real mode over
 * the sample data. It covers listing a host's applications; adding, starting, remapping and
 * removing workloads; and how refusals from the repository reach the caller. The tests create
 * workloads with distinct ids (900, 910, 911, 920), so each test's workloads differ from those of
 * the others. The last test points the stub data property at an empty directory and resets the
 * service locator. It restores both afterwards, so the service over the sample data comes back.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.amgr.core.api.AdApplication;
import com.hp.amgr.core.api.AdUnknownHostException;
import com.hp.amgr.core.api.AdUnknownWorkloadException;
import com.hp.amgr.core.api.AdVseApiServiceLocator;
import com.hp.vse.exception.VsAdException;
import com.hp.vse.test.VsTestHost;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Application Discovery as the data manager reaches it in the real mode
 * (MANAGEMENT_APPLICATION=Hpsim): VsAdFactory.getService() over the service
 * locator.
 */
public class VsAdFactoryTest {

    /**
     * The sample data gives this host three applications, which the first test counts.
     */
    private static final String NPAR1 = "npar1.vse.example.com";

    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
    }

    /**
     * Maps each application id to the id of the workload it is bound to; if two applications
     * shared an id, the later one would replace the earlier.
     */
    private static Map<String, String> workloadsOfApps(Collection<AdApplication> apps) {
        Map<String, String> result = new HashMap<String, String>();
        for (AdApplication app : apps) {
            result.put(app.getId(), app.getWlId());
        }
        return result;
    }

    @Test
    public void realServiceListsTheApplicationsOfAHostAndBindsOneToAWorkload() throws Exception {
        // In real mode the factory returns the VsAdVseApiImpl over the service locator, and it
        // reports up with the sample data.
        VsAdVseApi service = VsAdFactory.getService();
        assertTrue(service instanceof VsAdVseApiImpl);
        assertTrue(service.isUp());
        Map<String, String> apps = workloadsOfApps(service.hostGetApps(NPAR1));
        assertEquals(3, apps.size());
        assertTrue(apps.containsKey("npar1-httpd-2.2"));

        // Adds workload 900, named npar1.web, on npar1 with one application and versions not
        // ignored, then starts it. After that the application reports 900 as its workload.
        service.appWorkloadAdd("900", "npar1.web", new String[] { NPAR1 }, "ScriptForWkldId_900",
            new String[] { "npar1-httpd-2.2" }, false);
        service.workloadStart("900", "npar1.web");

        assertEquals("900", workloadsOfApps(service.hostGetApps(NPAR1)).get("npar1-httpd-2.2"));
        assertEquals("[npar1-httpd-2.2]", Arrays.toString(service.workloadGetAppIds("900", "npar1.web")));
        assertEquals("npar1-httpd-2.2", service.workloadGetApps("900", "npar1.web").iterator().next().getId());
        assertTrue(Arrays.asList(service.getWorkloads()).contains("900"));
    }

    @Test
    public void mappingFollowsNamesVersionsAndHosts() throws Exception {
        VsAdVseApi service = VsAdFactory.getService();
        // versions count unless the workload ignores them
        service.appWorkloadAdd("910", "vpar1.ora", new String[] { "vpar1.vse.example.com" }, "ScriptForWkldId_910",
            new String[] { "vpar1-oracle-10.2" }, false);
        service.appWorkloadAdd("911", "vpar1.anyora", new String[] { "vpar1.vse.example.com" },
            "ScriptForWkldId_911", new String[] { "vpar1-oracle-10.2" }, true);
        // The ignore-version flag is read back exactly as each workload was added with it.
        assertFalse(service.workloadGetAppIgnoreVersion("910", "vpar1.ora"));
        assertTrue(service.workloadGetAppIgnoreVersion("911", "vpar1.anyora"));
        // Mapped to sgnode1, workload 910 finds the same application name and version there.
        assertEquals("[sgnode1-oracle-10.2]", Arrays.toString(service.workloadMap("910", "vpar1.ora", "sgnode1")));
        assertEquals("[vpar1-oracle-10.2]", Arrays.toString(service.workloadGetAppIds("910", "vpar1.ora", "vpar1")));
        // With versions ignored, workload 911 matches both oracle versions on vpar1, while 910
        // matches only 10.2.
        assertEquals("[vpar1-oracle-10.2, vpar1-oracle-11.1]",
            Arrays.toString(service.workloadGetAppIds("911", "vpar1.anyora", "vpar1")));
        // appMap finds the httpd application of npar1 on vpar2, but returns an empty array for the
        // oracle application with the flag set to 1.
        assertEquals("[vpar2-httpd-2.2]", Arrays.toString(service.appMap("npar1-httpd-2.2", "vpar2", 0)));
        assertEquals(0, service.appMap("npar1-oracle-10.2", "vpar2", 1).length);

        // a workload set on several hosts keeps its applications and gets the several-hosts flag
        service.workloadSetHosts("910", "vpar1.ora", new String[] { "vpar1", "sgnode1" });
        // Setting two hosts keeps the workload's one application.
        assertEquals("[vpar1-oracle-10.2]", Arrays.toString(service.workloadGetAppIds("910", "vpar1.ora")));
        assertEquals(2, service.getAdService().workloadGetMapping("910"));

        // Removing 911 drops it from the list of workloads.
        service.appWorkloadRemove("911", "vpar1.anyora");
        assertFalse(Arrays.asList(service.getWorkloads()).contains("911"));
    }

    @Test
    public void refusalsComeBackAsRepositoryExceptions() throws Exception {
        VsAdVseApi service = VsAdFactory.getService();
        // Each row pairs a case label with the exception class expected as the cause, and the loop
        // below chooses the call by the label. Workload 920 is added and removed first, so the
        // third case removes it a second time.
        Object[][] calls = {
            { "unknown host", AdUnknownHostException.class },
            { "unknown workload", AdUnknownWorkloadException.class },
            { "removed twice", AdUnknownWorkloadException.class } };
        service.appWorkloadAdd("920", "gone", new String[] { NPAR1 }, "ScriptForWkldId_920",
            new String[] { "npar1-cron" }, false);
        service.appWorkloadRemove("920", "gone");
        for (Object[] call : calls) {
            try {
                if ("unknown host".equals(call[0])) {
                    service.hostGetApps("nosuchhost.vse.example.com");
                } else if ("unknown workload".equals(call[0])) {
                    service.workloadGetAppIds("999999", "none");
                } else {
                    service.appWorkloadRemove("920", "gone");
                }
                // Reached only when the call did not throw. The catch accepts only a VsAdException
                // whose cause is an instance of the expected class.
                fail(call[0] + " was accepted");
            } catch (VsAdException e) {
                assertTrue(call[0].toString(), ((Class<?>) call[1]).isInstance(e.getCause()));
            }
        }
        // refusals do not take the service down
        assertTrue(service.isUp());
    }

    @Test
    public void serviceIsDownWhenApplicationDiscoveryIsNotInstalled() throws Exception {
        // The original stub data directory is saved. An empty temporary directory stands for an
        // installation without Application Discovery, and the locator is reset after the property
        // changes.
        String data = System.getProperty("vse.stub.data");
        System.setProperty("vse.stub.data", Files.createTempDirectory("no-ad").toString());
        AdVseApiServiceLocator.reset();
        try {
            VsAdVseApi service = VsAdFactory.getService();
            assertFalse(service.isUp());
            // While the service is down, hostGetApps returns an empty collection and getWorkloads
            // returns null, instead of either of them throwing.
            assertTrue(service.hostGetApps(NPAR1).isEmpty());
            assertEquals(null, service.getWorkloads());
        } finally {
            // Restores the directory and resets the locator again, so later getService calls see
            // the sample data.
            System.setProperty("vse.stub.data", data);
            AdVseApiServiceLocator.reset();
        }
    }
}

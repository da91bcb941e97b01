/*
 * Starts a VM Manager grid server on a free port over the copied sample data, then drives
 * VsVmmService against it. The tests cover login with a SIM token or with a VM Manager user and
 * password, host and guest configuration and samples, a guest's collection interval, unknown
 * objects, refused logins and a stopped server. Each test opens its own service and token through
 * login, but all tests share the one server started in class setup. A test that changes data or
 * stops the server therefore puts it back. Sample timestamps are relative to now, so time windows
 * are built with minutesAgo.
 */
package com.hp.vse.vmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.vmm.vmtools.grid.GridServer;
import com.hp.mx.vmm.vmtools.helper.VMMConfiguration;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.exception.VsVmmApiFailedException;
import com.hp.vse.exception.VsVmmCommunicationFailedException;
import com.hp.vse.exception.VsVmmLoginFailedException;
import com.hp.vse.exception.VsVmmNoPerfDataException;
import com.hp.vse.exception.VsVmmNotInstalledException;
import com.hp.vse.exception.VsVmmObjectNotFoundException;
import com.hp.vse.test.VsTestHost;
import com.hp.vse.util.VsDrsAutomationMode_t;
import com.hp.vse.util.VsHyperThread_t;

import java.net.ServerSocket;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Integrity VM Manager through VsVmmService, on the VM Manager stand-in and the
 * sample data (stubs/data/vmm): the data manager logs in with its SIM session
 * and reads hosts and guests with their current and historical performance.
 */
public class VsVmmServiceTest {

    private static final String HOST_ADDRESS = "192.168.10.30";
    private static final String GUEST1_UUID = "7f3b6e42-8a2f-11dc-a3b2-00306e4a0021";

    @BeforeClass
    public static void startVmManager() throws Exception {
        VsTestHost.useSampleData();
        int port;
        // Opening a socket on port 0 and closing it yields a port that was free a moment ago; the
        // server takes it once the socket is closed.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(VMMConfiguration.PORT_PROPERTY, Integer.toString(port));
        // The grid server's port and the RMI registry port both get the free port found above.
        System.setProperty("POWER_IPM_RMI_REGISTRY_PORT", Integer.toString(port));
        // The data copy and both properties must be in place before the server starts.
        GridServer.start();
    }

    @AfterClass
    public static void stopVmManager() {
        GridServer.stop();
    }

    /** Logs in as the data manager does: SIM's administrator with its SIM session. */
    private static String login(VsVmmService service) throws Exception {
        // The SIM token comes from the session this helper finds; the non-null check makes a
        // missing session fail here with a clear message rather than later in the login.
        VsVmmHpsimToken simToken = new VsVmmHpsimToken();
        String token = simToken.getToken();
        assertNotNull("no SIM session for mxadmin", token);
        service.LoginWithToken(simToken.getUsername(), token);
        return token;
    }

    private static Calendar minutesAgo(int minutes) {
        // Returns the local current time minus the given minutes, so minutesAgo(0) is now.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, -minutes);
        return time;
    }

    @Test
    public void hostGivesConfigurationAndPerformance() throws Exception {
        VsVmmService service = new VsVmmService();
        String token = login(service);
        VsVmmHostInterface host = service.getHost(token, HOST_ADDRESS);

        assertEquals(1598, host.getHostCPUSpeed());
        assertEquals(8, host.getHostCPUsAllocated());
        assertEquals(34359738368L, host.getHostMemoryAllocated());
        assertEquals(VsHyperThread_t.NONE, host.getHyperthreadingEnabled());
        assertEquals(VsDrsAutomationMode_t.MANUAL, host.getDRSAutomationMode());
        assertNull(host.getClusterName());
        assertEquals(VsVmmUtilities.SAMPLEINTERVAL.FIVE_MINUTE, host.getCollectionInterval());

        // the latest sample, 5 minutes old
        VsVmmPerfData current = host.getCurrentHostPerformanceData();
        assertEquals(26.0, current.getCpuUser_percent(), 1e-9);
        assertEquals(8.5, current.getCpuSystem_percent(), 1e-9);
        assertEquals(1598, current.getCpuSpeed_MHz());
        assertEquals(32.0, current.getConfiguredMem_gb(), 1e-9);
        // The expected value divides the raw figure 17900000 by 1024 twice, giving about 17.07, so
        // this checks that getMemUsed_gb applies that conversion.
        assertEquals(17900000 / (1024.0 * 1024.0), current.getMemUsed_gb(), 1e-9);

        // the last half hour as collected: now-30m .. now-5m
        VsVmmPerfData[] samples = host.getHostPerformanceData(minutesAgo(31), minutesAgo(0));
        assertEquals(6, samples.length);
        assertEquals(32.7, samples[0].getCpuUser_percent(), 1e-9);
        assertTrue(samples[0].getTimestamp().before(samples[5].getTimestamp()));

        // two hours averaged by the hour: two or three hourly values of the 24 samples
        VsVmmPerfData[] hourly = host.getHostPerformanceData(minutesAgo(121), minutesAgo(0), "hour");
        assertTrue(hourly.length >= 2 && hourly.length <= 3);
        for (VsVmmPerfData sample : hourly) {
            assertTrue(sample.getCpuUser_percent() > 18.0 && sample.getCpuUser_percent() < 35.3);
        }

        // the collectors' way: the host's configuration kept in the process-wide cache
        VsVmmHostInterface cached = service.getHost(token, "hpvmhost1.vse.example.com", true);
        assertEquals(8, cached.getHostCPUsAllocated());
        assertTrue(VsGlobalObjFactory.getVmmHostCache().getCache().containsKey("hpvmhost1.vse.example.com"));

        VsVmmPerfInterval[] ranges = host.getHostHistoricalRangeAvailable();
        assertEquals(1, ranges.length);
        assertEquals(VsVmmUtilities.SAMPLEINTERVAL.FIVE_MINUTE, ranges[0].getCollectionInterval());
        // One five-minute range covers 115 minutes: 24 samples five minutes apart leave 23 gaps,
        // and 23 times 5 is 115.
        assertEquals(115 * 60 * 1000L,
            ranges[0].getEnd().getTimeInMillis() - ranges[0].getStart().getTimeInMillis());
    }

    @Test
    public void guestGivesConfigurationAndPerformance() throws Exception {
        VsVmmService service = new VsVmmService();
        String token = login(service);
        VsVmmGuestInterface guest = service.getGuest(token, "hpvmguest1", GUEST1_UUID);

        assertEquals("hpvmhost1", guest.getContainingVmHost());
        assertEquals(2, guest.getGuestCPUsAllocated());
        assertEquals(8589934592L, guest.getGuestMemoryAllocated());

        VsVmmPerfData current = guest.getCurrentGuestPerformanceData();
        assertEquals(14.9, current.getCpuUser_percent(), 1e-9);
        assertEquals(4.0, current.getCpuSystem_percent(), 1e-9);
        assertEquals(2, current.getNumberOfCpus());
        assertEquals(1598, current.getCpuSpeed_MHz());

        // A 16-minute window holds the samples from 15, 10 and 5 minutes ago, so there are three:
        // the oldest at index 0, and at index 2 the latest, which matches the current sample.
        VsVmmPerfData[] samples = guest.getGuestPerformanceData(minutesAgo(16), minutesAgo(0));
        assertEquals(3, samples.length);
        assertEquals(18.7, samples[0].getCpuUser_percent(), 1e-9);
        assertEquals(14.9, samples[2].getCpuUser_percent(), 1e-9);

        // a guest found by its BIOS UUID when SIM's name is not VM Manager's
        VsVmmGuestInterface byUuid = service.getGuest(token, "renamed-in-sim", GUEST1_UUID);
        assertEquals(14.9, byUuid.getCurrentGuestPerformanceData().getCpuUser_percent(), 1e-9);

        // the stopped guest2 has no performance data
        VsVmmGuestInterface stopped = service.getGuest(token, "hpvmguest2", null);
        // A guest without samples answers in three different ways: null for current data, an
        // exception for a history window, and an empty array of ranges.
        assertNull(stopped.getCurrentGuestPerformanceData());
        try {
            stopped.getGuestPerformanceData(minutesAgo(60), minutesAgo(0));
            fail("a guest without samples has no historical data");
        } catch (VsVmmNoPerfDataException e) {
            // expected
        }
        assertEquals(0, stopped.getGuestHistoricalRangeAvailable().length);
    }

    @Test
    public void collectionIntervalIsSetAndRead() throws Exception {
        VsVmmService service = new VsVmmService();
        String token = login(service);
        VsVmmGuestInterface guest = service.getGuest(token, "hpvmguest2", null);
        // The interval is read back through a new getGuest, so it must persist in VM Manager and
        // not only in this object.
        guest.setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL.FIFTEEN_MINUTE);
        assertEquals(VsVmmUtilities.SAMPLEINTERVAL.FIFTEEN_MINUTE,
            service.getGuest(token, "hpvmguest2", null).getCollectionInterval());
        guest.setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL.NONE);
        assertEquals(VsVmmUtilities.SAMPLEINTERVAL.NONE,
            service.getGuest(token, "hpvmguest2", null).getCollectionInterval());
        try {
            // UNSUPPORTED is refused with VsVmmApiFailedException rather than stored.
            guest.setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL.UNSUPPORTED);
            fail("an unsupported interval is refused");
        } catch (VsVmmApiFailedException e) {
            // expected
        }
        // The server and its data stay up for the whole class, so the guest is put back on the
        // five-minute interval at the end.
        guest.setCollectionInterval(VsVmmUtilities.SAMPLEINTERVAL.FIVE_MINUTE);
    }

    @Test
    public void unknownObjectsAndRefusedLogins() throws Exception {
        VsVmmService service = new VsVmmService();
        String token = login(service);
        try {
            // Neither the name nor the UUID given here matches a guest, and in both cases the
            // lookup ends in VsVmmObjectNotFoundException.
            service.getGuest(token, "nosuchguest", "");
            fail("an unknown guest is not found");
        } catch (VsVmmObjectNotFoundException e) {
            // expected
        }
        try {
            service.getGuest(token, "nosuchguest", "00000000-0000-0000-0000-000000000000");
            fail("an unknown guest is not found by its UUID either");
        } catch (VsVmmObjectNotFoundException e) {
            // expected
        }
        try {
            service.getHost(token, "192.168.10.99");
            fail("an unknown host is not found");
        } catch (VsVmmObjectNotFoundException e) {
            // expected
        }

        // a VM Manager user with its password; a wrong password and an unknown user are refused
        VsVmmService own = new VsVmmService();
        // Login with a VM Manager user and password returns a token that works like the SIM one.
        String ownToken = own.Login("vmmadmin", "vmm-secret");
        assertEquals(8, own.getHost(ownToken, "hpvmhost1").getHostCPUsAllocated());
        try {
            new VsVmmService().Login("vmmadmin", "wrong");
            fail("a wrong password is refused");
        } catch (VsVmmLoginFailedException e) {
            // expected
        }
        try {
            // The token is valid, but the SIM user operator is unknown to VM Manager, so the login
            // is refused.
            new VsVmmService().LoginWithToken("operator", token);
            fail("a SIM user unknown to VM Manager is refused");
        } catch (VsVmmLoginFailedException e) {
            // expected
        }
        own.Logout(ownToken);
        try {
            // After Logout the token no longer finds the host; this shows as
            // VsVmmObjectNotFoundException, not as a login failure.
            own.getHost(ownToken, HOST_ADDRESS);
            fail("a token logged out is no longer accepted");
        } catch (VsVmmObjectNotFoundException e) {
            // expected
        }
    }

    @Test
    public void vmManagerNotRunning() throws Exception {
        VsVmmService running = new VsVmmService();
        String token = login(running);
        // The host object is fetched while the server runs, so the later call checks an existing
        // object whose server has gone.
        VsVmmHostInterface host = running.getHost(token, HOST_ADDRESS);
        GridServer.stop();
        try {
            try {
                // With no server running, a new login reports VM Manager as not installed.
                new VsVmmService().LoginWithToken("mxadmin", token);
                fail("VM Manager is not running");
            } catch (VsVmmNotInstalledException e) {
                // expected
            }
            try {
                // The host fetched earlier reports a communication failure instead.
                host.getCurrentHostPerformanceData();
                fail("VM Manager went away");
            } catch (VsVmmCommunicationFailedException e) {
                // expected
            }
        } finally {
            // Restarting in finally keeps the server up for the remaining tests and for the class
            // teardown, even if an assertion above fails.
            GridServer.start();
        }
        VsVmmService again = new VsVmmService();
        // A fresh service logs in and reads performance data again, showing that it works once the
        // server is back.
        assertNotNull(again.getHost(login(again), HOST_ADDRESS).getCurrentHostPerformanceData());
    }
}

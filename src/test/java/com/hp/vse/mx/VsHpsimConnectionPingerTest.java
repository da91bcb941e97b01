/*
 * Adds two SIM nodes and their credentials to the copied sample data, then follows the SIM session
 * tokens that the connection pinger holds across pings, logoffs and a fresh logon by the WBEM
 * credentials cache. The first test runs in a fixed order: open a session, ping, end every session
 * in SIM, ping again, then ask the cache for credentials so that it logs on anew. The pinger and
 * the credentials cache are process-wide, so tokens present before a step are remembered and
 * compared with those after it. The second test reads SSH credentials through an admin RMI
 * interface.
 */
package com.hp.vse.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.soap.v5_2.server.MxpiMain;
import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.containermgr.VsHpsimWbemCredentials;
import com.hp.vse.datamgr.containermgr.VsSshUserPassword;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HP SIM connections: the pinger drops tokens SIM no longer knows, the
 * credentials cache logs on again, and node credentials come from SIM.
 */
public class VsHpsimConnectionPingerTest {

    private static final String GUID1 = "11111111-2222-3333-4444-000000000001";

    private static final String GUID2 = "11111111-2222-3333-4444-000000000002";

    @BeforeClass
    public static void writeNodesAndCredentials() throws Exception {
        // useSampleData returns a fresh copy, so the appends change only this JVM's data; APPEND
        // without CREATE needs nodes.txt and credentials.txt to exist in that copy already.
        File sim = new File(VsTestHost.useSampleData(), "sim");
        append(new File(sim, "nodes.txt"), "[pingtest1]", "hostname = pingtest1.vse.example.com",
            "guid = " + GUID1, "DeviceType = Server", "[pingtest2]", "hostname = pingtest2.vse.example.com",
            "guid = " + GUID2, "DeviceType = Server");
        // The [*] section applies to every node and [pingtest1] overrides it: pingtest1 gets
        // wbemuser and admin, while pingtest2 falls back to globaluser and root, and the global
        // section gives no SSH password.
        append(new File(sim, "credentials.txt"), "[*]", "wbem.username = globaluser", "ssh.username = root",
            "[pingtest1]", "wbem.username = wbemuser", "wbem.password = secret1", "ssh.username = admin",
            "ssh.password = ssh-secret");
    }

    private static void append(File file, String... lines) throws Exception {
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    /**
     * Reduces the pinger's Token objects to their strings so that tokens can be compared as sets.
     */
    private static Set<String> tokens(VsHpsimConnectionPinger pinger) {
        Set<String> tokens = new HashSet<String>();
        for (VsHpsimConnectionPinger.Token token : pinger.getTokens()) {
            tokens.add(token.getToken());
        }
        return tokens;
    }

    @Test
    public void expiredTokensAreDroppedAndTheCredentialsCacheLogsOnAgain() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        assertTrue(facade.isValidLogonSession());
        VsHpsimWbemCredentials credentials = VsHpsimWbemCredentials.getInstance();
        assertEquals("wbemuser", credentials.getWbemCredentials(GUID1).getUser());
        VsHpsimConnectionPinger pinger = VsGlobalObjFactory.getHpsimConnectionPinger();
        Set<String> before = tokens(pinger);
        // Opening the session registers its SIM token with the pinger.
        assertTrue(before.contains(facade.getSessionObjs().getAuth().getAuthToken()));

        // live tokens are pinged
        pinger.run();
        assertTrue(pinger.getLastPingTime() > 0);
        for (VsHpsimConnectionPinger.Token token : pinger.getTokens()) {
            // Only tokens that existed before this ping must now carry a ping time; a token added
            // during the run is exempt.
            assertTrue(!before.contains(token.getToken()) || token.getLastPingTime() > 0);
        }

        // SIM ends every session: the next ping drops all tokens
        for (String token : before) {
            // The tokens are logged off in SIM directly, not through the pinger, so that the next
            // ping finds all of them invalid.
            new MxpiMain().logoff(token);
        }
        pinger.run();
        assertTrue(pinger.getTokens().isEmpty());
        List<String> dead = new ArrayList<String>();
        for (VsHpsimConnectionPinger.Token token : pinger.getDeadTokens()) {
            dead.add(token.getToken());
            assertTrue(token.getPingStoppedTime() > 0);
        }
        // Each dropped token moves to the dead list with the time its pinging stopped, and every
        // earlier token must be among them.
        assertTrue(dead.containsAll(before));

        // the credentials cache logs on again with a new token, which is kept
        assertEquals("globaluser", credentials.getWbemCredentials(GUID2).getUser());
        Set<String> after = tokens(pinger);
        assertFalse(after.isEmpty());
        for (String token : after) {
            assertFalse(before.contains(token));
            assertTrue(VsGlobalObjFactory.getLogonApi().isValidLogonToken(token));
        }
        // A third ping must keep the new tokens, because SIM still accepts them.
        pinger.run();
        assertTrue(tokens(pinger).containsAll(after));
    }

    @Test
    public void sshCredentialsOfANode() throws Exception {
        VsHpsimSshCredentialReader reader = new VsHpsimSshCredentialReader(
            VsHpsimFactory.createAdminRmiInterface(VsHpsimFactory.DO_NOT_KEEP_ALIVE));
        VsSshUserPassword own = reader.getSshCredentials(GUID1);
        assertEquals("admin", own.getUser());
        assertEquals("ssh-secret", own.getPassword());
        VsSshUserPassword global = reader.getSshCredentials(GUID2);
        assertEquals("root", global.getUser());
        // The global section sets no SSH password, so pingtest2 gets the user root with a null
        // password.
        assertNull(global.getPassword());
        // Any exception counts as the expected failure for a GUID that SIM does not know; its type
        // is not checked.
        try {
            reader.getSshCredentials("no-such-guid");
            fail("unknown node");
        } catch (Exception e) {
            // SIM knows no such node
        }
    }
}

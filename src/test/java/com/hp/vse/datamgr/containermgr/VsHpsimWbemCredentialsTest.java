/*
 * Checks the per-GUID WBEM credentials cache of a session's data importer against SIM node,
 * credential and CMS files that the setup appends to the sample data. Two nodes are added: one
 * with a credentials section of its own and one covered only by the wildcard section. The test
 * reads credentials through an association and by GUID. It checks that a repeated read returns the
 * same object until clearCaches, and that an unknown GUID or an empty association gives null.
 */
package com.hp.vse.datamgr.containermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.test.VsTestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The node credentials cache: WBEM credentials read from HP SIM once per
 * node GUID, as the data importer of a session asks for them.
 */
public class VsHpsimWbemCredentialsTest {

    /**
     * Links the node sections appended below to the GUID lookups in the test; only this GUID's
     * node gets a credentials section named after it.
     */
    private static final String GUID1 = "11111111-2222-3333-4444-000000000001";

    private static final String GUID2 = "11111111-2222-3333-4444-000000000002";

    /**
     * Runs once, before any session is opened in this class, so the appended sections are in place
     * when the importer first reads SIM.
     */
    @BeforeClass
    public static void writeNodesAndCredentials() throws Exception {
        File sim = new File(VsTestHost.useSampleData(), "sim");
        append(new File(sim, "nodes.txt"), "[credtest1]", "hostname = credtest1.vse.example.com",
            "guid = " + GUID1, "DeviceType = Server", "OSName = HPUX", "IPAddress = 192.168.20.1",
            "[credtest2]", "hostname = credtest2.vse.example.com", "guid = " + GUID2, "DeviceType = Server");
        // The [*] section is the fallback for a node with no section named after it; credtest2
        // depends on that, and credtest1's own section takes precedence for it.
        append(new File(sim, "credentials.txt"), "[*]", "wbem.username = globaluser",
            "wbem.password = global-secret", "[credtest1]", "wbem.username = wbemuser",
            "wbem.password = secret1", "wbem.cert = credtest1-client", "wmi.mapper = 192.168.20.5");
        append(new File(sim, "cms.txt"), "wbem.keystore.password = test-keystore");
    }

    /**
     * Opens with APPEND but not CREATE, so each file must already exist in the sample data, or
     * Files.write throws.
     */
    private static void append(File file, String... lines) throws Exception {
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.APPEND);
    }

    @Test
    public void credentialsAreReadOncePerNode() throws Exception {
        VsCollectorFacade facade = VsTestHost.openSession("mxadmin");
        VsDataImportFacade importer = facade.getSessionObjs().getDataImporter();
        VsContainer node = new VsContainer("credtest1", GUID1, VsContainer_t.SERVER);

        // Reads through an association built from a container that carries GUID1, so the lookup
        // resolves to the same cache entry as the by-GUID calls below.
        VsWbemUserPassword credentials = importer.getWbemCredentials(new VsAssociation(node, null));
        assertEquals("wbemuser", credentials.getUser());
        assertEquals("secret1", credentials.getPassword());
        assertEquals("credtest1-client", credentials.getCertname());
        assertEquals("test-keystore", credentials.getKeystorePassword());
        assertEquals("192.168.20.5", credentials.getProxyIP());
        // cached for the GUID until the caches are cleared
        assertSame(credentials, importer.getWbemCredentials(GUID1));
        // clearCaches drops the cached entry, so the next read builds a new object from the files,
        // with the same values.
        facade.clearCaches();
        VsWbemUserPassword reread = importer.getWbemCredentials(GUID1);
        assertNotSame(credentials, reread);
        assertEquals("secret1", reread.getPassword());

        // a node without credentials of its own has SIM's global ones; an
        // unknown node has none
        VsWbemUserPassword global = importer.getWbemCredentials(GUID2);
        assertEquals("globaluser", global.getUser());
        assertEquals("global-secret", global.getPassword());
        // The wildcard section sets no certificate name, so the node inherits none.
        assertNull(global.getCertname());
        assertNull(importer.getWbemCredentials("no-such-guid"));
        assertNull(importer.getWbemCredentials(new VsAssociation()));
        facade.getSessionObjs().close();
    }
}

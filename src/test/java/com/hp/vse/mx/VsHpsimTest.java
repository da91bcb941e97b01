/*
 * Reads the SIM sample data through three paths: the in-process SIM interface, a SOAP client on
 * its own connection, and the WBEM credential reader. The tests check node lists, relationships,
 * credentials and the handling of unknown nodes. Setup copies the data and then writes a keystore,
 * because the SOAP client needs SSL settings before it connects. The names and relationships
 * helpers flatten results into strings, so a whole ordered list compares in one assertion. The
 * SOAP test adds a collection member, which changes this JVM's copy of the data.
 */
package com.hp.vse.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.test.VsTestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SIM interfaces on the SIM stand-in: the in-process VsHpsim that
 * VsHpsimFactory gives inside SIM, the SOAP-side VsHpsimClientImpl (as
 * vselicense connects), the WBEM credentials of nodes, and unknown nodes.
 */
public class VsHpsimTest {

    private static final String NPAR1_GUID = "9a6c1f20-0c1d-4d3e-8e1a-000000000011";

    @BeforeClass
    public static void useSampleData() throws Exception {
        // The data copy and the keystore settings are both in place before any test builds a SIM
        // interface or client.
        VsTestHost.useSampleData();
        // the SOAP client sets up SSL from the keystore and its base64 password file
        VsTestHost.useKeystore();
    }

    private static List<String> names(MxpiEZNode[] nodes) {
        List<String> names = new ArrayList<String>();
        for (MxpiEZNode node : nodes) {
            names.add(node.getName());
        }
        return names;
    }

    private static List<String> relationships(MxpiNodeRelationship[] relationships) {
        List<String> result = new ArrayList<String>();
        for (MxpiNodeRelationship r : relationships) {
            // Each relationship becomes "name1 relationship name2", e.g. "vpar1
            // vParGuestTovParHost npar1", so the expected lists read as plain text.
            result.add(r.getNodeName1() + " " + r.getRelationship() + " " + r.getNodeName2());
        }
        return result;
    }

    @Test
    public void inProcessListsCollectionNodesAndRelationships() throws Exception {
        VsHpsim hpsim = VsHpsimFactory.getHpsimInterface(VsHpsimFactory.KEEP_ALIVE);

        // Lists compare in order, so the nodes must come back in exactly this order, not merely as
        // the same set.
        assertEquals(Arrays.asList("npar1", "vpar1", "vpar2"), names(hpsim.getNodeList("Shared Resource Domain")));
        // a collection defined by a query
        assertEquals(Arrays.asList("hpvmguest1", "hpvmguest2"), names(hpsim.getNodeList("VMs")));
        // Asking for npar1 alone yields both directions: its own link to the complex and each
        // vPar's link to it.
        assertEquals(Arrays.asList("npar1 NodeToComplex superdome1", "vpar1 vParGuestTovParHost npar1",
            "vpar2 vParGuestTovParHost npar1"),
            relationships(hpsim.getNodeRelationships(new String[] { "npar1" })));
    }

    @Test
    public void soapClientListsNodesRelationshipsAndAddsCollectionMember() throws Exception {
        // KEEP_ALIVE keeps this connection open across the calls below until disconnect closes it
        // at the end.
        VsHpsimConnectionClientImpl connection = new VsHpsimConnectionClientImpl(VsHpsimFactory.KEEP_ALIVE);
        VsHpsimClientImpl client = new VsHpsimClientImpl(connection);

        assertEquals(Arrays.asList("hpvmhost1"), names(client.getNodeList("VM Hosts")));
        assertEquals(Arrays.asList("vpar1 vParGuestTovParHost npar1"),
            relationships(client.getNodeRelationships(new String[] { "vpar1" })));

        // a member made through the client's MXPI proxies reaches SIM
        MxpiCollectionMember member = connection.getMxpi().newMxpiCollectionMember();
        member.setMemberObjectName("dl380a");
        member.setObjectType("NODE");
        // addMemberToCollection returns the member's name, and the next read lists the member
        // after the existing hpvmhost1.
        assertEquals("dl380a", client.addMemberToCollection("VM Hosts", member));
        assertEquals(Arrays.asList("hpvmhost1", "dl380a"), names(client.getNodeList("VM Hosts")));
        client.disconnect();
    }

    @Test
    public void wbemCredentialsOfNodes() throws Exception {
        VsHpsimWbemCredentialReader reader =
            new VsHpsimWbemCredentialReader(VsHpsimFactory.getHpsimInterface(VsHpsimFactory.KEEP_ALIVE));

        // npar1 has an entry of its own, so every field comes from it; that entry has no proxy
        // address, so getProxyIP is null.
        VsWbemUserPassword npar1 = reader.getWbemCredentials(NPAR1_GUID);
        assertEquals("wbemuser", npar1.getUser());
        assertEquals("npar1-wbem", npar1.getPassword());
        assertEquals("npar1-client", npar1.getCertname());
        assertEquals("vse-wbem-keystore", npar1.getKeystorePassword());
        assertNull(npar1.getProxyIP());

        // npar2 has no credentials of its own: SIM's global ones
        VsWbemUserPassword npar2 = reader.getWbemCredentials("9a6c1f20-0c1d-4d3e-8e1a-000000000014");
        // The fallback to the global credentials covers the password as well as the user.
        assertEquals("root", npar2.getUser());
        assertEquals("global-wbem", npar2.getPassword());

        // the Windows CMS is reached through its WMI mapper
        assertEquals("192.168.10.5",
            reader.getWbemCredentials("9a6c1f20-0c1d-4d3e-8e1a-000000000001").getProxyIP());
    }

    @Test
    public void unknownNode() throws Exception {
        VsHpsim hpsim = VsHpsimFactory.getHpsimInterface(VsHpsimFactory.KEEP_ALIVE);
        // getNodes does not fail on a missing name: found nodes go into getNodes, and each missing
        // name yields one fault text that names it.
        MxpiGetNodesResults results = hpsim.getNodes(new String[] { "vpar1", "nosuch" });
        assertEquals(Arrays.asList("vpar1"), names(results.getNodes()));
        assertEquals(1, results.getFaults().length);
        assertTrue(results.getFaults()[0], results.getFaults()[0].contains("nosuch"));

        try {
            new VsHpsimWbemCredentialReader(hpsim).getWbemCredentials("00000000-0000-0000-0000-000000000000");
            fail("credentials of an unknown node");
        } catch (Exception e) {
            // The check is on toString, which holds the class name and the message, so either that
            // exception type or a wrapper whose message names it passes.
            assertTrue(e.toString(), e.toString().contains("MxUndefinedNodeException"));
        }
    }
}

/*
 * Queries SIM nodes by name, by GUID and by collection through one VsRaapisImpl, built over the
 * in-process SIM interface in the class setup. Lookups return arrays in the order of the request,
 * and node attributes are found by a linear search on their names. Unknown names and GUIDs yield
 * empty arrays, while an unknown collection raises VsRaapisNotFoundException.
 */
package com.hp.vse.raapis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.vse.exception.VsRaapisNotFoundException;
import com.hp.vse.mx.MxpiAttribute;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.VsHpsimFactory;
import com.hp.vse.test.VsTestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SIM's Resource Access APIs through VsRaapisImpl on the in-process SIM
 * interface, as the model's node updater uses them.
 */
public class VsRaapisImplTest {

    private static final String HPVMGUEST1_GUID = "9a6c1f20-0c1d-4d3e-8e1a-000000000021";

    private static VsRaapis raapis;

    @BeforeClass
    public static void useSampleData() throws Exception {
        VsTestHost.useSampleData();
        // The instance is built once, after the data copy it reads, and all tests share it.
        raapis = new VsRaapisImpl(VsHpsimFactory.getHpsimInterface(VsHpsimFactory.KEEP_ALIVE));
    }

    /**
     * Returns the value of the first attribute with the given name, or null if the node has no
     * such attribute.
     */
    private static String attribute(MxpiEZNode node, String name) {
        for (MxpiAttribute attribute : node.getAttributes()) {
            if (name.equals(attribute.getName())) {
                return attribute.getValue();
            }
        }
        return null;
    }

    @Test
    public void nodesByNameAndGuid() throws Exception {
        MxpiEZNode[] byName = raapis.getNodesByName(new String[] { "vpar1", "dl380a" });
        // Two names in, two nodes out, in the order asked: vpar1 first and dl380a second.
        assertEquals(2, byName.length);
        assertEquals("vpar1", byName[0].getName());
        assertEquals("vpar1.vse.example.com", byName[0].getHostname());
        assertEquals("9a6c1f20-0c1d-4d3e-8e1a-000000000012", byName[0].getGuid());
        assertEquals("dl380a", byName[1].getName());
        assertEquals("HPProLiant", attribute(byName[1], "DeviceSubType"));

        MxpiEZNode[] byGuid = raapis.getNodesByGUID(new String[] { HPVMGUEST1_GUID });
        assertEquals(1, byGuid.length);
        assertEquals("hpvmguest1", byGuid[0].getName());
        assertEquals("HPVMGuest", attribute(byGuid[0], "DeviceSubType"));
    }

    @Test
    public void nodeIdsOfCollectionLeadToTheirNodes() throws Exception {
        List<String> names = new ArrayList<String>();
        for (VsNodeId id : raapis.getNodeIdsInCollection("Shared Resource Domain")) {
            // Each id from the collection is resolved back to a full node with getNode, so
            // matching names show that the ids and the nodes agree.
            names.add(raapis.getNode(id).getName());
        }
        assertEquals(List.of("npar1", "vpar1", "vpar2"), names);
    }

    @Test
    public void unknownNodesAndCollections() throws Exception {
        // Unknown names and GUIDs are not errors here; the result is simply an empty array.
        assertEquals(0, raapis.getNodesByName(new String[] { "nosuch" }).length);
        assertEquals(0, raapis.getNodesByGUID(new String[] { "00000000-0000-0000-0000-000000000000" }).length);
        try {
            raapis.getNodeIdsInCollection("No Such Collection");
            fail("an unknown collection");
        } catch (VsRaapisNotFoundException e) {
            // SIM's MxUndefinedCollectionException, as the project reports it
        }
    }
}

package com.hp.vse.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.exception.VsAttributeNullValueException;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Containers as HP SIM's nodes make them (VsModelConversion): their types,
 * what the types allow, attributes, and the merge of a newer description.
 */
public class VsContainerTest {

    /** A SIM node of the attributes (name, value, name, value, ...), converted to a container. */
    private static VsContainer node(String name, String... attributes) {
        MxpiEZNode node = new MxpiEZNode();
        node.setName(name);
        // Host names are always name + ".vse.example.com", which the hostname assertions rely on.
        node.setHostname(name + ".vse.example.com");
        node.setGuid("guid-" + name);
        // A trailing name without a value is dropped by the division.
        MxpiAttribute[] list = new MxpiAttribute[attributes.length / 2];
        for (int i = 0; i < list.length; i++) {
            list[i] = new MxpiAttribute(attributes[2 * i], attributes[2 * i + 1]);
        }
        node.setAttributes(list);
        return VsModelConversion.createContainer(node);
    }

    @Test
    public void typesFromSimNodesAndWhatTheyAllow() {
        VsContainer vpar = node("vpar1", "DeviceType", "Server", "DeviceSubType", "vPar", "OSName", "HPUX");
        // A vPar also counts as SERVER; isA tests one type among several.
        assertTrue(vpar.isA(VsContainer_t.VPAR) && vpar.isA(VsContainer_t.SERVER));
        assertTrue(vpar.canHostWorkload() && vpar.isBCSNode() && vpar.isLicenseable());
        assertEquals("vpar1.vse.example.com", vpar.getHostname());

        // a Windows ProLiant gets the Windows type; it is no Integrity system
        VsContainer win = node("cms1", "DeviceType", "Server", "DeviceSubType", "HPProLiant",
            "OSName", "Microsoft Windows Server 2008", "Model", "ProLiant DL380 G5");
        // A Windows OS name gives WINDOWS_CONTAINER. It can host workloads but, unlike the vPar,
        // is no BCS node.
        assertTrue(win.isA(VsContainer_t.WINDOWS_CONTAINER));
        assertTrue(win.isWindows() && win.canHostWorkload());
        assertFalse(win.isBCSNode());

        // VM hosts run guests, not workloads; VMware guests are VM manager guests
        VsContainer vmHost = node("hpvmhost1", "DeviceType", "Server", "DeviceSubType", "HPVMHost",
            "OSName", "HPUX", "HPVM_UUID", "ABC");
        // The HPVM_UUID attribute makes this a VM host, and VM hosts cannot hold workloads.
        assertFalse(vmHost.canHostWorkload());
        VsContainer esxGuest = node("esxguest", "DeviceType", "Server", "DeviceSubType",
            "vmware_esx_vmguest");
        // The subtype vmware_esx_vmguest maps to VMGUEST, which collects utilization without
        // having an OS.
        assertTrue(esxGuest.isA(VsContainer_t.VMGUEST));
        assertTrue(esxGuest.canCollectUtilization());
        assertFalse(esxGuest.hasOS());

        // a disabled system holds no workload; an unknown type is generic;
        // an Integrity VM guest without a UUID is a plain server
        assertFalse(node("off", "DeviceType", "Server", "OSName", "Linux", "OverallStatus",
            VsModelConversion.STATUS_DISABLED).canHostWorkload());
        // DeviceType Printer maps to no known type, so GENERIC is the only type.
        assertEquals(Arrays.asList(VsContainer_t.GENERIC), node("printer", "DeviceType", "Printer").getTypes());
        VsContainer guest = node("g1", "DeviceType", "Server", "DeviceSubType", "HPVMGuest", "OSName", "HPUX");
        // Without an HPVM_UUID attribute, the HPVMGuest subtype falls back to SERVER.
        assertTrue(guest.isA(VsContainer_t.SERVER) && !guest.isA(VsContainer_t.HPVMGUEST));

        // a Windows cluster keeps only its cluster types, and runs no OS of its own
        VsContainer mscs = node("mscs1", "DeviceType", "Cluster", "DeviceSubType", "MSCS", "DeviceSubType",
            "Server", "OSName", "Microsoft Windows");
        // DeviceSubType appears twice, Server after MSCS, yet neither it nor the Windows OS name
        // adds a type. Comparing as sets ignores type order.
        assertEquals(new HashSet<VsContainer_t>(Arrays.asList(VsContainer_t.CLUSTER, VsContainer_t.MSCS)),
            new HashSet<VsContainer_t>(mscs.getTypes()));
        assertFalse(mscs.hasOS() || mscs.isLicenseable());

        // Lookup trims and ignores case; an unknown name gives null rather than throwing.
        assertSame(VsContainer_t.HPVMGUEST, VsContainer_t.getType(" hpvmguest "));
        assertNull(VsContainer_t.getType("Toaster"));
    }

    @Test
    public void attributesGetSetAndMergeOfTwoContainers() throws Exception {
        VsContainer current = node("npar1", "DeviceType", "Server", "DeviceSubType", "nPar", "OSName", "HPUX",
            "Model", "superdome");
        // an attribute the container lacks reads as empty and is not stored by a read
        assertNull(current.getAttribute(VsContainerAttribute_t.CPU_COUNT).getAsObj());
        // Reading CPU_COUNT returned an empty attribute, not null, and left the set without it.
        assertNull(current.getAttributeSet().getAttribute(VsContainerAttribute_t.CPU_COUNT));
        try {
            current.getAttribute(VsContainerAttribute_t.CPU_COUNT).getAsDouble();
            // getAsDouble on an empty attribute throws VsAttributeNullValueException, whereas
            // getAsInt takes a default.
            fail("no value");
        } catch (VsAttributeNullValueException e) {
            // empty
        }
        // a mutable view adds it; numbers are read from text
        VsMutableAttribute cpus = (VsMutableAttribute) new VsMutableAttributeSet(current.getAttributeSet())
            .getAttribute(VsContainerAttribute_t.CPU_COUNT);
        // The mutable view writes through to the container's own attribute set, so the container
        // reads 8 next.
        cpus.setValue("8");
        assertEquals(8, current.getAttribute(VsContainerAttribute_t.CPU_COUNT).getAsInt(0));
        // Text is trimmed before parsing; text that is no number gives the default, here -1.
        assertEquals(2.5, new VsMutableAttribute(VsContainerAttribute_t.CPU_COUNT, " 2.5 ").getAsDouble(), 0);
        assertEquals(-1, new VsMutableAttribute(VsContainerAttribute_t.CPU_COUNT, "many").getAsInt(-1));
        // The SRD type is added here, not by the node, and makes the container an SRDCONTAINER;
        // merge below must keep it.
        current.addSRDType("https://cms1/srd");

        // the same description again changes nothing
        VsContainer same = node("npar1", "DeviceType", "Server", "DeviceSubType", "nPar", "OSName", "HPUX",
            "Model", "superdome");
        // merge returns whether anything changed, so an identical description gives false.
        assertFalse(current.merge(same));

        // SIM's newer description: new host name, model and type; the
        // collected CPU count and the SRD type VSE gave stay
        VsContainer newer = node("npar1", "DeviceType", "Server", "DeviceSubType", "nPar", "DeviceSubType",
            "vParMonitor", "OSName", "HPUX", "Model", "superdome 2");
        newer.setHostname("npar1-new.vse.example.com");
        // The newer node lacks CPU_COUNT and the SRD type. merge takes its values but does not
        // remove what it lacks.
        assertTrue(current.merge(newer));
        assertEquals("npar1-new.vse.example.com", current.getHostname());
        assertEquals("superdome 2", current.getAttribute(VsContainerAttribute_t.MODEL).getAsString());
        assertEquals("8", current.getAttribute(VsContainerAttribute_t.CPU_COUNT).getAsString());
        assertTrue(current.isA(VsContainer_t.VPARMON) && current.isA(VsContainer_t.SRDCONTAINER));

        // a clone has its own types and attributes
        VsContainer copy = (VsContainer) current.clone();
        copy.removeType(VsContainer_t.NPAR);
        ((VsMutableAttribute) new VsMutableAttributeSet(copy.getAttributeSet())
            .getAttribute(VsContainerAttribute_t.CPU_COUNT)).setValue("16");
        assertTrue(current.isA(VsContainer_t.NPAR));
        assertEquals("8", current.getAttribute(VsContainerAttribute_t.CPU_COUNT).getAsString());
        // The copy lost NPAR and has CPU_COUNT 16, yet equals still holds, so equality compares
        // neither types nor attribute values.
        assertEquals(current, copy);
    }
}

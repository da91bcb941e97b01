/*
 * Checks a collection of hostnames against the systems SIM already lists and registers the ones it
 * lacks. run connects the admin importer with a new VsAuthInfo, fetches every SIM node, removes
 * their lowercased hostnames from the collection, and passes the rest to setNodes as new nodes.
 * The finally block disconnects on every exit path, including the early returns.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.mx.soap.v5_2.server.MxpiAttribute;
import com.hp.mx.soap.v5_2.server.MxpiEZNode;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;

class DiscoveryCmd implements Runnable {
    private final static VsLog LOG = VsLog.getInstance(DiscoveryCmd.class);

    VsAuthInfo authInfo;
    /**
     * run removes entries from this collection in place, so the caller's collection is changed.
     */
    Collection<String> nodes;

    DiscoveryCmd(VsAuthInfo authInfo, Collection<String> nodes) {
        this.authInfo = authInfo;
        this.nodes = nodes;
    }

    // Identify whether we knew about them and save ones that we don't
    public void run() {
        LOG.enter();
        VsRawDataImporter adminImporter = VsHpsimDataImportFacade
                .getAdminImporter();
        VsAuthInfo adminAuth = new VsAuthInfo();

        MxpiEZNode[] simNodes = null;
        try {
            adminImporter.connect(adminAuth);
            simNodes = adminImporter.getNodeList(adminAuth,
                    VsServerProperty_t.ALL_SIM_SYSTEMS.getValue());
            if (simNodes == null || nodes == null) {
                adminImporter.disconnect(adminAuth);
                return;
            }
            // Remove from the nodes we need to save those that SIM
            // already knows about.
            for (int i = 0; i < simNodes.length; i++) {
                // Matching is exact against the lowercased SIM hostname, so an entry "HostA" stays
                // when SIM knows "hosta" and gets saved.
                nodes.remove(simNodes[i].getHostname().toLowerCase());
            }
            // For those we are left with we need to save them.
            if (nodes.size() == 0) {
                return;
            }
            // Example: nodes {a, b, c} with SIM knowing b gives two new nodes, a and c, each with
            // hostname and name equal and no attributes.
            String[] hostnames = nodes.toArray(new String[nodes
                    .size()]);
            MxpiEZNode[] newNodes = new MxpiEZNode[hostnames.length];
            for (int i = 0; i < hostnames.length; i++) {
                newNodes[i] = new MxpiEZNode();
                newNodes[i].setHostname(hostnames[i]);
                newNodes[i].setName(hostnames[i]);
                MxpiAttribute[] atts = new MxpiAttribute[] {};
                newNodes[i].setAttributes(atts);
            }
            adminImporter.setNodes(adminAuth, newNodes, true, true, true);
        } catch (Exception e) {
            // Failures from connecting, listing or saving are logged here, so no exception leaves
            // run.
            LOG.exception(e);
        } finally {
            adminImporter.disconnect(adminAuth);
        }

        LOG.exit();
    }
}

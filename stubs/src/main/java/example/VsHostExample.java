/*
 * Stand-in for the host of the data manager: the VSE management server that
 * runs inside HP SIM and creates a session and a VsCollectorFacade for each
 * logged-on user. This example does that part and no more, on the stand-ins'
 * data, and prints what a few facade calls return.
 *
 * Usage: VsHostExample [user [collection [host]]]
 * (defaults: mxadmin, All Systems, vpar1). The system property vse.stub.data
 * names the stand-ins' data folder (default stubs/data). Only warnings and
 * errors of the data manager are logged, so that what it prints stays
 * readable.
 */
package example;

import com.hp.vse.datamgr.VsCollectorFacade;
import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.criterion.VsCriterionForContainers;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.mx.VsLogonApi;

import java.util.Enumeration;
import java.util.Locale;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VsHostExample {

    public static void main(String[] args) throws Exception {
        String user = args.length > 0 ? args[0] : "mxadmin";
        String collection = args.length > 1 ? args[1] : "All Systems";
        String host = args.length > 2 ? args[2] : "vpar1";
        Logger.getLogger("").setLevel(Level.WARNING);

        // The portal logs the user on to SIM and hands the token to VSE.
        String token = VsGlobalObjFactory.getLogonApi().localLogon(user, VsLogonApi.VSE_PLUGIN_ID);
        VsAuthInfo auth = new VsAuthInfo(token, "https://localhost:50000/", user);
        auth.setLocale(Locale.US);

        VsSessionObjFactory session = new VsSessionObjFactory(auth);
        VsCollectorFacade facade = new VsCollectorFacade(session);
        session.setFacade(facade);
        try {
            // the nodes of the collection the user may view
            VsCriterionForContainers viewable = new VsCriterionForContainers(collection);
            viewable.setLicenseType(null);
            System.out.println("Nodes of " + collection + ": "
                + new TreeSet<String>(facade.getContainers(viewable).keySet()));
            // getNodeNames keeps only the nodes holding the VSE licence
            System.out.println("Licensed nodes of " + collection + " (getNodeNames): "
                + new TreeSet<String>(facade.getNodeNames(collection)));

            facade.buildRelationship(collection);
            System.out.println("Deployment tree of " + collection + ":");
            print(facade.getRootNode(), "  ");

            System.out.println("Workloads of " + host + ":");
            for (VsWorkload workload : facade.getAllWorkloadsForHost(host)) {
                System.out.println("  " + workload.getFullName() + " (id " + workload.getID() + ")");
            }
        } finally {
            session.close();
        }
        System.exit(0);
    }

    private static void print(VsTreeNode node, String indent) {
        if (null == node) {
            return;
        }
        System.out.println(indent + node.getName());
        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            print((VsTreeNode) children.nextElement(), indent + "  ");
        }
    }
}

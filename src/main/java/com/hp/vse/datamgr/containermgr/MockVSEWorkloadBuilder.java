/*
 * Builds MockVSEWorkload instances. Name, description, hostname, users, applications and the
 * application map go straight onto the workload under construction. Proc-map scripts and the
 * cluster and package names are held in the builder and applied only in create(). create() hands
 * over the current workload and starts a new one, so one builder can produce workloads in
 * sequence. The buffered scripts, cluster and package are never reset, so they carry into each
 * later create().
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.datamgr.repository.VSEWorkloadBuilder;

import java.util.ArrayList;

public class MockVSEWorkloadBuilder implements VSEWorkloadBuilder {
    /**
     * Replaced by a new MockVSEWorkload after each create(), so values set after create() go to
     * the next workload.
     */
    VSEWorkload workload = new MockVSEWorkload();
    ArrayList<String> scripts = new ArrayList<String>();
    String clust = "";
    String pkg = "";

    public MockVSEWorkloadBuilder() {
    }

    public VSEWorkloadBuilder setName(String name) {
        workload.setName(name);
        return this;
    }

    public VSEWorkloadBuilder setDescription(String desc) {
        workload.setDescription(desc);
        return this;
    }

    public VSEWorkloadBuilder setHostname(String host) {
        workload.setHostname(host);
        return this;
    }

    public VSEWorkloadBuilder setClusterName(String cluster) {
        clust = cluster;
        return this;
    }

    public VSEWorkloadBuilder setPackageName(String packageName) {
        pkg = packageName;
        return this;
    }

    public VSEWorkloadBuilder addUser(String user) {
        workload.addUser(user);
        return this;
    }

    public VSEWorkloadBuilder addClusterMember(String member) {
        // Cluster members are not recorded by this builder.
        return this;
    }

    public VSEWorkloadBuilder addApplication(String appName)
            throws VSERepositoryException {
        // The inner workload is an SmhVSEWorkload, so an empty appName throws "Path cannot be
        // empty" there.
        workload.addApplication(appName, new String[0]);
        return this;
    }

    public VSEWorkloadBuilder addApplication(String appName, String[] altNames) throws
            VSERepositoryException {
        workload.addApplication(appName, altNames);
        return this;
    }

    public VSEWorkloadBuilder addApplicationMap(String appMapScript) {
        workload.setApplicationMap(appMapScript);
        return this;
    }

    public VSEWorkloadBuilder addProcMapScript(String procMapScript) {
        scripts.add(procMapScript);
        return this;
    }

    public VSEWorkload create() throws VSERepositoryException {
        // With no scripts added, the workload keeps a null script list instead of an empty array.
        if (scripts.size() != 0) {
            workload.setProcMapScripts(scripts.toArray(new String[scripts.size()]));
        }

        // Always applied, so with neither name set the pair is "" and "", and hasSGPackage on the
        // result is false.
        workload.setClusterPackage(clust, pkg);

        // Captured before the field is replaced, so the caller gets the finished workload and the
        // builder keeps none of it.
        VSEWorkload returnValue = workload;
        workload = new MockVSEWorkload();
        return returnValue;
    }
}

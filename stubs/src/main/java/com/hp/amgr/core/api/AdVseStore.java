/*
 * Stand-in for HP Application Discovery's service (com.hp.amgr.core.api): an in-memory Application
 * Discovery. The applications discovered on each host are read from the data folder
 * (<vse.stub.data>/ad/applications.txt, see the README there); the workloads are kept by the
 * AdVseApi this store is given (the locator gives it the project's own MockAdVseApi), to which the
 * store hands on every workload call once it has checked the IDs, hosts and applications.
 */
package com.hp.amgr.core.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Application Discovery in memory: a catalog of discovered applications per host, and the
 * workloads kept by a delegate {@link AdVseApi}.
 */
public class AdVseStore implements AdVseApi {

    /** Mapping flag: applications of another version match too. */
    static final int MAP_IGNORE_VERSION = 1;

    /** Mapping flag: the workload runs on several hosts. */
    static final int MAP_MULTI_HOST = 2;

    /** Name of the catalog file in the data folder. */
    static final String CATALOG_FILE = "applications.txt";

    // discovered applications: host key (lower case) -> applications
    private final Map<String, List<AdApplication>> myAppsByHost;

    // host key (first name, lower case) -> host name as the data gives it
    private final Map<String, String> myHostNames;

    // any name of a host (lower case) -> host key
    private final Map<String, String> myHostKeys;

    // application ID -> host key
    private final Map<String, String> myHostOfApp = new HashMap<String, String>();

    // the workloads
    private final AdVseApi myWorkloads;

    // what the delegate does not keep: mapping flags and all hosts of each workload
    private final Map<String, Integer> myMappings = new HashMap<String, Integer>();
    private final Map<String, String[]> myWorkloadHosts = new HashMap<String, String[]>();

    // process-map interval per host key
    private final Map<String, Integer> myProcmapIntervals = new HashMap<String, Integer>();

    /**
     * Creates the store.
     *
     * @param workloads keeps the workloads; its hostGetApps/appMap/workloadMap are not used
     * @param hostNames the known hosts, host key (lower case) to host name
     * @param hostKeys every name of each host (lower case) to its host key
     * @param appsByHost the discovered applications per host key
     */
    AdVseStore(AdVseApi workloads, Map<String, String> hostNames, Map<String, String> hostKeys,
        Map<String, List<AdApplication>> appsByHost) {
        myWorkloads = workloads;
        myHostNames = hostNames;
        myHostKeys = hostKeys;
        myAppsByHost = appsByHost;
        for (Map.Entry<String, List<AdApplication>> entry : appsByHost.entrySet()) {
            for (AdApplication app : entry.getValue()) {
                myHostOfApp.put(app.getId(), entry.getKey());
            }
        }
    }

    /**
     * Reads the catalog of discovered applications from a data folder and creates the store.
     * Each line of applications.txt is either a host alone (a host with nothing discovered) or
     * host|id|name|version|title|description|flags, flags being a comma-separated list of dead,
     * hidden and fixed (not projectable). A host is given by its names separated by blanks, the
     * first being the one Application Discovery reports. Blank lines and lines starting with #
     * are skipped.
     *
     * @param folder the ad folder of the stand-in data
     * @param workloads keeps the workloads
     * @return the store
     * @throws IOException when the catalog cannot be read or a line is malformed
     */
    static AdVseStore read(File folder, AdVseApi workloads) throws IOException {
        Map<String, String> hostNames = new LinkedHashMap<String, String>();
        Map<String, String> hostKeys = new HashMap<String, String>();
        Map<String, List<AdApplication>> appsByHost = new LinkedHashMap<String, List<AdApplication>>();
        Set<String> ids = new LinkedHashSet<String>();
        File file = new File(folder, CATALOG_FILE);
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\|", -1);
                String[] names = fields[0].trim().split("\\s+");
                if (names[0].isEmpty() || (fields.length != 1 && fields.length != 7)) {
                    throw new IOException(file + ":" + lineNumber
                        + ": expected host or host|id|name|version|title|description|flags");
                }
                String key = hostKey(names[0]);
                if (!hostNames.containsKey(key)) {
                    hostNames.put(key, names[0]);
                    appsByHost.put(key, new ArrayList<AdApplication>());
                }
                for (String name : names) {
                    String known = hostKeys.put(hostKey(name), key);
                    if (known != null && !known.equals(key)) {
                        throw new IOException(file + ":" + lineNumber + ": " + name + " names two hosts");
                    }
                }
                if (fields.length == 1) {
                    continue;
                }
                AdApplication app = new AdApplication();
                app.setId(fields[1].trim());
                app.setName(fields[2].trim());
                app.setVersion(fields[3].trim());
                app.setTitle(fields[4].trim());
                app.setDescription(fields[5].trim());
                List<String> flags = Arrays.asList(fields[6].trim().toLowerCase(Locale.ROOT).split("\\s*,\\s*"));
                app.setDead(flags.contains("dead"));
                app.setVisible(!flags.contains("hidden"));
                app.setProjectable(!flags.contains("fixed"));
                if (app.getId().isEmpty() || !ids.add(app.getId())) {
                    throw new IOException(file + ":" + lineNumber + ": missing or repeated application ID");
                }
                appsByHost.get(key).add(app);
            }
        }
        return new AdVseStore(workloads, hostNames, hostKeys, appsByHost);
    }

    private static String hostKey(String host) {
        return host == null ? "" : host.trim().toLowerCase(Locale.ROOT);
    }

    private static AdApplication copy(AdApplication app, String wlId) {
        AdApplication result = new AdApplication();
        result.setId(app.getId());
        result.setName(app.getName());
        result.setVersion(app.getVersion());
        result.setTitle(app.getTitle());
        result.setDescription(app.getDescription());
        result.setDead(app.isDead());
        result.setVisible(app.isVisible());
        result.setProjectable(app.isProjectable());
        result.setWlId(wlId);
        return result;
    }

    private static boolean matches(AdApplication app, AdApplication other, int mapping) {
        if (app.getId().equals(other.getId())) {
            return true;
        }
        return app.getName().equals(other.getName())
            && ((mapping & MAP_IGNORE_VERSION) != 0 || app.getVersion().equals(other.getVersion()));
    }

    private AdApplication findApp(String appId) {
        String key = myHostOfApp.get(appId);
        if (key != null) {
            for (AdApplication app : myAppsByHost.get(key)) {
                if (app.getId().equals(appId)) {
                    return app;
                }
            }
        }
        return null;
    }

    private String checkHost(String host) throws AdUnknownHostException {
        String key = myHostKeys.get(hostKey(host));
        if (key == null) {
            throw new AdUnknownHostException(host);
        }
        return key;
    }

    private void checkWorkload(String wlId) throws AdUnknownWorkloadException, RemoteException {
        String[] workloads = myWorkloads.getWorkloads();
        if (wlId == null || workloads == null || !Arrays.asList(workloads).contains(wlId)) {
            throw new AdUnknownWorkloadException(wlId);
        }
    }

    private void checkApps(String[] appIds) throws AdUnknownAppException {
        if (appIds == null) {
            throw new AdUnknownAppException("no application IDs");
        }
        for (String appId : appIds) {
            if (findApp(appId) == null) {
                throw new AdUnknownAppException(appId);
            }
        }
    }

    private static void checkMapping(int mapping) throws AdBadMappingException {
        if (mapping < 0 || mapping > (MAP_IGNORE_VERSION | MAP_MULTI_HOST)) {
            throw new AdBadMappingException(Integer.toString(mapping));
        }
    }

    private String[] checkHosts(String[] hosts) throws AdUnknownHostException, AdNodataException {
        if (hosts == null || hosts.length == 0) {
            throw new AdNodataException("no host given");
        }
        for (String host : hosts) {
            checkHost(host);
        }
        return hosts.clone();
    }

    // the IDs of the applications of a workload, as the delegate keeps them
    private String[] appIdsOf(String wlId) throws AdUnknownWorkloadException, RemoteException {
        AdApplication[] apps = myWorkloads.workloadGetApps(wlId);
        List<String> ids = new ArrayList<String>();
        if (apps != null) {
            for (AdApplication app : apps) {
                ids.add(app.getId());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    private int mappingOf(String wlId) {
        Integer mapping = myMappings.get(wlId);
        return mapping == null ? 0 : mapping.intValue();
    }

    // the applications on the given host that match any of the given application IDs
    private List<AdApplication> mapOnto(String[] appIds, String hostKey, int mapping, String wlId) {
        List<AdApplication> result = new ArrayList<AdApplication>();
        for (AdApplication candidate : myAppsByHost.get(hostKey)) {
            for (String appId : appIds) {
                AdApplication app = findApp(appId);
                if (app != null && matches(app, candidate, mapping)) {
                    result.add(copy(candidate, wlId));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Lists the applications discovered on a host, each with the workload it belongs to: an
     * application belongs to a workload that runs on the host and holds it or a match of it.
     */
    @Override
    public synchronized AdApplication[] hostGetApps(String host)
        throws AdUnknownHostException, AdNodataException, RemoteException {
        String key = checkHost(host);
        Map<String, String> workloadOfApp = new HashMap<String, String>();
        String[] workloads = myWorkloads.getWorkloads();
        if (workloads != null) {
            for (String wlId : workloads) {
                String[] hosts = myWorkloadHosts.get(wlId);
                if (hosts == null || !containsHost(hosts, key)) {
                    continue;
                }
                try {
                    for (AdApplication app : mapOnto(appIdsOf(wlId), key, mappingOf(wlId), wlId)) {
                        workloadOfApp.put(app.getId(), wlId);
                    }
                } catch (AdUnknownWorkloadException e) {
                    // deleted meanwhile: it holds nothing
                }
            }
        }
        List<AdApplication> result = new ArrayList<AdApplication>();
        for (AdApplication app : myAppsByHost.get(key)) {
            result.add(copy(app, workloadOfApp.get(app.getId())));
        }
        return result.toArray(new AdApplication[result.size()]);
    }

    private boolean containsHost(String[] hosts, String key) {
        for (String host : hosts) {
            if (key.equals(myHostKeys.get(hostKey(host)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the host and hands the call on to the workload store.
     */
    @Override
    public synchronized AdApplication[] hostGetApps(String host, int type)
        throws AdUnknownHostException, AdNodataException, AdBadAppTypeException, RemoteException {
        checkHost(host);
        return myWorkloads.hostGetApps(host, type);
    }

    /**
     * Defines a workload with no applications and no host.
     */
    @Override
    public synchronized void workloadDefine(String wlId, String name, String procmap)
        throws AdDupWorkloadException, AdBadProcmapException, RemoteException, SQLException {
        String[] workloads = myWorkloads.getWorkloads();
        if (wlId == null || wlId.isEmpty() || (workloads != null && Arrays.asList(workloads).contains(wlId))) {
            throw new AdDupWorkloadException(wlId);
        }
        if (procmap == null || procmap.trim().isEmpty()) {
            throw new AdBadProcmapException(wlId);
        }
        myWorkloads.workloadDefine(wlId, name, procmap);
        try {
            myWorkloads.workloadSetApps(wlId, new String[0]);
        } catch (AdUnknownWorkloadException | AdUnknownAppException e) {
            throw new IllegalStateException("workload " + wlId + " was not kept", e);
        }
        myMappings.put(wlId, 0);
    }

    @Override
    public synchronized void workloadDelete(String wlId)
        throws AdUnknownWorkloadException, RemoteException, SQLException {
        checkWorkload(wlId);
        myWorkloads.workloadDelete(wlId);
        myMappings.remove(wlId);
        myWorkloadHosts.remove(wlId);
    }

    @Override
    public synchronized boolean workloadIsStarted(String wlId)
        throws AdUnknownWorkloadException, RemoteException {
        checkWorkload(wlId);
        return myWorkloads.workloadIsStarted(wlId);
    }

    @Override
    public synchronized void workloadStart(String wlId)
        throws AdUnknownWorkloadException, RemoteException, SQLException {
        checkWorkload(wlId);
        myWorkloads.workloadStart(wlId);
    }

    @Override
    public synchronized void workloadStop(String wlId)
        throws AdUnknownWorkloadException, RemoteException, SQLException {
        checkWorkload(wlId);
        myWorkloads.workloadStop(wlId);
    }

    @Override
    public synchronized int workloadGetMapping(String wlId)
        throws AdUnknownWorkloadException, RemoteException {
        checkWorkload(wlId);
        return mappingOf(wlId);
    }

    @Override
    public synchronized String[] workloadGetHosts(String wlId)
        throws AdUnknownWorkloadException, RemoteException {
        checkWorkload(wlId);
        String[] hosts = myWorkloadHosts.get(wlId);
        return hosts == null ? new String[0] : hosts.clone();
    }

    @Override
    public synchronized void workloadSetHosts(String wlId, String[] hosts)
        throws AdUnknownWorkloadException, AdUnknownHostException, AdNodataException,
        RemoteException, SQLException {
        checkWorkload(wlId);
        String[] checked = checkHosts(hosts);
        myWorkloads.workloadSetHosts(wlId, checked);
        myWorkloadHosts.put(wlId, checked);
    }

    @Override
    public synchronized void workloadSetHost(String wlId, String host)
        throws AdUnknownWorkloadException, AdUnknownHostException, AdNodataException,
        RemoteException, SQLException {
        workloadSetHosts(wlId, new String[] { host });
    }

    /**
     * Lists the applications of a workload with what was discovered about them.
     */
    @Override
    public synchronized AdApplication[] workloadGetApps(String wlId)
        throws AdUnknownWorkloadException, RemoteException {
        checkWorkload(wlId);
        AdApplication[] kept = myWorkloads.workloadGetApps(wlId);
        List<AdApplication> result = new ArrayList<AdApplication>();
        if (kept != null) {
            for (AdApplication app : kept) {
                AdApplication discovered = findApp(app.getId());
                result.add(discovered == null ? app : copy(discovered, wlId));
            }
        }
        return result.toArray(new AdApplication[result.size()]);
    }

    /**
     * Lists the applications of the host that match those of the workload.
     */
    @Override
    public synchronized AdApplication[] workloadGetApps(String wlId, String hostname)
        throws AdUnknownWorkloadException, AdUnknownHostException, RemoteException {
        checkWorkload(wlId);
        String key = checkHost(hostname);
        List<AdApplication> result = mapOnto(appIdsOf(wlId), key, mappingOf(wlId), wlId);
        return result.toArray(new AdApplication[result.size()]);
    }

    @Override
    public synchronized void workloadSetApps(String wlId, String[] appIds)
        throws AdUnknownWorkloadException, AdUnknownAppException, RemoteException, SQLException {
        checkWorkload(wlId);
        checkApps(appIds);
        myWorkloads.workloadSetApps(wlId, appIds.clone());
    }

    @Override
    public synchronized void workloadSetApps(String wlId, String[] appIds, int mapping)
        throws AdUnknownWorkloadException, AdUnknownAppException, AdBadMappingException,
        RemoteException, SQLException {
        checkWorkload(wlId);
        checkApps(appIds);
        checkMapping(mapping);
        myWorkloads.workloadSetApps(wlId, appIds.clone(), mapping);
        myMappings.put(wlId, mapping);
    }

    /**
     * Adds an application to the applications of a workload.
     */
    @Override
    public synchronized void workloadSetApp(String wlId, String appId)
        throws AdUnknownWorkloadException, AdUnknownAppException, RemoteException, SQLException {
        workloadSetApps(wlId, withApp(wlId, appId));
    }

    /**
     * Adds an application to the applications of a workload and sets the mapping flags.
     */
    @Override
    public synchronized void workloadSetApp(String wlId, String appId, int mapping)
        throws AdUnknownWorkloadException, AdUnknownAppException, AdBadMappingException,
        RemoteException, SQLException {
        workloadSetApps(wlId, withApp(wlId, appId), mapping);
    }

    private String[] withApp(String wlId, String appId)
        throws AdUnknownWorkloadException, RemoteException {
        checkWorkload(wlId);
        Set<String> ids = new LinkedHashSet<String>(Arrays.asList(appIdsOf(wlId)));
        ids.add(appId);
        return ids.toArray(new String[ids.size()]);
    }

    @Override
    public synchronized AdApplication appGetInfo(String appId)
        throws AdUnknownAppException, RemoteException {
        AdApplication app = findApp(appId);
        if (app == null) {
            throw new AdUnknownAppException(appId);
        }
        return copy(app, null);
    }

    /**
     * Finds, on each of the hosts, the applications with the same name as the given one and,
     * unless the mapping says to ignore it, the same version.
     */
    @Override
    public synchronized AdApplication[] appMap(String appId, String[] hosts, int mapping)
        throws AdUnknownAppException, AdUnknownHostException, AdNodataException, RemoteException {
        if (findApp(appId) == null) {
            throw new AdUnknownAppException(appId);
        }
        List<AdApplication> result = new ArrayList<AdApplication>();
        for (String host : checkHosts(hosts)) {
            result.addAll(mapOnto(new String[] { appId }, checkHost(host), mapping, null));
        }
        return result.toArray(new AdApplication[result.size()]);
    }

    /**
     * Finds, on each of the hosts, the applications that match those of the workload.
     */
    @Override
    public synchronized AdApplication[] workloadMap(String wlId, String[] hosts, int mapping)
        throws AdUnknownWorkloadException, AdUnknownHostException, AdNodataException,
        RemoteException {
        checkWorkload(wlId);
        String[] appIds = appIdsOf(wlId);
        List<AdApplication> result = new ArrayList<AdApplication>();
        for (String host : checkHosts(hosts)) {
            result.addAll(mapOnto(appIds, checkHost(host), mapping, null));
        }
        return result.toArray(new AdApplication[result.size()]);
    }

    @Override
    public synchronized int getProcmapInterval(String hostname)
        throws AdUnknownHostException, RemoteException {
        Integer interval = myProcmapIntervals.get(checkHost(hostname));
        return interval == null ? 0 : interval.intValue();
    }

    @Override
    public synchronized void setProcmapInterval(String hostname, int interval)
        throws AdUnknownHostException, AdBadIntervalException, RemoteException, SQLException {
        String key = checkHost(hostname);
        if (interval < 0) {
            throw new AdBadIntervalException(Integer.toString(interval));
        }
        myProcmapIntervals.put(key, interval);
    }

    @Override
    public synchronized String getAdVersion() throws RemoteException {
        return myWorkloads.getAdVersion();
    }

    @Override
    public synchronized String[] getWorkloads() throws RemoteException {
        return myWorkloads.getWorkloads();
    }

    @Override
    public synchronized String[] getHosts() throws RemoteException {
        return myHostNames.values().toArray(new String[myHostNames.size()]);
    }
}

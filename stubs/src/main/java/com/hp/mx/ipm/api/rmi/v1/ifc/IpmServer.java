/*
 * Stand-in for HP Insight Power Manager's service (the server side of
 * com.hp.mx.ipm.api.rmi.v1.ifc.Ipm): serves the nodes of <vse.stub.data>/ipm/ (node information,
 * capabilities, settings, management processors, licence flags as the data gives them, last
 * commands and utilization traces; see the README there), bound as "InsightPowerManager" in an RMI
 * registry on 127.0.0.1. A run or a test calls start(port); nothing starts by itself. main() runs it
 * as a process of its own, as Insight Power Manager runs beside SIM.
 */
package com.hp.mx.ipm.api.rmi.v1.ifc;

import com.hp.mx.ipm.api.rmi.v1.ifc.IpmErrorInfo.IpmErrorType;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeCapabilities.IpmPowerSupplyType;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeConfiguration.IpmNodePowerCapMode;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeConfiguration.IpmNodePowerEfficiencyMode;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Insight Power Manager over the stand-in data, and its start and stop.
 */
public final class IpmServer implements Ipm {

    /** The name IPM is bound under. */
    public static final String BINDING = "InsightPowerManager";

    /** System property naming the stand-in data folder. */
    public static final String DATA_PROPERTY = "vse.stub.data";

    /** Default stand-in data folder, relative to the working directory. */
    public static final String DEFAULT_DATA = "stubs/data";

    private static final String LOOPBACK = "127.0.0.1";

    // held so that neither the registry nor the exported object is collected
    private static Registry ourRegistry;
    private static IpmServer ourServer;

    /** A node as the data gives it, with what IPM has done to it since. */
    private static final class Node {
        String name;
        Properties data;
        boolean capabilitiesCollected;
        IpmCommandInfo lastCommand;
        IpmCommandInfo lastCollectCommand;
        List<String[]> trace = new ArrayList<String[]>();
    }

    private final boolean myEnabled;
    private final Map<String, Node> myNodes;

    private IpmServer(boolean enabled, Map<String, Node> nodes) {
        myEnabled = enabled;
        myNodes = nodes;
    }

    /**
     * Runs the stand-in Insight Power Manager until the process is stopped.
     *
     * @param args the registry port (default: the data manager's POWER_IPM_RMI_REGISTRY_PORT setting)
     * @throws IOException when the data cannot be read or the registry cannot be used
     * @throws InterruptedException when the process is interrupted
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
            : VsServerProperty_t.POWER_IPM_RMI_REGISTRY_PORT.getIntValue();
        start(port);
        System.out.println("Insight Power Manager stand-in: " + BINDING + " on " + LOOPBACK + ":" + port);
        Thread.currentThread().join(); // serves until the process is stopped
    }

    /**
     * Reads the ipm folder of the data (named by the vse.stub.data system property), exports the
     * stand-in and binds it as "InsightPowerManager" in the RMI registry on 127.0.0.1 at the given
     * port, creating the registry if there is none there yet. An IPM already started is stopped
     * first. One process holds at most one RMI registry: services started in the same process
     * must share its port.
     *
     * @param port the registry port (the project's POWER_IPM_RMI_REGISTRY_PORT)
     * @return the stand-in now served
     * @throws IOException when the data cannot be read or the registry cannot be used
     */
    public static synchronized Ipm start(int port) throws IOException {
        stop();
        IpmServer server = read(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA), "ipm"));
        LoopbackSockets sockets = new LoopbackSockets();
        Registry registry;
        try {
            registry = LocateRegistry.createRegistry(port, sockets, sockets);
        } catch (ExportException e) {
            // a registry is already there (ours from before, or another service's)
            registry = LocateRegistry.getRegistry(LOOPBACK, port);
        }
        Ipm stub = (Ipm) UnicastRemoteObject.exportObject(server, 0, sockets, sockets);
        ourServer = server;
        try {
            registry.rebind(BINDING, stub);
        } catch (RemoteException e) {
            stop();
            throw e;
        }
        ourRegistry = registry;
        return stub;
    }

    /**
     * Unbinds "InsightPowerManager" and withdraws the stand-in: IPM is then not running.
     */
    public static synchronized void stop() {
        if (ourRegistry != null) {
            try {
                ourRegistry.unbind(BINDING);
            } catch (RemoteException | NotBoundException e) {
                // already gone
            }
        }
        if (ourServer != null) {
            try {
                UnicastRemoteObject.unexportObject(ourServer, true);
            } catch (NoSuchObjectException e) {
                // not exported
            }
        }
        ourRegistry = null;
        ourServer = null;
    }

    private static IpmServer read(File folder) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("no Insight Power Manager data folder " + folder);
        }
        File settingsFile = new File(folder, "ipm.properties");
        Properties settings = settingsFile.isFile() ? properties(settingsFile) : new Properties();
        boolean enabled = Boolean.parseBoolean(settings.getProperty("enabled", "true").trim());
        Map<String, Node> nodes = new LinkedHashMap<String, Node>();
        File[] files = new File(folder, "nodes").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (!file.getName().endsWith(".properties")) {
                    continue;
                }
                Node node = new Node();
                node.name = file.getName().substring(0, file.getName().length() - ".properties".length());
                node.data = properties(file);
                String guid = value(node, "guid");
                if (guid.isEmpty()) {
                    throw new IOException(file + ": no guid");
                }
                try {
                    check(node);
                    node.capabilitiesCollected = hasCapabilities(node)
                        && Boolean.parseBoolean(node.data.getProperty("capabilities.collected", "true").trim());
                    node.lastCommand = command(node, "lastCommand.");
                    node.lastCollectCommand = command(node, "lastCollectCommand.");
                    readTrace(new File(folder, "nodes/" + node.name + ".trace"), node);
                } catch (IllegalArgumentException | java.time.DateTimeException e) {
                    throw new IOException(file + ": " + e.getMessage());
                }
                nodes.put(guid.toLowerCase(Locale.ROOT), node);
            }
        }
        return new IpmServer(enabled, nodes);
    }

    private static Properties properties(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            p.load(in);
        }
        return p;
    }

    // trace lines: time cpu% watts
    private static void readTrace(File file, Node node) throws IOException {
        if (!file.isFile()) {
            return;
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\\s+");
                try {
                    if (fields.length != 3) {
                        throw new IllegalArgumentException("expected 'time cpu% watts'");
                    }
                    time(fields[0], 0L);
                    Float.parseFloat(fields[1]);
                    Long.parseLong(fields[2]);
                } catch (IllegalArgumentException | java.time.DateTimeException e) {
                    throw new IOException(file + ": bad sample '" + line + "': " + e.getMessage());
                }
                node.trace.add(fields);
            }
        }
    }

    // reads every value once, so that bad data is found at start
    private static void check(Node node) {
        if (hasCapabilities(node)) {
            capabilities(node, 0L);
        }
        configuration(node);
        command(node, "collect.");
    }

    private static String value(Node node, String key) {
        return node.data.getProperty(key, "").trim();
    }

    private static boolean flag(Node node, String key) {
        return Boolean.parseBoolean(value(node, key));
    }

    private static long number(Node node, String key) {
        String value = value(node, key);
        return value.isEmpty() ? 0L : Long.parseLong(value);
    }

    private static boolean hasCapabilities(Node node) {
        for (String key : node.data.stringPropertyNames()) {
            if (key.startsWith("capabilities.") && !key.equals("capabilities.collected")) {
                return true;
            }
        }
        return false;
    }

    private static IpmNodeCapabilities capabilities(Node node, long now) {
        IpmNodeCapabilities c = new IpmNodeCapabilities();
        c.myAgentFirmwareRevision = (int) number(node, "capabilities.agentFirmwareRevision");
        c.myAgentFirmwareRevisionDisplay = value(node, "capabilities.agentFirmwareRevisionDisplay");
        c.myAgentHostnameOrIpAddress = value(node, "capabilities.agentHostnameOrIpAddress");
        c.myAgentModelDisplay = value(node, "capabilities.agentModelDisplay");
        String speed = value(node, "capabilities.cpuSpeedGHz");
        c.myCpuSpeedGHz = speed.isEmpty() ? 0f : Float.parseFloat(speed);
        c.myMeasuredMaximumWatts = number(node, "capabilities.measuredMaximumWatts");
        c.myMeasuredMinimumWatts = number(node, "capabilities.measuredMinimumWatts");
        c.myPowerSupplyRatingWatts = number(node, "capabilities.powerSupplyRatingWatts");
        String supply = value(node, "capabilities.powerSupplyType");
        c.myPowerSupplyType = IpmPowerSupplyType.valueOf(supply.isEmpty() ? "UNKNOWN" : supply);
        String timeStamp = value(node, "capabilities.timeStamp");
        c.myTimeStamp = timeStamp.isEmpty() ? null : calendar(time(timeStamp, now));
        for (String feature : value(node, "capabilities.supported").split("[\\s,]+")) {
            if (!feature.isEmpty()) {
                c.mySupported.add(IpmNodeCapabilities.Feature.valueOf(feature));
            }
        }
        c.myPowerControlledByContainer = flag(node, "capabilities.powerControlledByContainer");
        return c;
    }

    private static IpmNodeConfiguration configuration(Node node) {
        String capMode = value(node, "configuration.powerCapAutomationMode");
        String efficiencyMode = value(node, "configuration.powerEfficiencyMode");
        if (capMode.isEmpty() && efficiencyMode.isEmpty()) {
            return null;
        }
        return new IpmNodeConfiguration(
            capMode.isEmpty() ? null : IpmNodePowerCapMode.valueOf(capMode),
            efficiencyMode.isEmpty() ? null : IpmNodePowerEfficiencyMode.valueOf(efficiencyMode),
            number(node, "configuration.powerCapWatts"),
            flag(node, "configuration.powerSwitchEnabled"));
    }

    // the command described by the keys with the given prefix, or null when it has no error key
    private static IpmCommandInfo command(Node node, String prefix) {
        String error = value(node, prefix + "error");
        if (error.isEmpty()) {
            return null;
        }
        String code = value(node, prefix + "agentErrorCode");
        return new IpmCommandInfo(new IpmErrorInfo(IpmErrorType.valueOf(error),
            value(node, prefix + "brief"), value(node, prefix + "verbose"),
            code.isEmpty() ? null : Integer.valueOf(code), value(node, prefix + "agentErrorMessage")));
    }

    private static IpmCommandInfo ok(String what) {
        return new IpmCommandInfo(new IpmErrorInfo(IpmErrorType.OK, what, what, null, null));
    }

    private static IpmException failure(IpmErrorType type, String brief) {
        return new IpmException(new IpmErrorInfo(type, brief, brief, null, null));
    }

    /**
     * Reads a time: an instant such as 2024-05-01T10:00:00Z, or now, now-90s, now-5m, now-2h,
     * now-1d (relative to the given now).
     */
    private static long time(String spec, long now) {
        if (!spec.startsWith("now")) {
            return Instant.parse(spec).toEpochMilli();
        }
        String offset = spec.substring(3);
        if (offset.isEmpty()) {
            return now;
        }
        if (offset.length() < 3 || offset.charAt(0) != '-') {
            throw new IllegalArgumentException("expected now-<number><s|m|h|d>: " + spec);
        }
        long amount = Long.parseLong(offset.substring(1, offset.length() - 1));
        String units = "smhd";
        long[] unitMillis = { 1000L, 60 * 1000L, 60 * 60 * 1000L, 24 * 60 * 60 * 1000L };
        int unit = units.indexOf(offset.charAt(offset.length() - 1));
        if (unit < 0) {
            throw new IllegalArgumentException("unit must be s, m, h or d: " + spec);
        }
        return now - amount * unitMillis[unit];
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static void checkToken(String token) throws IpmException {
        if (token == null || token.isEmpty()) {
            throw failure(IpmErrorType.AUTHORIZATION_FAILURE, "no SIM session token");
        }
    }

    private Node node(String token, IpmNodeKey key) throws IpmException {
        checkToken(token);
        Node node = key == null || key.myValue == null ? null : myNodes.get(key.myValue.toLowerCase(Locale.ROOT));
        if (node == null) {
            throw failure(IpmErrorType.SYSTEM_NOT_FOUND, "IPM does not know the system " + key);
        }
        return node;
    }

    // refuses nodes that are not power-managed or not licensed for it
    private static void checkManaged(Node node) throws IpmException {
        if (!flag(node, "ipmCompatible")) {
            throw failure(IpmErrorType.NON_IPM_SYSTEM, node.name + " cannot be power-managed");
        }
        if (!flag(node, "ipmLicensed")) {
            throw failure(IpmErrorType.SYSTEM_LICENSING_FAILURE, node.name + " has no IPM licence");
        }
        if (flag(node, "ipmLicenseExpired")) {
            throw failure(IpmErrorType.SYSTEM_LICENSE_EXPIRED_FAILURE, node.name + ": the IPM licence has expired");
        }
    }

    // a collection from the management processor: fails as the data says, or succeeds
    private static void runCollection(Node node, String what) throws IpmException {
        checkManaged(node);
        if (value(node, "connector.guid").isEmpty()) {
            IpmCommandInfo failed = new IpmCommandInfo(new IpmErrorInfo(IpmErrorType.PROXY_ASSOCIATION_ERROR,
                node.name + " has no management processor", node.name + " has no management processor", null, null));
            node.lastCommand = failed;
            node.lastCollectCommand = failed;
            throw new IpmException(failed.getError());
        }
        IpmCommandInfo result = command(node, "collect.");
        if (result != null && result.getError().getError() != IpmErrorType.OK) {
            node.lastCommand = result;
            node.lastCollectCommand = result;
            throw new IpmException(result.getError());
        }
        node.lastCommand = ok(what);
        node.lastCollectCommand = node.lastCommand;
    }

    @Override
    public synchronized IpmNodeInfo getNodeInfo(String token, IpmNodeKey key) throws IpmException {
        Node node = node(token, key);
        IpmNodeInfo info = new IpmNodeInfo();
        info.myCapabilities = node.capabilitiesCollected ? capabilities(node, System.currentTimeMillis()) : null;
        info.myConfiguration = configuration(node);
        if (!value(node, "connector.guid").isEmpty()) {
            info.myConnectorInfo = new IpmConnectorInfo(value(node, "connector.guid"),
                value(node, "connector.hostName"), value(node, "connector.ipAddress"),
                value(node, "connector.nodeName"));
        }
        info.myLastCommand = node.lastCommand;
        info.myLastCollectCommand = node.lastCollectCommand;
        info.myIpmCompatible = flag(node, "ipmCompatible");
        info.myIpmLicensed = flag(node, "ipmLicensed");
        info.myIpmLicenseExpired = flag(node, "ipmLicenseExpired");
        info.myAgentLicensed = flag(node, "agentLicensed");
        info.myAgentLicenseExpired = flag(node, "agentLicenseExpired");
        return info;
    }

    @Override
    public synchronized boolean isIpmEnabled(String token) throws IpmException {
        checkToken(token);
        return myEnabled;
    }

    @Override
    public synchronized IpmUtilizationTrace getUtilizationTrace(String token, IpmNodeKey key,
        IpmUtilizationTraceQueryFilter filter) throws IpmException {
        Node node = node(token, key);
        checkManaged(node);
        long now = System.currentTimeMillis();
        long from = filter == null || filter.myFrom == null ? Long.MIN_VALUE : filter.myFrom.getTimeInMillis();
        long to = filter == null || filter.myTo == null ? Long.MAX_VALUE : filter.myTo.getTimeInMillis();
        List<long[]> samples = new ArrayList<long[]>();
        for (int i = 0; i < node.trace.size(); i++) {
            long time = time(node.trace.get(i)[0], now);
            if (time >= from && time <= to) {
                samples.add(new long[] { time, i });
            }
        }
        samples.sort((a, b) -> Long.compare(a[0], b[0]));
        float[] cpu = new float[samples.size()];
        long[] watts = new long[samples.size()];
        for (int i = 0; i < samples.size(); i++) {
            String[] sample = node.trace.get((int) samples.get(i)[1]);
            cpu[i] = Float.parseFloat(sample[1]);
            watts[i] = Long.parseLong(sample[2]);
        }
        return new IpmUtilizationTrace(cpu, watts);
    }

    @Override
    public synchronized void collect(String token, IpmNodeKey key, boolean wait, int timeoutSeconds)
        throws IpmException {
        runCollection(node(token, key), "data collected");
    }

    @Override
    public synchronized void collectCapabilities(String token, IpmNodeKey key, boolean wait,
        int timeoutSeconds) throws IpmException {
        Node node = node(token, key);
        runCollection(node, "capabilities collected");
        if (!hasCapabilities(node)) {
            node.lastCommand = new IpmCommandInfo(new IpmErrorInfo(IpmErrorType.NON_IPM_SYSTEM,
                node.name + " reports no power capabilities", node.name + " reports no power capabilities", null, null));
            throw new IpmException(node.lastCommand.getError());
        }
        node.capabilitiesCollected = true;
    }

    /**
     * Server sockets bound to 127.0.0.1, and client sockets to 127.0.0.1 whatever host a stub
     * names, so that the stand-in is reachable from this machine alone.
     */
    private static final class LoopbackSockets implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port, 50, InetAddress.getByName(LOOPBACK));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return new Socket(InetAddress.getByName(LOOPBACK), port);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof LoopbackSockets;
        }

        @Override
        public int hashCode() {
            return LoopbackSockets.class.hashCode();
        }
    }
}

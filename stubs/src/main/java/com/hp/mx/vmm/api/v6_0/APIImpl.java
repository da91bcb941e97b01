/*
 * Stand-in for HP Integrity VM Manager's service (the server side of com.hp.mx.vmm.api.v6_0.API):
 * serves the users, VM hosts, guests and performance samples of <vse.stub.data>/vmm/ (see the
 * README there). Logins and collection-interval changes are kept in memory.
 */
package com.hp.mx.vmm.api.v6_0;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Integrity VM Manager's API over the stand-in data.
 */
public class APIImpl implements API {

    /** System property naming the stand-in data folder. */
    public static final String DATA_PROPERTY = "vse.stub.data";

    /** Default stand-in data folder, relative to the working directory. */
    public static final String DEFAULT_DATA = "stubs/data";

    private static final String[] INTERVAL_TYPES = { "Minute", "5 Minute", "15 Minute", "30 Minute", "hour" };
    private static final int[] INTERVAL_MINUTES = { 1, 5, 15, 30, 60 };

    /** A performance sample as the data gives it; its time may be relative to now. */
    private static final class Sample {
        String time;
        double cpuUser;
        double cpuSystem;
        long memUsedKB;
        double netKB;
        double diskKB;
    }

    /** A VM host or guest. */
    private static class Server {
        String id;
        String interval;
        List<Sample> samples = new ArrayList<Sample>();
    }

    private static final class Host extends Server {
        List<String> addresses = new ArrayList<String>();
        int cpuMHz;
        int cpus;
        long memoryBytes;
        int hyperThreading;
        String cluster;
        int haEnabled;
        int drsEnabled;
        String drsAutomationMode;
    }

    private static final class Guest extends Server {
        String simName;
        String biosSerial;
        String hostId;
        long memoryBytes;
        int vcpus;
    }

    private final Map<String, String> myPasswords;
    private final Map<String, Host> myHosts;
    private final Map<String, Guest> myGuests;
    private final Set<String> mySessions = new HashSet<String>();

    private APIImpl(Map<String, String> passwords, Map<String, Host> hosts, Map<String, Guest> guests) {
        myPasswords = passwords;
        myHosts = hosts;
        myGuests = guests;
    }

    /**
     * @return the vmm folder of the stand-in data named by the vse.stub.data system property
     */
    public static File dataFolder() {
        return new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA), "vmm");
    }

    /**
     * Reads users, hosts, guests and samples from a vmm data folder.
     *
     * @param folder the folder
     * @return the API serving them
     * @throws IOException when the folder or a file cannot be read or holds a bad value
     */
    public static APIImpl read(File folder) throws IOException {
        if (!folder.isDirectory()) {
            throw new IOException("no VM Manager data folder " + folder);
        }
        Map<String, String> passwords = new LinkedHashMap<String, String>();
        for (String line : lines(new File(folder, "users.txt"))) {
            String[] fields = line.split("\\s+", 2);
            passwords.put(fields[0], fields.length > 1 ? fields[1] : null);
        }
        Map<String, Host> hosts = new LinkedHashMap<String, Host>();
        for (File file : files(new File(folder, "hosts"))) {
            Properties p = properties(file);
            Host host = new Host();
            host.id = baseName(file);
            host.addresses.addAll(Arrays.asList(p.getProperty("addresses", "").trim().split("\\s+")));
            host.cpuMHz = intValue(p, "cpuMHz", file);
            host.cpus = intValue(p, "cpus", file);
            host.memoryBytes = longValue(p, "memoryBytes", file);
            host.hyperThreading = intValue(p, "hyperThreading", file);
            host.cluster = p.getProperty("cluster", "").trim();
            host.haEnabled = intValue(p, "haEnabled", file);
            host.drsEnabled = intValue(p, "drsEnabled", file);
            host.drsAutomationMode = p.getProperty("drsAutomationMode", "").trim();
            host.interval = intervalSetting(p, file);
            readSamples(new File(file.getParentFile(), host.id + ".perf"), host);
            hosts.put(host.id.toLowerCase(Locale.ROOT), host);
        }
        Map<String, Guest> guests = new LinkedHashMap<String, Guest>();
        for (File file : files(new File(folder, "guests"))) {
            Properties p = properties(file);
            Guest guest = new Guest();
            guest.id = baseName(file);
            guest.simName = p.getProperty("simName", "").trim();
            guest.biosSerial = p.getProperty("biosSerial", "").trim();
            guest.hostId = p.getProperty("host", "").trim();
            guest.memoryBytes = longValue(p, "memoryBytes", file);
            guest.vcpus = intValue(p, "vcpus", file);
            guest.interval = intervalSetting(p, file);
            if (!hosts.containsKey(guest.hostId.toLowerCase(Locale.ROOT))) {
                throw new IOException(file + ": unknown host '" + guest.hostId + "'");
            }
            readSamples(new File(file.getParentFile(), guest.id + ".perf"), guest);
            guests.put(guest.id.toLowerCase(Locale.ROOT), guest);
        }
        return new APIImpl(passwords, hosts, guests);
    }

    private static List<String> lines(File file) throws IOException {
        List<String> result = new ArrayList<String>();
        if (!file.isFile()) {
            return result;
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    result.add(line);
                }
            }
        }
        return result;
    }

    private static List<File> files(File folder) {
        List<File> result = new ArrayList<File>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".properties")) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.substring(0, name.length() - ".properties".length());
    }

    private static Properties properties(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            p.load(in);
        }
        return p;
    }

    private static int intValue(Properties p, String key, File file) throws IOException {
        return (int) longValue(p, key, file);
    }

    private static long longValue(Properties p, String key, File file) throws IOException {
        try {
            return Long.parseLong(p.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            throw new IOException(file + ": '" + key + "' must be a whole number");
        }
    }

    private static String intervalSetting(Properties p, File file) throws IOException {
        String interval = p.getProperty("perfInterval", "").trim();
        if (interval.isEmpty() || interval.equalsIgnoreCase("null")) {
            return null;
        }
        if (intervalMinutes(interval) < 0) {
            throw new IOException(file + ": unknown perfInterval '" + interval + "'");
        }
        return interval;
    }

    // sample lines: time cpuUser% cpuSystem% memUsedKB netKB/s diskKB/s
    private static void readSamples(File file, Server server) throws IOException {
        for (String line : lines(file)) {
            String[] fields = line.split("\\s+");
            if (fields.length != 6) {
                throw new IOException(file + ": expected 'time cpuUser% cpuSystem% memUsedKB netKB diskKB': " + line);
            }
            Sample sample = new Sample();
            try {
                sample.time = fields[0];
                time(sample.time, 0L);
                sample.cpuUser = Double.parseDouble(fields[1]);
                sample.cpuSystem = Double.parseDouble(fields[2]);
                sample.memUsedKB = Long.parseLong(fields[3]);
                sample.netKB = Double.parseDouble(fields[4]);
                sample.diskKB = Double.parseDouble(fields[5]);
            } catch (IllegalArgumentException | java.time.DateTimeException e) {
                throw new IOException(file + ": bad sample '" + line + "': " + e.getMessage());
            }
            server.samples.add(sample);
        }
    }

    /**
     * Reads a sample time: an instant such as 2024-05-01T10:00:00Z, or now, now-90s, now-5m,
     * now-2h, now-1d (relative to the given now).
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
        char unit = offset.charAt(offset.length() - 1);
        long unitMillis;
        switch (unit) {
            case 's':
                unitMillis = 1000L;
                break;
            case 'm':
                unitMillis = 60 * 1000L;
                break;
            case 'h':
                unitMillis = 60 * 60 * 1000L;
                break;
            case 'd':
                unitMillis = 24 * 60 * 60 * 1000L;
                break;
            default:
                throw new IllegalArgumentException("unit must be s, m, h or d: " + spec);
        }
        return now - amount * unitMillis;
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private static int intervalMinutes(String intervalType) {
        for (int i = 0; i < INTERVAL_TYPES.length; i++) {
            String type = INTERVAL_TYPES[i];
            if (intervalType.equalsIgnoreCase(type) || intervalType.equalsIgnoreCase(type + "s")) {
                return INTERVAL_MINUTES[i];
            }
        }
        return -1;
    }

    private void checkSession(String token) throws APIException {
        if (token == null || !mySessions.contains(token)) {
            throw new APIException("not logged in");
        }
    }

    private Host host(String name) throws APIException {
        if (name != null) {
            for (Host host : myHosts.values()) {
                if (host.id.equalsIgnoreCase(name)) {
                    return host;
                }
                for (String address : host.addresses) {
                    if (address.equalsIgnoreCase(name)) {
                        return host;
                    }
                }
            }
        }
        throw new APIException("unknown VM host '" + name + "'");
    }

    private Guest guest(String name) throws APIException {
        if (name != null) {
            for (Guest guest : myGuests.values()) {
                if (name.regionMatches(true, 0, "sim://", 0, 6)) {
                    if (!guest.simName.isEmpty() && guest.simName.equalsIgnoreCase(name.substring(6))) {
                        return guest;
                    }
                } else if (name.regionMatches(true, 0, "bios://", 0, 7)) {
                    if (!guest.biosSerial.isEmpty() && guest.biosSerial.equalsIgnoreCase(name.substring(7))) {
                        return guest;
                    }
                } else if (guest.id.equalsIgnoreCase(name)) {
                    return guest;
                }
            }
        }
        throw new APIException("unknown guest '" + name + "'");
    }

    private Server server(String id) throws APIException {
        try {
            return host(id);
        } catch (APIException e) {
            return guest(id);
        }
    }

    // the sample as served: configuration values come from the host or guest
    private PerfData perfData(Server server, long time, double cpuUser, double cpuSystem,
        long memUsedKB, double netKB, double diskKB) {
        if (server instanceof Host) {
            Host host = (Host) server;
            return new PerfData(calendar(time), cpuUser, cpuSystem, host.cpuMHz, host.cpus,
                host.memoryBytes / 1024, memUsedKB, netKB, diskKB);
        }
        Guest guest = (Guest) server;
        Host host = myHosts.get(guest.hostId.toLowerCase(Locale.ROOT));
        return new PerfData(calendar(time), cpuUser, cpuSystem, host.cpuMHz, guest.vcpus,
            guest.memoryBytes / 1024, memUsedKB, netKB, diskKB);
    }

    // the latest sample taken up to now, or null
    private PerfData current(Server server) {
        long now = System.currentTimeMillis();
        Sample latest = null;
        long latestTime = Long.MIN_VALUE;
        for (Sample sample : server.samples) {
            long time = time(sample.time, now);
            if (time <= now && time >= latestTime) {
                latest = sample;
                latestTime = time;
            }
        }
        if (latest == null) {
            return null;
        }
        return perfData(server, latestTime, latest.cpuUser, latest.cpuSystem, latest.memUsedKB,
            latest.netKB, latest.diskKB);
    }

    @Override
    public synchronized String login(String user, String password) throws APIException {
        if (user == null || password == null || !myPasswords.containsKey(user)
            || !password.equals(myPasswords.get(user))) {
            throw new APIException("login refused for '" + user + "'");
        }
        String token = UUID.randomUUID().toString();
        mySessions.add(token);
        return token;
    }

    /**
     * Accepts the SIM session of a user listed in users.txt.
     */
    @Override
    public synchronized void loginWithToken(String user, String simToken, String application)
        throws APIException {
        if (user == null || !myPasswords.containsKey(user) || simToken == null || simToken.isEmpty()) {
            throw new APIException("login refused for '" + user + "'");
        }
        mySessions.add(simToken);
    }

    @Override
    public synchronized void logout(String token) throws APIException {
        checkSession(token);
        mySessions.remove(token);
    }

    @Override
    public synchronized HostSummary getHostSummary(String token, String host) throws APIException {
        checkSession(token);
        Host h = host(host);
        return new HostSummary(h.cpuMHz, h.cpus, h.memoryBytes, new UserSettings(h.interval));
    }

    @Override
    public synchronized HostCapabilities getCapabilitiesOnHost(String token, String host)
        throws APIException {
        checkSession(token);
        Host h = host(host);
        return new HostCapabilities(h.haEnabled, h.drsEnabled, h.drsAutomationMode);
    }

    @Override
    public synchronized VMHost getVmHostDetails(String token, String host) throws APIException {
        checkSession(token);
        Host h = host(host);
        return new VMHost(h.cluster.isEmpty() ? null : h.cluster);
    }

    @Override
    public synchronized int getHyperThreadInfo(String token, String host) throws APIException {
        checkSession(token);
        return host(host).hyperThreading;
    }

    @Override
    public synchronized VmSummary getVmSummary(String token, String vm) throws APIException {
        checkSession(token);
        Guest g = guest(vm);
        return new VmSummary(g.id, g.biosSerial, myHosts.get(g.hostId.toLowerCase(Locale.ROOT)).id,
            g.memoryBytes, new String[] { "VCPUS" }, new Object[] { Integer.valueOf(g.vcpus) },
            new UserSettings(g.interval));
    }

    @Override
    public synchronized PerfData getCurrentHostPerfData(String token, String host) throws APIException {
        checkSession(token);
        return current(host(host));
    }

    @Override
    public synchronized PerfData getCurrentVmPerfData(String token, String vm) throws APIException {
        checkSession(token);
        return current(guest(vm));
    }

    @Override
    public synchronized PerfData[] getPerfData(String token, String id, Calendar start, Calendar end,
        String intervalType) throws APIException {
        checkSession(token);
        Server server = server(id);
        if (start == null || end == null) {
            throw new APIException("a start and an end time are needed");
        }
        long width = 0;
        if (intervalType != null) {
            int minutes = intervalMinutes(intervalType);
            if (minutes < 0) {
                throw new APIException("unknown interval '" + intervalType + "'");
            }
            width = minutes * 60 * 1000L;
        }
        long now = System.currentTimeMillis();
        long from = start.getTimeInMillis();
        long to = end.getTimeInMillis();
        // samples in the range, oldest first
        List<long[]> order = new ArrayList<long[]>();
        for (int i = 0; i < server.samples.size(); i++) {
            long time = time(server.samples.get(i).time, now);
            if (time >= from && time <= to) {
                order.add(new long[] { time, i });
            }
        }
        order.sort((a, b) -> Long.compare(a[0], b[0]));
        List<PerfData> result = new ArrayList<PerfData>();
        int i = 0;
        while (i < order.size()) {
            long bucket = width == 0 ? order.get(i)[0] : Math.floorDiv(order.get(i)[0], width) * width;
            double cpuUser = 0;
            double cpuSystem = 0;
            double memUsed = 0;
            double net = 0;
            double disk = 0;
            int count = 0;
            do {
                Sample s = server.samples.get((int) order.get(i)[1]);
                cpuUser += s.cpuUser;
                cpuSystem += s.cpuSystem;
                memUsed += s.memUsedKB;
                net += s.netKB;
                disk += s.diskKB;
                count++;
                i++;
            } while (width != 0 && i < order.size() && Math.floorDiv(order.get(i)[0], width) * width == bucket);
            result.add(perfData(server, bucket, cpuUser / count, cpuSystem / count,
                Math.round(memUsed / count), net / count, disk / count));
        }
        return result.toArray(new PerfData[result.size()]);
    }

    @Override
    public synchronized PerfDataRange[] getPerfDataRanges(String token, String id) throws APIException {
        checkSession(token);
        Server server = server(id);
        if (server.samples.isEmpty()) {
            return new PerfDataRange[0];
        }
        long now = System.currentTimeMillis();
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (Sample sample : server.samples) {
            long time = time(sample.time, now);
            first = Math.min(first, time);
            last = Math.max(last, time);
        }
        return new PerfDataRange[] {
            new PerfDataRange(calendar(first), calendar(last), new UserSettings(server.interval).getPerfDataCollectionIntervalType())
        };
    }

    @Override
    public synchronized void setPerfDataCollectionInterval(String token, String id, String intervalType)
        throws APIException {
        checkSession(token);
        Server server = server(id);
        if (intervalType != null && intervalMinutes(intervalType) < 0) {
            throw new APIException("unknown interval '" + intervalType + "'");
        }
        server.interval = intervalType;
    }
}

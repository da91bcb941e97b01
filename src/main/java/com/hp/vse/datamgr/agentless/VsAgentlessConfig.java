/*
 * Caches collector options from a properties file and host rows from a nodes file. Host methods
 * synchronize on the interned string myLockId, shared by every instance, and hold a file-channel
 * lock while touching a file. Lookups, adds and removes re-read the nodes file into myHostsMap
 * first, and adds and removes hold the file lock through their rewrite. The batch path splits this
 * into readHostsAndLock, ...WhileLocked calls on the map as loaded, and writeHostsAndUnlock, which
 * rewrites only if the map changed. Options load via readConfiguration and save via
 * writeConfiguration, which merges them into the file's current properties.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsException;
import com.hp.vse.model.VsHostname;
import com.hp.vse.util.FileChannelBinaryLock;
import com.hp.vse.util.FileChannelInputStream;
import com.hp.vse.util.FileChannelOutputStream;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

public class VsAgentlessConfig implements VsAgentlessConfigurable, VsAgentlessBatchConfigurable {
    /**
     * Stored in the per-OS maps to mean the option is unset; writeOptionsFile removes the key
     * rather than writing 0, and the setters accept it even though it lies outside their valid
     * ranges.
     */
    public static final int OPTION_NOT_SET = 0;
    /**
     * Used as the monitor for every synchronized block; a string literal is interned, so all
     * instances of this class share this one monitor and serialize their host and option work. It
     * is also handed to both file locks.
     */
    private static final String myLockId = "agentless83174592";

    protected static final String OPTIONS_FILE_NAME =
            "capadcollector.properties";
    /**
     * Not final, so a new value only affects instances constructed afterwards, because the
     * constructor resolves it into myOptionsFile once.
     */
    protected static String OPTIONS_FILE_PATH =
            VsServerProperty_t.VSE_INSTALL_DIR + File.separatorChar
                    + "lbin" + File.separatorChar + OPTIONS_FILE_NAME;
    private File myOptionsFile; // Remember which file we're using.
    FileChannelBinaryLock myOptionFileLock;

    protected static final String KEY_NUM_COLLECTORS =
            "NUMBER_OF_UNIT_COLLECTORS";
    protected static final String KEY_NUM_LINUX_COLLECTORS =
            "NUMBER_OF_LINUX_COLLECTORS";
    protected static final String KEY_MIN_INTERVAL = "MINIMUM_COLLECTION_TIME";
    protected static final String KEY_MIN_LINUX_INTERVAL =
            "MINIMUM_LINUX_COLLECTION_TIME";
    protected static final String USE_PRIV_LINUX = "USE_PRIV_LINUX";
    protected static final String LOGIN_AS_LINUX = "LOGIN_AS_LINUX";

    /**
     * These two maps give the property key for each OS type's minimum collection time and
     * collector count; the constructor fills them for LINUX and WINDOWS only.
     */
    private Map<VsAgentlessOSType, String> myCollectionIntervalKeyMap =
            new TreeMap<VsAgentlessOSType, String>();
    private Map<VsAgentlessOSType, String> myNumCollectorsKeyMap =
            new TreeMap<VsAgentlessOSType, String>();

    /**
     * Current per-OS values, seeded with OPTION_NOT_SET for LINUX and WINDOWS so the getters can
     * unbox them before any file has been read.
     */
    private Map<VsAgentlessOSType, Integer> myNumberOfCollectorsMap =
            new TreeMap<VsAgentlessOSType, Integer>();
    private Map<VsAgentlessOSType, Integer> myMinSampleIntervalMap =
            new TreeMap<VsAgentlessOSType, Integer>();

    protected static final String KEY_CMS_DEVICE_NAME = "CMS_DEVICE_NAME";
    protected static final String KEY_DEBUG_LEVEL =
            "DEBUG_LEVEL";
    /**
     * Inclusive range for a collector count other than OPTION_NOT_SET, checked only by
     * setNumberOfCollectors.
     */
    public static final int MIN_NUMBER_OF_COLLECTORS = 1;
    public static final int MAX_NUMBER_OF_COLLECTORS = 250;
    /**
     * Inclusive range for a minimum collection time: 30 up to 4 * 60 * 60 = 14400, checked only by
     * setMinSampleInterval.
     */
    public static final int MIN_MTBC = 30;
    public static final int MAX_MTBC = 4 * 60 * 60;
    protected String myCmsDeviceName = null;
    /**
     * Set by each setter and cleared once a read or write of the options file completes;
     * writeConfiguration skips the write while it is false.
     */
    private boolean myOptionsModified = false;
    /**
     * Starts as an empty string, but readOptionsFile sets it to null when the file has no
     * DEBUG_LEVEL key.
     */
    protected String myDebugLevel = "";
    /**
     * Has no setter; writeOptionsFile leaves the USE_PRIV_LINUX key as the file has it, so this
     * value only ever comes from a read.
     */
    protected Boolean myUsePrivElev = true;
    /**
     * Likewise only read from the file, untrimmed, and null when LOGIN_AS_LINUX is absent.
     */
    protected String myLoginAsLinux;

    protected static final String NODES_FILE_NAME = "capadcollector.nodes";
    /**
     * As with OPTIONS_FILE_PATH, the constructor reads this once per instance.
     */
    protected static String NODES_FILE_PATH =
            VsServerProperty_t.VSE_INSTALL_DIR + File.separatorChar
                    + "lbin" + File.separatorChar + NODES_FILE_NAME;
    private File myNodesFile; // Remember which file we're using.
    private FileChannelBinaryLock myNodeFileLock;
    /**
     * Set when a ...WhileLocked call changes myHostsMap during a batch; writeHostsAndUnlock tests
     * and clears it to decide whether to rewrite the nodes file.
     */
    private AtomicBoolean myChangedWhileLocked =
            new AtomicBoolean();

    /**
     * Keyed by each config's hostname; lookups by IP address or node name go through findHost,
     * which tries those as keys too.
     */
    protected Map<VsHostname, VsAgentlessHostConfig> myHostsMap =
            new HashMap<VsHostname, VsAgentlessHostConfig>();
    /**
     * Seeds the key maps and value maps for LINUX and WINDOWS; other OS types get no entries here.
     */
    public VsAgentlessConfig() {
        myOptionsFile = new File(OPTIONS_FILE_PATH);
        myNodesFile = new File(NODES_FILE_PATH);
        myNodeFileLock = new FileChannelBinaryLock(myLockId, myNodesFile, true);
        myOptionFileLock = new FileChannelBinaryLock(myLockId,
                myOptionsFile, false);

        myCollectionIntervalKeyMap.put(VsAgentlessOSType.LINUX,
                KEY_MIN_LINUX_INTERVAL);
        myCollectionIntervalKeyMap.put(VsAgentlessOSType.WINDOWS,
                KEY_MIN_INTERVAL);
        myNumCollectorsKeyMap.put(VsAgentlessOSType.LINUX,
                KEY_NUM_LINUX_COLLECTORS);
        myNumCollectorsKeyMap.put(VsAgentlessOSType.WINDOWS,
                KEY_NUM_COLLECTORS);
        myNumberOfCollectorsMap.put(VsAgentlessOSType.WINDOWS, OPTION_NOT_SET);
        myNumberOfCollectorsMap.put(VsAgentlessOSType.LINUX, OPTION_NOT_SET);
        myMinSampleIntervalMap.put(VsAgentlessOSType.WINDOWS, OPTION_NOT_SET);
        myMinSampleIntervalMap.put(VsAgentlessOSType.LINUX, OPTION_NOT_SET);
    }

    /**
     * The Integer is unboxed, so an OS type with no entry in the map throws NullPointerException;
     * a result of 0 means the option is unset.
     */
    public int getNumberOfCollectors(VsAgentlessOSType osType) {
        return myNumberOfCollectorsMap.get(osType);
    }

    /**
     * 0 (OPTION_NOT_SET) is stored as is to clear the option; any other value must lie in 1..250,
     * e.g. 251 returns false and leaves both the map and the modified flag untouched.
     */
    public boolean setNumberOfCollectors(VsAgentlessOSType osType,
            int numCollectors) {
        if (numCollectors != OPTION_NOT_SET
                && !isNumberOfCollectorsValid(numCollectors)) {
            return false;
        }

        myOptionsModified = true;
        myNumberOfCollectorsMap.put(osType, numCollectors);
        return true;
    }

    public int getMinSampleInterval(VsAgentlessOSType osType) {
        return myMinSampleIntervalMap.get(osType);
    }

    public String getDebugLevel() {
        return myDebugLevel;
    }
    public void setDebugLevel(String debugLevel) {
        myOptionsModified = true;
        myDebugLevel = debugLevel;
    }
    /**
     * As with the collector count, 0 clears the option; otherwise 30..14400 applies, so 20 returns
     * false with nothing changed, while 60 is stored and marks the options modified.
     */
    public boolean setMinSampleInterval(VsAgentlessOSType osType,
            int minSampleInterval) {
        if (minSampleInterval != OPTION_NOT_SET
                && !isTimeBetweenCollectionsValid(minSampleInterval)) {
            return false;
        }
        myOptionsModified = true;
        myMinSampleIntervalMap.put(osType, minSampleInterval);
        return true;
    }

    public String getCmsDeviceName() {
        return myCmsDeviceName;
    }

    public void setCmsDeviceName(String cmsDeviceName) {
        myOptionsModified = true;
        myCmsDeviceName = cmsDeviceName;
    }

    /**
     * Re-reads the nodes file under its lock, releasing it before returning, and lists the map
     * keys as strings in HashMap order, which is unspecified.
     */
    public List<String> getConfiguredHostNames() {
        synchronized (myLockId) {
            List<String> names = new ArrayList<String>();
            nodeReaderHelper(false);
            Set<VsHostname> hostnames = myHostsMap.keySet();
            for (VsHostname hostname : hostnames) {
                names.add(hostname.toString());
            }
            return names;
        }
    }

    /**
     * Returns a new list, so changing it leaves myHostsMap alone, though it holds the same config
     * objects as the map.
     */
    public List<VsAgentlessHostConfig> getConfiguredHosts() {
        synchronized (myLockId) {
            nodeReaderHelper(false);
            return new ArrayList<VsAgentlessHostConfig>(myHostsMap.values());
        }
    }
    /**
     * Matches the name only as an exact VsHostname key; unlike the alias overload it does not try
     * IP addresses or node names.
     */
    public boolean isAgentlessConfigured(String systemName) {
        synchronized (myLockId) {
            nodeReaderHelper(false);
            return myHostsMap.keySet().contains(new VsHostname(systemName));
        }
    }
    public boolean isAgentlessConfigured(VsAgentlessHostAliases host) {
        synchronized (myLockId) {
            nodeReaderHelper(false);
            return findHost(host) != null;
        }
    }
    
    /**
     *  It's assumed that the hosts read file is locked before calling of this
     *  private method and unlocked after calling of this private method.
     */
    private VsAgentlessHostConfig findHost(VsAgentlessHostAliases host) {
        // Tries the hostname key first, then each IP address in the order getIPAddresses gives
        // them, then the node name when it is not null; the first hit wins, so a host stored under
        // an IP address is found even when its hostname differs.
        VsAgentlessHostConfig existing = null;
        existing = myHostsMap.get(host.getHostname());
        if (existing == null) {
            for (String ipAddr : host.getIPAddresses()) {
                existing = myHostsMap.get(new VsHostname(ipAddr));
                if (existing != null) {
                    break;
                }
            }
            if (existing == null && host.getNodeName() != null) {
                existing = myHostsMap.get(new VsHostname(host.getNodeName()));
            }
            return existing;
        } else {
            return existing;
        }
    }

    /**
     * Returns null when no alias matches, otherwise a new reader over the matched host's
     * directory.
     */
    public VsAgentlessDataReadable getReader(VsAgentlessHostAliases host) {
        synchronized (myLockId) {
            nodeReaderHelper(false);
            VsAgentlessHostConfig existing = findHost(host);
            return (existing != null)
                    ? new VsAgentlessDataReader(existing.getDirectory())
                    : null;
        }
    }

    /**
     * With resume_lock true the file lock stays held after a successful read, and the caller must
     * release it through nodeUpdaterHelper(true) or unlock. With false it is released in the
     * finally block and an IOException is not rethrown, so the caller works with whatever
     * readNodesFile left in the map.
     */
    private void nodeReaderHelper(boolean resume_lock) {
        try {
            myNodeFileLock.lock();
            try {
                FileChannel ch = myNodeFileLock.getFileChannel();
                readNodesFile(ch);
            } finally {
                if (!resume_lock) {
                    myNodeFileLock.unlock();
                }
            }
        } catch (IOException e1) {
            // A caller that will write the hosts back must not use a partly read file.
            if (resume_lock) {
                myNodeFileLock.unlock();
                throw new RuntimeException(e1);
            }
        }
    }
    /**
     * With resume_lock true the lock must already be held from nodeReaderHelper(true); either way
     * the finally block releases it, so each call ends a lock hold. An IOException surfaces as a
     * RuntimeException after the unlock.
     */
    private void nodeUpdaterHelper(boolean resume_lock) {
        try {
            if (!resume_lock) {
                myNodeFileLock.lock();
            }
            try {
                FileChannel ch = myNodeFileLock.getFileChannel();
                writeNodesFile(ch);
            } finally {
                myNodeFileLock.unlock();
            }
        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }
    }
    /**
     * Replaces the map and writes the file without reading it first; hosts sharing a hostname
     * collapse to the last one in the list.
     */
    public void setConfiguredHosts(List<VsAgentlessHostConfig> hosts) {
        synchronized (myLockId) {
            myHostsMap.clear();
            for (Iterator<VsAgentlessHostConfig> rows = hosts.iterator();
                    rows.hasNext();) {
                VsAgentlessHostConfig host = rows.next();
                myHostsMap.put(host.getHostname(), host);
            }
            nodeUpdaterHelper(false);
        }
    }

    /**
     * Reads with the lock kept, merges the host, then rewrites the file and releases the lock,
     * even when an equal config was already stored and the result is false.
     */
    public boolean addHost(VsAgentlessHostAliases newHostAliases,
            VsAgentlessHostConfig newHostConfig) {
        boolean result = false;
        synchronized (myLockId) {
            nodeReaderHelper(true);
            // false here because this call rewrites the file itself, so the batch changed flag is
            // left alone.
            result = addHostWhileLocked(newHostAliases, newHostConfig, false);
            nodeUpdaterHelper(true);
        }
        return result;
    }
    
    /**
     * Looks up only the exact hostname key; the file is rewritten whether or not a host was
     * removed, which also releases the lock held since the read.
     */
    public boolean removeHost(String hostName) {
        boolean result = false;
        synchronized (myLockId) {
            nodeReaderHelper(true);
            if (myHostsMap.remove(new VsHostname(hostName)) != null) {
                result = true;
            }
            nodeUpdaterHelper(true);
        }
        return result;
    }

    /**
     * Finds the host through any alias and removes it by its stored hostname, which may differ
     * from the alias hostname.
     */
    public boolean removeHost(VsAgentlessHostAliases hostAliases) {
        boolean result = false;
        synchronized (myLockId) {
            nodeReaderHelper(true);
            VsAgentlessHostConfig existing = findHost(hostAliases);
            if (existing != null) {
                myHostsMap.remove(existing.getHostname());
                result = true;
            }
            nodeUpdaterHelper(true);
            return result;
        }
    }

    /**
     * Returns false when the file held no hosts, but still rewrites it so the lock is released.
     */
    public boolean removeAllHosts() {
        boolean result = false;
        synchronized (myLockId) {
            nodeReaderHelper(true);
            if (!myHostsMap.isEmpty()) {
                myHostsMap.clear();
                result = true;
            }
            nodeUpdaterHelper(true);
        }
        return result;
    }

    /**
     * The options file lock is held only for the read itself; the modified flag is cleared only
     * when readOptionsFile completes without throwing.
     */
    private void readConfigHelper() throws IOException {
        synchronized (myLockId) {
            establishLock(myOptionFileLock);
            try {
                FileChannel ch = myOptionFileLock.getFileChannel();
                readOptionsFile(ch);
                myOptionsModified = false;
            } finally {
                myOptionFileLock.unlock();
            }
        }
    }

    private void writeConfigHelper() throws IOException {
        synchronized (myLockId) {
            establishLock(myOptionFileLock);
            try {
                FileChannel ch = myOptionFileLock.getFileChannel();
                writeOptionsFile(ch);
                myOptionsModified = false;
            } finally {
                myOptionFileLock.unlock();
            }
        }
    }

    // Just so we can convert to an IOException
    void establishLock(Lock fileLock) throws IOException {
        // Turning a RuntimeException from lock() into an IOException lets readConfiguration and
        // writeConfiguration report lock failures as the same VsCollectionException as read and
        // write errors.
        try {
            fileLock.lock();
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * A completed read clears the modified flag, so setter changes not yet written will not be
     * saved by a later writeConfiguration.
     */
    public void readConfiguration() throws VsCollectionException {
        try {
            readConfigHelper();
        } catch (IOException ioe) {
            throw new VsCollectionException(6,
                    ioe);
        }
    }

    /**
     * Does nothing unless a setter has run since the last read or write, so an unchanged
     * configuration leaves the file untouched.
     */
    public void writeConfiguration() throws VsCollectionException {
        try {
            if (myOptionsModified) {
                writeConfigHelper();
            }
        } catch (IOException ioe) {
            throw new VsCollectionException(6,
                    ioe);
        }
    }

    /**
     * File.lastModified returns 0 when the file does not exist or an I/O error occurs; the same
     * holds for the hosts file below.
     */
    public long getOptionsLastModifiedTime() {
        return myOptionsFile.lastModified();
    }
    public long getHostsLastModifiedTime() {
        return myNodesFile.lastModified();
    }

    public String getLoginAsUser() {
        return myLoginAsLinux;
    }
    public Boolean getUsePrivilegeElevation() {
        return myUsePrivElev;
    }

    /**
     * Properties.load decodes the stream as ISO 8859-1 with escapes, matching how Properties.store
     * writes it in storeProperties.
     */
    private Properties loadProperties(FileChannel ch) throws IOException {
        BufferedInputStream in =
                new BufferedInputStream(new FileChannelInputStream(ch,
                        true)
                );
        Properties props = new Properties();
        props.load(in);
        in.close();
        return props;
    }

    private void storeProperties(FileChannel ch,Properties props)
            throws IOException {
                BufferedOutputStream out =
                        new BufferedOutputStream(
                                new FileChannelOutputStream(ch, 0, true));
                props.store(out, null);
                out.close();
            }

    /**
     * Per OS type, an absent key resets the value to OPTION_NOT_SET, a number is taken without the
     * setters' range checks, and unparsable text keeps the current value, e.g. 45 gives 45, no key
     * gives 0, abc changes nothing.
     */
    private void readOptionsFile(FileChannel ch)
            throws IOException {
                Properties myCollectorOptions = loadProperties(ch);
                for (VsAgentlessOSType osType: VsAgentlessOSType.values()) {
                    // Get collection interval (a.k.a. mean time between
                    // collection).
                    String collectionIntervalKey = myCollectionIntervalKeyMap.get(osType);
                    Integer interval =
                            getIntProperty(myCollectorOptions,
                                    collectionIntervalKey);
                    if (interval != null) {
                        myMinSampleIntervalMap.put(osType, interval);
                    }
                    // Get the number of collectors
                    String numCollectorsKey = myNumCollectorsKeyMap.get(osType);
                    Integer collectors =
                            getIntProperty(myCollectorOptions, numCollectorsKey);
                    if (collectors != null) {
                        myNumberOfCollectorsMap.put(osType, collectors);
                    }
                }

                // Get device name
                myCmsDeviceName =
                        myCollectorOptions.getProperty(KEY_CMS_DEVICE_NAME);
                if (null != myCmsDeviceName) {
                    myCmsDeviceName = myCmsDeviceName.trim();
                }

                // Get debug level
                myDebugLevel =
                        myCollectorOptions.getProperty(KEY_DEBUG_LEVEL);
                if (null != myDebugLevel) {
                    myDebugLevel = myDebugLevel.trim();
                }

                // USE_PRIV_LINUX counts as true when the key is absent.
                myUsePrivElev =
                        getBoolProperty(myCollectorOptions, USE_PRIV_LINUX,true);
                myLoginAsLinux = myCollectorOptions.getProperty(LOGIN_AS_LINUX);
            }

    /**
     * A key that is present but does not parse, e.g. 9x, yields null, which readOptionsFile treats
     * as keep the current value; a padded number such as " 90 " is trimmed to 90.
     */
    private Integer getIntProperty(Properties prop, String keyName) {
        Integer result = 0; // This is what we want to return if the number
        // doesn't exist at all.
        try {
            String stringValue = prop.getProperty(keyName);
            if (null != stringValue) {
                result = Integer.parseInt(stringValue.trim());
            }
        } catch (NumberFormatException nfe) {
            result = null;
        }

        return result;
    }

    /**
     * Passing the default to getProperty makes an absent key yield defaultVal's text;
     * Boolean.valueOf then returns true only for true in any letter case, so yes or 1 read as
     * false.
     */
    private Boolean getBoolProperty(Properties prop, String keyName,Boolean defaultVal) {
        Boolean result = defaultVal;
        String stringValue = prop.getProperty(keyName, defaultVal.toString());
        if (null != stringValue) {
            result = Boolean.valueOf(stringValue);
        }
        return result;
    }
    
    /**
     * Clears the map before reading, so a failed read leaves it empty or partly filled; a later
     * row with the same hostname replaces an earlier one. Text is decoded with the platform
     * default charset, as writeNodesFile encodes it.
     */
    private void readNodesFile(FileChannel ch) throws IOException {
        // Read the file into the Map.
        myHostsMap.clear();
        BufferedInputStream in =
                new BufferedInputStream(new FileChannelInputStream(ch, true));
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(in));
        while (true) {
            String row = reader.readLine();
            if (null == row) {
                break; // End of the File.
            }
            VsAgentlessHostConfig hostConfig = new VsAgentlessHostConfig(null);
            try {
                hostConfig.readRow(row);
                myHostsMap.put(hostConfig.getHostname(), hostConfig);
            } catch (VsException vse) {
                // Rows that can't be parsed are skipped.
            }
        }
        reader.close();
    }
    
    /**
     * Starts from the file's current properties, so keys this class does not manage, including
     * USE_PRIV_LINUX and LOGIN_AS_LINUX, are written back unchanged.
     */
    private void writeOptionsFile(FileChannel ch)
            throws IOException {
                // Load the current properties
                Properties myCollectorOptions = loadProperties(ch);

                for (VsAgentlessOSType osType : VsAgentlessOSType.values()) {
                    // Update the number of unit collectors
                    int numCollectors = myNumberOfCollectorsMap.get(osType);
                    String collectorsKey = myNumCollectorsKeyMap.get(osType);
                    // OPTION_NOT_SET removes the key instead of writing 0, so the next read resets
                    // the value to 0 through getIntProperty.
                    if (numCollectors == OPTION_NOT_SET) {
                        myCollectorOptions.remove(collectorsKey);
                    } else {
                        myCollectorOptions.setProperty(collectorsKey, Integer
                                .toString(numCollectors));
                    }

                    // Update the collection interval
                    int minSampleInterval = myMinSampleIntervalMap.get(osType);
                    String collectionIntervalKey = myCollectionIntervalKeyMap.get(osType);
                    if (minSampleInterval == OPTION_NOT_SET) {
                        myCollectorOptions.remove(collectionIntervalKey);
                    } else {
                        myCollectorOptions.setProperty(collectionIntervalKey, Integer
                                .toString(minSampleInterval));
                    }

                }

                // A null device name or debug level leaves any existing key in place rather than
                // removing it.
                if (myCmsDeviceName != null) {
                    myCollectorOptions.setProperty(KEY_CMS_DEVICE_NAME,
                            myCmsDeviceName);
                }
                if (myDebugLevel != null) {
                    myCollectorOptions.setProperty(KEY_DEBUG_LEVEL,
                            myDebugLevel);
                }

                storeProperties(ch,myCollectorOptions);
            }

    /**
     * Writes one writeRow line per host in HashMap order, with the platform default charset and
     * line separator.
     */
    private void writeNodesFile(FileChannel ch) throws IOException {
        BufferedOutputStream out =
                new BufferedOutputStream(
                        new FileChannelOutputStream(ch, 0, true));
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

        Collection<VsAgentlessHostConfig> hosts = myHostsMap.values();
        for (VsAgentlessHostConfig host : hosts) {
            writer.write(host.writeRow());
            writer.newLine();
        }
        writer.flush();
        writer.close();
    }
    
    private boolean isTimeBetweenCollectionsValid(int meanTimeBetweenCollections) {
        return (meanTimeBetweenCollections >= MIN_MTBC
                && meanTimeBetweenCollections <= MAX_MTBC);
    }

    private boolean isNumberOfCollectorsValid(int numCollectors) {
        return numCollectors >= MIN_NUMBER_OF_COLLECTORS
                && numCollectors <= MAX_NUMBER_OF_COLLECTORS;
    }

    /**
     *  It's assumed that the hosts read file is locked before calling of this
     *  method and unlocked after calling of this method.
     *  When setChangedFlag equals true this method was called within
     *  ______whileLocked form methods, having unknown sequence of call (before
     *  or after the "add" method). That's why the changedWhileLocked flag is
     *  marked immediate (not by CompareAndSet).
     */
    private boolean addHostWhileLocked(VsAgentlessHostAliases newHostAliases,
            VsAgentlessHostConfig newHostConfig, boolean setChangedFlag) {
        boolean result = false;
        // The host name is set to the alias hostname before the comparison, so equals sees the
        // config as it will be stored.
        newHostConfig.setHost(newHostAliases.getHostname().toString());
        VsAgentlessHostConfig existingHost = findHost(newHostAliases);
        // A host found through any alias is replaced only when its config differs; the new config
        // takes over the old directory, and the old entry is removed by its own key, which can
        // differ from the new key, e.g. when it was stored under an IP address. An equal config
        // returns false and changes nothing.
        if (existingHost != null) {
            if (!existingHost.equals(newHostConfig)) {
                newHostConfig.setDirectory(existingHost.getDirectory());
                myHostsMap.remove(existingHost.getHostname());
                if (setChangedFlag) {
                    myChangedWhileLocked.set(true);
                }
                myHostsMap.put(newHostConfig.getHostname(), newHostConfig);
                result = true;
            }
        } else {
            if (setChangedFlag) {
                myChangedWhileLocked.set(true);
            }
            myHostsMap.put(newHostConfig.getHostname(), newHostConfig);
            result = true;
        }
        return result;
    }

    /**
     * Works on the map loaded by readHostsAndLock without touching the file; a change sets the
     * flag that makes writeHostsAndUnlock rewrite it.
     */
    public boolean addHostWhileLocked(VsAgentlessHostAliases newHostAliases,
            VsAgentlessHostConfig newHostConfig) {
        synchronized (myLockId) {
            return addHostWhileLocked(newHostAliases, newHostConfig, true);
        }
    }

    /**
     * Like isAgentlessConfigured, but answers from the map as loaded, without re-reading the file.
     */
    public boolean
            isAgentlessConfiguredWhileLocked(VsAgentlessHostAliases host) {
        synchronized (myLockId) {
            return findHost(host) != null;
        }
    }

    /**
     * Returns a new list of the in-memory configs, not re-read from the file.
     */
    public List<VsAgentlessHostConfig> getConfiguredHostsWhileLocked() {
        synchronized (myLockId) {
            return new ArrayList<VsAgentlessHostConfig>(myHostsMap.values());
        }
    }

    /**
     * Begins a batch: the nodes file lock stays held until writeHostsAndUnlock, and the changed
     * flag starts false. A failed read releases the lock and throws a RuntimeException.
     */
    public void readHostsAndLock() {
        synchronized (myLockId) {
            nodeReaderHelper(true);
            myChangedWhileLocked.set(false);
        }
    }

    public void retainOnlyWhileLocked(
            Collection<VsAgentlessHostAliases> hosts) {
        // Keep only the configured hosts that match one of the given aliases.
        List<VsAgentlessHostConfig> remaining = new ArrayList<VsAgentlessHostConfig>();
        synchronized (myLockId) {
            for (VsAgentlessHostAliases host : hosts) {
                VsAgentlessHostConfig existingHost = findHost(host);
                if (existingHost != null) {
                    remaining.add(existingHost);
                }
            }
            // The map is rebuilt only when fewer configs matched than it holds, e.g. 3 stored
            // hosts with 2 matching aliases leave those 2 and set the changed flag; an empty hosts
            // collection empties a non-empty map.
            if (remaining.size() < myHostsMap.size()) {
                myHostsMap.clear();
                for (VsAgentlessHostConfig hostConfig : remaining) {
                    myHostsMap.put(hostConfig.getHostname(), hostConfig);
                }
                myChangedWhileLocked.set(true);
            }
        }
    }

    public void writeHostsAndUnlock() throws VsCollectionException {
        synchronized (myLockId) {
            // compareAndSet both tests and clears the flag, so the file is rewritten at most once
            // per batch; with no change the lock is simply released and the file stays as read.
            if (myChangedWhileLocked.compareAndSet(true, false)) {
                nodeUpdaterHelper(true);
            } else {
                myNodeFileLock.unlock();
            }
        }
    }
}

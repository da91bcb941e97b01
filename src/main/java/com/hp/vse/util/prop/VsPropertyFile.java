package com.hp.vse.util.prop;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A file of settings (Java properties format) with default values. A setting
 * missing from the file, or a missing file, gives its default value.
 * <p>
 * A file made with a name is looked for as an absolute path, or else on the
 * class path and in the working directory. A file made without a name holds
 * the server settings: the class path resource {@value #SERVER_SETTINGS},
 * where a Java system property of the same key overrides a value.
 */
public class VsPropertyFile implements Serializable {
    /**
     * Class path resource holding the server settings
     */
    public static final String SERVER_SETTINGS = "vseserver.properties";

    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -2748185453211902047L;

    /**
     * Logger
     */
    private static final VsLog LOG = VsLog.getInstance(VsPropertyFile.class);

    /**
     * Name of the file; null for the server settings
     */
    private final String myFileName;

    /**
     * The settings read from the file
     */
    private final Properties myProperties = new Properties();

    /**
     * The default values
     */
    private final Map<String, String> myDefaults = new LinkedHashMap<String, String>();

    /**
     * Constructor of the server settings ({@value #SERVER_SETTINGS}).
     */
    public VsPropertyFile() {
        this(null);
    }

    /**
     * Constructor
     * 
     * @param fileName an absolute path, or a name on the class path or in the
     *        working directory; null for the server settings
     */
    public VsPropertyFile(String fileName) {
        myFileName = fileName;
        load();
    }

    /**
     * (Re)reads the file. A missing or unreadable file leaves no settings but
     * the default values.
     */
    public synchronized void load() {
        myProperties.clear();
        InputStream in = null;
        try {
            in = open();
            if (null == in) {
                LOG.debug("No settings file " + describe() + "; using the defaults");
                return;
            }
            myProperties.load(in);
        } catch (IOException | IllegalArgumentException e) {
            LOG.warn("Cannot read the settings file " + describe() + "; using the defaults: " + e);
            myProperties.clear();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
    }

    /**
     * @param key a setting
     * @return its value (a system property of the same key first, for the
     *         server settings; then the file; then the default), or null
     */
    public synchronized String getProperty(String key) {
        String value = null;
        if (null == myFileName) {
            value = System.getProperty(key);
        }
        if (null == value) {
            value = myProperties.getProperty(key);
        }
        if (null == value) {
            value = myDefaults.get(key);
        }
        return (null == value) ? null : value.trim();
    }

    /**
     * @param key a setting
     * @return true if its value is "true" (in any case)
     */
    public boolean getBoolProperty(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }

    /**
     * @param key a setting
     * @return its value as a number; the default value when the value is not
     *         a number; 0 when neither is
     */
    public int getIntProperty(String key) {
        String value = getProperty(key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            String defaultValue;
            synchronized (this) {
                defaultValue = myDefaults.get(key);
            }
            LOG.warn("The setting " + key + " = " + value + " is not a number; using "
                + defaultValue);
            try {
                return Integer.parseInt(null == defaultValue ? "" : defaultValue.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * @return all settings: the default values overlaid with the file's
     */
    public synchronized Properties getProperties() {
        Properties all = new Properties();
        all.putAll(myDefaults);
        all.putAll(myProperties);
        return all;
    }

    /**
     * Replaces the default values.
     * 
     * @param defaults the default value of each setting
     */
    protected synchronized void setDefaults(Map<String, String> defaults) {
        myDefaults.clear();
        if (null != defaults) {
            myDefaults.putAll(defaults);
        }
    }

    /**
     * @return a copy of the default values
     */
    protected synchronized Map<String, String> getDefaults() {
        return new HashMap<String, String>(myDefaults);
    }

    /**
     * Sets the default value of a setting.
     * 
     * @param key the setting
     * @param value its default value
     */
    protected synchronized void addDefault(String key, String value) {
        myDefaults.put(key, value);
    }

    /**
     * @return a stream of the file, or null when there is none
     * @throws IOException if it cannot be opened
     */
    private InputStream open() throws IOException {
        ClassLoader loader = VsPropertyFile.class.getClassLoader();
        if (null == myFileName) {
            return (null == loader) ? null : loader.getResourceAsStream(SERVER_SETTINGS);
        }
        File file = VsFileLocator.locateExisting(myFileName);
        if (null != file && file.isFile()) {
            return new FileInputStream(file);
        }
        if (!new File(myFileName).isAbsolute() && null != loader) {
            return loader.getResourceAsStream(myFileName);
        }
        return null;
    }

    /**
     * @return the file's name, for messages
     */
    private String describe() {
        return (null == myFileName) ? SERVER_SETTINGS : myFileName;
    }
}

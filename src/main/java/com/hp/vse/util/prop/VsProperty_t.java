package com.hp.vse.util.prop;

import com.hp.vse.util.VsFileLocator;
import com.hp.vse.util.vsenum.VsBasicEnum;

import java.io.File;

/**
 * A setting of a {@link VsPropertyFile}, known by its key (its name), with a
 * default value. Its string form is its value.
 */
public class VsProperty_t extends VsBasicEnum {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 4459207405470436434L;

    /**
     * The settings file holding the setting
     */
    private final VsPropertyFile mySource;

    /**
     * Constructor; gives the setting its default value in the file.
     * 
     * @param source the settings file
     * @param key the setting's key
     * @param defaultValue its default value
     */
    protected VsProperty_t(VsPropertyFile source, String key, String defaultValue) {
        super(key);
        mySource = source;
        source.addDefault(key, defaultValue);
    }

    /**
     * @return the setting's value
     */
    public String getValue() {
        return mySource.getProperty(getName());
    }

    /**
     * @return the setting's value as a number (its default when the value is
     *         not a number)
     */
    public int getIntValue() {
        return mySource.getIntProperty(getName());
    }

    /**
     * @return the file the setting names: found as an absolute path, on the
     *         class path or in the working directory, else the path as given;
     *         null when the value is empty
     */
    public File getFileValue() {
        String value = getValue();
        if (null == value || value.length() == 0) {
            return null;
        }
        File file = VsFileLocator.locateExisting(value);
        return (null == file) ? new File(value) : file;
    }

    /**
     * @return the setting's value (empty when it has none)
     */
    @Override
    public String toString() {
        String value = getValue();
        return (null == value) ? "" : value;
    }
}

package com.hp.vse.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Finds the data manager's files: an absolute path stands for itself; a
 * relative name is looked for on the class path (in a folder of it), then in
 * the working directory.
 */
public final class VsFileLocator {
    /**
     * No instances
     */
    private VsFileLocator() {
    }

    /**
     * Finds an existing file or folder.
     * 
     * @param name an absolute path, or a name relative to the class path or
     *        the working directory
     * @return the file, or null when it does not exist
     */
    public static File locateExisting(String name) {
        if (null == name || name.length() == 0) {
            return null;
        }
        File file = new File(name);
        if (file.isAbsolute()) {
            return file.exists() ? file : null;
        }
        ClassLoader loader = VsFileLocator.class.getClassLoader();
        URL url = (null == loader) ? null : loader.getResource(name);
        if (null != url && "file".equals(url.getProtocol())) {
            try {
                File found = new File(url.toURI());
                if (found.exists()) {
                    return found;
                }
            } catch (URISyntaxException | IllegalArgumentException e) {
                // not a plain file; fall back to the working directory
            }
        }
        return file.exists() ? file : null;
    }
}

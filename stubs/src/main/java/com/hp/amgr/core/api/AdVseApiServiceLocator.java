/*
 * Stand-in for HP Application Discovery's service locator (com.hp.amgr.core.api): instead of
 * looking the service up over RMI/SSL it hands out one in-memory Application Discovery for the
 * whole process, an AdVseStore over the project's own MockAdVseApi (which keeps the workloads),
 * with the discovered applications read from <vse.stub.data>/ad/ (default stubs/data/ad).
 */
package com.hp.amgr.core.api;

import com.hp.vse.datamgr.containermgr.MockAdVseApi;

import java.io.File;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.security.GeneralSecurityException;

/**
 * Finds Application Discovery. Every locator hands out the same instance, so what one caller
 * changes the next one sees.
 */
public class AdVseApiServiceLocator {

    /** System property naming the stand-in data folder. */
    static final String DATA_PROPERTY = "vse.stub.data";

    /** Default stand-in data folder, relative to the working directory. */
    static final String DEFAULT_DATA = "stubs/data";

    private static AdVseStore ourStore;

    /**
     * Creates a locator.
     */
    public AdVseApiServiceLocator() {
    }

    /**
     * Returns Application Discovery, reading its data on first use.
     *
     * @return the process's Application Discovery
     * @throws NotBoundException when the data folder has no ad/ folder: Application Discovery is
     *             not installed
     * @throws IOException when the data cannot be read
     * @throws GeneralSecurityException never: no secure connection is made
     */
    public AdVseApi getAdVseApi() throws NotBoundException, IOException, GeneralSecurityException {
        synchronized (AdVseApiServiceLocator.class) {
            if (ourStore == null) {
                File folder = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA), "ad");
                if (!folder.isDirectory()) {
                    throw new NotBoundException("Application Discovery is not installed: no folder " + folder);
                }
                ourStore = AdVseStore.read(folder, new MockAdVseApi());
            }
            return ourStore;
        }
    }

    /**
     * Forgets the Application Discovery handed out so far: the next locator reads the data folder
     * again and starts with no workloads.
     */
    public static void reset() {
        synchronized (AdVseApiServiceLocator.class) {
            ourStore = null;
        }
    }
}

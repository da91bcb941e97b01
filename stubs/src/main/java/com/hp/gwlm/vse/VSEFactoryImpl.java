/*
 * Stand-in for HP gWLM's workload repository factory (com.hp.gwlm.vse.VSEFactoryImpl, loaded by
 * name by VSEFactory.getFactory()): the workloads are kept by the project's own in-memory
 * MockRepositoryManager and built by its MockVSEWorkloadBuilder, starting from those of
 * <vse.stub.data>/gwlm/workloads.txt; the database settings the repository reports (driver, URL,
 * user, password) are read from <vse.stub.data>/gwlm/repository.properties (default
 * stubs/data/gwlm). Actions queued on the repository (queueAction) run one after the other on its
 * own command thread. gWLM's licence API is
 * a licence server: the stand-in always refuses (no licence for any product, nothing written).
 */
package com.hp.gwlm.vse;

import com.hp.vse.datamgr.containermgr.MockRepositoryManager;
import com.hp.vse.datamgr.containermgr.MockVSEWorkload;
import com.hp.vse.datamgr.containermgr.MockVSEWorkloadBuilder;
import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSELicense;
import com.hp.vse.datamgr.repository.VSELicenseManager;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEVersion;
import com.hp.vse.datamgr.repository.VSEWorkloadBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gWLM factory: one repository for the whole process, new workload builders, and a licence
 * manager that grants nothing.
 */
public class VSEFactoryImpl extends VSEFactory {

    /** System property naming the stand-in data folder. */
    static final String DATA_PROPERTY = "vse.stub.data";

    /** Default stand-in data folder, relative to the working directory. */
    static final String DEFAULT_DATA = "stubs/data";

    /** The settings file in the gwlm folder. */
    static final String SETTINGS_FILE = "repository.properties";

    /** The file of the workloads gWLM holds, in the gwlm folder. */
    static final String WORKLOADS_FILE = "workloads.txt";

    private static Repository ourRepository;

    /**
     * Creates the factory (VSEFactory.getFactory() does this by name).
     */
    public VSEFactoryImpl() {
    }

    /**
     * Returns the repository, creating it on first use from the database settings in the data.
     *
     * @return the repository shared by the whole process
     * @throws VSERepositoryException when the settings cannot be read
     */
    @Override
    public VSERepositoryManager create() throws VSERepositoryException {
        synchronized (VSEFactoryImpl.class) {
            if (ourRepository == null) {
                ourRepository = new Repository(readSettings());
            }
            return ourRepository;
        }
    }

    /**
     * Returns gWLM's licence API, which refuses every licence.
     *
     * @return the licence manager
     */
    @Override
    public VSELicenseManager createLicenseMgr() throws VSERepositoryException {
        return new RefusingLicenseManager();
    }

    /**
     * @return a new, empty workload builder
     */
    @Override
    public VSEWorkloadBuilder createWorkloadBuilder() throws VSERepositoryException {
        return new MockVSEWorkloadBuilder();
    }

    private static File dataFile(String name) {
        return new File(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA), "gwlm"), name);
    }

    private static Properties readSettings() throws VSERepositoryException {
        File file = dataFile(SETTINGS_FILE);
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            settings.load(in);
        } catch (IOException e) {
            throw new VSERepositoryException("gWLM repository settings cannot be read: " + file + ": " + e);
        }
        for (String key : new String[] { "driver", "url", "user", "password" }) {
            if (settings.getProperty(key) == null) {
                throw new VSERepositoryException("gWLM repository settings lack '" + key + "': " + file);
            }
        }
        return settings;
    }

    /**
     * The project's in-memory repository, reporting the database settings of the data.
     */
    private static final class Repository extends MockRepositoryManager {

        private final Properties mySettings;

        private final ExecutorService myActions = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "gWLM repository actions");
            thread.setDaemon(true);
            return thread;
        });

        Repository(Properties settings) throws VSERepositoryException {
            super();
            mySettings = settings;
        }

        /**
         * Starts from the workloads of the data (none without the file): one a line, "name host
         * [compartment type]", stored as MockRepositoryManager stores any workload, which marks those
         * of compartment type fss, npar and hpvm as deployed and managed by gWLM.
         */
        @Override
        protected void initializeCache() throws VSERepositoryException {
            File file = dataFile(WORKLOADS_FILE);
            if (!file.isFile()) {
                return;
            }
            List<String> lines;
            try {
                lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new VSERepositoryException("gWLM workloads cannot be read: " + file + ": " + e);
            }
            for (String line : lines) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].isEmpty() || fields[0].startsWith("#")) {
                    continue;
                }
                if (fields.length < 2 || fields.length > 3) {
                    throw new VSERepositoryException(file + ": expected 'name host [compartment type]': " + line);
                }
                MockVSEWorkload workload = (MockVSEWorkload) new MockVSEWorkloadBuilder().setName(fields[0])
                    .setHostname(fields[1]).create();
                workload.setCompartmentType(fields.length > 2 ? fields[2] : "");
                storeWorkload(workload, "gWLM");
            }
        }

        @Override
        public String getDBDriver() {
            return mySettings.getProperty("driver").trim();
        }

        @Override
        public String getDBURL() throws VSERepositoryException {
            return mySettings.getProperty("url").trim();
        }

        @Override
        public String getDBUsername() throws VSERepositoryException {
            return mySettings.getProperty("user").trim();
        }

        @Override
        public String getDBPassword() throws VSERepositoryException {
            return mySettings.getProperty("password");
        }

        /**
         * Runs the action on the repository's own command thread, one after the other in the
         * order queued, as gWLM's repository does.
         */
        @Override
        public void queueAction(Runnable action) {
            myActions.execute(action);
        }
    }

    /**
     * gWLM's licence API: no product has a licence, and no product version is given out.
     */
    private static final class RefusingLicenseManager implements VSELicenseManager {

        @Override
        public VSELicense getLicense(String productName) throws VSERepositoryException {
            return new NoLicense(productName);
        }

        @Override
        public VSEVersion getVersion(String productName) throws VSERepositoryException {
            throw new VSERepositoryException("gWLM licence server: no licence for " + productName);
        }
    }

    /**
     * The answer for every product: not licensed, not a trial.
     */
    private static final class NoLicense implements VSELicense {

        private final String myProductId;

        NoLicense(String productId) {
            myProductId = productId;
        }

        @Override
        public boolean isTrial() {
            return false;
        }

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public String getProductID() {
            return myProductId;
        }

        @Override
        public Date getTrialExpiration() throws UnsupportedOperationException {
            throw new UnsupportedOperationException("no trial licence for " + myProductId);
        }
    }
}

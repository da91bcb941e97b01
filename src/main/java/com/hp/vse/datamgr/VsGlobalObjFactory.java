package com.hp.vse.datamgr;

import com.hp.vse.datamgr.licensemgr.VsLicenseManager;
import com.hp.vse.datamgr.model.VsGlobalModel;
import com.hp.vse.datamgr.model.VsGlobalModelImpl;
import com.hp.vse.datamgr.prop.VsPreferences;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.threads.VsThreadPool;
import com.hp.vse.event.VsEventLogType;
import com.hp.vse.event.VsEventLogger;
import com.hp.vse.event.VsModelEventLogger;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.event.VsModelEventWeakReferenceNotifier;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.mx.VsHpsimConnectionPinger;
import com.hp.vse.mx.VsHpsimFactory;
import com.hp.vse.mx.VsLogonApi;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.vmm.VsVmmHostCache;

import java.util.concurrent.TimeUnit;

/**
 * Creates, once per process, the objects that all sessions share: the global
 * model, the thread pools, the model event notifier and logger, the interface
 * to HP SIM and its logon API, the connection pinger, the licence manager, the
 * repository factory and the host caches.
 */
public final class VsGlobalObjFactory {
    private static final VsLog LOG = VsLog.getInstance(VsGlobalObjFactory.class);

    private static VsThreadPool ourGlobalThreadPool;
    private static VsThreadPool ourCollectorThreadPool;
    private static VsModelEventNotifier ourModelEventNotifier;
    private static VsEventLogger ourEventLogger;
    private static VsGlobalModelImpl ourGlobalModel;
    private static VsHpsim ourHpsimInterface;
    private static VsLogonApi ourLogonApi;
    private static VsHpsimConnectionPinger ourConnectionPinger;
    private static VsLicenseManager ourLicenseManager;
    private static VsVmmHostCache ourVmmHostCache;
    private static VsLocalHostCache ourLocalHostCache;

    /**
     * No instances
     */
    private VsGlobalObjFactory() {
    }

    /**
     * @return the pool that runs the model's collectors and listeners
     */
    public static synchronized VsThreadPool getGlobalThreadPool() {
        if (null == ourGlobalThreadPool) {
            ourGlobalThreadPool = new VsThreadPool("VsGlobal", getPoolSize());
        }
        return ourGlobalThreadPool;
    }

    /**
     * @return the pool that runs the data collectors
     */
    public static synchronized VsThreadPool getCollectorThreadPool() {
        if (null == ourCollectorThreadPool) {
            ourCollectorThreadPool = new VsThreadPool("VsCollector", getPoolSize());
        }
        return ourCollectorThreadPool;
    }

    /**
     * @return the notifier of global model events, which logs them to the
     *         event log
     */
    public static synchronized VsModelEventNotifier getModelEventNotifier() {
        if (null == ourModelEventNotifier) {
            ourModelEventNotifier = new VsModelEventLogger(new VsModelEventWeakReferenceNotifier(),
                VsEventLogType.GLOBAL_MODEL);
        }
        return ourModelEventNotifier;
    }

    /**
     * @return the event debug log
     */
    public static synchronized VsEventLogger getEventLogger() {
        if (null == ourEventLogger) {
            ourEventLogger = new VsEventLogger();
        }
        return ourEventLogger;
    }

    /**
     * Gets the global model, creating it and starting its licence listener on
     * the first call.
     * 
     * @return the global model
     */
    public static synchronized VsGlobalModel getGlobalModel() {
        if (null == ourGlobalModel) {
            ourGlobalModel = new VsGlobalModelImpl();
            ourGlobalModel.startLmListener();
        }
        return ourGlobalModel;
    }

    /**
     * @return the administrator's interface to HP SIM
     */
    public static synchronized VsHpsim getHpsimInterface() {
        if (null == ourHpsimInterface) {
            ourHpsimInterface = VsHpsimFactory.getHpsimInterface(VsHpsimFactory.KEEP_ALIVE);
        }
        return ourHpsimInterface;
    }

    /**
     * @return HP SIM's logon API, or null if it cannot be reached
     */
    public static synchronized VsLogonApi getLogonApi() {
        if (null == ourLogonApi) {
            ourLogonApi = VsHpsimFactory.getLogonApi();
        }
        return ourLogonApi;
    }

    /**
     * Gets the pinger of HP SIM tokens, scheduling it on the first call to run
     * every MXSOAP_PING_SECONDS.
     * 
     * @return the connection pinger
     */
    public static synchronized VsHpsimConnectionPinger getHpsimConnectionPinger() {
        if (null == ourConnectionPinger) {
            ourConnectionPinger = new VsHpsimConnectionPinger();
            long period = VsServerProperty_t.MXSOAP_PING_SECONDS.getIntValue();
            getGlobalThreadPool().scheduleAtFixedRate(ourConnectionPinger, period, period,
                TimeUnit.SECONDS);
        }
        return ourConnectionPinger;
    }

    /**
     * @return the licence manager over the administrator's interface to HP SIM
     */
    public static synchronized VsLicenseManager getLicenseManager() {
        if (null == ourLicenseManager) {
            ourLicenseManager = new VsLicenseManager(getHpsimInterface());
        }
        return ourLicenseManager;
    }

    /**
     * @return the factory of the workload repository
     * @throws VSERepositoryException if the repository cannot be loaded
     */
    public static VSEFactory getVseFactory() throws VSERepositoryException {
        return VSEFactory.getFactory();
    }

    /**
     * @return the cache of VM host data
     */
    public static synchronized VsVmmHostCache getVmmHostCache() {
        if (null == ourVmmHostCache) {
            ourVmmHostCache = new VsVmmHostCache();
        }
        return ourVmmHostCache;
    }

    /**
     * @return the cache of this machine's addresses
     */
    public static synchronized VsLocalHostCache getLocalHostCache() {
        if (null == ourLocalHostCache) {
            ourLocalHostCache = new VsLocalHostCache();
        }
        return ourLocalHostCache;
    }

    /**
     * Refreshes the global model from HP SIM.
     */
    public static void refresh() {
        LOG.enter();
        getGlobalModel().refresh();
        LOG.exit();
    }

    /**
     * @return the size of a thread pool, from the VSE preferences
     */
    private static int getPoolSize() {
        VsPreferences prefs = new VsPreferences();
        return prefs.getIntProperty(VsPreferences.THREAD_POOL_SIZE_KEY);
    }
}

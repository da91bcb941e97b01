/*
 * Keeps each system's power calibration settings as an XML file under POWER_DATA_DIR and runs
 * calibration against a remote Ipm service reached over RMI. A host maps to a file named by UUID
 * or GUID, or by host name inside a scenario subdirectory. Every read takes a shared file lock and
 * every write an exclusive one, both inside a monitor on the lock-id string, and each path
 * releases the lock in a finally block. Saves load the stored configuration, merge user settings
 * or an agent calibration result into it, recompute effective mode and wattages, and marshal the
 * whole document back. calibrateNow can trigger a collection, turns node status into error codes,
 * fits a linear formula to a utilization trace, can fall back to quick calibration, and stores its
 * result once the host resolves. Scenario copy, scenario delete and schema upgrade work on the
 * same directory layout.
 */
package com.hp.vse.datamgr.power;

import com.hp.mx.ipm.api.rmi.v1.ifc.Ipm;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmErrorInfo;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmException;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeCapabilities;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeInfo;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmNodeKey;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmUtilizationTrace;
import com.hp.mx.ipm.api.rmi.v1.ifc.IpmUtilizationTraceQueryFilter;
import com.hp.vse.datamgr.containermgr.VsModelConversion;
import com.hp.vse.datamgr.power.model.ObjectFactory;
import com.hp.vse.datamgr.power.model.VsAgentCalibrationResult;
import com.hp.vse.datamgr.power.model.VsAgentError;
import com.hp.vse.datamgr.power.model.VsAgentInfo;
import com.hp.vse.datamgr.power.model.VsCalibrationError;
import com.hp.vse.datamgr.power.model.VsCurrentAgentStatus;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigStatusStateValues;
import com.hp.vse.datamgr.power.model.VsIPMNodeConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsIpmCollectMode;
import com.hp.vse.datamgr.power.model.VsIpmNodeConfigurationStatusValues;
import com.hp.vse.datamgr.power.model.VsMeasurementAgentErrorCode;
import com.hp.vse.datamgr.power.model.VsMinMaxCalibrationResult;
import com.hp.vse.datamgr.power.model.VsPowerCalibrationMode;
import com.hp.vse.datamgr.power.model.VsPowerConfiguration;
import com.hp.vse.datamgr.power.model.VsPowerConfigurationIdType;
import com.hp.vse.datamgr.power.model.VsPowerConfigurationStatus;
import com.hp.vse.datamgr.power.model.VsPowerEstimationFormulaInfo;
import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.power.model.VsPowerMeterStatus;
import com.hp.vse.datamgr.power.model.VsUserPowerSettings;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.exception.VsIpmCalibrationException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.MxpiGetNodesResults;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.security.VsSimSecurityConfiguration;
import com.hp.vse.util.FileChannelBinaryLock;
import com.hp.vse.util.FileChannelInputStream;
import com.hp.vse.util.FileChannelOutputStream;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsMessages;
import com.hp.vse.datamgr.prop.VsServerProperty_t;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The class implements the operations that are associated with the power management feature. It
 * provides public methods that manage the lifecycle of power settings classes and also implements
 * the interaction with IPM and HP-SIM.
 * 
 */
public class VsPowerController implements VsPowerMsgBundle,
        VsPowerControllable {
    // lock id shared by all power configuration file accesses
    private static final String myLockId = "power27950381";

    /**
     * Scenario id attribute value that means the host is not in a scenario; getScenarioId and
     * getDefaultUserSettings compare the attribute's getAsLong(0) result with it before using the
     * scenario file layout.
     */
    private static final long INVALID_SCENARIO_ID = 0L;

    private static final VsLog LOG = VsLog
            .getDebugInstance(VsPowerController.class);

    // the instance of the class
    private static VsPowerController ourSingleton = null;
    
    /**
     * Process-wide cache of the RMI stub found by getIPMRmiInterface. It is shared by all
     * controller instances, unlike myIPMClient, and is only read or written under the
     * VsPowerController.class monitor, so concurrent first lookups do not both contact the
     * registry.
     */
    private static Ipm ipmSingleton = null;
    
    // the absolute path of the directory where power configurations are stored
    private static String POWER_DATA_DIR = VsServerProperty_t.POWER_DATA_ROOT_DIR_NAME
            .getValue();

    // the suffix of the power configuration files
    private static String XML_FILE_EXT = ".xml";
    /**
     * File name prefixes for configurations outside scenarios; the key is lowercased after the
     * prefix, so GUID "AB12" becomes GUID-ab12.xml. POWER_DATA_DIR is joined to these names with
     * no separator added, so its value has to end with one for the files to land inside the
     * directory.
     */
    private static String GUID_PREFIX = "GUID-";
    private static String UUID_PREFIX = "UUID-";

    /**
     * Milliseconds that waitForLock passes to tryLockNoWrap before treating the lock request as
     * timed out: 60 * 1000 = 60000, one minute.
     */
    private static final long LOCK_WAIT_TIME = 60 * 1000; // one minute;
    
    /**
     * Registry binding name that getIPMRmiInterface looks for in list() and then passes to lookup.
     */
    private static String IPM_SERVICE_NAME = "InsightPowerManager";
    
    /**
     * Tool name passed to VsHpsim.isAuthorizedForToolOnCMS as the third alternative in
     * verifyIfAuthorizedToModifyPowerSettings, after the two checks for the configured change
     * tool.
     */
    public static final String CAPACITY_ADVISOR_TOOL = "Capacity Advisor System Authorization";
    public static final String IPM_TOOL = "Insight Power Manager";

    /**
     * The messages object for this class.
     */
    private VsMessages myMessages;

    /**
     * Client used by this instance. It is set by the injecting constructor or filled lazily from
     * the shared stub in getIPMClient, and both assignments happen under the class monitor.
     */
    private Ipm myIPMClient = null;

    /**
     * Seconds, not milliseconds: doCollection divides elapsed milliseconds by 1000 before
     * comparing, and it also passes this value on to the Ipm collect calls. 10 * 60 = 600 seconds.
     */
    private static final int IPM_DEFAULT_COLLECTION_TIMEOUT = 10 * 60; // 10 minutes

    public static final int SSL_NO_CERT_PORT = 50001;

    /**
     * Schema versions written to and compared with stored files. upgradePowerConfigurationFile
     * migrates anything whose compareTo against 1.2 is -1, and BigDecimal.compareTo ignores scale,
     * so a stored 1.20 counts as current.
     */
    private static final BigDecimal SCHEMA_VERSION_1_2 = new BigDecimal("1.2");
    private static final BigDecimal SCHEMA_VERSION_1_1 = new BigDecimal("1.1");
    private static final BigDecimal SCHEMA_VERSION_1_0 = new BigDecimal("1.0");
    /**
     * Firmware revision threshold. calibrateNow refuses quick calibration below 170, and
     * fillAgentStatusValues marks Ilo2 firmware as ERROR below it when CPU averages are not
     * supported.
     */
    private static final int MIN_QUICK_AUTO_CALIBRATE_ILO_FW = 170;

     
    // must always hold the current schema version.
    private static final BigDecimal SCHEMA_VERSION_CURRENT = SCHEMA_VERSION_1_2;

    /**
     * Built once when the class loads. If creation fails, getJAXBContext returns null, and
     * getMarshaller and getUnmarshaller then throw JAXBException instead of failing later on a
     * null reference.
     */
    private static final JAXBContext ourJaxbContext = getJAXBContext("com.hp.vse.datamgr.power.model");

    /**
     * Catches every exception so that a bad context path cannot abort class initialization. The
     * caller gets null and the logged exception instead.
     */
    private static JAXBContext getJAXBContext(String contextPath) {
        LOG.enter();
        JAXBContext context = null;
        
        try {
            context = JAXBContext.newInstance(contextPath);
        } catch (Exception e) {
            LOG.exception(e);
        }
        
        LOG.exit();
        return context;
    }
    
    /**
     * Creates a new Unmarshaller on each call. JAXB unmarshallers are not meant to be shared
     * between threads, while the JAXBContext they come from can be.
     */
    private Unmarshaller getUnmarshaller() throws JAXBException {
        if (ourJaxbContext == null) {
            throw new JAXBException("null JAXB context");
        }
        Unmarshaller unmarshaller = ourJaxbContext.createUnmarshaller();
        return unmarshaller;
    }

    /**
     * A fresh Marshaller set to UTF-8 encoding and indented output. savePowerConfiguration writes
     * its bytes straight into the locked file, so these settings decide the on-disk format.
     */
    private Marshaller getMarshaller() throws JAXBException {
        if (ourJaxbContext == null) {
            throw new JAXBException("null JAXB context");
        }
        Marshaller marshaller = ourJaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        return marshaller;
    }

    /**
     * Default constructor with default initializations
     */
    private VsPowerController() {
        // Private so that getInstance controls the shared instance. A failed lookup here is only
        // logged: myIPMClient stays null and the next getIPMClient call tries the RMI lookup
        // again.
        LOG.enter();
        myMessages = new VsMessages("com.hp.vse.datamgr.power.powerMessages",
                Locale.getDefault());
        
        //initialize the RMI connection to IPM 
        try {
            // Resolves the remote client eagerly, so the first power request does not pay for the
            // registry lookup when the service is reachable.
            getIPMClient();
        } catch (VsPowerControllerException e) {
            LOG.exception(e);
        }
        
        
        LOG.exit();
    }

    /**
     * Uses the given Ipm client, so getIPMClient returns it without any RMI lookup unless it is
     * null. This instance is separate from the getInstance singleton.
     */
    public VsPowerController(Ipm ipmIfc, VsHpsim hpsimIfc) {
        myMessages = new VsMessages("com.hp.vse.datamgr.power.powerMessages",
                Locale.getDefault());
        // Assigned under the same class monitor that getIPMClient reads myIPMClient under, so
        // other threads see the injected client.
        synchronized (VsPowerController.class) {
            myIPMClient = ipmIfc;
        }
    }
    
    /**
     * Delegates to the private constructor, so the client comes from the RMI lookup. The object
     * created is a new instance, not the one getInstance hands out.
     */
    public VsPowerController(VsHpsim hpsimIfc){
        this();
    }

    protected VsMessages getMessages() {
        return myMessages;
    }

    /**
     * Returns an instance of the VsPowerController.
     * 
     * @return VsPowerController
     */
    public static VsPowerController getInstance() {
        // Lazily creates the shared instance. The check and the creation both run under the class
        // monitor, so concurrent first calls build only one controller, and later calls return the
        // cached one.
        VsPowerController result = null;
        synchronized (VsPowerController.class) {
            result = ourSingleton;
            if (result == null) {
                result = new VsPowerController();
                ourSingleton = result;
            }
        }
        return result;
    }

    /**
     * Returns this instance's client, filling it from getIPMRmiInterface on first use. A lookup
     * failure propagates as VsPowerControllerException and leaves myIPMClient null, so each later
     * call retries until one succeeds.
     */
    public Ipm getIPMClient() throws VsPowerControllerException {
        Ipm result = null;
        synchronized (VsPowerController.class) {
            result = myIPMClient;
            if (result == null) {
                result = getIPMRmiInterface();
                myIPMClient = result;
            }

        }
        return result;
    }

    /**
     * Returns the SCENARIO_ID attribute as text, or null when it is missing or its long value
     * equals INVALID_SCENARIO_ID. A non-null, non-empty result selects the host-name layout for
     * files and skips the authorization check in verifyIfAuthorizedToModifyPowerSettings.
     */
    private static String getScenarioId(VsContainer node) {
        VsAttribute attr = node.getAttribute(VsContainerAttribute_t.SCENARIO_ID);
        if(null == attr) return null;
        if(attr.getAsLong(0) == INVALID_SCENARIO_ID) return null;
        
        return attr.getAsString();
    }

    
    /**
     * Generates a file for a particular host. Inside a scenario the host name is used as the file
     * name; otherwise the UUID or the GUID of the host is used.
     * 
     * @param host
     *            the host for which the file is generated
     * @param makeDirectories
     *            If true directories in the path of the file will be created (if any).
     * @return File object for the obtained file path
     * @throws VsPowerControllerException -
     *             if the file name for the input host can't be generated
     */
    private static File getPowerConfigurationFile(VsContainer host, boolean makeDirectories)
            throws VsPowerControllerException {
        // A null host becomes VsPowerControllerException wrapping IllegalArgumentException, rather
        // than a NullPointerException from the attribute lookup below.
        if(host == null) throw new VsPowerControllerException(new IllegalArgumentException());
        
        //attrs are the definitive source of scenario membership for a system.  
        //If the host is INSIDE a scenario, use that scenario naming convention.

        String scenarioId = getScenarioId(host);
        // Outside a scenario, an existing UUID file wins, then an existing GUID file. If neither
        // exists, the returned path is by UUID, or by GUID when the host has no UUID. Example: a
        // host with UUID u1 and GUID g1 where only GUID-g1.xml exists gets GUID-g1.xml; with
        // neither file on disk it gets UUID-u1.xml.
        if ((null == scenarioId) || (scenarioId.length() == 0)){
            // The key-based overload returns null for a null or blank identifier, and that null
            // falls through to the GUID check just like a missing file.
            File file = getPowerConfigurationFile(host.getUniqueIdentifier(), VsPowerConfigurationIdType.UUID, null, makeDirectories);
            if((file == null) || ! file.exists()) {
                file = getPowerConfigurationFile(host.getGUID(),VsPowerConfigurationIdType.GUID, null, makeDirectories);  
                if ((file == null) || ! file.exists()) {
                    // Neither file exists, so this picks the name a new file will get. Creating by
                    // UUID when there is one means later lookups match the first check.
                    if((host.getUniqueIdentifier() == null) || (host.getUniqueIdentifier().length() == 0)) {
                        LOG.debug("Creating power configuration by GUID");
                        return getPowerConfigurationFile(host.getGUID(),VsPowerConfigurationIdType.GUID, null, makeDirectories);
                    } else {
                        LOG.debug("Creating power configuration by UUID");
                        return getPowerConfigurationFile(host.getUniqueIdentifier(),VsPowerConfigurationIdType.UUID, null, makeDirectories);
                    }
                }else {
                    LOG.debug("Got power configuration by GUID");
                    return file;
                }
            } else {
                LOG.debug("Got power configuration by UUID");
                return file;
            }
        }
        else {
            // Scenario files are keyed by host name, so a host in a scenario without a name cannot
            // be mapped to a file and is rejected.
            if((host.getName() == null) || (host.getName().length() == 0)) throw new VsPowerControllerException(new IllegalArgumentException());
            LOG.debug("Getting scenario power config for "+host.getName()+" in scenario "+scenarioId);
            return getPowerConfigurationFile(host.getName(), VsPowerConfigurationIdType.HOSTNAME, scenarioId, makeDirectories);
        }
    }
    
    /**
     * Builds POWER_DATA_DIR, then an optional scenario directory, then the key and .xml. Returns
     * null for a null or blank key. Example: HOSTNAME key "Web1.corp" in scenario "42" gives
     * <dir>42/Web1.xml; UUID key "AB-12" gives <dir>UUID-ab-12.xml. Directories are created only
     * when makeDirectories is true.
     */
    private static File getPowerConfigurationFile(String key, VsPowerConfigurationIdType keyType, String scenarioId, boolean makeDirectories)
            throws VsPowerControllerException {
        
        if ((key == null) || key.trim().equals("")) {
            return null;
        }

        StringBuilder filePathBuilder = new StringBuilder(POWER_DATA_DIR);

        // Everything from the first dot on is dropped for every key type, so the host names
        // "web1.a" and "web1.b" in the same scenario map to the same file.
        if(key.indexOf(".") != -1) {
            //if something is piggy backed on the name of the device, assume it's a domain reference,
            //and strip it off
            key = key.substring(0, key.indexOf("."));
            
        }
              
        // Read callers pass false, so looking a host up never creates directories. When creation
        // is requested, it fails only if mkdirs returns false and the directory still does not
        // exist.
        if (makeDirectories) {
            // create directories in the path if they don't exist
            String directoryPath = filePathBuilder.toString();
            File storageDirectory = new File(directoryPath);
            if (!storageDirectory.exists() && !storageDirectory.mkdirs()) {
                IOException ioe = new IOException("Could not create directory '"+ directoryPath + "'.");
                LOG.error("IO Failure", ioe);
                throw new VsPowerControllerException(ioe);
            }
        }          
        
        switch(keyType){
            case HOSTNAME:
                // A HOSTNAME key needs a scenario directory, so a request without a scenario id is
                // refused instead of writing a host-name file at the root.
                if((scenarioId == null) || (scenarioId.length() == 0)) {
                    Exception ex = new Exception("No scenario ID provided for hostname-based power configuration lookup");
                    LOG.error("Could not locate power configuration", ex);
                    throw new VsPowerControllerException(ex);
                }
                
                // The scenario directory name is lowercased. copyScenario and deleteScenario build
                // it with Long.toString, which gives the same name for numeric ids.
                filePathBuilder.append(scenarioId.toLowerCase());
                filePathBuilder.append(File.separator);

                // The scenario subdirectory is created separately because the root mkdirs above
                // only covers POWER_DATA_DIR.
                if (makeDirectories) {
                    // create directories in the path if they don't exist
                    String scenarioPath = filePathBuilder.toString();
                    File scenarioDirectory = new File(scenarioPath);
                    if (!scenarioDirectory.exists() && !scenarioDirectory.mkdirs()) {
                        IOException ioe = new IOException("Could not create directory '"+ scenarioPath + "'.");
                        LOG.error("IO Failure", ioe);
                        throw new VsPowerControllerException(ioe);
                    }
                }                
                
                filePathBuilder.append(key);

                break;
            case GUID:
                // GUID and UUID keys are lowercased, so a lookup finds the file whatever the case
                // of the identifier it was given; host-name keys keep their case.
                filePathBuilder.append(GUID_PREFIX + key.toLowerCase());
                break;
            case UUID:
                filePathBuilder.append(UUID_PREFIX + key.toLowerCase());
                break;
        }
                

        filePathBuilder.append(XML_FILE_EXT);

        // Only a path is built here. Whether the file exists is decided by the caller, for example
        // the exists() checks in the host-based overload.
        File persistentFile = new File(filePathBuilder.toString());

        return persistentFile;
    }

    /**
     * Tries to lock the file behind the specified lock wrapper and returns its channel. The caller
     * of this method is required to unlock the file when it is done using the channel, including
     * when an exception is thrown while obtaining the lock.
     * 
     * @param file_lock
     *            the lock wrapper of the file to lock
     * @param shared
     *            whether a shared lock is requested
     * @throws FileNotFoundException
     *             if the file cannot be opened.
     * @throws VsPowerControllerException
     *             if the lock cannot be obtained.
     */
    private static FileChannel waitForLock(FileChannelBinaryLock file_lock, boolean shared) throws FileNotFoundException,
            VsPowerControllerException {
        // Lock failures become VsPowerControllerException, except FileNotFoundException, which is
        // rethrown so that readers can treat a missing file as "no configuration yet". A false
        // result after LOCK_WAIT_TIME milliseconds becomes a timeout error. The channel returned
        // belongs to file_lock, and the caller's unlockChannel in finally releases it.
        boolean has_lock = false;
        try {
            has_lock = file_lock.tryLockNoWrap(LOCK_WAIT_TIME, TimeUnit.MILLISECONDS, shared);
        } catch (FileNotFoundException fnfe) {
            throw fnfe;
        } catch (IOException ioe) {
            LOG.error("Failed to obtain the lock.", ioe);
            throw new VsPowerControllerException(ioe);
        } catch (InterruptedException inte) {
            LOG.error("Thread got interrupted.", inte);
            throw new VsPowerControllerException(inte);
        }
        if (!has_lock) {
            String msg = "Lock request timed out";
            IOException ex = new IOException(msg);
            LOG.error(msg, ex);
            throw new VsPowerControllerException(ex);
        }
        // The channel comes from the lock wrapper, so it is only valid while the lock is held,
        // until the caller's unlockChannel.
        return file_lock.getFileChannel();
    }

    /**
     * Validates that user settings are valid.
     * 
     * @param userPowerSettings
     *            the power settings to validate
     * @throws VsPowerControllerException
     *             if the settings are invalid.
     */
    public static void validateUserPowerSettings(
            VsUserPowerSettings userPowerSettings)
            throws VsPowerControllerException {

        // A null settings object is rejected with ERR_POWER_SETTINGS_NOT_SPECIFIED, the same code
        // validatePowerConfiguration uses for a null configuration.
        if (userPowerSettings == null) {
            throw new VsPowerControllerException(VsPowerControllerException.ERR_POWER_SETTINGS_NOT_SPECIFIED);
        }

        // Only modes that VsPowerUtilities.isUsesManualSettings accepts need wattages; other modes
        // pass whatever values they carry. Max must be defined and positive; min is optional, but
        // when defined it must be positive and not above max. Example: min 200 with max 150 fails
        // with ERR_MIN_IS_GREATER_THAN_MAX; undefined min with max 300 passes.
        if (VsPowerUtilities.isUsesManualSettings(userPowerSettings
                .getCalibrationMode())) {
            if (userPowerSettings.isMinValueDefined()
                    && (userPowerSettings.getMinCalibrationWatts() <= 0)) {
                throw new VsPowerControllerException(VsPowerControllerException.ERR_NON_POSITIVE_WATTAGE_VALUE);
            }
            if (!userPowerSettings.isMaxValueDefined()) {
                throw new VsPowerControllerException(VsPowerControllerException.ERR_MAX_WATTAGE_NOT_DEFINED);
            }
            if (userPowerSettings.getMaxCalibrationWatts() <= 0) {
                throw new VsPowerControllerException(VsPowerControllerException.ERR_NON_POSITIVE_WATTAGE_VALUE);
            }
            if (userPowerSettings.isMinValueDefined()
                    && (userPowerSettings.getMinCalibrationWatts() > userPowerSettings
                            .getMaxCalibrationWatts())) {
                throw new VsPowerControllerException(VsPowerControllerException.ERR_MIN_IS_GREATER_THAN_MAX);
            }
        }

    }

    /**
     * Validates that configuration settings are valid.
     * 
     * @param powerConfiguration
     *            the power configuration to validate
     * @throws VsPowerControllerException
     *             if the settings are invalid.
     */
    public static void validatePowerConfiguration(
            VsPowerConfiguration powerConfiguration)
            throws VsPowerControllerException {

        // A null configuration is rejected here; a configuration whose user settings are null
        // fails in validateUserPowerSettings with the same error code.
        if (powerConfiguration == null) {
            throw new VsPowerControllerException(VsPowerControllerException.ERR_POWER_SETTINGS_NOT_SPECIFIED);
        }

        VsPowerController.validateUserPowerSettings(powerConfiguration
                .getUserPowerSettings());

    }

    /**
     * Estimates the power reading of the requested node for the given CPU utilization.
     *
     * @param host container for which we want the power information
     * @param authToken
     * @param currentCpuUtilization the CPU utilization to estimate the power for
     * @return power meter reading data for the requested node
     * @throws VsPowerControllerException
     */
    public VsPowerMeterInfo getPowerMeterInfo(VsContainer host, String authToken, double currentCpuUtilization)  throws VsPowerControllerException {
        // Starts from an ERROR result with zero watts and an unknown-error message, so every early
        // return hands back a consistent failure. Only a successfully built estimator switches the
        // status to OK.
        LOG.enter();

        VsPowerMeterInfo meterInfo = new VsPowerMeterInfo();
        meterInfo.setAverageWatts(0);
        meterInfo.setAverageWattsMax(0);
        meterInfo.setIpmPowerInfoAvailable(false);
        meterInfo.setStatus(VsPowerMeterStatus.ERROR);
        meterInfo.setStatusMessage(myMessages
                .getMessage("GET_POWER_METER_INFO_UNKNOWN_ERROR"));

        //First check the availability of node info

        IpmNodeInfo nodeInfo = null;
        // The lookup only sets the ipmPowerInfoAvailable flag. Any failure here is logged and
        // estimation continues from the stored calibration data, so an unreachable service does
        // not block the wattage estimate.
        try {
            Ipm ipmRMIInterface = getIPMClient();
            // Nodes are addressed by the host's GUID, matching the key calibrateNow uses.
            IpmNodeKey key = new IpmNodeKey(host.getGUID(),IpmNodeKey.IpmNodeKeyType.GUID);
            nodeInfo = ipmRMIInterface.getNodeInfo(authToken, key ) ;
            if (nodeInfo != null){
                meterInfo.setIpmPowerInfoAvailable(nodeInfo.isIpmCompatible());
            }else{
                LOG.error("No IPM node info available.");
            }
        } catch (Exception e) {
            LOG.error("Error retrieving node info from IPM remote interface");
            LOG.error(e);
        }

        // For a host without a stored file this returns a default configuration rather than null,
        // so that case reaches the missing-formula branch below. Failures loading the file
        // propagate to the caller instead of producing an ERROR result.
        VsPowerConfiguration config = getPowerConfiguration(host);

        if (config == null) {
            LOG.debug("Power configuration is not present for system '"
                    + host.getName() + "'");

            meterInfo.setStatus(VsPowerMeterStatus.ERROR);
            meterInfo
                    .setStatusMessage(myMessages
                            .getMessage("GET_POWER_METER_INFO_INTERNAL_ERROR"));

            return meterInfo;
        }

        VsUserPowerSettings settings = config.getUserPowerSettings();

        if (settings == null) {
            LOG.debug("User settings are not present for system '"
                    + host.getName() + "'");
            meterInfo.setStatus(VsPowerMeterStatus.ERROR);
            meterInfo
                    .setStatusMessage(myMessages
                            .getMessage("GET_POWER_METER_INFO_INTERNAL_ERROR"));

            return meterInfo;
        }

        int maxValue = 0;
        int currentValue = 0;

        // get power estimation formula
        VsPowerEstimationFormulaInfo formula = null;

        // Picks the known-good agent formula or the min-max formula according to the user's
        // calibration mode; null means neither is usable.
        formula = getPowerEstimationFormula(host, config, settings, formula);

        if (formula == null) {
            LOG.error("Estimation formula is missing" + "for system '"
                    + host.getName() + "'");

            meterInfo.setStatus(VsPowerMeterStatus.ERROR);
            meterInfo
                    .setStatusMessage(myMessages
                            .getMessage("GET_POWER_METER_INFO_NO_CALIBRATION_ERROR"));

            return meterInfo;
        }

        // Estimate power
        VsPowerEstimator estimator = VsPowerCalibrator
                .createEstimator(formula);

        if (estimator == null) {
            LOG.error("Failed to create estimator for system '"
                    + host.getName() + "'");

            meterInfo.setStatus(VsPowerMeterStatus.ERROR);
            meterInfo
                    .setStatusMessage(myMessages
                            .getMessage("GET_POWER_METER_INFO_INTERNAL_ERROR"));

            return meterInfo;
        }

        // Watts are rounded to the nearest integer: an estimate of 187.5 at the given utilization
        // is reported as 188.
        currentValue = (int) Math.round(estimator
                .estimatePowerUtilization(currentCpuUtilization));

        // The maximum comes from the estimator alone and does not depend on currentCpuUtilization.
        maxValue = (int) Math.round(estimator.estimateMaxPower());

        meterInfo.setAverageWatts(currentValue);
        meterInfo.setAverageWattsMax(maxValue);

        meterInfo.setStatus(VsPowerMeterStatus.OK);
        meterInfo.setStatusMessage(myMessages
                .getMessage("GET_POWER_METER_INFO_SUCCESS"));

        LOG.exit();
        return meterInfo;
    }

    /**
     * Reduces the per-check values to one verdict, in priority order. Plugin install or enable
     * errors give ERROR, an incompatible system gives SYSTEM_NOT_SUPPORTED, any license, Ilo2 or
     * association error gives ERROR, and otherwise OK. Only ERROR values are tested, so checks
     * left UNKNOWN do not prevent OK.
     */
    @Override
    public VsIPMNodeConfigurationStatus getIpmNodeConfigurationStatus(
            String simToken, VsContainer container) throws VsPowerControllerException {
        
        // Both getCurrentIpmStatus variants return a non-null status. When the client cannot be
        // obtained, the status carries ERROR for plugin installed, which maps to ERROR below.
        VsCurrentAgentStatus status = getCurrentIpmStatus(simToken,
                container);
        VsIpmNodeConfigurationStatusValues values = status
                .getConfigurationStatus();
        
        if ((values.getIPMPluginInstalled() == VsIPMNodeConfigStatusStateValues.ERROR)
                || (values.getIPMPluginEnabled() == VsIPMNodeConfigStatusStateValues.ERROR)) {
            // We can't determine anything more than we can't determine it.
            return VsIPMNodeConfigurationStatus.ERROR;
        }

        if (values.getSystemIPMCompatible() == VsIPMNodeConfigStatusStateValues.ERROR) {
            return VsIPMNodeConfigurationStatus.SYSTEM_NOT_SUPPORTED;
        }

        if ((values.getSystemIPMLicensed() == VsIPMNodeConfigStatusStateValues.ERROR)
                || (values.getIlo2LicenseStatus() == VsIPMNodeConfigStatusStateValues.ERROR)

                // NOTE WHETHER THE FOLLOWING ERRORS WILL EVER HAPPEN IS
                // UNKNOWN,
                // but we may as well detect it and tell the user there is a
                // problem
                // until we determine it OK to remove the checks at all.

                || (values.getIlo2ProvidesCPU() == VsIPMNodeConfigStatusStateValues.ERROR)
                || (values.getILO2CredentialStatus() == VsIPMNodeConfigStatusStateValues.ERROR)
                || (values.getIlo2FirmwareStatus() == VsIPMNodeConfigStatusStateValues.ERROR)
                || (values.getSystemIloAssociated() == VsIPMNodeConfigStatusStateValues.ERROR))
            return VsIPMNodeConfigurationStatus.ERROR;

        return VsIPMNodeConfigurationStatus.OK;
    }
    
    /**
     * Obtains the client first. If that fails, every value is UNKNOWN except IPMPluginInstalled,
     * which is ERROR, and the agent info is null; otherwise the private overload does the work.
     */
    public VsCurrentAgentStatus getCurrentIpmStatus(String simToken,
            VsContainer container) {
        LOG.enter();

        Ipm ipmifc = null;
        VsCurrentAgentStatus status = new VsCurrentAgentStatus();
        VsIpmNodeConfigurationStatusValues statusValues = new VsIpmNodeConfigurationStatusValues();
        status.setConfigurationStatus(statusValues);
        status.setAgentInfo(null);

        setAllStatusUnknown(statusValues);

        try {
            ipmifc = getIPMClient();
        } catch (Exception exception) {
            LOG.debug(exception);
            statusValues.setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        }

        // Replaces the local status object entirely; the values prepared above only matter on the
        // early-return path.
        status = getCurrentIpmStatus(ipmifc, simToken, container);

        return status;
    }

    /**
     * Fills the status in stages and returns early at the first failing stage. Having a client
     * counts as the plugin being installed, isIpmEnabled decides IPMPluginEnabled, and a
     * successful getNodeInfo marks the toolbox authorized. Only then does fillAgentStatusValues
     * refine the system and Ilo2 values from the agent info.
     */
    private VsCurrentAgentStatus getCurrentIpmStatus(Ipm ipmifc, String simToken,
            VsContainer host) {

        LOG.enter();

        IpmNodeKey key = null;
        VsAgentInfo agentInfo = null;
        VsIpmNodeConfigurationStatusValues statusValues = new VsIpmNodeConfigurationStatusValues();

        VsCurrentAgentStatus status = new VsCurrentAgentStatus();
        status.setConfigurationStatus(statusValues);
        status.setAgentInfo(null);

        setAllStatusUnknown(statusValues);

        // Having a client is taken as the plugin being installed; a failing call below turns this
        // back to ERROR.
        statusValues
                .setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues.OK);

        try {
            key = new IpmNodeKey(host.getGUID(), IpmNodeKey.IpmNodeKeyType.GUID);

            // When IPM is disabled, the node lookup is skipped and every later value stays
            // UNKNOWN.
            if (!ipmifc.isIpmEnabled(simToken)) {
                statusValues
                        .setIPMPluginEnabled(VsIPMNodeConfigStatusStateValues.ERROR);
                return status;
            }

            statusValues.setIPMPluginEnabled(VsIPMNodeConfigStatusStateValues.OK);

        } catch (java.rmi.RemoteException e) {
            LOG.debug(e);
            // Any failure talking to the service resets all values to UNKNOWN and marks the plugin
            // as not installed, so the three catch branches give the same result.
            setAllStatusUnknown(statusValues);
            statusValues
                    .setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        } catch (IpmException e) {
            LOG.debug(e);
            setAllStatusUnknown(statusValues);
            statusValues
                    .setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        } catch (Exception e) {
            LOG.debug(e);
            setAllStatusUnknown(statusValues);
            statusValues
                    .setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        }

        try {
            // A failing getNodeInfo is read as the toolbox not being authorized for this node. The
            // plugin values stay OK and everything else stays UNKNOWN.
            agentInfo = VsPowerUtilities.getVsAgentInfo(ipmifc.getNodeInfo(
                    simToken, key));

            statusValues
                    .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.OK);

        } catch (java.rmi.RemoteException e) {
            LOG.debug(e);
            statusValues
                    .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        } catch (IpmException e) {

            LOG.debug(e);
            statusValues
                    .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        } catch (Exception e) {
            LOG.debug(e);
            statusValues
                    .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.ERROR);
            return status;
        }

        // A null agent info leaves the association, compatibility, license and Ilo2 values UNKNOWN
        // while the status still reports the plugin as usable.
        if (agentInfo != null) {
            status.setAgentInfo(agentInfo);
            fillAgentStatusValues(agentInfo, statusValues);
        }
        
        return status;
    }

    /**
     * Resets all ten status fields to UNKNOWN. Callers then overwrite only the fields they could
     * determine, so anything not checked reads as UNKNOWN rather than OK.
     */
    private void setAllStatusUnknown(
            VsIpmNodeConfigurationStatusValues statusValues) {
        statusValues
                .setIPMPluginInstalled(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setIPMPluginEnabled(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setSystemIloAssociated(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setSystemIPMCompatible(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setSystemIPMLicensed(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setIlo2ProvidesCPU(VsIPMNodeConfigStatusStateValues.UNKNOWN);
        statusValues
                .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.UNKNOWN);
    }

    /**
     * Walks a chain of prerequisites: associated (connector info present), then compatible, then
     * licensed and not expired. The first failing link is set to ERROR and the later links stay as
     * they were. Only with a valid license are the Ilo2 credential, firmware and license values
     * derived from the last collect error, and the CPU value from the node capabilities.
     */
    private void fillAgentStatusValues(VsAgentInfo agentInfo,
            VsIpmNodeConfigurationStatusValues statusValues) {

        if (agentInfo.getAgentConnectorInfo() != null) {
            statusValues
                    .setSystemIloAssociated(VsIPMNodeConfigStatusStateValues.OK);

            if (agentInfo.isIpmCompatible()) {
                statusValues
                        .setSystemIPMCompatible(VsIPMNodeConfigStatusStateValues.OK);

                if (agentInfo.isIpmLicensed()
                        && !agentInfo.isIpmLicenseExpired()) {
                    statusValues
                            .setSystemIPMLicensed(VsIPMNodeConfigStatusStateValues.OK);

                    // Reset to UNKNOWN so that a collect error matching none of the branches below
                    // leaves these three undetermined.
                    statusValues
                            .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
                    statusValues
                            .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
                    statusValues
                            .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);

                    if (agentInfo.getLastCollectError() != null) {

                        VsMeasurementAgentErrorCode lastError = agentInfo
                                .getLastCollectError().getLastError();

                        // Each recognised last-collect error pins which check failed: the checks
                        // before it are set OK and the ones after it UNKNOWN. Example:
                        // PROXY_FW_VER_DEFICIENT gives credentials OK, firmware ERROR and license
                        // UNKNOWN. A licensing failure gives credentials and firmware OK and
                        // license ERROR.
                        if (lastError == VsMeasurementAgentErrorCode.AUTHORIZATION_FAILURE) {
                            statusValues
                                    .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.ERROR);
                            statusValues
                                    .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
                            statusValues
                                    .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);
                            statusValues
                                    .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.OK);

                        } else if (lastError == VsMeasurementAgentErrorCode.PROXY_FW_VER_DEFICIENT) {
                            statusValues
                                    .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.ERROR);
                            statusValues
                                    .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.UNKNOWN);

                        } else if ((lastError == VsMeasurementAgentErrorCode.PROXY_LICENSING_FAILURE)
                                || (lastError == VsMeasurementAgentErrorCode.PROXY_LICENSE_EXPIRED_FAILURE)) {
                            statusValues
                                    .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.ERROR);

                        } else if ((lastError == VsMeasurementAgentErrorCode.MP_LICENSE_INTERNALERROR)
                                || (lastError == VsMeasurementAgentErrorCode.MP_LICENSE_REMOVED)

                                || (lastError == VsMeasurementAgentErrorCode.MP_LICENSE_INTERNALERROR)
                                || (lastError == VsMeasurementAgentErrorCode.MP_LICENSE_MISSING_IPSERIAL)) {

                            statusValues
                                    .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.ERROR);
                        } else if (lastError == VsMeasurementAgentErrorCode.TOOLBOX_AUTHORIZATION_FAILURE){
                            statusValues
                                .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.ERROR);
                        }else if (lastError == VsMeasurementAgentErrorCode.OK) {
                            statusValues
                                    .setILO2CredentialStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                    .setIlo2LicenseStatus(VsIPMNodeConfigStatusStateValues.OK);
                            statusValues
                                .setIPMToolboxNodeAuthorized(VsIPMNodeConfigStatusStateValues.OK);
                        }

                    }

                    // The CPU value is judged from the capabilities, separately from the collect
                    // error, and it can downgrade the firmware value set above. Example: no CPU
                    // averages with firmware revision 150, below 170, sets firmware and CPU to
                    // ERROR; with revision 180 only CPU is ERROR.
                    if (agentInfo.getAgentNodeCapabilties() != null) {

                        if (agentInfo.getAgentNodeCapabilties()
                                .isAvgCpuUtilSupported()) {
                            statusValues
                                    .setIlo2ProvidesCPU(VsIPMNodeConfigStatusStateValues.OK);

                        } else {
                            if (agentInfo.getAgentNodeCapabilties()
                                    .getFirmwareRevision() < MIN_QUICK_AUTO_CALIBRATE_ILO_FW) {

                                statusValues
                                        .setIlo2FirmwareStatus(VsIPMNodeConfigStatusStateValues.ERROR);
                                statusValues
                                        .setIlo2ProvidesCPU(VsIPMNodeConfigStatusStateValues.ERROR);

                            } else {
                                statusValues
                                        .setIlo2ProvidesCPU(VsIPMNodeConfigStatusStateValues.ERROR);
                            }
                        }
                    }

                } else {
                    statusValues
                            .setSystemIPMLicensed(VsIPMNodeConfigStatusStateValues.ERROR);
                }

            } else {
                statusValues
                        .setSystemIPMCompatible(VsIPMNodeConfigStatusStateValues.ERROR);
            }

        } else {
            statusValues
                    .setSystemIloAssociated(VsIPMNodeConfigStatusStateValues.ERROR);
        }

    }

    /*
     * Unlocks the channel, checking if it was actually locked before calling the unlock method.
     * @param file_lock a lock wrapper to unlock.
     * @return an exception if it has occured or <code>null</code> otherwise.
     */
    private VsPowerControllerException unlockChannel(FileChannelBinaryLock file_lock) {
        // Returns the unlock failure instead of throwing it, so finally blocks can keep an
        // earlier, more relevant exception. The unlock is skipped when the wrapper reports no
        // RandomAccessFile.
        if(file_lock.getRandomAccessFile() != null) {
            try{
                file_lock.unlockNoWrap();
            }catch(IOException ex1) {
                LOG.error("Failed to close open stream.", ex1);
                return new VsPowerControllerException(ex1);
            }
        }
        return null;
    }

    /**
     * Obtains the power configuration object for a given file.
     * <p>
     * If the file does not exist <code>null</code> is returned.
     * 
     * @param file
     *            the file to obtain the configuration object from
     * @return the configuration object
     * @throws VsPowerControllerException
     *             in case of an IO failure.
     */
    private VsPowerConfiguration getPowerConfiguration(File file) throws VsPowerControllerException {
        // Reads under a shared file lock inside the lock-id monitor. Returns null when the file
        // cannot be opened, because FileNotFoundException is only logged at debug level. Read,
        // parse and lock failures are remembered and thrown after the lock is released; an unlock
        // failure is thrown only when nothing failed earlier.
        LOG.enter();
        
        VsPowerConfiguration powerConfiguration = null;

        VsPowerControllerException failure = null;
        Unmarshaller unmarshaller = null;
        
        try {
            // A new Unmarshaller for each read, because instances are not shared between threads.
            unmarshaller = ourJaxbContext.createUnmarshaller();

        } catch (JAXBException e) {
            LOG.error("Failed to initialize JAXB", e);
            LOG.exit();
            
            throw new VsPowerControllerException(e);
        }
        
        FileChannelBinaryLock file_lock = new FileChannelBinaryLock(myLockId, file, true); 
        // The monitor is a string literal and so a single interned object, shared by every
        // controller instance. It serializes all reads and writes of configuration files within
        // this JVM on top of the file lock.
        synchronized(myLockId) { // lock across the host
            try {
                FileChannel channel = waitForLock(file_lock, true);

                // try to load the file contents
                BufferedInputStream in = new BufferedInputStream(
                        new FileChannelInputStream(channel, true));
                JAXBElement<?> jaxbElement = (JAXBElement<?>) unmarshaller
                        .unmarshal(in);
                // The document root is a JAXBElement wrapper, the same form savePowerConfiguration
                // writes through ObjectFactory.createPowerConfiguration, so the configuration is
                // unwrapped here.
                powerConfiguration = (VsPowerConfiguration) jaxbElement.getValue();
                in.close();
            } catch (FileNotFoundException fnfe) {
                LOG.debug("Failed to open power configuration file '"
                        + file.getAbsolutePath() + "'."
                        + " This is normal for initial read of power"
                        + " configuration if it was not set before.");
            } catch (IOException ioe) {
                LOG.error("Failed to read power configuration file.", ioe);
                failure = new VsPowerControllerException(ioe);
            } catch (JAXBException jaxbe) {
                LOG.error("JAXB failed to load object.", jaxbe);
                failure = new VsPowerControllerException(jaxbe);
            } catch (VsPowerControllerException e) {
                failure = e;
            } finally {
                // The unlock runs whatever happened above. Its error surfaces only when there was
                // no earlier failure, so the root cause is not hidden.
                VsPowerControllerException ex2 = unlockChannel(file_lock);
                if (failure == null) {
                    failure = ex2;
                }
            }
        } // synchronized
     
        LOG.exit();
        
        if (failure != null) {
            throw failure;
        }
        
        return powerConfiguration;
    }

    /**
     * Never returns null. With no stored configuration it builds default user settings, host name
     * and scenario id, and computes effective values, but writes nothing to disk; the first save
     * creates the file.
     */
    public VsPowerConfiguration getPowerConfiguration(VsContainer host)
            throws VsPowerControllerException {
        // generate the name of a persisted power settings file for the system
        File file = getPowerConfigurationFile(host, false);

        // if the file exists try to validate it
        VsPowerConfiguration powerConfiguration = getPowerConfiguration(file);

        if (powerConfiguration == null) {
            // file containing the power configuration settings didn't exist:
            // therefore just create a default object
            VsUserPowerSettings userSettings = getDefaultUserSettings(host);
            powerConfiguration = new VsPowerConfiguration();
            powerConfiguration.setUserPowerSettings(userSettings);
            powerConfiguration.setHostName(host.getName());
            powerConfiguration.setScenarioId(getScenarioId(host));

            // set effective settings and status.
            updatePowerConfigurationEffectiveSettings(powerConfiguration);
        }

        return powerConfiguration;
    }

    /**
     * Creates the default user settings for the host: no calibration inside a scenario, IPM
     * calibration otherwise.
     * 
     * @param host
     * @return the default user settings
     */
    private VsUserPowerSettings getDefaultUserSettings(VsContainer host) {

        // Scenario systems default to NONE, so they need no calibration data and get status OK.
        // Other systems default to IPM, which updatePowerConfigurationEffectiveSettings reports as
        // ERROR until an agent calibration succeeds.
        VsUserPowerSettings userSettings = new VsUserPowerSettings();
        userSettings.setMinValueDefined(false);
        userSettings.setMaxValueDefined(false);
        
        VsAttribute attr = host.getAttribute(VsContainerAttribute_t.SCENARIO_ID);
        // The same test getScenarioId applies, done directly on the attribute.
        if ((attr != null) && (attr.getAsLong(0) != INVALID_SCENARIO_ID)) {
            userSettings.setCalibrationMode(VsPowerCalibrationMode.NONE);
        } else {
            userSettings.setCalibrationMode(VsPowerCalibrationMode.IPM);
        }
        return userSettings;
    }

    /**
     * Updates the status and auto-generated effective power settings (effective min/max and
     * effective mode), based on the values of the power configuration. Any previous values of these
     * attributies will be replaced.
     * 
     * @param powerConfiguration
     *            the configuration to update
     */
    public static void updatePowerConfigurationEffectiveSettings(
            VsPowerConfiguration powerConfiguration) {

        // Derives the status and effective mode from the requested mode and the calibration data
        // present, then the effective wattages. Agent data counts only with a formula and
        // calibration error OK; min-max data counts when it has a formula. Example: MIXED with a
        // failed agent result but min-max data gives WARNING and MANUAL; IPM without a good agent
        // result gives ERROR and NONE.
        VsAgentCalibrationResult agentCalibration = powerConfiguration
                .getKnownGoodAgentCalibrationResult();

        VsMinMaxCalibrationResult minMaxCalibration = powerConfiguration
                .getMinMaxCalibrationResult();

        // get current mode attribute descriptor
        VsPowerCalibrationMode currentMode = VsPowerCalibrationMode.NONE;

        VsUserPowerSettings userSettings = powerConfiguration
                .getUserPowerSettings();

        // Missing user settings or a missing mode behave as NONE, giving status OK and effective
        // mode NONE.
        if ((userSettings != null) && (userSettings.getCalibrationMode() != null)) {
            currentMode = userSettings.getCalibrationMode();
        }

        // The check uses the known-good result, so a newer failed attempt stored only as the last
        // agent result does not affect it.
        boolean agentCalibrated = ((agentCalibration != null)
                && (agentCalibration.getPowerEstimationFormula() != null) && (agentCalibration
                .getCalibrationError() == VsCalibrationError.OK));

        boolean minMaxCalibrated = ((minMaxCalibration != null) && (minMaxCalibration
                .getPowerEstimationFormula() != null));

        if (currentMode == VsPowerCalibrationMode.IPM) {
            // The user selected MEASURED mode
            if (agentCalibrated) {
                // desired state
                powerConfiguration.setStatus(VsPowerConfigurationStatus.OK);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.IPM);
            } else {
                // Error: no idle / max values available
                powerConfiguration.setStatus(VsPowerConfigurationStatus.ERROR);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.NONE);
            }
        } else if (currentMode == VsPowerCalibrationMode.MIXED) {
            // The user selected MEASURED AND MANUAL mode
            if (agentCalibrated) {
                // desired state
                powerConfiguration.setStatus(VsPowerConfigurationStatus.OK);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.IPM);
            } else if (minMaxCalibrated) {
                // Agent calibration was selected but it failed; min-max
                // calibration is applied
                powerConfiguration.setStatus(VsPowerConfigurationStatus.WARNING);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.MANUAL);
            } else {
                // Error: no idle / max values available
                powerConfiguration.setStatus(VsPowerConfigurationStatus.ERROR);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.NONE);
            }
        } else if (currentMode == VsPowerCalibrationMode.MANUAL) {
            // The user selected MANUAL mode;

            if (minMaxCalibrated) {
                // desired state
                powerConfiguration.setStatus(VsPowerConfigurationStatus.OK);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.MANUAL);
            } else {
                // Error: no idle / max values available
                powerConfiguration.setStatus(VsPowerConfigurationStatus.ERROR);
                powerConfiguration
                        .setEffectiveCalibrationMode(VsPowerCalibrationMode.NONE);
            }
        } else if (currentMode == VsPowerCalibrationMode.NONE) {

            // deselected all cals.  Allow
            powerConfiguration.setStatus(VsPowerConfigurationStatus.OK);
            powerConfiguration.
                setEffectiveCalibrationMode(VsPowerCalibrationMode.NONE);
        } else {
            // in progress or unspecified calibration mode
            powerConfiguration.setStatus(VsPowerConfigurationStatus.OK);
            powerConfiguration
                    .setEffectiveCalibrationMode(VsPowerCalibrationMode.NONE);
        }
        
        //fill in the min/max values to use, if it is possible to do so in the current calibration state.
        if (powerConfiguration.getEffectiveCalibrationMode() == VsPowerCalibrationMode.IPM) {
            //this one we have  AGENT values set to use
            powerConfiguration.setEffectiveMinCalibrationWatts(agentCalibration.getMinCalibrationWatts());
            powerConfiguration.setEffectiveMaxCalibrationWatts(agentCalibration.getMaxCalibrationWatts());
        } else {
            if (powerConfiguration.getEffectiveCalibrationMode() == VsPowerCalibrationMode.MANUAL) {
                // Reached only when minMaxCalibrated is true, so both minMaxCalibration and its
                // formula are non-null.
                VsPowerEstimator estimator = VsPowerCalibrator.createEstimator(minMaxCalibration.getPowerEstimationFormula());
                powerConfiguration.setEffectiveMinCalibrationWatts((int) estimator.estimateMinPower());
                powerConfiguration.setEffectiveMaxCalibrationWatts((int) estimator.estimateMaxPower());
            } else {
                //if none, it's safe to clear the stale data, if it's there.
                if (powerConfiguration.getEffectiveCalibrationMode() == VsPowerCalibrationMode.NONE) {
                    powerConfiguration.setEffectiveMinCalibrationWatts(0);
                    powerConfiguration.setEffectiveMaxCalibrationWatts(0);
                } else {
                  //in case something got added to the enums in the future, we'd rather not insinuate something has real values.
                    powerConfiguration.setEffectiveMinCalibrationWatts(0);
                    powerConfiguration.setEffectiveMaxCalibrationWatts(0);
                }
            }
        }
    }

    /**
     * Loads the hosts in array order. The first failure is tagged with that host's index through
     * setProblematicIndex and aborts the whole call, so no partial map is returned.
     */
    public Map<VsContainer, VsPowerConfiguration> getPowerConfiguration(VsContainer[] hosts)
            throws VsPowerControllerException {
        Map<VsContainer, VsPowerConfiguration> map = new HashMap<VsContainer, VsPowerConfiguration>();

        for (int i = 0; i < hosts.length; ++i) {
            try {
                VsPowerConfiguration settings = getPowerConfiguration(hosts[i]);
                map.put(hosts[i], settings);
            } catch (VsPowerControllerException e) {
                e.setProblematicIndex(i);
                throw e;
            }
        }

        return map;
    }

    // returns power estimator based on the user-set mode for the system
    public VsPowerEstimator getPowerEstimator(VsContainer host)
            throws VsPowerControllerException {

        // Returns null instead of throwing when settings, a formula or an estimator are missing;
        // only failures loading the configuration propagate.
        VsPowerConfiguration config = getPowerConfiguration(host);

        // A null host name is replaced by an empty string, used only in the log messages below.
        String hostName = host.getName() == null ? "" : host.getName();

        if (config == null) {
            LOG.debug("Power configuration is not present for system '"
                    + hostName + "'");
            return null;
        }

        VsUserPowerSettings settings = config.getUserPowerSettings();

        if (settings == null) {
            LOG.debug("User settings are not present for system '" + hostName
                    + "'");
            return null;
        }

        // get power estimation formula
        VsPowerEstimationFormulaInfo formula = null;

        formula = getPowerEstimationFormula(host, config, settings, formula);

        if (formula == null) {
            LOG.error("Missing estimation formula for system '" + hostName
                    + "'");
            return null;
        }

        // Create estimator
        VsPowerEstimator estimator = VsPowerCalibrator
                .createEstimator(formula);

        if (estimator == null) {
            LOG.error("Failed to create estimator for system '" + hostName
                    + "'");
            return null;
        }

        return estimator;
    }

    /**
     * Tries the known-good agent formula when the mode uses IPM settings, then the min-max formula
     * when the mode uses manual settings. A mode that matches both falls back from agent data to
     * manual data. A non-null formula argument is returned unchanged, because both branches first
     * test formula == null.
     */
    private VsPowerEstimationFormulaInfo getPowerEstimationFormula(VsContainer host,
            VsPowerConfiguration config, VsUserPowerSettings settings,
            VsPowerEstimationFormulaInfo formula) {

        // first check for calibration settings
        if ((formula == null) && VsPowerUtilities.isUsesIpmSettings(settings
                        .getCalibrationMode())) {
            // Only the known-good result is consulted, and only when its recorded error is OK; a
            // failed latest attempt leaves the earlier formula in use.
            if (config.getKnownGoodAgentCalibrationResult() != null
                    && config.getKnownGoodAgentCalibrationResult().getCalibrationError() == VsCalibrationError.OK ) {
                formula = config.getKnownGoodAgentCalibrationResult()
                        .getPowerEstimationFormula();
            }

            if (formula == null) {
                // If the agent calibration has been selected, but no data is
                // available
                LOG.error("Estimation formula based on autocalibration is"
                        + " not present for system '" + host.getName() + "'");
            }
        }

        // check if we have min-max caibration data
        if ((formula == null) && VsPowerUtilities.isUsesManualSettings(settings
                        .getCalibrationMode())) {
            if (config.getMinMaxCalibrationResult() != null) {
                formula = config.getMinMaxCalibrationResult()
                                .getPowerEstimationFormula();
            }

            if (formula == null) {
                // if the min-max caibration has been selected, but no data is
                // available
                LOG.error("Estimation formula based on min-max calibration is"
                        + " not present for system '" + host.getName() + "'");
            }
        }
        return formula;
    }

    /**
     * 
     * Copies power configuration data of the given systems into the target scenario.
     * 
     * @param sourceSystemHostnames
     *            the host names of the source systems.
     * @param targetScenarioId
     *            the ID of target scenario.
     * @param hpsim
     *            interface to the SIM backend
     */
    public void createPowerConfigurationForScenarioSystems(Collection<String> sourceSystemHostnames,
            long targetScenarioId, VsHpsim hpsim) throws VsPowerControllerException {
        
        // Requires a VsHpsim interface, resolves all host names in one getNodes call, and copies
        // each resolved system's configuration into the scenario. A null result from the resolver,
        // whether from no nodes or a lookup failure, ends quietly. A failure on one system stops
        // the loop with the earlier systems already copied.
        verifyVsHpsimInstance(hpsim);
        
        Collection<VsContainer> sourceHosts = convertHostnamesToContainers(sourceSystemHostnames, hpsim);

        if (sourceHosts == null){
            LOG.debug("No source hosts returned for power copy on create.");
            return;
        }
        
        // Hosts the resolver could not convert are already dropped, so names without a matching
        // node are skipped without an error.
        for (VsContainer sourceHost : sourceHosts) {
            createPowerConfigurationForScenarioSystem(sourceHost, targetScenarioId);
        }
    }

    /**
     * 
     * Copies system power configuration data from the source host into the target scenario.
     * 
     * @param sourceHost
     *            the source host.
     * @param targetScenarioId
     *            the ID of target scenario.
     */
    private void createPowerConfigurationForScenarioSystem(VsContainer sourceHost,
            long targetScenarioId) throws VsPowerControllerException {
       
        // The clone is the target host. The scenario id has to be put on its attributes before the
        // target path is resolved, because getPowerConfigurationFile picks the host-name scenario
        // layout from SCENARIO_ID.
        VsContainer targetHost = (VsContainer)sourceHost.clone();
        VsMutableAttributeSet attrs = new VsMutableAttributeSet(targetHost.getAttributeSet());
        attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.SCENARIO_ID, targetScenarioId));
        
        // Both paths are requested with makeDirectories true, so the root and scenario directories
        // exist after this even when nothing ends up being copied.
        File sourceHostFile = getPowerConfigurationFile(sourceHost, true);
        File targetHostFile = getPowerConfigurationFile(targetHost, true);
        

        if((sourceHostFile == null) || (targetHostFile == null)) {
            LOG.debug("createPowerConfigurationForScenarioSystem: unable to create source or target host file info");
            return;
        }
        
        if (!sourceHostFile.exists()) {
            LOG.debug("createPowerConfigurationForScenarioSystem: no source file found");
            return;
        }
        
        // An existing target file is left alone, so repeating the copy does not overwrite settings
        // already edited inside the scenario.
        if (targetHostFile.exists()) {
            LOG.debug("createPowerConfigurationForScenarioSystem: target file already exists");
            return;
        }

        VsPowerConfiguration powerConfig = getPowerConfiguration(sourceHostFile);
        VsPowerCalibrationMode effectiveMode = powerConfig.getEffectiveCalibrationMode();
        VsUserPowerSettings newUserSettings = new VsUserPowerSettings();
        
        //Things like MIXED and INDEXED currently are not valid in this case and are used to require user interaction.
        switch (effectiveMode) {
            // Measured calibration is not carried into scenarios; it is frozen as MANUAL settings
            // using the agent formula's min and max, truncated to int. Example: an estimator
            // returning 95.7 and 310.2 gives manual min 95 and max 310, both marked defined.
            case IPM:
                //If we're currently measuring, switch to manual settings with the estimated min/max values.
                VsPowerEstimationFormulaInfo formula = 
                    getPowerEstimationFormula(targetHost, powerConfig, powerConfig.getUserPowerSettings(),null);
                VsPowerEstimator estimator = VsPowerCalibrator.createEstimator(formula);
                
                int min = (int) estimator.estimateMinPower();
                int max = (int) estimator.estimateMaxPower();
    
                newUserSettings.setCalibrationMode(VsPowerCalibrationMode.MANUAL);
                newUserSettings.setMinValueDefined(true);
                newUserSettings.setMinCalibrationWatts(min);
                newUserSettings.setMaxValueDefined(true);
                newUserSettings.setMaxCalibrationWatts(max);
                break;
            // Copies the user's own manual values, including whether min is defined, rather than
            // the derived effective wattages.
            case MANUAL:
                newUserSettings.setCalibrationMode(VsPowerCalibrationMode.MANUAL);
                newUserSettings.setMinValueDefined(powerConfig.getUserPowerSettings().isMinValueDefined());
                newUserSettings.setMinCalibrationWatts(powerConfig.getUserPowerSettings().getMinCalibrationWatts());
                newUserSettings.setMaxValueDefined(powerConfig.getUserPowerSettings().isMaxValueDefined());
                newUserSettings.setMaxCalibrationWatts(powerConfig.getUserPowerSettings().getMaxCalibrationWatts());
                break;
            // Any other effective mode becomes NONE with undefined, zeroed values.
            default:
                //clear this value.  Any other mode would require user interaction.
                newUserSettings.setCalibrationMode(VsPowerCalibrationMode.NONE);
                newUserSettings.setMinValueDefined(false);
                newUserSettings.setMinCalibrationWatts(0);
                newUserSettings.setMaxValueDefined(false);
                newUserSettings.setMaxCalibrationWatts(0);
                break;
        }
        
        // Merges the new settings into the loaded source configuration, building the min-max
        // formula for MANUAL, then recomputes effective values and writes the whole object to the
        // target path; the source file is not rewritten. For NONE, only the mode of the existing
        // user settings changes, so their old wattages stay in the copy.
        updateMinMaxSettings(newUserSettings, powerConfig);
        updatePowerConfigurationEffectiveSettings(powerConfig);
        savePowerObject(targetHost, powerConfig);       
    }

    /**
     * Returns null, not an empty collection, when the lookup finds no nodes or throws; exceptions
     * are logged and swallowed. Nodes that VsModelConversion cannot turn into containers are left
     * out.
     */
    private Collection<VsContainer> convertHostnamesToContainers(
            Collection<String> hostnames, VsHpsim hpsim) throws VsPowerControllerException {
        
        Collection<VsContainer> containers = null;
        LOG.enter();
     
        verifyVsHpsimInstance(hpsim);     
        try {
            MxpiGetNodesResults results = hpsim.getNodes(hostnames.toArray(new String[0]));
            if(results.getNodes().length == 0 ) {
                LOG.debug("No nodes returned for hostnames");
            } else {
                containers = convertNodesToContainers(results.getNodes());
            }
        } catch (Exception e) {
           LOG.exception(e);
        }
        LOG.exit();

        
        return containers;

    }
    
    /**
     * Accepts exactly one matching node. Zero or several matches, or any exception, give null,
     * which calibrateNow and the upgrade path treat as an unresolvable host.
     */
    private VsContainer convertHostnameToContainer(
            String hostname, VsHpsim hpsim) throws VsPowerControllerException {
        
        VsContainer container = null;
        LOG.enter();
     
        verifyVsHpsimInstance(hpsim);     
        try {
            MxpiGetNodesResults results = hpsim.getNodes(new String[] {hostname});
            if(results.getNodes().length == 0 ) {
                LOG.debug("No nodes returned for hostname");
            } else if (results.getNodes().length > 1) {
                LOG.debug("More than one nodes returned for hostname");               
            } else {
                MxpiEZNode node =  results.getNodes()[0];
                container = VsModelConversion.createContainer(node);
            }
        } catch (Exception e) {
           LOG.exception(e);
        }
        LOG.exit();
        
        return container;

    }
    
    /**
     * Capacity is sized for every node, but null conversions are dropped, so the result can be
     * shorter than the input array.
     */
    private Collection<VsContainer> convertNodesToContainers(MxpiEZNode[] nodeArray) {
        Collection<VsContainer> result = new ArrayList<VsContainer>(nodeArray.length);
        
        for (int i = 0; i < nodeArray.length; ++i) {
            MxpiEZNode node = nodeArray[i];
            VsContainer container = VsModelConversion.createContainer(node);
            //Containers will only return null if expected data is missing.   let it flow.
            if (container != null)
                result.add(container);
        }
        return result;
    }

    /**
     * Saves a power object (user settings, power configuration or agent calibration result) for a
     * host. Unless a whole power configuration is given, the stored configuration is loaded and
     * updated with the given object. The effective settings are recalculated before saving.
     * 
     * @param host
     *            the host to save for
     * @param powerObject
     *            the object to save.
     * @throws VsPowerControllerException
     *             in case of any kind of failure.
     */
    private void savePowerObject(VsContainer host, Object powerObject) throws VsPowerControllerException {
        
        // Saves one of three object kinds under an exclusive lock. A whole configuration replaces
        // the stored one. User settings or an agent result are merged into the stored file, or
        // into a new configuration when the file is empty. Host identity, schema version and
        // scenario id are stamped and effective settings recomputed before the write.
        LOG.enter();
        
        VsPowerControllerException failure = null;
        
        // A null object is rejected before any path resolution or file access.
        if (powerObject == null) {
            throw new VsPowerControllerException(new NullPointerException());
        }

        // Resolved with makeDirectories true, so a first save can create the root or scenario
        // directory.
        File file = getPowerConfigurationFile(host, true);

        VsUserPowerSettings userPowerSettings = null;
        VsPowerConfiguration powerConfiguration = null;
        VsAgentCalibrationResult agentCalibrationResult = null;

        // The comparison uses the exact runtime class, so a subclass of a supported type is
        // rejected with ClassCastException like any other type.
        if (powerObject.getClass() == VsUserPowerSettings.class) {
            userPowerSettings = (VsUserPowerSettings) powerObject;
        } else if (powerObject.getClass() == VsPowerConfiguration.class) {
            powerConfiguration = (VsPowerConfiguration) powerObject;
        } else if (powerObject.getClass() == VsAgentCalibrationResult.class) {
            agentCalibrationResult = (VsAgentCalibrationResult) powerObject;
        } else {
            LOG.error("Attemp to persist object of unsupported class "
                    + powerObject.getClass().getName());
            throw new VsPowerControllerException(new ClassCastException());
        }

        Marshaller marshaller = null;
        Unmarshaller unmarshaller = null;
        try {
            marshaller = getMarshaller();
            unmarshaller = getUnmarshaller();
        } catch (JAXBException e) {
            LOG.error("JAXB initialization failed", e);
            LOG.exit();
            throw new VsPowerControllerException(e);
        }
        
        // The same lock id and monitor as reads. waitForLock is called with shared false, giving
        // an exclusive lock over the whole read-modify-write sequence.
        FileChannelBinaryLock file_lock = new FileChannelBinaryLock(myLockId, file, true);
        synchronized(myLockId) {
            try {
                FileChannel channel = waitForLock(file_lock, false);
                
                if (powerConfiguration == null) {
                    // try to load the file contents
                    try {
                        // An empty file counts as new and starts from an empty configuration,
                        // rather than being handed to the unmarshaller.
                        if(channel.size() > 0) {
                            BufferedInputStream in = new BufferedInputStream(new FileChannelInputStream(channel, true));
                            JAXBElement<?> jaxbElement = (JAXBElement<?>) unmarshaller.unmarshal(in);
                            powerConfiguration = (VsPowerConfiguration) jaxbElement.getValue();
                            in.close();
                        } else {
                            //new file.  Create the power configuration
                            powerConfiguration = new VsPowerConfiguration();
                        }
                    } catch (IOException ioe) {
                        LOG.error("Failed to read from RA file.", ioe);
                        throw new VsPowerControllerException(ioe);
                    } catch (JAXBException je) {
                        LOG.error("JAXB failed to deserialize object.", je);
                        throw new VsPowerControllerException(je);
                    }

                    // now we have the object unmarshalled: apply updates
                    if (userPowerSettings != null) {
                        updateMinMaxSettings(userPowerSettings, powerConfiguration);
                    }

                    // Agent results are merged. Defaults fill missing user settings, and missing
                    // agent info or a missing collect error is inherited from the previous last
                    // result. The new result becomes the last result in every case, and becomes
                    // known-good only with error OK. Example: a failed run is shown as
                    // lastAgentCalibrationResult while the earlier known-good formula stays in
                    // use.
                    if (agentCalibrationResult != null) {
                        
                        //if user power settings are null (like if the file is new) populate them from defaults.
                        if(powerConfiguration.getUserPowerSettings() == null) {
                            VsUserPowerSettings userSettings = getDefaultUserSettings(host);
                            powerConfiguration.setUserPowerSettings(userSettings);
                        }                      
                        
                        // previous autocalibration results if existed.
                        VsAgentCalibrationResult lastCalibrationResult = powerConfiguration
                                .getLastAgentCalibrationResult();

                        VsAgentInfo lastCalibrationResultInfo = null;

                        if (lastCalibrationResult != null) {
                            lastCalibrationResultInfo = lastCalibrationResult
                                    .getAgentInfo();
                        }

                        // A null agent info takes the previous result's info, which may itself be
                        // null.
                        if (agentCalibrationResult.getAgentInfo() == null) {
                            // we didn't receive any agent info so previous agent
                            // info is used
                            agentCalibrationResult
                                    .setAgentInfo(lastCalibrationResultInfo);
                        } else if ((agentCalibrationResult.getAgentInfo()
                                .getLastCollectError() == null)
                                && (lastCalibrationResultInfo != null)) {
                            // the agent info is given but without a collect error:
                            // keep the previous collect error
                            agentCalibrationResult.getAgentInfo()
                                    .setLastCollectError(
                                            lastCalibrationResultInfo
                                                    .getLastCollectError());

                        }

                        powerConfiguration
                                .setLastAgentCalibrationResult(agentCalibrationResult);
                        if (agentCalibrationResult.getCalibrationError() == VsCalibrationError.OK) {
                            powerConfiguration
                                    .setKnownGoodAgentCalibrationResult(agentCalibrationResult);
                        }
                    }
                }

                //update shared configuration elements.
                powerConfiguration.setSchemaVersion(SCHEMA_VERSION_CURRENT);
                // Host name, schema version and identifiers are refreshed on every save, including
                // when a whole configuration is passed in.
                powerConfiguration.setHostName(host.getName());
                
                // For hosts whose GUID was generated, both identifiers are cleared rather than
                // stored in the file.
                if(host.hasGeneratedGUID()) {
                    powerConfiguration.setMxGuid(null);
                    powerConfiguration.setUniqueIdentifier(null);
                } else {
                    powerConfiguration.setMxGuid(host.getGUID());
                    powerConfiguration.setUniqueIdentifier(host.getUniqueIdentifier());
                }
                
                String scenarioId = getScenarioId(host);
                // The scenario id is only ever set here, never cleared, so a stored id survives a
                // save from a host without one.
                if ((null != scenarioId) && scenarioId.length() != 0) {
                    powerConfiguration.setScenarioId(scenarioId);
                }              
                   

                // recalculate effective settings
                updatePowerConfigurationEffectiveSettings(powerConfiguration);

                // Written through the channel still held under the exclusive lock, starting at
                // offset 0.
                savePowerConfiguration(channel, marshaller,
                        powerConfiguration);

            } catch (FileNotFoundException fnfe) {
                // Opening for writing is expected to create the file, so a FileNotFoundException
                // here is recorded as a failure, unlike on the read path.
                LOG.error("Failed to create RA file for RW access. Why? If not"
                        + " present file should've been created.", fnfe);
                failure = new VsPowerControllerException(fnfe);
            } catch (VsPowerControllerException e) {
                failure = e;
            } finally {
                // Runs whether or not the write succeeded; an unlock error is thrown only when
                // nothing failed earlier.
                VsPowerControllerException ex2 = unlockChannel(file_lock);
                if (failure == null) {
                    failure = ex2;
                }
            }
        } // synchronized
        
        LOG.exit();

        if (failure != null) {
            throw failure;
        }
    }

    /**
     * For manual-style modes, the given settings replace the stored ones and a linear min-max
     * calibration is built: from min and max when min is defined, otherwise from max alone.
     * Example: MANUAL with only max 400 calls createLinearCalibration(400). For other modes only
     * the stored mode changes and earlier wattages stay; when nothing is stored, the given
     * settings are stored.
     */
    private void updateMinMaxSettings(VsUserPowerSettings userPowerSettings,
            VsPowerConfiguration powerConfiguration) {
        VsMinMaxCalibrationResult minMaxCalibrationResult = null;
        // If user selected now min-max related settings, save them to the
        // configuration
        if (VsPowerUtilities.isUsesManualSettings(userPowerSettings.getCalibrationMode())) {
            
            if(userPowerSettings.isMinValueDefined()){
                minMaxCalibrationResult = VsPowerCalibrator.createLinearCalibration(
                        userPowerSettings.getMinCalibrationWatts(), 
                        userPowerSettings.getMaxCalibrationWatts());
             }else{
                 minMaxCalibrationResult = 
                     VsPowerCalibrator.createLinearCalibration(userPowerSettings.getMaxCalibrationWatts());
             }
             powerConfiguration.setMinMaxCalibrationResult(minMaxCalibrationResult);

            // update these unconditionally.
            
            powerConfiguration.setUserPowerSettings(userPowerSettings);
        }else{
             if(powerConfiguration.getUserPowerSettings() != null) {
                 //only reset the mode if there is currently a setting to change
                powerConfiguration.getUserPowerSettings().setCalibrationMode(userPowerSettings.getCalibrationMode());   
             }else{
               powerConfiguration.setUserPowerSettings(userPowerSettings);
            }
        }
    }

    /**
     * Updates the power configuration for a system. This method creates a new power configuration
     * file if does not exist otherwise overwrites it with the given configuration.
     * <p>
     * Validity check for the settings is performed. If the specified settings are invalid the
     * operation is rejected and configuration file not affected.
     * 
     * @param host
     *            the host thru which the system can be
     *            referenced.
     * @param powerConfiguration
     *            the power configuration settings object to save.
     * @throws VsPowerControllerException
     */
    public void savePowerConfiguration(VsContainer host,
            VsPowerConfiguration powerConfiguration) throws VsPowerControllerException {
        // Validation runs before any file access, so an invalid configuration leaves the stored
        // file unchanged.
        validatePowerConfiguration(powerConfiguration);
        // Passed as a whole configuration, so savePowerObject overwrites the stored content
        // instead of merging into it.
        savePowerObject(host, powerConfiguration);
    }

    /**
     * Persists given user power settings settings for the requested host.
     * 
     * @param host
     *            the host to save settings for
     * @param userPowerSettings
     *            the user-defined settings to save. The validation is performed before the save
     *            operation. Only positive power wattage values are allowed.
     * @throws VsPowerControllerException
     *             in case of any failure
     */
    public void saveUserPowerSettings(VsContainer host,
            VsUserPowerSettings userPowerSettings, VsHpsim hpsimIfc)
            throws VsPowerControllerException {
        // Check if the user is authorized to perform changes to the power
        // simulation

        verifyIfAuthorizedToModifyPowerSettings(host, hpsimIfc);

        // Authorization is checked before validation, so an unauthorized caller gets the
        // authorization error even for invalid settings. Scenario hosts skip the tool check but
        // still need a non-null VsHpsim.
        validateUserPowerSettings(userPowerSettings);
        savePowerObject(host, userPowerSettings);
    }

    public void saveUserPowerSettings(VsContainer[] hosts,
            VsUserPowerSettings powerSettings, VsHpsim hpsimIfc)
            throws VsPowerControllerException {
        // Saves host by host. On the first failure the index is recorded and the loop stops,
        // leaving earlier hosts saved.
        for (int i = 0; i < hosts.length; ++i) {
            try {
                saveUserPowerSettings(hosts[i], powerSettings, hpsimIfc);
            } catch (VsPowerControllerException e) {
                e.setProblematicIndex(i);
                throw e;
            }
        }
    }

    /**
     * Persists new auto-calibration results for the given system.
     * <p>
     * If an auto-calibration configuration or settings do not exist they are initialized
     * automatically with default values and the auto-calibration result information is stored for
     * later retrieval.
     * </p>
     * 
     * @param host
     *            The host the auto-calibration result information
     * @param agentCalibrationResult
     *            The agent auto-calibration result information. This parameter is mandatory argument.
     * @throws VsPowerControllerException
     *             in case of any failure
     */
    public void saveAgentCalibrationResult(VsContainer host,
            VsAgentCalibrationResult agentCalibrationResult) throws VsPowerControllerException {
        // No authorization or validation here; calibrateNow checks authorization before it reaches
        // this call. savePowerObject merges the result with the stored history.
        savePowerObject(host, agentCalibrationResult);
    }

    /**
     * Serializes and writes to the specified channel the configuration for the given host system,
     * overriding previous contents of the file. Before calling this method the caller must
     * synchronize itself properly and obtain a lock on the channel for the period of the call.
     * 
     * @param channel
     *            the file channel to write to. It must be entirely in
     *            control of the caller (no acquiring of the lock occurs inside this method).
     * @param marshaller
     *            the JAXB marshaller to use for serialization.
     * @param powerConfig
     *            the configuration to write.
     * @throws VsPowerControllerException
     *             in case of serializing or stream writing error.
     */
    private void savePowerConfiguration(FileChannel channel,
            Marshaller marshaller, VsPowerConfiguration powerConfig)
            throws VsPowerControllerException {

        // Marshals into memory first, so a JAXB failure happens before any byte reaches the file
        // and the previous contents stay in place. Only then are the bytes written from position 0
        // through FileChannelOutputStream.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectFactory objectFactory = new ObjectFactory();
            JAXBElement<VsPowerConfiguration> jaxbElement = objectFactory
                    .createPowerConfiguration(powerConfig);
            marshaller.marshal(jaxbElement, bo);
            bo.close();

            FileChannelOutputStream out = new FileChannelOutputStream(channel,
                    0, true);

            out.write(bo.toByteArray());
            out.close();

        } catch (JAXBException e) {

            LOG.error("JAXB failed to serialize object.", e);
            throw new VsPowerControllerException(e);

        } catch (IOException ioe) {
            LOG.error("Failed to write to the file.", ioe);
            throw new VsPowerControllerException(ioe);
        }
    }

    /**
     * Copies power configuration for each system in the old scenario to the new scenario.
     * 
     * @param scenarioId
     *            original scenarion ID
     * @param newScenarioId
     *            new scenarion ID
     * @throws VsPowerControllerException
     *             in case of any kind of failure.
     */
    public void copyScenario(long scenarioId, long newScenarioId)
            throws VsPowerControllerException {
        // Copies each file in <dir><scenarioId> into a new <dir><newScenarioId>/ and rewrites each
        // configuration's scenario id. The call fails if the target directory already exists. A
        // missing source still leaves the new, empty directory behind. Each target file is written
        // under an exclusive lock, and the first failure stops the copy with that file's index
        // recorded.
        LOG.debug("Trying to copy scenario '" + scenarioId + "' into '"
                + newScenarioId + "'.");

        StringBuilder dirPathBuilder = new StringBuilder(POWER_DATA_DIR);
        dirPathBuilder.append(Long.toString(scenarioId));

        StringBuilder newDirPathBuilder = new StringBuilder(POWER_DATA_DIR);
        newDirPathBuilder.append(Long.toString(newScenarioId));
        newDirPathBuilder.append(File.separatorChar);

        String newDirString = newDirPathBuilder.toString();

        File newScenarioDir = new File(newDirString);
        LOG.debug("Directory for scenario copy: '"
                + newScenarioDir.getPath() + "'.");
        if (newScenarioDir.exists()) {
            LOG.error("Directory for scenario copy already exist: '"
                    + newScenarioDir.getPath() + "'.");
            // Checked before any directory is created, so a repeated copy to the same id fails
            // even when the earlier one found nothing to copy.
            throw new VsPowerControllerException(VsPowerControllerException.ERR_SCENARIO_ALREADY_EXIST);
        }

        VsPowerControllerException failure = null;

        Marshaller marshaller = null;
        try {
            marshaller = getMarshaller();
        } catch (JAXBException e) {
            LOG.error("JAXB initialization failed", e);
            throw new VsPowerControllerException(e);
        }
        // create directories in the path if they don't exist
        if (!newScenarioDir.mkdirs()) {
            IOException ioe = new IOException("Could not create directory '"
                    + newDirString + "'.");
            LOG.error("IO Failure", ioe);
            throw new VsPowerControllerException(ioe);
        }

        // The source directory is built without a trailing separator; File resolves it the same
        // way.
        File scenarioDir = new File(dirPathBuilder.toString());

        if (!scenarioDir.isDirectory()) {
            return;
        }
        File[] systemFiles = scenarioDir.listFiles();
        for (int i = 0; i < systemFiles.length; ++i) {
            // Read the object out of the input file.
            VsPowerConfiguration powerConfig = getPowerConfiguration(systemFiles[i]);
            // Only the scenario id is relabelled. Host name and the remaining fields are written
            // as read, and effective settings are not recomputed.
            powerConfig.setScenarioId(Long.toString(newScenarioId));
            // Scenario files are named by host name, so each file name is reused unchanged in the
            // new directory.
            File newSystemFile = new File(newDirString + systemFiles[i].getName());
            FileChannelBinaryLock file_lock = new FileChannelBinaryLock(myLockId, newSystemFile, true);
            LOG.debug("Trying to persist power settings in '"
                    + newSystemFile.getPath() + "'.");
            synchronized(myLockId) {
                try {
                    // Exclusive lock on the new file; the source was already read and released
                    // through getPowerConfiguration(File).
                    FileChannel channel = waitForLock(file_lock, false);
                    savePowerConfiguration(channel, marshaller,powerConfig);
                } catch (FileNotFoundException fnfe) {
                    LOG.error("Failed to create RA file for RW access. Why? If not"
                            + " present file should've been created.", fnfe);
                    failure = new VsPowerControllerException(fnfe);
                    failure.setProblematicIndex(i);
                } catch (VsPowerControllerException e) {
                    failure = e;
                    failure.setProblematicIndex(i);
                } finally {
                    VsPowerControllerException ex2 = unlockChannel(file_lock);
                    if (failure == null) {
                        failure = ex2;
                    }
                }
            } // synchronized
            // Checked per file, so files copied before a failure remain in the new directory.
            if (failure != null) {
                throw failure;
            }
            LOG.debug("Successfully persisted power configuration in '"
                    + newSystemFile.getPath() + "'.");
        }
    }

    /**
     * Deletes all power configurations for a scenario.
     * 
     * @return <code>true</code> if the the directory was successfully deleted
     *         <code>false</code> otherwise.
     */
    public boolean deleteScenario(long scenarioId) {
        // Deletes the files directly inside the scenario directory, then the directory itself. A
        // file that cannot be deleted is only logged, but File.delete on a non-empty directory
        // returns false, so the method then returns false.
        StringBuilder dirPathBuilder = new StringBuilder(POWER_DATA_DIR);
        dirPathBuilder.append(Long.toString(scenarioId));

        File scenarioDir = new File(dirPathBuilder.toString());

        if (!scenarioDir.exists()) {
            LOG.debug("Attempt to delete non-existing scenario '"
                    + scenarioDir.getPath() + "'.");
            return false;
        }

        File[] systemFiles = scenarioDir.listFiles();

        for (int i = 0; i < systemFiles.length; ++i) {
            if (!systemFiles[i].delete()) {
                LOG.error("Failed to delete file '" + systemFiles[i].getPath()
                        + "'.");
            }
        }

        if (!scenarioDir.delete()) {
            LOG.error("Failed to delete directory '" + scenarioDir.getPath()
                    + "'.");
            return false;
        }

        LOG.debug("Scenario has been successfully deleted '"
                + scenarioDir.getPath() + "'.");
        return true;
    }

    /**
     * Resolves and caches the process-wide stub under the class monitor: SSL setup, then the
     * registry at the configured host and port, then a lookup of IPM_SERVICE_NAME. The list() scan
     * only logs a missing binding; the lookup still runs, and its NotBoundException becomes the
     * error thrown. Failures leave the cache empty, so a later call retries.
     */
    public static Ipm getIPMRmiInterface() throws VsPowerControllerException {
        Ipm result = null;
        
        synchronized(VsPowerController.class) {
            result = ipmSingleton;
            
            if (result == null) {
                VsSimSecurityConfiguration.setupSsl();
                
                String[] registeredServices = null;
                Registry rmiReg = null;
                try {
                    String rmiRegistryHost =  VsServerProperty_t.POWER_IPM_RMI_REGISTRY_HOST.getValue();
                    int rmiRegistryPort = VsServerProperty_t.POWER_IPM_RMI_REGISTRY_PORT.getIntValue();
                    // getRegistry only builds a local reference; list() is the first call that
                    // reaches the registry, so connection problems show up there as
                    // RemoteException.
                    rmiReg = LocateRegistry.getRegistry(rmiRegistryHost, rmiRegistryPort);
                    registeredServices = rmiReg.list();
                    
                }catch (java.rmi.RemoteException re) {
                    LOG.error("Error locating rmi registry");
                    throw new VsPowerControllerException(re);
                }
                             
                boolean serviceFound = false;
                for (String serviceName : registeredServices) {
                    if(serviceName.equals(IPM_SERVICE_NAME)){
                        serviceFound = true;
                        break;
                    }
                }
                if(!serviceFound){
                    LOG.error("Unable to locate IPM service endpoint.");
                }
                
                try {
                    // Cached only after a successful lookup, so failed attempts are not
                    // remembered.
                    result = (Ipm)rmiReg.lookup(IPM_SERVICE_NAME);
                    ipmSingleton = result;
                }catch (java.rmi.RemoteException re) {
                    LOG.error("Error instantiating IPM remote object.");
                    throw new VsPowerControllerException(re);
                } catch (NotBoundException nbe) {
                    LOG.error("IPM remote object not bound.");
                    throw new VsPowerControllerException(nbe);
                }
            }
        }
        return result;
    }
    
    /* Return the system name for the CMS, given the logon IP address, falling back to the local host
       name and address.
    */
    
    public String getCmsNodeName(String logonIpaddress,  VsHpsim simIfc) {
        
        // Tries node lookups in order: the logon address, then the local host name, then the local
        // IP. The first non-null lookup result wins, and the name of its first node is returned,
        // or null. A result with zero nodes still counts as found and ends the fallback, giving
        // null.
        String[] nodes = new String[1];
        MxpiGetNodesResults nodeResults = null ;
        
        if ( null != logonIpaddress){
            nodes[0] = logonIpaddress;
            nodeResults = getNodeObjectsByName(simIfc, nodes);
        } 
        
        if (null == nodeResults){
            String cmsName = null;
            String cmsIp = null;
            
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                cmsName = localHost.getHostName();
                cmsIp = localHost.getHostAddress();
                
            } catch (Exception e) {
                // If the local host cannot be resolved, the literal "localhost" is tried and cmsIp
                // stays null, so the IP fallback is skipped.
                cmsName = "localhost";
            }
            
            nodes[0] = cmsName;
            nodeResults = getNodeObjectsByName(simIfc, nodes);
            
            if ( (null == nodeResults) && (null != cmsIp)){
                nodes[0] = cmsIp;
                nodeResults = getNodeObjectsByName(simIfc, nodes);
            }      
        }
        String retval = null;
        
        if(null != nodeResults){
            MxpiEZNode[] nodelist = nodeResults.getNodes();
            if ((null != nodelist) && (nodelist.length > 0)){
                retval = nodelist[0].getName();
            }
        }
        return retval;
    }
    
    /**
     * Returns null on any exception from getNodes, which getCmsNodeName treats as no match and
     * moves to its next candidate.
     */
    private MxpiGetNodesResults getNodeObjectsByName(VsHpsim simIfc, String[] nodes) {
        LOG.enter();
        MxpiGetNodesResults retval = null;

        try {
            retval = simIfc.getNodes(nodes);

        } catch (Exception e) {
            LOG.exception(e);

        }

        LOG.exit();

        return retval;
    }

     public VsAgentCalibrationResult calibrateNow(VsContainer targetHost, VsHpsim hpsimIfc, String authToken, boolean isForceCollect)
            throws VsPowerControllerException {
         
         // A forced collect maps to ALL; otherwise NONE, which triggers no collection and
         // calibrates from data the service already has.
         if (isForceCollect){
             return calibrateNow(targetHost, hpsimIfc, authToken, VsIpmCollectMode.ALL);
         }
         
         return calibrateNow(targetHost, hpsimIfc, authToken, VsIpmCollectMode.NONE);
    }
    
    public VsAgentCalibrationResult calibrateNow(VsContainer targetHost, VsHpsim hpsimIfc, String authToken, VsIpmCollectMode mode)
            throws VsPowerControllerException {
        
        VsAgentCalibrationResult result;
        
        // ALL and CAPABILITIES get the 600-second default timeout. Other modes get 0, which
        // doCollection never uses because it only collects for ALL or CAPABILITIES.
        switch (mode){
        case ALL:
            result = calibrateNow(targetHost, hpsimIfc, authToken,mode, IPM_DEFAULT_COLLECTION_TIMEOUT);
            break;
        case CAPABILITIES:
            result = calibrateNow(targetHost, hpsimIfc, authToken,mode, IPM_DEFAULT_COLLECTION_TIMEOUT);
            break;
        default:
            result = calibrateNow(targetHost, hpsimIfc, authToken,mode, 0);
            break;
        }
        
        return result;
        }


    
    /**
     * Calibration begins here.
     *
     * @param targetHost
     * @param hpsimIfc
     * @param authToken
     * @param mode
     * @param collectionTimeout
     * @return calibrationResult
     * @throws VsPowerControllerException
     */
    public VsAgentCalibrationResult calibrateNow(VsContainer targetHost, VsHpsim hpsimIfc, String authToken, VsIpmCollectMode mode, int collectionTimeout)
            throws VsPowerControllerException {

        // Authorizes, resolves the host to one with a GUID, optionally collects, turns node status
        // into errors, and fits a linear formula to the last CALIBRATION_LENGTH_HOURS of samples.
        // When the fit fails on a node whose isBCSNode is false, it falls back to quick
        // calibration from measured min and max. Errors become calibration error codes instead of
        // exceptions, and the result is saved once the host resolves.
        LOG.debug("Calibrating...");
        
        String hostname = targetHost.getName();

        verifyIfAuthorizedToModifyPowerSettings(targetHost, hpsimIfc);

        VsAgentCalibrationResult calibrationResult = new VsAgentCalibrationResult();
        // Starts as INTERNAL_ERROR with no formula and no agent info, so any exit before the
        // fitting step records a failure instead of stale data.
        calibrationResult.setSampleCalibration(true);
        calibrationResult.setCalibrationError(VsCalibrationError.INTERNAL_ERROR);
        calibrationResult.setAgentInfo(null);
        calibrationResult.setPowerEstimationFormula(null);
        
        VsContainer realHostWithGUIDAndUUID;
        // A host with a GUID that is either the CMS or has a UUID is used as given; otherwise it
        // is looked up by name through VsHpsim to obtain those identifiers.
        if ((targetHost.getGUID() != null) && (targetHost.isCMS() || (targetHost.getUniqueIdentifier() != null))) {
            //already converted
            realHostWithGUIDAndUUID = targetHost;
        } else {
            //look the host up by name to get its GUID and UUID.
            realHostWithGUIDAndUUID = convertHostnameToContainer(targetHost.getName(), hpsimIfc);
        }
        
        // An unresolvable host returns INTERNAL_ERROR without saving anything, since there is no
        // identifier to build its file path from.
        if(realHostWithGUIDAndUUID == null) {
            LOG.error("Auto-Calibration of Idle/Max Power: The following system was not found in the HP-SIM database: " + targetHost.getName());
            calibrationResult.setCalibrationError(VsCalibrationError.INTERNAL_ERROR);
            return calibrationResult;
        }
        
        try {
            XMLGregorianCalendar timestamp = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar((GregorianCalendar) GregorianCalendar.getInstance());

            // The timestamp is set before any service call, so failed attempts also record when
            // they ran.
            calibrationResult.setTimeStamp(timestamp);

            IpmNodeKey key = null;
            key = new IpmNodeKey(realHostWithGUIDAndUUID.getGUID(),IpmNodeKey.IpmNodeKeyType.GUID);
        
            // we always have to do this 1st before any other IPM communication happens.
            Ipm ipm = getIPMClient();

            //collect data according to the requested mode.
            doCollection(ipm, key, authToken, mode, collectionTimeout, calibrationResult);

            // Status is read after the collection, so it reflects the outcome of any collection
            // just triggered.
            VsCurrentAgentStatus currentAgentStatus = getCurrentIpmStatus(ipm, authToken, realHostWithGUIDAndUUID);
            
            VsAgentInfo agentInfo = currentAgentStatus.getAgentInfo();
            VsIpmNodeConfigurationStatusValues values = currentAgentStatus.getConfigurationStatus();
                        
            calibrationResult.setAgentInfo(agentInfo);

          
            // Status errors are checked in a fixed order, and the first one becomes the
            // calibration error: installed, enabled, compatible, licensed, toolbox authorized,
            // associated, Ilo2 license. Values still UNKNOWN do not stop calibration.
            if (values.getIPMPluginInstalled() == VsIPMNodeConfigStatusStateValues.ERROR) {
                throw new VsIpmCalibrationException(
                        realHostWithGUIDAndUUID.getName(), VsCalibrationError.IPM_NOT_INSTALLED);
            }

            if (values.getIPMPluginEnabled() == VsIPMNodeConfigStatusStateValues.ERROR) {
                throw new VsIpmCalibrationException(
                		realHostWithGUIDAndUUID.getName(), VsCalibrationError.IPM_NOT_ENABLED);
            }

            if (values.getSystemIPMCompatible() == VsIPMNodeConfigStatusStateValues.ERROR) {
                throw new VsIpmCalibrationException(
                        realHostWithGUIDAndUUID.getName(), VsCalibrationError.IPM_NOT_COMPATIBLE);
            }

            if (values.getSystemIPMLicensed() == VsIPMNodeConfigStatusStateValues.ERROR) {
                throw new VsIpmCalibrationException(
                        realHostWithGUIDAndUUID.getName(), VsCalibrationError.INVALID_LICENSING);
            }
            
            if (values.getIPMToolboxNodeAuthorized() == VsIPMNodeConfigStatusStateValues.ERROR) {
                 throw new VsIpmCalibrationException(
                         realHostWithGUIDAndUUID.getName(), VsCalibrationError.IPM_TOOLBOX_NOT_AUTHORIZED);
            }

            if (values.getSystemIloAssociated() == VsIPMNodeConfigStatusStateValues.ERROR) {
                throw new VsIpmCalibrationException(
                        realHostWithGUIDAndUUID.getName(), VsCalibrationError.ILO_NOT_ASSOCIATED);
            }

            if (values.getIlo2LicenseStatus() == VsIPMNodeConfigStatusStateValues.ERROR) {
                throw new VsIpmCalibrationException(
                        realHostWithGUIDAndUUID.getName(), VsCalibrationError.INVALID_LICENSING);
            }

            Calendar to = GregorianCalendar.getInstance();
            Calendar from = (Calendar) to.clone();
            // The window ends now and starts CALIBRATION_LENGTH_HOURS earlier; with 24 hours, a
            // call at 10:00 asks for samples from 10:00 the previous day.
            from.add(Calendar.HOUR_OF_DAY, -VsPowerUtilities.CALIBRATION_LENGTH_HOURS);

            LOG.debug("first timestamp: " + from.getTime().toString());
            LOG.debug("last timestamp: " + to.getTime().toString());

            IpmUtilizationTraceQueryFilter filter = new IpmUtilizationTraceQueryFilter(
                    from, to);

            LOG.debug("getting utilization trace");
            IpmUtilizationTrace trace = ipm.getUtilizationTrace(authToken, key,
                    filter);
            LOG.debug("done getting utilization trace");

            if (trace == null) {
                throw new VsIpmCalibrationException(hostname,
                        VsCalibrationError.INTERNAL_ERROR);
            }

            // Utilization and wattage series come from the same trace and are treated as
            // index-aligned samples.
            float[] util = trace.getAverageCpuUtilization();
            long[] power = trace.getAverageWatts();
            
            LOG.debug("Got power management data");

            // cross-check array sizes.
            // There's really nothing else to check to see if one is a
            // logical correspondence to the other.
            if ((util == null) || (power == null)
                    || (util.length != power.length)) {
                // The series are paired by index, so a missing series or different lengths make
                // the trace unusable and report INTERNAL_ERROR.
                throw new VsIpmCalibrationException(hostname,
                        VsCalibrationError.INTERNAL_ERROR);
            }

            // cast to the right type
            double[] cpuData = VsPowerUtilities.floatArrayToDoubleArray(util);
            double[] powerData = VsPowerUtilities.longArrayToDoubleArray(power);

            // The paired samples go through processIPMData, and the fit below records both the
            // formula and its calibration error in calibrationResult, which the checks that follow
            // read.
            VsIPMCalibrationData calibrationData = VsPowerUtilities.processIPMData(
                    cpuData, powerData);

            VsPowerCalibrator.createLinearEstimationFormula(calibrationResult,
                    calibrationData.getCpuData(), calibrationData.getPowerData());
            
            // different error codes for BCS nodes
            if(realHostWithGUIDAndUUID.isBCSNode()) {
            	// Nodes for which isBCSNode is true report the _INTEGRITY variants of the two
            	// insufficient-sample errors and skip the quick-calibration fallback below.
            	if(calibrationResult.getCalibrationError() == VsCalibrationError.INSUFFICIENT_SAMPLE_COVERAGE) {
            		calibrationResult
                        .setCalibrationError(VsCalibrationError.INSUFFICIENT_SAMPLE_COVERAGE_INTEGRITY);
            	}
            	
            	if(calibrationResult.getCalibrationError() == VsCalibrationError.INSUFFICIENT_SAMPLE_HISTORY) {
            		calibrationResult
                        .setCalibrationError(VsCalibrationError.INSUFFICIENT_SAMPLE_HISTORY_INTEGRITY);
            	}
            }


            //If no estimation was produced, it may be possible to produce a quick cal value.
            //Attempt to generate a quick cal value (including calibration FROM the quick cal result).
            if (!realHostWithGUIDAndUUID.isBCSNode() && (calibrationResult.getCalibrationError() != VsCalibrationError.OK)) {
                // Quick calibration needs node info with capabilities and firmware revision of at
                // least 170. Older firmware keeps the fit's own error when CPU averages are
                // supported, or reports QUICK_AUTO_CALIBRATE_NOT_SUPPORTED otherwise. Example:
                // revision 160 without CPU averages gives QUICK_AUTO_CALIBRATE_NOT_SUPPORTED.
                IpmNodeInfo nodeInfo = ipm.getNodeInfo(authToken, key);
                if(nodeInfo == null) {
                    throw new VsIpmCalibrationException(
                            realHostWithGUIDAndUUID.getName(), VsCalibrationError.AGENT_ERROR);
                }
                IpmNodeCapabilities capabilities = nodeInfo.getCapabilities();
                
                if(capabilities == null) {
                    throw new VsIpmCalibrationException(
                            realHostWithGUIDAndUUID.getName(), VsCalibrationError.AGENT_ERROR);
                }
                
                
                if (capabilities.getAgentFirmwareRevision() < MIN_QUICK_AUTO_CALIBRATE_ILO_FW){
                    if(capabilities.isAverageCpuUtilizationSupported()){
                        throw new VsIpmCalibrationException(
                            realHostWithGUIDAndUUID.getName(), calibrationResult.getCalibrationError());
                    }else{
                        throw new VsIpmCalibrationException(
                                realHostWithGUIDAndUUID.getName(), 
                                VsCalibrationError.QUICK_AUTO_CALIBRATE_NOT_SUPPORTED);
                    }
                }
                
                // The fallback also requires agent info, a last collect error of OK and a measured
                // maximum above 0; otherwise AGENT_ERROR. The minimum is passed on without a range
                // check.
                long maxWatts = capabilities.getMeasuredMaximumWatts();
                long minWatts = capabilities.getMeasuredMinimumWatts();
                if((agentInfo==null) ||
                        (agentInfo.getLastCollectError().getLastError() != VsMeasurementAgentErrorCode.OK) ||  
                        (maxWatts <=0) 
                        ){
                    throw new VsIpmCalibrationException(
                            realHostWithGUIDAndUUID.getName(), VsCalibrationError.AGENT_ERROR);   
                }
                
                VsPowerCalibrator.doQuickCalibrate(realHostWithGUIDAndUUID.getName(), 
                        calibrationResult, minWatts, maxWatts);    
            }
            
            // always get rid of IPMCommandTimeout if we got new data,
            if(mode == VsIpmCollectMode.NONE){
                // Reaching this point means no exception was raised, so the last error is reset to
                // OK. Only collecting modes also overwrite the last collect error, since NONE ran
                // no collection.
                VsAgentError agentError = new VsAgentError();
                agentError.setLastError(VsMeasurementAgentErrorCode.OK);
                agentInfo.setLastError( agentError);
                
                calibrationResult.setAgentInfo(agentInfo);
            }else{
                VsAgentError agentError = new VsAgentError();
                agentError.setLastError(VsMeasurementAgentErrorCode.OK);
                agentInfo.setLastError( agentError);
                agentInfo.setLastCollectError(agentError);
                
                calibrationResult.setAgentInfo(agentInfo);
            }
        }catch (VsIpmCalibrationException e) {
            // Expected failures carry their own calibration error code. Agent info set so far,
            // such as the timeout info doCollection attaches, is kept in the result.
            LOG.debug("problems collecting power management data: "+e.getLocalizedMessage());			
            calibrationResult.setCalibrationError(e.getCalibrationError());
        }catch (IpmException e) {
        	LOG.debug("problems collecting power management data: "+e);
            
        	// Service errors are turned into an agent error and mapped to calibration codes.
        	// Licensing problems become INVALID_LICENSING; toolbox, compatibility and association
        	// problems get their own codes; OK stays OK; anything else becomes AGENT_ERROR.
        	IpmErrorInfo errorInfo = e.getErrorInfo();
            
        	VsAgentError agentError = VsPowerUtilities.getVsAgentError(errorInfo);

          switch (agentError.getLastError()) {
            
            case OK:
                calibrationResult.setCalibrationError(VsCalibrationError.OK);
                break;
            case SYSTEM_LICENSING_FAILURE:
                calibrationResult.setCalibrationError(VsCalibrationError.INVALID_LICENSING);
                break;
            case SYSTEM_LICENSE_EXPIRED_FAILURE:
                // surface it still as invalid licensing.
                calibrationResult.setCalibrationError(VsCalibrationError.INVALID_LICENSING);
                break;
            case MP_LICENSE_DUPLICATE:
                calibrationResult.setCalibrationError(VsCalibrationError.INVALID_LICENSING);
                break;
            case MP_LICENSE_REMOVED:
                calibrationResult.setCalibrationError(VsCalibrationError.INVALID_LICENSING);
                break;
            case MP_LICENSE_INTERNALERROR:
                calibrationResult.setCalibrationError(VsCalibrationError.INVALID_LICENSING);
                break;
            case TOOLBOX_AUTHORIZATION_FAILURE:
                calibrationResult.setCalibrationError(VsCalibrationError.IPM_TOOLBOX_NOT_AUTHORIZED);
                break;
            case NON_IPM_SYSTEM:
                calibrationResult.setCalibrationError(VsCalibrationError.IPM_NOT_COMPATIBLE);                 
                break;
            case PROXY_ASSOCIATION_ERROR:
                calibrationResult.setCalibrationError(VsCalibrationError.ILO_NOT_ASSOCIATED);
                break;
            default:
                calibrationResult.setCalibrationError(VsCalibrationError.AGENT_ERROR);
                break;
                  
            }
          
            // An agent info object is guaranteed here. Mode NONE leaves it without the error
            // because no collection was requested.
            VsAgentInfo agentInfo = calibrationResult.getAgentInfo();
            if (agentInfo == null) {
                agentInfo = new VsAgentInfo();
                calibrationResult.setAgentInfo(agentInfo);
            }
            
            //suppress error reporting if we're not collecting.
            if (mode != VsIpmCollectMode.NONE) {
            	agentInfo.setLastError(agentError);
            	agentInfo.setLastCollectError(agentError);
            }   

        } catch (Exception e) {
        	// Any other failure, including remote-call errors from the trace or node-info calls,
        	// becomes INTERNAL_ERROR.
        	LOG.debug(e);
            LOG.error("Auto-Calibration of Idle/Max Power: " + e.getMessage());

            calibrationResult
                    .setCalibrationError(VsCalibrationError.INTERNAL_ERROR);
        }

        //if we've already got this thing, we haven't forced...
        if((mode == VsIpmCollectMode.NONE) && (null != calibrationResult.getAgentInfo())){
            // With NONE no collection ran, so the stored result carries no collect error.
            // savePowerObject then inherits the collect error from the previous last result, as
            // long as that result has agent info.
            calibrationResult.getAgentInfo().setLastCollectError(null);     
        }
        // Saved whatever the calibration outcome, so a failure becomes the last result while the
        // known-good result and its formula stay in use.
        saveAgentCalibrationResult(realHostWithGUIDAndUUID, calibrationResult);

        LOG.debug("Done Calibrating...");

        return calibrationResult;
    }

    /**
     * Triggers an IPM data collection according to the given mode.
     * 
     * @param ipm
     * @param key
     * @param authToken
     * @param mode
     * @param collectionTimeout
     * @param result
     * @throws IpmException
     * @throws java.rmi.RemoteException
     * @throws VsIpmCalibrationException
     */
    private void doCollection(Ipm ipm, IpmNodeKey key, String authToken, VsIpmCollectMode mode, int collectionTimeout, VsAgentCalibrationResult result)
    		throws IpmException, java.rmi.RemoteException, VsIpmCalibrationException{
    	
    	// Runs a synchronous collection for ALL. For CAPABILITIES it collects capabilities only
    	// when the node has none yet; other modes do nothing. A call that took longer than
    	// collectionTimeout seconds counts as timed out: the result gets IPM_COMMAND_TIME_OUT
    	// agent info and AGENT_ERROR is thrown. Example: timeout 600 and a call of 601500 ms gives
    	// elapsed 601, a timeout.
    	if(mode == VsIpmCollectMode.ALL){
        	//Collect all data.
    		LOG.debug("performing iLO force collect");
        long startTime = System.currentTimeMillis();
            ipm.collect(authToken, key, true, collectionTimeout);
        long endTime = System.currentTimeMillis();
        
        // Integer division truncates, so with the default 600 a call of 600900 ms gives 600 and
        // does not count as a timeout.
        long elapsed = (endTime - startTime) / 1000;

        if (elapsed > collectionTimeout) {
        		LOG.debug("iLO force collect timed out");
            // IPM call failed with timeout
            
            VsAgentError agentError = new VsAgentError();
            agentError.setLastErrorMessageShort(myMessages.getMessage("IPM_COMMAND_TIMEOUT_ERROR"));
			agentError.setLastError(VsMeasurementAgentErrorCode.IPM_COMMAND_TIME_OUT);
            
            VsAgentInfo agentInfo = new VsAgentInfo();
            agentInfo.setLastError( agentError);
        agentInfo.setLastCollectError(agentError);
        result.setAgentInfo(agentInfo);
            // The result's agent info is set before throwing, so calibrateNow's catch keeps the
            // timeout error in the saved result.
            throw new VsIpmCalibrationException(key.getHostname(), VsCalibrationError.AGENT_ERROR);
        }
    	
        	LOG.debug("completed iLO force collect");
        
        }else if (mode == VsIpmCollectMode.CAPABILITIES){
    	
    	// Node info is fetched first, so capabilities already present skip the collection call.
    	IpmNodeInfo nodeInfo = ipm.getNodeInfo(authToken, key);
    	
        //if there are already caps, there is nothing to collect.
        if(nodeInfo.getCapabilities() == null) {
        	
        	//If there are no capabilities yet, call this synchronously, taking note of failures.
        	LOG.debug("collecting IPM node capabilities");
                long startTime = System.currentTimeMillis();
                ipm.collectCapabilities(authToken, key, true,collectionTimeout);
                long endTime = System.currentTimeMillis();
             
                // Same seconds-based timeout rule as the ALL branch.
                long elapsed = (endTime - startTime) / 1000;

                 if (elapsed > collectionTimeout) {
             
                     LOG.debug("collection of IPM node capabilities timed out");
                    // IPM call failed with timeout
                        VsAgentError agentError = new VsAgentError();
                        agentError.setLastErrorMessageShort(myMessages.getMessage("IPM_COMMAND_TIMEOUT_ERROR"));
                        agentError.setLastError(VsMeasurementAgentErrorCode.IPM_COMMAND_TIME_OUT);
                        
                        VsAgentInfo agentInfo = new VsAgentInfo();
                        agentInfo.setLastError( agentError);
                    agentInfo.setLastCollectError(agentError);
                    result.setAgentInfo(agentInfo);
                    throw new VsIpmCalibrationException(key.getHostname(), VsCalibrationError.AGENT_ERROR);
                 }
                 	LOG.debug("finished collection of IPM node capabilities");
        }
      }
    }
    
    /**
     * Clears the stored auto-calibration results of the given system.
     * 
     * @param host
     * @param hpsimIfc
     * @throws VsPowerControllerException
     */
    public void clearAgentCalibrationData(VsContainer host, VsHpsim hpsimIfc)
            throws VsPowerControllerException {
        // Removes both the last and the known-good agent results under an exclusive lock, keeping
        // user settings and min-max data, then recomputes effective settings and rewrites the
        // file. An empty file gives a configuration with only the host and scenario fields set.
        LOG.enter();
        
        VsPowerControllerException failure = null;
        
        // Checked before any file access, so an unauthorized caller leaves the stored results
        // untouched.
        verifyIfAuthorizedToModifyPowerSettings(host, hpsimIfc);
        
        // Resolved without creating directories, unlike the save path in savePowerObject.
        File file = getPowerConfigurationFile(host, false);

        Marshaller marshaller = null;
        Unmarshaller unmarshaller = null;

        try {
            marshaller = getMarshaller();
            unmarshaller = getUnmarshaller();

        } catch (JAXBException e) {
            LOG.error("JAXB initialization failed", e);
            LOG.exit();
            throw new VsPowerControllerException(e);
        }
        FileChannelBinaryLock file_lock = new FileChannelBinaryLock(myLockId, file, true);
        synchronized(myLockId) {
            try {
                // Exclusive lock, because the file is read, changed and written back while held.
                FileChannel channel = waitForLock(file_lock, false);
                
                VsPowerConfiguration powerConfiguration = null;
                
                // try to load the file contents
                try {
                    if(channel.size() > 0) {
                        BufferedInputStream in = new BufferedInputStream(
                                new FileChannelInputStream(channel, true));
                        JAXBElement<?> jaxbElement = (JAXBElement<?>) unmarshaller
                                .unmarshal(in);
                        powerConfiguration =  (VsPowerConfiguration) jaxbElement
                                .getValue();
                        in.close();
                    } else {
                        powerConfiguration = new VsPowerConfiguration();
                    }
                } catch (IOException ioe) {
                    LOG.error("Failed to read from RA file.", ioe);
                    throw new VsPowerControllerException(ioe);
                } catch (JAXBException jaxbe) {
                    LOG.error("JAXB failed to deserialize object.", jaxbe);
                    throw new VsPowerControllerException(jaxbe);
                }
                
                  // Only the host name and scenario id are refreshed here; the schema version and
                  // GUID/UUID fields stay as stored.
                  powerConfiguration.setHostName(host.getName());
                  
            
                 String scenarioId = getScenarioId(host);
                 if ((null != scenarioId) && scenarioId.length() != 0) {
                     powerConfiguration.setScenarioId(scenarioId);
                 }
                    
                // After both results are cleared, modes needing agent data report ERROR, and MIXED
                // falls back to MANUAL with WARNING when min-max data exists.
                powerConfiguration.setKnownGoodAgentCalibrationResult(null);
                powerConfiguration.setLastAgentCalibrationResult(null);
                updatePowerConfigurationEffectiveSettings(powerConfiguration);
                savePowerConfiguration(channel, marshaller, powerConfiguration);
                
            } catch (FileNotFoundException fnfe) {
                LOG.error("Failed to create RA file for RW access. Why? If not"
                        + " present file should've been created.", fnfe);
                failure = new VsPowerControllerException(fnfe);
            } catch (VsPowerControllerException e) {
                failure = e;
            } finally {
                VsPowerControllerException ex2 = unlockChannel(file_lock);
                if (failure == null) {
                    failure = ex2;
                }
            }
        } // synchronized
        LOG.exit();

        if (failure != null) {
            throw failure;
        }
    }

    /* -------------------------------------- Authorization check support starts --------------------------------------- */
    
     /*
      * Verifies whether an instance of VsHpsim passed to this controller has been properly initialized.
      * 
      */
     private void verifyVsHpsimInstance(VsHpsim hpsim) throws VsPowerControllerException   {
         // Only tests for null; a null interface becomes ERR_POWER_CONTROLLER_FAILURE.
         if(hpsim == null){
             LOG.debug("Empty or null SIM interface ,exiting..");
                         throw new VsPowerControllerException(VsPowerControllerException.ERR_POWER_CONTROLLER_FAILURE);    
         }
     }

     /**
      * 
      * @param host
      * @param hpsim
      */
    public void verifyIfAuthorizedToModifyPowerSettings(VsContainer host, VsHpsim hpsim) throws VsPowerControllerException {
        // The VsHpsim null check comes first, so even scenario hosts need a non-null interface.
        // Scenario hosts then return with no tool check.
        verifyVsHpsimInstance(hpsim);
         
        boolean vseAuth = false;
        
        String scenarioId = getScenarioId(host);
        
        if ((scenarioId != null) && !scenarioId.equals(""))
            return;
            
        String[] hostname = {host.getName()};
        
        // check VSE authorization
        try {
            // Any one of three grants is enough: the change tool on this host, the change tool on
            // the CMS, or the CAPACITY_ADVISOR_TOOL on the CMS. The checks short-circuit in that
            // order, so later queries run only when earlier ones deny.
            vseAuth = hpsim.isAuthorizedForTool(
                    VsServerProperty_t.CHANGE_TOOL_NAME.getValue(), hostname)
                    || hpsim.isAuthorizedForToolOnCMS(VsServerProperty_t.CHANGE_TOOL_NAME.getValue())
                    || hpsim.isAuthorizedForToolOnCMS(CAPACITY_ADVISOR_TOOL);

            // A denied check raises ERR_USER_UNAUTHORIZED_NON_SCENARIO_MANAGED_NODE; a failure of
            // the check itself raises ERR_POWER_CONTROLLER_FAILURE.
            if(!vseAuth) {
                VsPowerControllerException failure = new  VsPowerControllerException(VsPowerControllerException.ERR_USER_UNAUTHORIZED_NON_SCENARIO_MANAGED_NODE);
                LOG.debug(failure);                 
                throw failure;    
            }

        } catch (VsAuthorizationCheckException exception) {
               LOG.debug(exception);
               throw new VsPowerControllerException(VsPowerControllerException.ERR_POWER_CONTROLLER_FAILURE);
        }                    
    }

    /**
     * Upgrades power configuration data to the latest version.
     * 
     * @throws VsPowerControllerException
     *             in case of any kind of failure.
     * @param hpsim   interface to the SIM backend
     */
    public void upgradePowerConfigurationData(VsHpsim hpsim) throws VsPowerControllerException {
    	// Walks only the top level of POWER_DATA_DIR. Subdirectories are treated as scenarios and
    	// plain files as system configurations. Per-entry failures are logged, and the upgrade
    	// moves on to the next entry.
    	LOG.enter();

    	//Parameter validations
    	if(hpsim == null) {
    		throw new IllegalArgumentException("hpsim not specified");
    	}

    	// skip the migration if there is no power data folder or it is empty
    	File powerDataRootDir = new File (POWER_DATA_DIR);
    	   
    	LOG.info("Upgrading power data files located at: '"+powerDataRootDir.getPath()+"'.");
    	if(!powerDataRootDir.exists() || !powerDataRootDir.isDirectory()) {
    		LOG.info("Power data file directory does not exist, skipping upgrade.");
    		return;
    	}

    	//get all the entries under the folder
    	File[] files = powerDataRootDir.listFiles();
    	// listFiles returns null when the directory cannot be read, which is handled like an empty
    	// directory.
    	if((files == null) || files.length == 0) {
    		LOG.info("Power data file directory is empty, skipping upgrade.");
    		return;
    	}
       
    	LOG.debug("Found: "+files.length+" files to update.");
      
    	//step through and upgrade every file/subfolder.
    	for(int i=0; i < files.length; i++) {
    		//the file to upgrade
    		File file = files[i];
	
    		try {
    			if(file.isDirectory()) {
    				upgradePowerConfigurationSubdirectory(file, hpsim);
    			} else {
    				// Top-level files carry no scenario id, so they go through the renaming path
    				// that looks the host up through VsHpsim.
    				upgradePowerConfigurationFile(file, hpsim, null);
    			}
    		} catch(Exception e) {
    		    //not truly a fatal error.  Eat the exception.
    			try {        	
    				if(file != null) {
    					LOG.warn("Failed to upgrade power configuration for: '"+file.getPath()+"'.");
    				} else {
    					LOG.warn("Failed to upgrade power configuration file.");
    				}
    				LOG.debug(e);
    			} catch(Exception ex) {
    				//do nothing
    			}
    		}
    	}
    	
    	LOG.info("Power data file upgrade complete.");
    	LOG.exit();
    }

    /*
     * Upgrades a single power configuration file to the latest version.
     *
     * @ throws IllegalArgumentException if any parameter is null
     */
    private void upgradePowerConfigurationFile(File file, VsHpsim hpsim, Long scenarioId) throws Exception {
    
    	// Files below schema 1.2 are migrated. Scenario files are resaved through a host rebuilt
    	// from the stored name and scenario id. Top-level files are renamed to UUID- or GUID-based
    	// names after a VsHpsim lookup, then reloaded and resaved. Unresolvable hosts or failed
    	// renames leave the file untouched, and files at 1.2 or later are not rewritten.
    	if(file == null) {
    		throw new IllegalArgumentException("file not specified");
    	}

    	if(hpsim == null) {
    		throw new IllegalArgumentException("hpsim not specified");
    	}

    	LOG.debug("Upgrading power config file: '"+file.getPath()+"'.");
    	//load the file
    	VsPowerConfiguration powerConfig = getPowerConfiguration(file);
    	BigDecimal instanceVersion = powerConfig.getSchemaVersion();
     
    	VsContainer currentHost = null;
    	
    	// BigDecimal.compareTo returns -1 only for a smaller value, so 1.0 and 1.1 are migrated
    	// while 1.2 is not.
    	if(instanceVersion.compareTo(SCHEMA_VERSION_1_2)==-1) {
    	    
    	    LOG.debug("Converting from version "+instanceVersion.toString()+" to "+SCHEMA_VERSION_1_2.toString());
    		if(scenarioId != null) {
    		    // A GENERIC container with the stored host name. The scenario id is put on its
    		    // attributes so that savePowerObject resolves it to the scenario's host-name file.
    		    currentHost = new VsContainer(powerConfig.getHostName(), VsContainer_t.GENERIC);
    		    VsMutableAttributeSet attrs = new VsMutableAttributeSet(currentHost.getAttributeSet());
    		    attrs.putAttribute(new VsMutableAttribute(VsContainerAttribute_t.SCENARIO_ID, scenarioId.longValue()));    		    
    		} else {
	    		//this is an upgrade to 1.2.  The new config format includes GUID and UUID.
	    		//Get them from the CMS.
	    		currentHost = convertHostnameToContainer(powerConfig.getHostName(), hpsim);
	    		// Without a GUID there is no identifier for the new file name, so the file is left
	    		// as it is.
	    		if((currentHost == null) || (currentHost.getGUID() == null) || (currentHost.getGUID().length() == 0)) {
	    		    //A GUID is needed to identify the system.  This file will be skipped.
	    		    LOG.debug("Hostname '"+powerConfig.getHostName()+"' could not be resolved to an MxGUID.");
	    		    return;
	    		}
	    		File newFile;
	    		if((currentHost.getUniqueIdentifier() != null) && (currentHost.getUniqueIdentifier().length() != 0)) {
	    			// Named the way getPowerConfigurationFile names identifier-keyed files,
	    			// preferring the UUID and falling back to the GUID.
	    			newFile = new File(POWER_DATA_DIR + UUID_PREFIX + currentHost.getUniqueIdentifier().toLowerCase()+XML_FILE_EXT);  
	    		} else {
	    		    //systems without UUIDs are stored by GUID.
	    			newFile = new File(POWER_DATA_DIR + GUID_PREFIX + currentHost.getGUID().toLowerCase()+XML_FILE_EXT);	
	    		}
	    		// File.renameTo signals failure by returning false rather than throwing, so a
	    		// failed move is caught here and the old file stays in place.
	    		if(!file.renameTo(newFile)) {
	    		    //if the file can't be migrated, skip it.
	        		LOG.debug("Could not upgrade schema to version "+SCHEMA_VERSION_1_2.toString());
	        		return;
	    		}
	    		//reload
	    		powerConfig = getPowerConfiguration(newFile);
	    		// The reloaded object is marked current before the save below.
	    		powerConfig.setSchemaVersion(SCHEMA_VERSION_CURRENT);	 
    		}
		}
    	
    	// currentHost stays null for files already at 1.2 or later, so they are neither saved nor
    	// deleted.
    	if(currentHost != null) {
    	
    		//Save it.
    		savePowerObject(currentHost, powerConfig);
    		try {
    			File newFile = getPowerConfigurationFile(currentHost, false);
    			//only delete the old file if it's different from the new one.
    			if(! file.equals(newFile)) {
    				file.delete();
    			}
    		} catch(Exception e) {  
    			//log, don't fail.
    			LOG.warn("Could not delete old power config file '"+file.getPath()+"'.");
    			LOG.debug(e);
    		}
    	}
    }
    
    /**
     * Only directories whose names parse as a long are treated as scenarios; others are skipped
     * with a warning. Example: "42" passes 42L to each file upgrade, while "backup" is skipped.
     * Plain files inside are upgraded, nested directories are ignored, and per-file failures are
     * logged without stopping the loop.
     */
    private void upgradePowerConfigurationSubdirectory(File dir, VsHpsim hpsim) {
        	
    	if(dir == null) {
    	    	throw new IllegalArgumentException("dir not specified");
    	}
    	
    	if(hpsim == null) {
    	    	throw new IllegalArgumentException("hpsim not specified");
    	}
        	
    	LOG.debug("Upgrading power data subdirectory '"+dir.getPath()+"'.");
    	
    	//scenarioID sub directories have the scenario ID in the name.
    	String scenarioDirectoryName = dir.getName();
    	Long scenarioId = null;
    	try {
    		LOG.debug("Power config subdirectory name: '"+scenarioDirectoryName+"'.");
    		scenarioId = Long.parseLong(scenarioDirectoryName);
    	} catch(NumberFormatException e) {
    		LOG.warn("Could not upgrade power configuration subdirectory '"+dir.getPath()+"'."+
    				" Directory name is not a valid scenario id.");
    		return;
    	}
    	
    	if(!dir.exists() || !dir.isDirectory()) {
    		LOG.warn("Power data subdirectory '"+dir.getPath()+"'"+" does not exist, skipping this subdirectory.");
    		return;
    	}
    	
    	File[] files = dir.listFiles();
    	// listFiles returns null when the directory cannot be read, which is handled like an empty
    	// subdirectory.
    	if((files == null) || files.length == 0) {
    		LOG.warn("Power data file directory '"+dir.getPath()+"'"+" is empty, skipping this subdirectory.");
    		return;
    	}
    	
    	LOG.debug("Found: "+files.length+" files to update.");
    	for(int i=0; i < files.length; i++) {
    		File file = files[i];
    		
    		try {
    			// Only plain files are upgraded; nested directories inside a scenario directory
    			// are left alone.
    			if(file.isFile()) {
    				upgradePowerConfigurationFile(file, hpsim, scenarioId);
    			}
    		} catch(Exception e) {
    			//not truly a fatal error.  Eat the exception.
    			try {        	
    				if(file != null) {
    					LOG.error("Failed to upgrade power configuration for: '"+file.getPath()+"'.");
    				} else {
    					LOG.error("Failed to upgrade power configuration file.");
    				}
    				LOG.debug(e);
    			} catch(Exception ex) {
    				//do nothing
    			}
    		}
    	}  
    }
}

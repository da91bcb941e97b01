package com.hp.vse.datamgr;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.containermgr.VsRawDataImporter;
import com.hp.vse.datamgr.containermgr.VsRelationshipManager;
import com.hp.vse.datamgr.datacollector.VsCollectorManageable;
import com.hp.vse.datamgr.datacollector.VsCollectorManager;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsDataImportFactory;
import com.hp.vse.datamgr.datacollector.VsDataManageable;
import com.hp.vse.datamgr.datacollector.VsDataManager;
import com.hp.vse.datamgr.model.VsModel;
import com.hp.vse.datamgr.model.VsModelImpl;
import com.hp.vse.datamgr.sg.VsClusterManageable;
import com.hp.vse.datamgr.sg.VsClusterWorkloadWatchable;
import com.hp.vse.datamgr.sg.VsClusterWorkloadWatcher;
import com.hp.vse.datamgr.sg.VsSgJoinLeaveCollector;
import com.hp.vse.datamgr.wbem.VsWatchWorkloadFacade;
import com.hp.vse.datamgr.wbem.VsWbemWatchWorkload;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.util.log.VsLog;

/**
 * Creates and holds the objects of one user session: its model, facade, data
 * importer, relationship manager, watchers and data and collector managers.
 * Built for a logged-on user's authentication, or with null for an
 * administrator session whose authentication is set afterwards.
 */
public class VsSessionObjFactory {
    private static final VsLog LOG = VsLog.getInstance(VsSessionObjFactory.class);

    private VsAuthInfo myAuth;
    private VsCollectorFacadeable myFacade;
    private VsDataImportFacade myDataImporter;
    private VsRawDataImporter myRawImporter;
    private VsModelImpl myModel;
    private VsRelationshipManager myRelationManager;
    private VsWatchWorkloadFacade myWorkloadWatcher;
    private VsClusterWorkloadWatchable myClusterWorkloadWatcher;
    private VsDataManager myDataManager;
    private VsCollectorManager myCollectorManager;

    /**
     * Constructor
     * 
     * @param auth the user's authentication, or null
     */
    public VsSessionObjFactory(VsAuthInfo auth) {
        myAuth = auth;
    }

    /**
     * @return the user's authentication
     */
    public synchronized VsAuthInfo getAuth() {
        return myAuth;
    }

    /**
     * @param auth the user's authentication
     */
    public synchronized void setAuth(VsAuthInfo auth) {
        myAuth = auth;
    }

    /**
     * @return the facade of this session, or null if none has been set
     */
    public synchronized VsCollectorFacadeable getFacade() {
        return myFacade;
    }

    /**
     * @param facade the facade of this session
     */
    public synchronized void setFacade(VsCollectorFacade facade) {
        myFacade = facade;
    }

    /**
     * Gets the data importer, creating it on the first call and logging the
     * session's user on to the management application through its raw
     * importer.
     * 
     * @return the data importer, or null if it cannot be created
     */
    public synchronized VsDataImportFacade getDataImporter() {
        if (null == myDataImporter) {
            try {
                VsDataImportFacade importer = new VsDataImportFactory().createImportFacade();
                if (null != myAuth) {
                    myRawImporter = VsDataImportFactory.createRawImporter();
                    importer.setImporter(myRawImporter);
                    myRawImporter.connect(myAuth);
                }
                myDataImporter = importer;
            } catch (VsObjectCreationException e) {
                LOG.exception(e);
            }
        }
        return myDataImporter;
    }

    /**
     * @param importer the data importer of this session
     */
    public synchronized void setDataImporter(VsDataImportFacade importer) {
        myDataImporter = importer;
    }

    /**
     * @return the model of this session
     */
    public synchronized VsModel getModel() {
        if (null == myModel) {
            myModel = new VsModelImpl(this);
        }
        return myModel;
    }

    /**
     * @return the relationship manager of this session
     */
    public synchronized VsRelationshipManager getRelationManager() {
        if (null == myRelationManager) {
            myRelationManager = new VsRelationshipManager(this);
        }
        return myRelationManager;
    }

    /**
     * @return the workload manager
     * @throws VsRepositoryException if the workload repository cannot be reached
     */
    public VsWorkloadManager getWorkloadManager() throws VsRepositoryException {
        return VsWorkloadManager.getInstance();
    }

    /**
     * @return the Serviceguard cluster manager
     */
    public VsClusterManageable getClusterManager() {
        return VsSgJoinLeaveCollector.getManager();
    }

    /**
     * @return the watcher of this session's workloads
     */
    public synchronized VsWatchWorkloadFacade getWorkloadWatcher() {
        if (null == myWorkloadWatcher) {
            myWorkloadWatcher = new VsWbemWatchWorkload(this);
        }
        return myWorkloadWatcher;
    }

    /**
     * @return the watcher of this session's Serviceguard package workloads
     */
    public synchronized VsClusterWorkloadWatchable getClusterWorkloadWatcher() {
        if (null == myClusterWorkloadWatcher) {
            myClusterWorkloadWatcher = new VsClusterWorkloadWatcher(this, getWorkloadWatcher());
        }
        return myClusterWorkloadWatcher;
    }

    /**
     * @return the data manager of this session
     */
    public synchronized VsDataManageable getDataManager() {
        if (null == myDataManager) {
            myDataManager = new VsDataManager(this);
        }
        return myDataManager;
    }

    /**
     * @return the collector manager of this session
     */
    public synchronized VsCollectorManageable getCollectorManager() {
        if (null == myCollectorManager) {
            myCollectorManager = new VsCollectorManager(this);
        }
        return myCollectorManager;
    }

    /**
     * Releases the session: closes its model and logs its user off.
     */
    public synchronized void close() {
        LOG.enter();
        if (null != myModel) {
            myModel.close();
            myModel = null;
        }
        if (null != myRawImporter && null != myAuth) {
            myRawImporter.disconnect(myAuth);
            myRawImporter = null;
        }
        LOG.exit();
    }
}

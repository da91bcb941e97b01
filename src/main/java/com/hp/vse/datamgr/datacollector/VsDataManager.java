/*
 * Routes every data-manager request to one of two services looked up from the session object
 * factory: update calls go to its collector manager, and tool runs go to its data import facade.
 * The update overloads that take no delay pass 0 seconds, and those that take no listener pass
 * null, so most of them end in the six-argument update. Null or empty association input is
 * returned unchanged without calling the collector manager. The factory passed to the constructor
 * must provide both services, because every method dereferences it on each call without checking.
 */
package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * VSE Data Manager
 * This is the main entry point into the Data Manager subsystem of the VSE.<br>
 * The VSE data manager is created from a session object factory.
 * <pre>
 * 	VsDataManager tcDataMgr = new VsDataManager(sessionObjFactory);
 * </pre>
 * <br>With that the VSE data manager is initialized and ready for use.
 */
public class VsDataManager implements VsDataManageable 
{
    private static final VsLog LOG = VsLog.getInstance(VsDataManager.class);
    /**
     * Set once by the constructor; the collector manager and importer are fetched from it on every
     * call rather than cached here.
     */
    private VsSessionObjFactory mySessionObjs = null;
    
    /**
     * Create an instance of the VsDataManager.
     * 
     * @param sessionObjs the session object factory that provides access to all services.
     */
    public VsDataManager(VsSessionObjFactory sessionObjs) {
        mySessionObjs = sessionObjs;
    }

    public Collection<VsAssociation> update(VsAuthInfo auth,
                    Collection<VsAssociation> associations,
                    Collection<VsAttribute_t> attributes,
                    VsCollectionEventListener listener) {
        // A delay of 0 means the call returns without waiting for collection to finish, and the
        // listener is notified later.
        return update(auth, associations, attributes, listener, 0, TimeUnit.SECONDS);
    }

    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations,
                    Collection<VsAttribute_t> attributes, VsCollectionEventListener listener,
                    long delay, TimeUnit units) {
        Collection<VsAttribute_t> attrib = null;
    	// A null or empty association collection short-circuits and is handed back as given, so
    	// callers can receive null back.
    	if (null == associations) {
            LOG.exit();
            return associations;
        }
        
        if (associations.isEmpty()) {
            LOG.exit();
            return associations;
        }
        
        // Null attributes widen to VsAttribute_t.ALL, but a non-null empty collection skips
        // collection entirely and returns the associations unchanged.
        if (null == attributes) {
            attrib = VsAttribute_t.ALL;
        } else {
        	attrib = attributes;
        }
        
        if (attrib.isEmpty()) {
            LOG.exit();
            return associations;
        }
        
        // A null listener yields an empty list rather than null, so the collector manager always
        // receives a non-null listener list.
        Collection<VsCollectionEventListener> listenerList = new ArrayList<VsCollectionEventListener>();
        if (listener != null) {
        	listenerList.add(listener);
        }
        
        // The result comes from the collector manager and, per the interface, may hold new
        // associations beyond the ones passed in.
        Collection<VsAssociation> collectedAssociations = mySessionObjs.getCollectorManager().update(auth, associations, attrib, listenerList, delay, units);   
 	        	        
        return collectedAssociations;
    }
    
    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#update(VsAuthInfo, Collection, Collection)
     */
    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations,
                    Collection<VsAttribute_t> attributes) {
    	return update(auth, associations, attributes, 0, TimeUnit.SECONDS);
    }

    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#update(VsAuthInfo, Collection, Collection, long, TimeUnit)
     */
    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations,
                    Collection<VsAttribute_t> attributes, long delay, TimeUnit units) {
    	LOG.enter();
    	
    	LOG.exit();
        // Passing a null listener sends this through the attribute path with an empty listener
        // list; null attributes there mean all attributes.
        return update(auth, associations, attributes, null, delay, units);
    }

    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#update(VsAuthInfo, Collection)
     */
    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations) {
    	return update(auth, associations, 0, TimeUnit.SECONDS);
    }
    
    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#update(VsAuthInfo, Collection, long, TimeUnit)
     */
    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations, 
    										long delay, TimeUnit units) {
    	LOG.enter();
    	
        //do null checking or empty checking for associations
        if (null == associations) {
            LOG.exit();
            return associations;
        }
        
        if (associations.isEmpty()) {
            LOG.exit();
            return associations;
        }
       
        // This path never touches attributes; it uses the collector manager's attribute-less
        // update directly after the null and empty checks.
        Collection<VsAssociation> collectedAssociations = mySessionObjs.getCollectorManager().update(auth, associations, delay, units);

        LOG.exit();
        return collectedAssociations;
    }

    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#update(VsAuthInfo, VsAssociation)
     */
    public VsAssociation update(VsAuthInfo auth, VsAssociation association) {
    	return update(auth, association, 0, TimeUnit.SECONDS);
    }
    
    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#update(VsAuthInfo, VsAssociation, long, TimeUnit)
     */
    public VsAssociation update(VsAuthInfo auth, VsAssociation association, 
    							long delay, TimeUnit units) {
        LOG.enter();
        
        //do null checking for the association
        if (null == association) {
            LOG.exit();
            // A null association is returned as null without contacting the collector manager.
            return association;
        }
       
        VsAssociation collectedAssociation = mySessionObjs.getCollectorManager().update(auth, association, delay, units);   
        LOG.exit();
        return collectedAssociation;
    }
    
    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#runTool(VsAuthInfo, String, String)
     */
    public String runTool(VsAuthInfo myAuth, String tool,
                          String targetNode) throws VsCollectionException {
        VsDataImportFacade importFacade = mySessionObjs.getDataImporter();
        // The single node becomes a one-element target array with null parameters, via the
        // two-argument VsTaskDefinition constructor.
        VsTaskDefinition task = new VsTaskDefinition(tool, targetNode);
        return importFacade.runTool(myAuth, task);
    }

    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#runTool(VsAuthInfo, VsTaskDefinition)
     */
    public String
    runTool(VsAuthInfo myAuth, VsTaskDefinition task) throws VsCollectionException {
        VsDataImportFacade importFacade = mySessionObjs.getDataImporter();
        return importFacade.runTool(myAuth, task);
    }

    /**
     * @see com.hp.vse.datamgr.datacollector.VsDataManageable#runToolAndReturnResults(VsAuthInfo, VsTaskDefinition)
     */
    public VsTaskResults
    runToolAndReturnResults(VsAuthInfo myAuth, VsTaskDefinition taskDefinition) throws VsCollectionException {
        VsDataImportFacade importFacade = mySessionObjs.getDataImporter();
        // Unlike runTool, this returns the full job state and per-target exit codes, stdout and
        // stderr instead of only stdout.
        return importFacade.runToolAndReturnResults(myAuth, taskDefinition);
    }
}

package com.hp.vse.datamgr.datacollector;

import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.event.VsCollectionEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsAssociation;
import com.hp.vse.model.VsAttribute_t;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Interface definition for VSE Data Manager
 */
public interface VsDataManageable {
    
    /**
     * Update the associations provided, but do NOT wait for the collection to complete.
     * If listener is provided, it is notified through a collection event when
     * the associations provided have been updated.
     * @param auth Authentication information against Container Manager.
     * @param associations a <code>Collection</code> of type VsAssociation for data to be collected against.
     * @param attributes a <code>Collection</code> of type VsAttribute_t to collected for.
     * @param listener an instance of VsCollectionEventListener to be
     * associated to the collection event.
     * @return an <code>Collection</code> of type VsAssociation.
     */
    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations, 
        Collection<VsAttribute_t> attributes, VsCollectionEventListener listener);
    /**
     * Update the associations provided. A listener needs to be added to the associations already existing in VSE
     * to be notified when the data for those associations has been updated.<br>
     * If delay &gt; 0 then this method will wait for up to that amount of time for the collection to complete
     * before returning. The call will return early (i.e. before the end of the wait time period)
     * only if the data collection completes before the end of the wait time period.
     * @param auth 			Authentication information against Container Manager.
     * @param associations 	a <code>Collection</code> of type VsAssociation for data to be collected against.
     * @param attributes 	a <code>Collection</code> of type VsAttribute_t to collected for.
     * @param listener 		an instance of VsCollectionEventListener to be
     * associated to the collection event.
     * @param delay 		of how long the call should wait (delay) for the collection to complete.
     * @param units 		the associated units for the delay (e.g. seconds).
     * @return an <code>Collection</code> of type VsAssociation that may contain one or more new associations as
     * defined by the virtual device state and what it contains.
     */
    public Collection<VsAssociation> update(VsAuthInfo auth, Collection<VsAssociation> associations,
            Collection<VsAttribute_t> attributes, VsCollectionEventListener listener, long delay, TimeUnit units);

    /**
     * Update the associations provided, but do NOT wait for the collection to complete.
     * A listener needs to be added to the associations already existing in VSE
     * to be notified when the data for those associations has been updated.
     * @param auth Authentication information against Container Manager.
     * @param associations a <code>Collection</code> of type VsAssociation for data to be collected against.
     * @param attributes a <code>Collection</code> of type VsAttribute_t to collected for.
     * @return an Collection of type VsAssociation that may contain one or more new associations
     * as defined by the virtual device state and what it contains.
     */
    public Collection<VsAssociation> update(VsAuthInfo auth,
                    Collection<VsAssociation> associations,
                    Collection<VsAttribute_t> attributes);

    /**
     * Update the associations provided. A listener needs to be added to the associations already existing in VSE
     * to be notified when the data for those associations has been updated.<br>
     * If delay &gt; 0 then this method will wait for up to that amount of time for the collection to complete
     * before returning. The call will return early (i.e. before the end of the wait time period)
     * only if the data collection completes before the end of the wait time period.
     * @param auth 			Authentication information against Container Manager.
     * @param associations 	a <code>Collection</code> of type VsAssociation for data to be collected against.
     * @param attributes 	a <code>Collection</code> of type VsAttribute_t to collected for.
     * @param delay 		of how long the call should wait (delay) for the collection to complete.
     * @param units 		the associated units for the delay (e.g. seconds).
     * @return an <code>Collection</code> of type VsAssociation that may contain one or more new associations as
     * defined by the virtual device state and what it contains.
     */
    public Collection<VsAssociation> update(VsAuthInfo auth,
                    Collection<VsAssociation> associations,
                    Collection<VsAttribute_t> attributes,
                    long delay, TimeUnit units);

    /**
     * Update the associations specified, but do NOT wait for the collection to complete.
     * A listener needs to be added to the associations already existing in VSE
     * to be notified when the data for those associations has been updated.
     * @param auth Authentication information against Container Manager.
     * @param associations a <code>Collection</code> of type VsAssociation for data to be collected against.
     * @return an Collection of type VsAssociation that may contain one or more new associations
     * as defined by the virtual device state and what it contains.
     */
    public Collection<VsAssociation> update(VsAuthInfo auth,
                    Collection<VsAssociation> associations);

    /**
     * Update the associations specified. A listener needs to be added to the associations already existing in VSE
     * to be notified when the data for those associations has been updated.<br>
     * If delay &gt; 0 then this method will wait for up to that amount of time for the collection to complete
     * before returning. The call will return early (i.e. before the end of the wait time period)
     * only if the data collection completes before the end of the wait time period.
     * @param auth 			Authentication information against Container Manager.
     * @param associations 	a <code>Collection</code> of type VsAssociation for data to be collected against.
     * @param delay 		of how long the call should wait (delay) for the collection to complete.
     * @param units 		the associated units for the delay (e.g. seconds).
     * @return an <code>Collection</code> of type VsAssociation that may contain one or more new associations as
     * defined by the virtual device state and what it contains.
     */
    public Collection<VsAssociation> update(VsAuthInfo auth,
                    Collection<VsAssociation> associations,
                    long delay, TimeUnit units);

    /**
     * Update the association provided, but do NOT wait for the collection to complete.
     * A listener needs to be added to the association already existing in VSE
     * to be notified when the data for that association has been updated.
     * @param auth Authentication information against Container Manager.
     * @param association a <code>VsAssociation</code> to be collected against.
     * @return the updated VsAssociation.
     */
    public VsAssociation update(VsAuthInfo auth, VsAssociation association);

    /**
     * Update the association specified. A listener needs to be added to the association already existing in VSE
     * to be notified when the data for that association has been updated.<br>
     * If delay &gt; 0 then this method will wait for up to that amount of time for the collection to complete
     * before returning. The call will return early (i.e. before the end of the wait time period)
     * only if the data collection completes before the end of the wait time period.
     * @param auth 			Authentication information against Container Manager.
     * @param association 	a <code>VsAssociation</code> for data to be collected against.
     * @param delay 		of how long the call should wait (delay) for the collection to complete.
     * @param units 		the associated units for the delay (e.g. seconds).
     * @return the updated VsAssociation.
     */
    public VsAssociation update(VsAuthInfo auth, VsAssociation association,
                    long delay, TimeUnit units);
    
    /**
     * Execute a raw command on a node via the specified management tool.
     * <p>If the task was successful then the return value will contain stdout for the job.
     * @param auth authentication information against data import facade.
	 * @param toolName  the name of the tool to run on the tool server.
     * @param nodeName  the name of the node for the tool to be run against. 
     * @return stdout for the completed job if it completed successfully.
     * @throws VsCollectionException associated to one or more failures to run a raw command on
     * the specified targetNode.
     * 
     * @see VsDataManageable#runToolAndReturnResults(VsAuthInfo, VsTaskDefinition)
     */
    public String runTool(VsAuthInfo auth, String toolName, String nodeName) throws VsCollectionException;

    /**
     * Execute a raw command on a node via the specified management tool.
     * <p>If the task was successful then the return value will contain stdout for the job.
     * @param auth authentication information against data import facade.
     * @param taskDefinition Defines the task to run.
     * @return stdout for the completed job if it completed successfully.
     * @throws VsCollectionException associated to one or more failures to run a raw command on
     * the specified targetNode.
     * 
     * @see VsDataManageable#runToolAndReturnResults(VsAuthInfo, VsTaskDefinition)
     */
    public String runTool(VsAuthInfo auth, VsTaskDefinition taskDefinition) throws VsCollectionException;

    /**
     * Execute a raw command on a target via the specified management tool.
     * <p>The returned results give access to the job state and, per target, the process exit code,
     * stdout and stderr.
     * @param auth authentication information against data import facade.
     * @param taskDefinition Defines the task to run.
     * @return a populated VsTaskResults object.
     * @throws VsCollectionException if the task cannot be run.
     *  
     * @see VsDataManageable#runTool(VsAuthInfo, VsTaskDefinition)
     */
    public VsTaskResults runToolAndReturnResults(VsAuthInfo auth,
                                                 VsTaskDefinition taskDefinition)
        throws VsCollectionException;

}

package com.hp.vse.datamgr.containermgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.amgr.core.api.AdBadAppTypeException;
import com.hp.amgr.core.api.AdBadIntervalException;
import com.hp.amgr.core.api.AdBadMappingException;
import com.hp.amgr.core.api.AdBadProcmapException;
import com.hp.amgr.core.api.AdDupWorkloadException;
import com.hp.amgr.core.api.AdNodataException;
import com.hp.amgr.core.api.AdUnknownAppException;
import com.hp.amgr.core.api.AdUnknownHostException;
import com.hp.amgr.core.api.AdUnknownWorkloadException;
import com.hp.amgr.core.api.AdVseApi;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The MockAdVseApi class is a simple implementation of the {@link com.hp.amgr.core.api.AdVseApi} interface.
 * The workloads and hosts are stored in-memory and lost on restart.
 */
public class MockAdVseApi implements AdVseApi {

	/**
	 * Workloads live in one HashMap keyed by ID, so every array built from its values comes back
	 * in hash order, not definition order.
	 */
	private static final VsLog LOG = VsLog.getInstance(MockAdVseApi.class);
	
	/** The workload representation mock. */
	public static class AdWorkload {
		/** workload ID **/
		public String wlId; 
		/** workload name **/
		public String name; 
		/** ProCmap spec **/
		public String procmap; 
		/** apps **/
		public String[] appIds = new String[0]; 
		/** hostname **/
		public String host; 
		/** active status **/
		public boolean active;
		/** mapping **/
		public int mapping; 

		/**
		 * Instantiates a new ad workload.
		 *
		 * @param inWlId the in wl id
		 * @param inName the in name
		 * @param inProcmap the in procmap
		 */
		AdWorkload (String inWlId, String inName, String inProcmap)
		{
			// appIds starts as an empty array so application lookups can run before any apps are
			// assigned. host stays null until set, and a null host never matches a lookup.
			wlId = inWlId;
			name = inName;	
			procmap = inProcmap;
		}
	}

	/** The workloads indexed by ID. */
	public Map<String, AdWorkload> myWorkloadByID = new HashMap<String, AdWorkload>();

	/**
 * Gets the workload map.
 *
 * @return map with key of workload and value of workload
 */
	public Map<String, AdWorkload> getMap() { return myWorkloadByID; }
	
	
	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#hostGetApps(java.lang.String)
	 */
	@Override
	public AdApplication[] hostGetApps(String host)
		throws AdUnknownHostException, AdNodataException {
		
		// Applications are gathered from every workload whose host equals the argument. An unknown
		// host yields an empty array, never an exception. A null host throws NullPointerException.
		String[] appIDList;
		Collection<AdApplication> appList = new ArrayList<AdApplication>();

		for (AdWorkload workload : myWorkloadByID.values()) {
			if (host.equals(workload.host)) {
				appIDList = workload.appIds;
				for (String appID : appIDList) {
					AdApplication app = new AdApplication();
					app.setId(appID);
					// The name is derived from the host: host "node1" gives "node1_app".
					// workloadGetApps uses the workload name instead.
					app.setName(host+"_app");
					app.setVersion("456");
					app.setTitle("Mr.");
					app.setDescription("Does it all");
					app.setDead(false);
					app.setVisible(true);
					app.setProjectable(true);
					app.setWlId(workload.wlId);
					appList.add(app);
				}
			}

		}

		AdApplication[] returnApps = appList.toArray(new AdApplication[0]);
		return returnApps;
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#hostGetApps(java.lang.String, int)
	 */
	@Override
	public AdApplication[] hostGetApps(String host, int type) throws AdUnknownHostException, AdNodataException,
			AdBadAppTypeException {
		LOG.log("HOSTGETAPPS "+host+" "+type);	
	   // This type overload only logs and always returns null, so callers get no applications from
	   // it.
	   return null;
	}

	/**
	 * Define a new workload.
	 *
	 * @param wlId the workload ID
	 * @param name the name
	 * @param procmap the workload's ProCmap spec
	 * @throws AdDupWorkloadException
	 * @throws AdBadProcmapException
	 */
	//create a new mock workload 
	@Override
	public void workloadDefine(String wlId, String name, String procmap)
			throws AdDupWorkloadException, AdBadProcmapException {
		LOG.log("WORKLOADDEFINE "+wlId+" "+name+" "+procmap);	
		// A fresh workload starts inactive with no host and no apps.
		AdWorkload thisAdWorkload = new AdWorkload(wlId, name, procmap);
		
		// An existing ID is replaced, dropping its host, apps and started state. No
		// AdDupWorkloadException is thrown.
		myWorkloadByID.put(wlId, thisAdWorkload);
	}

	/**
	 * Removes the workload identified by wlId from the mock AdVSE
	 * 
	 * @param wlId
	 * @throws AdUnknownWorkloadException
	 * @see com.hp.amgr.core.api.AdVseApi#workloadDelete(java.lang.String)
	 * 
	 */

	@Override
	public void workloadDelete(String wlId) throws AdUnknownWorkloadException {
		LOG.log("WORKLOADDELETE "+wlId);	
		// Removing an unknown ID does nothing.
		myWorkloadByID.remove(wlId);	
	}

	/**
	 * Workload is started returns true if workload is started and false otherwise.
	 * 
	 * @param wlId
	 * @return true if workload is started and false otherwise.
	 * @throws AdUnknownWorkloadException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadIsStarted(java.lang.String)
	 */
	@Override
	public boolean workloadIsStarted(String wlId)
		throws AdUnknownWorkloadException {
		// An unknown ID throws NullPointerException here rather than AdUnknownWorkloadException.
		return myWorkloadByID.get(wlId).active;
	}

	/**
	 * Starts the workload identified by wlId in the mock AdVSE.  If the workload is already started,
	 * no action is taken.
	 * 
	 * @param wlId
	 * @throws AdUnknownWorkloadException Workload specified by the workload ID does not exist.
	 * 
	 */
	@Override
	public void workloadStart(String wlId) throws AdUnknownWorkloadException {
		LOG.log("WORKLOADSTART "+wlId);
		AdWorkload workload = myWorkloadByID.get(wlId);
		if ( workload == null )
			throw new AdUnknownWorkloadException (wlId);

		workload.active = true;
	}

	/**
	 * Stops the workload identified by wlId in the mock AdVSE.  If the workload is already stopped,
	 * no action is taken.
	 * 
	 * @param wlId
	 * @throws AdUnknownWorkloadException Workload specified by the workload ID does not exist.
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadStop(java.lang.String)
	 */
	@Override
	public void workloadStop(String wlId) throws AdUnknownWorkloadException {
		LOG.log("WORKLOADSTOP "+wlId);
		AdWorkload workload = myWorkloadByID.get(wlId);
		if ( workload == null )
			throw new AdUnknownWorkloadException (wlId);
			
		workload.active = false;
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#workloadGetMapping(java.lang.String)
	 */
	@Override
	public int workloadGetMapping(String wlId) {
		// Always 0, whatever mapping workloadSetApps recorded.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#workloadGetHosts(java.lang.String)
	 */
	@Override
	public String[] workloadGetHosts(String wlId)
		throws AdUnknownWorkloadException {
		// Always null. The host set by workloadSetHost or workloadSetHosts is not reported here.
		return null;
	}

	/**
	 * Assigns the first of the given hosts to the workload identified by wlId.
	 * 
	 * @param wlId
	 * @param hosts
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownHostException
	 * @throws AdNodataException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadSetHosts(java.lang.String, java.lang.String[])
	 */
	@Override
	public void workloadSetHosts(String wlId, String[] hosts)
		throws AdUnknownWorkloadException, AdUnknownHostException,
		AdNodataException {
		// Only hosts[0] is kept. An empty array throws ArrayIndexOutOfBoundsException at this log
		// line, before any change. An unknown ID throws NullPointerException.
		LOG.log("WORKLOADSETHOSTS "+wlId+" "+hosts[0]);	
		myWorkloadByID.get(wlId).host = hosts[0];	
	}

	/**
	 * Assigns a host to the workload identified by wlId.
	 * 
	 * @param wlId
	 * @param host
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownHostException
	 * @throws AdNodataException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadSetHost(java.lang.String, java.lang.String)
	 */
	@Override
	public void workloadSetHost(String wlId, String host)
		throws AdUnknownWorkloadException, AdUnknownHostException,
		AdNodataException {
		LOG.log("WORKLOADSETHOST "+wlId+" "+host);	
		// An unknown ID throws NullPointerException. Any earlier host is overwritten.
		myWorkloadByID.get(wlId).host = host;	
	}

	/**
	 * Get a list of applications running in the workload identified by wlId.
	 * 
	 * @param wlId
	 * @return an array of applications, or null if the workload is unknown
	 * @throws AdUnknownWorkloadException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadGetApps(java.lang.String)
	 */
	@Override
	public AdApplication[] workloadGetApps(String wlId)
		throws AdUnknownWorkloadException {

		AdWorkload workload = myWorkloadByID.get(wlId);
		if (workload == null) {
			// An unknown ID gives null. A known workload with no apps gives an empty array.
			return null;
		}		
		AdApplication[] returnApps;
		String[] appIDList = workload.appIds;
		returnApps = new AdApplication[appIDList.length];
		for (int i = 0; i < workload.appIds.length;i++) {
			returnApps[i] = new AdApplication();
			returnApps[i].setId(appIDList[i]);
			// Every application takes the workload's name, and no workload ID is set on it, unlike
			// hostGetApps.
			returnApps[i].setName(workload.name);
			returnApps[i].setVersion("1.0");
			returnApps[i].setTitle("Mr.");
			returnApps[i].setDescription("Does it all");
			returnApps[i].setDead(false);
			returnApps[i].setVisible(true);
			returnApps[i].setProjectable(true);
		}

		return returnApps;
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#workloadGetApps(java.lang.String, java.lang.String)
	 */
	@Override
	public AdApplication[] workloadGetApps(String wlId, String hostname)
		throws AdUnknownWorkloadException {

		// The hostname argument plays no part, so the result is the same as workloadGetApps(wlId).
		AdWorkload workload = myWorkloadByID.get(wlId);
		if (workload == null) {
			return null;
		}		
		AdApplication[] returnApps;
		String[] appIDList = workload.appIds;
		returnApps = new AdApplication[appIDList.length];
		for (int i = 0; i < workload.appIds.length;i++) {
			returnApps[i] = new AdApplication();
			returnApps[i].setId(appIDList[i]);
			returnApps[i].setName(workload.name);
			returnApps[i].setVersion("1.0");
			returnApps[i].setTitle("Mr.");
			returnApps[i].setDescription("Does it all");
			returnApps[i].setDead(false);
			returnApps[i].setVisible(true);
			returnApps[i].setProjectable(true);
		}

		return returnApps;
	}

	/**
	 * Assigns a list of applications to the workload identified by wlId.
	 *
	 * @param wlId the wl id
	 * @param appIds the app ids
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownAppException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadSetApps(java.lang.String, java.lang.String[])
	 */
	@Override
	public void workloadSetApps(String wlId, String[] appIds)
			throws AdUnknownWorkloadException, AdUnknownAppException 
	{
		LOG.log("WORKLOADSETAPPS "+wlId);
		LOG.log(Arrays.toString(appIds));	
		// The caller's array itself is stored, so later changes to it show in lookups. A null
		// array makes later lookups throw NullPointerException when they read its length. An
		// unknown ID throws NullPointerException.
		myWorkloadByID.get(wlId).appIds = appIds;	
	}

	/**
	 * Assigns a list of applications to the workload identified by wlId and records the mapping.
	 * 
	 * @param wlId
	 * @param appIds 
	 * @param mapping the mapping 
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownAppException
	 * @throws AdBadMappingException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadSetApps(java.lang.String, java.lang.String[], int)
	 */
	@Override
	public void workloadSetApps(String wlId, String[] appIds, int mapping)
			throws AdUnknownWorkloadException, AdUnknownAppException,
			AdBadMappingException 
	{
		LOG.log("WORKLOADSETAPPS "+wlId+" mapping "+mapping);
		LOG.log(Arrays.toString(appIds));	
		myWorkloadByID.get(wlId).appIds = appIds;
		// The mapping is stored on the workload, but nothing in this class reads it back.
		myWorkloadByID.get(wlId).mapping = mapping;	
		
	}

	/**
	 * Only logs the request; the mock does not assign the application.
	 *
	 * @param wlId the wl id
	 * @param appId the app id
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownAppException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadSetApp(java.lang.String, java.lang.String)
	 */
	@Override
	public void workloadSetApp(String wlId, String appId)
			throws AdUnknownWorkloadException, AdUnknownAppException 
	{
		LOG.log("WORKLOADSETAPPS "+wlId+" "+appId);
		
	}
	
	/**
	 * Only logs the request; the mock does not assign the application.
	 *
	 * @param wlId the workload ID
	 * @param appId the application ID to add
	 * @param mapping the mapping 
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownAppException
	 * @throws AdBadMappingException
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadSetApp(java.lang.String, java.lang.String, int)
	 */
	@Override
	public void workloadSetApp(String wlId, String appId, int mapping)
			throws AdUnknownWorkloadException, AdUnknownAppException,
			AdBadMappingException 
	{
		LOG.log("WORKLOADSETAPP "+wlId+" "+appId+" "+mapping);
		
	}
	
	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#appGetInfo(java.lang.String)
	 */
	@Override
	public AdApplication appGetInfo(String appId)
		throws AdUnknownAppException {
		return null;
	}

	
	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#appMap(java.lang.String, java.lang.String[], int)
	 */
	@Override
	public AdApplication[] appMap(String appId, String[] hosts,
			int mapping) throws AdUnknownAppException,
			AdUnknownHostException, AdNodataException {
		// appId and mapping are not used. Every workload whose host is in hosts contributes all
		// its apps. A host listed twice counts twice: hosts {"a","a"} and one workload on "a" with
		// 2 apps give 4 entries. A null entry in hosts throws NullPointerException.
		String[] appIDList;
		Collection<AdApplication> appList = new ArrayList<AdApplication>();

		for (AdWorkload workload : myWorkloadByID.values()) {
			for (String host : hosts) {
				if (host.equals(workload.host)) {
					appIDList = workload.appIds;
					for (int j=0;j<appIDList.length;j++) {
						AdApplication app = new AdApplication();
						app.setId(appIDList[j]);
						app.setName(host+"_app");
						app.setVersion("456");
						app.setTitle("Mr.");
						app.setDescription("Does it all");
						app.setDead(false);
						app.setVisible(true);
						app.setProjectable(true);
						app.setWlId(workload.wlId);
						appList.add(app);
					}
				}
			}
		}
		AdApplication[] returnApps = appList.toArray(new AdApplication[0]);
		return returnApps;
	}

	/**
	 * 
	 * Returns the applications of all workloads assigned to any of the given hosts.
	 * 
	 * @param wlId
	 * @param hosts
	 * @param mapping the mapping 
	 * @return an array of applications
	 * @throws AdUnknownWorkloadException
	 * @throws AdUnknownHostException
	 * @throws AdNodataException 
	 * 
	 * @see com.hp.amgr.core.api.AdVseApi#workloadMap(java.lang.String, java.lang.String[], int)
	 */
	@Override
	public AdApplication[] workloadMap(String wlId, String[] hosts,
			int mapping) throws AdUnknownWorkloadException,
			AdUnknownHostException, AdNodataException {
		// wlId and mapping are not used. Matching, naming and duplication follow appMap, so each
		// repeat of a host in hosts adds that workload's apps again.
		String[] appIDList;
		Collection<AdApplication> appList = new ArrayList<AdApplication>();

		for (AdWorkload workload : myWorkloadByID.values()) {
			for (String host : hosts) {
				if (host.equals(workload.host)) {
					appIDList = workload.appIds;
					for (int j=0;j<appIDList.length;j++) {
						AdApplication app = new AdApplication();
						app.setId(appIDList[j]);
						app.setName(host+"_app");
						app.setVersion("456");
						app.setTitle("Mr.");
						app.setDescription("Does it all");
						app.setDead(false);
						app.setVisible(true);
						app.setProjectable(true);
						app.setWlId(workload.wlId);
						appList.add(app);
					}
				}
			}
		}
		AdApplication[] returnApps = appList.toArray(new AdApplication[0]);
		return returnApps;
	}


	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#getProcmapInterval(java.lang.String)
	 */
	@Override
	public int getProcmapInterval(String hostname)
			throws AdUnknownHostException {
		// Always 0. setProcmapInterval stores nothing.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#setProcmapInterval(java.lang.String, int)
	 */
	@Override
	public void setProcmapInterval(String hostname, int interval)
			throws AdUnknownHostException, AdBadIntervalException {
		
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#getAdVersion()
	 */
	@Override
	public String getAdVersion() {
		return "MockAd";
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#getWorkloads()
	 */
	@Override
	public String[] getWorkloads() {
		// IDs come from the stored workloads, so an ID replaced by workloadDefine appears once.
		Collection<String> workloadIds = new ArrayList<String>();

		for (AdWorkload workload : myWorkloadByID.values()) {
			workloadIds.add(workload.wlId);
		}
		return workloadIds.toArray(new String[0]);
	}

	/* (non-Javadoc)
	 * @see com.hp.amgr.core.api.AdVseApi#getHosts()
	 */
	@Override
	public String[] getHosts() {
		// Always null rather than the hosts set on workloads.
		return null;
	}

}

package com.hp.vse.datamgr.containermgr;

import com.hp.amgr.core.api.AdApplication;
import com.hp.amgr.core.api.AdBadMappingException;
import com.hp.amgr.core.api.AdBadProcmapException;
import com.hp.amgr.core.api.AdDupWorkloadException;
import com.hp.amgr.core.api.AdNodataException;
import com.hp.amgr.core.api.AdUnknownAppException;
import com.hp.amgr.core.api.AdUnknownHostException;
import com.hp.amgr.core.api.AdUnknownWorkloadException;
import com.hp.amgr.core.api.AdVseApi;
import com.hp.amgr.core.api.AdVseApiServiceLocator;
import com.hp.amgr.core.api.SslProp;
import com.hp.vse.exception.VsAdException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.util.log.VsLog;

import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 
 * This class creates a facade to the AdVseApi object to get details from Application Domain 
 * 
 * This class catches the basic application domain exceptions and re-throws them as VsExceptions
 */

public class VsAdVseApiImpl implements VsAdVseApi {

	// a locator for the real stub	
	private AdVseApiServiceLocator realAdServiceLocator;
	// the real stub
	protected AdVseApi realAdService = null; // null until set
	//
	// determines if the service is up or not
	volatile boolean serviceUp = true;
	//need to synchronize updates to the various realServiceProperty, realServiceLocator,
	// realAdService to make sure the re-init on failure is valid
	private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
	/**
	 * Fair mode hands the lock to waiting threads roughly in arrival order, so a waiting writer is
	 * not held off by a steady run of readers. Queries take the read lock and changes to workloads
	 * take the write lock.
	 */
	private final Lock readLock = readWriteLock.readLock();
	private final Lock writeLock = readWriteLock.writeLock();
	
	private static final VsLog LOG = VsLog.getDebugInstance(VsAdVseApiImpl.class);

	/**
	 * Probes the service once with getAdVersion. Any exception, including one that getAdService
	 * does not handle, leaves the service marked down instead of failing construction.
	 */
	public VsAdVseApiImpl() {
		LOG.enter();
		try {
			// block out other writers
			writeLock.lock();
			// assume good
			serviceUp = true;
			// getAdService sets serviceUp and the locator field. The write lock keeps other
			// writers out while these fields are filled.
			realAdService = this.getAdService();
			// if the service is not null, check that it answers
			if (realAdService != null) {
				LOG.log("TRYING FOR VERSION");
				// test it with a call - in this case, a call to get the version
				String s = realAdService.getAdVersion();
				LOG.log("ADVERSION = " + s);
			} else {
				// this booting failed
				serviceUp = false;
			}
			
			} catch (Exception e) {
			serviceUp = false;
			LOG.exception(e);
		} finally {
			// writes complete
			writeLock.unlock();
			LOG.log("realAdServiceLocator " + realAdServiceLocator);
			LOG.log("realAdService " + realAdService);
		}
		LOG.exit();
	}
	
	/**
	 * The given stub is only stored in the field. The operation methods below fetch their own stub
	 * through getAdService on each call. A null stub marks the service down.
	 */
	public VsAdVseApiImpl(AdVseApi someAdService) {
		LOG.enter();
		writeLock.lock();
		try {
			// do the actual work of setting things up
			realAdService = someAdService;
			if (realAdService == null) {
				serviceUp = false;
			}
		}
		finally {
			writeLock.unlock();
			LOG.exit();
		}
	}

	/**
	 * Each call builds a new locator and stub and, if that succeeds, reports the service up again.
	 * This clears a down state left by an earlier failure, so isUp reflects the most recent
	 * attempt. The stub is returned but not stored: only the realAdServiceLocator field changes.
	 * NotBoundException, IOException and GeneralSecurityException give null and mark the service
	 * down. Other exceptions reach the caller.
	 */
	public AdVseApi getAdService() {
		AdVseApi realAdService = null;
		try {
			// set to be up- if we fail, some operations will set it to non-up
			serviceUp = true;
			// set up the global SSL properties
			SslProp.setUpGlobalSslProperties(null);
			// get a locator for the service
			realAdServiceLocator = new AdVseApiServiceLocator();
			realAdService = realAdServiceLocator.getAdVseApi();
		} catch (NotBoundException e) {
			serviceUp = false;
			realAdService = null;
		} catch (IOException e) {
			serviceUp = false;
			realAdService = null;
		} catch (GeneralSecurityException e) {
			serviceUp = false;
			realAdService = null;
		}
	return realAdService;
	}

	/**
	 * Stops the workload and then deletes it. If workloadStop throws, workloadDelete is never
	 * called. With no stub available the method returns without error and only marks the service
	 * down, so callers check isUp to tell a no-op from a removal.
	 */
	public void appWorkloadRemove(String wkldId, String workloadName) throws VsRepositoryException {
		LOG.enter();
		// block out other writers
		writeLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// stop the workload before deleting it
				realAdService.workloadStop(wkldId);
				// delete the workload
				realAdService.workloadDelete(wkldId);
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		} catch (SQLException e) {
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}  
		finally {
			// writes complete
			writeLock.unlock();
			LOG.exit();
		}
	}
	
	/**
	 * Only stops the workload. Unlike appWorkloadRemove, the definition is not deleted.
	 */
	public void appWorkloadPark(String wkldId, String workloadName) throws VsRepositoryException {
		LOG.enter();
		// block out other writers
		writeLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// parking stops the workload
				realAdService.workloadStop(wkldId);
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		} catch (SQLException e) {
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}  
		finally {
			// writes complete
			writeLock.unlock();
			LOG.exit();
		}
	}
	
	/**
	 * get a list of the applications on the host
	 * @param hostName - the name of the host
	 * @return Collection<AdApplication>  - the list of the apps on the host
	 * @throws VsRepositoryException - exception from application domain pass-thru
	 */
	public Collection<AdApplication> hostGetApps(String hostName) throws VsRepositoryException {
		LOG.enter();
		// block out writers, allow multiple readers
		readLock.lock();
		try {
			// Empty when no stub is available or the service returns no array. Both the empty list
			// and the Arrays.asList view are fixed-size, so callers cannot add to the result, and
			// the view is backed by the array the service returned.
			Collection<AdApplication> returnAppsCollection = Collections.emptyList();
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				AdApplication[] theseApplications = realAdService.hostGetApps(hostName);
				if (theseApplications != null) {
					returnAppsCollection = Arrays.asList(theseApplications);
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
			return returnAppsCollection;
		} 
		
		catch (AdUnknownHostException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, hostName);
			LOG.exception(vseException);
			throw vseException; 
		} 
		
		catch (AdNodataException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		}
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}
	}
	
	/**
	 * get a list of the applications in the workload
	 * @param workloadId - the id of the workload
	 * @param workloadName - the name of the workload
	 * @return Collection<AdApplication>  - the list of the apps in the workload
	 * @throws VsRepositoryException - exception from application domain pass-thru
	 */
	public Collection<AdApplication> workloadGetApps(String workloadId, String workloadName) throws VsRepositoryException {
		LOG.enter();
		// block out writers, allow multiple readers
		readLock.lock();
		try {
			// Same result rules as hostGetApps: empty when unavailable, fixed-size otherwise.
			Collection<AdApplication> returnAppsCollection = Collections.emptyList();
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				AdApplication[] theseApplications = realAdService.workloadGetApps(workloadId);
				if (theseApplications != null) {
					returnAppsCollection = Arrays.asList(theseApplications);
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
			return returnAppsCollection;
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		} 
		
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		}
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}
	}
	
	public boolean workloadGetAppIgnoreVersion(String wkldId, String workloadName) throws VsRepositoryException {
		LOG.enter();
		// Stays false when no stub is available, so an unreachable service reads the same as a
		// mapping without the flag.
		boolean ignoreAppVersions = false;

		// block out writers, allow multiple readers
		readLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// Only the value-1 bit matters: a mapping of 3 gives true, a mapping of 2 gives
				// false.
				int map = realAdService.workloadGetMapping(wkldId);
				// bit 1 of the mapping: ignore application versions
				if ((map & 1) == 1) 
					ignoreAppVersions = true;
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		}
		finally {
			readLock.unlock();
			LOG.exit();
		}
		return ignoreAppVersions;
	}
	
	/**
	 * Defines the workload, then sets its applications, then its hosts. If a later step throws,
	 * the workload stays defined with whatever was already set. Nothing here undoes the earlier
	 * steps.
	 */
	public void appWorkloadAdd(String wkldId, String workloadName, String[] hostnames, 
			String procmap, String[] appIds, boolean ignoreVersion) throws VsRepositoryException {
		LOG.enter();
		// block out other writers
		writeLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// build the mapping flags
				int map = 0;
				// ignoreVersion true with three hosts gives 1 | 2 = 3. ignoreVersion false with
				// one host gives 0. hostnames must not be null, because its length is read before
				// any remote call.
				if (ignoreVersion)
					map = 1;
				// are we one host only or multiple hosts?
				if (hostnames.length > 1) {
					map |= 2;
				}
				// define the workload
				realAdService.workloadDefine(wkldId, workloadName, procmap);
				// add the applications 
				realAdService.workloadSetApps(wkldId, appIds, map);
				// add all the hosts
				realAdService.workloadSetHosts(wkldId, hostnames);
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdDupWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		catch (AdBadProcmapException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, procmap);
			LOG.exception(vseException);
			throw vseException; 
		}
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdUnknownAppException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdBadMappingException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}

		
		catch (AdUnknownHostException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, hostnames);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdNodataException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		} catch (SQLException e) {
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}  
		finally {
			// writes complete
			writeLock.unlock();
			LOG.exit();
		}
	}

	public void workloadSetApps(String wkldId, String workloadName, String[] appIds, boolean ignoreVersion, boolean immutability) throws VsRepositoryException {
		LOG.enter();
		// block out other writers
		writeLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// build the mapping flags
				int map = 0;
				if (ignoreVersion)
					map = 1;
				// Here value 2 comes from the immutability argument, while appWorkloadAdd and
				// workloadSetHosts set the same value when there is more than one host.
				if (immutability) 
					map |= 2;
				realAdService.workloadSetApps(wkldId, appIds, map);
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdUnknownAppException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdBadMappingException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}

		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		} catch (SQLException e) {
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}  
		finally {
			// writes complete
			writeLock.unlock();
			LOG.exit();
		}
	}
	
	public void workloadSetHosts(String wkldId, String workloadName, String[] hostnames) throws VsRepositoryException {
		LOG.enter();
		// block out other writers
		writeLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// with multiple hosts the applications have to be re-set with the multi-host flag
				if (hostnames.length > 1) {
					// Existing mapping bits are kept and only value 2 is added, e.g. a mapping of
					// 1 becomes 3. With a single host the stored mapping is left as it is, so a
					// value 2 set earlier stays set.
					int map = realAdService.workloadGetMapping(wkldId);
					map |= 2;
					// The write lock is already held here, and workloadGetAppIds takes the read
					// lock. ReentrantReadWriteLock lets the write-lock holder also take the read
					// lock, so this nested call does not block.
					realAdService.workloadSetApps(wkldId, workloadGetAppIds(wkldId, workloadName), map);
				}
				realAdService.workloadSetHosts(wkldId, hostnames);
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdUnknownHostException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, hostnames);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (AdBadMappingException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}
		catch (AdUnknownAppException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}
		catch (AdNodataException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		} 
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		} catch (SQLException e) {
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}  
		finally {
			// writes complete
			writeLock.unlock();
			LOG.exit();
		}
	}
	
	public void workloadStart(String wkldId, String workloadName) throws VsRepositoryException {
		LOG.enter();
		// block out other writers
		writeLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// Checking first makes a repeated start a no-op. The check and the start both run
				// under the write lock, so no other writer going through this object can change
				// the workload in between.
				if (!realAdService.workloadIsStarted(wkldId)) {
					LOG.log("STARTING AD WORKLOAD " + wkldId);
					realAdService.workloadStart(wkldId);
				} else {
					LOG.log("AD WORKLOAD " + wkldId + " ALREADY STARTED");
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			LOG.exception(vseException);
			throw vseException; 
		}
		
		catch (RemoteException e) {
			// the service could not be reached
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			LOG.exception(vseException);
			serviceUp = false;
			throw vseException; 
		} catch (SQLException e) {
			VsAdException vseException = new VsAdException(e);
			LOG.exception(vseException);
			throw vseException; 
		}  
		finally {
			// writes complete
			writeLock.unlock();
			LOG.exit();
		}
	}
	
	/**
	 * Returns the application ids in the order the service lists the applications. Returns null
	 * when no stub is available or the service returns no array. Unlike the changing methods,
	 * these catch blocks do not pass the wrapped exception to LOG.exception.
	 */
	public String[] workloadGetAppIds(String wkldId, String workloadName) throws VsRepositoryException {
		LOG.enter();
		String[] returnApplicationIds = null;
		AdApplication[] theseApplications = null;
		// allow other readers
		readLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// get the application list of the workload
				theseApplications = realAdService.workloadGetApps(wkldId);
				// take the thing and make it into the right shape
				if (theseApplications != null) {
					returnApplicationIds = new String[theseApplications.length];
					for (int count = 0; count < theseApplications.length; count++) {
						returnApplicationIds[count] = theseApplications[count].getId();
					}
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			throw vseException; 
		}
		catch (RemoteException e) {
			// the service could not be reached
			serviceUp = false;
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			throw vseException; 
		}
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}

		return returnApplicationIds;
	}
	

	/**
	 * Same as the two-argument form but limited to the applications of the workload on one host.
	 * It returns null in the same cases.
	 */
	public String[] workloadGetAppIds(String wkldId, String workloadName, String hostName) throws VsRepositoryException {
		LOG.enter();
		// allow other readers
		readLock.lock();
		try {
			String[] returnApplicationIds = null;
			AdApplication[] theseApplications = null;
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// get the application list of the workload on the host
				theseApplications = realAdService.workloadGetApps(wkldId, hostName);
				// take the thing and make it into the right shape
				if (theseApplications != null) {
					returnApplicationIds = new String[theseApplications.length];
					for (int count = 0; count < theseApplications.length; count++) {
						returnApplicationIds[count] = theseApplications[count].getId();
					}
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
			return returnApplicationIds;
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			throw vseException; 
		}
		
		catch (AdUnknownHostException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, hostName);
			throw vseException; 
		} 
		
		catch (RemoteException e) {
			// the service could not be reached
			serviceUp = false;
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			throw vseException; 
		}
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}
	}
	
	/**
	 * Maps onto exactly one host with mapping flags 0 and runs under the read lock. Returns the
	 * ids of the applications the service reports, or null when no stub is available or no array
	 * comes back.
	 */
	public String[] workloadMap(String wkldId, String workloadName, String hostName) throws VsRepositoryException {
		LOG.enter();
		String[] returnApplicationIds = null;
		AdApplication[] theseApplications = null;
		// allow other readers
		readLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// map the workload onto the single host
				String[] theseHosts = new String[1];
				theseHosts[0] = hostName;
				theseApplications = realAdService.workloadMap(wkldId, theseHosts, 0);
				// take the thing and make it into the right shape
				if (theseApplications != null) {
					returnApplicationIds = new String[theseApplications.length];
					for (int count = 0; count < theseApplications.length; count++) {
						returnApplicationIds[count] = theseApplications[count].getId();
					}
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
			return returnApplicationIds;
		} 
		
		catch (AdUnknownWorkloadException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, workloadName);
			throw vseException; 
		}
		
		catch (AdUnknownHostException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, hostName);
			throw vseException; 
		} 
		catch (AdNodataException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			throw vseException; 
		} 
		
		catch (RemoteException e) {
			// the service could not be reached
			serviceUp = false;
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			throw vseException; 
		}
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}
	}
	
	/**
	 * mapFlags is passed to the service unchanged, and the mapping targets exactly one host. The
	 * result is null in the same cases as workloadMap.
	 */
	public String[] appMap(String appId, String hostName, int mapFlags) throws VsRepositoryException {
		LOG.enter();
		String[] returnApplicationIds = null;
		AdApplication[] theseApplications = null;
		// allow other readers
		readLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// map the application onto the single host
				String[] theseHosts = new String[1];
				theseHosts[0] = hostName;
				theseApplications = realAdService.appMap(appId, theseHosts, mapFlags);
				// take the thing and make it into the right shape
				if (theseApplications != null) {
					returnApplicationIds = new String[theseApplications.length];
					for (int count = 0; count < theseApplications.length; count++) {
						returnApplicationIds[count] = theseApplications[count].getId();
					}
				}
			}
			// no service available
			else {
				serviceUp = false;
			}
			return returnApplicationIds;
		} 
		
		catch (AdUnknownAppException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			throw vseException; 
		}
		
		catch (AdUnknownHostException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e, hostName);
			throw vseException; 
		} 
		catch (AdNodataException e) {
			LOG.log("ADEXCEPTION WITH " + e.getClass().toString());
			VsAdException vseException = new VsAdException(e);
			throw vseException; 
		} 

		catch (RemoteException e) {
			// the service could not be reached
			serviceUp = false;
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			throw vseException; 
		}
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}
	}

	
	/**
	 * Returns null when no stub is available; otherwise it returns whatever array the service
	 * gives.
	 */
	public String[] getWorkloads() throws VsRepositoryException {
		LOG.enter();
		// allow other readers
		readLock.lock();
		try {
			AdVseApi realAdService = this.getAdService();
			if (realAdService != null) {
				// get the workload list
				return realAdService.getWorkloads();
			}
			// no service available
			else {
				serviceUp = false;
			}
		} 
		
		catch (RemoteException e) {
			// the service could not be reached
			serviceUp = false;
			VsRepositoryException vseException = new VsRepositoryException(14, e);
			throw vseException; 
		} 
		finally {
			// allow writes
			readLock.unlock();
			LOG.exit();
		}
		return null;
	}
	
	/**
	 * Reads the volatile flag without taking a lock. It reflects the last call from any thread
	 * that set it.
	 */
	public boolean isUp() {
		LOG.visit();
		return serviceUp;
	}
	
	// expose the lock objects for protecting the provider/consumers
	public void writeLock() {
		// Lets a caller group several calls into one exclusive section. The lock is reentrant, so
		// the holder can still call the methods of this class on the same thread. Every writeLock
		// needs a writeUnlock on that same thread.
		writeLock.lock();
	}
	
	public void writeUnlock() {
		// Unlocking from a thread that does not hold the write lock throws
		// IllegalMonitorStateException.
		writeLock.unlock();
	}
	
	public boolean isWriteLockedByCurrentThread() {
	// Lets callers check that they hold the exclusive section before relying on it.
	return readWriteLock.isWriteLockedByCurrentThread();
	}
}

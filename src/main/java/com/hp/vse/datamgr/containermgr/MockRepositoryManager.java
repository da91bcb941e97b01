/*
 * Implements VSERepositoryManager entirely in memory: workloads live in a synchronized map keyed
 * by ID, which is seeded with a fixed set of workloads per host during construction. Every store
 * goes through completeWorkload and then putToCache. Those two steps assign IDs, fill in
 * compartment and server fields, reject duplicate names and per-host clashes, advance the
 * last-update time and notify registered listeners. findWorkloadByID returns a freshly rebuilt
 * copy made by cloneWorkload, while findAllWorkloads returns the cached objects themselves. Static
 * flags, shared by every instance, let callers make construction, stores, deletes,
 * findAllWorkloads and the URL, username and password getters fail on demand. Many query methods
 * return fixed values or null.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.vse.datamgr.repository.VSEFactory;
import com.hp.vse.datamgr.repository.VSEPolicy;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEResourceDomain;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.datamgr.repository.VSEWorkloadBuilder;
import com.hp.vse.datamgr.repository.VSEWorkloadChangeListener;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.VsTemporaryID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Construction runs initializeCache after an optional delay, so a new instance already holds the
 * seeded workloads. The failure flags below are static and affect every instance at once.
 */
public class MockRepositoryManager implements VSERepositoryManager {
	// Map of workloads
	Map<Long, VSEWorkload> myWorkloadByID = Collections.synchronizedMap(new HashMap<Long,VSEWorkload>());

	/**
	 * Time of the last cache change. putToCache and deleteWorkload advance it, getLastUpdateTime
	 * hands out copies, and setLastUpdateTime overwrites it directly.
	 */
	Date myLastUpdateTime = new Date(System.currentTimeMillis());

	/**
	 * Public so callers can match the message carried by the constructor's induced failure.
	 */
	public static final String ourInitialErrorMessage = "Error occurred during repository initialization.";
	/**
	 * Public so callers can match the message carried by the induced failure of findAllWorkloads.
	 */
	public static final String ourFindAllErrorMessage = "findAllWorkloads failed.";
	/**
	 * Persistent flag: while it is true, every construction fails before any delay or seeding.
	 */
	private static volatile boolean ourInitialExceptional = false;
	/**
	 * One-shot flag: the first of storeWorkload, deleteWorkload, findAllWorkloads, getDBURL,
	 * getDBUsername or getDBPassword that sees it true resets it and throws.
	 */
	private static volatile boolean ourExceptional = false;
	/**
	 * Persistent flag: while it is true, every single-workload store throws AssertionError after
	 * the one-shot check and before anything is cached. Array stores fail the same way because
	 * they go through the single store.
	 */
	private static volatile boolean ourAssertion = false;
	/**
	 * Compared with each stored workload's name using equals. null disables the check.
	 */
	private static String ourNameToCauseException = null;
	
	// Listeners for workload changes
	private Collection<VSEWorkloadChangeListener> listenerList = new Vector<VSEWorkloadChangeListener>();
	
	/**
	 * Causes every call to MockRepositoryManager() to throw a VSERepositoryException
	 * until clearInitialExceptional is called.
	 */
	public static void setInitialExceptional() {
		ourInitialExceptional = true;
	}

	/**
	 * Clears any setting from a previous call to setInitialExceptional.
	 */
	public static void clearInitialExceptional() {
		ourInitialExceptional = false;
	}

	/**
	 * Causes the next call to storeWorkload(), deleteWorkload(), findAllWorkloads()
	 * or one of the getDB methods to throw a VSERepositoryException and then reset
	 * this condition to false.
	 */
	public static void setExceptional() {
		// Only one pending failure is held. Calling this twice before a failing call still yields
		// a single failure.
		ourExceptional = true;
	}

	/**
	 * Clears any setting from a previous call to setExceptional.
	 */
	public static void clearExceptional() {
		ourExceptional = false;
	}

	/**
	 * Set the workload name that will cause an Exception on storeWorkloads
	 * to be thrown.
	 */
	public static void setNameToCauseException(String name) {
		// The name stays set until cleared, so every store of a workload with that name fails, not
		// just the next one.
		ourNameToCauseException = name;

	}
	
	/**
	 * Clears the previous call to setNameToCauseException.
	 */
	public static void clearNameToCauseException() {
		ourNameToCauseException = null;
	}
	
	
	/**
	 * Causes every call to storeWorkload() to throw an assertion error
	 * until clearAssertion is called.
	 */
	public static void setAssertion() {
		ourAssertion = true;
	}

	/**
	 * Clears any setting from a previous call to setAssertion.
	 */
	public static void clearAssertion() {
		ourAssertion = false;
	}

	/**
	 * Main constructor.  This initializes everything.
	 */
	public MockRepositoryManager() throws VSERepositoryException {
		// Checked first, so an induced failure skips both the delay and the seeding.
		if (ourInitialExceptional) {
			throw new VSERepositoryException(new Exception(ourInitialErrorMessage));
		}
		
		// Subclasses can override the delay, and zero or a negative value skips sleeping. The call
		// runs inside this constructor, before any subclass field initializers have run.
		int initializationDelay = getInitializationDelay();
		if (initializationDelay > 0) {
			try {
				Thread.sleep(initializationDelay);
			} catch (InterruptedException ie) {
				// An interrupt during the sleep surfaces as a VSERepositoryException wrapping the
				// InterruptedException, and no instance is produced.
				VSERepositoryException e = new VSERepositoryException(ie);
				throw e;
			}
		}

		// Seeding throws if any two seeded workloads clash under putToCache's rules. A new seed
		// entry therefore needs a unique name and must not repeat an other or whole-OS entry for
		// the same host, or a VM guest UUID.
		initializeCache();
	}

	/**
	 * @return Return an amount time to delay the completion of construction.
	 * Override to provide some other value.
	 */
	protected int getInitializationDelay() {
		// Milliseconds, as passed to Thread.sleep.
		return 100;
	}
	
	
	
	/**
	 * Each of these getters consumes the one-shot failure flag, if it is set, instead of returning
	 * its fixed string.
	 */
	public String getDBURL() throws VSERepositoryException {
		if (ourExceptional) {
			ourExceptional = false;
			throw new VSERepositoryException(new Exception("getDBURL error."));
		}
		return "bogusURL";
	}
	public String getDBUsername() throws VSERepositoryException {
		if (ourExceptional) {
			ourExceptional = false;
			throw new VSERepositoryException(new Exception("getDBUsername error."));
		}
		return "bogusUser";
	}
	public String getDBPassword() throws VSERepositoryException {
		if (ourExceptional) {
			ourExceptional = false;
			throw new VSERepositoryException(new Exception("getDBPassword error."));
		}
		return "bogusPassword";
	}

	/**
	 * Delegates with a fixed owner string.
	 */
	public long storeWorkload(VSEWorkload source) throws VSERepositoryException {
		return storeWorkload(source, "MockRespositoryManager");
	}
	
	/**
	 * Induced failures are checked in a fixed order: the one-shot flag, then the assertion flag,
	 * then the configured name. With both flags set, a call consumes the one-shot flag and throws
	 * VSERepositoryException, and the next call throws AssertionError.
	 */
	public long storeWorkload(VSEWorkload source, String owner) throws VSERepositoryException {
		if (ourExceptional) {
			ourExceptional = false;
			throw new VSERepositoryException(new Exception("storeWorkload failed."));
		}
		if (ourAssertion) {
			throw new AssertionError("storeWorkload failed.");
		}
		if (ourNameToCauseException != null) {
			String workloadName = source.getName();
			if (workloadName.equals(ourNameToCauseException)) {
				throw new VSERepositoryException(
					"Error storing workload named: " +
					workloadName);
			}
		}
		// The source is wrapped in a new MockVSEWorkload, and the wrapper, not the source, is what
		// gets cached under its ID.
		MockVSEWorkload workload = new MockVSEWorkload(source);
		// completeWorkload only changes a wrapper whose ID is not positive: it assigns a temporary
		// ID, hostname and compartment type. A wrapper reporting a positive ID, such as 42, keeps
		// its fields and then replaces the cache entry stored under 42.
		workload = completeWorkload(workload, workload.getCompartmentType(),
				source.getHostname());
		putToCache(workload);
		// The ID returned is the wrapper's, which may be a fresh temporary ID rather than anything
		// the caller supplied.
		return workload.getID();
	}

	public void storeWorkload(VSEWorkload [] wklds) throws VSERepositoryException {
		storeWorkload(wklds, "MockRepositoryManager");
	}
	
	/**
	 * Stores the workloads one by one. A failure part-way through leaves the earlier workloads
	 * cached and the caller's array unchanged.
	 */
	public void storeWorkload(VSEWorkload [] wklds, String owner) throws VSERepositoryException {
		// Checked only when assertions are enabled. Otherwise a null array fails at wklds.length
		// with NullPointerException.
		assert (wklds != null) : "Must have a non-null array of workloads to store.";
		long [] idList = new long [wklds.length];
		for(int i = 0; i < wklds.length; ++i) {
			VSEWorkload workload = wklds[i];
			idList[i] = storeWorkload(workload, owner);
		}
		// resynch the array
		for (int i = 0; i < wklds.length; ++i) {
			// Each slot is replaced with a copy rebuilt from the cache, so callers see the
			// assigned IDs and filled-in fields instead of their original objects.
			wklds[i] = findWorkloadByID(idList[i]);
		}
			
	}

	/**
	 * An unknown ID yields the empty string rather than null.
	 */
	public String findCompTypeForWkld(long id) throws VSERepositoryException {
		VSEWorkload workload = myWorkloadByID.get(id);
		if (workload == null) {
			return "";
		}
		return workload.getCompartmentType();
	}
	
	/**
	 * The lookup result is dereferenced directly, so the ID must be cached. VM guests get a fixed
	 * native ID, and every other workload gets null.
	 */
	public String findCompNativeIDForWkld(long id) throws VSERepositoryException {
		VSEWorkload workload = myWorkloadByID.get(id);
		if (workload.isVMGuest()) {
			return "VMUUID";
		}
		return null;
	}

	public VSEPolicy[] findPoliciesForWkld(long id) throws VSERepositoryException {
		return null;
	}

	/**
	 * Returns null for an unknown ID. Otherwise it returns a new object rebuilt by cloneWorkload,
	 * so scalar setters called on the result change the copy, not the cached entry, until the copy
	 * is stored again.
	 */
	public VSEWorkload findWorkloadByID(long id) throws VSERepositoryException {
		VSEWorkload origWorkload = myWorkloadByID.get(id);
		VSEWorkload workload = null;
		if (origWorkload != null) {
			workload = cloneWorkload(origWorkload);
		}
		return workload;
	}

	public VSEWorkload[] findWorkloadByHost(String hostname) throws VSERepositoryException {
		return null;
	}

	/**
	 * Unlike findWorkloadByID, this returns the cached objects themselves, in the map's iteration
	 * order, which a HashMap does not specify.
	 */
	public VSEWorkload[] findAllWorkloads() throws VSERepositoryException {
		if (ourExceptional) {
			ourExceptional = false;
			throw new VSERepositoryException(new Exception(ourFindAllErrorMessage));
		}

		Collection<VSEWorkload> workloadList = myWorkloadByID.values();
		// Copying the values view into a list takes a snapshot, so later puts and removes do not
		// change the returned array.
		ArrayList<VSEWorkload> workArray = new ArrayList<VSEWorkload>(workloadList);
		VSEWorkload [] result = workArray.toArray(new VSEWorkload[0]);
		return result;
	}

	public VSEResourceDomain[] findSRDsForHost(String[] hosts) {
		return null;
	}

	public String[] getValidationWarnings() {
		return null;
	}

	/**
	 * Missing IDs give the empty string. For the VM guests seeded below, this is the hostname set
	 * after completion, not the one they were built with.
	 */
	public String findHostnameForWkld(long id) throws VSERepositoryException {
		VSEWorkload workload = myWorkloadByID.get(id);
		String hostname;
		if (workload != null) {
			hostname = workload.getHostname();
		} else {
			hostname = "";
		}
		return hostname;
	}

	/*
	 *  Fills the cache with a fixed set of workloads.
	 */
	protected void initializeCache()
			throws VSERepositoryException {
		// Every seeded workload shares these two alternate names, which are attached to each
		// application it is built with.
		String [] aliases = {"Alias1", "Alias2"};
		
		// create a few to use during testing
		String fileSeparator = System.getProperty("file.separator");
		
		// Application paths start with the platform file separator. For example, the path is
		// "/app1" where the separator is "/".
		MockVSEWorkload workload1 = buildInitialVSEWorkload("work.load", "host1", "workload1 description",
					new String [] {"user1"}, 
					new String [] {fileSeparator + "app1"},
					aliases);
		// An empty compartment type only clears the managed flag. completeWorkload does not set an
		// SRD page URL for it.
		workload1 = completeWorkload(workload1, "", "host1");
		putToCache(workload1);

		String hostname = "host1";
		String workloadName = VsWorkloadDescriptor.buildDefaultName(hostname);
		MockVSEWorkload workload1Default =
			buildInitialVSEWorkload(workloadName, hostname, "This is the default workload.",
			new String [] {"user1"}, new String[] {fileSeparator + "app1"},
			aliases);
		// npar is one of the types that completeWorkload marks deployed and managed, along with
		// setting the SRD page URL.
		workload1Default = completeWorkload(workload1Default, "npar", hostname);
		// Marked whole-OS after completion. putToCache allows only one whole-OS entry per
		// hostname, so a second default workload for host1 would be rejected.
		workload1Default.setIsWholeOS(true);
		putToCache(workload1Default);
		
		workloadName = VsWorkloadDescriptor.buildOtherName(hostname, false);
		MockVSEWorkload workload1Other =
			buildInitialVSEWorkload(workloadName, hostname, "workload1 other description",
				new String [] {"user1"}, new String [] {fileSeparator + "app1" },
				aliases);
		workload1Other= completeWorkload(workload1Other, "", hostname);
		// Each host may hold one other entry, and putToCache rejects a second one with the same
		// hostname.
		workload1Other.setIsOther(true);
		putToCache(workload1Other);
		
		workloadName = "host1workload";
		MockVSEWorkload workloadNpar =
			buildInitialVSEWorkload(workloadName, hostname, "NPAR workload description",
			new String [] {"user1"}, new String [] {fileSeparator + "app1" },
			aliases);
		workloadNpar = completeWorkload(workloadNpar, "", hostname);
		putToCache(workloadNpar);

		hostname = "host2";
		workloadName = VsWorkloadDescriptor.buildDefaultName(hostname);
		MockVSEWorkload host2Default =
			buildInitialVSEWorkload(workloadName, hostname, "This is the default workload.",
				new String [] {"user1"}, new String[] {fileSeparator + "app1"},
				aliases);
		host2Default = completeWorkload(host2Default, "", hostname);
		host2Default.setIsWholeOS(true);
		putToCache(host2Default);

		MockVSEWorkload workload2 =
			buildInitialVSEWorkload("workload2", hostname, "workload2 description",
				new String [] {"user2"}, new String [] {fileSeparator + "app2" },
				aliases);
		workload2 = completeWorkload(workload2, "", hostname);
		putToCache(workload2);
		
		workloadName = VsWorkloadDescriptor.buildOtherName(hostname, false);
		MockVSEWorkload workload2Other =
			buildInitialVSEWorkload(workloadName, hostname, "workload2 other description",
				new String [] {"user2"}, new String [] {fileSeparator + "app2" },
				aliases);
		workload2Other= completeWorkload(workload2Other, "", hostname);
		workload2Other.setIsOther(true);
		// These setters override completeWorkload's results, leaving this other workload
		// undeployed, unmanaged and with its own SRD page URL value.
		workload2Other.setDeployed(false);
		workload2Other.setManagedByGwlm(false);
		workload2Other.setPrimarySRDPageURL("undeployed");
		putToCache(workload2Other);

		MockVSEWorkload workload3 =
			buildInitialVSEWorkload("workload3", hostname, "workload3 description",
				new String [] {"user2"}, new String [] {fileSeparator + "app2" },
				aliases);
		workload3 = completeWorkload(workload3, "", hostname);
		putToCache(workload3);
		
		MockVSEWorkload workloadFSS = 
			buildInitialVSEWorkload("workloadFSS", hostname, "workload FSS description",
				new String[] {"user2"}, new String[] {fileSeparator + "app2" },
				aliases);
		// fss gets the SRD page URL and is marked deployed and managed.
		workloadFSS = completeWorkload(workloadFSS,"fss", hostname);
		putToCache(workloadFSS);
		
		MockVSEWorkload workloadPSET = 
			buildInitialVSEWorkload("workloadPSET", hostname, "workload PSET description",
				new String[] {"user3"}, new String[] {fileSeparator + "app3" },
				aliases);
		// pset gets the SRD page URL but stays unmanaged, and completeWorkload does not set its
		// deployed state.
		workloadPSET = completeWorkload(workloadPSET,"pset", hostname);
		putToCache(workloadPSET);

		hostname = "host3";
		workloadName = VsWorkloadDescriptor.buildDefaultName(hostname);
		MockVSEWorkload workload3Default =
			buildInitialVSEWorkload(workloadName, hostname, "This is the default workload.",
				new String [] {"user1"}, new String[] {fileSeparator + "app1"},
				aliases);
		workload3Default = completeWorkload(workload3Default, "hpvm", hostname);
		workload3Default.setIsWholeOS(true);
		// hpvm is already made managed with this URL by completeWorkload, so these calls set the
		// same values again.
		workload3Default.setManagedByGwlm(true);
		workload3Default.setPrimarySRDPageURL("gwlmworkload");
		putToCache(workload3Default);
		
		workloadName = VsWorkloadDescriptor.buildOtherName(hostname, false);
		MockVSEWorkload workload3Other =
			buildInitialVSEWorkload(workloadName, hostname, "workload1 other description",
				new String [] {"user1"}, new String [] {fileSeparator + "app1" },
				aliases);
		workload3Other= completeWorkload(workload3Other, "hpvm", hostname);
		workload3Other.setIsOther(true);
		workload3Other.setManagedByGwlm(true);
		workload3Other.setPrimarySRDPageURL("gwlmworkload");
		putToCache(workload3Other);
		
		hostname = "host4";
		workloadName = VsWorkloadDescriptor.buildDefaultName(hostname);
		MockVSEWorkload workload4Default =
			buildInitialVSEWorkload(workloadName, hostname, "This is the default workload.",
				new String [] {"user1"}, new String[] {fileSeparator + "app1"},
				aliases);
		// hpvmhost is not in completeWorkload's list, so this entry gets the SRD page URL but
		// stays unmanaged and its deployed state is not set.
		workload4Default = completeWorkload(workload4Default, "hpvmhost", hostname);
		workload4Default.setIsWholeOS(true);
		putToCache(workload4Default);
		
		// Built with true as the second argument, unlike the other hosts' other workloads.
		workloadName = VsWorkloadDescriptor.buildOtherName(hostname, true);
		MockVSEWorkload workload4Other =
			buildInitialVSEWorkload(workloadName, hostname, "workload1 other description",
				new String [] {"user1"}, new String [] {fileSeparator + "app1" },
				aliases);
		workload4Other= completeWorkload(workload4Other, "hpvm", hostname);
		workload4Other.setIsOther(true);
		putToCache(workload4Other);
		
		hostname = "node100.lab.example";
		MockVSEWorkload workload4 = 
			buildInitialVSEWorkload("workload4", hostname, "workload4 description",
				new String [] {"user4"}, new String [] {fileSeparator + "app4" },
				aliases);
		workload4 = completeWorkload(workload4, "", hostname);
		putToCache(workload4);

		workloadName = VsWorkloadDescriptor.buildOtherName(hostname, false);
		MockVSEWorkload workload5 =
			buildInitialVSEWorkload(workloadName, hostname, "node100 other description",
				new String [] {"user4"}, new String [] {fileSeparator + "app4" },
				aliases);
		workload5 = completeWorkload(workload5, "", hostname);
		workload5.setIsOther(true);
		putToCache(workload5);
		
		hostname = "pretendNode0.lab.example";
		MockVSEWorkload vm1Workload1 = 
			buildInitialVSEWorkload("pNode0Workload1", hostname, "workload description",
				new String [] {"user"}, new String [] {fileSeparator + "app" },
				aliases);
		vm1Workload1 = completeWorkload(vm1Workload1, "", hostname);
		putToCache(vm1Workload1);

		MockVSEWorkload vm1Workload2 = 
			buildInitialVSEWorkload("pNode0Workload2", hostname, "workload description",
				new String [] {"user"}, new String [] {fileSeparator + "app" },
				aliases);
		vm1Workload2 = completeWorkload(vm1Workload2, "", hostname);
		putToCache(vm1Workload2);

		String otherName = VsWorkloadDescriptor.buildOtherName(hostname, false);
		MockVSEWorkload vm1Workload3 =
			buildInitialVSEWorkload(otherName, hostname, "OTHER workload description",
				new String [] {"user"}, new String [] {fileSeparator + "app" },
				aliases);
		vm1Workload3 = completeWorkload(vm1Workload3, "", hostname);
		vm1Workload3.setIsOther(true);
		putToCache(vm1Workload3);

		workloadName = "VmGuestWorkload";
		MockVSEWorkload vm1Workload4 =
			buildInitialVSEWorkload(workloadName, hostname, "VM GUEST workload description",
				new String [] {"user"}, new String [] {fileSeparator+"app" },
				aliases);
		vm1Workload4 = completeWorkload(vm1Workload4, "hpvm", hostname);
		// The hostname is replaced after completion, so lookups report the new value. The UUID
		// must differ from every other VM guest's, because putToCache rejects a repeated UUID.
		vm1Workload4.setIsVMGuest(true);
		vm1Workload4.setUUID("vmuuid");
		vm1Workload4.setHostname("VMHOST");
		putToCache(vm1Workload4);
		
		hostname = "pretendNode1.lab.example";
		String defaultName = VsWorkloadDescriptor.buildDefaultName(hostname);
		MockVSEWorkload vm2Workload1 =
			buildInitialVSEWorkload(defaultName, hostname, "default workload description",
				new String [] {"user"}, new String [] {fileSeparator + "app" }, aliases);
		vm2Workload1 = completeWorkload(vm2Workload1, "", hostname);
		// Second VM guest. Its UUID differs from the first guest's, so putToCache accepts it.
		vm2Workload1.setIsVMGuest(true);
		vm2Workload1.setUUID("pretendNode1-uuid");
		vm2Workload1.setHostname("pretendNode1-VMHOST");
		putToCache(vm2Workload1);
		
		MockVSEWorkload vm2Workload2 =
			buildInitialVSEWorkload("pretendPSET", hostname, "PSET workload description",
				new String [] {"user"}, new String [] {fileSeparator + "app" }, aliases);
		vm2Workload2 = completeWorkload(vm2Workload2, "pset", hostname);
		putToCache(vm2Workload2);
		
		hostname = "npar1.lab.example";
		// The hostname also serves as the workload name here.
		MockVSEWorkload npar1default =
			buildInitialVSEWorkload(hostname, hostname, "muxp95load description",
			new String [] {"user1"}, 
			new String [] {fileSeparator + "app1"},
			aliases);
		npar1default = completeWorkload(npar1default, "", hostname);
		npar1default.setIsWholeOS(true);
		putToCache(npar1default);
		
		hostname = "vm1.lab.example";
		MockVSEWorkload vm1default =
			buildInitialVSEWorkload(hostname, hostname, "VM Guest workload",
			new String [] {"user1"}, 
			new String [] {fileSeparator + "app1"},
			aliases);
		vm1default = completeWorkload(vm1default, "", hostname);
		vm1default.setIsVMGuest(true);
		vm1default.setUUID("12-3-4-5");
		// After this override, the guest shares its hostname with the whole-OS workload seeded
		// just above. That is allowed because the whole-OS rule only compares whole-OS entries.
		vm1default.setHostname("npar1.lab.example");
		putToCache(vm1default);
		
		hostname = "muxp95.lab.example";
		MockVSEWorkload muxp95w1 = buildInitialVSEWorkload("muxp95load", hostname,
				"muxp95load description",
				new String [] {"user1"}, 
				new String [] {fileSeparator + "app1"},
				aliases);	
		muxp95w1 = completeWorkload(muxp95w1, "", hostname);
		putToCache(muxp95w1);
		
		String muxp95Default = VsWorkloadDescriptor.buildDefaultName(hostname);
		MockVSEWorkload muxp95w1Default =
			buildInitialVSEWorkload(muxp95Default, hostname, "This is the default workload.",
				new String [] {"user1"}, new String[] {fileSeparator + "app1"},
				aliases);
		muxp95w1Default = completeWorkload(muxp95w1Default, "", hostname);
		muxp95w1Default.setIsWholeOS(true);
		putToCache(muxp95w1Default);
		
		String muxp95Other = VsWorkloadDescriptor.buildOtherName(hostname, false);
		MockVSEWorkload muxp95w1Other =
			buildInitialVSEWorkload(muxp95Other, hostname, "workload1 other description",
				new String [] {"user1"}, new String [] {fileSeparator + "app1" },
				aliases);
		muxp95w1Other = completeWorkload(muxp95w1Other, "", hostname);
		muxp95w1Other.setIsOther(true);
		putToCache(muxp95w1Other);
		
		// Names must be unique across all hosts, not only within one, because putToCache compares
		// the name against every cached workload.
		MockVSEWorkload muxp95PSET = 
			buildInitialVSEWorkload("PSETworkload", hostname, "NPAR workload description",
				new String [] {"user1"}, new String [] {fileSeparator + "app1" },
				aliases);
		muxp95PSET = completeWorkload(muxp95PSET,"pset", hostname); 
		putToCache(muxp95PSET);
		
		MockVSEWorkload muxp95FSS = 
			buildInitialVSEWorkload("muxp95FSS", hostname, "workload FSS description",
				new String[] {"user2"}, new String[] {fileSeparator + "app2" },
				aliases);
		muxp95FSS = completeWorkload(muxp95FSS,"fss", hostname);
		putToCache(muxp95FSS);
			
	}
		
	/**
	 * Construct a workload with initial values. <br>
	 *
	 * The built workload is wrapped in a MockVSEWorkload; its ID, compartment
	 * type and server related data are filled in later by completeWorkload.
	 *
	 * @return A fully constructed workload from the supplied attributes
	 * @throws VSERepositoryException
	 */
	private MockVSEWorkload buildInitialVSEWorkload(final String workloadName, final String hostName,
			final String description, final String [] userNameList,
			final String [] appList, final String [] altAppNameList)
			throws VSERepositoryException {
		// Each call gets a fresh builder from the shared factory. Users and applications are added
		// in array order.
		VSEWorkloadBuilder builder = VSEFactory.getFactory().createWorkloadBuilder();

		builder.setName(workloadName);
		builder.setHostname(hostName);
		builder.setDescription(description);
		for (int i = 0; i < userNameList.length; i++) {
			builder.addUser(userNameList[i]);
		}
		for (int i = 0; i < appList.length; i++) {
			try {
				builder.addApplication(appList[i], altAppNameList);
			}
			catch (VSERepositoryException e) {
				// Builder failures are printed and then rethrown unchanged, so a failed add aborts
				// the whole build.
				e.printStackTrace();
				throw e;
			}
		}

		VSEWorkload workload = builder.create();

		// The built workload is wrapped at once, so callers always receive and cache the wrapper
		// rather than the builder's object.
		MockVSEWorkload mockWorkload = new MockVSEWorkload(workload);
		return mockWorkload;

	}
	
	/**
	 * Completes a workload that has no ID yet, assigning a temporary one.
	 */
	private MockVSEWorkload completeWorkload(MockVSEWorkload workload, String containerType, String hostname) {
		// Passing -1 means that a workload whose ID is 0 also receives a temporary ID.
		MockVSEWorkload wLoad = completeWorkload(workload,containerType,hostname,-1);
		return wLoad;
	}
	
	/**
	 * Sets hostname, compartment type and server data on a workload without a
	 * positive ID. A temporary ID is assigned when the workload's ID is negative,
	 * or zero with a negative id argument.
	 */
	private MockVSEWorkload completeWorkload(MockVSEWorkload workload, String containerType, String hostname, long id) {
		// A positive ID marks a workload as already completed, and it is returned with none of its
		// fields changed.
		if (workload.getID() > 0) {
			return workload;
		}

		// ID -1 always gets a temporary ID, while ID 0 gets one only when id is negative.
		// cloneWorkload passes the cached entry's ID and sets that ID explicitly afterwards, so
		// any temporary ID assigned there is replaced.
		if ( (workload.getID() < 0) ||
			 ((workload.getID() == 0) && (id < 0)) ) {
			workload.setID(VsTemporaryID.getID());
		}

		
		// The hostname and compartment type are overwritten even when no temporary ID was
		// assigned.
		workload.setHostname(hostname);
		workload.setCompartmentType(containerType);
		
		// initialize server related data
		workload.setManagedByGwlm(false);
		
		// A null or empty type leaves only the cleared managed flag. Any other type gets the SRD
		// page URL, and fss, npar and hpvm are also marked deployed and managed. For example, pset
		// ends up with the URL but unmanaged, with its deployed state unchanged.
		if ((containerType != null) && (!containerType.equals(""))) {
			// Mocking information so SRD opens
			workload.setPrimarySRDPageURL("gwlmworkload");

			if ((containerType.equals("fss")) || (containerType.equals("npar")) || (containerType.equals("hpvm"))) {
				workload.setDeployed(true);
				workload.setManagedByGwlm(true);
			}
		}
		
		return workload;
	}

	/**
	 * Delegates with a fixed owner string.
	 */
	public void deleteWorkload(VSEWorkload workload) throws VSERepositoryException {
		deleteWorkload(workload, "MockRepositoryManager");
	}
	
	/**
	 * The removal, time update and notification all happen even when no entry has this ID. Unlike
	 * putToCache, the time is not bumped when it equals the previous value.
	 */
	public void deleteWorkload(VSEWorkload workload, String owner) throws VSERepositoryException {
		if (ourExceptional) {
			ourExceptional = false;
			throw new VSERepositoryException("Deletion failed.");
		}
		long workloadID = workload.getID();
		myWorkloadByID.remove(Long.valueOf(workloadID));
		myLastUpdateTime = new Date();
		long [] workloadIDArray = new long [] {workloadID};

		notifyListeners(workloadIDArray);
	}

	public String[] findSRDIDForWkld(long id) {
		return null;
	}

	public String[] findSRDStateForWkld(long id) {
		return null;
	}

	public boolean isWorkloadDeployed(long id) {
		return false;
	}

	public String getDBDriver() {
		return null;
	}

	/**
	 * Returns a copy, so callers cannot change the stored time by mutating the Date they receive.
	 */
	public Date getLastUpdateTime() {
		if (myLastUpdateTime != null) {
			return (Date) (myLastUpdateTime.clone());
		}
		return null;
	}
	
	/**
	 * Overwrites the time directly, without notifying listeners.
	 */
	public void setLastUpdateTime(long updateTime) {
		myLastUpdateTime = new Date(updateTime);
	}

	/**
	 * Adds a workload named backend on host1. A second call fails in putToCache, because that name
	 * is then held by a different ID.
	 */
	public long addBackendWorkload() throws VSERepositoryException {
		String [] aliases = {"Alias1", "Alias2"};
		String fileSeparator = System.getProperty("file.separator");

		String hostname = "host1";
		String workname = "backend";

		MockVSEWorkload workload = buildInitialVSEWorkload(workname, hostname, "A backend workload",
					new String [] {"user1"}, 
					new String [] {fileSeparator + "app1"},
					aliases);
		workload = completeWorkload(workload, "", hostname);
		putToCache(workload);
		
		return workload.getID();
	}

	/**
	 * Reads a rebuilt copy, changes its type and server fields, then stores it back under the same
	 * ID. That replaces the cached entry and notifies listeners.
	 */
	public void addContainerType(long id, String containerType,
			boolean isDeployed) throws VSERepositoryException {
		VSEWorkload workload = findWorkloadByID(id);
		MockVSEWorkload mockWorkload;
		// cloneWorkload already returns a MockVSEWorkload, so this wrapping branch only matters
		// for other results.
		if (!(workload instanceof MockVSEWorkload)) {
			mockWorkload = new MockVSEWorkload(workload);
		} else {
			mockWorkload = (MockVSEWorkload) workload;
		}
		mockWorkload.setHostname(workload.getHostname());
		
		// initialize server related data
		mockWorkload.setCompartmentType(containerType);
		// A non-empty type marks the workload managed and supplies the default SRD page URL only
		// when none is set. An empty or null type clears the managed flag. In both cases the
		// deployed state comes from the caller, unlike in completeWorkload.
		if ((containerType != null) && (!containerType.equals(""))) {
			mockWorkload.setManagedByGwlm(true);
			
			String srdPage = mockWorkload.getPrimarySRDPageURL();
			if ((srdPage == null) || (srdPage.equals(""))){
				// Mocking information so SRD opens
				mockWorkload.setPrimarySRDPageURL("gwlmworkload");
			}
		} else {
			mockWorkload.setManagedByGwlm(false);
		}
		mockWorkload.setDeployed(isDeployed);
		mockWorkload.setIsOther(workload.isOther());
		mockWorkload.setIsVMGuest(workload.isVMGuest());
		mockWorkload.setUUID(workload.getUUID());
		mockWorkload.setIsWholeOS(workload.isWholeOS());
		// putToCache meets the same ID during its scan and stops there, so the replacement is
		// accepted under the workload's existing name.
		putToCache(mockWorkload);
	}
		
	
	/**
	 * Place the workload into the cache. <br>
	 *
	 * @param workload
	 * @throws VSERepositoryException
	 */
	private void putToCache(final VSEWorkload workload)
			throws VSERepositoryException {

		// The name must be non-null, because equals is called on it for each cached workload.
		String workloadName = workload.getName();

		// Fail if the name is already in use
		synchronized (myWorkloadByID) {
			// Iterating a synchronized map's view requires holding the map's own lock, hence the
			// enclosing block.
			for (VSEWorkload dupWorkload : myWorkloadByID.values()) {
				boolean duplicateError = false;
				String dupName = dupWorkload.getName();
				// A name held by a different ID is always rejected. The same name under the same
				// ID counts as a replacement.
				if (workloadName.equals(dupName)
						&& (workload.getID() != dupWorkload.getID())) {
					String message = "Workload named: " + workloadName
					+ " exists in the repository.";
					throw new VSERepositoryException(new Exception(message));
				}
				
				// Reaching the workload's own entry ends the scan, so entries iterated after it
				// are not checked under any rule.
				if (workload.getID() == dupWorkload.getID()) {
					// This is workload replacing itself, don't check anything
					break;
				}

				// Check for duplicates of certain data:
				if (workload.isOther() && dupWorkload.isOther()) {
					if (workload.getHostname().equals(dupWorkload.getHostname())) {
						duplicateError = true;
					}
				}
				if (workload.isVMGuest() && dupWorkload.isVMGuest()) {
					if (workload.getUUID().equals(dupWorkload.getUUID())) {
						duplicateError = true;
					}
				}
				if (workload.isWholeOS() && dupWorkload.isWholeOS()) {
					if (workload.getHostname().equals(dupWorkload.getHostname())) {
						duplicateError = true;
					}
				}

				if (duplicateError) {
					String message = "The workload named: " + workloadName
							+ " exists in the repository."
							+ " Try using "
							+ dupWorkload.getName()
							+ " instead.";
					throw new VSERepositoryException(new Exception(message));
				}
			}
		}
		// put replaces any entry with the same ID, which is how updates and re-stores take effect.
		myWorkloadByID.put(workload.getID(), workload);
		
		Date updateTime = new Date();
		// If the clock has not moved since the last change, the time is pushed one millisecond
		// forward so it differs from the previous value. For example, two stores at millisecond T
		// record T and then T+1.
		if (updateTime.equals(myLastUpdateTime)) {
			myLastUpdateTime = new Date(myLastUpdateTime.getTime() + 1);
		} else {
			myLastUpdateTime = updateTime;
		}
		
		long [] workloadIDArray = new long[] {workload.getID()};
		// Listeners are told about this single ID only after the map and the time have been
		// updated.
		notifyListeners(workloadIDArray);
	}
	
	/**
	 * Adds a listener to the repository, so that when workloads change,
	 * this listener will be notified.  The caller should call
	 * removeWorkloadChangeListener on this object before discarding it.
	 * Otherwise, a memory leak may result.
	 *
	 * @param listener The listener for the repository.
	 * @return An object referencing the listener that should be passed into
	 * removeWorkloadChangeListener().  Implementing classes could use the
	 * listener as the object, or something else
	 * @throws a VSERepositoryException if adding the listener for some reason fails.
	 */
	public synchronized Object addWorkloadChangeListener (VSEWorkloadChangeListener listener)
		throws VSERepositoryException {
		// Registering the same listener twice has no effect, and the listener itself is the handle
		// returned.
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}

		return listener;
    }
	
	/**
	 * Removes a listener from the repository.  If the listener was not
	 * previously registered with the repository, the invocation has no
	 * effect.
	 *
	 * @param listener An object referencing the listener that was obtained
	 * from the call to addWorkloadChangeListener().
	 */
	public synchronized void removeWorkloadChangeListener (Object listener) {    	
		// Handles that are not listeners are ignored.
		if ((listener instanceof VSEWorkloadChangeListener)) {
			VSEWorkloadChangeListener wListener = (VSEWorkloadChangeListener)listener;
			
			if (listenerList.contains(wListener)) {
				listenerList.remove(wListener);
			}
		}
    }
	
	public synchronized boolean isRegistered(Object o) {
		boolean result = false;
		
		if (listenerList.contains(o)) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Holds this object's lock while calling the listeners. add and remove use the same lock, so
	 * registration changes wait until every listener has been called. An exception from one
	 * listener propagates and skips the rest.
	 */
	private synchronized void notifyListeners(long [] workloadIDArray) {
		for (VSEWorkloadChangeListener listener : listenerList) {
			listener.notify(workloadIDArray);
		}
	}


	/**
	 * Submitted actions are discarded and never run.
	 */
	public void queueAction(Runnable e) {
		// Do nothing
	}

	/**
	 * Rebuilds a new workload from the source's getters instead of copying the object itself.
	 */
	private VSEWorkload cloneWorkload(VSEWorkload workload)
			throws VSERepositoryException {
		
		String[] appList = workload.listApplications();
		String[] altNames = null;
		// Alternate names are taken from the first application only
		if (appList.length > 0) {
			String appPath = appList[0];
			altNames = workload.listAppAltNames(appPath);
		}
		
		MockVSEWorkload clone =
			buildInitialVSEWorkload(workload.getName(),
				   workload.getHostname(), workload.getDescription(),
				   workload.listUsers(), workload.listApplications(), altNames);
		// completeWorkload sets the hostname, compartment type and default server fields. The
		// setters that follow overwrite most of those with the source's values, and the ID is then
		// set explicitly, whatever completeWorkload assigned.
		clone = completeWorkload(clone, workload.getCompartmentType(),
				workload.getHostname(), workload.getID());
		clone.setID(workload.getID());
		clone.setIsOther(workload.isOther());
		clone.setIsVMGuest(workload.isVMGuest());
		clone.setIsWholeOS(workload.isWholeOS());
		clone.setManagedByGwlm(workload.isManagedByGwlm());
		clone.setDeployed(workload.isDeployed());
		clone.setApplicationMap(workload.getApplicationMap());
		clone.setPrimarySRDPageURL(workload.getPrimarySRDPageURL());
		clone.setProcMapScripts(workload.getProcMapScripts());
		clone.setClusterPackage(workload.getClusterName(), workload.getPackageName());
		clone.setClusterMembers(workload.getClusterMembers());
		
		// The UUID is copied only for VM guests.
		if (clone.isVMGuest()) {
			clone.setUUID(workload.getUUID());
		}
		
		return clone;
	}
	
	
}

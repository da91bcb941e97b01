package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.exception.VsHpsimLicenseBindingException;
import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerCachedProperties;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class uses the license manager jni APIs to interact 
 * with the license manager database.
 *
 */
public class VsHpsimLicenseManagerAPIs implements VsHpsimLicenseManagerAPIsInter {
	
	/**
	 * Maps each license type to its per-system states. A null value means the type is not loaded
	 * yet, and the next getLicenseStateCache for it reads from the license manager.
	 */
	private HashMap<VSELicenseType, HashMap<String, LicenseState>> licenseCache;

	/**
	 * Returned by getSuperClassForKey for keys that are not subclass keys, or whose enabling
	 * product is "0".
	 */
	static final int NOT_A_SUBCLASS_KEY = -1;
	
	/**
	 * Seconds per system used by determineLicensingDelay.
	 */
	static final double PER_SYSTEM_ESTIMATED_DELAY = 1.4;
	
	/**
	 * Return value that is returned from some of the
	 * license manager APIs indicating
	 * that a node could not be licensed due to 
	 * missing binding properties.  
	 */
	static final int NODE_BINDING_ERROR_RETVAL = 205;

	/**
	 * Return value from some of the
	 * license manager APIs indicating
	 * that no data was found
	 * for the criteria specified.
	 */
	static final int NODATA_RETVAL = 21;
	
	/**
	 * Accepted as success by lmRemoveCerts and lmEnumerateKeys.
	 */
	static final int NOLICENSE_RETVAL = 7;	

	/**
	 * License type code of a permanent license. 
	 */
	public static final int PERMANENT_LICENSE_CODE = 0x00000001;
	
	/**
	 * License type code of a permanent license, as a string. 
	 */
	static final String PERMANENT_LICENSE_CODE_STR = "1";

	/**
	 * License type code of a demo license. 
	 */
	public static final int DEMO_LICENSE_CODE = 0x00000004;
	
	/**
	 * License type code of a demo license, as a string. 
	 */
	static final String DEMO_LICENSE_CODE_STR = "4";

	/**
	 * License type code of a subscription license. 
	 */
	public static final int SUBSCRIPTION_LICENSE_CODE = 0x00000008;
	
	/**
	 * License type code of a subscription license, as a string. 
	 */
	static final String SUBSCRIPTION_LICENSE_CODE_STR = "8";
	

	
	/**
	 * Version of products created by the license manager.
	 */
	static final String PRODUCT_VERSION = "1";

	/**
	 * Version of the license keys created by the license
	 * manager.
	 */
	static final String LICENSE_KEY_VERSION = "1";

	/** Field in array holding value of enumerated license key */
	static final int EK_KEY_IDX = 0;

	/** Field in array holding value of enumerated license key */
	static final int EK_SEATS_USED_IDX = 5;

	/** Field in array holding value of enumerated license key */
	static final int EK_LICENSE_TYPE_IDX = 6;

	/** Field in array holding value of enumerated license key */
	static final int EK_SEATS_MAX_IDX = 8;

	/** Field in array holding value of enumerated license key */
	static final int EK_DATE_CODE_IDX = 10;

	/** Field in array holding value of enumerated license key */
	static final int EK_TRANS_NUMBER_IDX = 12;

	/** Field in array holding value of enumerated license key */
	static final int EK_SUBCLASS_IDX = 14;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_NODE_NAME_IDX = 0;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_SN_IDX = 1;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_LIC_TYPE_CODE_IDX = 3;
	
	/** Field in array holding value of decoded license node key */
	static final int ENBK_DAYS_USED_IDX = 6;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_SEATS_USED_IDX = 7;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_MAX_DAYS_IDX = 8;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_DATE_STRING_IDX = 10;
	
	/** Field in array holding value of decoded license node key */
	static final int ENBK_DATE_CODE_IDX = 11;
	
	/** Field in array holding value of decoded license node key */
	static final int ENBK_SUBCLASS_IDX = 16;

	/** Field in array holding value of decoded license node key */
	static final int ENBK_TRANSACTION_IDX = 13;
		
	/** Field in array holding value of decoded license key */
	static final int DK_SUBCLASS_IDX = 23;

	/** Field in array holding value of decoded license key */
	static final int DK_LICENSE_TYPE_IDX = 3;

	/** Field in array holding value of decoded license key */
	static final int DK_PRODUCT_CODE_IDX = 5;

	/** Field in array holding value of decoded license key */
	static final int DK_ENABLING_PRODUCT_IDX = 7;
	
	/** Field in array holding value of decoded license key */
	static final int DK_SEATS_PERMITTED_IDX = 14;
	
	/** Field in array holding value of decoded license key */
	static final int DK_DAYS_PERMITTED_IDX = 16;

	/** Field in array holding value of decoded license key */
	static final int DK_TRANS_CODE_IDX = 21;

	static final String RP_PASSIVE = "2";

	static final String RP_EXTERNAL = "5";

	static final String RP_CENTRAL = "3";

	/** Lowest transaction code generated by lmEncodeKey(). */
	static final Integer TRANS_CODE_LOWER_BOUND = 1;

	/** Highest transaction code generated by lmEncodeKey(). */
	static final Integer TRANS_CODE_UPPER_BOUND = 8191;
	
	/**
	 * Logger for this class.
	 */
	static final VsLog LOG = VsLog.getDebugInstance(
			VsHpsimLicenseManagerAPIs.class);

	
    /**
     * Every license manager call in this class goes through this object.
     */
    VsHpsim  hpsim;

	
	
    /** 
     * Constructor.  
     */
    public VsHpsimLicenseManagerAPIs(VsHpsim hpsim)
    {
    	this.hpsim = hpsim;
    	// The cache has to exist before any lookup, since getLicenseStateCache reads it without a
    	// null check.
    	initializeLicenseCache();
    }

    
    /**
     * Create and initialize an instance of a HashMap to hold data
     * about licensing state.  The HashMap is keyed by VseLicenseType.
     * Each value in the HashMap is itself a HashMap, the content of which
     * is keyed by the system name with LicenseState objects as values.
     * Initially, each value in the top-level HashMap is set to NULL, and
     * a non-null secondary HashMap is only created when a retrieval occurs.
     */
	private void initializeLicenseCache() {
		licenseCache = new HashMap<VSELicenseType, HashMap<String, LicenseState>>();
		for (VsHpsimLicenseManagerAPIsInter.VSELicenseType thisType
				: VsHpsimLicenseManagerAPIsInter.VSELicenseType.typeSet) {
			// A null entry marks the type as not loaded.
			licenseCache.put(thisType, null);
		}
	}

	
	private void clearLicenseCacheForType(VsHpsimLicenseManagerAPIsInter.VSELicenseType type) {
		// The next cached lookup for this type reloads it from the license manager.
		licenseCache.put(type, null);
	}

	
	/**
	 * Create and assign demo licenses of type SUITE_BCS to a collection
	 * of systems, one seat per system.
	 * 
	 * This method uses the lmEncodeKey and lmWriteCertificate APIs.
	 * 
	 * A single demo key is created, and then multiple assignments are
	 * made using the same demo key code.   
	 * 
	 * @param nodeNames   Names of the systems to license.
	 * @throws VsHpsimLicenseException 
	 */
	public void createDemoLicensesForSystems(Collection<String> nodeNames) 
		throws VsHpsimLicenseException {
		LOG.enter();
		try {
			// create a hash map of node-to-seats
			HashMap<String, Integer> nodes = new HashMap<String, Integer>(nodeNames.size());
			// Names are map keys, so a duplicate name gets one seat, not two.
			for (String thisNode : nodeNames) {
				nodes.put(thisNode, 1);
			}
			createLicensesForSystems(nodes, VSELicenseType.SUITE_BCS, true /* demo */);
		} finally {
			LOG.exit();
		}
	}

	/**
	 * Create a single key and assign licenses from it to a collection of systems.
	 * 
	 * This method uses the lmEncodeKey and lmWriteCertificate APIs.
	 * 
	 * @param nodes         Map of system name to number of seats to assign.
	 * @param type				License key type.
	 * @param demo				true to create a 90-day demo key with a single seat.
	 * @throws VsHpsimLicenseException 
	 */
	public void createLicensesForSystems(HashMap<String, Integer> nodes,
			VSELicenseType type, boolean demo) throws VsHpsimLicenseException {
		LOG.enter();
		// Returning before createLicense avoids encoding a key with zero seats.
		if (nodes.size() == 0) {
			LOG.exit();
			return;  // no op
		}
		Integer licenseCode = demo ? DEMO_LICENSE_CODE : PERMANENT_LICENSE_CODE;
		Integer numDays = demo ? 90 : 0;
		Integer numLicensesTotal = 0;
		// A demo key holds one seat however many nodes there are; each node is still assigned its
		// own count from it.
		if (demo) {
			numLicensesTotal = 1;
		} else {
			// For example, {a=2, b=3} creates a key of 5 seats.
			for (Map.Entry<String, Integer> entry : nodes.entrySet()) {
				numLicensesTotal += entry.getValue();
			}
		}
		
		try {
			
			String keyCode = createLicense(numLicensesTotal, type,
					Integer.decode(PRODUCT_VERSION), licenseCode,
					numDays, null, null);
			
			for (Map.Entry<String, Integer> entry : nodes.entrySet()) {
				// The serial number is empty, so a non-empty system name must return status 0.
				assignLicense(entry.getKey(), "" /** systemSN */, keyCode,
						licenseCode, type, entry.getValue(), numDays);
			}
		} finally {
			LOG.exit();
		}
	}
	
	
	/**
	 * Create and assign licenses to a single systems.  
	 * 
	 * This method uses the lmEncodeKey and lmWriteCertificate APIs.
	 * 
	 * @param systemName		system name.
	 * @param productCode		License key type.
	 * @param numLicensesForKey	number of seats of the new key.
	 * @param numLicensesToAssign	number of licenses to use from the new key
	 * @return the new key code
	 * @throws VsHpsimLicenseException 
	 */
	public String createPermanentLicensesForSystem(String systemName,
			VSELicenseType productCode, Integer numLicensesForKey, Integer numLicensesToAssign)
			 throws VsHpsimLicenseException {
		LOG.enter();
			String keyCode = null;
		try {
			
			keyCode = createLicense(numLicensesForKey, productCode,
					Integer.decode(PRODUCT_VERSION),
					/** licenseType */ PERMANENT_LICENSE_CODE,
					/** days permit */ 0, null, null);
			
			assignLicense(systemName, "" /** systemSN */, keyCode, 
					PERMANENT_LICENSE_CODE, productCode, numLicensesToAssign,  /** days permit */ 0);
		} finally {
			LOG.exit();
		}
		return keyCode;
	}
	
	/**
	 * Determine, using the cached license state, whether a system has
	 * license information for SUITE_BCS.
	 *
	 * @param systemName
	 * @return
	 * @throws VsHpsimLicenseException
	 */
	public boolean doesSystemHaveDemoLicenseCache(String systemName) 
		throws VsHpsimLicenseException {
		LOG.enter();
		try {
			// With demo set to true, any state found for a generated key counts.
			return doesSystemHaveLicenseInfoForTypeCache(systemName, VSELicenseType.SUITE_BCS, true);
		} finally {
			LOG.exit();
		}
	}
	
	
	
	
	/**
	 * Determine if a system has or has had a license of the specified type. 
	 * Only keys with generated transaction codes are considered.  If
	 * demo is false, the system must hold at least one non-demo seat.
	 * This method uses the license state cache.
	 *
	 * @param systemName
	 * @param type
	 * @param demo
	 * @return
	 * @throws VsHpsimLicenseException
	 */
	public boolean doesSystemHaveLicenseInfoForTypeCache(String systemName, 
			VSELicenseType type, boolean demo) throws VsHpsimLicenseException {
		LOG.enter();
		try {
			LicenseState state = new LicenseState();
			// This load takes only keys with generated transaction codes, unless the type is
			// already cached.
			if (!getLicenseStateCacheGeneratedKeysOnly(systemName, type, state)) {
				return false;
			}
			if (demo) {
				return true;
			}
			// A non-demo check needs at least one seat on a non-demo license.
			if (state.demoLicense || state.numberOfLicenses <= 0) {
				return false;
			}
			return true;
		} finally {
			LOG.exit();
		}
	}
	

	/**
	 * Indicate how many seats of a specified product code are available.
	 * Note that this method only considers seats associated with keys
	 * of the given license type.  It also excludes any
	 * keys that are subclass keys.
	 * 
	 * @param type
	 * @param licenseType
	 * @return
	 * @throws VsHpsimLicenseException
	 */
	public int getNumAvailableLicenses(VSELicenseType type,
			Integer licenseType) throws VsHpsimLicenseException {
		int numToReturn = 0;
		LOG.enter();
		try {
			String result[] = enumerateKeys(type); 
			// we know the array is empty if the result of calling 
			// enumerateKeys() is NODATA_RETVAL ("21");
			if (NODATA_RETVAL == Integer.decode(result[0])) {
				return 0;
			}
			// we'll start with the following index so string[0]
			// (i.e. "Status" ) isn't included in our work
			for (int i = 1; i < result.length && null != result [i]; i++) {
				String [] fields = result[i].split("\\|");
				// The license type is checked first, so keys are decoded, one license manager call
				// each, only when the type matches.
				if (fields[EK_LICENSE_TYPE_IDX].equals(licenseType.toString()) &&
						NOT_A_SUBCLASS_KEY == getSuperClassForKey(fields[EK_KEY_IDX]))  {
					// this key is not a subclass key
					Integer seatsUsed = Integer.decode(fields[EK_SEATS_USED_IDX]);
					Integer seatsMax = Integer.decode(fields[EK_SEATS_MAX_IDX]);
					// For example, 10 seats max with 4 used adds 6.
					numToReturn += (seatsMax - seatsUsed);
						}
					}
		} catch (NumberFormatException e) {
			// convertException always throws, so the return below is reached only without an
			// exception.
			convertException(e);
		} finally {
			LOG.exit();
		}

		return numToReturn;
	}


	
	
	/**
	 * Return keys by productCode.
	 *  
	 * @param type
	 *            The licensing type to operate on.
	 * @param ignoreSubclassKeys 
	 *            If this value is true, set subclass keys will not be included
	 *            in the results.  If false, they will.
	 * @param fqlKeysOnly
	 * 			  If true, only keys of license type "1" will be returned.
	 * @return
	 * @throws VsHpsimLicenseException
	 */
	public String[] getKeysByType(VSELicenseType type,
			boolean ignoreSubclassKeys, boolean fqlKeysOnly) 
		throws VsHpsimLicenseException {
		LOG.enter();
		String keys[] = new String[0];
		try {
			String result[] = enumerateKeys(type); 
			// we know the array is empty if the result of calling 
			// enumerateKeys() is NODATA_RETVAL ("21");
			if (NODATA_RETVAL == Integer.decode(result[0])) {
				return keys;
			}
			Set<String> tmpKeys = new HashSet<String>();
			// we'll start with element 1 because result[0] is status
			for (int i = 1; i < result.length && null != result[i]; i++) {
					String [] fields = result[i].split("\\|");
					// The enumerated subclass flag is "1" for subclass keys.
					if (!ignoreSubclassKeys || !fields[EK_SUBCLASS_IDX].equals("1")) {
						// "1" equals PERMANENT_LICENSE_CODE_STR.
						if (!fqlKeysOnly || fields[EK_LICENSE_TYPE_IDX].equals("1")) {
							tmpKeys.add(fields[EK_KEY_IDX]);
						}
					}
			}
			// The set drops key codes that appear more than once; the array order is unspecified.
			keys = tmpKeys.toArray(new String[0]);
		} catch (Exception e) {
			convertException(e);
			// it won't get here..
		} finally {
			LOG.exit();
		}
		
		return keys;
	}
	
	private void populateLicenseStateCache(VSELicenseType type, String key,
			boolean considerExplicitDemoKeysOnly) throws VsHpsimLicenseException {
		LOG.enter();
		int superClassKeyCode = getSuperClassForKey(key);
		try {
			
			// Collect the certificates issued with this key for
			// all named systems.
			Set<String> nodesForKey = new HashSet<String>(); 
			
			getNodesForKeyCache(nodesForKey, type, key);
			
			for (String nodeInfo : nodesForKey) {

				String[] fields = nodeInfo.split("\\|");

				String systemName = fields[ENBK_NODE_NAME_IDX];
				// The type's map must already be non-null here; getLicenseStateCache stores an
				// empty map before calling this.
				LicenseState state = licenseCache.get(type).get(systemName);

				if (state == null) {
					state = new LicenseState();
					state.migratedLicense = false;
					state.systemName = systemName;
					state.licenseType = type;
					// no other fields need be set here,
					// but we are doing them just for thoroughness
					state.demoLicense = true;
					state.numberOfLicenses = 0;
					state.daysRemaining = 0;
					LOG.debug("popStateCache() adding systemName: " + systemName);
				}

				// need to recompute these variables for this key
				if (fields[ENBK_LIC_TYPE_CODE_IDX].equals(DEMO_LICENSE_CODE_STR)) {
					if (state.demoLicense) {
						// compute the demo expiration and remaining days
						// from this certificate
						Integer dateCode = Integer
								.decode(fields[ENBK_DATE_CODE_IDX]);
						Integer daysMax = Integer
								.decode(fields[ENBK_MAX_DAYS_IDX]);
						Integer daysUsed = Integer
								.decode(fields[ENBK_DAYS_USED_IDX]);
						Calendar calendar = xlateDateCode(dateCode);
						// Expiration is the date of the date code plus the permitted days, e.g. a
						// 90-day certificate expires 90 days after its date code.
						calendar.add(Calendar.DATE, daysMax);
						state.demoExpiration = calendar.getTime();
						Date now = new Date();
						state.demoExpired = now.after(state.demoExpiration);
						// For example, 90 permitted and 30 used gives 60. If more days were used
						// than permitted, the result is clamped to 0.
						state.daysRemaining = Math.max(0, daysMax - daysUsed);

						// Remap this key to the super class key, if it is a
						// subclass key.
						setSuperClassKey(superClassKeyCode, state);
						// Demo seats are added only when the load is restricted to demo keys. In a
						// full load, a demo certificate sets dates but no seat count.
						if (considerExplicitDemoKeysOnly) {
							Integer numSeats = Integer
									.decode(fields[ENBK_SEATS_USED_IDX]);
							LOG.debug("popStateCache() incrementing systemName: "
									+ systemName + ", demoSeats: " + numSeats);
							state.numberOfLicenses += numSeats;
						}
					}
				} else {
					state.demoLicense = false; 
					state.daysRemaining = 0;
					// get the number of licenses from the instance of 
					// the cert for this system
					Integer numSeats = Integer
							.decode(fields[ENBK_SEATS_USED_IDX]);

					// If this is not a superclass key, but it is the first
					// perm key encountered, and we've been deliberately
					// tracking implicit licenses, then we'll need to reset
					// the numbers to just reflect what we see for this
					// sub-class key.
					boolean currentIsSuperkey = (superClassKeyCode == NOT_A_SUBCLASS_KEY);
					// An implicit license means the seats counted so far came only from subclass
					// keys. When the first superclass certificate arrives, its seats replace that
					// count, so subclass seats are dropped from the total.
					if (state.implicitLicense) {
						if (currentIsSuperkey) {
							// no longer an implicit license
							state.sourceLicenseType = null;
							state.implicitLicense = false;
							LOG.debug("popStateCache() incrementing systemName: "
									+ systemName + ", permSeats: " + numSeats);
							state.numberOfLicenses = numSeats;
						} else {
							state.sourceLicenseType = VSELicenseType.getInstance(superClassKeyCode);
							LOG.debug("popStateCache() incrementing systemName: "
									+ systemName + ", permSeats: " + numSeats);
							// While the license is still implicit, further subclass certificates
							// keep adding seats, and the source type follows the latest subclass
							// key.
							state.numberOfLicenses += numSeats;
						}
					} else { // not an implicit license
						if (currentIsSuperkey) {
							LOG.debug("popStateCache() incrementing systemName: "
									+ systemName + ", permSeats: " + numSeats);
							// Accumulate the seats of all super class keys.
							state.numberOfLicenses += numSeats;
						} else {  // subclass key
							// A subclass key is considered an implicit license only if
							// no seats have been counted for the system yet.
							if ((! currentIsSuperkey) && (state.numberOfLicenses == 0)) {
								// set licensetype to the symbol of the parent key
								state.sourceLicenseType = VSELicenseType.getInstance(superClassKeyCode);
								state.implicitLicense = true;
								LOG.debug("popStateCache() incrementing systemName: "
										+ systemName + ", permSeats: " + numSeats);
								state.numberOfLicenses = numSeats;
							}
						}   // end-else sub-class key
					} // end-else non-implicit license
				} // end-else not explicit demo license
				// Once any certificate of the system carries a generated transaction code, the
				// flag stays true for the rest of the load.
				if (!state.migratedLicense) {
					state.migratedLicense = isGeneratedTransCode(fields[ENBK_TRANSACTION_IDX]);
				}
				
				// Set the fields for the certificate SN and five-by-five
				// key to the last encountered for this value.
				state.fiveByFiveKey = key;
				state.certificateSN = fields[ENBK_SN_IDX];
				licenseCache.get(type).put(systemName, state);
			}
		} finally {
			LOG.exit();
		}
	}

	private void setSuperClassKey(int superClassKeyCode, LicenseState state) {
		LOG.enter();
		if (NOT_A_SUBCLASS_KEY != superClassKeyCode) {
			// map this subkey so that the super class key is used
			state.sourceLicenseType = VSELicenseType.getInstance(superClassKeyCode);
			state.implicitLicense = true;
		} else {  // It's a super class key, so null is the correct value.
			state.sourceLicenseType = null;
			state.implicitLicense = false;
		}
		LOG.exit();
	}
	
	/**
	 * Clearing the type first forces a fresh read from the license manager.
	 */
	public boolean getLicenseState(String systemName, VSELicenseType type, LicenseState state) throws VsHpsimLicenseException {
		LOG.visit();
		clearLicenseCacheForType(type);
		return getLicenseStateCache(systemName, type, state);
	}

	public boolean getLicenseStateCache(String systemName, VSELicenseType type, LicenseState state) throws VsHpsimLicenseException {
		return getLicenseStateCache(systemName, type, state, false, false);
	}

	public boolean getLicenseStateCacheGeneratedKeysOnly(String systemName, VSELicenseType type, LicenseState state)
			throws VsHpsimLicenseException {
		return getLicenseStateCache(systemName, type, state, true, false);
	}

	
    /**
     * Retrieve the license state of a specified 
     * product code for the specified node.  
     * 
     * This version of this method uses the in-memory cache, which is
     * loaded for the type when it is empty.
     * 
     * @param systemName
     * @param type
     * @param state  receives the state found for the system
     * @param considerGeneratedKeysOnly  only keys with generated transaction codes are loaded
     * @param considerExplicitDemoKeysOnly  only demo keys are loaded
     * @return true if state was found for the system
     * @throws VsHpsimLicenseException
     */
	public boolean getLicenseStateCache(String systemName, 
			VSELicenseType type, LicenseState state,  
			boolean considerGeneratedKeysOnly, boolean considerExplicitDemoKeysOnly) 
			throws VsHpsimLicenseException {
		LOG.enter();
		boolean goodState = false;
		
		// The flags only filter keys while this type's map is being loaded. Once loaded, the map
		// is shared by every caller, so a later call with different flags reads the same entries.
		// Call clearLicenseCacheForType or getLicenseState first to reload with other flags.
		HashMap<String, LicenseState> typeCache = licenseCache.get(type);
		
		try {
			// Here, if the cache is null, we load up the values.  Otherwise,
			// we just read the cached value for the system.
			if (typeCache == null) {
				// The empty map is stored before loading so populateLicenseStateCache can write
				// into it. If the type has no keys, the empty map stays cached and later calls
				// return false without asking the license manager again.
				licenseCache.put(type, new HashMap<String, LicenseState>());
				// Here, we first get all keys for this type.
				String[] keys = getKeysByType(type, false, false);
				if (keys.length == 0) {
					return goodState;
				}
				for (int i = 0; i < keys.length; i++) {
					// First, get information about this key.
					String decodeKeyResult[] = decodeKey(keys[i]);
					if (considerGeneratedKeysOnly && ! isGeneratedTransCode(decodeKeyResult[DK_TRANS_CODE_IDX])) {
							// skip keys that were not generated
							continue;
					}
					if (considerExplicitDemoKeysOnly 
							&& !decodeKeyResult[DK_LICENSE_TYPE_IDX].equals(DEMO_LICENSE_CODE_STR)) {
							// skip non-demo keys
							continue;
					}
					populateLicenseStateCache(type, keys[i], considerExplicitDemoKeysOnly);
				}
				// Fields are copied one by one, so the caller's object is separate from the cached
				// one.
				if (licenseCache.get(type).get(systemName) != null) {  
					// copy values over
					LicenseState stateCache = licenseCache.get(type).get(systemName);
					state.systemName = stateCache.systemName;
					state.licenseType = stateCache.licenseType;
					state.sourceLicenseType = stateCache.sourceLicenseType;
					state.demoLicense = stateCache.demoLicense;
					state.demoExpired = stateCache.demoExpired;
					state.demoExpiration = stateCache.demoExpiration;
					state.numberOfLicenses = stateCache.numberOfLicenses;
					state.implicitLicense = stateCache.implicitLicense;
					state.certificateSN = stateCache.certificateSN;
					state.fiveByFiveKey = stateCache.fiveByFiveKey;
					state.daysRemaining = stateCache.daysRemaining;
					state.migratedLicense = stateCache.migratedLicense;
					goodState = true;
				}
			} else if (typeCache.containsKey(systemName)) {
				// copy values over
				LicenseState stateCache = typeCache.get(systemName);
				state.systemName = stateCache.systemName;
				state.licenseType = stateCache.licenseType;
				state.sourceLicenseType = stateCache.sourceLicenseType;
				state.demoLicense = stateCache.demoLicense;
				state.demoExpired = stateCache.demoExpired;
				state.demoExpiration = stateCache.demoExpiration;
				state.numberOfLicenses = stateCache.numberOfLicenses;
				state.implicitLicense = stateCache.implicitLicense;
				state.certificateSN = stateCache.certificateSN;
				state.fiveByFiveKey = stateCache.fiveByFiveKey;
				state.daysRemaining = stateCache.daysRemaining;
				state.migratedLicense = stateCache.migratedLicense;
				goodState = true;
			}
			
		} finally {
			LOG.exit();
		}
		return goodState;
	}
		
	
    /**
     * Set the number of permanent licenses assigned to a system.
     *  
     * @throws VsHpsimLicenseException 
     */
	public boolean setNumberOfPermanentLicenses(String systemName, int numLicenses, VSELicenseType type)
			throws VsHpsimLicenseException {
		LOG.visit();
			return setNumberOfLicenses(systemName, numLicenses, type, PERMANENT_LICENSE_CODE);
		}

	
	/**
	 * Set the number of licenses of the given license type assigned to
	 * a system.  Always returns true; failures are thrown.
	 * 
	 * @param systemName
	 * @param numLicenses
	 * @param type
	 * @param licenseType
	 * @throws VsHpsimLicenseException
	 */
	public boolean setNumberOfLicenses(String systemName, int numLicenses, VSELicenseType type, 
			Integer licenseType) 
		throws VsHpsimLicenseException {
		LOG.enter();
		
		try {
			LicenseState state = new LicenseState();

		// The state initialized below is only relevant if the license state
		// lookup returns true.  Otherwise the "state" variable remains
		// in its initialized state.
			
			int delta = numLicenses;
			// When there is no state, delta stays at the full requested number. Demo requests load
			// the demo-only view if the type is not cached yet.
			if (getLicenseStateCache(systemName, type, state, false, (licenseType == DEMO_LICENSE_CODE))) {
					delta = numLicenses - state.numberOfLicenses;
					}

					// Only non-subclass keys of this license type count as available here.
					int numAvailable = this.getNumAvailableLicenses(type, licenseType);
					LOG.debug("setNumLicenses() systemName: " + systemName + ", numLicenses: " + numLicenses 
							+ ", state.num: " + state.numberOfLicenses + ", numAvailable: "
							+ numAvailable + ", prodCode: " + type.getCode() + ", delta: " + delta);

					// If there are not enough seats, that's an error unless
					// the license is migrated.
					if (delta > numAvailable)  {
						
					if (!state.migratedLicense) {
						VsHpsimLicenseException e = 
								new VsHpsimLicenseException(systemName, numLicenses, numAvailable);
						throw e;
					} else {
						// delete all existing licenses and rebuild what we need.
						removeExistingCertificates(systemName, "", "", 
								licenseType, type, /** preserve keys */ false);
						changeQuantityOfMigratedLicenses(systemName, numLicenses, type);
						}
					}
		
					// Notice here that if the number is the same, we do
					// nothing.
					if (0 != delta) {
		if (state.migratedLicense) {
			removeExistingCertificates(systemName, "", "", 
					licenseType, type, /** preserve keys */ false);
			changeQuantityOfMigratedLicenses(systemName, numLicenses, type);
		} else {
			// Remove all of the seats associated with the node
			// and reassign from keys with available seats.
			removeExistingCertificates(systemName, "", "", 
								licenseType, type, /** preserve keys */ true);
					licenseSystemUsingAvailSeats(systemName, numLicenses, type, licenseType);
						}
					}
				} finally {
					LOG.exit();
				}
				return true;
	}

				
	/**
	 * Change the number of licenses of a migrated system.  If the new 
	 * number is greater than the current number, licenses for the 
	 * difference are created; if it is lower, the assigned and 
	 * available licenses are decremented.
	 * 
	 * @param systemName
	 * @param numLicenses
	 * @throws VsHpsimLicenseException
	 */

	public void changeQuantityOfMigratedLicenses(String systemName,
			int numLicenses, VSELicenseType type) throws VsHpsimLicenseException {
		LOG.enter();
		try {

			LicenseState state = new LicenseState();
			int delta = numLicenses;
			// getLicenseState reloads the cache, so the delta is taken against current license
			// manager data.
			if (getLicenseState(systemName, type, state)) {
				delta = numLicenses - state.numberOfLicenses;
			}
			if (0 == delta) {
				return;
			} else if (0 < delta) {
				HashMap<String, Integer> nodes = new HashMap<String, Integer>(1);
				nodes.put(systemName, delta);
				// A new permanent key is created holding just the added seats, all assigned to
				// this system.
				createLicensesForSystems(nodes, type, false);
			} else 
				decrementAssignedAndAvailableLicenses(systemName, type, state, 
						(0 - delta));
			} finally {
				LOG.exit();
			}
		}
	
	/**
	 * Here we do not go through the refinement, but rather just relicense
	 * the system without considering a decrement.
	 * 
	 * @param systemName
	 * @param numLicenses
	 * @param type
	 * @throws VsHpsimLicenseException
	 */
	public void fastChangeQuantityOfMigratedLicenses(String systemName,
			int numLicenses, VSELicenseType type) throws VsHpsimLicenseException {
		LOG.enter();
		try {
					HashMap<String, Integer> nodes = new HashMap<String, Integer>(1);
					nodes.put(systemName, numLicenses);
					// A key for the full number is created and assigned, whatever the system
					// already holds.
					createLicensesForSystems(nodes, type, false);
		} finally {
			LOG.exit();
		}
	}
	

	/**
	 * Creates a license key with the specified input parameters.
	 * This method calls the lmEncodeKey() API.  The generated
	 * key code is returned.
	 *   
	 * @param numLicenses
	 * @param productCode
	 * @param productVersion
	 * @param licenseType
	 * @param daysPermit
	 * @param bundleProductCode enabling product of a subclass key;
	 * 	may be null.
	 * @param bundleProductVersion may be null.
	 * @return String value of key.  
	 * @throws VsHpsimLicenseException 
	 */
	public String createLicense(Integer numLicenses, VSELicenseType productCode,
			Integer productVersion, Integer licenseType,
			Integer daysPermit, VSELicenseType bundleProductCode, Integer bundleProductVersion) 
	throws VsHpsimLicenseException {
		LOG.enter();
		// Without a bundle product, product 3, subclass and hidden all stay "0". Passing one makes
		// the new key a hidden subclass key.
		String bProductCode = "0";
		String subclassFlag = "0";
		String hiddenFlag = "0";
		if (null != bundleProductCode) {
			bProductCode = bundleProductCode.getCode().toString();
			subclassFlag = "1";
			hiddenFlag = "1";
		}
		String bProductVersion = null == bundleProductVersion ? "0" : bundleProductVersion.toString() ;

			// The assertion is checked only when assertions are enabled; otherwise a zero count
			// reaches lmEncodeKey.
			assert (numLicenses > 0) : "Calling createLicense() with zero licenses -- that's bad.";
		String keyCode = null;
		try {
			LOG.debug("Calling lmEncodeKey() with following args: ");
			LOG.debug("keyversion:      '" + LICENSE_KEY_VERSION + "'");
			LOG.debug("product1ID:      '" + productCode.getCode() + "'");
			LOG.debug("product1Ver:     '" + productVersion + "'");
			LOG.debug("product2ID:      '" + "0" + "'");
			LOG.debug("product2Ver:     '" + "0" + "'");
			LOG.debug("product3ID:      '" + bProductCode + "'");
			LOG.debug("product3Ver:     '" + bProductVersion + "'");
			LOG.debug("seatspermit:     '" + numLicenses + "'");
			LOG.debug("dayspermit:      '" + daysPermit + "'");
			LOG.debug("licenseTypeCode: '" + licenseType + "'");
			LOG.debug("transactdate:    '" + "0" + "'");
			LOG.debug("transnumber:     '" + "0" + "'");
			LOG.debug("hidden:          '" + hiddenFlag + "'");
			LOG.debug("subclass:        '" + subclassFlag + "'");
			LOG.debug("NFR:             '" + "0" + "'");
			LOG.debug("Lite:            '" + "0" + "'");
			long before = System.currentTimeMillis();
			// Arguments are positional and must keep the order logged above.
			String[] result = hpsim.lmEncodeKey(LICENSE_KEY_VERSION, 
					productCode.getCode().toString(), productVersion.toString(), 
					"0"/** product2ID */, "0"/** product2Ver */, bProductCode /** product3ID */, 
					bProductVersion /** product3Ver */,
					numLicenses.toString(), daysPermit.toString(), licenseType.toString(), 
					"0" /** transact date */, "0" /** transact number */, 
					hiddenFlag /** hidden */, subclassFlag /** subclass */, 
					"0" /** NFR */, "0" /** Lite */);
			LOG.log("***** lmEncodeKey() took " + (System.currentTimeMillis() - before) + " milliseconds.");
	        int successCodes[] = { 0 };
	        evaluateLmApiResult(result, successCodes, "lmEncodeKey");
			// On success, element 1 holds the new key code.
			keyCode = result[1];
	
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		return keyCode;
	}

/**
 * This method takes a license manager date code (months times 32
 * plus day) and returns a date described as a Java Calendar.
 *
 * @param dateCode
 * @return
 */
	Calendar xlateDateCode(Integer dateCode) {
		LOG.enter();
		// The date code is months times 32 plus day. For example, 100 gives month index 3, and day
		// becomes 100 - 96 + 1 = 5.
		int month = dateCode / 32;
		int day = dateCode - (month * 32) + 1;
		int year = month / 12 + 1;
		month = month - year * 12 + 1;
		if (year < 2000) {
			year += 2001;
		} else {
			--day;
		}
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so a month or day outside its normal range rolls into
		// neighbouring months or years instead of failing.
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, day);
		c.set(Calendar.YEAR, year);
		// now we want to strip the hour, minutes, and seconds
		// so that adding days to a date is easy.
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		LOG.exit();
		return c;
	}
	
	
	/**
	 * This method calls the lmWriteCertificate() API.
	 * 
	 * @param systemName        system name string
	 * @param systemSN			the serial number of the target system
	 * @param keyCode			license key code
	 * @param licenseType		license type code
	 * @param productCode		enum for insight manager product
	 * @param numberOfLicenses  number of licenses to assign
	 * @param numberOfDays		number of days
	 * @return					number of licenses assigned
	 * @throws VsHpsimLicenseException
	 **/
	public int assignLicense(String systemName, 
			String systemSN, String keyCode, Integer licenseType, 
			VSELicenseType productCode, Integer numberOfLicenses, Integer numberOfDays) 
	throws VsHpsimLicenseException 
	{
		LOG.enter();
		int numLicensesAssigned = 0;
		try {
			long before = System.currentTimeMillis();
			LOG.debug("Calling lmWriteCertificate() with following args: ");
			LOG.debug("sNodeName:        '" + systemName + "'");
			LOG.debug("sNodeSN:          '" + systemSN + "'");
			LOG.debug("sLicenseKey:      '" + keyCode + "'");
			LOG.debug("sLicenseKeyVer:   '" + LICENSE_KEY_VERSION + "'");
			LOG.debug("sLicenseType:     '" + licenseType + "'");
			LOG.debug("sLicenseTypeCode: '" + licenseType + "'");
			LOG.debug("sProductCode:     '" + productCode.getCode().toString() + "'");
			LOG.debug("sProductVcode:    '" + PRODUCT_VERSION + "'");
			LOG.debug("sProductName:     '" + productCode.getLicenseDescription() + "'");
			LOG.debug("sProductVersion:  '" + PRODUCT_VERSION + "'");
			LOG.debug("sSeatsMax:        '" + numberOfLicenses.toString() + "'");
			LOG.debug("sSeatsUsed:       '" + numberOfLicenses.toString() + "'");
			LOG.debug("sDaysMax:         '" + numberOfDays.toString() + "'");
			LOG.debug("sDaysUsed:        '0");
			LOG.debug("sStatus:          '" + "0" + "'");
			LOG.debug("sCertSN:          '" + "0" + "'");
			String[] result = hpsim.lmWriteCertificate(
					systemName, systemSN, keyCode, LICENSE_KEY_VERSION /** sLicenseKeyVer */, 
				licenseType.toString()   /** sLicenseType */, 
				licenseType.toString()   /** sLicenseTypeCode */,
					productCode.getCode().toString() /** sProductcode */, 
				PRODUCT_VERSION  /** sProductVcode */, 
				productCode.getLicenseDescription() /** sProductName */, 
				PRODUCT_VERSION  /** sProductVersion */, 
					numberOfLicenses.toString() /** sSeatsMax */, 
					numberOfLicenses.toString() /** sSeatsUsed */, 
					numberOfDays.toString()  /** sDaysMax */, 
					"0"  /** sDaysUsed -- integer, not date */, 
					"0"  /** sStatus */, 
					"0"  /** sCertSN */
			);
			LOG.log("***** lmWriteCertificate() took " + (System.currentTimeMillis() - before) + " milliseconds.");
            int successCodes[] = null;
			// If no system name was passed in, the binding error
			// return code is also accepted.  
			if (systemName.length() == 0) { 
				int[] tmpCodes = {0, NODE_BINDING_ERROR_RETVAL};
				successCodes = tmpCodes;
			} else {
				int[] tmpCodes = {0};
				successCodes = tmpCodes;
			}
			evaluateLmApiResult(result, successCodes, "lmWriteCertificate", systemName);
			// The returned count is the requested number, not a value read back from the license
			// manager.
			numLicensesAssigned = numberOfLicenses;
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
	
		return numLicensesAssigned;
	}
	
	
	public void dumpKey(String keyCode) {
		LOG.enter();
		try {
			System.out.println("\nDumping key using lmDecodeKey:");
			
			String[] result = decodeKey(keyCode);
			// Shorter results are printed by index so that no fixed position past the end is read.
			if (result.length < 30) {
				for (int i = 0; i < result.length; i++) {
					System.out.println(" result[" + i + "]: " + result[i]);
				}
			} else {
				System.out.println("Status:                  " + result[0]);
				System.out.println("Key:                     " + result[1]);
				System.out.println("Key Version:             " + result[2]);
				System.out.println("License Type Code:       " + result[3]);
				System.out.println("License Type:            " + result[4]);
				System.out.println("Product 1 Code:          " + result[5]);
				System.out.println("Product 2 Code:          " + result[6]);
				System.out.println("Product 3 Code:          " + result[7]);
				System.out.println("Product 1 Name:          " + result[8]);
				System.out.println("Product 2 Name:          " + result[9]);
				System.out.println("Product 3 Name:          " + result[10]);
				System.out.println("Product 1 Version:       " + result[11]);
				System.out.println("Product 2 Version:       " + result[12]);
				System.out.println("Product 3 Version:       " + result[13]);
				System.out.println("Seats Permitted:         " + result[14]);
				System.out.println("Seats Used:              " + result[15]);
				System.out.println("Days Permitted:          " + result[16]);
				System.out.println("Days Used:               " + result[17]);
				System.out.println("Transaction Date:        " + result[18]);
				System.out.println("Transaction Date Code:   " + result[19]);
				System.out.println("Transaction Code Area:   " + result[20]);
				System.out.println("Transaction Number Code: " + result[21]);
				System.out.println("Hidden:                  " + result[22]);
				System.out.println("Subclass:                " + result[23]);
				System.out.println("NFR:                     " + result[24]);
				System.out.println("Lite:                    " + result[25]);
				System.out.println("Reserved:                " + result[26]);
				System.out.println("?:                       " + result[27]);
				System.out.println("?:                       " + result[28]);
				System.out.println("?:                       " + result[29]);

			}

		} catch (Exception e) {
			System.out.println("Exception: " + e.getLocalizedMessage());
		}
		LOG.exit();
	}


	
	/**
	 * Apply a sufficient number of licenses for the passed-in license type
	 * for the passed-in system, using keys that have available seats.
	 *
	 *	Note that this method does *not* validate that there aren't
	 *	any more seats required than what is afforded by the available
	 *	seats.
	 *
	 * @param systemName
	 * @param numLicenses
	 * @return the key code of the last key involved
	 */
	private String licenseSystemUsingAvailSeats(String systemName, 
			Integer numLicenses, VSELicenseType type, Integer licenseType) 
	throws VsHpsimLicenseException {
		LOG.enter();
		String goodSuperClassKey = null;
		int numLicensesConsumed = 0;
		try {
			// For each capable key, add as appropriate.
			HashMap<String, Integer> keyMap = 
                                          getMapOfKeysWithAvailableSeats(type, licenseType);
			for (Map.Entry<String,Integer> entry : keyMap.entrySet()) {
				String key = entry.getKey();
				Integer numAvail = entry.getValue();
				// For example, 5 seats needed and a key with 3 free uses 3; the next key then
				// supplies the remaining 2.
				Integer numRemaining = numLicenses - numLicensesConsumed;
				// Below get the minimum of numRemaining and numAvail.
				Integer numToUseFromThisKey = 
					numRemaining > numAvail ? numAvail : numRemaining;
				// The loop ends once the request is met. If the keys run out first, fewer seats
				// are assigned without an error, and the last key used is returned.
				if (numToUseFromThisKey <= 0) {
					return goodSuperClassKey;
				}
				numLicensesConsumed += 
					assignLicense(systemName, "" /** systemSN */, key, licenseType, 
							type, numToUseFromThisKey, (licenseType == DEMO_LICENSE_CODE) ? 90 : 0);
				goodSuperClassKey = key;
			}
		} finally {
			LOG.exit();
		}
		return goodSuperClassKey;
	}

	
	
    /**
     * Removes license certificates for a single node that match
     * the passed-in system serial number and/or system UUID, using
     * the lmRemoveCerts() API.
     * 
     * @param systemName 
     * @param sNodeSN 
     * @param sNodeUUID 
     * @param sLicenseTypeCode
     * @param type
     * @param preserveKey -- if true, the keys are preserved.
	 *
	 * @throws VsHpsimLicenseException 
     */
    public void removeExistingCertificates(String systemName, 
    		String sNodeSN, String sNodeUUID, Integer sLicenseTypeCode, 
    		VSELicenseType type, boolean preserveKey) throws VsHpsimLicenseException {
    	LOG.enter();
    	try {
			long before = System.currentTimeMillis();
			// "1" keeps the keys, so their seats become free again.
			String sPreserveKey = preserveKey ? "1" : "0";
			LOG.debug("Calling lmRemoveCerts() with following args: ");
			LOG.debug("sNodeName:           '" + systemName + "'");
			LOG.debug("sNodeSN:             '" + sNodeSN + "'");
			LOG.debug("sNodeUUID:           '" + sNodeUUID + "'");
			LOG.debug("sProductCode:        '" + type.getCode().toString() + "'");
			LOG.debug("sProductVersionCode: '" + PRODUCT_VERSION + "'");
			LOG.debug("sLicenseTypeCode:    '" + sLicenseTypeCode + "'");
			LOG.debug("sPreserveKey:        '" + sPreserveKey + "'");
	    	String[] result = hpsim.lmRemoveCerts(
					systemName, sNodeSN, sNodeUUID, type.getCode().toString(), 
					PRODUCT_VERSION, sLicenseTypeCode.toString(), sPreserveKey);
			LOG.debug("***** lmRemoveCerts() took " + (System.currentTimeMillis() - before) + " milliseconds.");
            // 7 is accepted, so a system with nothing to remove does not fail.
            int successCodes[] = { 0, NOLICENSE_RETVAL };
            evaluateLmApiResult(result, successCodes, "lmRemoveCerts", systemName);
    	} catch (Exception e) {
			convertException(e);
    	} finally {
    		LOG.exit();
    	}
    }

    
    /**
     * Removes, for every key of the type, the certificates held
     * by the given system.
     * 
     * @param systemName
     * @param type
     * @throws VsHpsimLicenseException 
     */
    public void removeExistingCertificates(String systemName, VSELicenseType type) 
    	throws VsHpsimLicenseException {
    	
    	LOG.enter();
    	try {
			// Here, we first get all keys for this type.
			String[] keys = getKeysByType(type, false, false);
			if (keys.length == 0) {
				return;
			}
			for (String key : keys) {

				// Collect the certificates issued with this key.
				Set<String> nodesForKey = new HashSet<String>(); 
				
				// returnAllNodes is false because only the certificates
				// of this system are needed.  
				getNodesForKey(nodesForKey, systemName, type, key, false);
				for (String nodeInfo : nodesForKey) {
					String fields[] = nodeInfo.split("\\|");
					// The certificate's serial number field is what removeCertificate passes as
					// the node's LM ID.
					removeCertificate(systemName, fields[ENBK_SN_IDX], 
							key, type);
				}
			}
    	} finally {
    		LOG.exit();
    	}
    }
	
	/**
	 * Enumerate the nodes of a key using the lmEnumerateNodesbyKey API,
	 * adding the entries for the given system to nodesForKey.
	 * 
	 * @param nodesForKey  receives the matching node entries
	 * @param systemName
	 * @param type
     * @param key  -- The key we enumerate nodes for.
     * @param returnAllNodes:  whether to include all nodes for the specified key in output
     * 		set.
	 * @return true if the key has exactly one node entry.
	 * @throws VsHpsimLicenseException 
	 */
	boolean getNodesForKey(Set<String> nodesForKey, 
		String systemName, VSELicenseType type, String key, boolean returnAllNodes) 
		throws VsHpsimLicenseException {
		LOG.enter();
		boolean lastNodeIndicator = false;
		Set<String> allNodes = new HashSet<String>();
		try {
				long before = System.currentTimeMillis();
				// first, we get info on all nodes that this key was used to assign to
				String[] result = hpsim.lmEnumerateNodesbyKey(key, type.getCode().toString(), PRODUCT_VERSION);
				LOG.log("***** lmEnumerateNodesbyKey() took " + (System.currentTimeMillis() - before) + " milliseconds.");
	            int successCodes[] = { 0 };
	            evaluateLmApiResult(result, successCodes, "lmEnumerateNodesbyKey");
				// True only when the array holds the status and exactly one node entry.
				lastNodeIndicator = /** lastNodeIndicator */ 2 == result.length;
				// The first element in the returned array is the
				// status (i.e. success), so we will enumerate
				// starting from the second element.
				for (int i = 1; i < result.length && null != result[i]; i++) {
					allNodes.add(result[i]);
					String [] fields = result[i].split("\\|");
					// Entries match only on an exact, case-sensitive node name.
					if (fields[0].equals(systemName)) {
						nodesForKey.add(result[i]); 
					}
				}
				// Add all nodes to the list that will be returned
				// only if the calling invocation indicated that it is
				// ok to return all node information, and there
				// is either an entry for the passed-in system name
				// or no system name was passed in at all.
				if (returnAllNodes && (nodesForKey.size() > 0 
						|| systemName.equals(""))) {
					nodesForKey.addAll(allNodes);
				}
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		return lastNodeIndicator;
	}
	
	/**
	 * This version of this method omits the node name and collects
	 * the entries of all named nodes for the key.
	 * 
	 * @param nodesForKey
	 * @param type
	 * @param key
	 * @return true if the key has exactly one node entry.
	 * @throws VsHpsimLicenseException
	 */
	boolean getNodesForKeyCache(Set<String> nodesForKey, 
			VSELicenseType type, String key) 
		throws VsHpsimLicenseException {
		LOG.enter();
		boolean lastNodeIndicator = false;
		try {
			LOG.debug("Calling lmEnumerateNodesbyKey() with following args: ");
			LOG.debug("sKey:   '" + key + "'");
			LOG.debug("sPcode: '" + type.getCode() + "'");
			LOG.debug("sPver:  '" + PRODUCT_VERSION + "'");
			// first, we get info on all nodes that this key was used to assign to
			String[] result = 
				hpsim.lmEnumerateNodesbyKey(key, type.getCode().toString(), PRODUCT_VERSION);
            int successCodes[] = { 0 };
            evaluateLmApiResult(result, successCodes, "lmEnumerateNodesbyKey");
			lastNodeIndicator = /** lastNodeIndicator */ 2 == result.length;
			// The first element in the returned array is the
			// status (i.e. success), so we will enumerate
			// starting from the 1st index of array.
			for (int i = 1; i < result.length && null != result[i]; i++) {
				String [] fields = result[i].split("\\|");
				// Entries with an empty or single-blank node name are left out of the cache.
				if (!fields[0].equals("" /* no name on field */)
						&& !fields[0].equals(" " /* blank name */)) {
					nodesForKey.add(result[i]);
				}
			}
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		return lastNodeIndicator;
	}


	private HashMap<String, Integer> getMapOfKeysWithAvailableSeats(VSELicenseType type,
			Integer licenseType) throws VsHpsimLicenseException {
		
		LOG.enter();
		HashMap<String, Integer> keyMap = new HashMap<String, Integer>();
		try {
			String result[] = enumerateKeys(type); 
			// we know the array is empty if the result of calling 
			// enumerateKeys() is NODATA_RETVAL ("21");
			if (NODATA_RETVAL == Integer.decode(result[0])) {
				return keyMap;
			}
			// we'll start with the following index so string[0]
			// (i.e. "Status" ) isn't included in our work
			for (int i = 1; i < result.length; i++) {
				if (null == result[i]) {
					break;
				} else {
					String [] fields = result[i].split("\\|");
					// Each key is decoded, which costs one license manager call per key. The
					// license type is read from the decoded key, and subclass keys are included
					// here, unlike getNumAvailableLicenses.
					String decodeKeyResult[] = decodeKey(fields[0]);
					if (decodeKeyResult[DK_LICENSE_TYPE_IDX].equals(licenseType.toString())) {
					Integer seatsUsed = Integer.decode(fields[EK_SEATS_USED_IDX]);
					Integer seatsMax = Integer.decode(fields[EK_SEATS_MAX_IDX]);
					Integer seatsAvail = (seatsMax - seatsUsed);
					// Only keys with at least one free seat enter the map, so each value is at
					// least 1.
					if (0 < seatsAvail) {
						keyMap.put(fields[0], seatsAvail);
					}
					}
				}
			}
		} catch (NumberFormatException e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		return keyMap;
	}

	
	private void listCertsForKey(VSELicenseType type, 
			String key) throws VsHpsimLicenseException {
		LOG.enter();
		try {
				long before = System.currentTimeMillis();
				// first, we get info on all nodes that this key was used to assign to
				String[] result = hpsim.lmEnumerateNodesbyKey(key, type.getCode().toString(), PRODUCT_VERSION);
				LOG.log("***** lmEnumerateNodesbyKey() took " + (System.currentTimeMillis() - before) + " milliseconds.");
	            int successCodes[] = { 0 };
	            evaluateLmApiResult(result, successCodes, "lmEnumerateNodesbyKey");

				// The first element in the returned array is the
				// status (i.e. success), so we will enumerate
				// starting from the second element.
				for (int i = 1; i < result.length; i++) {
					System.out.println("Key: " + key + " cert: " + result[i]);
				}
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
	}
	
	/**
	 * List to System.out all certificates.
	 * lmEnumerateNodesbyKey()
	 * 
	 * @param type
	 * @throws VsHpsimLicenseException
	 */
	public void listAllCertificates(VSELicenseType type) 
		throws VsHpsimLicenseException {
		LOG.enter();
		try {
			// Here, we first get all keys for this type.
			String[] keys = getKeysByType(type, false, false);
			if (keys.length == 0) {
				return;
			}
			for (int i = 0; i < keys.length; i++) {
				listCertsForKey(type, keys[i]);
			}
		} finally {
			LOG.exit();
		}
	}
	
	/**
	 * This method returns the return value of the API
	 * as an int if the result is in fact an expected
	 * value.  Otherwise, an exception is thrown.
	 * 
	 * @param apiResultStr  
	 * @throws VsHpsimLicenseException 
	 */
	private int evaluateLmApiResult(String[] apiResultStr, int[] successCodes, 
			String apiName, String systemName) throws VsHpsimLicenseException {
		LOG.enter();
		logAPIResult(apiResultStr, apiName);
		
		// Status is decoded outside the try, so a non-numeric status escapes as
		// NumberFormatException; the callers' catch blocks wrap it.
		int retVal = Integer.decode(apiResultStr[0]);
		try {
			for (int i = 0; i < successCodes.length; i++) {
				if (retVal == successCodes[i]) {
					return retVal;
				}
			}
			// if we got here, then the return value wasn't one of our
			// success code, we'll handle the specific cases one by one.
			if (retVal == NODE_BINDING_ERROR_RETVAL) {
				LOG.log("\nMissing binding property: " + apiName + ": " + systemName);
				VsHpsimLicenseBindingException e = 
					new VsHpsimLicenseBindingException(apiName, apiResultStr[0], systemName);
				throw e;
			} else {
				LOG.log("\nUnexpected return code from " + apiName + ":"); 
				for (int i = 0; i < apiResultStr.length; i++) {
					LOG.log(" result[" + i + "]: " + apiResultStr[i]);
				}
				// Calls made without a system name use the two-argument constructor.
				if (systemName == null) {
					VsHpsimLicenseException e = 
						new VsHpsimLicenseException(apiName, apiResultStr[0]);
					throw e;
				} else {
					VsHpsimLicenseException e = 
						new VsHpsimLicenseException(apiName, apiResultStr[0], systemName);
					throw e;
				}
			}
		} finally {
			LOG.exit();
		}
	}
	
	
	private void logAPIResult(String[] result, String apiName) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(apiName + " returned the following string array: ");
			for (int i = 0; i < result.length; i++) {
				LOG.debug("result[" + i + "]: '" + result[i] + "'");
			}
		}
	}
	
	
	private int evaluateLmApiResult(String[] apiResultStr, int[] successCodes, 
			String apiName) throws VsHpsimLicenseException {
		LOG.enter();
		try {
			return evaluateLmApiResult(apiResultStr, successCodes, apiName, /** systemName */ null); 
		} finally {
			LOG.exit();
		}
	}

	private String getStackTrace(Throwable t) {

		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		t.printStackTrace(printWriter);
		return result.toString();
	}
	
	
	/**
	 * Take the passed-in exception and convert it to a form
	 * that is more ready for consumption.  If the exception is already
	 * one of our license-related exceptions, then it is just rethrown
	 * as that.
	 * 
	 * @param origException
	 * @throws VsHpsimLicenseException 
	 */
	private void convertException(Exception origException) throws VsHpsimLicenseException {
		LOG.enter();
		try {
			// License exceptions are rethrown as they are, so nested calls never wrap them twice.
			if (origException instanceof VsHpsimLicenseException) {
				throw (VsHpsimLicenseException) origException;
			} 
			// create log entry 
			LOG.log("Exception: " + getStackTrace((Throwable)origException));
			VsHpsimLicenseException evaluatedException = 
				new VsHpsimLicenseException(origException);
			throw evaluatedException;
			
		} finally {
			LOG.exit();
		}
	}
	
	/**
	 * For a particular key, we'll determine the corresponding "super-class
	 * key" or return NOT_A_SUBCLASS_KEY if the key passed-in is at a
	 * "super-class hierarchical level to begin with."
	 * 
	 * 
	 * @param potentialSubKey  - Five by five license key.  
	 * @return The product code of the enabling product of a subclass key, 
	 *   or NOT_A_SUBCLASS_KEY if the key passed-in is not a subclass key.
	 * @throws VsHpsimLicenseException
	 */
	private int getSuperClassForKey(String potentialSubKey) throws VsHpsimLicenseException {
		
		int superClassKeyCode = NOT_A_SUBCLASS_KEY;
		LOG.enter();
		String result[] = decodeKey(potentialSubKey);
		
		// A subclass key names its enabling product.
		if (result[DK_SUBCLASS_IDX].equals("1")) {
			// "0" means no enabling product
			if (!result[DK_ENABLING_PRODUCT_IDX].equals("0")) {
				superClassKeyCode = Integer.decode(result[DK_ENABLING_PRODUCT_IDX]).intValue();
			}
		}
		LOG.exit();
		return superClassKeyCode;
	}

	
	/**
	 * This method takes a list of node names for a particular
	 * product type and returns which nodes are licensed for the
	 * specified type.
	 * 
	 * @param nodeNames
	 *     Names of nodes for scoring as to whether they are
	 *     licensed for a particular product type.    
	 * @param type
	 * @return  HashMap whose keys are node names and whose values
	 *  are true if the type is licensed for that node.
	 * @throws VsHpsimLicenseException
	 */
	public HashMap<String, Boolean> isLicensed(Collection<String> nodeNames, VSELicenseType type) 
		throws VsHpsimLicenseException {
		LOG.enter();
		HashMap<String, Boolean> systemResults = new HashMap<String, Boolean>();

		// If licensing is turned off, every node is reported as licensed.
		if (VsServerCachedProperties.isLicensingTurnedOff()) {
			LOG.debug("Licensing has been disabled");
			for (String nodeName : nodeNames) {
				systemResults.put(nodeName, true);
			}
			LOG.exit();
			return systemResults;
		} 
		
		
		try {
            String[] nullArray = null;
            long before = System.currentTimeMillis();
			LOG.debug("Calling lmIsLicensed() with following args: ");
			if (null == nodeNames) {
				LOG.debug("sNodeName:      'null'");
			} else {
				LOG.debug("sNodeName:      '" + nodeNames.toString() + "'");
			}
			LOG.debug("sPcode:         '" + type.getCode() + "'");
			LOG.debug("sPver:          '" + PRODUCT_VERSION + "'");
			LOG.debug("sPname:         '" + type.getLicenseDescription() + "'");
			LOG.debug("sPvername:      '" + PRODUCT_VERSION + "'");
			LOG.debug("sUseSeats:      '" + "0" + "'");
			LOG.debug("sKeyDisp:       '" + "3" + "'");
			LOG.debug("sLock:          '" + "0" + "'");
			LOG.debug("sAcceptKeyType: '" + "1" + "'");
			String[] result = 
				hpsim.lmIsLicensed(null != nodeNames ? 
						nodeNames.toArray(new String[0]) : nullArray,
					type.getCode().toString(), 
					PRODUCT_VERSION, 
					type.getLicenseDescription(),
					PRODUCT_VERSION, "0", "3", "0", "1");
                LOG.info("***** lmIsLicensed() took " + (System.currentTimeMillis() - before) 
                		+ " milliseconds with " + (null == nodeNames ? null : nodeNames)
                		+ " nodes with type: " + type);
				int successCodes[] = { 0 };
				evaluateLmApiResult(result, successCodes, "lmIsLicensed");
				// Every requested name starts out false; only names the API returns become true. A
				// returned name that was not requested is added as well.
				if (null != nodeNames) {
					for (String thisNode : nodeNames) {
						systemResults.put(thisNode, Boolean.FALSE);
					}
				}
				LOG.info("lmIsLicensed() returned an array of length : " + result.length);
	            // element [0] is the returned status
				for (int i = 1; i < result.length && null != result[i]; i++) {
					LOG.info("lmIsLicensed() returned true for: " + result[i]);
					systemResults.put(result[i], Boolean.TRUE);
				} 
		} catch (Exception e) {
			convertException(e);
			// it won't get here .. but the java compiler wants it
		} finally {
			LOG.exit();
		}
		
		return systemResults;
	}

	
	   /**
     * Deploy first unused key for this node using the
     * lmUseDeployedKey() API.
     *
     * @param nodeName Fully qualified node name string.  Required.
     * @param type            
     * @return the API return code; 0, 6, 7, 34, 36 and 205 are accepted,
     * 			other codes are thrown as exceptions.
     * @throws VsHpsimLicenseException 
     */
	public int useDeployedKey(String nodeName, VSELicenseType type) 
    	throws VsHpsimLicenseException {
    		LOG.enter();
    		int returnCode = -1;
    		try {
    			long before = System.currentTimeMillis();
    			String result[] = hpsim.lmUseDeployedKey(nodeName, "",
    					type.getCode().toString(), PRODUCT_VERSION, 
    					type.getLicenseDescription(), PRODUCT_VERSION, "1", "3", "1", "1");
    			LOG.info("***** lmUseDeployedKey() took " + (System.currentTimeMillis() - before) +
    					" milliseconds for " + nodeName + " with type: " + type);
                LOG.info("***** lmUseDeployedKey() returned " + result[0]);
                // These codes are returned to the caller instead of thrown; any other code becomes
                // an exception.
                int expectedCodes [] = { 0, 6, 7, 34, 36, NODE_BINDING_ERROR_RETVAL };
				evaluateLmApiResult(result, expectedCodes, "lmUseDeployedKey");
				returnCode = Integer.parseInt(result[0]);
    		} catch (Exception e) {
    			convertException(e);
    		} finally {
    			LOG.exit();
    		}
    		return returnCode;
    	}
    
    
	/**
	 * This method takes a list of system serial numbers for a particular
	 * product type and returns which serial numbers are licensed for
	 * the specified type.
	 * 
	 * @param nodeSNs
	 *     Serial numbers of systems.
	 * @param type
	 * @return
	 *   HashMap whose keys are serial numbers and whose values
	 *   are true if the type is licensed for that system.
	 * @throws VsHpsimLicenseException
	 */
	public HashMap<String, Boolean> isLicensedSN(Collection<String> nodeSNs, VSELicenseType type) 
		throws VsHpsimLicenseException {
		LOG.enter();
        String[] nullArray = null;
		HashMap<String, Boolean> systemResults = new HashMap<String, Boolean>();
		// If licensing is turned off, every system is reported as licensed.
		if (VsServerCachedProperties.isLicensingTurnedOff()) {
			LOG.debug("Licensing has been disabled");
			for (String nodeSN : nodeSNs) {
				systemResults.put(nodeSN, true);
			}
			LOG.exit();
			return systemResults;
		} 
		try {
			LOG.debug("Calling lmIsLicensedbySN() with following args: ");
			if (null == nodeSNs) {
				LOG.debug("sNodeName:      'null'");
			} else {
				LOG.debug("sNodeName:      '" + nodeSNs.toString() + "'");
			}
			LOG.debug("sPcode:         '" + type.getCode() + "'");
			LOG.debug("sPver:          '" + PRODUCT_VERSION + "'");
			LOG.debug("sPname:         '" + type.getLicenseDescription() + "'");
			LOG.debug("sPvername:      '" + PRODUCT_VERSION + "'");
			LOG.debug("sUseSeats:      '" + "0" + "'");
			LOG.debug("sKeyDisp:       '" + "3" + "'");
			LOG.debug("sLock:          '" + "0" + "'");
			LOG.debug("sAcceptKeyType: '" + "1" + "'");
			
			long before = System.currentTimeMillis();
			String[] result = 
				hpsim.lmIsLicensedbySN(null != nodeSNs ? nodeSNs.toArray(new String[0]) :  nullArray, 
						type.getCode().toString(), PRODUCT_VERSION, 
					type.getLicenseDescription(), 
					PRODUCT_VERSION, "0", "3", "0", "1");
            LOG.info("***** lmIsLicensedbySN() took " + (System.currentTimeMillis() - before) 
            		+ " milliseconds with " + nodeSNs + " nodes with type: " + type);
            int successCodes[] = { 0 };
			// Errors from this call are reported under the name "lmIsLicensedSN".
			evaluateLmApiResult(result, successCodes, "lmIsLicensedSN");	
			if (null != nodeSNs) {
				for (String thisNode : nodeSNs) {
					systemResults.put(thisNode, Boolean.FALSE);
				}
			}
			LOG.info("lmIsLicensedbySN() returned an array of length : " + result.length);
            // element [0] is the returned status
			for (int i = 1; i < result.length && null != result[i]; i++) {
				LOG.info("lmIsLicensedbySN() returned true for: " + result[i]);
				systemResults.put(result[i], Boolean.TRUE);
				LOG.info("result[" + i + "] = " + result[i]);
			}
		} catch (Exception e) {
			convertException(e);
			// it won't get here .. but the java compiler wants it
		} finally {
			LOG.exit();
		}
		return systemResults;
	}

	
    /**
     * Removes the license certificate of a single node for a 
     * particular key using the lmRemoveCertificate() API.
     *       
     * @param systemName    Fully qualified node name string.  Required.
     * @param lmID          Property value for node; " " is passed as empty.
     * @param key			license key code.   
     * @param type
	 *
	 * @throws VsHpsimLicenseException 
     */
    void removeCertificate(String systemName, String lmID, String key,
    		VSELicenseType type) throws VsHpsimLicenseException {
    	LOG.enter();
    	try {
    		long before = System.currentTimeMillis();
			// A single blank from the certificate data stands for no LM ID.
			String newLmID = lmID.equals(" ") ? "" : lmID;
	    	LOG.debug("Calling lmRemoveCertificate() with following args: ");
			LOG.debug("sNodeName:           '" + systemName + "'");
			LOG.debug("sNodeLMID:           '" + newLmID + "'");
			LOG.debug("sLicenseKey:         '" + key + "'");
			LOG.debug("sProductCode:        '" + type.getCode().toString() + "'");
			LOG.debug("sProductVersionCode: '" + PRODUCT_VERSION + "'");
			String[] result = hpsim.lmRemoveCertificate(systemName, newLmID, key, 
					type.getCode().toString(), PRODUCT_VERSION);
			LOG.log("***** lmRemoveCertificate() took " + (System.currentTimeMillis() - before) + " milliseconds.");
            int successCodes[] = { 0 };
            evaluateLmApiResult(result, successCodes, "lmRemoveCertificate", systemName);
			
    	} catch (Exception e) {
			convertException(e);
    	} finally {
    		LOG.exit();
    	}
    }
	
	   
	/**
	 * This method handles the scenario where licenses for a target
	 * system were migrated.  The generated non-demo keys used by the
	 * system are destroyed, a consolidated key is created for the
	 * remaining seats, and licenses are reassigned to the target system
	 * and to the other systems that used the destroyed keys.
	 *
	 * @param systemName
	 * @param type
	 * @param state -- contains information about the state of the 
	 * 							system and license type.
	 * @param decrement - the number by which to decrement.
	 * @throws VsHpsimLicenseException 
	 */
	private void decrementAssignedAndAvailableLicenses(String systemName, 
			VSELicenseType type, LicenseState state, 
			int decrement) throws VsHpsimLicenseException {
		LOG.enter();
				
		int remainingDecrement = decrement;
		// For example, a system holding 5 seats with a decrement of 2 ends with 3.
		int newNumLicensesForSystem = state.numberOfLicenses - decrement;
		// These keys will ultimately be destroyed, mapped to their
		// number of permitted seats.
		Map<String, Integer> keysToDestroy = new HashMap<String, Integer>();
		
		// These system names will have licensing re-established after
		// the keys have been destroyed.
		Map<String, Integer> affectedSystems = new HashMap<String, Integer>();
		
		try {
			// Subclass keys are left out, so only superclass keys are taken apart.
			String[] keys = getKeysByType(type, true /** ignoreSubclassTypes */, false /** fqlKeysOnly */);
			// The scan stops as soon as the seats this system held on the examined keys cover the
			// decrement.
			for (int i = 0; 0 < remainingDecrement && i < keys.length; i++) {
				
				String decodeKeyResult[] = decodeKey(keys[i]);
				// only consider non-demo keys that were generated
				if (!decodeKeyResult[DK_LICENSE_TYPE_IDX].equals(DEMO_LICENSE_CODE_STR)
						&& isGeneratedTransCode(decodeKeyResult[DK_TRANS_CODE_IDX])) {
					
					Set<String> nodesForKey = new HashSet<String>(); 
					
					// returnAllNodes is true so that the other systems
					// using this key are returned as well.
					getNodesForKey(nodesForKey, state.systemName, type, keys[i], true);
					// The set is non-empty only when the target system has a certificate on this
					// key. All nodes are added only in that case, because the name passed is not
					// empty.
					if (nodesForKey.size() > 0) {  // the key is used by the system we care about
						keysToDestroy.put(keys[i], Integer.decode(decodeKeyResult[DK_SEATS_PERMITTED_IDX]));
					}
					for (String nodeInfo : nodesForKey) {
						String fields[] = nodeInfo.split("\\|");
						if (fields[0].equals(" ") || fields[0].length() == 0) {
							// unnamed entries are skipped
						} else if (fields[0].equals(systemName)) {
							// The seats this system held on the key count towards the decrement.
							remainingDecrement -= Integer.decode(fields[ENBK_SEATS_USED_IDX]);
						} else {
							// another system uses this key and has to be
							// relicensed afterwards.
							affectedSystems.put(fields[0], 0);
						}
					}
				}
			}
					
			// If there are other target systems whose licensing is affected by the
			// current removal request, then get their current license count.
			populateNumLicensesForAffectedSystems(affectedSystems, type);
			// The following put() either replaces an existing entry for
			// the passed-in name or creates a new entry.
			
			affectedSystems.put(systemName, newNumLicensesForSystem);
			
			int numSeatsForNewConsolidatedKey = 0;
				
			for (Map.Entry<String, Integer> entry : keysToDestroy.entrySet()) {
							numSeatsForNewConsolidatedKey += entry.getValue();
						}
			// The consolidated key keeps every seat of the removed keys except the decrement. For
			// example, keys permitting 10 and 5 seats with a decrement of 2 give a 13-seat key.
			numSeatsForNewConsolidatedKey -= decrement;
			if (0 != numSeatsForNewConsolidatedKey) {

				// The key is created with no node name and 0 seats assigned. For an empty name,
				// assignLicense also accepts the binding error, so the seats stay free for the
				// reassignment below.
				createPermanentLicensesForSystem("", type, 
						numSeatsForNewConsolidatedKey, 0);
				assert (affectedSystems.size() == 1) : "Unexpected number of seats for more than one affected system.";
			}
			// Certificates of the old keys are removed only after the affected systems' counts
			// were read and the consolidated key exists. Otherwise the counts read would already
			// be reduced.
			destroyKeys(keysToDestroy, type);
			// Now, reassign all the licenses for the affected systems so that
			// the licensing state is updated
			reassignLicensesForAffectedSystems(affectedSystems, type);
			
		} finally {
			LOG.exit();
		}
	}
		
	
	   
	/**
	 * Enumerate the nodes associated with a key using the
	 * lmEnumerateNodesbyKey() license manager API.
	 * 
	 * @param key
	 * @param type
	 * @return String[] where value 0 = status, and each successive value
	 *  is a string of fields separated by a '|' character.
	 *
	 * @throws VsHpsimLicenseException 
	 */
	public String[] enumerateNodesByKey(String key, VSELicenseType type) throws VsHpsimLicenseException {
		LOG.enter();
		
		String [] result = null;
		try {
				long before = System.currentTimeMillis();
			// first, we get info on all nodes that this key was used to assign to.
			result = 
				hpsim.lmEnumerateNodesbyKey(key, 
						type.getCode().toString(), PRODUCT_VERSION);
				LOG.log("***** lmEnumerateNodesbyKey() took " + (System.currentTimeMillis() - before) + " milliseconds.");
			
            int successCodes[] = { 0 };
            evaluateLmApiResult(result, successCodes, "lmEnumerateNodesbyKey");	
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		return result;
	}

	   
	/**
	 * Returns the description of a single keyCode passed-in.  Here's
	 * the return values from the lmDecodeKey() license manager API:
	 * 
	 *  0:  status
	 *  1:  keycode
	 *  2:  keyversion
	 *  3:  License Type
	 *  4:  License Type (name)
	 *  5:  Product 1 Code
	 *  6:  Product 2 Code
	 *  7:  Product 3 Code
	 *  8:  Product 1 Name
	 *  9:  Product 2 Name
     * 10:  Product 3 Name
     * 11:  Product 1 Version
     * 12:  Product 2 Version
     * 13:  Product 3 Version
     * 14:  Seats Permitted
     * 15:  Seats Used
     * 16:  Days Permitted
     * 17:  Days Used
     * 18:  Transaction Date
     * 19:  Transaction Date Code
     * 20:  Transaction Code Area
     * 21:  Transaction Number Code
     * 22:  Hidden
     * 23:  Subclass
     * 24:  NFR
     * 25:  Lite
     * 26:  Reserved
     * 27:  ?
     * 28:  ?
     * 29:  ?
	 * 
	 * @param key
	 * @return
	 * @throws VsHpsimLicenseException 
	 */
	public String[] decodeKey(String key) throws VsHpsimLicenseException {
		LOG.enter();
		String result[] = null;
		try {
            int successCodes[] = { 0 };
			long before = System.currentTimeMillis();
			result = hpsim.lmDecodeKey(key);
			LOG.log("***** lmDecodeKey() took " + (System.currentTimeMillis() - before) + " milliseconds.");
			evaluateLmApiResult(result, successCodes, "lmDecodeKey");
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		return result;
	}
	

	private void populateNumLicensesForAffectedSystems(Map<String, Integer> sysMap, VSELicenseType type) 
		throws VsHpsimLicenseException {
		LOG.enter();
		try {
			for (Map.Entry<String, Integer> entry : sysMap.entrySet()) {
				// Get previously assigned licenses for these remaining systems as 
				// that's the total number of seats that we'll need to assign to each for 
				// for this type at the end.
				String thisSystem = entry.getKey();
				LicenseState state = new LicenseState();
				getLicenseState(thisSystem, type, state);
				entry.setValue(state.numberOfLicenses);
			}
		} finally {
			LOG.exit();
		}
	}
	
	/**
	 * After destroying keys. reassign the existing number of licenses for each system
	 * listed in the passed-in map.
	 * 
	 * @param sysMap
	 * @throws VsHpsimLicenseException
	 */
	private void reassignLicensesForAffectedSystems(Map<String, Integer> sysMap, VSELicenseType type) 
		throws VsHpsimLicenseException {
		LOG.enter();

		try {	
			
		for (Map.Entry<String, Integer> entry : sysMap.entrySet()) {	
			String thisSystem = entry.getKey();
			Integer numLicenses = entry.getValue();
			setNumberOfPermanentLicenses(thisSystem, numLicenses, type);
		}

		} finally {
			LOG.exit();
		}
	}
	
	private void destroyKeys(Map<String, Integer> keyMap, VSELicenseType type) 
		throws VsHpsimLicenseException {
		LOG.enter();

		try {
			for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
				String thisKey = entry.getKey();
				// Get the certificates issued with the key
				String[] result = enumerateNodesByKey(thisKey, type);
							
				// fields[1] is the serial number field, the same as ENBK_SN_IDX.
				for (int i = 1; i < result.length; i++) {
					String fields[] = result[i].split("\\|");
					// remove the associated certificate
					removeCertificate(fields[0], fields[1], thisKey, type);
				}
			}
		} finally {
			LOG.exit();
		}
	}
	
	

	
	/**
	 * Enumerate all keys and associated information for a particular product 
	 * code using the lmEnumerateKeys() API.  Element 0 of the returned array
	 * is the status; each further element is a string of fields separated
	 * by a '|' character.  If the API returned nothing, a String array of
	 * length zero is returned.
	 * 
	 * @param type
	 * @return
	 * @throws VsHpsimLicenseException 
	 */
	public String[] enumerateKeys(VSELicenseType type) throws VsHpsimLicenseException {
		LOG.enter();
		String[] result = null;
		try {
			// status codes 7 and 21 are accepted besides zero
            int successCodes[] = { 0, NOLICENSE_RETVAL, NODATA_RETVAL };
			long before = System.currentTimeMillis();
			result = hpsim.lmEnumerateKeys(type.getCode().toString(), 
					PRODUCT_VERSION);
			LOG.log("***** lmEnumerateKeys() took " + (System.currentTimeMillis() - before) + " milliseconds.");
			evaluateLmApiResult(result, successCodes, "lmEnumerateKeys");
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
		// Only reached when the API returned null. Callers read result[0], so they need a
		// non-empty array.
		if (result == null) {
			result = new String[0];
		}
		return result;
	}
	

	/**
	 * Check whether the transaction code is in the range of
	 * codes generated by lmEncodeKey(), i.e. 0001 - 1fff.
	 * 
	 * @param transCode
	 * @return  true only in the case that the transaction code    
	 * 	is in the generated range.   Otherwise false.
	 */
	public boolean isGeneratedTransCode(String transCode) {
		LOG.enter();
		try {
			// Integer.decode accepts hex with a "0x" prefix and decimal. The accepted range is 1
			// to 8191 inclusive, i.e. 0x1fff. A non-numeric code throws NumberFormatException.
			int transCodeInt = Integer.decode(transCode).intValue();
			if (transCodeInt > TRANS_CODE_UPPER_BOUND.intValue()
					|| transCodeInt < TRANS_CODE_LOWER_BOUND.intValue()) {
				return false;
			} 
			return true;
		} finally {
			LOG.exit();
		}
	}


	/**
	 * Add the specified key to the primary key list.
	 * This only really adds just the key, it doesn't 
	 * assign it to anything.
	 * 
	 * @param productCode
	 * @param key
	 */
	public void addKey(Integer productCode, String key) throws VsHpsimLicenseException {
		LOG.enter();
		String result[] = null;
		try {
			   int successCodes[] = { 0 };
				long before = System.currentTimeMillis();
				result = hpsim.lmAddKey(productCode.toString(), PRODUCT_VERSION, key);
				LOG.log("***** lmAddKey() took " + (System.currentTimeMillis() - before) + " milliseconds.");
				evaluateLmApiResult(result, successCodes, "lmAddKey");
			
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
	}


	public LicenseDelay determineLicensingDelay(VSELicenseType type,
			int numberOfSystems) throws VsHpsimLicenseException {
		LOG.enter();
		LicenseDelay delay = new LicenseDelay();
		// For example, 100 systems give 140.0 seconds, reported as 2 minutes 20 seconds. 3 systems
		// give 4.2, which truncates to 4 seconds.
		double delayInSeconds = numberOfSystems * PER_SYSTEM_ESTIMATED_DELAY;
		delay.numberOfTotalSeconds = (int) delayInSeconds;
		// The cast binds before the division, so the whole seconds are divided by 60.
		delay.numberOfMinutes = (int) delayInSeconds / 60;
		delay.numberOfSeconds = (int) delayInSeconds % 60;
		LOG.exit();
		return delay;
	}

	
	/**
	 * This method creates a subclass key whose enabling product is
	 * enablingType, and assigns it to the given system.
	 * 
	 * @param systemName
	 * @param systemSN
	 * @param numLicenses
	 * @param superClassKey
	 * @param thisType
	 * @param enablingType
	 * @param daysPermit
	 * @param licenseType
	 * @throws VsHpsimLicenseException
	 */
	public void createAndAssignSubclassKey(String systemName,
			String systemSN, Integer numLicenses, String superClassKey,
			VSELicenseType thisType, VSELicenseType enablingType, Integer daysPermit,
			Integer licenseType) throws VsHpsimLicenseException {
		LOG.enter();
		try {
			String  keyCode = createLicense(numLicenses, thisType, 
					Integer.decode(PRODUCT_VERSION), licenseType,
					daysPermit, enablingType, Integer.decode(PRODUCT_VERSION));
				assignLicense(systemName, systemSN, keyCode, licenseType, 
						thisType, numLicenses, daysPermit);
		} catch (Exception e) {
			convertException(e);
		} finally {
			LOG.exit();
		}
	}
}

package com.hp.vse.datamgr.licensemgr;

import com.hp.vse.exception.VsHpsimLicenseException;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Fields declared in this interface are implicitly public static final, and nested types are
 * implicitly static, so the result codes are plain int constants compared with ==.
 */
public interface VsHpsimLicenseManagerAPIsInter {
    
	// License manager result codes.
	int LM_SUCCESS              			= 0;
	/**
	 * The result codes are sparse (0, 6, 7, 34, 36, 205) and are a separate number space from
	 * VSELicenseType codes. LM_LICENSED_WITH_DURATION and GWLM_BCS are both 36, so never pass a
	 * result code to VSELicenseType.getInstance.
	 */
	int LM_NO_SEATS           			      	= 6;   
	int LM_NO_LICENSE            			= 7;
	int LM_LICENSED_WITH_DEMO   			= 34;
	int LM_LICENSED_WITH_DURATION			= 36;
	int LM_NODEBINDER_EXCEPTION      		= 205;	

	/**
	 * Shared debug logger; getLicenseDescription calls visit() on it for every description lookup.
	 */
	VsLog LOG = VsLog.getDebugInstance(VsHpsimLicenseManagerAPIsInter.class);

    // Full product descriptions for each license type.
    enum VSELicenseTypeString {
    	/**
    	 * Constant names match VSELicenseType one for one except SUITE_MLDL, which holds the text
    	 * for VSELicenseType.SUITE_PROLIANT. Converting between the enums by name() with valueOf
    	 * therefore throws IllegalArgumentException for that constant.
    	 */
    	SUITE_BCS("HP Insight Dynamics - VSE suite for Integrity"),
        GWLM_BCS("HP Insight Global Workload Manager software for Integrity"),
        VMAN_BCS("HP Insight Virtualization Manager software"),
        CAPAD_BCS("HP Insight Capacity Advisor software"),
        VMAN_PROLIANT("Virtualization Manager for HP ProLiant"),
        CAPAD_PROLIANT("Capacity Advisor for HP ProLiant"),
        GWLM_PROLIANT("Global Workload Manager for HP ProLiant"),
        SUITE_C7000_ENC("VSE Management Software for HP c7000 enclosure"),
        SUITE_C3000_ENC("VSE Management Software for HP c3000 enclosure"),
        SUITE_MLDL("HP Insight Dynamics - VSE suite for ProLiant"),
        VCE_MANAGER_C3000("Virtual Connect Enterprise Manager (c3000)"),
        VCE_MANAGER("Virtual Connect Enterprise Manager"),
        VM_MANAGEMENT("HP Insight Control virtual machine management"),
        IP_MANAGER("Insight Power Manager"),
        CAPAD_EXTPACK("HP Insight Capacity Advisor Consolidation software"),
        HPIO_PROLIANT("HP Insight Orchestration"),
        HPIR_PROLIANT("HP Insight Recovery");
        
        private final String licenseType;
         
        private VSELicenseTypeString(String p)
        {
            licenseType = p;
        }
         
        public String getString()
        {
            return licenseType;
        }
    }
    
    // License types with their integer license codes.
    public enum VSELicenseType {
        /**
         * Adding a constant needs four edits: its code here, an entry in typeSet, an entry in
         * typeMap, and a branch in getLicenseDescription. Otherwise it falls into the final else
         * branch there.
         */
        SUITE_BCS(35),
        GWLM_BCS(36),
        VMAN_BCS(37),
        CAPAD_BCS(38),
        VMAN_PROLIANT(39),
        CAPAD_PROLIANT(40),
        GWLM_PROLIANT(41),
        SUITE_C7000_ENC(42),
        SUITE_C3000_ENC(43),
        SUITE_PROLIANT(44),
        /**
         * Declaration order does not follow the codes: VCE_MANAGER_C3000 (49) comes before
         * VCE_MANAGER (45), and 14 and 31 come late. ordinal() and compareTo() say nothing about
         * code order.
         */
        VCE_MANAGER_C3000(49),
        VCE_MANAGER(45),
        VM_MANAGEMENT(14),
        IP_MANAGER(31),
        CAPAD_EXTPACK(53),
        HPIO_PROLIANT(54),
        HPIR_PROLIANT(55);
        
        /**
         * a HashMap that maps a license code to enum.
         */
        public static final HashMap<Integer, VSELicenseType> typeMap = new HashMap<Integer, VSELicenseType>();
        
        /*
         * A Static HashSet containing LicenseType
         */
        public static final HashSet<VSELicenseType> typeSet = new HashSet<VSELicenseType>();
        
        /*
         * A Static HashSet containing Integrity LicenseType
         */
        public static final HashSet<VSELicenseType> bcsTypeSet = new HashSet<VSELicenseType>();

        static {
            // populate the lookup sets and the code-to-enum map
            typeSet.add(SUITE_BCS);
            // The enum constants are created before this static block runs, so none of them is
            // null here. typeSet ends up with every constant, the same members as values().
            typeSet.add(GWLM_BCS);
            typeSet.add(VMAN_BCS);
            typeSet.add(CAPAD_BCS);
            typeSet.add(VMAN_PROLIANT);
            typeSet.add(CAPAD_PROLIANT);
            typeSet.add(GWLM_PROLIANT);
            typeSet.add(SUITE_C7000_ENC);
            typeSet.add(SUITE_C3000_ENC);
            typeSet.add(SUITE_PROLIANT);
            typeSet.add(VCE_MANAGER_C3000);
            typeSet.add(VCE_MANAGER);
            typeSet.add(VM_MANAGEMENT);
            typeSet.add(IP_MANAGER);
            typeSet.add(CAPAD_EXTPACK);
            typeSet.add(HPIO_PROLIANT);
            typeSet.add(HPIR_PROLIANT);
            
            // Only the four _BCS constants belong to bcsTypeSet; the ProLiant, enclosure and other
            // types are left out.
            bcsTypeSet.add(SUITE_BCS);
            bcsTypeSet.add(GWLM_BCS);
            bcsTypeSet.add(VMAN_BCS);
            bcsTypeSet.add(CAPAD_BCS);
            
            // These keys repeat the constructor codes by hand, and getInstance reads only this
            // map. A key that differs from getCode() breaks the round trip; for example,
            // getInstance(36) must return GWLM_BCS.
            typeMap.put(35, SUITE_BCS);
            typeMap.put(36, GWLM_BCS);
            typeMap.put(37, VMAN_BCS);
            typeMap.put(38, CAPAD_BCS);
            typeMap.put(39, VMAN_PROLIANT);
            typeMap.put(40, CAPAD_PROLIANT);
            typeMap.put(41, GWLM_PROLIANT);
            typeMap.put(42, SUITE_C7000_ENC);
            typeMap.put(43, SUITE_C3000_ENC);
            typeMap.put(44, SUITE_PROLIANT);
            typeMap.put(49, VCE_MANAGER_C3000);
            typeMap.put(45, VCE_MANAGER);
            typeMap.put(14, VM_MANAGEMENT);
            typeMap.put(31, IP_MANAGER);
            typeMap.put(53, CAPAD_EXTPACK);
            typeMap.put(54, HPIO_PROLIANT);
            typeMap.put(55, HPIR_PROLIANT);
        }

        /**
         * License code of this enum value.
         */
        private final Integer licenseType;

        /**
         * parameterized constructor, stores the license code.
         *
         */
        private VSELicenseType(Integer p) {
            // The code is kept boxed as Integer, so compare codes with equals() rather than ==.
            licenseType = p;
        }

        /**
         * This method returns the license code of this enum value.
         *
         * @return  Integer  license code
         */
        public Integer getCode() {
            return licenseType;
        }

        /**
         * This method returns the string value for this enum.
         *
         * @return String full description of this enum value.
         */
        public String getLicenseDescription() {
            // Delegates to the static overload, which compares against each constant by identity.
            return getLicenseDescription(this);
        }

        /**
         * This method returns the instance of this enum that corresponds
         * to the given code
         *
         * @param  code  integer code associated to a license type.
         *
         * @return  VSELicenseType enum instance.
         */
        public static VSELicenseType getInstance(Integer code) {
            // HashMap.get returns null for a code not in typeMap and for a null code, so callers
            // must check the result.
            return typeMap.get(code);
        }

        /**
         * This method returns the full name of the license type.
         *
         * @param type  VSELicenseType
         * @return full description of this enum value.
         */
        public static String getLicenseDescription(VSELicenseType type) {
        	LOG.visit();
        	
            // Each constant matches exactly one branch, so the order of the tests does not change
            // the result.
            if (SUITE_BCS == type) {
                return VSELicenseTypeString.SUITE_BCS.getString();
            } else if (VMAN_BCS == type) {
                return VSELicenseTypeString.VMAN_BCS.getString();
            } else if (CAPAD_BCS == type) {
                return VSELicenseTypeString.CAPAD_BCS.getString();
            } else if (GWLM_BCS == type) {
                return VSELicenseTypeString.GWLM_BCS.getString();
            } else if (VMAN_PROLIANT == type) {
            	return VSELicenseTypeString.VMAN_PROLIANT.getString();
            } else if (CAPAD_PROLIANT == type) {
            	return VSELicenseTypeString.CAPAD_PROLIANT.getString();
            } else if (GWLM_PROLIANT == type) {
            	return VSELicenseTypeString.GWLM_PROLIANT.getString();
            } else if (SUITE_C7000_ENC == type) {
            	return VSELicenseTypeString.SUITE_C7000_ENC.getString();
            } else if (SUITE_C3000_ENC == type) {
            	return VSELicenseTypeString.SUITE_C3000_ENC.getString();
            } else if (VCE_MANAGER_C3000 == type) {
            	return VSELicenseTypeString.VCE_MANAGER_C3000.getString();
            } else if (VCE_MANAGER == type) {
            	return VSELicenseTypeString.VCE_MANAGER.getString();
            } else if (VM_MANAGEMENT == type) {
            	return VSELicenseTypeString.VM_MANAGEMENT.getString();
            } else if (IP_MANAGER == type) {
            	return VSELicenseTypeString.IP_MANAGER.getString();
            } else if (CAPAD_EXTPACK == type) {
            	return VSELicenseTypeString.CAPAD_EXTPACK.getString();
            } else if (HPIO_PROLIANT == type) {
            	return VSELicenseTypeString.HPIO_PROLIANT.getString();
            } else if (HPIR_PROLIANT == type) {
            	return VSELicenseTypeString.HPIR_PROLIANT.getString();
            } else {
            	// SUITE_PROLIANT is the only constant not tested above, so it reaches this branch
            	// and gets the SUITE_MLDL text. The assert is checked only when assertions are
            	// enabled; without it, any other argument, including null, also returns this text.
            	assert (SUITE_PROLIANT == type);
            	return VSELicenseTypeString.SUITE_MLDL.getString();
            }            
        }
    }

    /**
     * Retrieves the license state of a system for the given license type
     * and stores it in the given state object.
     *
     * <b>Errors Thrown:</b>
     * <ul>
     *  <li>VsHpsimLicenseException</li>
     * </ul>
     *
     * @param   systemName   dns name of the system whose license needs to be checked.
     * @param   licenseType  the type of license assumed to be present on the system.
     * @param   state        receives the license state of the system.
     *
     * @return  boolean   result of the license state lookup.
     */
    public boolean getLicenseState(String systemName, VSELicenseType licenseType, LicenseState state) throws VsHpsimLicenseException;
    /**
     * Takes the same system name, license type and caller-supplied state object as
     * getLicenseState.
     */
    public boolean getLicenseStateCache(String systemName, VSELicenseType licenseType, LicenseState state) throws VsHpsimLicenseException;

    /**
     * Utility class to save all the license state for a system.
     *
     * <pre>
     * systemName       --- FQDN of the system
     * licenseType      --- license type of the system
     * demoLicense      --- true or false
     * demoExpired      --- true or false
     * demoExpiration   --- expiration date of the demo license
     * numberOfLicenses --- number of perm licenses consumed by this system.
     * certificateSN    --- certificate SN for this system when it was consumed.
     * daysRemaining    --- days remaining on the certificate.
     * migratedLicense  --- true if this system was already migrated
     * </pre>
     */
    public static class LicenseState {
        /**
         * All fields are public and written directly. A new instance holds null references, false
         * flags and zero counts until a state lookup writes to it.
         */
        public String systemName;
        public VSELicenseType licenseType;
        public VSELicenseType sourceLicenseType;
        public boolean demoLicense;
        public boolean demoExpired;
        public Date demoExpiration;
        public int numberOfLicenses;
        public boolean implicitLicense;
        public String fiveByFiveKey;
        public String certificateSN;
        public int  daysRemaining;
        public boolean migratedLicense;
    }

    /**
     * This API adds a 5by5 license key for a license code.
     *
     * <b>Errors Thrown:</b>
     * <ul>
     *   <li>VsHpsimLicenseException</li>
     * </ul>
     *
     * @param  code   license code.
     * @param  key    5 by 5 license key.
     */
    public void addKey(Integer code, String key) throws VsHpsimLicenseException;

    /**
     * This API checks the given systems for the given license type.
     *
     * <b>Errors Thrown:</b>
     * <ul>
     *   <li>VsHpsimLicenseException</li>
     * </ul>
     *
     * @param   systemNames  names of the systems to check.
     * @param   licenseType  constant defining the license to be checked.
     *
     * @return  map of system name to whether it is licensed.
     */
    public HashMap<String, Boolean> isLicensed(final Collection<String> systemNames, VSELicenseType licenseType)
    		throws VsHpsimLicenseException;

    /**
     * Same parameter and return shapes as isLicensed, with the collection parameter named sns
     * instead of systemNames.
     */
    public HashMap<String, Boolean> isLicensedSN(final Collection<String> sns, VSELicenseType licenseType)
            throws VsHpsimLicenseException;;

    /**
     * This API uses a deployed key for the given serial number and license type.
     *
     * <b>Errors Thrown:</b>
     * <ul>
     *   <li>VsHpsimLicenseException</li>
     * </ul>
     *
     * @param  serialNumber  serial number of the system being licensed.
     * @param  licenseType   license type to use.
     */
    public int useDeployedKey(String serialNumber, VSELicenseType licenseType)
        throws VsHpsimLicenseException;

    /**
     * This API creates permanent licenses for a system.
     * 
     * <b>Errors Thrown:</b>
     * <ul>
     *   <li>VsHpsimLicenseException</li>
     * </ul>
     * @param hostName The host name of the node to which licenses has to be applied
     * @param licenseType constant defining the license to be applied.
     * @param numberOfLicenses number of licenses used for specific VSELicenseType
     * @param userDuration duration requested for the licenses
     */
    public String createPermanentLicensesForSystem(String hostName, 
    		VSELicenseType licenseType, Integer numberOfLicenses, Integer userDuration)
    	throws VsHpsimLicenseException;
    
    /**
     * This API sets the number of permanent licenses for a target.
     * 
     * <b>Errors Thrown:</b>
     * <ul>
     *   <li>VsHpsimLicenseException</li>
     * </ul>
     * @param serialNumber The serial number of the target to which 
     * permanent licenses have to be applied
     * @param numberOfLicenses number of licenses used for specific VSELicenseType
     * @param licenseType constant defining the license to be applied.
     */
    public boolean setNumberOfPermanentLicenses(String serialNumber, int numberOfLicenses, 
    		VSELicenseType licenseType) throws VsHpsimLicenseException;
    
    
    /**
     * Computes the number of licenses available for the given license class.
     * 
     * <b>Errors Thrown:</b>
     * <ul>
     *   <li>VsHpsimLicenseException</li>
     * </ul>
     * @param acceptableLicenseClass constant defining the license that
     *      can be used to work with the target.
     * @param currentCount current number of licenses.
     * 
     * @return the number of available licenses.
     */
    public int getNumAvailableLicenses(VSELicenseType acceptableLicenseClass, 
    		Integer currentCount) throws VsHpsimLicenseException;
    
    /**
     * A data class to capture the delay in applying licenses, with the
     * total in seconds and its split into minutes and seconds.
     */
    public static class LicenseDelay {
        /**
         * These are three independent ints; nothing in this class keeps them consistent. Under the
         * split described above, 130 total seconds gives 2 minutes and 10 seconds.
         */
        public int numberOfMinutes;
        public int numberOfSeconds;
        public int numberOfTotalSeconds;
    }
    
    /**
     * This method determines the expected delay for applying the
     * given number of licenses of the given type.
     * 
     * @param licenseType - license type to apply.
     * @param numberOfLicensesRequired - number of licenses required.
     * 
     * @return a LicenseDelay object that will capture the expected
     * delays.
     * 
     * @throws VsHpsimLicenseException
     */
    public LicenseDelay determineLicensingDelay(VSELicenseType licenseType, 
    		int numberOfLicensesRequired) throws VsHpsimLicenseException;
}

/*
 * Wraps one WBEM query result describing an HPVM_Guest and exposes its properties through typed
 * getters, each reading a named property from the stored result. Scalar getters hand the result a
 * per-property fallback value. The string-array and Boolean getters go through two private helpers
 * that turn a missing or wrongly typed property into null, so callers can tell an unknown value
 * from false or empty. The static _String methods turn numeric codes into display text through
 * PropertyStrings for the HPVM guest class. The only mutable state is the admin-address flag,
 * which masks what getAdminAddress returns until it is set back to true.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.Mof_t;
import com.hp.mof.PropertyStrings;
import com.hp.mof.hpvm.HPVM_Guest;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.util.log.VsLog;

public class VsVmGuest implements HPVM_Guest  {
    private static final VsLog LOG = VsLog.getInstance(VsVmGuest.class);
    /**
     * Passed as the fallback for FairShareSchedulerID in getFSSIdentifier, so -1 marks an unknown
     * scheduler ID.
     */
    public static final int UNKNOWN_FSSID = -1;
    /**
     * Passed as the fallback for ServerID in getActiveHostId, so -1 marks an unknown host.
     */
    public static final int UNKNOWN_SERVER = -1;
    /**
     * Source of every property read; assigned once in the constructor and never replaced.
     */
    private final VsWbemResult myWbemData;
    
    /**
     * Starts true, so getAdminAddress returns the raw address until setAdminAddressValid(false) is
     * called.
     */
    private boolean isAdminAddressValid = true;

    /**
     * Rejects a null result up front, so no getter can later dereference a null myWbemData.
     */
    public VsVmGuest(VsWbemResult result)
    throws VsObjectCreationException {
        LOG.enter();
        if (null == result) {
            throw new VsObjectCreationException();
        }
        myWbemData = result;
        //TODO Check if this is a guest.
        LOG.exit();
    }
     
    // (1) HPVM_Guest.Name
    public String getName() { 
        return myWbemData.getString("Name", "");
    }
    
    // (2) HPVM_Guest.ElementName
    public String getElementName() { 
       return myWbemData.getString("ElementName", "");
    }
    
    // (3) HPVM_Guest.Description
    public String getGuestDescription() { 
       return myWbemData.getString("Description", "");
    }

    // (4) HPVM_Guest.BootType
    public int getBootType() { 
       return myWbemData.getInt("BootType", 0);
    }
    
    // (5) HPVM_Guest.AdminUsers
    public String[] getAdminUsers() { 
       return getStringArray("AdminUsers");
    }
    
    // (6) HPVM_Guest.AdminGroups
    public String[] getAdminGroups() { 
        return getStringArray("AdminGroups");
    }
    
    // (7) HPVM_Guest.OperatorUsers
    public String[] getOperatorUsers() { 
        return getStringArray("OperatorUsers");
    }
    
    // (8) HPVM_Guest.OperatorGroups
    public String[] getOperatorGroups() { 
        return getStringArray("OperatorGroups");
    }
    
    // (9) HPVM_Guest.GuestState
    public int getGuestState() {
       return myWbemData.getInt("GuestState", 0);
    }
    
    /**
     * Static so callers can label a raw code without a guest object; for example
     * getGuestState_String(getGuestState()) looks up the display text for the current state code.
     */
    public static String getGuestState_String(int guestState) {
       return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest", "GuestState", guestState);
    }
    
    // Guest states 3 and 5 count as booted.
    public boolean isBooted() {
        // Reads the state once; the fallback 0, like any code other than 3 or 5, counts as not
        // booted.
        int state = getGuestState();
        if ((state == 3) 
        || (state == 5)) {
            return true;
        } else {
            return false;
        }
    }
    
    // (10) HPVM_Guest.ProcessorCount 
    public int getProcessorCount() { 
      return myWbemData.getInt("ProcessorCount", 0);
    }
 
    // (11) HPVM_Guest.MaximumProcessorCount
    public int getMaxProcessorCount() { 
        return myWbemData.getInt("MaximumProcessorCount", 0);
    }
      
    // (12) HPVM_Guest.MinimumProcessorCount
    public int getMinProcessorCount() { 
        return myWbemData.getInt("MinimumProcessorCount", 0);
    }
   
    // (13) HPVM_Guest.ProcessorEntitlement
    public float getProcessorEntitlement() { 
        return myWbemData.getFloat("ProcessorEntitlement", 0);
    }
   
    // (14) HPVM_Guest.ProcessorEntitlementUnits                                   
    public int getProcessorEntitlementUnits() { 
        return myWbemData.getInt("ProcessorEntitlementUnits", 0);
    }
   
    // (15) HPVM_Guest.ProcessorEntitlementSubUnits  
    public int getProcessorEntitlementSubunits() { 
        return myWbemData.getInt("ProcessorEntitlementSubUnits", 0);
    }
    
    public static String getProcessorEntitlementUnits_String(int entitlementUnits) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest", "ProcessorEntitlementUnits", entitlementUnits);
    }
   
    // (16) HPVM_Guest.MaximumProcessorEntitlement
    public float getMaximumProcessorEntitlement() { 
        return myWbemData.getFloat("MaximumProcessorEntitlement", 0);
    }
   
    // (17) HPVM_Guest.MaximumProcessorEntitlementUnits  
    public int getMaximumProcessorEntitlementUnits() { 
        return myWbemData.getInt("MaximumProcessorEntitlementUnits", 0);
    }
   
    // (18) HPVM_Guest.MaximumProcessorEntitlementSubUnits   
    public int getMaximumProcessorEntitlementSubunits() { 
        return myWbemData.getInt("MaximumProcessorEntitlementSubUnits", 0);
    }
    
    public static String getMaximumProcessorEntitlementUnits_String(int entitlementUnits) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest", "MaximumProcessorEntitlementUnits", entitlementUnits);
    }
   
    // (19) HPVM_Guest.ProcessorSpeed
    public float getProcessorSpeed() { 
        return myWbemData.getFloat("ProcessorSpeed", 0);
    }

    //(20) HPVM_Guest.GracefulStopTimeout
    public int getGracefulTimeout() { 
        return myWbemData.getInt("GracefulStopTimeout", 0);
    }
    
    //(21) HPVM_Guest.ExpectedOperatingSystemType
    public int getExpectedOS() {
        return myWbemData.getInt("ExpectedOperatingSystemType", 0);
    }
    
    public static String getExpectedOS_String(int expectedOS) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest", "ExpectedOperatingSystemType", expectedOS);
    }
 
    // (22)  HPVM_Guest.MemorySize
    public long getMemorySize() { 
       return  myWbemData.getUnsignedLong("MemorySize", 0);
       
    }
   
    // (23)  HPVM_Guest.MaximumMemorySize
    public long getMaxMemorySize() {
        // Unlike the other memory getters, this one falls back to 0x20000 (131072) rather than 0,
        // and getMinMemorySize falls back to 0x20 (32); all three are read as unsigned longs into
        // a signed long.
        return  myWbemData.getUnsignedLong("MaximumMemorySize", 0x20000);
    }
   
    // (24)  HPVM_Guest.MinimumMemorySize
    public long getMinMemorySize() { 
        return  myWbemData.getUnsignedLong("MinimumMemorySize", 0x20);
    }

    // (25)  HPVM_Guest.MemorySizeUnits
    public int getMemorySizeUnits() { 
        return myWbemData.getInt("MemorySizeUnits", 0);
    }
   
    public int getMinMemorySizeUnits() { 
        // The minimum and maximum unit getters fall back to 4, whereas getMemorySizeUnits falls
        // back to 0, so the fallback units for the size and for its limits differ.
        return myWbemData.getInt("MinimumMemorySizeUnits", 4);
    }
   
    public int getMaxMemorySizeUnits() { 
        return myWbemData.getInt("MaximumMemorySizeUnits", 4);
    }
    
    public static String getMemorySizeUnits_String(int memorySizeUnits) {
        return PropertyStrings.get(Mof_t.HPVM, "HPVM_Guest", "MemorySizeUnits", memorySizeUnits);
    }
    

    
    // (26)  HPVM_Guest.AdminAddress
    public String getAdminAddress_raw()   { 
        return myWbemData.getString("AdminAddress", "");
    }
    
    /**
     * Returns the raw AdminAddress only while the validity flag is true; otherwise it returns an
     * empty string without consulting the result.
     */
    public String getAdminAddress() {
        if (isAdminAddressValid) {
            return getAdminAddress_raw(); 
        } else {
            return "";
        }
    }
    
    /**
     * Changes what later getAdminAddress calls return; getAdminAddress_raw ignores this flag.
     */
    public void setAdminAddressValid(boolean value) {
        isAdminAddressValid = value;
    }
     
    // (27) HPVM_Guest.FairShareSchedulerID  
    public int getFSSIdentifier() { 
        return myWbemData.getInt("FairShareSchedulerID", UNKNOWN_FSSID);
    }
   

    public boolean isStartable() {
        return myWbemData.getBoolean("IsStartable", false);
    }
    
    /**
     * Returns a Boolean rather than a boolean. Null means IsOn could not be read or had the wrong
     * type, which differs from isStartable, which gets false as its fallback.
     */
    public Boolean isStarted() {
        return getBooleanObject("IsOn");
    }
    public Boolean isStartedRemotely() {
        return getBooleanObject("IsStartedOnRemoteHost");
    }
    public Boolean isInitializing() {
        return getBooleanObject("IsInitializing");
    }
    public Boolean isInEFI() {
        return getBooleanObject("IsInEFI");
    }
    public Boolean isInOS() {
        return getBooleanObject("IsInOS");
    }
    
    public Boolean needsAttention() {
        return getBooleanObject("NeedsAttention");
    }
    
    public Boolean isDistributed() {
    	return getBooleanObject("IsDistributed");
    }
    
    public Boolean isServiceGuarded() {
    	return getBooleanObject("HasServiceGuardController");
    }
    
    public String getServiceGuardPackage() {
    	return myWbemData.getString("ServiceGuardPackage","");
    }

    public int getActiveHostId() {
        return myWbemData.getInt("ServerID", UNKNOWN_SERVER);
    }
    
    /**
     * Narrows each double of VProcessorPercentUsage to float, keeping array order and length; for
     * example {12.5, 87.25} becomes {12.5f, 87.25f}. Returns null when the property is missing or
     * wrongly typed.
     */
    public float[] getVcpuPercentUsage() {
        try {
            double[] d = myWbemData.getDoubleArray("VProcessorPercentUsage");
            float[] f = new float[d.length];
            for (int i=0; i<d.length; i++) {
                f[i] = (float)d[i];
            }
            return f;
        } catch(VsPropertyNotFoundException ex) {
            return null;
        } catch(VsInvalidPropertyTypeException ex) {
            return null;
        }
    }
    
    /**
     * Shared by the four admin and operator getters; both lookup exceptions become null, so
     * callers must check for null rather than catch.
     */
    private String[] getStringArray(String propertyName) {
        try {
            return myWbemData.getStringArray(propertyName);
        } catch(VsPropertyNotFoundException ex) {
            return null;
        } catch(VsInvalidPropertyTypeException ex) {
            return null;
        }
    }
    
    /**
     * Backs every nullable Boolean getter. It uses the single-argument getBoolean, which throws,
     * and maps both of its exceptions to null, so an unreadable flag is reported as unknown
     * instead of false.
     */
    private Boolean getBooleanObject(String propertyName) {
        try {
            return myWbemData.getBoolean(propertyName);
        } catch(VsPropertyNotFoundException ex) {
            return null;
        } catch(VsInvalidPropertyTypeException ex) {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.hp.mof.hpvm.HPVM_Guest#isOnlineMigrating()
     */
    public Boolean isOnlineMigrating() {
        return getBooleanObject("IsOnlineMigrating");
    }

    public Boolean isMigrationSource() {
        return getBooleanObject("IsOnlineMigrateSource");
    }

    public Boolean isMigrationTarget() {
        return getBooleanObject("IsOnlineMigrateTarget");
    }

    public String getOnlineMigrationSourceAlias() {
        // Both alias getters fall back to the literal text Unknown rather than an empty string, as
        // getNotRunnableReason does.
        return myWbemData.getString("OnlineMigrateSourceIpAlias", "Unknown");
    }

    public String getOnlineMigrationTargetAlias() {
        return myWbemData.getString("OnlineMigrateTargetIpAlias", "Unknown");
    }
    
    public int getMigrationPhase() {
        return myWbemData.getInt("MigrationPhase", 0);
    }
    
    public long getMigrationPhasePercentDone() {
        // Read as a long with -1 as the fallback, so -1 means no percentage was obtained.
        return myWbemData.getLong("migrationPhasePercentDone", -1);
    }
    
    

    //  HPVM_Guest.RunnableState
    public int getRunnableState() {
        // Unlike most integer getters here, the fallback is 1, not 0.
        return myWbemData.getInt("RunnableState", 1);
    }
  
    //  HPVM_Guest.NotRunnableSetBy
    public int getNotRunnableSetBy() {
        return myWbemData.getInt("NotRunnableSetby", 0);
    }
    //  HPVM_Guest.NotRunnableReason  
    public String getNotRunnableReason() {
        return myWbemData.getString("NotRunnableReason", "Unknown");
    }
    
    public int getGuestMigratable() {
        return myWbemData.getInt("GuestMigratable", 0);
    }
   
    /**
     * Delegates entirely to the stored result's own dump.
     */
    public String dump() {
        return myWbemData.dump();
    }
}

/*
 * Wraps a WBEM result for an HPVM_Host instance and exposes its properties through typed getters,
 * after the constructor checks the CreationClassName. The getters differ in how they handle
 * failure. The identity getters let both lookup exceptions through. The numeric getters return 0
 * for a wrong type but still throw when the property is missing. The role tests turn any failure
 * into false. The external-controller, version and migration getters pass fallbacks to the result.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.mof.hpvm.HPVM_Host;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsObjectCreationException;
import com.hp.vse.exception.VsPropertyNotFoundException;

public class VsVmHost implements HPVM_Host {
    private final VsWbemResult myWbemData;

    /**
     * Any Throwable raised in the check is caught and rethrown wrapped in a new
     * VsObjectCreationException. That includes a NullPointerException from a null result and the
     * VsObjectCreationException thrown inside the try.
     */
    public VsVmHost(VsWbemResult result) throws VsObjectCreationException {
        try {
            if (!result.getString("CreationClassName").equals("HPVM_Host")) {
                throw new VsObjectCreationException();
            }
            myWbemData = result;
        } catch (Throwable e) {
            throw new VsObjectCreationException(e);
        }
    }
    
    public String getName() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("Name"); 
    }

    public String getNameFormat() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("NameFormat"); 
    }

    public String getElementName() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("ElementName"); 
    }
    
    public String getUUID() throws VsPropertyNotFoundException, VsInvalidPropertyTypeException {
        return myWbemData.getString("UUID"); 
    }
    
    /** 
     * Returns the role reported for this system (3 = host, 2 = guest).
     * @throws VsInvalidPropertyTypeException 
     */
    public int getRole() throws VsInvalidPropertyTypeException,VsPropertyNotFoundException{
        return myWbemData.getInt("Role");
    }
    
    /**
     * Catches every exception from getRole, so a missing or mistyped Role yields false; isHost and
     * isGuest can therefore both be false for one object.
     */
    public boolean isHost() {
        try {
            return (getRole() == 3);
        }
        catch (Exception e) {
            return false;
        }
    }
    
    public boolean isGuest() {
        try {
            return (getRole() == 2);
        }
        catch (Exception e) {
            return false;
        }
    }
 
    /**
     * A wrongly typed value returns 0, but a missing property still throws
     * VsPropertyNotFoundException to the caller; the speed and three memory getters below follow
     * the same pattern.
     */
    public int getProcessorCount() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getInt("ProcessorCount");
        }
        catch (VsInvalidPropertyTypeException ex) {
            return 0;
        }
    }

    public float getProcessorSpeed() throws VsPropertyNotFoundException  {
        try {
            return myWbemData.getFloat("ProcessorSpeed");
        }
        catch (VsInvalidPropertyTypeException ex) {
            return 0;
        }
    }

    public long getTotalMemory() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getUnsignedLong("TotalMemory");
        } catch (VsInvalidPropertyTypeException ex) {
            return 0;
        }
    }

    public long getReservedMemory() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getUnsignedLong("ReservedMemory");
        } catch (VsInvalidPropertyTypeException ex) {
            return 0;
        }
    }

    public long getAvailableMemory() throws VsPropertyNotFoundException {
        try {
            return myWbemData.getUnsignedLong("AvailableMemory");
        } catch (VsInvalidPropertyTypeException ex) {
            return 0;
        }
    }
    
    public boolean hasExternalController() {
        return myWbemData.getBoolean("HasExternalController", false);
    }

    public String getExternalControllerName() {
        return myWbemData.getString("ExternalControllerName", "");
    }
    
    public String getExternalControllerHostname() {
        return myWbemData.getString("ExternalControllerHostname", "");
    }

    public String getExternalControllerURL() {
        return myWbemData.getString("ExternalControllerURL", "");
    }

    public String getHpvmVersion() {
        return myWbemData.getString("HPVMVersion","");
    }

    /**
     * Unlike getHpvmVersion, which passes an empty-string fallback, this throws when
     * ProviderVersion cannot be read.
     */
    public String getProviderVersion() throws VsInvalidPropertyTypeException,VsPropertyNotFoundException {
        return myWbemData.getString("ProviderVersion");
    }

    public int getHostOnlineMigrationEnabled() {
        return myWbemData.getInt("HostOnlineMigrationEnabled",
                0);
    }
    
    public int getHostOnlineMigrationLicensed() {
        return myWbemData.getInt("HostOnlineMigrationLicensed",
                0);
    }
    
    /** {@inheritDoc} */
    public String dump() {
        return myWbemData.dump();
    }
}

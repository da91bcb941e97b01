/*
 * Holds one monitored entity's latest utilization and hardware values along with the bookkeeping
 * for collecting them. Each value lives in a VsMutableAttribute stored in a map keyed by attribute
 * category. The constructor fills the map once, and every typed getter and setter looks up its own
 * fixed key and then reads or writes that attribute's value. No method replaces a map entry after
 * construction. Plain fields track collection times, the auto and manual in-progress flags, the
 * last error, and a halt flag; when retry is enabled, the halt flag reports true only after
 * repeated halts. Every public method synchronizes on the instance, so a collector thread and
 * reader threads can share one object.
 */
package com.hp.vse.datamgr.utilization;

import com.hp.vse.datamgr.power.model.VsPowerMeterInfo;
import com.hp.vse.datamgr.wbem.VsDeviceUtilization;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsWorkloadAttribute_t;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class VsUtilizationData
{
    /**
     * Mixes container categories (CPU count, speed, memory size) and workload categories
     * (utilization, lists, status) in one map. Only keys put by initializeAttributeMap exist, so a
     * getter for any other key would get null from the map and throw NullPointerException.
     */
    private Map<VsAttribute_t, VsMutableAttribute> attributeByTypeMap;
    private long lastDataCollectionTime;
    private long nextDataCollectionTime;
    private boolean isAutoCollectionInProgress;
    private boolean isManualCollectionInProgress;
    
    public static final int NULL_INTEGER_VALUE = 0;
    public static final long NULL_LONG_VALUE = 0L;
    public static final double NULL_DOUBLE_VALUE = 0;
    public static final double NULL_FLOAT_VALUE = 0;
    
    /**
     * Number of consecutive halts needed before isCollectionHalted reports true while retry is
     * enabled; with 5, only the fifth setIsCollectionHalted(true) in a row makes it report halted.
     */
    public static final int MAX_NUMBER_OF_FAILURES = 5;
    
    /**
     * Last collection failure; clearException resets it together with isWarning.
     */
    private Throwable exception;
    private boolean isWarning = false;
    private boolean isCollectionHalted = false;
    private boolean isRetryEnabled = false;
    /**
     * Counts setIsCollectionHalted(true) calls made while retry is enabled since the last false
     * call; it saturates at Integer.MAX_VALUE.
     */
    private int failureCount = 0;
    private boolean isUtilCollectable = true;
    
    /**
     * Codes meant for setDataSource; the DATA_SOURCE entry starts at 0, which matches none of
     * these codes.
     */
    public static final int UP_DATA_SRC = 1;
    public static final int VMM_DATA_SRC = 2;
    public static final int AGENTLESS_DATA_SRC = 3;
    public static final int AGGREGATED_DATA_SRC = 4;
    
    
    /**
     * The map must exist before initializeAttributeMap runs, because that method only puts entries
     * into it.
     */
    public VsUtilizationData()
    {
        attributeByTypeMap = new HashMap<VsAttribute_t, VsMutableAttribute>();
        initializeAttributeMap();
    }
    /**
     * Reads the long seeded as 0L at construction, or the value from the last setCpuSpeed call.
     */
    public synchronized long getCpuSpeed()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.CPU_SPEED);
        return attribute.getAsLong(0L);
    }
    /**
     * Backed by a workload category, unlike the CPU and socket values, and seeded with the int 0,
     * so it is read with getAsInt.
     */
    public synchronized int getIntervalWidth(){
    	VsAttribute attribute = attributeByTypeMap .get(VsWorkloadAttribute_t.INTERVAL_WIDTH);
    	return attribute.getAsInt(0);
    	
    }
    public synchronized int getDataSource(){
    	VsAttribute attribute = attributeByTypeMap .get(VsWorkloadAttribute_t.DATA_SOURCE);
    	return attribute.getAsInt(0);
    	
    }
    /**
     * Updates the value inside the existing attribute object, so anyone already holding it through
     * getAttributeByType sees the change.
     */
    public synchronized void setCpuSpeed(long cpuSpeed)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.CPU_SPEED);
        attribute.setValue(cpuSpeed);
    }

    public synchronized long getCpuCount()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.CPU_COUNT);
        return attribute.getAsLong(0L);
    }

    public synchronized void setCpuCount(long cpuCount)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.CPU_COUNT);
        attribute.setValue(cpuCount);
    }
    
    public synchronized long getSocketCount()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.SOCKET_COUNT);
        return attribute.getAsLong(0L);
    }

    public synchronized void setSocketCount(long socketCount)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.SOCKET_COUNT);
        attribute.setValue(socketCount);
    }
    
    public synchronized long getProcFamily()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.PROC_FAMILY);
        return attribute.getAsLong(0L);
    }

    public synchronized void setProcFamily(long procFamily)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.PROC_FAMILY);
        attribute.setValue(procFamily);
    }
    
    public synchronized long getProcModel()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.PROC_MODEL);
        return attribute.getAsLong(0L);
    }

    public synchronized void setProcModel(long procModel)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.PROC_MODEL);
        attribute.setValue(procModel);
    }
    public synchronized void setIntervalWidth(int intervalWidth){
    	VsMutableAttribute attribute = attributeByTypeMap .get(VsWorkloadAttribute_t.INTERVAL_WIDTH);
    	attribute.setValue(intervalWidth);
    }
    public synchronized void setDataSource(int dataSource){
    	VsMutableAttribute attribute = attributeByTypeMap .get(VsWorkloadAttribute_t.DATA_SOURCE);
    	attribute.setValue(dataSource);
    }
    /**
     * CPU_POWER is created without a seed value, so before the first setCpuPowerMeterInfo this
     * returns whatever getAsObj yields for an unset attribute. The cast assumes nothing but a
     * VsPowerMeterInfo was ever stored here.
     */
    public synchronized VsPowerMeterInfo getCpuPowerMeterInfo()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.CPU_POWER);
        return (VsPowerMeterInfo)attribute.getAsObj();
    }

    public synchronized void setCpuPowerMeterInfo(VsPowerMeterInfo cpuPowerInfo)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.CPU_POWER);
        attribute.setValue(cpuPowerInfo);
    }
    
    public synchronized double getCpuUtilization()
            
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.CPU);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setCpuUtilization(double cpuUtilization)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.CPU);
        attribute.setValue(cpuUtilization);
    }
    
    public synchronized double getMemorySize()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.MEM_SIZE);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setMemorySize(double memorySize)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsContainerAttribute_t.MEM_SIZE);
        attribute.setValue(memorySize);
    }

    public synchronized double getMemoryUtilization()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.MEM);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setMemoryUtilization(double memoryUtilization)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.MEM);
        attribute.setValue(memoryUtilization);
    }

    /**
     * LAN_LIST has no seed value; the stored object is cast unchecked through toDeviceUtilization
     * and returned as stored.
     */
    public synchronized Collection<VsDeviceUtilization> getLanList()
    {

        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.LAN_LIST);
        Collection<VsDeviceUtilization> result = toDeviceUtilization(attribute.getAsObj()); 
        return result; 
    }

    public synchronized void setLanList(Collection<VsDeviceUtilization> lanList)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.LAN_LIST);
        attribute.setValue(lanList);
    }

    public synchronized double getLanUtilization()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.LAN);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setLanUtilization(double lanUtilization)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.LAN);
        attribute.setValue(lanUtilization);
    }
    
    /**
     * Looked up as VsMutableAttribute rather than VsAttribute; the read goes through the same
     * getAsDouble either way.
     */
    public synchronized double getLanReadWrite()
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.LAN_RW);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setLanReadWrite(double lanReadWrite)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.LAN_RW);
        attribute.setValue(lanReadWrite);
    }
    
    public synchronized double getLanMaxReadWrite()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.MAX_LAN_RW);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setLanMaxReadWrite(double lanMaxReadWrite)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.MAX_LAN_RW);
        attribute.setValue(lanMaxReadWrite);
    }
    public synchronized Collection<VsDeviceUtilization> getDiskList()
    {

        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.DISK_LIST);
        Collection<VsDeviceUtilization> result = toDeviceUtilization(attribute.getAsObj()); 
        return result;
    }

    public synchronized void setDiskList(Collection<VsDeviceUtilization> diskList)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.DISK_LIST);
        attribute.setValue(diskList);
    }

    public synchronized double getDiskUtilization()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.DISK);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setDiskUtilization(double diskUtilization)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.DISK);
        attribute.setValue(diskUtilization);
    }
    
    public synchronized double getDiskReadWrite()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.DISK_RW);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setDiskReadWrite(double diskReadWrite)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.DISK_RW);
        attribute.setValue(diskReadWrite);
    }
    
    public synchronized double getDiskMaxReadWrite()
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.MAX_DISK_RW);
        return attribute.getAsDouble(0.0);
    }

    public synchronized void setDiskMaxReadWrite(double diskMaxReadWrite)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.MAX_DISK_RW);
        attribute.setValue(diskMaxReadWrite);
    }  
    
    /**
     * UTILIZATION_STATUS, unlike INTERVAL_WIDTH, gets no seed value at construction, so the result
     * before the first setUtilizationStatus depends on how getAsInt treats an unset attribute.
     */
    public synchronized int getUtilizationStatus() 
    {
        VsAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.UTILIZATION_STATUS);
        return  attribute.getAsInt(0);
    }

    public synchronized void setUtilizationStatus(int utilizationStatus)
    {
        VsMutableAttribute attribute = attributeByTypeMap.get(VsWorkloadAttribute_t.UTILIZATION_STATUS);
        attribute.setValue(utilizationStatus);
    }
    
    public synchronized long getLastDataCollectionTime()
    {
        return lastDataCollectionTime;
    }
    
    /**
     * Stamps wall-clock milliseconds, which also makes isInitialized return true from then on.
     */
    public synchronized void updateLastDataCollectionTime()
    {
        lastDataCollectionTime = System.currentTimeMillis();
    }    
    /**
     * Passing 0 here makes isInitialized false again.
     */
    public synchronized void setLastDataCollectionTime(long lastUpdate)
    {
        lastDataCollectionTime = lastUpdate;
    }
    
    public synchronized long getNextDataCollectionTime()
    {
        return nextDataCollectionTime;
    }

    public synchronized void setNextDataCollectionTime(long nextDataCollectionTime)
    {
        this.nextDataCollectionTime = nextDataCollectionTime;
    }
    
    /**
     * True while either kind of collection runs.
     */
    public synchronized boolean isCollectionInProgress()
    {
        return isAutoCollectionInProgress || isManualCollectionInProgress;
    }
      
    /**
     * A manual collection takes precedence: with both flags set, this returns false while
     * isManualCollectionInProgress returns true.
     */
    public synchronized boolean isAutoCollectionInProgress()
    {
        return isAutoCollectionInProgress && !isManualCollectionInProgress;
    }
    
    public synchronized void setIsAutoCollectionInProgress(boolean collectingData)
    {
        isAutoCollectionInProgress = collectingData;
    }
    
    public synchronized boolean isManualCollectionInProgress()
    {
        return isManualCollectionInProgress;
    }
    
    public synchronized void setIsManualCollectionInProgress(boolean collectingData)
    {
        isManualCollectionInProgress = collectingData;
    }
       
    public synchronized Throwable getException()
    {
        return exception;
    }
    
    public synchronized void setException(Throwable exception)
    {
        this.exception = exception;
    }
    
    public synchronized boolean getIsWarning()
    {
        return isWarning;
    }
    
    public synchronized void setIsWarning(boolean isWarning)
    {
        this.isWarning = isWarning;
    }
    
    /**
     * setException alone leaves isWarning unchanged, so this is the call that resets both error
     * fields together.
     */
    public synchronized void clearException()
    {
        exception = null;
        isWarning = false;
    }
    
 
    /**
     * A collection time of 0 means no collection time was ever recorded; either timestamp setter
     * ends that state.
     */
    public synchronized boolean isInitialized()
    {
        return lastDataCollectionTime != 0L;
    }
    
    /**
     * With retry disabled, this returns the raw flag. With retry enabled, three
     * setIsCollectionHalted(true) calls in a row give failureCount 3 and a false result; the fifth
     * such call gives failureCount 5 and true.
     */
    public synchronized boolean isCollectionHalted()
    {
        if (isRetryEnabled) {
            return isCollectionHalted && (failureCount >= MAX_NUMBER_OF_FAILURES);
        } else {
            return isCollectionHalted;
        }
    }
    
    /**
     * The counter moves only while retry is enabled. A false call made with retry disabled leaves
     * the count alone, so after enableRetry the old count carries on.
     */
    public synchronized void setIsCollectionHalted(boolean isCollectionHalted)
    {
        if (isRetryEnabled) {
            if (isCollectionHalted) {
                // Saturating keeps the count from wrapping to a negative value, which would make
                // the >= MAX_NUMBER_OF_FAILURES test fail again.
                failureCount = failureCount < Integer.MAX_VALUE ? failureCount + 1 : Integer.MAX_VALUE;
            } else {
                failureCount = 0;
            }
        }
        this.isCollectionHalted = isCollectionHalted;
    }
    
    /**
     * failureCount is not reset here or in disableRetry, so switching modes keeps any count
     * already built up.
     */
    public synchronized void enableRetry()
    {
        isRetryEnabled = true;
    }
    
    public synchronized void disableRetry()
    {
        isRetryEnabled = false;
    }
    
    /**
     * Returns the live map entry, or null for a category that initializeAttributeMap did not add.
     * Reading the returned object happens outside this instance's lock.
     */
    public synchronized VsAttribute getAttributeByType(VsAttribute_t type)
    {
        return attributeByTypeMap.get(type);
    }

    /**
     * Creates one attribute per category, and each is keyed by its own getCategory. Seed values
     * are typed to match their getters: 0L for counts, family, model and speed; 0.0 for memory
     * size and the utilization and read/write rates; and int 0 for interval width and data source.
     * CPU_POWER, LAN_LIST, DISK_LIST and UTILIZATION_STATUS get no seed. This runs only from the
     * constructor, before the object is shared, so it takes no lock.
     */
    private void initializeAttributeMap()
    {
        VsMutableAttribute attribute = new VsMutableAttribute(VsContainerAttribute_t.CPU_COUNT);
        attribute.setValue(0L);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsContainerAttribute_t.SOCKET_COUNT);
        attribute.setValue(0L);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsContainerAttribute_t.PROC_FAMILY);
        attribute.setValue(0L);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsContainerAttribute_t.PROC_MODEL);
        attribute.setValue(0L);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsContainerAttribute_t.CPU_SPEED);
        attribute.setValue(0L);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.CPU);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.CPU_POWER);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsContainerAttribute_t.MEM_SIZE);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.MEM);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        

        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.LAN_LIST);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.LAN);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.LAN_RW);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.MAX_LAN_RW);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.DISK_LIST);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.DISK);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.DISK_RW);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.MAX_DISK_RW);
        attribute.setValue(0.0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.UTILIZATION_STATUS);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
        
        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.INTERVAL_WIDTH);
        attribute.setValue(0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);

        attribute = new VsMutableAttribute(VsWorkloadAttribute_t.DATA_SOURCE);
        attribute.setValue(0);
        attributeByTypeMap.put(attribute.getCategory(), attribute);
       
    }
    /**
     * Unchecked cast, so a null value passes straight through. Because of generic erasure, a
     * collection holding other element types is not caught here; the error appears only when a
     * caller reads an element.
     */
    private Collection<VsDeviceUtilization> toDeviceUtilization(Object o)
    {
        return (Collection<VsDeviceUtilization>)o;
    }
    /**
     * Starts true; no method in this class reads it, so acting on it is left to callers.
     */
    public synchronized boolean isUtilCollectable() {
        return isUtilCollectable;
    }

    public synchronized void setIsUtilCollectable(boolean isUtilCollectable) {
        this.isUtilCollectable  = isUtilCollectable;
    }
}

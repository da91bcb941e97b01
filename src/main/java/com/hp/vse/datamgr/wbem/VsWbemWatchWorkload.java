/*
 * Drives workload monitoring on remote systems by invoking the "watchWorkload", "modifyWorkload"
 * and "stopWatchingWorkload" CIM methods on the HP_WorkloadUtilization instance, which is
 * identified by the three keys DailyTimeStamp, GUID and WorkloadName. Start and modify turn the
 * workload descriptor's attributes into parallel criteria arrays and pass them as method
 * parameters, while stop sends only the keys. The collection overloads wrap one action in a
 * WorkloadCommand, and repeatWorkloadCommand runs it against each container, gathering failures
 * into one exception. Every single-container call gets its connection from getWbemConnection,
 * which uses the container address and the session's stored credentials unless setConnection has
 * injected a connection. Remote failures are rethrown as VsCollectionException, with special codes
 * for a CriteriaType range message and for SSH authentication errors.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.wbem.util.VsDTFWbemConnection;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * Serves both the single-container operations and the multi-container facade operations; the inner
 * command classes call back into the single-container methods of this same instance.
 */
public class VsWbemWatchWorkload implements VsWatchWorkload_t,  VsWatchWorkloadFacade
{
	private static final VsLog LOG = VsLog.getInstance(VsWbemWatchWorkload.class);
    /**
     * Stays null in normal use; once setConnection stores a connection here, getWbemConnection
     * returns it for every call instead of opening a new one.
     */
    private VsDTFWbemConnection    replacedConnection;
    /**
     * Supplies the data importer that getWbemConnection asks for the credentials of each
     * container, and is handed on to each new connection.
     */
    private VsSessionObjFactory    mySessionObjs;
	
	
	public VsWbemWatchWorkload(VsSessionObjFactory sessionObjs)
	{
		mySessionObjs=sessionObjs;
	}
	
	/**
	 * Registers one workload on one container so the remote side begins watching it, and closes
	 * the connection after a successful call.
	 */
	public void startWatchingWorkload(VsContainer container, VsWorkload workload) throws VsCollectionException 
	{	
		LOG.enter();
		VsWorkloadDescriptor workloadDesc = workload.getDescriptor();
		
		LOG.log("Starting Workload "+workload.getFullName()+" with hostname "+workload.getHostname()+" on system "+container.getName());
	    try
	    {
	    	// intrinsic parameters...
	    	Vector<CIMProperty> in = new Vector<CIMProperty>();
	    	// The three keys name the target instance; they are filled in below, after the
	    	// criteria arrays are built.
	    	String[] keys = new String [3]; Object[] values = new Object[3];
	    	
		    String workloadName = workloadDesc.getFullName();
			String workloadDescription = workloadDesc.getDescription();
			String packageName = workloadDesc.getPackage();
                // Every attribute in this list is checked below, but only user, executable and
                // script attributes take an array slot.
                Collection<VsAttribute> workloadDescriptorList =workloadDesc.getDescriptorList();
                int descriptorListSize=workloadDescriptorList.size();
                int arraySize=0;
                String [] appIds=workloadDesc.getAppIds();
                if (appIds != null)
                {
                     // One slot is left for each non-application attribute plus one shared slot
                     // for the application procmap, assuming each app id matches one application
                     // attribute; for example, 5 attributes with 2 app ids gives 5 - 2 + 1 = 4
                     // slots.
                     arraySize=descriptorListSize-appIds.length+1;
                }
                else
                {
                     arraySize=descriptorListSize;
                }
                // The three arrays are parallel, so entry i of each describes one criterion;
                // alternateCriteriaNames is set only for executables and stays null elsewhere.
                Integer criteriaTypes[]= new Integer [arraySize];
                String criteriaNames[]= new String [arraySize];
                String alternateCriteriaNames[]= new String [arraySize];
                int index=0;
                // index counts the slots filled so far, so criteria keep the order in which the
                // descriptor list returns them.
                for (VsAttribute thisAttrib : workloadDescriptorList)    
                {
                   if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_USER_NAME))
                   {
                         criteriaTypes[index]=VALUE_CriteriaType_User;
                         criteriaNames[index]=thisAttrib.getAsString();
                         index++;
                   }
                   else if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_EXECUTABLE_NAME))
                   {
                         criteriaTypes[index]=VALUE_CriteriaType_Executable;
                         criteriaNames[index]=thisAttrib.getAsString();
                         alternateCriteriaNames[index]=thisAttrib.getAltValueAsStr();
                         index++;
                   }
                   else if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_APPLICATION_NAME))
                   {
                         // Application attributes are not sent one by one; they are all covered by
                         // the single procmap entry added after the loop.
                         LOG.log("WE HAVE FOUND AN APPLICATION OF BUT WILL SKIP OVER "+thisAttrib.getAsString());
                   }
                   else if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_SCRIPT_NAME))
                   {
                	   LOG.log("WE HAVE FOUND SCRIPT OF "+thisAttrib.getAsString());
                       criteriaTypes[index]=VALUE_CriteriaType_UserDefinedProcmap;
                       criteriaNames[index]=thisAttrib.getAsString();
                       index++;
                   }
                }
                // index now points at the slot held back for applications by the size calculation,
                // so this entry ends up last in each array.
                if (appIds != null)
                {
                      LOG.log("WE HAVE AT LEAST ONE APPLICATION SO WILL USE PROCMAP OF ScriptForWkldId_"+workload.getID());
                      criteriaTypes[index]=VALUE_CriteriaType_Application;
                      // The criterion name is built from the workload ID; for an ID of 42 it is
                      // "ScriptForWkldId_42".
                      criteriaNames[index]="ScriptForWkldId_"+workload.getID().toString();
                }    
            
            // set our key values...
            keys[0] = "DailyTimeStamp"; values[0] = "00000000000000.000000:000";
            // The GUID key is the workload ID object as returned by getID, not a string.
            keys[1] = "GUID";           values[1] = workload.getID();
            keys[2] = "WorkloadName";   values[2] = workloadName;
					
			// the import parameters...
			LOG.log("Start watching workload "+workloadName+" on node "+container.getName());
			// The order of these parameters follows the order they are added to the vector.
			in.add(new CIMProperty("WorkloadDescription", new CIMValue(workloadDescription, new CIMDataType(9))));
            in.add(new CIMProperty("CriteriaType", new CIMValue(criteriaTypes, new CIMDataType(21))));
            in.add(new CIMProperty("CriteriaName", new CIMValue(criteriaNames, new CIMDataType(29))));
            in.add(new CIMProperty("AlternateCriteriaName", new CIMValue(alternateCriteriaNames, new CIMDataType(29))));
            // A missing package name is sent as an empty string, so the SGPackageName parameter is
            // always present.
            String packageNameToUse = (packageName == null) ? "" : packageName;
            in.add(new CIMProperty("SGPackageName", new CIMValue(packageNameToUse, new CIMDataType(9))));

			// execute the method...
		 	VsDTFWbemConnection c = getWbemConnection(container);
            // The connection is opened only after every parameter is built, so a failure while
            // building them leaves no connection open.
            c.invokeMethod("HP_WorkloadUtilization", keys, values, 
                           "watchWorkload", in);
            
			c.close();
	    }
	     catch (VsWbemException e)
	    {
	        // The match is case-insensitive because the whole exception text is lowercased first;
	        // a message about the CriteriaType range becomes the fixed code 13 instead of a
	        // wrapped exception.
	        if (e.toString().toLowerCase().indexOf("the criteriatype parameter must be a value between 1 and 2", 0) != -1)
	        {
	       	     LOG.log("OLD UTIL BABY");
		         LOG.exception(e);
		         LOG.exit();
		         throw new VsCollectionException(13);
	        }
	        // Throws code 15 when the message points to SSH authentication; otherwise it returns
	        // and the generic wrap below is used.
	        handleSshException(e);
	    	LOG.exception(e);
	    	LOG.exit();
	    	throw(new VsCollectionException(e));
	    }
		LOG.exit();
	}

    /**
     * Updates a workload that is already watched; the instance is found by the old name, and the
     * new name and GUID go in as parameters.
     */
    public void modifyWatchedWorkload(VsContainer container, VsWorkload workload,String previousWorkloadName) throws VsCollectionException 
    { 
        LOG.enter();
        LOG.log("Modifying Workload "+workload.getFullName()+" with hostname "+workload.getHostname()+" on system "+container.getName());
        VsWorkloadDescriptor workloadDesc = workload.getDescriptor();
        try
        {
            // intrinsic parameters...
            Vector<CIMProperty> in = new Vector<CIMProperty>();
            String[] keys = new String [3]; 
            Object[] values = new Object[3];
            
            String workloadName = workloadDesc.getFullName();
            String workloadDescription = workloadDesc.getDescription();
            String packageName = workloadDesc.getPackage();
                Collection<VsAttribute> workloadDescriptorList =workloadDesc.getDescriptorList();
                int descriptorListSize=workloadDescriptorList.size();
                int arraySize=0;
                String [] appIds=workloadDesc.getAppIds();
                if (appIds != null)
                {
                     // The same slot calculation as when starting a workload, so both calls build
                     // matching criteria arrays for the same descriptor.
                     arraySize=descriptorListSize-appIds.length+1;
                }
                else
                {
                     arraySize=descriptorListSize;
                }
                
                // Takes the same value as workloadName above and is sent as the newWorkloadName
                // parameter.
                String newWorkloadName = workloadDesc.getFullName();
                Long newGuid = workload.getID();
                
                Integer criteriaTypes[]= new Integer [arraySize];
                String criteriaNames[]= new String [arraySize];
                String alternateCriteriaNames[]= new String [arraySize];
                int index=0;
                for (VsAttribute thisAttrib : workloadDescriptorList)    
                {
                   if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_USER_NAME))
                   {
                         criteriaTypes[index]=VALUE_CriteriaType_User;
                         criteriaNames[index]=thisAttrib.getAsString();
                         index++;
                   }
                   else if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_EXECUTABLE_NAME))
                   {
                         criteriaTypes[index]=VALUE_CriteriaType_Executable;
                         criteriaNames[index]=thisAttrib.getAsString();
                         alternateCriteriaNames[index]=thisAttrib.getAltValueAsStr();
                         index++;
                   }
                   else if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_APPLICATION_NAME))
                   {
                         LOG.log("FOR MODIFY WE HAVE FOUND AN APPLICATION OF BUT WILL SKIP OVER "+thisAttrib.getAsString());
                   }
                   else if (thisAttrib.getCategory().equals(VsWorkloadAttribute_t.WL_SCRIPT_NAME))
                   {
                       LOG.log("FOR MODIFY WE HAVE FOUND SCRIPT OF "+thisAttrib.getAsString());
                       criteriaTypes[index]=VALUE_CriteriaType_UserDefinedProcmap;
                       criteriaNames[index]=thisAttrib.getAsString();
                       index++;
                   }
                }
                if (appIds != null)
                {
                      LOG.log("FOR MODIFY WE HAVE AT LEAST ONE APPLICATION SO WILL USE PROCMAP OF ScriptForWkldId_"+workload.getID());
                      // As when starting, the application procmap goes into the last reserved slot
                      // and its name comes from the current workload ID.
                      criteriaTypes[index]=VALUE_CriteriaType_Application;
                      criteriaNames[index]="ScriptForWkldId_"+workload.getID().toString();
                }    
            
            // set our key values...
              keys[0] = "DailyTimeStamp"; values[0] = "00000000000000.000000:000";
              keys[1] = "GUID";           values[1] = workload.getID();
              // The WorkloadName key must hold the name the remote side has on record, which is
              // previousWorkloadName and not the descriptor's current name.
              keys[2] = "WorkloadName";   values[2] = previousWorkloadName;
            
            // the import parameters...
            LOG.log("Modify watched workload "+workloadName+" on node "+container.getName());
            // These two parameters carry the identity the instance should take after the call; the
            // rest match the start call.
            in.add(new CIMProperty("newWorkloadName", new CIMValue(newWorkloadName, new CIMDataType(9))));
            in.add(new CIMProperty("newGUID", new CIMValue(newGuid, new CIMDataType(8))));
            in.add(new CIMProperty("WorkloadDescription", new CIMValue(workloadDescription, new CIMDataType(9))));
            in.add(new CIMProperty("CriteriaType", new CIMValue(criteriaTypes, new CIMDataType(21))));
            in.add(new CIMProperty("CriteriaName", new CIMValue(criteriaNames, new CIMDataType(29))));
            in.add(new CIMProperty("AlternateCriteriaName", new CIMValue(alternateCriteriaNames, new CIMDataType(29))));
            String packageNameToUse = (packageName == null) ? "" : packageName;
            in.add(new CIMProperty("SGPackageName", new CIMValue(packageNameToUse, new CIMDataType(9))));

            // execute the method...
            VsDTFWbemConnection c = getWbemConnection(container);
            c.invokeMethod("HP_WorkloadUtilization", keys, values, 
                           "modifyWorkload", in);
            
            c.close();
        }
         catch (VsWbemException e)
        {
            if (e.toString().toLowerCase().indexOf("the criteriatype parameter must be a value between 1 and 2", 0) != -1)
            {
                 LOG.log("OLD UTIL BABY");
                 LOG.exception(e);
                 LOG.exit();
                 throw new VsCollectionException(13);
            }
            handleSshException(e);
            LOG.exception(e);
            LOG.exit();
            throw(new VsCollectionException(e));
        }
        LOG.exit();
    }

	/**
	 * Removes one workload from monitoring on one container, addressing the instance only through
	 * its keys.
	 */
	public void stopWatchingWorkload(VsContainer container, VsWorkload workload) throws VsCollectionException
	{
		LOG.enter();
		LOG.log("Stopping Workload "+workload.getFullName()+" with hostname "+workload.getHostname()+" on system "+container.getName());
	    try
	    {
	       	// intrinsic parameters...
	    	Vector<CIMProperty> in = new Vector<CIMProperty>();
	    	String[] keys = new String [3]; Object[] values = new Object[3];
	    	// we need to recover the workload name from the workload object...
	    	VsMutableAttributeSet wSet = new VsMutableAttributeSet(workload.getAttributeSet()); 		  
	    	String workloadName = wSet.getAttribute(VsWorkloadAttribute_t.WORKLOAD_NAME).getAsString();

	    	// the import parameters...
	    	LOG.log("Stop watching workload "+workloadName+" on node "+workload.getHostname());
			// cim object path...
			keys[0] = "DailyTimeStamp"; values[0] = "00000000000000.000000:000";
			keys[1] = "GUID";           values[1] = workload.getID();
			keys[2] = "WorkloadName";   values[2] = workloadName;
			// execute the method...
		 	VsDTFWbemConnection c = getWbemConnection(container);
			// The parameter vector stays empty; the three keys alone select the instance to stop.
			c.invokeMethod("HP_WorkloadUtilization", keys, values, "stopWatchingWorkload", in);
		      
			c.close();
	    }
	     catch (VsWbemException e)
	    {
	        if (e.toString().toLowerCase().indexOf("the criteriatype parameter must be a value between 1 and 2", 0) != -1)
	        {
	       	     LOG.log("OLD UTIL BABY");
		         LOG.exception(e);
		         LOG.exit();
		         throw new VsCollectionException(13);
	        }
	    	LOG.exception(e);
	    	LOG.exit();
	    	throw(new VsCollectionException(e));
	    }
		LOG.exit();
	}

	/**
	 * Lists every HP_WorkloadUtilization instance in the root/cimv2 namespace and stops each one
	 * except "OTHER", all over one connection that is closed at the end.
	 */
	public void stopWatchingAllWorkloads(VsContainer container)  throws VsCollectionException 
	{
		LOG.enter();
	    try
	    {

	 	    VsDTFWbemConnection c = getWbemConnection(container);

	 	    // The listing and all later stop calls share connection c, which is closed only after
	 	    // the loop has finished.
	 	    Enumeration<?> instances = c.enumerateInstanceNames("HP_WorkloadUtilization", "root/cimv2");
		    // Instances are collapsed to GUID-to-name pairs, so two instances with the same GUID
		    // lead to only one stop call.
		    Map<String, String> workloadMap = convertNameEnumerationToMap(instances);
		    for (Map.Entry<String, String> entry : workloadMap.entrySet())
		    {
		    	String guidKey = entry.getKey();
		    	String name = entry.getValue();
		       	// intrinsic parameters...
		    	Vector<CIMProperty> in = new Vector<CIMProperty>();
		    	String[] keys = new String [3]; 
		    	Object[] values = new Object[3];
		    	// Entries named "OTHER" are left running; every other listed workload gets a stop
		    	// call.
		    	if (!name.equals("OTHER"))
		    	{
			    	LOG.log("Stop watching workload "+name+" on node "+container.getHostname());
					keys[0] = "DailyTimeStamp"; values[0] = "00000000000000.000000:000";
					// Here the GUID key is the string read from the listing, unlike the
					// single-workload methods, which pass the ID object.
					keys[1] = "GUID";           values[1] = guidKey;
					keys[2] = "WorkloadName";   values[2] = name;
		
					c.invokeMethod("HP_WorkloadUtilization", keys, values, "stopWatchingWorkload", in);
		    	}
		    }       
			c.close();
	    }
	    catch (VsWbemException e)
	    {
	        if (e.toString().toLowerCase().indexOf("the criteriatype parameter must be a value between 1 and 2", 0) != -1)
	        {
	       	     LOG.log("OLD UTIL BABY");
		         LOG.exception(e);
		         throw new VsCollectionException(13);
	        }
	        handleSshException(e);
	    	LOG.exception(e);
	    	throw(new VsCollectionException(e));
	    }
	    finally
	    {
	    	// LOG.exit sits in finally because this method uses finally, unlike the others, which
	    	// log exit by hand before each throw.
	    	LOG.exit();
	    }
	}
	
	/**
	 * Returns the injected connection if there is one; otherwise it opens a new connection to the
	 * container's address, with credentials when any are found.
	 */
	private VsDTFWbemConnection getWbemConnection(VsContainer container) throws VsCollectionException
	{
		LOG.enter();
		VsInet address = container.getAddress();
		if(null == address)
		{
			// A container without an address fails at once with code 0, before any credentials are
			// looked up.
			throw new VsCollectionException(0);
		}
		
		VsWbemUserPassword creds = null;
		
		// With no data importer, or no credentials stored for this container GUID, user name and
		// password stay null and the connection is built without them.
		VsDataImportFacade dataImporter = mySessionObjs.getDataImporter();
		if(null != dataImporter)
		{

			creds = dataImporter.getWbemCredentials(container.getGUID());
		}
		
		String userName = null, password = null;
		if(null != creds)
		{
			userName = creds.getUser();
			password = creds.getPassword();
		}
		
		VsDTFWbemConnection c = null;
		
		try
		{   
		    // A null check alone picks the injected connection, so any caller that closes it
		    // closes the shared object.
		    if (replacedConnection == null)
		    {
		    	c = new VsDTFWbemConnection(address, userName, password, mySessionObjs);
		    	return c;
		    }
		    else
		    {
		    	return replacedConnection;
		    }
		}
		catch(VsWbemException e)
		{
			LOG.exception(e);
			throw(new VsCollectionException(e));
		}
		finally
		{
			LOG.exit();
		}
	}

	/**
	 * Builds a map from GUID to workload name out of the key properties of each instance path in
	 * the enumeration.
	 */
	private Map<String, String> convertNameEnumerationToMap(Enumeration<?> enumer)
	{
		LOG.enter();
		HashMap<String, String> result = new HashMap<String, String>();
		// Instances with no GUID key are all filed under this one default key, so only the last of
		// them is kept.
		final String unknownGuid = Long.toString(UNKNOWN_GUID);

		while(enumer.hasMoreElements())
		{
			CIMObjectPath path = (CIMObjectPath)enumer.nextElement();
			Vector<?> keys = path.getKeys();
			String workloadName = null; // don't care if no name or not a string
			// The name stays null if the path has no WorkloadName key or if that key has another
			// data type.
			String guid = unknownGuid; // default guid if none is found
			
			// Search the keys for workload name and guid.
			
			Iterator<?> iter = keys.iterator();
			while(iter.hasNext())
			{
				CIMProperty key = (CIMProperty)iter.next();
				String keyName = key.getName();
				CIMValue value = key.getValue();
				CIMDataType type = value.getType();
				int dt = type.getType();
				// A key is taken only when both its name and its data type match; keys with other
				// data types are skipped.
				if(keyName.equals("WorkloadName") && dt == 9) 
				{
					workloadName = (String)value.getValue();
				}
				else if(keyName.equals("GUID") && dt == 9)
				{
					guid = ((String)value.getValue());
				}
			}
			// put overwrites, so a later instance with the same GUID replaces the name stored
			// earlier.
			result.put(guid, workloadName);
		}
		LOG.exit();
		return result;
	}

	
	
	
	/**
	 * Applies start to each container in turn through a command object; failures are collected
	 * instead of ending the loop.
	 */
	public void startWatchingWorkload(Collection<VsContainer> containers, VsWorkload workload) throws VsCollectionException
	{
		WorkloadCommand cmd = new StartWorkloadCommand(workload);
		repeatWorkloadCommand(containers, cmd);
	}
	
	public void modifyWatchedWorkload(Collection<VsContainer> containers, VsWorkload workload,String previousWorkloadName) throws VsCollectionException
	{
		WorkloadCommand cmd = new ModifyWorkloadCommand(workload,previousWorkloadName);
		repeatWorkloadCommand(containers, cmd);
	}
	
	public void stopWatchingWorkload(Collection<VsContainer> containers, VsWorkload workload) throws VsCollectionException
	{
		LOG.enter();

		WorkloadCommand cmd = new StopWorkloadCommand(workload);
		repeatWorkloadCommand(containers, cmd);
		
		LOG.exit();
	}
	
	/**
	 * Runs cmd on every container even after some fail, and only then throws one exception naming
	 * all failed systems along with the first exception as the cause.
	 */
	public void repeatWorkloadCommand(Collection<VsContainer> containers, WorkloadCommand cmd) throws VsCollectionException
	{
		LOG.enter();
		// Keep track of whether we have any failures
		ArrayList<String> failedNodes = null;
		// Only the first failure is kept as the cause; later failures are logged but not attached.
		Throwable keeper = null;
		for(VsContainer container : containers)
		{
			try
			{
				cmd.execute(container);
			}
			catch (VsCollectionException ex)
			{
				// The first failure creates the list and keeps its exception; the null check on
				// keeper passes every time it is reached, since keeper is set only in this block.
				if(failedNodes == null)
				{
					failedNodes = new ArrayList<String>();
					// only keep the first exception...
					if(keeper == null)
					{
						keeper = ex;
					}
				}
				
				// The system name comes from the container's system hostname, as
				// BaseWorkloadCommand defines it.
				String sysName = cmd.getSystemName(container);
				String wkldName = cmd.getWkldName();
				failedNodes.add(sysName);
				
				// log this exception
				Object[] msgArguments =
					{ wkldName, sysName};
				String fmt = cmd.getFormat();
				// The command's format fills {0} with the workload name and {1} with the system
				// name, for example "Failed to stop watching workload W on system S."
				String errorMessage = MessageFormat.format(fmt, msgArguments);
				LOG.error(errorMessage, ex);
			}
			
		}
		if(failedNodes != null)
		{
			String fs[] = new String[failedNodes.size()];
			failedNodes.toArray(fs);
			// The failed system names, the application log path and the first exception are all
			// carried by the one exception thrown.
			VsCollectionException exception = new VsCollectionException(
					fs, VsLog.getApplicationLogPath(), keeper);
			LOG.exit();
			throw exception;
		}
		
		LOG.exit();
	}
	
	/**
	 * Gives every command the same system-name lookup, so subclasses supply only execute, the
	 * workload name and the message format.
	 */
	abstract class BaseWorkloadCommand implements WorkloadCommand 
	{
		public String getSystemName(VsContainer container)
		{
			return container.getSysHostname();
		}
	}
	
	/**
	 * Keeps the workload so the same start call can be repeated on each container.
	 */
	class StartWorkloadCommand extends BaseWorkloadCommand
	{
		private final VsWorkload myWkld;
		private static final String myFormat = "Failed to start watching workload {0} on system {1}.";
		
		public StartWorkloadCommand(VsWorkload wkld)
		{
			super();
			myWkld = wkld;
		}
		
		public void execute(VsContainer container) throws VsCollectionException
		{
			startWatchingWorkload(container, myWkld);
		}

		public String getWkldName()
		{
			return myWkld.getFullName();
		}

		public String getFormat()
		{
			return myFormat;
		}
	}
	
	/**
	 * Carries the previous name along with the workload, since the remote instance is still keyed
	 * by that old name.
	 */
	class ModifyWorkloadCommand extends BaseWorkloadCommand
	{
		private final VsWorkload myWkld;
		private final String prevName;
		private static final String myFormat = "Failed to modify workload {0} on system {1}.";
		
		public ModifyWorkloadCommand(VsWorkload wkld,String pName)
		{
			super();
			myWkld = wkld;
	        prevName=pName;
		}
		
		public void execute(VsContainer container) throws VsCollectionException
		{
			modifyWatchedWorkload(container, myWkld,prevName);
		}

		/**
		 * Error messages use the previous name, the one the remote side had on record, rather than
		 * the new full name.
		 */
		public String getWkldName()
		{
			return prevName;
		}

		public String getFormat()
		{
			return myFormat;
		}
	}
	/**
	 * Keeps the workload so the same stop call can be repeated on each container.
	 */
	class StopWorkloadCommand extends BaseWorkloadCommand
	{
		private final VsWorkload myWkld;
		private static final String myFormat = "Failed to stop watching workload {0} on system {1}.";
		
		public StopWorkloadCommand(VsWorkload wkld)
		{
			super();
			myWkld = wkld;
		}
		
		public void execute(VsContainer container) throws VsCollectionException
		{
			stopWatchingWorkload(container, myWkld);
		}

		public String getWkldName()
		{
			return myWkld.getFullName();
		}

		public String getFormat()
		{
			return myFormat;
		}
	}
	
	/**
	 * Shared shape of the start, modify and stop commands that repeatWorkloadCommand runs once per
	 * container.
	 */
	interface WorkloadCommand
	{
		// Implement something that only changes per workload
		void execute(VsContainer container) throws VsCollectionException;
		String getWkldName();
		String getSystemName(VsContainer container);
		String getFormat();
	}
	
	/**
	 * Package-private; once a connection is set, every later call on this instance uses it until
	 * another one is set.
	 */
	void setConnection (VsDTFWbemConnection conn)
	{
	    replacedConnection=conn;
	}
	
	/**
	 * Turns an exception whose text mentions both "ssh" and "authentication" into code 15; any
	 * other exception returns without change.
	 */
	public void handleSshException(VsWbemException e) throws VsCollectionException
	{
	    LOG.enter();
        String msg = e.toString().toLowerCase();
        // The test is case-insensitive because the text was lowercased, and both words must appear
        // somewhere in it.
        if ((msg.indexOf("ssh", 0) != -1) && (msg.indexOf("authentication", 0) != -1)) 
        {
            LOG.log("SSH AUTHENTICATION PROBLEM");
            LOG.exception(e);
            VsCollectionException except=new VsCollectionException(15);
            // The original localized message is kept as the single message parameter of the new
            // exception.
            except.setMessageParameterList(new String[]{e.getLocalizedMessage()});
            LOG.exit();
            throw except;
        }
        LOG.exit();
	}
}

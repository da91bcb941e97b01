/*
 * Reads resource-partition data over WBEM from a node and stores it as container and workload
 * attributes. collect() sorts the requested attribute types into four groups and opens one
 * connection to the container's address. It then runs the four fetch methods in a fixed order:
 * PRM, partition names, user names, application names. Each fetch enumerates one CIM class in
 * RPAR_NAMESPACE, but only when its group is non-empty. PRM and partition values go into the
 * container's attribute set, and user and application values go into the workload's set. Any
 * failure during connection or fetching reaches the caller as a VsCollectionException.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Depends on the inherited myAssociation for the container, workload and name, and on
 * myDataImporter for WBEM credentials.
 */
public class VsWbemRparDataCollector
    extends VsNodeDataCollector
{
    private static final VsLog LOG =
        VsLog.getInstance(VsWbemRparDataCollector.class);

    /**
     * Every enumeration in this class uses this namespace, so changing it moves all four queries
     * together.
     */
    public static final String RPAR_NAMESPACE = "root/cimv2/rpar";

    public VsWbemRparDataCollector()
    {
    }

    @Override
    public void collect()
        throws VsInvalidAttributeException, 
               VsCollectionException
    {
        LOG.enter();
        
        // Set once any requested attribute matches one of the four supported types; unsupported
        // types are skipped without error.
        boolean foundGoodAttribute = false;
        // Holds the last attribute examined, so an unsupported request reports the final type in
        // the loop, or null when the collection was empty.
        VsAttribute_t type = null;
        
        Collection<VsAttribute_t> attrs = getAttributes();
        // A null attribute collection is an invalid request and is rejected before any connection
        // is attempted.
        if(null == attrs)
        {
            VsInvalidAttributeException e =
                new VsInvalidAttributeException();
            LOG.exception(e);
            LOG.exit();
            
            throw e;
        }

        // Each list receives the requested types for one CIM class, so each fetch method asks only
        // about its own attributes.
        LinkedList<VsAttribute_t> prmAttributes =
            new LinkedList<VsAttribute_t>();
        LinkedList<VsAttribute_t> rpAttributes =
            new LinkedList<VsAttribute_t>();

        LinkedList<VsAttribute_t> rpAppAttributes =
            new LinkedList<VsAttribute_t>();
        
        LinkedList<VsAttribute_t> rpUserAttributes =
            new LinkedList<VsAttribute_t>();

        // Types are compared by identity (==), which relies on each attribute type being a single
        // shared constant.
        for(VsAttribute_t attrType : attrs)
        {
            type  = attrType;
            if ((VsContainerAttribute_t.PRM_ID == type)
                || (VsContainerAttribute_t.PRM_TOTAL_CPUS == type))
            {
                foundGoodAttribute = true;
                prmAttributes.add (type);
            }
            else
            if (VsContainerAttribute_t.RP_NAME == type)
            {
                foundGoodAttribute = true;
                rpAttributes.add (type);
            }
            else
            if (VsWorkloadAttribute_t.RP_USER_NAME == type)
            {
                foundGoodAttribute = true;
                rpUserAttributes.add (type);
            }
            else
            if (VsWorkloadAttribute_t.RP_APP_NAME == type)
            {
                foundGoodAttribute = true;
                rpAppAttributes.add (type);
            }
        }
        
        // Network work happens only if at least one supported attribute was requested; otherwise
        // the else branch throws.
        if(foundGoodAttribute)
        {
            try
            {
                VsInet address =
                    myAssociation.getContainer().getAddress();
                
                // A container with no address ends collection quietly, with no exception and
                // nothing collected.
                if(null == address)
                {
                    LOG.log("Address for " +
                            myAssociation.getName() +
                            " was null.");
                    
                    return;
                }
                
                // Credentials are resolved per association, so each node can use its own WBEM
                // user.
                VsWbemUserPassword creds =
                    myDataImporter.getWbemCredentials(myAssociation);
                
                VsWbemConnection c =
                    new VsWbemConnection(address, creds);
                
                // Order matters: an exception in one fetch skips the later fetches. For example, a
                // PRM failure means no partition, user or application names are read.
                fetchPrmAttributes (c, prmAttributes);
                fetchRpAttributes (c, rpAttributes);
                fetchUserAttributes (c, rpUserAttributes);
                fetchAppAttributes (c, rpAppAttributes);

                // The connection is closed only on this normal path, after all four fetches have
                // returned.
                c.close();
            }catch(Exception e)
            {
                LOG.exception(e);
                LOG.exit();
                throw new VsCollectionException(e);
            }
            
            LOG.exit();
            return;
        }
        else
        {
            // Reached when the list was non-empty but held no supported type; the exception
            // carries the last type seen.
            VsInvalidAttributeException e =
                new VsInvalidAttributeException (type);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }
    }

    /**
     * Writes application names into the workload's attribute set. An empty request list means no
     * enumeration and no change.
     */
    private void fetchAppAttributes (VsWbemConnection c,
            Collection<VsAttribute_t> rpAppAttributes)
        throws VsPropertyNotFoundException,
               VsInvalidPropertyTypeException,
               VsWbemException
    {
        LOG.enter();
        VsMutableAttributeSet wSet =
        new VsMutableAttributeSet(
                myAssociation.getWorkload().getAttributeSet());
        
        try
        {
            // Skipping the call when nothing is requested avoids a round trip for each class the
            // caller did not ask about.
            if (rpAppAttributes.size() > 0) {
            VsWbemResult[] r =
                c.enumerateInstances ("HP_RpApplication", RPAR_NAMESPACE);
            // Takes one "name" property per returned instance, in enumeration order; three
            // instances give a three-element list.
            ArrayList<String> appNames = new ArrayList<String> (r.length);
            for (int i=0; i < r.length; i++) {
                appNames.add (r[i].getString ("name"));
            }
            // Only the RP_APP_NAME type is placed in this list, so this check decides whether the
            // name list is stored.
            if (rpAppAttributes.contains (
                        VsWorkloadAttribute_t.RP_APP_NAME)) {
                VsMutableAttribute appName = new VsMutableAttribute (
                        VsWorkloadAttribute_t.RP_APP_NAME);
                appName.setValue (appNames);
                wSet.putAttribute (appName);
            }
            }
        }catch(VsInvalidPropertyTypeException e)
        {
            LOG.exception(e);
            throw e;
        }
        catch (VsPropertyNotFoundException e)
        {
            LOG.exception(e);
            throw e;
        }
        catch (VsWbemException e)
        {
            // On a WBEM failure, a single placeholder string is stored in place of the name list
            // before the exception is rethrown. Readers therefore see either a list or a string
            // for this attribute.
            VsMutableAttribute appName = new VsMutableAttribute (
                    VsWorkloadAttribute_t.RP_APP_NAME);
            appName.setValue ("Unkown");
            wSet.putAttribute (appName);

            LOG.exception(e);
            throw e;         
        }
        finally
        {
            // Logs exit on every path, including the rethrow paths above.
            LOG.exit();
        }
    }

	/**
	 * Same pattern as fetchAppAttributes, applied to user instances and the workload's
	 * RP_USER_NAME attribute.
	 */
	private void fetchUserAttributes (VsWbemConnection c,
            Collection<VsAttribute_t> rpUserAttributes)
        throws VsWbemException,
               VsInvalidPropertyTypeException,
               VsPropertyNotFoundException
    {
        LOG.enter();
        VsMutableAttributeSet muteSet =
            new VsMutableAttributeSet(myAssociation.getWorkload().
                                      getAttributeSet());

        try
        {
            if (rpUserAttributes.size() > 0) {
            VsWbemResult[] r =
                c.enumerateInstances ("HP_RpUser", RPAR_NAMESPACE);
            // Reads the "userName" property from each user instance; an empty enumeration stores
            // an empty list.
            ArrayList<String> userNames = new ArrayList<String> (r.length);
            for (int i=0; i < r.length; i++) {
                userNames.add (r[i].getString ("userName"));
            }
            if (rpUserAttributes.contains (
                        VsWorkloadAttribute_t.RP_USER_NAME)) {
                VsMutableAttribute usrName = new VsMutableAttribute (
                        VsWorkloadAttribute_t.RP_USER_NAME);
                usrName.setValue (userNames);
                muteSet.putAttribute (usrName);
            }
            }
        }catch(VsInvalidPropertyTypeException e)
        {
            LOG.exception(e);
            throw e;        
        }
        catch (VsPropertyNotFoundException e)
        {
            LOG.exception(e);
            throw e;        
        }
        catch (VsWbemException e)
        {
            VsMutableAttribute usrName = new VsMutableAttribute (
                    VsWorkloadAttribute_t.RP_USER_NAME);
            // The placeholder string replaces the name list when the WBEM call fails.
            usrName.setValue ("Unknown");
            muteSet.putAttribute (usrName);
            LOG.exception(e);
            throw e;         
        }
        finally
        {
            LOG.exit();
        }
    }

    /**
     * Same pattern again, but it enumerates partitions and writes RP_NAME into the container's
     * attribute set rather than the workload's.
     */
    private void fetchRpAttributes (VsWbemConnection c,
            Collection<VsAttribute_t> rpAttributes)
        throws VsWbemException, 
               VsInvalidPropertyTypeException,
               VsPropertyNotFoundException
    {
        LOG.enter();
        VsMutableAttributeSet muteSet =
            new VsMutableAttributeSet (
                    myAssociation.getContainer().
                                  getAttributeSet());

        try
        {
            if (rpAttributes.size() > 0) {
            VsWbemResult[] r =
                c.enumerateInstances ("HP_ResourcePartition",
                                      RPAR_NAMESPACE);
            // Each partition instance adds its "rpName" property; two partitions give a
            // two-element list.
            ArrayList<String> rpNames = new ArrayList<String> (r.length);
            for (int i=0; i < r.length; i++) {
                rpNames.add (r[i].getString ("rpName"));
            }
            if (rpAttributes.contains (
                        VsContainerAttribute_t.RP_NAME)) {
                VsMutableAttribute att = new VsMutableAttribute (
                        VsContainerAttribute_t.RP_NAME);
                att.setValue (rpNames);
                muteSet.putAttribute (att);
            }
            }
        }catch(VsInvalidPropertyTypeException e)
        {
            LOG.exception(e);
            throw e;        
        }
        catch (VsPropertyNotFoundException e)
        {
            LOG.exception(e);
            throw e;        
        }
        catch (VsWbemException e)
        {
            VsMutableAttribute att = new VsMutableAttribute (
                    VsContainerAttribute_t.RP_NAME);
            att.setValue ("Unknown");
            muteSet.putAttribute (att);
            LOG.exception(e);
            throw e;         
        }
        finally
        {
            LOG.exit();
        }
    }

    /**
     * Reads PRM values into the container's set as longs. Only the first returned instance is
     * used.
     */
    private void fetchPrmAttributes(VsWbemConnection c,
                                    Collection<VsAttribute_t> prmAttributes)
        throws VsWbemException, 
               VsInvalidPropertyTypeException,
               VsPropertyNotFoundException
    {
        LOG.enter();
        VsMutableAttributeSet muteSet =
            new VsMutableAttributeSet(myAssociation.getContainer().
                                      getAttributeSet());

        try
        {
            if (prmAttributes.size() > 0) {
            VsWbemResult[] r =
                c.enumerateInstances ("HP_RpPrm", RPAR_NAMESPACE);
            // An empty enumeration stores nothing. If several instances come back, for example
            // three, only r[0] supplies ID and totalCPUs.
            if (r.length > 0) {
                VsWbemResult result = r [0];
                if (prmAttributes.contains (
                            VsContainerAttribute_t.PRM_ID)) {
                    VsMutableAttribute att = new VsMutableAttribute (
                            VsContainerAttribute_t.PRM_ID);
                    // Each property is read only if its attribute was requested, so asking for
                    // PRM_TOTAL_CPUS alone never reads "ID".
                    att.setValue (result.getLong("ID"));
                    muteSet.putAttribute (att);
                }
                if (prmAttributes.contains (
                        VsContainerAttribute_t.PRM_TOTAL_CPUS)) {
                    VsMutableAttribute att = new VsMutableAttribute (
                            VsContainerAttribute_t.PRM_TOTAL_CPUS);
                    att.setValue (result.getLong("totalCPUs"));
                    muteSet.putAttribute (att);
                }
            }
            }
        }catch(VsInvalidPropertyTypeException e)
        {
            LOG.exception(e);
            throw e;        
        }
        catch (VsPropertyNotFoundException e)
        {
            LOG.exception(e);
            throw e;        
        }
        catch (VsWbemException e)
        {
            // On a WBEM failure both PRM attributes are set to 0, even if only one was requested,
            // before the exception is rethrown.
            VsMutableAttribute att = new VsMutableAttribute (
                    VsContainerAttribute_t.PRM_ID);
            att.setValue (0);
            muteSet.putAttribute (att);
            att = new VsMutableAttribute (
                    VsContainerAttribute_t.PRM_TOTAL_CPUS);
            att.setValue (0);
            muteSet.putAttribute (att);
            LOG.exception(e);
            throw e;         
        }
        finally
        {
            LOG.exit();
        }
    }
}

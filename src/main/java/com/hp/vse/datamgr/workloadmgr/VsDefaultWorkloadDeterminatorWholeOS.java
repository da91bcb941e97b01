/*
 * Finds or creates the default Whole OS workload for a container and keeps it in line with the
 * container's current hostname and types. determine first asks for the host's default workload,
 * then for an existing workload found by other means, and only then builds a new WHOLE_OS
 * descriptor. A VM Guest workload found on either path is converted to Whole OS through the
 * manager. If the container is a VM Host, the method also makes sure an OTHER workload exists for
 * that host. Every repository write goes through the VsWorkloadManager passed in.
 */
package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Determines whether an workload exists for a container.  If not a new one is created.
 */
public class VsDefaultWorkloadDeterminatorWholeOS extends VsDefaultWorkloadDeterminator
{
    private static final VsLog LOG = VsLog.getInstance(VsDefaultWorkloadDeterminatorWholeOS.class);

    // The only instance of this class
    private static VsDefaultWorkloadDeterminatorWholeOS ourInstance;

    /*********************************************************************************
     * Factory method to get our only instance
     * @return Our only instance
     ********************************************************************************/
    public static VsDefaultWorkloadDeterminatorWholeOS getInstance()
    {
        // The instance is created lazily on the first call. After shutdown clears the field, the
        // next call builds a new one.
        if ( ourInstance == null )
            ourInstance = new VsDefaultWorkloadDeterminatorWholeOS();
        return ourInstance;
    }

    /*******************************************************************************
     * Constructor is package-private
     ******************************************************************************/
    VsDefaultWorkloadDeterminatorWholeOS()
    {
    }

    /*******************************************************************************
     * The workload manager wants us to shut down.
     ******************************************************************************/
    static void shutdown()
    {
        ourInstance = null;
    }

    /*******************************************************************************
     * @see VsDefaultWorkloadDeterminator#determine
     ******************************************************************************/
    @Override
    public VsWorkload determine(VsContainer container, VsWorkloadManager manager,
            final boolean deferStore)
        throws VsRepositoryException
    {
        LOG.enter();
        VsHostname hostname = container.getHostnameObject();
        // This is the normal path for a host that has been seen before. The else branch below
        // handles renames and conversions for it.
        VsWorkload defaultWorkload = getDefaultWorkloadForHost(container, manager);
        if ( defaultWorkload == null )
        {
            // Element 0 of this one-slot array is read below as the name of the new workload when
            // no existing workload is returned.
            String workloadName[] = new String[1];
            defaultWorkload = determineExistingWorkload(container, manager,workloadName);
            if ( defaultWorkload == null )
            {
                // A fresh HashSet copy of the container's types, so repeated types collapse to one
                // entry.
                HashSet<VsContainer_t> typeList = new HashSet<VsContainer_t>(container.getTypes());
                VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(workloadName[0],typeList,
                        VsWorkload_t.WHOLE_OS);

                descriptor.setHostname(hostname);
                // Every default workload built here carries VCM_WORKLOAD in addition to the
                // container's own types.
                descriptor.addContainerType(VsContainer_t.VCM_WORKLOAD);
                descriptor.setDescription(VsWorkloadDescriptor.DEFAULT_WORKLOAD_DESCRIPTION);
                // With deferStore the descriptor is only parked in the manager's unsaved set, and
                // the caller gets a workload with INVALID_ID. Otherwise it is stored under
                // SYSTEM_OWNER and the stored workload is returned.
                if ( deferStore )
                {
                    manager.putUnsavedWorkload(descriptor);
                    defaultWorkload = new VsWorkload(VsWorkload.INVALID_ID,descriptor);
                }
                else
                {
                    defaultWorkload = manager.storeWorkload(descriptor,
                        VsWorkloadManager.SYSTEM_OWNER);
                }
            }
            else if ( defaultWorkload.isVMGuest() )
            {
                defaultWorkload = convertVMGuestWorkloadToWholeOSWorkload(defaultWorkload, hostname,
                        manager);
            }
            else
            {
                // A non-VM workload found by the lookup is adopted in place: its descriptor takes
                // this host's hostname and container types, is forced to WHOLE_OS, and is written
                // back.
                VsWorkloadDescriptor descriptor = defaultWorkload.getDescriptor();
                descriptor.setHostname(hostname);
                descriptor.addContainerType(container.getTypes());
                descriptor.setWorkloadType(VsWorkload_t.WHOLE_OS);
                LOG.log("WE ARE USING THE EXISTING WORKLOAD BY NAME FOR "+hostname);
                manager.modifyWorkload( defaultWorkload.getID(), descriptor,
                        VsWorkloadManager.SYSTEM_OWNER,true);
            }
        }
        else
        {
            if ( defaultWorkload.isVMGuest() )
            {
                // A host's default workload that is still typed VM Guest is converted before types
                // are added, so the later steps work on the converted workload.
                defaultWorkload = convertVMGuestWorkloadToWholeOSWorkload(defaultWorkload,hostname,
                        manager);
            }
            defaultWorkload.getDescriptor().addContainerType(container.getTypes());
            // For example, a workload recorded for host "alpha" whose container now reports "beta"
            // has every workload on "alpha" moved to "beta".
            if (! hostname.equals(defaultWorkload.getHostnameObject()))
            {
                handleHostnameChange(hostname, defaultWorkload, manager);
            }
        }

        if ( container.isA(VsContainer_t.HPVMHOST) )
        {
            if (! defaultWorkload.isWholeOS() )
            {
                // Only the in-memory descriptor type is set here. The assertions in
                // determineVMHostOtherWorkload need isWholeOS to hold.
                defaultWorkload.getDescriptor().setWorkloadType(VsWorkload_t.WHOLE_OS);
            }
            determineVMHostOtherWorkload(defaultWorkload, deferStore, manager);
        }
        LOG.exit();
        return defaultWorkload;
    }

    private void handleHostnameChange(VsHostname hostname, VsWorkload defaultWorkload,
            VsWorkloadManager manager)
    throws VsRepositoryException
    {
        // The old hostname and full name are read before the loop, which rewrites hostnames.
        // Comparing them decides whether the default workload was named after its host.
        String oldHostname = defaultWorkload.getHostname();
        String oldFullName = defaultWorkload.getFullName();
        String newHostname = hostname.toString();
        // Workloads are collected by the old hostname, so sub-OS workloads on that host move
        // together with the default workload.
        Collection<VsWorkload> workloadList = manager.getAllWorkloadsForHost(
                defaultWorkload.getHostnameObject());
        try
        {
            int index = 0;
            VSERepositoryManager repository = VsWorkloadManager.getRepositoryManager();
            VSEWorkload[] repoWorkloadList = new VSEWorkload[workloadList.size()];
            Set<Long> workloadIDSet = new HashSet<Long>();
            for (VsWorkload workload : workloadList)
            {
                Long id = workload.getID();
                workloadIDSet.add(id);
                // Each workload is dropped from the manager's cache before its repository record
                // changes, so the cache does not keep the old hostname.
                manager.removeFromCache(id);
                VSEWorkload repoWorkload = repository.findWorkloadByID(id);
                repoWorkload.setHostname(newHostname);
                // The repository record and the in-memory workload are both updated, so the
                // returned object reflects the new hostname without a reload.
                workload.setHostname(newHostname);
                // A default workload is renamed only if its name equalled the old hostname. A
                // default workload with a custom name keeps that name.
                if (workload.isDefault() && oldHostname.equals(oldFullName))
                {
                    repoWorkload.setName(hostname.toString());
                    workload.getDescriptor().setName(newHostname);
                }
                repoWorkloadList[index++] = repoWorkload;
            }
            // The whole batch and its ID set go to commitHostnameChange in one call, after every
            // record has been modified.
            commitHostnameChange(manager, repository,repoWorkloadList,workloadIDSet);
        }
        catch (VSERepositoryException e)
        {
            // Repository-layer exceptions are wrapped so callers only see VsRepositoryException.
            VsRepositoryException e1 = new VsRepositoryException(e);
            throw e1;
        }

    }

    private VsWorkload convertVMGuestWorkloadToWholeOSWorkload(VsWorkload vmGuestWorkload,
            VsHostname hostname, VsWorkloadManager manager)
        throws VsRepositoryException
    {
        // The descriptor is cloned so the existing workload's descriptor stays unchanged until
        // modifyWorkload accepts the new one.
        VsWorkloadDescriptor descriptor =
                (VsWorkloadDescriptor)vmGuestWorkload.getDescriptor().clone();
        descriptor.setWorkloadType(VsWorkload_t.WHOLE_OS);
        // A Whole OS workload has no guest UUID, and its manager hostname becomes its own hostname
        // rather than a VM Host's.
        descriptor.setUUID(null);
        descriptor.setMgrHostname(hostname);

        Collection<VsWorkload> workloadList;
        workloadList = manager.modifyWorkload(vmGuestWorkload.getID(),
                descriptor,VsWorkloadManager.SYSTEM_OWNER, true);
        // The first workload that modifyWorkload returns is taken as the converted workload.
        return workloadList.iterator().next();
    }
    /******************************************************************************
     * Find or create the workload for the VM Host OTHER machine and mark it with
     * the VM Host OTHER flag.
     *
     *****************************************************************************/
    private void determineVMHostOtherWorkload(VsWorkload workload, final boolean deferStore,
            VsWorkloadManager manager)
            throws VsRepositoryException
    {
            LOG.enter();
            // These assertions are checked only when Java assertions are enabled. determine forces
            // WHOLE_OS before calling, so the type check holds on that path.
            assert workload != null :
                "Must specify a workload to determine the VM Host OTHER workload.";
            assert workload.isWholeOS() :
                "Must specify a default workload to determine the VM Host OTHER workload";
            assert workload.isA(VsContainer_t.HPVMHOST)
                : "Must specify a default VM Host workload to determine " +
                        "the VM Host OTHER workload";


            // Check and see if an "OTHER" workload already exists for this host;
            // if not, create the default VM Host "other" workload
            VsHostname hostname = workload.getHostnameObject();
            VsWorkload otherWorkload = null;
            Collection<VsWorkload> workloadList = manager.getAllWorkloadsForHost(hostname);
            // The scan stops at the first workload flagged as OTHER, so a host with several such
            // workloads uses whichever one the manager lists first.
            for (VsWorkload tmpWorkload : workloadList)
            {
              if (tmpWorkload.isOtherWorkload())
              {
                  LOG.debug("Found OTHER workload for host: " + hostname);
                  otherWorkload = tmpWorkload;
                  break;
              }
            }

            if (otherWorkload == null)
            {
              LOG.debug("Creating OTHER workload for host: " + hostname);
              // A new OTHER workload is typed both VCM_WORKLOAD and HPVMHOST. With deferStore it
              // follows the same store-or-defer choice as the default workload.
              Collection<VsContainer_t> typeList = new HashSet<VsContainer_t>();
              typeList.add(VsContainer_t.VCM_WORKLOAD);
              typeList.add(VsContainer_t.HPVMHOST);
              otherWorkload = manager.buildOtherWorkload(hostname, typeList, deferStore);
            }

            // Mark the workload as the VM Host OTHER workload
            otherWorkload.setIsVmHostOTHER(true);

            LOG.exit();
          }
}

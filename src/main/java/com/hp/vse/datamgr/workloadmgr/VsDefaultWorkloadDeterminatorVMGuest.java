package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.model.VsContainerKeyType;
import com.hp.vse.datamgr.model.VsGlobalModel;
import com.hp.vse.datamgr.model.VsWaitTime;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;
import com.hp.vse.util.prop.VsServerCachedProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Determines whether an workload exists for a container.  If not a new one is created.
 */
public class VsDefaultWorkloadDeterminatorVMGuest extends VsDefaultWorkloadDeterminator
{
    private static final VsLog LOG = VsLog.getInstance(VsDefaultWorkloadDeterminatorVMGuest.class);

    // The only instance of this class
    private static VsDefaultWorkloadDeterminatorVMGuest ourInstance;

    /******************************************************************************
     * Factory method to get our only instance
     * @return The singleton of this class
     *****************************************************************************/
    public static VsDefaultWorkloadDeterminatorVMGuest getInstance()
    {
        // Lazy singleton; shutdown() clears it so the next call builds a fresh instance.
        if ( ourInstance == null )
            ourInstance = new VsDefaultWorkloadDeterminatorVMGuest();
        return ourInstance;
    }

    // Are we running in the same VM as the SMH server?
    private static final boolean inSMH = VsServerCachedProperties.isSmh();

    /******************************************************************************
     * Constructor is package-private
     *****************************************************************************/
    VsDefaultWorkloadDeterminatorVMGuest()
    {
    }

    /******************************************************************************
     * The workload manager wants us to shut down.
     *****************************************************************************/
    static void shutdown()
    {
        ourInstance = null;
    }
    /******************************************************************************
     * @see VsDefaultWorkloadDeterminator#determine
     *
     *****************************************************************************/
    @Override
    public VsWorkload determine(VsContainer container, VsWorkloadManager manager,
            final boolean deferStore)
        throws VsRepositoryException
    {
        LOG.enter();
        VsWorkload defaultWorkload = null;

        // Get allready validated fields
        VsAttribute attribute = container.getAttribute(VsContainerAttribute_t.HPVM_UUID);
        // HPVM_UUID is expected to be present already, so the attribute is read without a null
        // check.
        String uuid = attribute.getAsString();
        VsHostname hostname = container.getHostnameObject();
        Collection<VsContainer_t> typeList = container.getTypes();

        // Checked only when assertions are enabled.
        assert uuid != null : "A VM Guest workload must have a UUID.";
        // One workload per UUID: an existing one is updated, otherwise a new one is built.
        VsWorkload workload = manager.getWorkloadByUUID(uuid);
        if (workload == null)
        {
            defaultWorkload = buildNewDefaultVMWorkload(container, manager, deferStore, uuid,
                                                        hostname, typeList);
        }
        else
        {
            defaultWorkload = updateExistingDefaultVMWorkload(container, manager, uuid,
                                                              hostname, typeList, workload);
        }
        LOG.exit();
        return defaultWorkload;
    }

    private VsWorkload updateExistingDefaultVMWorkload(VsContainer container,
            VsWorkloadManager manager,
            String uuid, VsHostname hostname, Collection<VsContainer_t> typeList,
            VsWorkload workload)
            throws VsRepositoryException
    {
        // If necessary update the VM Host the VM Guest is running on.
        String vmHostname = container.getVMHost();
        // Hostname changes are reconciled only while the guest stays on the same VM Host; after a
        // move only the manager hostname is rewritten, and renames wait for a later pass.
        if ( vmHostname.equals(workload.getMgrHostname()))
        {
            /****************************************************************************
             * Preprocess the UUID and determine if there were any workloads that were
             * created off of old versions of the VM Guest name.  If there were then we
             * need to update those workload names with the new hostname.
             ****************************************************************************/
            Collection<VsWorkload> changeList = preprocessUUID(uuid,hostname, manager, workload);
            // null means there is nothing to rename: no host yet, the same hostname, or no
            // affected workloads.
            if ( changeList != null )
            {
                handleHostnameChange(hostname, changeList, manager);
            }

        }
        else
        {
            manager.modifyVMHost(workload.getFullName(), vmHostname);
        }
        // This runs in both branches, after any rename or VM Host change.
        VsWorkload defaultWorkload = manager.updateVmGuestHostCollection(uuid, hostname, typeList);
        // The container's current types are merged into the returned workload's descriptor.
        defaultWorkload.getDescriptor().addContainerType(container.getTypes());
        return defaultWorkload;
    }

    /******************************************************************************
     * Build a new deafult VM Guest workload.
     *****************************************************************************/

    private VsWorkload buildNewDefaultVMWorkload(VsContainer container, VsWorkloadManager manager,
            final boolean deferStore, String uuid,
            VsHostname hostname, Collection<VsContainer_t> typeList)
        throws VsRepositoryException
    {
        VsAttribute vmHostAttribute;
        VsHostname vmHostname;
        // HPVM_HOST and HPVM_GUEST_NAME are read without null checks; the container must carry
        // both.
        vmHostAttribute = container.getAttribute(VsContainerAttribute_t.HPVM_HOST);
        vmHostname = new VsHostname(vmHostAttribute.getAsString());

        VsAttribute vmNameAttribute;
        vmNameAttribute = container.getAttribute(VsContainerAttribute_t.HPVM_GUEST_NAME);
        String vmName = vmNameAttribute.getAsString();

        String containerName = container.getName();
        VsWorkload defaultWorkload;
        defaultWorkload = buildDefaultVMWorkload(uuid,hostname,
                vmName, vmHostname,containerName, typeList, manager, deferStore);
        return defaultWorkload;
    }
    /******************************************************************************
     * Build a default VM Guest workload from the specified data
     * @param uuid The UUID of the VM Guest.
     * @param hostname The hostname of the VM Guest
     * @param vmName The VM Guest name as it is known to the VM Server.  It may or
     *         may not have the same value as hostname
     * @param vmHostname The VM Host object the VM Guest is running on.
     * @param containerName The name of the VM Guest container
     * @param containerTypeList The Container types of the VM Guest
     * @param manager The workload manager
     * @param deferStore If true the new workload is kept unsaved instead of stored
     * @return The new VsWorkload object.
     *****************************************************************************/
    private VsWorkload buildDefaultVMWorkload(String uuid, VsHostname hostname, String vmName,
            VsHostname vmHostname,
            String containerName, Collection<VsContainer_t> containerTypeList,
            VsWorkloadManager manager, final boolean deferStore)
        throws VsRepositoryException
    {
        LOG.enter();
        // Attempt to find an exsting Whole OS workload using old OS Hostname.
        // If we find an old existing Whole OS workload then upgrade it.
        if (hostname!= null && hostname.length() > 0)
        {
            String workloadName = VsWorkloadDescriptor.buildDefaultName(hostname.toString());
            VsWorkload workload = manager.getWorkloadByName(workloadName);
            if (workload!= null && workload.isWholeOS())
            {
                VsWorkload defWorkload = convertWholeOSWorkloadToVMGuestWorkload(workload,uuid,
                    vmHostname, manager);

                Collection<VsContainer_t> oldContainerTypeList =
                        defWorkload.getDescriptor()
                            .getContainerTypeList();
                // The type list is replaced, not merged: the Whole OS types are dropped and only
                // VCM_WORKLOAD plus the guest container's types remain.
                oldContainerTypeList.clear();
                oldContainerTypeList.add(VsContainer_t.VCM_WORKLOAD);
                oldContainerTypeList.addAll(containerTypeList);

                LOG.exit();
                return defWorkload;
            }
        }

        String workloadName = determineDefaultVMWorkloadName(uuid, hostname, containerName,
                vmName,
                                                               manager);

        VsWorkloadDescriptor descriptor =
                new VsWorkloadDescriptor(workloadName,containerTypeList,VsWorkload_t.VM_GUEST);

        descriptor.setUUID(uuid);

        // If the container has the same name as the UUID we don't know a real
        // hostname for it yet, so leave the hostname empty.  Otherwise the
        // hostname is the hostname we already know.
        if ( containerName.equals(uuid))
        {
            descriptor.setHostname("");
        }
        else
        {
            descriptor.setHostname(hostname);
        }

        descriptor.setMgrHostname(vmHostname);

        // VCM_WORKLOAD is always added on top of the container's own types.
        descriptor.addContainerType(VsContainer_t.VCM_WORKLOAD);
        descriptor.setDescription(VsWorkloadDescriptor.DEFAULT_WORKLOAD_DESCRIPTION);

        // Since we do "one workload for one uuid" we have to get rid of the old
        // association of this host when we make a new one
        VsWorkload oldDefault = manager.getDefaultWorkloadForHost(hostname);
        if ( oldDefault != null )
        {
            String oldUUID = oldDefault.getUUID();
            // A previous default without a UUID is left untouched; only one carrying a UUID is
            // deactivated.
            if (oldUUID != null)
            {
                manager.deactivateVMWorkload(oldUUID, hostname);
            }
        }

        VsWorkload defaultWorkload;
        // Deferred workloads are parked as unsaved and carry INVALID_ID; otherwise the descriptor
        // is stored under SYSTEM_OWNER and the stored workload is returned.
        if (deferStore)
        {
            manager.putUnsavedWorkload(descriptor);
            defaultWorkload = new VsWorkload(VsWorkload.INVALID_ID,descriptor);
        }
        else
        {
            defaultWorkload = manager.storeWorkload(descriptor,VsWorkloadManager.SYSTEM_OWNER);
        }

        LOG.exit();
        return defaultWorkload;
    }

    /******************************************************************************
     * Create a default workload name for a workload based on the VM Guest.
     * @param uuid The uuid of the VM Guest.
     * @param hostname The current hostname of the VM Guest
     * @param containerName The name of the running VM Guest.
     * @param vmName The name of the VM Guest.  If the VM Guest is in virtual
     *         provision mode it may only have a name.
     * @param manager The workload manager
     * @return The determined default name.
     *****************************************************************************/

    private String determineDefaultVMWorkloadName(String uuid,
    	VsHostname hostname, String containerName, String vmName,
    		VsWorkloadManager manager)
    {
        LOG.enter();
        String defaultName;
        // A container named by its own UUID has no known hostname yet, so the VM Server name is
        // used; otherwise the hostname gives the name.
        if ( uuid.equals(containerName))
        {
            defaultName = determineDefaultWorkloadName(vmName, manager);
        }
        else
        {
            defaultName = determineDefaultWorkloadName(hostname.toString(), manager);
        }
        LOG.exit();
        return defaultName;
    }

    /******************************************************************************
     * Convert a Whole OS workload into a VM Guest workload.
     * @param wholeOSWorkload The Whole OS workload to convert
     * @param uuid The UUID of the VM Guest
     * @param vmHostname  The VM Host that the VM Guest resides on.
     * @param manager The workload manager
     * @return The converted workload
     * @throws VsRepositoryException We were unable to save the VM Guest workload in the
     *         repository.
     *****************************************************************************/
    private VsWorkload convertWholeOSWorkloadToVMGuestWorkload(
        VsWorkload wholeOSWorkload,
            String uuid, VsHostname vmHostname, VsWorkloadManager manager)
        throws VsRepositoryException
    {
        // The clone is edited and handed to modifyWorkload, so the Whole OS workload's own
        // descriptor is not changed here.
        VsWorkloadDescriptor descriptor =
                (VsWorkloadDescriptor)wholeOSWorkload.getDescriptor().clone();
        descriptor.setWorkloadType(VsWorkload_t.VM_GUEST);
        descriptor.setUUID(uuid);
        descriptor.setMgrHostname(vmHostname);

        Collection<VsWorkload> workloadList;
        workloadList = manager.modifyWorkload(wholeOSWorkload.getID(),
            descriptor,VsWorkloadManager.SYSTEM_OWNER, true);
        // Only the first returned workload is used; an empty result throws NoSuchElementException.
        return workloadList.iterator().next();
    }

    /******************************************************************************
     * Figures out whether the hostname of the VM Guest with the given UUID has
     * changed and, if so, collects the workloads that still refer to the old
     * hostname so they can be updated.
     *
     * @param uuid The UUID of the VM Guest that the new workload will be based on.
     * @param hostname  the hostname of the VM Guest that the new workload will be based on.
     * @param manager The workload manager
     * @param workload The existing workload that we are using to determine if we
     * need to preprocess
     * @return All the VsWorkloads that now have outdated hostnames, or null if none.
     * @throws VsRepositoryException A running container with the same UUID still
     *         uses the old hostname.
     */
    private Collection<VsWorkload> preprocessUUID(String uuid,VsHostname hostname,
                VsWorkloadManager manager, VsWorkload workload)
        throws VsRepositoryException
    {
        // A workload without a hostname has nothing to rename.
        if ( !workload.hasHost())
        {
            return null;
        }
        VsHostname existingHost = workload.getHostnameObject();
        Collection<VsWorkload> workloadList = new ArrayList<VsWorkload>();
        // If we already have an assigned workload with the same hostname as was passesd
        // in then we have nothing to do.
        if (existingHost.equals(hostname))
        {
            return null;
        }
        // A running container with this UUID still uses the old hostname.
        if (isExistingContainerStillActive(uuid, existingHost.toString()))
        {
            String[] parameters = new String[] { hostname.toString(), existingHost.toString() };
            throw new VsRepositoryException(21,parameters);
        }

        // If we were a Whole OS workload with the hostname of
        // the OS that we were running on then we get ready to
        // have that name set to the new OS we now know we are
        // running on.
        String oldWorkloadName = workload.getFullName();
        // Only a workload whose full name equals the old hostname is queued for renaming, e.g.
        // name "hostA" on host "hostA"; a clone is queued, not the caller's object.
        if (oldWorkloadName.equals(existingHost.toString()))
        {
            VsWorkload clone = (VsWorkload)workload.clone();
            workloadList.add(clone);
        }

        // Update any sub-os workloads that are hosted on the very old host
        // that we want to change out the hostname for.
        Collection<VsWorkload> subOSWorkloads = manager.getSubOSWorkloadsForHost(existingHost);
        workloadList.addAll(subOSWorkloads);


        // An empty list is reported as null, which the caller reads as no change.
        if ( workloadList.size() > 0 )
            return workloadList;

        return null;
    }

    /******************************************************************************
     * @param hostname The new hostname
     * @param workloadList All the workloads that we need to change the hostname on.
     * @param manager The workload manager
     * @throws VsRepositoryException The change could not be saved in the repository.
     *****************************************************************************/
    private void handleHostnameChange(VsHostname hostname,
            Collection<VsWorkload> workloadList,
            VsWorkloadManager manager)
    throws VsRepositoryException
    {
        String newHostname = hostname.toString();
        VSERepositoryManager repository = VsWorkloadManager.getRepositoryManager();
        VSEWorkload[] repoWorkloadList = new VSEWorkload[workloadList.size()];
        int index = 0;
        try
        {
            Set<Long> workloadIDSet = new HashSet<Long>();
            // Each workload is evicted from the manager's cache and reloaded from the repository
            // before editing. Default workloads take the new hostname as their name; others keep
            // their name and take it as their hostname.
            for (VsWorkload workload : workloadList)
            {
                Long id = workload.getID();
                workloadIDSet.add(id);
                manager.removeFromCache(id);
                VSEWorkload repoWorkload = repository.findWorkloadByID(id);
                if (workload.isDefault())
                {
                    repoWorkload.setName(newHostname);
                }
                else
                {
                    repoWorkload.setHostname(newHostname);
                }
                repoWorkloadList[index++] = repoWorkload;
            }
            // The commit runs once, after the loop, with every edited workload and ID. A
            // repository failure inside the loop skips it, but the workloads already removed from
            // the cache stay removed.
            commitHostnameChange(manager,repository,repoWorkloadList, workloadIDSet);
        }
        catch (VSERepositoryException e)
        {
            // The repository-layer exception is wrapped in the VsRepositoryException this method
            // declares.
            VsRepositoryException e1 = new VsRepositoryException(e);
            throw e1;
        }
    }

    /*******************************************************************************
     * Is there a running container for the specified UUID at the specified hostname.
     *
     * @param uuid The UUID of the VM Guest
     * @param hostname The hostname to look up
     * @return True if we already have a container with the same uuid loaded
     *         and running at the hostname.
     *******************************************************************************/
    private boolean isExistingContainerStillActive(String uuid, String hostname)
    {
        // In the SMH process the check always answers false, so a rename is never blocked there.
        boolean result = false;
        //
        // If the model is running in SMH then we skip the check.
        //
        if (inSMH)
        {
            return result;
        }

        // Get the container for the hostname
        VsGlobalModel globalModel = VsGlobalObjFactory.getGlobalModel();
        Set<String> hostnameList = new HashSet<String>();
        hostnameList.add(hostname);
        // The lookup waits without a time limit, and only the first container found for the
        // hostname is examined.
        Map<String,VsContainer> containers = globalModel.getContainers(hostnameList,
                VsContainerKeyType.HOSTNAME,
                false,VsWaitTime.WAIT_FOREVER);
        if (!containers.isEmpty())
        {
            VsContainer container = containers.values().iterator().next();
            if ( container.isEnabled() )
            {
                String vmUUID = container.getVMUUID();
                // A container without a UUID does not count as active for this guest.
                if ((vmUUID != null) && vmUUID.equals(uuid))
                {
                    result = true;
                }
            }
        }
        return result;
    }

}

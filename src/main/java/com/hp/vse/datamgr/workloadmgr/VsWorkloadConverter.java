package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.repository.VSEPolicy;
import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsPolicy;
import com.hp.vse.model.VsVcmGwlmContainerTypeMap;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadAttribute_t;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * class that converts workloads from VSE to local representation.
 * 
 * 
 */
public class VsWorkloadConverter
{
    /**
     * hide default constructor
     * 
     * @throws UnsupportedOperationException
     *             this is a static utility class
     */
    VsWorkloadConverter() throws UnsupportedOperationException
    {
        // The constructor is package-private and throws, so not even code in the same package can
        // create an instance; every member is static.
        throw new UnsupportedOperationException("The VsWorkloadConverter "
                + "class should not be instantiated");
    }

    /**
     * static method to convert a workload received from VSE to local
     * workload representation.
     * 
     * @param origWorkload
     *            the workload from VSE to convert
     * @param getWorkloadAppIds
     *            set = true to get workload app ids
     * @return the workload in local representation.
     * @throws VsRepositoryException
     *             thrown if failure to retrieve data from the VSE workload
     * @see VsWorkload
     */
    public static VsWorkload convertToLocalWorkload(VSEWorkload origWorkload,
            boolean getWorkloadAppIds) throws VsRepositoryException
    {
        // transform the workload from VSE data format to local workload
        // management data format.

        String workloadSimpleName = origWorkload.getName();

        // and now the harder ones...

        VsContainer_t containerType;
        String containerTypeName;
        try
        {
            // The compartment type is read before the main try so that it is still in scope for
            // setCompartmentType below; its failure is wrapped in the same way.
            containerTypeName = origWorkload.getCompartmentType();
        }
        catch (VSERepositoryException e)
        {
            throw new VsRepositoryException(e);
        }
        VsWorkloadDescriptor descriptor;
        try
        {
            containerType = VsVcmGwlmContainerTypeMap
                    .getVCMContainerType(containerTypeName);

            // Identify the workload type
            VsWorkload_t workloadType = VsWorkload_t.NORMAL;

            // The checks run in order and the first match wins, so whole-OS takes precedence over
            // "other", and "other" over VM guest.
            if (origWorkload.isWholeOS())
            {
                workloadType = VsWorkload_t.WHOLE_OS;
            }
            else if (origWorkload.isOther())
            {
                // An "other" workload whose compartment maps to HPVMGUEST is given VCM_WORKLOAD as
                // its container type instead.
                if (containerType.equals(VsContainer_t.HPVMGUEST))
                {
                    containerType = VsContainer_t.VCM_WORKLOAD;
                }
                workloadType = VsWorkload_t.OTHER;
            }
            else if (origWorkload.isVMGuest())
            {
                workloadType = VsWorkload_t.VM_GUEST;
            }

            // Construct the descriptor from the name and types
            descriptor = new VsWorkloadDescriptor(workloadSimpleName,
                    containerType, workloadType);
            descriptor.setDescription(origWorkload.getDescription());
            // The hostname is set again below: it is cleared to "" for VM guests and set to the
            // same value otherwise.
            descriptor.setHostname(origWorkload.getHostname());
            descriptor.setClusterAndPackage(origWorkload.getClusterName(),
                    origWorkload.getPackageName());
            descriptor.setCompartmentType(containerTypeName);
            if (origWorkload.isVMGuest())
            {
                // Now on to the UUID
                descriptor.setUUID(origWorkload.getUUID());
                // Disassociate the HPVM base guest and host OE systems
                descriptor.setHostname("");
            }
            else
            {
                descriptor.setHostname(origWorkload.getHostname());
            }

            // Set the workload's manager guest OE node name
            VsHostname mgrHostname = new VsHostname(origWorkload.getHostname());
            // The manager hostname always takes the reported hostname, even for a VM guest whose
            // descriptor hostname was cleared above.
            descriptor.setMgrHostname(mgrHostname);
        }
        catch (VSERepositoryException e)
        {
            throw new VsRepositoryException(e);
        }

        descriptor.setSRDPageURL(origWorkload.getPrimarySRDPageURL());

        // Now on to the user names
        String[] userArray = origWorkload.listUsers();
        for (String user : userArray)
        {
            // Each user name becomes one WL_USER_NAME attribute, with null as the third value.
            descriptor.addAttribute(VsWorkloadAttribute_t.WL_USER_NAME, user,
                    null);
        }

        // Wade through all the executables; some with alt names, some
        // with none.

        String[] appArray = origWorkload.listApplications();
        for (String app : appArray)
        {
            String[] altArray = origWorkload.listAppAltNames(app);
            // An application with no alternate names is stored once, with "" as its alternate
            // name. One with N alternate names yields N attributes, e.g. 2 alt names give 2
            // WL_EXECUTABLE_NAME entries for the same app.
            if (altArray.length == 0)
            {
                descriptor.addAttribute(VsWorkloadAttribute_t.WL_EXECUTABLE_NAME, app, "");
            }
            else
            {
                for (String altName : altArray)
                {
                    descriptor.addAttribute(
                            VsWorkloadAttribute_t.WL_EXECUTABLE_NAME, app,
                            altName);
                }
            }
        }

        // whether or not the workload has apps in its appmap
        if (origWorkload.getApplicationMap() != null && getWorkloadAppIds)
        {
            // The flag is true only when an application map exists and the caller asked for app
            // ids; passing false always clears it.
            descriptor.setWkldHasAdApps(true);
        }
        else
        {
            descriptor.setWkldHasAdApps(false);
        }

        // Now on to the scripts...
        String[] procMapScripts = origWorkload.getProcMapScripts();
        if (procMapScripts != null)
        {
            for (String procMapScript : procMapScripts)
            {
                descriptor.addAttribute(VsWorkloadAttribute_t.WL_SCRIPT_NAME,
                        procMapScript, null);
            }
        }

        // And finally on to the cluster nodes
        List<String> clusterNodes = new ArrayList<String>();
        String[] clusterString = origWorkload.getClusterMembers();
        // A null or empty member list leaves a new empty ArrayList. Otherwise the list is the
        // fixed-size view from Arrays.asList.
        if (clusterString != null && clusterString.length > 0)
        {
            clusterNodes = Arrays.asList(clusterString);
        }
        descriptor.setSGNodes(clusterNodes);

        // construct the workload entity
        Long id = origWorkload.getID();
        VsWorkload localWorkload = new VsWorkload(id, descriptor);

        // If managed by GWLM, fill out further descriptor attrs to map onto
        // VCM's workload attributes
        try
        {
            // This tests the descriptor's container type, while the nested check below tests the
            // workload's own GWLM flag, which decides deployment.
            if (descriptor.isManagedByGwlm())
            {
                // Be sure to set the name here, as the name of the containing
                // compartment often differs
                localWorkload.getDescriptor().setName(origWorkload.getName());

                localWorkload.getDescriptor().setReportPageURL(
                        origWorkload.getReportPageURL());

                localWorkload.getDescriptor().setCompartmentNativeID(
                        origWorkload.getCompartmentNativeID());

                // Set the workload's manageability, as reflected by its
                // Managed By GWLM attribute
                if (origWorkload.isManagedByGwlm())
                {
                    localWorkload.getDescriptor().setDeployed(true);
                }
                else
                {
                    localWorkload.getDescriptor().setDeployed(false);
                    // Remove all workload types and add back open
                    // workload
                    Collection<VsContainer_t> containerTypeList = localWorkload
                            .getDescriptor().getContainerTypeList();
                    // This leaves VCM_WORKLOAD as the only entry in the descriptor's container
                    // type collection for an undeployed workload.
                    containerTypeList.clear();
                    containerTypeList.add(VsContainer_t.VCM_WORKLOAD);
                }

                VSEPolicy[] policyArray = origWorkload.listPolicies();
                // transform the policy array to a list of local policies

                Collection<VsPolicy> policyList = convertGwlmPoliciesToVmanPolicies(policyArray);

                localWorkload.setPolicyList(policyList);

                if (localWorkload.isDeployed())
                {
                    // SRDMEMBER is added only for deployed workloads, after the policies are set,
                    // so an undeployed workload keeps VCM_WORKLOAD alone.
                    localWorkload.addContainerType(VsContainer_t.SRDMEMBER);
                }
            }
        }
        catch (VSERepositoryException e)
        {
            throw new VsRepositoryException(e);
        }

        return localWorkload;
    }

    /**
     * Method to convert array of vse policies to local collection of policies.
     * 
     * 
     * @param policyArray
     *            array of VSE Policy
     * 
     * @return Collection<VsPolicy> local policy model.
     */
    private static Collection<VsPolicy> convertGwlmPoliciesToVmanPolicies(
            VSEPolicy[] policyArray)
    {
        Collection<VsPolicy> policyList = new ArrayList<VsPolicy>();

        // An empty policy array yields an empty list. Order follows the array.
        for (VSEPolicy gwlmPolicy : policyArray)
        {

            VsPolicy vmanPolicy = new VsPolicy(gwlmPolicy.getID(),
                    gwlmPolicy.getName(), gwlmPolicy.getDescription(),
                    gwlmPolicy.getEditPageURL(), gwlmPolicy.getDeletePageURL(),
                    gwlmPolicy.getPropertyPageURL());

            policyList.add(vmanPolicy);

        }

        return policyList;
    }

}

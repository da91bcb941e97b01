package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.workloadmgr.VsWorkloadManager;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsTreeNode;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.util.log.VsLog;

import java.util.List;

/**
 * Parent class for all workload modification types. Aggregates the behaviors that are
 * common across all modifications.
 * 
 */
public class VsWorkloadModifier
{
    static final VsLog LOG = VsLog.getInstance(VsWorkloadModifier.class);

    protected VsWorkload mySourceWorkload;
    protected VsWorkloadDescriptor myTargetDescriptor;
    /**
     * This is set only by modifyWorkload. Without a source link, getOtherWorkload reads it, so
     * modifyWorkload must have run first.
     */
    private List<VsWorkload> myWorkloadList;
    /**
     * Set on the target side, so that getOtherWorkload answers from the source side's list.
     */
    private VsWorkloadModifier mySourceModifier;
    protected VsSessionObjFactory mySessionObjs;
    protected VsCollectorFacadeable myCollectorFacade;

    /**
     * c'tor
     * 
     * @param sessionObjs the factory for necessary helper objects to interact with the domain
     *            environment
     * @param collectorFacade the source of domain information used by the operation
     * @param sourceWorkload the workload being operated upon
     * @param targetDescriptor the workload descriptor which results from the operation
     */
    public VsWorkloadModifier(VsSessionObjFactory sessionObjs,
                              VsCollectorFacadeable collectorFacade,
                              VsWorkload sourceWorkload,
                              VsWorkloadDescriptor targetDescriptor)
    {
        LOG.enter();
        this.mySessionObjs = sessionObjs;
        this.myCollectorFacade = collectorFacade;
        this.mySourceWorkload = sourceWorkload;
        this.myTargetDescriptor = targetDescriptor;
        LOG.exit();
    }

    /**
     * Disassociates the source workload from the domain entity currently hosting it.
     * 
     * @throws VsRepositoryException on failures in Relationship queries and Workload pushes.
     */
    protected void removeWorkloadFromDomain()
        throws VsRepositoryException
    {
        LOG.enter();
        String sourceParent = mySourceWorkload.getHostname();

        VsTreeNode sourceNode = myCollectorFacade.getRelationship(sourceParent);
        // No relationship node for the source hostname means there is no host, so nothing is
        // removed.
        if (sourceNode == null)
        {
            //  If no host
            return;
        }

        VsWorkload sourceOther = getOtherWorkload();
        myCollectorFacade.removeWorkloadFromDomain(sourceNode,
                                                   mySourceWorkload,
                                                   sourceOther,
                                                   VsWorkloadManager.getInstance());
        LOG.exit();
    }

    /**
     * Sets the modified workload instance to that specified by the target descriptor
     * 
     * @throws VsRepositoryException on failures of Workload pushes.
     */
    protected void modifyWorkload(boolean notFailover)
        throws VsRepositoryException
    {
        LOG.enter();
        VsWorkloadManager workloadMgr = mySessionObjs.getWorkloadManager();
        // The returned list is kept for getOtherWorkload, which reads only index 1.
        myWorkloadList =
            workloadMgr.modifyWorkload(mySourceWorkload.getID(),
                                       myTargetDescriptor,
                                       getSessionUserName(),
                                       notFailover);
        LOG.exit();
    }

    /**
     * @return the active session user name
     */
    protected String getSessionUserName()
    {
        return mySessionObjs.getAuth().getUsername();
    }

    /**
     * Get the current stored state of the workload being operated on.
     * 
     * @return the workload, or null if it could not be read
     */
    protected VsWorkload getModifiedWorkload()
    {
        LOG.enter();
        try
        {
            LOG.exit();
            // This reflects whatever modifyWorkload last stored for the source ID. A repository
            // failure gives null instead of an exception.
            return mySessionObjs.getWorkloadManager().getWorkloadByID(getSourceWorkload().getID());
        }
        catch (VsRepositoryException e)
        {
            LOG.exit();
            return null;
        }
    }

    /** @return workload associated by workload container hierarchy */
    protected VsWorkload getOtherWorkload()
    {
        LOG.enter();
        if (mySourceModifier != null)
        {
            // A target-side modifier delegates to its source, whose list holds the modification
            // result.
            return mySourceModifier.getOtherWorkload();
        }

        String sourceParent = mySourceWorkload.getHostname();
        VsWorkload result = null;

        // Index 1 is used only if it shares the source hostname. For example, a one-entry list, or
        // an entry on another host, gives null.
        if (myWorkloadList.size() > 1)
        {
            VsWorkload otherWorkload = myWorkloadList.get(1);
            if (otherWorkload.getHostname().equals(sourceParent))
            {
                result = otherWorkload;
            }
        }

        LOG.exit();
        return result;
    }

    /**
     * Associate the modifications with this target's source.
     * 
     * @param source the source side modifier of the operation
     */
    public void setSource(VsWorkloadModifier source)
    {
        LOG.enter();
        mySourceModifier = source;
        LOG.exit();
    }

    /** @return the source workload of this modifier */
    public VsWorkload getSourceWorkload()
    {
        return mySourceWorkload;
    }

    /**
     * Clears the host, cluster and package of the descriptor so the workload is parked.
     * 
     * @param desc the descriptor to park
     */
    public void putWorkloadInParkedState(VsWorkloadDescriptor desc)
    {
        // The given descriptor is changed in place. Callers store it afterwards with
        // modifyWorkload.
        desc.setHostname("");
        desc.setClusterAndPackage("", "");
    }

    /**
     * @return true iff the source workload of this modifier is a cluster workload
     */
    public boolean isSourceInCluster()
    {
        return mySourceWorkload.isClusterWkld();
    }
}

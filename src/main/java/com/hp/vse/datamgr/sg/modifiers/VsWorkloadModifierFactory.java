package com.hp.vse.datamgr.sg.modifiers;

import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;

/**
 * Selection factory that will build the necessary modifier to manipulate the domain in
 * ways necessary to include indicated user modifications of the VSE data model.
 * 
 */
public class VsWorkloadModifierFactory
{
    /**
     * Analysis function of whether the modification stays within one Serviceguard cluster
     * and building that modify behavior if so...
     * 
     * @param sessionObjs Session object factory
     * @param collectorFacade Source of domain data
     * @param sourceWorkload original workload source of the action
     * @param targetDescriptor workload which resulted from the action
     * @return the cluster modifier, or null if source and target are not in the same cluster
     */
    private static VsWorkloadModifiable getClusterWorkloadModifier(VsSessionObjFactory sessionObjs,
                                                                   VsCollectorFacadeable collectorFacade,
                                                                   VsWorkload sourceWorkload,
                                                                   VsWorkloadDescriptor targetDescriptor)
    {
        // If it's the same cluster...
        if (sourceWorkload.isClusterWkld()
            && targetDescriptor.isClusterWkld()
            && sourceWorkload.getCluster().equals(targetDescriptor.getCluster()))
        {
            // Same cluster and same package is an in-place edit, such as a rename. A different
            // package in the same cluster is a package move.
            if (sourceWorkload.getPackage().equals(targetDescriptor.getPackage()))
            {
                return new VsClusterWorkloadModifier(sessionObjs,
                                                     collectorFacade,
                                                     sourceWorkload,
                                                     targetDescriptor);
            }

            return new VsPackageMoveWorkloadModifier(sessionObjs,
                                                     collectorFacade,
                                                     sourceWorkload,
                                                     targetDescriptor);
        }

        // Null means either side is outside a cluster or the clusters differ. Callers then make
        // their own checks.
        return null;
    }

    /**
     * Builds the modifier for the source side of a workload modification.
     * 
     * @param sessionObjs Session Object Factory for resource/endpoint derivation
     * @param collectorFacade Workload domain source Service state
     * @param sourceWorkload precondition workload being modified
     * @param targetDescriptor requested to be created workload modification blueprint
     * @return modifier which will act upon the source side of this modification operation
     */
    public static VsWorkloadModifiable getSourceModifier(VsSessionObjFactory sessionObjs,
                                                         VsCollectorFacadeable collectorFacade,
                                                         VsWorkload sourceWorkload,
                                                         VsWorkloadDescriptor targetDescriptor)
    {
        // Each side is built by a separate call, so a same-cluster change gets two instances of
        // one class. Those classes do all their work in executeSource and leave executeTarget
        // empty.
        VsWorkloadModifiable result =
            getClusterWorkloadModifier(sessionObjs, collectorFacade, sourceWorkload, targetDescriptor);
        if (result != null)
            return result;

        // Here the source is in a cluster but the target is not in that cluster. Leaving the
        // cluster means stopping the watch on the cluster watcher.
        if (sourceWorkload.isClusterWkld())
        {
            // moving this workload out of its cluster/package
            return new VsClusterMoveWorkloadModifier(sessionObjs,
                                                     collectorFacade,
                                                     sourceWorkload,
                                                     targetDescriptor);
        }

        // For a non-cluster source, parked or deployed is decided from the source's own
        // descriptor. For example, a hosted workload moving into a cluster gets
        // VsDeployedSubOSWorkloadModifier here and VsClusterMoveWorkloadModifier as target.
        return getWorkloadModifier(sessionObjs,
                                   collectorFacade,
                                   sourceWorkload,
                                   targetDescriptor,
                                   sourceWorkload.getDescriptor());
    }

    /**
     * Builds the modifier for the target side of a workload modification.
     * 
     * @param sessionObjs Session Object Factory for resource/endpoint derivation
     * @param collectorFacade Workload domain source Service state
     * @param sourceWorkload precondition workload being modified
     * @param targetDescriptor requested to be created workload modification blueprint
     * @return modifier which will act upon the target side of this modification operation
     */
    public static VsWorkloadModifiable getTargetModifier(VsSessionObjFactory sessionObjs,
                                                         VsCollectorFacadeable collectorFacade,
                                                         VsWorkload sourceWorkload,
                                                         VsWorkloadDescriptor targetDescriptor)
    {
        VsWorkloadModifiable result =
            getClusterWorkloadModifier(sessionObjs, collectorFacade, sourceWorkload, targetDescriptor);
        if (result != null)
            return result;

        // The target is in a cluster other than the source's, so the workload is entering it and
        // watching starts on the cluster watcher. A move between two clusters gets
        // VsClusterMoveWorkloadModifier on both sides.
        if (targetDescriptor.isClusterWkld())
        {
            // moving this workload into a cluster/package
            return new VsClusterMoveWorkloadModifier(sessionObjs,
                                                     collectorFacade,
                                                     sourceWorkload,
                                                     targetDescriptor);
        }

        // Parked or deployed is decided from the target descriptor. For example, a cluster
        // workload moved to no host gets VsClusterMoveWorkloadModifier as source and
        // VsParkedWorkloadModifier as target.
        return getWorkloadModifier(sessionObjs,
                                   collectorFacade,
                                   sourceWorkload,
                                   targetDescriptor,
                                   targetDescriptor);
    }

    /**
     * Common helper behavior selection algorithm for the modification of one side (source/target)
     * of a workload modification operation.
     * 
     * @param sessionObjs Session Object Factory for resource/endpoint derivation
     * @param collectorFacade Workload domain source Service state
     * @param sourceWorkload precondition workload being modified
     * @param targetDescriptor requested to be created workload modification blueprint
     * @param sourceOrTargetDescriptor the descriptor operating on the domain in this operation
     *            (source means old, target means new)
     * @return modifier which will act upon the workload sub impacted by this modification operation
     */
    private static VsWorkloadModifiable getWorkloadModifier(VsSessionObjFactory sessionObjs,
                                                            VsCollectorFacadeable collectorFacade,
                                                            VsWorkload sourceWorkload,
                                                            VsWorkloadDescriptor targetDescriptor,
                                                            VsWorkloadDescriptor sourceOrTargetDescriptor)
    {
        // If the chosen descriptor has no host, only storage changes and no watcher is involved.
        if (!sourceOrTargetDescriptor.hasHost())
        {
            return new VsParkedWorkloadModifier(sessionObjs,
                                                collectorFacade,
                                                sourceWorkload,
                                                targetDescriptor);
        }

        return new VsDeployedSubOSWorkloadModifier(sessionObjs,
                                                   collectorFacade,
                                                   sourceWorkload,
                                                   targetDescriptor);
    }
}

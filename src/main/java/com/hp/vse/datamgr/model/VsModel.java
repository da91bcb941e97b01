/*
 * Query and lifecycle contract for a model of workloads, containers and their relationships.
 * Lookups are made by CMS name and tool name, by criterion, or by object. The contract also covers
 * listener registration, utilization lookups, keep-alive, refresh and close.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;

import java.util.Collection;
import java.util.Map;

public interface VsModel {
    /**
     * Among the queries, only this one and the utilization lookups declare checked exceptions.
     */
    Collection<VsWorkload> getAllWorkloads(String cmsName)
            throws VsRepositoryException;

    Map<String, VsContainer> getContainers(String cmsName, String toolname);

    Map<String, VsContainer> getContainers(VsCriterion criterion);

    /**
     * Same lookup as the single-argument form, with a wait time passed in.
     */
    Map<String, VsContainer> getContainers(VsCriterion criterion,
            VsWaitTime waitTime);

    Collection<VsRelationship> getRelationships(VsObject object);

    Collection<VsRelationship> getRelationships(String toolname, VsObject object);

    Collection<VsRelationship> getRelationships(VsCriterion criterion,
            VsObject object);

    VsRelationship getWorkloadRelationship(VsCriterion criterion, Object parent);

    Collection<VsWorkload> getWorkloads(VsCriterion criterion);

    String getCMSName();

    void keepAlive(VsCriterion criterion);

    void addListener(VsModelEventListener listener);

    void removeListener(VsModelEventListener listener);

    /**
     * The three utilization lookups differ only in their parameters. The one-argument form has no
     * wait flag, and the other two add either a boolean waitForFetch or a "Now" name.
     */
    VsUtilizationData getUtilization(VsObject object)
            throws VsCollectionException;

    VsUtilizationData getUtilization(VsObject object, boolean waitForFetch)
            throws VsCollectionException;

    VsUtilizationData getUtilizationNow(VsObject object)
            throws VsCollectionException;

    /**
     * refresh and close return nothing and declare no checked exceptions.
     */
    void refresh();

    void close();
}

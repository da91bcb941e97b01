/*
 * Implements the model contract with no data behind it. Every query returns an empty immutable
 * collection or map, or null, and the listener, keep-alive, refresh and close calls do nothing. It
 * can stand wherever a model is required but nothing is to be shown or tracked.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.utilization.VsUtilizationData;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class VsModelDefaultImpl implements VsModel {

    @Override
    public Collection<VsWorkload> getAllWorkloads(String cmsName) {
        // Collections.emptyList is immutable, so a caller that tries to add to the result gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public Map<String, VsContainer> getContainers(String cmsName,
            String toolname) {
        // All the container lookups return the shared empty map whatever their arguments are.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, VsContainer> getContainers(VsCriterion criterion) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, VsContainer> getContainers(VsCriterion criterion,
            VsWaitTime waitTime) {
        return Collections.emptyMap();
    }

    @Override
    public Collection<VsRelationship> getRelationships(VsObject object) {
        return Collections.emptyList();
    }

    @Override
    public Collection<VsRelationship> getRelationships(String toolname,
            VsObject object) {
        return Collections.emptyList();
    }

    @Override
    public Collection<VsRelationship> getRelationships(VsCriterion criterion,
            VsObject object) {
        return Collections.emptyList();
    }

    @Override
    public VsRelationship getWorkloadRelationship(VsCriterion criterion,
            Object object) {
        // Unlike the collection queries, this returns null rather than an empty value, so callers
        // must check for null.
        return null;
    }

    @Override
    public Collection<VsWorkload> getWorkloads(VsCriterion criterion) {
        return Collections.emptyList();
    }

    @Override
    public String getCMSName() {
        // Returns no CMS name at all, so callers must not assume a non-null value.
        return null;
    }

    @Override
    public void keepAlive(VsCriterion criterion) {
        // noop
    }

    @Override
    public void addListener(VsModelEventListener listener) {
        // noop
    }

    @Override
    public void removeListener(VsModelEventListener listener) {
        // noop
    }

    @Override
    public VsUtilizationData getUtilization(VsObject object)
            throws VsCollectionException {
        // All three utilization lookups return null and never throw the declared
        // VsCollectionException.
        return null;
    }

    @Override
    public VsUtilizationData getUtilization(VsObject object,
            boolean waitForFetch) throws VsCollectionException {
        return null;
    }

    @Override
    public VsUtilizationData getUtilizationNow(VsObject object)
            throws VsCollectionException {
        return null;
    }

    @Override
    public void refresh() {
        // noop
    }

    @Override
    public void close() {
        // noop
    }

}

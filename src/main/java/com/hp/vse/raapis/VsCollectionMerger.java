package com.hp.vse.raapis;

import com.hp.hpsim.schemas.collection_2.Collection2;
import com.hp.hpsim.schemas.query_2.Query2;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Merges the collections of a RAAPIS collection enumeration into one list:
 * each collection, its nested collections and their queries, once each
 * (a collection that matched and is also nested in another that matched
 * appears once).
 */
public class VsCollectionMerger {

    private static final VsLog LOG = VsLog.getInstance(VsCollectionMerger.class);

    private final LinkedList<Collection2> collections;
    private final Collection<VsCollection> merged = new ArrayList<VsCollection>();

    /**
     * @param collections the enumerated collections; consumed by {@link #merge()}
     */
    public VsCollectionMerger(LinkedList<Collection2> collections) {
        this.collections = collections;
    }

    /**
     * Walks the collections breadth first and keeps the first of each name.
     */
    public void merge() {
        Set<String> seen = new HashSet<String>();
        for (VsCollection c : merged) {
            seen.add(c.getName());
        }
        while (!collections.isEmpty()) {
            Collection2 collection = collections.poll();
            add(new VsCollection(collection), seen);
            collections.addAll(collection.getCollection2s());
            for (Query2 query : collection.getQuery2s()) {
                add(new VsCollection(query), seen);
            }
        }
        LOG.debug("Merged " + merged.size() + " collections");
    }

    private void add(VsCollection collection, Set<String> seen) {
        if (seen.add(collection.getName())) {
            merged.add(collection);
        }
    }

    /**
     * @return the merged collections, in the order found
     */
    public Collection<VsCollection> getMergedCollections() {
        return merged;
    }
}

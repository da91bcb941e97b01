package com.hp.vse.raapis;

import com.hp.hpsim.schemas.collection_2.Collection2;
import com.hp.hpsim.schemas.query_2.Query2;

/**
 * A collection or query of HP SIM as listed by the RAAPIS collection
 * enumeration: its name and whether it is hidden.
 */
public class VsCollection {

    private final String name;
    private final boolean hidden;

    /**
     * @param collection the RAAPIS collection
     */
    public VsCollection(Collection2 collection) {
        this.name = collection.getName();
        this.hidden = collection.isHidden();
    }

    /**
     * @param query the RAAPIS query
     */
    public VsCollection(Query2 query) {
        this.name = query.getName();
        this.hidden = query.isHidden();
    }

    /**
     * @return the collection or query name
     */
    public String getName() {
        return name;
    }

    /**
     * @return true if HP SIM hides the collection or query
     */
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        return name;
    }
}

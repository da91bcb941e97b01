/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.collection_1):
 * a collection resource (hpsim:collection:1) with its member nodes, nested
 * collections and member queries.
 */
package com.hp.hpsim.schemas.collection_1;

import com.hp.hpsim.schemas.node_1.Node;
import com.hp.hpsim.schemas.query_1.Query;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@code <collection name=""><node/>...<collection/>...<query/>...</collection>}.
 */
@XmlRootElement(name = "collection")
@XmlType(name = "collection")
@XmlAccessorType(XmlAccessType.FIELD)
public class Collection {

    @XmlAttribute
    private String name;
    @XmlElement(name = "node")
    private List<Node> nodes;
    @XmlElement(name = "collection")
    private List<Collection> collections;
    @XmlElement(name = "query")
    private List<Query> queries;

    /** @return the collection name */
    public String getName() {
        return name;
    }

    /** @param name the collection name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the member nodes (live list) */
    public List<Node> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<Node>();
        }
        return nodes;
    }

    /** @return the nested collections (live list) */
    public List<Collection> getCollections() {
        if (collections == null) {
            collections = new ArrayList<Collection>();
        }
        return collections;
    }

    /** @return the member queries (live list) */
    public List<Query> getQueries() {
        if (queries == null) {
            queries = new ArrayList<Query>();
        }
        return queries;
    }
}

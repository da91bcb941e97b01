/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.query_1):
 * a query resource (hpsim:query:1) with the nodes it currently selects.
 */
package com.hp.hpsim.schemas.query_1;

import com.hp.hpsim.schemas.node_1.Node;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@code <query name=""><node .../>...</query>}.
 */
@XmlRootElement(name = "query")
@XmlType(name = "query")
@XmlAccessorType(XmlAccessType.FIELD)
public class Query {

    @XmlAttribute
    private String name;
    @XmlElement(name = "node")
    private List<Node> nodes;

    /** @return the query name */
    public String getName() {
        return name;
    }

    /** @param name the query name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the selected nodes (live list) */
    public List<Node> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<Node>();
        }
        return nodes;
    }
}

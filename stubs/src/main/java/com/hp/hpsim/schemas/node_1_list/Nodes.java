/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.node_1_list):
 * a list of node resources, the answer to an hpsim:node:1 enumeration.
 */
package com.hp.hpsim.schemas.node_1_list;

import com.hp.hpsim.schemas.node_1.Node;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * {@code <nodes><node .../>...</nodes>}.
 */
@XmlRootElement(name = "nodes")
@XmlAccessorType(XmlAccessType.FIELD)
public class Nodes {

    @XmlElement(name = "node")
    private List<Node> nodes;

    /** @return the nodes (live list) */
    public List<Node> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<Node>();
        }
        return nodes;
    }
}

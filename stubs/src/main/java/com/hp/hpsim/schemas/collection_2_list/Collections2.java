/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.collection_2_list):
 * the answer to an hpsim:collection:2 enumeration, the matching collections.
 */
package com.hp.hpsim.schemas.collection_2_list;

import com.hp.hpsim.schemas.collection_2.Collection2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * {@code <collections><collection .../>...</collections>}.
 */
@XmlRootElement(name = "collections")
@XmlAccessorType(XmlAccessType.FIELD)
public class Collections2 {

    @XmlElement(name = "collection")
    private List<Collection2> collection2s;

    /** @return the collections (live list) */
    public List<Collection2> getCollection2s() {
        if (collection2s == null) {
            collection2s = new ArrayList<Collection2>();
        }
        return collection2s;
    }
}

/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.collection_2):
 * a collection as listed by an hpsim:collection:2 enumeration: its name,
 * type, hidden flag and default view, with its nested collections and queries.
 */
package com.hp.hpsim.schemas.collection_2;

import com.hp.hpsim.schemas.query_2.Query2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@code <collection name="" type="" hidden="" default-view=""/>}.
 */
@XmlRootElement(name = "collection")
@XmlType(name = "collection")
@XmlAccessorType(XmlAccessType.FIELD)
public class Collection2 {

    @XmlAttribute
    private String name;
    @XmlAttribute
    private String type;
    @XmlAttribute
    private boolean hidden;
    @XmlAttribute(name = "default-view")
    private String defaultView;
    @XmlElement(name = "collection")
    private List<Collection2> collection2s;
    @XmlElement(name = "query")
    private List<Query2> query2s;

    /** @return the collection name */
    public String getName() {
        return name;
    }

    /** @param name the collection name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the collection type (system or event) */
    public String getType() {
        return type;
    }

    /** @param type the collection type */
    public void setType(String type) {
        this.type = type;
    }

    /** @return true if the collection is hidden */
    public boolean isHidden() {
        return hidden;
    }

    /** @param hidden the hidden flag */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** @return the default view */
    public String getDefaultView() {
        return defaultView;
    }

    /** @param defaultView the default view */
    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }

    /** @return the nested collections (live list) */
    public List<Collection2> getCollection2s() {
        if (collection2s == null) {
            collection2s = new ArrayList<Collection2>();
        }
        return collection2s;
    }

    /** @return the member queries (live list) */
    public List<Query2> getQuery2s() {
        if (query2s == null) {
            query2s = new ArrayList<Query2>();
        }
        return query2s;
    }
}

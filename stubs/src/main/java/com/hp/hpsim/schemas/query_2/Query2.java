/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.query_2):
 * a query as listed inside an hpsim:collection:2 enumeration: its name, type, hidden flag and default view.
 */
package com.hp.hpsim.schemas.query_2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * {@code <query name="" type="" hidden="" default-view=""/>}.
 */
@XmlRootElement(name = "query")
@XmlType(name = "query")
@XmlAccessorType(XmlAccessType.FIELD)
public class Query2 {

    @XmlAttribute
    private String name;
    @XmlAttribute
    private String type;
    @XmlAttribute
    private boolean hidden;
    @XmlAttribute(name = "default-view")
    private String defaultView;

    /** @return the query name */
    public String getName() {
        return name;
    }

    /** @param name the query name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the query type (system or event) */
    public String getType() {
        return type;
    }

    /** @param type the query type */
    public void setType(String type) {
        this.type = type;
    }

    /** @return true if the query is hidden */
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
}

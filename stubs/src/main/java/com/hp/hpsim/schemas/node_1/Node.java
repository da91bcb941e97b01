/*
 * Stand-in for HP SIM's RAAPIS XML schema beans (com.hp.hpsim.schemas.node_1):
 * a node resource (hpsim:node:1), its name, host name, GUID and attributes.
 */
package com.hp.hpsim.schemas.node_1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A node: {@code <node name="" hostname="" guid=""><attribute name="">value</attribute>...</node>}.
 */
@XmlRootElement(name = "node")
@XmlType(name = "node")
@XmlAccessorType(XmlAccessType.FIELD)
public class Node {

    @XmlAttribute
    private String name;
    @XmlAttribute
    private String hostname;
    @XmlAttribute(name = "guid")
    private String guid;
    @XmlElement(name = "attribute")
    private List<Attribute> attributes;

    /** @return the node name */
    public String getName() {
        return name;
    }

    /** @param name the node name */
    public void setName(String name) {
        this.name = name;
    }

    /** @return the host name */
    public String getHostname() {
        return hostname;
    }

    /** @param hostname the host name */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /** @return the SIM GUID */
    public String getGuid() {
        return guid;
    }

    /** @param guid the SIM GUID */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** @return the attributes (live list) */
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return attributes;
    }

    /** A node attribute: name and value (blank attributes have an empty value). */
    @XmlType(name = "attribute")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Attribute {

        @XmlAttribute
        private String name;
        @XmlValue
        private String value;

        /** Creates an empty attribute. */
        public Attribute() {
        }

        /**
         * @param name attribute name
         * @param value attribute value
         */
        public Attribute(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /** @return the attribute name */
        public String getName() {
            return name;
        }

        /** @return the attribute value */
        public String getValue() {
            return value;
        }

        /** @param value the attribute value */
        public void setValue(String value) {
            this.value = value;
        }
    }
}

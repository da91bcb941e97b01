package com.hp.vse.raapis;

import com.hp.hpsim.schemas.node_1.Node;
import com.hp.vse.mx.MxpiAttribute;
import com.hp.vse.mx.MxpiEZNode;

import java.util.List;

/**
 * An HP SIM node read through the Resource Access APIs, seen as an
 * {@link MxpiEZNode} (the RAAPIS sibling of
 * {@link com.hp.vse.mx.MxpiEZNodeServerImpl}).
 */
public class MxpiEZNodeRaapis implements MxpiEZNode {

    private final Node node;

    /**
     * @param node the RAAPIS node
     */
    public MxpiEZNodeRaapis(Node node) {
        this.node = node;
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#getAttributes()
     */
    public MxpiAttribute[] getAttributes() {
        List<Node.Attribute> attributes = node.getAttributes();
        MxpiAttribute[] result = new MxpiAttribute[attributes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Attribute(attributes.get(i));
        }
        return result;
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#setAttributes(com.hp.vse.mx.MxpiAttribute[])
     */
    public void setAttributes(MxpiAttribute[] attributes) {
        node.getAttributes().clear();
        if (attributes != null) {
            for (MxpiAttribute attribute : attributes) {
                node.getAttributes().add(new Node.Attribute(attribute.getName(), attribute.getValue()));
            }
        }
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#getName()
     */
    public String getName() {
        return node.getName();
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#setName(java.lang.String)
     */
    public void setName(String name) {
        node.setName(name);
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#getHostname()
     */
    public String getHostname() {
        return node.getHostname();
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#setHostname(java.lang.String)
     */
    public void setHostname(String hostname) {
        node.setHostname(hostname);
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#getGuid()
     */
    public String getGuid() {
        return node.getGuid();
    }

    /**
     * @see com.hp.vse.mx.MxpiEZNode#setGuid(java.lang.String)
     */
    public void setGuid(String guid) {
        node.setGuid(guid);
    }

    /**
     * A RAAPIS node attribute seen as an {@link MxpiAttribute}; a new name
     * replaces the attribute in the node.
     */
    private final class Attribute implements MxpiAttribute {

        private Node.Attribute attribute;

        Attribute(Node.Attribute attribute) {
            this.attribute = attribute;
        }

        public String getName() {
            return attribute.getName();
        }

        public String getValue() {
            return attribute.getValue();
        }

        public void setName(String name) {
            List<Node.Attribute> attributes = node.getAttributes();
            int index = attributes.indexOf(attribute);
            attribute = new Node.Attribute(name, attribute.getValue());
            if (index >= 0) {
                attributes.set(index, attribute);
            }
        }

        public void setValue(String value) {
            attribute.setValue(value);
        }
    }
}

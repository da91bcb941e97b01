package com.hp.vse.raapis;

import com.hp.hpsim.schemas.collection_1.Collection;
import com.hp.hpsim.schemas.collection_2_list.Collections2;
import com.hp.hpsim.schemas.node_1.Node;
import com.hp.hpsim.schemas.node_1_list.Nodes;
import com.hp.hpsim.schemas.query_1.Query;
import com.hp.hpsim.schemas.raapis_exception_1_list.RaapisExceptions;
import com.hp.vse.util.log.VsLog;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the XML answers of the HP SIM Resource Access APIs into the RAAPIS
 * schema beans with JAXB.
 */
public class VsJaxbParser {

    private static final VsLog LOG = VsLog.getInstance(VsJaxbParser.class);

    private static JAXBContext context;

    /**
     * @throws JAXBException if the JAXB context cannot be made
     */
    public VsJaxbParser() throws JAXBException {
        getContext();
    }

    private static synchronized JAXBContext getContext() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(Node.class, Nodes.class, Collection.class, Query.class,
                    Collections2.class, RaapisExceptions.class);
        }
        return context;
    }

    private <T> T parse(String xml, Class<T> type) throws JAXBException {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        Object result = getContext().createUnmarshaller().unmarshal(new StringReader(xml));
        if (!type.isInstance(result)) {
            throw new JAXBException("Expected " + type.getSimpleName() + " but the RAAPIS answer holds "
                    + result.getClass().getSimpleName());
        }
        return type.cast(result);
    }

    /**
     * @param xml an hpsim:collection:1 resource
     * @return the collection, or null for no XML
     * @throws JAXBException if the XML is not a collection
     */
    public Collection getCollection(String xml) throws JAXBException {
        return parse(xml, Collection.class);
    }

    /**
     * @param xml an hpsim:collection:2 enumeration
     * @return the collections, or null for no XML
     * @throws JAXBException if the XML is not a collection list
     */
    public Collections2 getCollections2(String xml) throws JAXBException {
        return parse(xml, Collections2.class);
    }

    /**
     * @param xml an hpsim:query:1 resource
     * @return the query, or null for no XML
     * @throws JAXBException if the XML is not a query
     */
    public Query getQuery(String xml) throws JAXBException {
        return parse(xml, Query.class);
    }

    /**
     * @param xml an hpsim:node:1 resource
     * @return the node, or null for no XML
     * @throws JAXBException if the XML is not a node
     */
    public Node getNode(String xml) throws JAXBException {
        return parse(xml, Node.class);
    }

    /**
     * @param xml an hpsim:node:1 enumeration
     * @return the nodes, or null for no XML
     * @throws JAXBException if the XML is not a node list
     */
    public Nodes getNodes(String xml) throws JAXBException {
        return parse(xml, Nodes.class);
    }

    /**
     * Reads the text of a failed RAAPIS call. Text that is not a RAAPIS
     * exception list (an error of another kind) gives an empty list.
     *
     * @param xml the fault text
     * @return the RAAPIS exceptions, possibly none
     */
    public RaapisExceptions getExceptions(String xml) {
        try {
            if (xml != null && xml.trim().startsWith("<")) {
                RaapisExceptions exceptions = parse(xml, RaapisExceptions.class);
                if (exceptions != null) {
                    return exceptions;
                }
            }
        } catch (JAXBException e) {
            LOG.debug("Not a RAAPIS exception list: " + xml);
        }
        return new RaapisExceptions();
    }
}

/*
 * Stand-in for HP SIM's Resource Access APIs (RAAPIS) service: answers the
 * resource URIs hpsim:node:1, hpsim:collection:1, hpsim:collection:2 and
 * hpsim:query:1 from the in-JVM CMS as XML of the com.hp.hpsim.schemas beans.
 * A failed call raises a RaapisFault whose message is a raapis-exceptions
 * document naming the SIM exception behind it.
 */
package com.hp.mx.cms;

import com.hp.hpsim.schemas.collection_1.Collection;
import com.hp.hpsim.schemas.collection_2.Collection2;
import com.hp.hpsim.schemas.collection_2_list.Collections2;
import com.hp.hpsim.schemas.node_1.Node;
import com.hp.hpsim.schemas.node_1_list.Nodes;
import com.hp.hpsim.schemas.query_1.Query;
import com.hp.hpsim.schemas.query_2.Query2;
import com.hp.hpsim.schemas.raapis_exception_1.RaapisException;
import com.hp.hpsim.schemas.raapis_exception_1_list.RaapisExceptions;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.querymanager.UndefinedQueryException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * The RAAPIS requests. Selectors and arguments are {name, value} pairs;
 * filters are lists of {attribute, operation, value} conditions.
 */
public final class CmsRaapis {

    /** Node resource URI. */
    public static final String NODE_URI = "hpsim:node:1";
    /** Collection resource URI (members). */
    public static final String COLLECTION_URI = "hpsim:collection:1";
    /** Collection list URI (collection tree). */
    public static final String COLLECTION_LIST_URI = "hpsim:collection:2";
    /** Query resource URI. */
    public static final String QUERY_URI = "hpsim:query:1";

    private static JAXBContext context;

    /** A failed RAAPIS call; the message is a raapis-exceptions XML document. */
    public static final class RaapisFault extends Exception {

        private static final long serialVersionUID = 1L;

        RaapisFault(String xml) {
            super(xml);
        }
    }

    private CmsRaapis() {
    }

    /** Reads one resource picked by the selectors. */
    public static String getResource(String token, String uri, List<String[]> selectors, List<String[]> args)
            throws RaapisFault {
        Cms cms = check(token);
        String[] selector = selectors.isEmpty() ? new String[] {"name", null} : selectors.get(0);
        if (NODE_URI.equals(uri)) {
            for (Cms.Node n : cms.nodes()) {
                if (selector[1] != null && selector[1].equalsIgnoreCase(Cms.value(n, selector[0]))) {
                    return xml(node(n, args));
                }
            }
            throw fault(MxUndefinedNodeException.class, "No node with " + selector[0] + " " + selector[1]);
        }
        if (COLLECTION_URI.equals(uri)) {
            Cms.Group g = cms.group(selector[1]);
            if (g == null || g.isQuery()) {
                throw fault(MxUndefinedCollectionException.class, "No collection named " + selector[1]);
            }
            return xml(collection(cms, g, nesting(args), args));
        }
        if (QUERY_URI.equals(uri)) {
            Cms.Group g = cms.group(selector[1]);
            if (g == null || !g.isQuery()) {
                throw fault(UndefinedQueryException.class, "No query named " + selector[1]);
            }
            return xml(query(cms, g, args));
        }
        throw fault(UnsupportedOperationException.class, "Unknown resource " + uri);
    }

    /** Lists the resources any filter passes (no filters: all). */
    public static String enumerateResources(String token, String uri, List<List<String[]>> filters,
            List<String[]> args) throws RaapisFault {
        Cms cms = check(token);
        if (NODE_URI.equals(uri)) {
            Nodes nodes = new Nodes();
            for (Cms.Node n : cms.filter(filters)) {
                nodes.getNodes().add(node(n, args));
            }
            return xml(nodes);
        }
        if (COLLECTION_LIST_URI.equals(uri)) {
            Collections2 list = new Collections2();
            for (Cms.Group g : cms.groups(null)) {
                if (g.isQuery()) {
                    continue;
                }
                boolean pass = filters == null ? g.parent == null : filters.isEmpty();
                for (int i = 0; filters != null && !pass && i < filters.size(); i++) {
                    boolean all = true;
                    for (String[] op : filters.get(i)) {
                        all &= matches(g, op);
                    }
                    pass = all;
                }
                if (pass) {
                    list.getCollection2s().add(collection2(cms, g));
                }
            }
            return xml(list);
        }
        throw fault(UnsupportedOperationException.class, "Resource " + uri + " cannot be enumerated");
    }

    /** Creates a collection (hpsim:collection:1; arguments parent-collection, collection-type). */
    public static void createResource(String token, String uri, List<String[]> selectors, List<String[]> args)
            throws RaapisFault {
        Cms cms = check(token);
        if (!COLLECTION_URI.equals(uri) || selectors.isEmpty()) {
            throw fault(UnsupportedOperationException.class, "Resource " + uri + " cannot be created");
        }
        try {
            cms.addCollection(arg(args, "parent-collection"), selectors.get(0)[1], null, false, 0,
                    arg(args, "collection-type"));
        } catch (MxUndefinedCollectionException e) {
            throw fault(e.getClass(), e.getMessage());
        }
    }

    /** Deletes a collection (hpsim:collection:1). */
    public static void deleteResource(String token, String uri, List<String[]> selectors, List<String[]> args)
            throws RaapisFault {
        Cms cms = check(token);
        if (!COLLECTION_URI.equals(uri) || selectors.isEmpty()) {
            throw fault(UnsupportedOperationException.class, "Resource " + uri + " cannot be deleted");
        }
        try {
            cms.deleteCollection(selectors.get(0)[1]);
        } catch (MxUndefinedCollectionException e) {
            throw fault(e.getClass(), e.getMessage());
        }
    }

    /** Writing resources is not offered by this CMS. */
    public static void setResource(String token, String uri, List<String[]> selectors, List<String[]> args,
            String resourceXml) throws RaapisFault {
        check(token);
        throw fault(UnsupportedOperationException.class, "Resource " + uri + " cannot be written");
    }

    // ------------------------------------------------------------------ building the answers

    private static Cms check(String token) throws RaapisFault {
        Cms cms = Cms.get();
        if (!cms.isValid(token)) {
            throw fault(SecurityException.class, "Invalid or expired logon token");
        }
        return cms;
    }

    private static String arg(List<String[]> args, String name) {
        for (String[] a : args) {
            if (name.equalsIgnoreCase(a[0])) {
                return a[1];
            }
        }
        return null;
    }

    private static int nesting(List<String[]> args) {
        String n = arg(args, "nesting");
        try {
            return n == null ? 1 : Integer.parseInt(n.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Node node(Cms.Node n, List<String[]> args) {
        boolean blank = "true".equalsIgnoreCase(arg(args, "emit-blank-attributes"));
        boolean allExtended = "true".equalsIgnoreCase(arg(args, "all-extended-attributes"));
        List<String> include = new ArrayList<String>();
        List<String> extended = new ArrayList<String>();
        boolean selective = false;
        for (String[] a : args) {
            if ("include-attribute".equalsIgnoreCase(a[0])) {
                selective = true;
                if (a[1] != null && !a[1].isEmpty()) {
                    include.add(a[1].toLowerCase());
                }
            } else if ("extended-attribute".equalsIgnoreCase(a[0]) && a[1] != null) {
                extended.add(a[1].toLowerCase());
            }
        }
        Node node = new Node();
        node.setName(n.name);
        node.setHostname(n.hostname);
        node.setGuid(n.guid);
        for (String[] a : n.attributes) {
            String name = a[0].toLowerCase();
            boolean wanted = selective ? include.contains(name)
                    : name.indexOf(':') < 0 || allExtended || extended.contains(name);
            if (wanted && (blank || !a[1].isEmpty())) {
                node.getAttributes().add(new Node.Attribute(a[0], a[1]));
            }
        }
        return node;
    }

    private static Collection collection(Cms cms, Cms.Group g, int depth, List<String[]> args) {
        Collection c = new Collection();
        c.setName(g.name);
        for (Cms.Node n : cms.directNodes(g.name)) {
            c.getNodes().add(node(n, args));
        }
        if (depth != 0) {
            for (Cms.Group child : cms.children(g.name)) {
                if (child.isQuery()) {
                    c.getQueries().add(query(cms, child, args));
                } else {
                    c.getCollections().add(collection(cms, child, depth - 1, args));
                }
            }
        }
        return c;
    }

    private static Query query(Cms cms, Cms.Group g, List<String[]> args) {
        Query q = new Query();
        q.setName(g.name);
        try {
            for (Cms.Node n : cms.nodeList(g.name)) {
                q.getNodes().add(node(n, args));
            }
        } catch (UndefinedQueryException e) {
            // deleted meanwhile: an empty query
        }
        return q;
    }

    private static Collection2 collection2(Cms cms, Cms.Group g) {
        Collection2 c = new Collection2();
        c.setName(g.name);
        c.setType(g.type);
        c.setHidden(g.hidden);
        c.setDefaultView(g.view);
        for (Cms.Group child : cms.children(g.name)) {
            if (child.isQuery()) {
                Query2 q = new Query2();
                q.setName(child.name);
                q.setType(child.type);
                q.setHidden(child.hidden);
                q.setDefaultView(child.view);
                c.getQuery2s().add(q);
            } else {
                c.getCollection2s().add(collection2(cms, child));
            }
        }
        return c;
    }

    private static boolean matches(Cms.Group g, String[] op) {
        String actual;
        if ("name".equalsIgnoreCase(op[0])) {
            actual = g.name;
        } else if ("type".equalsIgnoreCase(op[0])) {
            actual = g.type;
        } else if ("hidden".equalsIgnoreCase(op[0])) {
            actual = String.valueOf(g.hidden);
        } else if ("default-view".equalsIgnoreCase(op[0])) {
            actual = g.view;
        } else {
            return false;
        }
        if (actual == null || op[2] == null) {
            return actual == op[2];
        }
        return "contains".equalsIgnoreCase(op[1]) ? actual.toLowerCase().contains(op[2].toLowerCase())
                : actual.equalsIgnoreCase(op[2]);
    }

    private static RaapisFault fault(Class<?> source, String message) {
        RaapisExceptions list = new RaapisExceptions();
        RaapisException e = new RaapisException();
        e.setSourceException(source.getName());
        e.setMessage(message);
        list.getRaapisExceptions().add(e);
        return new RaapisFault(xml(list));
    }

    private static synchronized String xml(Object bean) {
        try {
            if (context == null) {
                context = JAXBContext.newInstance(Node.class, Nodes.class, Collection.class, Query.class,
                        Collection2.class, Collections2.class, RaapisExceptions.class);
            }
            Marshaller m = context.createMarshaller();
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            m.marshal(bean, out);
            return out.toString();
        } catch (JAXBException e) {
            throw new IllegalStateException("Cannot write RAAPIS XML: " + e, e);
        }
    }
}

// Stand-in for the wbemexec command of the WBEM Services on a managed node, as SIM's tool "VSE Management
// UNIX Wbemexec" runs it there: it reads a CIM-XML request from a file, runs it against the node's CIM
// server of the WBEM stand-in data (CimServerStandIn, <vse.stub.data>/wbem, see stubs/data/wbem/README.txt)
// and prints the CIM-XML reply. Running on the node, it is trusted by the node's CIM server (no login).
// Nothing leaves this machine.
package org.snia.wbem.client;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * wbemexec on a node: one CIM-XML request (GetInstance, EnumerateInstances,
 * EnumerateInstanceNames or an extrinsic method call) in, the CIM-XML reply
 * out. A CIM error is a reply with an ERROR element (exit code 0); a request
 * that cannot be read, or a CIM server that does not answer, is an error
 * message and exit code 1.
 */
public final class WbemexecStandIn {

    private static final String[] TYPE_NAMES = {null, "uint8", "sint8", "uint16", "sint16", "uint32", "sint32",
        "uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16"};

    private static final String[] ERRORS = {null, CIMException.CIM_ERR_FAILED, CIMException.CIM_ERR_ACCESS_DENIED,
        CIMException.CIM_ERR_INVALID_NAMESPACE, CIMException.CIM_ERR_INVALID_PARAMETER,
        CIMException.CIM_ERR_INVALID_CLASS, CIMException.CIM_ERR_NOT_FOUND, "CIM_ERR_NOT_SUPPORTED", null, null,
        null, null, null, null, null, null, CIMException.CIM_ERR_METHOD_NOT_AVAILABLE};

    private static final int NOT_SUPPORTED = 7;

    private WbemexecStandIn() {
    }

    /**
     * Runs wbemexec on a node.
     * 
     * @param host the node (a host name, node name or address its WBEM data answers to)
     * @param request the file holding the CIM-XML request
     * @param stdout receives the lines of the reply
     * @param stderr receives the lines of an error message
     * @return the exit code: 0 if the CIM server answered, else 1
     */
    public static int run(String host, File request, List<String> stdout, List<String> stderr) {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = f.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            doc = builder.parse(new ByteArrayInputStream(Files.readAllBytes(request.toPath())));
        } catch (IOException e) {
            stderr.add("wbemexec: cannot read " + request + ": " + e.getMessage());
            return 1;
        } catch (Exception e) {
            stderr.add("wbemexec: " + request + " is not a CIM-XML request: " + e.getMessage());
            return 1;
        }
        // Only the first IMETHODCALL found is answered, or failing that the first METHODCALL, and
        // the reply is always a single SIMPLERSP. This differs from a CIM-XML server, which
        // answers a MULTIREQ with a MULTIRSP holding one response per call.
        Element call = first(doc.getDocumentElement(), "IMETHODCALL");
        boolean intrinsic = call != null;
        if (call == null) {
            call = first(doc.getDocumentElement(), "METHODCALL");
        }
        if (call == null) {
            stderr.add("wbemexec: " + request + " holds no method call");
            return 1;
        }
        CimServerStandIn server;
        try {
            server = CimServerStandIn.find(host, false);
        } catch (CIMException e) {
            stderr.add("wbemexec: " + e.getMessage());
            return 1;
        }
        if (server == null || server.isDown()) {
            stderr.add("wbemexec: cannot connect to the CIM server of " + host + ": connection refused");
            return 1;
        }

        Element message = first(doc.getDocumentElement(), "MESSAGE");
        String id = (message == null) ? "1" : message.getAttribute("ID");
        String method = call.getAttribute("NAME");
        String responseTag = intrinsic ? "IMETHODRESPONSE" : "METHODRESPONSE";
        StringBuilder body = new StringBuilder();
        try {
            if (intrinsic) {
                body.append("<IRETURNVALUE>").append(intrinsic(server, call, method)).append("</IRETURNVALUE>");
            } else {
                body.append(extrinsic(server, call, method));
            }
        } catch (CIMException e) {
            body.setLength(0);
            body.append(error(e));
        } catch (RuntimeException e) {
            body.setLength(0);
            body.append(error(new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
                String.valueOf(e.getMessage()))));
        }
        stdout.add("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        String reply = "<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\"><MESSAGE ID=\"" + escape(id)
            + "\" PROTOCOLVERSION=\"1.0\"><SIMPLERSP><" + responseTag + " NAME=\"" + escape(method) + "\">" + body
            + "</" + responseTag + "></SIMPLERSP></MESSAGE></CIM>";
        stdout.addAll(Arrays.asList(reply.split("\n", -1)));
        return 0;
    }

    // ------------------------------------------------------------------ the calls

    private static String intrinsic(CimServerStandIn server, Element call, String method) throws CIMException {
        String ns = nameSpace(child(call, "LOCALNAMESPACEPATH"));
        Element instanceName = null;
        String className = null;
        String[] propertyList = null;
        boolean deep = true;
        for (Element p : children(call)) {
            if (!"IPARAMVALUE".equals(p.getTagName())) {
                continue;
            }
            String name = p.getAttribute("NAME");
            if ("InstanceName".equals(name)) {
                instanceName = first(p, "INSTANCENAME");
            } else if ("ClassName".equals(name)) {
                Element c = first(p, "CLASSNAME");
                className = (c == null) ? null : c.getAttribute("NAME");
            } else if ("DeepInheritance".equals(name)) {
                Element v = first(p, "VALUE");
                deep = v == null || Boolean.parseBoolean(v.getTextContent().trim());
            } else if ("PropertyList".equals(name)) {
                List<String> list = new ArrayList<String>();
                Element array = first(p, "VALUE.ARRAY");
                if (array != null) {
                    for (Element v : children(array)) {
                        list.add(v.getTextContent());
                    }
                }
                propertyList = list.toArray(new String[0]);
            }
        }
        StringBuilder b = new StringBuilder();
        // The stub reads the request and serves only these three intrinsic methods. Any other
        // intrinsic method, or one lacking its InstanceName or ClassName, gets an ERROR reply with
        // code 7. The wbemexec command itself does not interpret the request; it sends the whole
        // request file on to the node's CIM server, and that server decides the answer.
        if ("GetInstance".equals(method) && instanceName != null) {
            appendInstance(b, server.getInstance(ns, instanceName(instanceName, ns), propertyList));
        } else if ("EnumerateInstances".equals(method) && className != null) {
            for (CIMInstance i : server.enumerateInstances(ns, className, deep, propertyList)) {
                appendInstance(b, i);
            }
        } else if ("EnumerateInstanceNames".equals(method) && className != null) {
            for (CIMObjectPath p : server.enumerateInstanceNames(ns, className)) {
                appendInstanceName(b, p);
            }
        } else {
            throw new CIMException("CIM_ERR_NOT_SUPPORTED", method);
        }
        return b.toString();
    }

    private static String extrinsic(CimServerStandIn server, Element call, String method) throws CIMException {
        CIMObjectPath path = null;
        Element local = child(call, "LOCALINSTANCEPATH");
        if (local != null) {
            String ns = nameSpace(first(local, "LOCALNAMESPACEPATH"));
            path = instanceName(first(local, "INSTANCENAME"), ns);
        } else {
            Element cls = child(call, "LOCALCLASSPATH");
            if (cls != null && first(cls, "CLASSNAME") != null) {
                path = new CIMObjectPath(first(cls, "CLASSNAME").getAttribute("NAME"),
                    nameSpace(first(cls, "LOCALNAMESPACEPATH")));
            }
        }
        if (path == null) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "no object path for " + method);
        }
        Vector<CIMProperty> in = new Vector<CIMProperty>();
        for (Element p : children(call)) {
            if ("PARAMVALUE".equals(p.getTagName())) {
                in.add(new CIMProperty(p.getAttribute("NAME"), value(p, typeCode(p.getAttribute("PARAMTYPE")),
                    path.getNameSpace())));
            }
        }
        Vector<CIMProperty> out = new Vector<CIMProperty>();
        CIMValue returned = server.invokeMethod(path.getNameSpace(), path, method, in, out);
        StringBuilder b = new StringBuilder();
        if (returned != null) {
            b.append("<RETURNVALUE PARAMTYPE=\"").append(typeName(returned.getType().getType())).append("\">");
            appendValue(b, returned);
            b.append("</RETURNVALUE>");
        }
        for (CIMProperty p : out) {
            int type = (p.getValue() == null) ? 9 : p.getValue().getType().getType();
            b.append("<PARAMVALUE NAME=\"").append(escape(p.getName())).append("\" PARAMTYPE=\"")
                .append(typeName(type)).append("\">");
            appendValue(b, p.getValue());
            b.append("</PARAMVALUE>");
        }
        return b.toString();
    }

    private static String error(CIMException e) {
        String text = String.valueOf(e.getMessage());
        int colon = text.indexOf(": ");
        String name = (colon < 0) ? CIMException.CIM_ERR_FAILED : text.substring(0, colon);
        String description = (colon < 0) ? text : text.substring(colon + 2);
        int code = 1;
        for (int i = 1; i < ERRORS.length; i++) {
            if (name.equals(ERRORS[i])) {
                code = i;
            }
        }
        if (code == NOT_SUPPORTED) {
            description = "not supported: " + description;
        }
        return "<ERROR CODE=\"" + code + "\" DESCRIPTION=\"" + escape(description) + "\"/>";
    }

    // ------------------------------------------------------------------ reading the request

    private static String nameSpace(Element localNameSpacePath) {
        StringBuilder b = new StringBuilder();
        if (localNameSpacePath != null) {
            for (Element n : children(localNameSpacePath)) {
                if (b.length() > 0) {
                    b.append('/');
                }
                b.append(n.getAttribute("NAME"));
            }
        }
        return (b.length() == 0) ? CimServerStandIn.DEFAULT_NAMESPACE : b.toString();
    }

    private static CIMObjectPath instanceName(Element instanceName, String ns) {
        CIMObjectPath path = new CIMObjectPath(instanceName.getAttribute("CLASSNAME"), ns);
        for (Element binding : children(instanceName)) {
            Element keyValue = first(binding, "KEYVALUE");
            Element reference = first(binding, "VALUE.REFERENCE");
            if (keyValue != null) {
                int type = keyValue.hasAttribute("TYPE") ? typeCode(keyValue.getAttribute("TYPE"))
                    : "boolean".equals(keyValue.getAttribute("VALUETYPE")) ? 10
                    : "numeric".equals(keyValue.getAttribute("VALUETYPE"))
                        ? (keyValue.getTextContent().trim().matches("-?[0-9]+") ? 8 : 12) : 9;
                path.addKey(binding.getAttribute("NAME"), new CIMValue(scalar(type, keyValue.getTextContent()),
                    new CIMDataType(type)));
            } else if (reference != null) {
                path.addKey(binding.getAttribute("NAME"), new CIMValue(reference(reference, ns), new CIMDataType(41)));
            }
        }
        return path;
    }

    private static CIMObjectPath reference(Element valueReference, String ns) {
        Element local = first(valueReference, "LOCALINSTANCEPATH");
        if (local != null) {
            String refNs = nameSpace(first(local, "LOCALNAMESPACEPATH"));
            return instanceName(first(local, "INSTANCENAME"), refNs);
        }
        return instanceName(first(valueReference, "INSTANCENAME"), ns);
    }

    /** The value of a parameter of the given scalar type (an array if it holds VALUE.ARRAY or VALUE.REFARRAY). */
    private static CIMValue value(Element holder, int type, String ns) {
        for (Element e : children(holder)) {
            String tag = e.getTagName();
            if ("VALUE".equals(tag)) {
                return new CIMValue(scalar(type, e.getTextContent()), new CIMDataType(type));
            } else if ("VALUE.REFERENCE".equals(tag)) {
                return new CIMValue(reference(e, ns), new CIMDataType(41));
            } else if ("VALUE.ARRAY".equals(tag) || "VALUE.REFARRAY".equals(tag)) {
                Vector<Object> v = new Vector<Object>();
                for (Element element : children(e)) {
                    String t = element.getTagName();
                    v.add("VALUE.NULL".equals(t) ? null : "VALUE.REFERENCE".equals(t) ? reference(element, ns)
                        : scalar(type, element.getTextContent()));
                }
                return new CIMValue(v, new CIMDataType((type == 41 || "VALUE.REFARRAY".equals(tag)) ? 35 : type + 20));
            }
        }
        return new CIMValue(null, new CIMDataType(type));
    }

    private static Object scalar(int type, String text) {
        if (type == 9 || type == 41) {
            return text;
        }
        return CimDataReader.parse(type, text.trim()).getValue();
    }

    private static int typeCode(String name) {
        if ("reference".equals(name)) {
            return 41;
        }
        for (int i = 1; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(name)) {
                return i;
            }
        }
        return 9;
    }

    // ------------------------------------------------------------------ writing the reply

    private static void appendInstance(StringBuilder b, CIMInstance instance) {
        // the stand-in CIMInstance shows its class name only in its text: Class[properties]
        String text = instance.toString();
        String className = text.substring(0, Math.max(0, text.indexOf('[')));
        b.append("<INSTANCE CLASSNAME=\"").append(escape(className)).append("\">");
        for (CIMProperty p : instance.getProperties()) {
            CIMValue v = p.getValue();
            int type = (v == null) ? 9 : v.getType().getType();
            String tag = (type == 41) ? "PROPERTY.REFERENCE" : (v != null && v.getType().isArrayType())
                ? "PROPERTY.ARRAY" : "PROPERTY";
            b.append('<').append(tag).append(" NAME=\"").append(escape(p.getName())).append('"');
            if (type != 41) {
                b.append(" TYPE=\"").append(typeName(type)).append('"');
            }
            b.append('>');
            appendValue(b, v);
            b.append("</").append(tag).append('>');
        }
        b.append("</INSTANCE>");
    }

    private static void appendInstanceName(StringBuilder b, CIMObjectPath path) {
        b.append("<INSTANCENAME CLASSNAME=\"").append(escape(path.getObjectName())).append("\">");
        for (CIMProperty key : path.getKeys()) {
            b.append("<KEYBINDING NAME=\"").append(escape(key.getName())).append("\">");
            CIMValue v = key.getValue();
            Object o = (v == null) ? null : v.getValue();
            if (o instanceof CIMObjectPath) {
                appendReference(b, (CIMObjectPath) o);
            } else {
                int type = (v == null) ? 9 : v.getType().getType();
                String valueType = (type == 10) ? "boolean" : (type == 9 || type == 13 || type == 14) ? "string"
                    : "numeric";
                b.append("<KEYVALUE VALUETYPE=\"").append(valueType).append("\" TYPE=\"").append(typeName(type))
                    .append("\">").append(escape(text(o))).append("</KEYVALUE>");
            }
            b.append("</KEYBINDING>");
        }
        b.append("</INSTANCENAME>");
    }

    private static void appendReference(StringBuilder b, CIMObjectPath path) {
        b.append("<VALUE.REFERENCE>");
        String ns = path.getNameSpace();
        if (ns != null && ns.length() > 0) {
            b.append("<LOCALINSTANCEPATH><LOCALNAMESPACEPATH>");
            for (String part : ns.split("/")) {
                if (part.length() > 0) {
                    b.append("<NAMESPACE NAME=\"").append(escape(part)).append("\"/>");
                }
            }
            b.append("</LOCALNAMESPACEPATH>");
            appendInstanceName(b, path);
            b.append("</LOCALINSTANCEPATH>");
        } else {
            appendInstanceName(b, path);
        }
        b.append("</VALUE.REFERENCE>");
    }

    private static void appendValue(StringBuilder b, CIMValue v) {
        if (v == null || v.getValue() == null) {
            return;
        }
        Object o = v.getValue();
        if (v.getType().isArrayType()) {
            boolean refs = v.getType().getType() == 35;
            b.append(refs ? "<VALUE.REFARRAY>" : "<VALUE.ARRAY>");
            for (Object e : (Vector<?>) o) {
                if (e == null) {
                    b.append("<VALUE.NULL/>");
                } else if (e instanceof CIMObjectPath) {
                    appendReference(b, (CIMObjectPath) e);
                } else {
                    b.append("<VALUE>").append(escape(text(e))).append("</VALUE>");
                }
            }
            b.append(refs ? "</VALUE.REFARRAY>" : "</VALUE.ARRAY>");
        } else if (o instanceof CIMObjectPath) {
            appendReference(b, (CIMObjectPath) o);
        } else {
            b.append("<VALUE>").append(escape(text(o))).append("</VALUE>");
        }
    }

    private static String text(Object o) {
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? "TRUE" : "FALSE";
        }
        return String.valueOf(o);
    }

    private static String typeName(int type) {
        if (type == 41 || type == 35) {
            return "reference";
        }
        int scalar = (type > 20 && type < 35) ? type - 20 : type;
        return (scalar > 0 && scalar < TYPE_NAMES.length) ? TYPE_NAMES[scalar] : "string";
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    b.append("&amp;");
                    break;
                case '<':
                    b.append("&lt;");
                    break;
                case '>':
                    b.append("&gt;");
                    break;
                case '"':
                    b.append("&quot;");
                    break;
                case '\r':
                    b.append("&#13;");
                    break;
                default:
                    b.append(c);
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ DOM helpers

    private static List<Element> children(Node parent) {
        List<Element> result = new ArrayList<Element>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    result.add((Element) n);
                }
            }
        }
        return result;
    }

    /** The first child element of the tag, or null. */
    private static Element child(Element parent, String tag) {
        for (Element c : children(parent)) {
            if (tag.equals(c.getTagName())) {
                return c;
            }
        }
        return null;
    }

    /** The first element of the tag at or below the given one (depth first), or null. */
    private static Element first(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        if (tag.equals(parent.getTagName())) {
            return parent;
        }
        for (Element child : children(parent)) {
            Element found = first(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

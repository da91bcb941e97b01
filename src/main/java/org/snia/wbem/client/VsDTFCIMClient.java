/*
 * Turns CIM operation calls into CIM-XML text, runs that text on a node through a remote tool, and
 * turns the XML reply back into CIM objects. Each public operation builds the body of its call
 * with the append helpers. Intrinsic operations are wrapped in IMETHODCALL by intrinsic, and every
 * request then goes through call, which adds the CIM/MESSAGE/SIMPLEREQ envelope, hands it to
 * runWbemexec and parses the reply. runWbemexec writes the request to a temporary file, runs the
 * tool on its own daemon thread, and waits up to the set timeout for the tool's standard output.
 * An ERROR in the reply becomes a CIMException; otherwise the read helpers rebuild instances,
 * paths and values, using the same numeric type codes the writers use.
 */
package org.snia.wbem.client;

import com.hp.vse.commands.VsChangeFileModeTask;
import com.hp.vse.datamgr.VsCollectorFacadeable;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.datamgr.datacollector.VsTargetResults;
import com.hp.vse.datamgr.datacollector.VsTaskDefinition;
import com.hp.vse.datamgr.datacollector.VsTaskResults;
import com.hp.vse.datamgr.wbem.VsWbemSetGUID;
import com.hp.vse.util.VsPlatformConfig;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMDateTime;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A CIM client that reaches the CIM server of a node through HP SIM's
 * Distributed Task Facility instead of a WBEM connection of its own: each
 * call is written as a CIM-XML request to a file that SIM's tool
 * "VSE Management UNIX Wbemexec" hands to wbemexec on the node (over SIM's
 * SSH trust), and the CIM-XML reply is read from the tool's standard output.
 * A tool that fails becomes a CIMException (CIM_ERR_FAILED) whose text holds
 * the tool's error output, for example an SSH authentication failure.
 */
public class VsDTFCIMClient {

    /**
     * Every request and every reply is logged in full, before parsing, so a failed exchange can be
     * read back from the log.
     */
    private static final VsLog LOG = VsLog.getInstance(VsDTFCIMClient.class);

    /** The SIM tool that runs wbemexec on a node. */
    private static final String WBEMEXEC_TOOL = "VSE Management UNIX Wbemexec";

    /** CIM type codes, indexed by the CIM-XML type names (1 to 14). */
    private static final String[] TYPE_NAMES = {null, "uint8", "sint8", "uint16", "sint16", "uint32",
        "sint32", "uint64", "sint64", "string", "boolean", "real32", "real64", "datetime", "char16"};

    /**
     * Type codes used beside TYPE_NAMES: 9 is the index of "string", an array type is its scalar
     * code plus 20 (21 to 34), and references have their own codes 41 and 35, which typeName
     * checks before the array range.
     */
    private static final int STRING = 9;
    private static final int REFERENCE = 41;
    private static final int REFERENCE_ARRAY = 35;

    /** CIM error names, indexed by their CIM-XML error codes. */
    private static final String[] ERRORS = {null, CIMException.CIM_ERR_FAILED,
        CIMException.CIM_ERR_ACCESS_DENIED, CIMException.CIM_ERR_INVALID_NAMESPACE,
        CIMException.CIM_ERR_INVALID_PARAMETER, CIMException.CIM_ERR_INVALID_CLASS,
        CIMException.CIM_ERR_NOT_FOUND, null, null, null, null, null, null, null, null, null,
        CIMException.CIM_ERR_METHOD_NOT_AVAILABLE};

    /**
     * Shared by all clients, so every request from this JVM gets a new MESSAGE ID; the first one
     * sent is 1.
     */
    private static final AtomicLong ourMessageId = new AtomicLong();

    /**
     * Gives the host that the tool runs on and the namespace used when a path has none.
     */
    private final CIMNameSpace myNameSpace;

    /**
     * Supplies the facade, or else the data importer and its authentication, that runWbemexec uses
     * to run the tool.
     */
    private final VsSessionObjFactory mySessionObjs;

    /**
     * Read by runWbemexec on each request; 0 means it waits for the tool without a limit.
     */
    private int myTimeout = 0;

    /**
     * Checked only by call, so close takes effect on the next request, not on one already running.
     */
    private boolean myIsClosed = false;

    /**
     * Creates a client of the CIM server of a node, reached through the SIM
     * tools that the session's user may run.
     * 
     * @param nameSpace the node's CIM server (https://host:port) and the
     *            default namespace
     * @param user the user the node's CIM server knows the requests by
     * @param env unused (the tool runs in the environment SIM gives it)
     * @param sessionObjs the session whose facade or data importer runs the
     *            SIM tool
     * @throws CIMException if there is no node or no session
     */
    public VsDTFCIMClient(CIMNameSpace nameSpace, String user, String[] env, VsSessionObjFactory sessionObjs)
            throws CIMException {
        // A null, hostless or empty-host namespace is rejected here, because every request needs a
        // host to run the tool on.
        if (null == nameSpace || null == nameSpace.getHost() || nameSpace.getHost().length() == 0) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "no CIM server given");
        }
        // Without a session, runWbemexec would have no facade or importer to run the tool with, so
        // this is refused up front.
        if (null == sessionObjs) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "no session to run the SIM tool \""
                + WBEMEXEC_TOOL + "\" on " + nameSpace.getHost());
        }
        myNameSpace = nameSpace;
        mySessionObjs = sessionObjs;
        // The user is only logged; it plays no part in building or sending requests.
        LOG.log("DTF CIM client for " + nameSpace + " as " + user);
    }

    /**
     * Gets one instance.
     * 
     * @param path class, namespace (empty: the client's) and keys of the
     *            instance
     * @param localOnly whether to leave out inherited properties
     * @param includeQualifiers whether to include qualifiers
     * @param includeClassOrigin whether to include class origins
     * @param propertyList the properties to return, or null for all
     * @return the instance
     * @throws CIMException the CIM server's error, or a failure of the tool
     */
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException {
        // The InstanceName parameter carries the class and all key bindings of the path, so the
        // server can find the one instance.
        StringBuilder b = new StringBuilder();
        b.append("<IPARAMVALUE NAME=\"InstanceName\">");
        appendInstanceName(b, path);
        b.append("</IPARAMVALUE>");
        appendFlag(b, "LocalOnly", localOnly);
        appendFlag(b, "IncludeQualifiers", includeQualifiers);
        appendFlag(b, "IncludeClassOrigin", includeClassOrigin);
        appendPropertyList(b, propertyList);
        Element value = intrinsic("GetInstance", path, b);
        // Searched at any depth below IRETURNVALUE. When the response has no IRETURNVALUE,
        // intrinsic returns the response element itself, this finds nothing, and the call fails
        // below.
        List<Element> instances = descendants(value, "INSTANCE");
        if (instances.isEmpty()) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "no instance in the reply for " + path);
        }
        // Only the first instance is used; it is read with the path's namespace, or the client's
        // default if the path has none.
        return readInstance(instances.get(0), nameSpaceOf(path));
    }

    /**
     * Enumerates the instances of a class.
     * 
     * @param path class and namespace (empty: the client's)
     * @param deep whether to include instances of subclasses
     * @param localOnly whether to leave out inherited properties
     * @param includeQualifiers whether to include qualifiers
     * @param includeClassOrigin whether to include class origins
     * @param propertyList the properties to return, or null for all
     * @return the instances (CIMInstance)
     * @throws CIMException the CIM server's error, or a failure of the tool
     */
    public Enumeration<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
        StringBuilder b = new StringBuilder();
        appendClassName(b, path);
        appendFlag(b, "DeepInheritance", deep);
        appendFlag(b, "LocalOnly", localOnly);
        appendFlag(b, "IncludeQualifiers", includeQualifiers);
        appendFlag(b, "IncludeClassOrigin", includeClassOrigin);
        appendPropertyList(b, propertyList);
        Element value = intrinsic("EnumerateInstances", path, b);
        Vector<CIMInstance> result = new Vector<CIMInstance>();
        // An empty IRETURNVALUE gives an empty enumeration here, where getInstance throws instead.
        for (Element e : descendants(value, "INSTANCE")) {
            result.add(readInstance(e, nameSpaceOf(path)));
        }
        return result.elements();
    }

    /**
     * Enumerates the object paths of the instances of a class and its
     * subclasses.
     * 
     * @param path class and namespace (empty: the client's)
     * @return the object paths (CIMObjectPath), with their keys
     * @throws CIMException the CIM server's error, or a failure of the tool
     */
    public Enumeration<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws CIMException {
        StringBuilder b = new StringBuilder();
        appendClassName(b, path);
        Element value = intrinsic("EnumerateInstanceNames", path, b);
        Vector<CIMObjectPath> result = new Vector<CIMObjectPath>();
        for (Element e : descendants(value, "INSTANCENAME")) {
            // Each returned name gets the namespace of the request path, because the INSTANCENAME
            // elements in the reply carry none.
            result.add(readInstanceName(e, nameSpaceOf(path)));
        }
        return result.elements();
    }

    /**
     * Invokes a method.
     * 
     * @param path class, namespace (empty: the client's) and keys of the
     *            object
     * @param methodName the method name
     * @param in the input parameters (CIMProperty)
     * @param out receives the output parameters
     * @return the return value, never null
     * @throws CIMException the CIM server's error, or a failure of the tool
     */
    public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector<?> in, Vector<CIMProperty> out)
            throws CIMException {
        StringBuilder b = new StringBuilder();
        b.append("<METHODCALL NAME=\"").append(escape(methodName)).append("\">");
        // A path without keys names a class, so the method is called on the class through
        // LOCALCLASSPATH; a path with keys calls it on that instance.
        if (path.getKeys().isEmpty()) {
            b.append("<LOCALCLASSPATH>");
            appendNameSpace(b, nameSpaceOf(path));
            b.append("<CLASSNAME NAME=\"").append(escape(path.getObjectName())).append("\"/></LOCALCLASSPATH>");
        } else {
            b.append("<LOCALINSTANCEPATH>");
            appendNameSpace(b, nameSpaceOf(path));
            appendInstanceName(b, path);
            b.append("</LOCALINSTANCEPATH>");
        }
        if (null != in) {
            // Only CIMProperty entries become parameters; any other object in the vector is
            // skipped without error.
            for (Object o : in) {
                if (o instanceof CIMProperty) {
                    CIMProperty p = (CIMProperty) o;
                    // A parameter with no value is declared as a string; appendValue then writes
                    // nothing, which leaves the PARAMVALUE empty.
                    int type = (null == p.getValue()) ? STRING : p.getValue().getType().getType();
                    b.append("<PARAMVALUE NAME=\"").append(escape(p.getName())).append("\" PARAMTYPE=\"")
                        .append(typeName(type)).append("\">");
                    appendValue(b, p.getValue());
                    b.append("</PARAMVALUE>");
                }
            }
        }
        b.append("</METHODCALL>");

        // Sent straight to call, not through intrinsic, because an extrinsic method call is
        // answered by METHODRESPONSE.
        Element response = call(b.toString(), "METHODRESPONSE", path);
        CIMValue returnValue = null;
        for (Element e : children(response)) {
            if ("RETURNVALUE".equals(e.getTagName())) {
                // A RETURNVALUE without PARAMTYPE gives an empty attribute, and typeCode turns
                // that into a string.
                returnValue = readValue(e, typeCode(e.getAttribute("PARAMTYPE")), nameSpaceOf(path));
            } else if ("PARAMVALUE".equals(e.getTagName()) && null != out) {
                out.add(new CIMProperty(e.getAttribute("NAME"),
                    readValue(e, typeCode(e.getAttribute("PARAMTYPE")), nameSpaceOf(path))));
            }
        }
        if (null == returnValue) {
            // a method without a return value
            returnValue = new CIMValue(null, new CIMDataType(5));
        }
        return returnValue;
    }

    /**
     * @return the CIM server and default namespace of this client
     */
    public CIMNameSpace getNameSpace() {
        return myNameSpace;
    }

    /**
     * Sets the longest time to wait for the tool's answer.
     * 
     * @param timeout milliseconds (0: no limit)
     * @throws CIMException if the timeout is negative
     */
    public void setTimeout(int timeout) throws CIMException {
        // A negative value is refused; 0 is allowed and removes the limit.
        if (timeout < 0) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "timeout " + timeout);
        }
        myTimeout = timeout;
    }

    /**
     * Closes the client; later requests fail.
     */
    public void close() {
        // Only sets the flag; nothing else is released, and the next request throws in call.
        myIsClosed = true;
    }

    // ------------------------------------------------------------------ the round trip

    /** Sends an intrinsic method call; returns its IRETURNVALUE (or the response if it has none). */
    private Element intrinsic(String method, CIMObjectPath path, StringBuilder params) throws CIMException {
        StringBuilder b = new StringBuilder();
        // The method name is written unescaped, so only the plain fixed names passed by this class
        // belong here.
        b.append("<IMETHODCALL NAME=\"").append(method).append("\">");
        appendNameSpace(b, nameSpaceOf(path));
        b.append(params).append("</IMETHODCALL>");
        Element response = call(b.toString(), "IMETHODRESPONSE", path);
        // Only direct children are checked; the first IRETURNVALUE is the one returned.
        for (Element e : children(response)) {
            if ("IRETURNVALUE".equals(e.getTagName())) {
                return e;
            }
        }
        return response;
    }

    /**
     * Runs one request on the node and returns the response element, or
     * throws the CIM error it holds.
     */
    private Element call(String call, String responseTag, CIMObjectPath path) throws CIMException {
        // Checked before the message counter is incremented, so a closed client uses no ID.
        if (myIsClosed) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the client of " + myNameSpace + " is closed");
        }
        // The declared utf-8 matches the encoding runWbemexec writes the file with.
        String request = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">"
            + "<MESSAGE ID=\"" + ourMessageId.incrementAndGet() + "\" PROTOCOLVERSION=\"1.0\"><SIMPLEREQ>" + call
            + "</SIMPLEREQ></MESSAGE></CIM>";
        LOG.log("CIM-XML request to " + myNameSpace.getHost() + ": " + request);
        String reply = runWbemexec(request);
        LOG.log("CIM-XML reply of " + myNameSpace.getHost() + ": " + reply);

        Document doc = parse(reply);
        // Searches the whole reply depth-first and takes the first match, for example the
        // IMETHODRESPONSE inside MESSAGE/SIMPLERSP.
        List<Element> responses = descendants(doc.getDocumentElement(), responseTag);
        if (responses.isEmpty()) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "no " + responseTag + " in the reply of "
                + myNameSpace.getHost() + " for " + path);
        }
        Element response = responses.get(0);
        // Only an ERROR that is a direct child of the response counts as the server's error.
        for (Element e : children(response)) {
            if ("ERROR".equals(e.getTagName())) {
                int code;
                try {
                    code = Integer.parseInt(e.getAttribute("CODE").trim());
                } catch (NumberFormatException ex) {
                    // A CODE that is missing or not a number is treated as 1, that is
                    // CIM_ERR_FAILED.
                    code = 1;
                }
                // For example CODE 6 gives CIM_ERR_NOT_FOUND and CODE 16 gives
                // CIM_ERR_METHOD_NOT_AVAILABLE; codes 7 to 15 hold null in ERRORS, and those codes
                // together with 0, negatives and anything above 16 all fall back to
                // CIM_ERR_FAILED.
                String id = (code > 0 && code < ERRORS.length && null != ERRORS[code]) ? ERRORS[code]
                    : CIMException.CIM_ERR_FAILED;
                throw new CIMException(id, e.getAttribute("DESCRIPTION"));
            }
        }
        return response;
    }

    /** Writes the request to a read-only file, runs the tool on the node and returns its output. */
    private String runWbemexec(final String request) throws CIMException {
        // Copied into a final local so the anonymous Callable, which runs on another thread, can
        // use it.
        final String host = myNameSpace.getHost();
        Callable<VsTaskResults> run = new Callable<VsTaskResults>() {
            public VsTaskResults call() throws Exception {
                // The same GUID names the temporary file and is passed as the tool's first
                // parameter.
                String fileNameGuid = VsWbemSetGUID.createFileNameGuid();
                File file = File.createTempFile(fileNameGuid, ".xml");
                try {
                    // The request is fully written and the writer closed before the tool is
                    // started, so the tool never sees a partial file.
                    try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                        w.write(request);
                    }
                    // On non-Windows platforms the file is made read-only before the tool gets its
                    // path.
                    if (!VsPlatformConfig.isWindows()) {
                        new VsChangeFileModeTask(file.getCanonicalPath(), VsChangeFileModeTask.READONLY_MODE).run();
                    }
                    // The tool gets, in this order, the GUID, the full path of the request file
                    // and the WBEM configuration path.
                    String[] parameters = {fileNameGuid, file.getCanonicalPath(), VsWbemSetGUID.getWbemConfigPath()};
                    VsTaskDefinition task = new VsTaskDefinition(WBEMEXEC_TOOL, host, parameters);
                    // A session facade is preferred; the data importer, with the session's
                    // authentication, is used only when there is no facade.
                    VsCollectorFacadeable facade = mySessionObjs.getFacade();
                    if (null != facade) {
                        return facade.runToolAndReturnResults(task);
                    }
                    VsDataImportFacade importer = mySessionObjs.getDataImporter();
                    if (null == importer) {
                        // Thrown inside the Callable, so it reaches the caller as the cause of an
                        // ExecutionException.
                        throw new IOException("the session has no facade and no data importer");
                    }
                    return importer.runToolAndReturnResults(mySessionObjs.getAuth(), task);
                } finally {
                    // Runs whether the tool succeeded or threw; if the file cannot be deleted now,
                    // it is deleted when the JVM exits.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        };

        VsTaskResults results;
        FutureTask<VsTaskResults> future = new FutureTask<VsTaskResults>(run);
        // A new daemon thread for each request, so an unanswered tool neither keeps the JVM alive
        // nor holds the caller past the timeout.
        Thread thread = new Thread(future, "VsDTFCIMClient " + host);
        thread.setDaemon(true);
        thread.start();
        try {
            // With a timeout above 0 the wait is bounded, for example 30000 waits 30 seconds; 0
            // waits until the tool ends.
            results = (myTimeout > 0) ? future.get(myTimeout, TimeUnit.MILLISECONDS) : future.get();
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread; the caller gets the timeout error right
            // away.
            future.cancel(true);
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the SIM tool \"" + WBEMEXEC_TOOL + "\" on "
                + host + " did not answer within " + myTimeout + " ms");
        } catch (InterruptedException e) {
            future.cancel(true);
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // caller can still see it.
            Thread.currentThread().interrupt();
            throw new CIMException(CIMException.CIM_ERR_FAILED, "interrupted waiting for the SIM tool \""
                + WBEMEXEC_TOOL + "\" on " + host);
        } catch (ExecutionException e) {
            // The cause is whatever the Callable threw, such as an IOException from writing the
            // file or from a session without facade and importer.
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the SIM tool \"" + WBEMEXEC_TOOL
                + "\" could not be run on " + host + ": " + causes(e.getCause()));
        }

        // Only the first target result is looked at, since each task names a single host.
        VsTargetResults target = (null == results || null == results.getTargetResults()
            || results.getTargetResults().length == 0) ? null : results.getTargetResults()[0];
        // The job state is added only when results exist; a missing result list leaves nothing to
        // report.
        if (null == target) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the SIM tool \"" + WBEMEXEC_TOOL
                + "\" gave no result for " + host + (null == results ? "" : " (job " + results.getState() + ")"));
        }
        // The tool counts as successful only when its state is COMPLETE and its exit code is 0;
        // otherwise its standard error goes into the message.
        if (!VsTargetResults.COMPLETE.equals(target.getState()) || target.getExitCode() != 0) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the SIM tool \"" + WBEMEXEC_TOOL + "\" failed on "
                + host + " (" + target.getState() + ", exit code " + target.getExitCode() + "): "
                + lines(target.getStderr()));
        }
        // Standard output lines are joined with newlines to rebuild the XML text for parse.
        return lines(target.getStdout());
    }

    /** The messages of an exception and its causes, each once. */
    private static String causes(Throwable t) {
        StringBuilder b = new StringBuilder();
        // Walks the cause chain until it ends or the text reaches 4096 characters, which also
        // stops a chain that loops back on itself.
        for (Throwable c = t; null != c && b.length() < 4096; c = c.getCause()) {
            String message = (null == c.getMessage()) ? c.toString() : c.getMessage();
            // A message already contained in the text is skipped: for a wrapper with message
            // "java.io.IOException: x" around an IOException "x", only the first is kept.
            if (b.indexOf(message) < 0) {
                if (b.length() > 0) {
                    b.append(": ");
                }
                b.append(message);
            }
        }
        return b.toString();
    }

    /**
     * Joins lines with newline separators; null gives an empty string and a single line gives just
     * that line.
     */
    private static String lines(String[] lines) {
        StringBuilder b = new StringBuilder();
        if (null != lines) {
            for (String line : lines) {
                if (b.length() > 0) {
                    b.append('\n');
                }
                b.append(line);
            }
        }
        return b.toString();
    }

    private Document parse(String reply) throws CIMException {
        // Anything before the first '<' is dropped, so output the tool prints ahead of the XML
        // does not stop parsing; a reply with no '<' at all is not CIM-XML.
        int start = reply.indexOf('<');
        if (start < 0) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "no CIM-XML reply from " + myNameSpace.getHost()
                + ": " + reply);
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Secure processing is on, any DOCTYPE is refused and entity references are not
            // expanded, so a reply can't define or pull in entities.
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder builder = f.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
            // only badly formed XML ends parsing.
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(new InputSource(new StringReader(reply.substring(start))));
        } catch (Exception e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the CIM-XML reply from " + myNameSpace.getHost()
                + " cannot be read: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ writing CIM-XML

    private String nameSpaceOf(CIMObjectPath path) {
        String ns = path.getNameSpace();
        // A path namespace that is null, empty or only blanks falls back to the client's default
        // namespace.
        return (null == ns || ns.trim().length() == 0) ? myNameSpace.getNameSpace() : ns;
    }

    private static void appendNameSpace(StringBuilder b, String nameSpace) {
        b.append("<LOCALNAMESPACEPATH>");
        // Each non-empty segment becomes one NAMESPACE: "root/cimv2" and "/root//cimv2" both give
        // root then cimv2. The namespace must not be null.
        for (String part : nameSpace.split("/")) {
            if (part.length() > 0) {
                b.append("<NAMESPACE NAME=\"").append(escape(part)).append("\"/>");
            }
        }
        b.append("</LOCALNAMESPACEPATH>");
    }

    private static void appendClassName(StringBuilder b, CIMObjectPath path) {
        // The class name is the path's object name; the path's keys are not written here.
        b.append("<IPARAMVALUE NAME=\"ClassName\"><CLASSNAME NAME=\"").append(escape(path.getObjectName()))
            .append("\"/></IPARAMVALUE>");
    }

    private static void appendFlag(StringBuilder b, String name, boolean value) {
        // CIM-XML booleans are written as TRUE or FALSE.
        b.append("<IPARAMVALUE NAME=\"").append(name).append("\"><VALUE>").append(value ? "TRUE" : "FALSE")
            .append("</VALUE></IPARAMVALUE>");
    }

    private static void appendPropertyList(StringBuilder b, String[] propertyList) {
        // A null list leaves the parameter out, which asks for all properties; an empty array
        // writes an empty VALUE.ARRAY.
        if (null != propertyList) {
            b.append("<IPARAMVALUE NAME=\"PropertyList\"><VALUE.ARRAY>");
            for (String p : propertyList) {
                b.append("<VALUE>").append(escape(p)).append("</VALUE>");
            }
            b.append("</VALUE.ARRAY></IPARAMVALUE>");
        }
    }

    private static void appendInstanceName(StringBuilder b, CIMObjectPath path) {
        b.append("<INSTANCENAME CLASSNAME=\"").append(escape(path.getObjectName())).append("\">");
        // Keys are written in the path's key order, one KEYBINDING each.
        for (CIMProperty key : path.getKeys()) {
            b.append("<KEYBINDING NAME=\"").append(escape(key.getName())).append("\">");
            CIMValue v = key.getValue();
            Object o = (null == v) ? null : v.getValue();
            // A key that holds an object path becomes a nested reference instead of a KEYVALUE.
            if (o instanceof CIMObjectPath) {
                appendReference(b, (CIMObjectPath) o);
            } else {
                int type = (null == v) ? STRING : v.getType().getType();
                // String, datetime (13) and char16 (14) keys have VALUETYPE "string", boolean (10)
                // has "boolean", and every other type, references aside, has "numeric".
                String valueType = (type == STRING || type == 13 || type == 14) ? "string"
                    : (type == 10) ? "boolean" : "numeric";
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
        // With a namespace the reference is a LOCALINSTANCEPATH; without one it is a bare
        // INSTANCENAME, which readReference accepts as well.
        if (null != ns && ns.length() > 0) {
            b.append("<LOCALINSTANCEPATH>");
            appendNameSpace(b, ns);
            appendInstanceName(b, path);
            b.append("</LOCALINSTANCEPATH>");
        } else {
            appendInstanceName(b, path);
        }
        b.append("</VALUE.REFERENCE>");
    }

    /** Writes a value: VALUE, VALUE.ARRAY, VALUE.REFERENCE or VALUE.REFARRAY; nothing for null. */
    private static void appendValue(StringBuilder b, CIMValue v) {
        // A null value writes nothing, so the surrounding element is left empty.
        if (null == v || null == v.getValue()) {
            return;
        }
        Object o = v.getValue();
        if (v.getType().isArrayType()) {
            // Only code 35 makes a VALUE.REFARRAY; every other array type is written as
            // VALUE.ARRAY.
            boolean refs = v.getType().getType() == REFERENCE_ARRAY;
            b.append(refs ? "<VALUE.REFARRAY>" : "<VALUE.ARRAY>");
            // Array values must be held in a Vector.
            for (Object e : (Vector<?>) o) {
                // Null elements keep their place as VALUE.NULL, so element positions survive the
                // round trip.
                if (null == e) {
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
        // Booleans become TRUE or FALSE; every other value uses String.valueOf, so a Double 1.5 is
        // written as 1.5.
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? "TRUE" : "FALSE";
        }
        return String.valueOf(o);
    }

    private static String typeName(int type) {
        // Both reference codes, 41 and 35, map to "reference" before the array range is checked.
        if (type == REFERENCE || type == REFERENCE_ARRAY) {
            return "reference";
        }
        // Array codes map to their scalar name: 29 becomes 9, "string". Any code outside 1 to 14
        // after that, such as 0 or 15, also gives "string".
        int scalar = (type > 20 && type < 35) ? type - 20 : type;
        return (scalar > 0 && scalar < TYPE_NAMES.length) ? TYPE_NAMES[scalar] : "string";
    }

    private static String escape(String s) {
        // A null string is written as nothing, so a null name gives an empty attribute.
        if (null == s) {
            return "";
        }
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
                    // A carriage return is written as a character reference, since an XML parser
                    // would otherwise normalize it to a line feed.
                    b.append("&#13;");
                    break;
                default:
                    b.append(c);
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ reading CIM-XML

    private CIMInstance readInstance(Element instance, String nameSpace) throws CIMException {
        Vector<CIMProperty> properties = new Vector<CIMProperty>();
        // Only direct child elements are read; qualifiers and any other tags are skipped.
        for (Element p : children(instance)) {
            String tag = p.getTagName();
            int type;
            if ("PROPERTY".equals(tag) || "PROPERTY.ARRAY".equals(tag)) {
                // A missing TYPE gives an empty name, which typeCode treats as a string.
                type = typeCode(p.getAttribute("TYPE"));
            } else if ("PROPERTY.REFERENCE".equals(tag)) {
                type = REFERENCE;
            } else {
                continue;
            }
            CIMValue value = readValue(p, type, nameSpace);
            // An array property without VALUE.ARRAY comes back from readValue with a scalar type;
            // it is retyped as the array form, for example uint16 (3) as 23.
            if ("PROPERTY.ARRAY".equals(tag) && null == value.getValue()) {
                value = new CIMValue(null, new CIMDataType(type == REFERENCE ? REFERENCE_ARRAY : type + 20));
            }
            properties.add(new CIMProperty(p.getAttribute("NAME"), value));
        }
        // The instance gets only its class name and properties; no object path is attached.
        return new CIMInstance(instance.getAttribute("CLASSNAME"), properties);
    }

    /**
     * Reads the value held by a property, parameter or return value element
     * of the given scalar type code (an array if it holds VALUE.ARRAY or
     * VALUE.REFARRAY).
     */
    private static CIMValue readValue(Element holder, int type, String nameSpace) throws CIMException {
        // The first VALUE, VALUE.REFERENCE or array child decides the value; any later ones are
        // ignored.
        for (Element e : children(holder)) {
            String tag = e.getTagName();
            if ("VALUE".equals(tag)) {
                return new CIMValue(scalar(type, e.getTextContent()), new CIMDataType(type));
            } else if ("VALUE.REFERENCE".equals(tag)) {
                return new CIMValue(readReference(e, nameSpace), new CIMDataType(REFERENCE));
            } else if ("VALUE.ARRAY".equals(tag) || "VALUE.REFARRAY".equals(tag)) {
                // An array is a reference array when it is tagged VALUE.REFARRAY or when the
                // declared type is a reference.
                boolean refs = "VALUE.REFARRAY".equals(tag) || type == REFERENCE;
                Vector<Object> elements = new Vector<Object>();
                for (Element v : children(e)) {
                    if ("VALUE.NULL".equals(v.getTagName())) {
                        elements.add(null);
                    } else if ("VALUE.REFERENCE".equals(v.getTagName())) {
                        elements.add(readReference(v, nameSpace));
                    } else if ("VALUE".equals(v.getTagName())) {
                        elements.add(scalar(type, v.getTextContent()));
                    }
                }
                // Non-reference arrays get the scalar code plus 20, for example sint32 (6) as 26.
                return new CIMValue(elements, new CIMDataType(refs ? REFERENCE_ARRAY : type + 20));
            }
        }
        // An element holding no value gives a null value of the declared scalar type.
        return new CIMValue(null, new CIMDataType(type));
    }

    private static CIMObjectPath readReference(Element reference, String nameSpace) throws CIMException {
        // Accepts a bare INSTANCENAME, which gets the given namespace, or a LOCALINSTANCEPATH or
        // INSTANCEPATH, whose own namespace replaces it.
        for (Element e : children(reference)) {
            if ("INSTANCENAME".equals(e.getTagName())) {
                return readInstanceName(e, nameSpace);
            }
            if ("LOCALINSTANCEPATH".equals(e.getTagName()) || "INSTANCEPATH".equals(e.getTagName())) {
                String ns = nameSpace;
                CIMObjectPath path = null;
                for (Element part : children(e)) {
                    if ("LOCALNAMESPACEPATH".equals(part.getTagName())) {
                        ns = readNameSpace(part);
                    } else if ("NAMESPACEPATH".equals(part.getTagName())) {
                        // The host part of a full NAMESPACEPATH is not used; when there are
                        // several, the last local namespace found wins.
                        for (Element local : descendants(part, "LOCALNAMESPACEPATH")) {
                            ns = readNameSpace(local);
                        }
                    } else if ("INSTANCENAME".equals(part.getTagName())) {
                        // The instance name is read first and its namespace set afterwards, once
                        // every part of the path has been seen.
                        path = readInstanceName(part, null);
                    }
                }
                if (null != path) {
                    path.setNameSpace(ns);
                    return path;
                }
            }
        }
        // Reached when no child yields an instance name, for example an instance path without
        // INSTANCENAME.
        throw new CIMException(CIMException.CIM_ERR_FAILED, "a reference without an instance name");
    }

    private static String readNameSpace(Element localNameSpacePath) {
        // Joins the NAMESPACE names with '/', the reverse of appendNameSpace: root then cimv2
        // gives "root/cimv2".
        StringBuilder b = new StringBuilder();
        for (Element n : children(localNameSpacePath)) {
            if ("NAMESPACE".equals(n.getTagName())) {
                if (b.length() > 0) {
                    b.append('/');
                }
                b.append(n.getAttribute("NAME"));
            }
        }
        return b.toString();
    }

    private static CIMObjectPath readInstanceName(Element instanceName, String nameSpace) throws CIMException {
        // Every key binding gets the given namespace; bindings are read in document order.
        CIMObjectPath path = new CIMObjectPath(instanceName.getAttribute("CLASSNAME"), nameSpace);
        for (Element binding : children(instanceName)) {
            if (!"KEYBINDING".equals(binding.getTagName())) {
                continue;
            }
            for (Element v : children(binding)) {
                if ("KEYVALUE".equals(v.getTagName())) {
                    int type = keyType(v);
                    // A KEYVALUE is typed by keyType and converted by scalar, so a bad number
                    // fails here with CIM_ERR_FAILED.
                    path.addKey(binding.getAttribute("NAME"), new CIMValue(scalar(type, v.getTextContent()),
                        new CIMDataType(type)));
                } else if ("VALUE.REFERENCE".equals(v.getTagName())) {
                    path.addKey(binding.getAttribute("NAME"), new CIMValue(readReference(v, nameSpace),
                        new CIMDataType(REFERENCE)));
                }
            }
        }
        return path;
    }

    /** The type of a key value: its TYPE, else string, boolean or a number as VALUETYPE says. */
    private static int keyType(Element keyValue) {
        // An explicit TYPE always takes precedence over VALUETYPE.
        if (keyValue.hasAttribute("TYPE")) {
            return typeCode(keyValue.getAttribute("TYPE"));
        }
        String valueType = keyValue.getAttribute("VALUETYPE");
        if ("boolean".equals(valueType)) {
            return 10;
        }
        if ("numeric".equals(valueType)) {
            String text = keyValue.getTextContent().trim();
            // A numeric key with a point or an exponent becomes real64 (12), as in "3.5" or "1E3";
            // otherwise sint64 (8), as in "42" or "-7".
            return (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) ? 12 : 8;
        }
        // A missing or "string" VALUETYPE, and any other value, gives a string key.
        return STRING;
    }

    private static int typeCode(String name) {
        // "reference" maps to 41; any name not in TYPE_NAMES, the empty string included, maps to
        // string.
        if ("reference".equals(name)) {
            return REFERENCE;
        }
        for (int i = 1; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equals(name)) {
                return i;
            }
        }
        return STRING;
    }

    /** The Java value of a scalar CIM-XML value of the given type code. */
    private static Object scalar(int type, String text) throws CIMException {
        // String values keep their whitespace; every other type is trimmed before parsing.
        String s = (type == STRING) ? text : text.trim();
        try {
            switch (type) {
                // Unsigned types take the next wider Java type, so uint8 255 fits in a Short and
                // uint32 in a Long, while signed types keep their own width.
                case 1:
                case 4:
                    return Short.valueOf(s);
                case 2:
                    return Byte.valueOf(s);
                case 3:
                case 6:
                    return Integer.valueOf(s);
                case 5:
                case 8:
                    return Long.valueOf(s);
                case 7:
                    return new UnsignedInt64(s);
                case 10:
                    // Boolean.valueOf never fails: "TRUE" or "true" gives true and any other text
                    // gives false.
                    return Boolean.valueOf(s);
                case 11:
                    return Float.valueOf(s);
                case 12:
                    return Double.valueOf(s);
                case 13:
                    return new CIMDateTime(s);
                case 14:
                    // A char16 keeps only its first character; an empty value becomes a space.
                    return Character.valueOf(s.isEmpty() ? ' ' : s.charAt(0));
                default:
                    return s;
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException is an IllegalArgumentException, so a bad number such as uint8
            // "abc" becomes "bad uint8 value 'abc'".
            throw new CIMException(CIMException.CIM_ERR_FAILED, "bad " + typeName(type) + " value '" + text
                + "' in a CIM-XML reply");
        }
    }

    private static List<Element> children(Node parent) {
        List<Element> result = new ArrayList<Element>();
        // Only element nodes are kept, so text, whitespace and comments between tags are skipped.
        for (Node n = parent.getFirstChild(); null != n; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static List<Element> descendants(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        // The search stops descending at a match, so elements with the same tag nested inside a
        // match are not returned; matches come in document order.
        if (tag.equals(parent.getTagName())) {
            result.add(parent);
            return result;
        }
        for (Element child : children(parent)) {
            result.addAll(descendants(child, tag));
        }
        return result;
    }
}

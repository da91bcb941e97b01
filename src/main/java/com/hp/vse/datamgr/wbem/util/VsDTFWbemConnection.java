/*
 * Connects to one host's CIM server over HTTPS and exposes instance lookup, instance enumeration
 * and method calls, turning the returned CIM properties into VsWbemResult objects. A static block
 * runs once at class load and records the configured CIM properties file as a system property. The
 * public constructors resolve the host to its canonical name, build an https URL on the configured
 * port, and create the client with a 60 second timeout in initConnection. Every query then goes
 * through the shared myClient field and turns CIMException into VsWbemException. close() shortens
 * the timeout, closes the client and clears the field, after which the methods that check myClient
 * return null.
 */
package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.prop.VsServerProperty_t;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsInet;
import com.hp.vse.util.log.VsLog;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.VsDTFCIMClient;

public class VsDTFWbemConnection {

    private static final VsLog LOG = VsLog.getInstance(VsDTFWbemConnection.class);

    // Instance variables
    private VsDTFCIMClient myClient;

    // Constants
    public static final int SSL_PORT = VsServerProperty_t.CIM_HTTPS_PORT.getIntValue();

    /**
     * System property name under which the static block stores the absolute path of the configured
     * CIM properties file.
     */
    private static final String CIM_PROPERTY_TAG = "org.snia.wbem.cimom.properties";


    /**
     * Namespace used by the invokeMethod overloads that take no namespace argument.
     */
    private static final String ROOT_NAMESPACE = "root/cimv2";

    /**
     * Passed as false to both getInstance and enumerateInstances, so inherited properties are
     * included in the results.
     */
    private static final boolean LOCAL_ONLY = false; //true: no inherited properties;
    /**
     * Only enumerateInstancesList passes this flag, requesting deep enumeration.
     */
    private static final boolean DEEP = true;
    private static final boolean INCLUDE_QUALIFIERS = true;
    private static final boolean INCLUDE_CLASS_ORIGIN = false;

    /**
     * Timeout in milliseconds, applied in initConnection; close() lowers it to 1000 before
     * closing.
     */
    private static final int NORMAL_TIMEOUT = 60000; //60 secs

    static {

        // Locate the configured cim.properties file
        File propFile = VsServerProperty_t.CIM_PROPS_FILE.getFileValue();
        // The property is set only when a file is configured and exists; in the other two cases
        // the system property is left untouched and only a debug message is logged.
        if (null != propFile) {
            if (propFile.exists()) {
                System.setProperty(CIM_PROPERTY_TAG, propFile.getAbsolutePath());
                if (LOG.isDebugEnabled()) {
                    LOG.log("Set CIM property file location  = " + propFile.getAbsolutePath());
                }
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.log("Unable to locate specified CIM properties file: " + propFile.getAbsolutePath() + ", using defaults");
                }
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.log("Property file not found.");
            }
        }
    }

    /**
     * The host is resolved inside the this() argument because constructor chaining must come
     * first; a null or unresolvable host throws before any client is created.
     */
    public VsDTFWbemConnection(VsInet host, String user, String password, VsSessionObjFactory mySessionObjs)
            throws VsWbemException {
        this(getAddressFromVsInet(host), user, password, mySessionObjs);
        LOG.visit();
    }

    /**
     * Returns the address of the given host.
     */
    static InetAddress getAddressFromVsInet(VsInet host) throws VsWbemException {
        LOG.enter();
        // A null host is rejected with a VsWbemException, and an UnknownHostException from
        // resolution is wrapped in one, so callers see a single exception type.
        if (null == host) {
            final VsWbemException e = new VsWbemException("hostname == null");
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        try {
            InetAddress inetAddress = host.getInetAddress();
            LOG.exit();
            return inetAddress;
        } catch (final UnknownHostException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsWbemException(e);
        }
    }

    public VsDTFWbemConnection(InetAddress host, String user, String password, VsSessionObjFactory mySessionObjs) throws VsWbemException {
        LOG.enter();

        if (null == host) {

            final VsWbemException e = new VsWbemException("System may not be accessible");
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        // create the client over the SSL url of the host
        initConnection(getSSLUrl(host.getCanonicalHostName()), user, password,
                mySessionObjs);
        LOG.exit();

    }

    /**
     * Leaves myClient null, so the query methods that check it return null instead of contacting a
     * server.
     */
    protected VsDTFWbemConnection() {
    }

    public VsWbemResult getInstance(final String objectPath, final String nameSpace,
                                    final String key, final Object value)
            throws VsWbemException {

        LOG.enter();

        LOG.log("objectPath: " + objectPath + " nameSpace: " + nameSpace + " key: " +
                key + " value: " + value);

        // The path names the CIM class in the given namespace, and the key/value pair narrows it
        // to one instance.
        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
        path.addKey(key, new CIMValue(value));

        final VsWbemResult res = getInstance(path);
        LOG.exit();
        return res;
    }

    public VsWbemResult getInstance
        (final String objectPath, final String nameSpace,
	 final String key1, final Object value1,
         final String key2, final Object value2)

            throws VsWbemException {

        LOG.enter();

        LOG.log("objectPath: " + objectPath + " nameSpace: " + nameSpace +
                " key1: " + key1 + " value1: " + value1 +
                " key2: " + key2 + " value2: " + value2);

        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
        // Both keys go on the same path, so the instance must match both values.
        path.addKey(key1, new CIMValue(value1));
        path.addKey(key2, new CIMValue(value2));

        final VsWbemResult res = getInstance(path);
        LOG.exit();
        return res;
    }

    public VsWbemResult getInstance
        (final String objectPath, final String nameSpace,
	 final String key1, final Object value1,
         final String key2, final Object value2,
	 final String key3, final Object value3)
            throws VsWbemException {

        LOG.enter();

        LOG.log("objectPath: " + objectPath + " nameSpace: " + nameSpace +
                " key1: " + key1 + " value1: " + value1 +
                " key2: " + key2 + " value2: " + value2 +
                " key3: " + key3 + " value3: " + value3);

        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
        path.addKey(key1, new CIMValue(value1));
        path.addKey(key2, new CIMValue(value2));
        path.addKey(key3, new CIMValue(value3));

        final VsWbemResult res = getInstance(path);
        LOG.exit();
        return res;
    }

    /**
     * Shared by the one, two and three key overloads; returns null only when there is no client,
     * otherwise a result or an exception.
     */
    private VsWbemResult getInstance(final CIMObjectPath path) throws VsWbemException {

        LOG.enter();

        VsWbemResult res = null;

        if (null == myClient) {
            LOG.exit();
            return res;
        }

        try {

            // Qualifiers are requested and class origin is not, following the constants above.
            final CIMInstance thisInstance =
                    myClient.getInstance(path, LOCAL_ONLY, INCLUDE_QUALIFIERS,
                                         INCLUDE_CLASS_ORIGIN, null);

            final Vector<CIMProperty> properties = thisInstance.getProperties();
            res = new VsWbemResult(properties);
        } catch (final CIMException ex) {
            // Guarded by its own catch so that a failure while building these log lines cannot
            // replace the original CIMException that is rethrown below.
            try {
                LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
                LOG.log("-->objectPath: " + path.getObjectName() + " nameSpace: " + path.getNameSpace() + "keys: " + path.getKeys().toString());
            } catch (Throwable t) {
                // diagnostic logging only
            }
            LOG.exception(ex);
            throw new VsWbemException(ex);
        } finally {
            LOG.exit();
        }


        return res;
    }

    /**
     * Returns null when there is no client, and an empty list when the server finds no instances.
     */
    public List<VsWbemResult> enumerateInstancesList(final String objectPath,
                                                     final String nameSpace)
            throws VsWbemException {

        LOG.enter();

        if (null == myClient) {
            LOG.exit();
            return null;
        }

        final List<VsWbemResult> resList = new ArrayList<VsWbemResult>();

        try {
            final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
            final Enumeration<?> theInstances =
                    myClient.enumerateInstances(path, DEEP, LOCAL_ONLY,
                                                INCLUDE_QUALIFIERS, INCLUDE_CLASS_ORIGIN, null);
            while (theInstances.hasMoreElements()) {
                // Each element is cast to CIMInstance, and each instance's property vector becomes
                // one result in server order.
                final CIMInstance thisInstance = (CIMInstance) theInstances.nextElement();
                final Vector<CIMProperty> properties = thisInstance.getProperties();
                resList.add(new VsWbemResult(properties));
            }
        } catch (final CIMException ex) {
            LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
            LOG.log("-->objectPath: " + objectPath + " nameSpace: " + nameSpace);
            LOG.exception(ex);
            throw new VsWbemException(ex);
        } finally {
            LOG.exit();
        }

        return resList;
    }

    /**
     * Hands back the client's enumeration as is; its elements are not converted into VsWbemResult
     * objects.
     */
    public Enumeration<?> enumerateInstanceNames(final String objectPath,
                                                 final String nameSpace)
            throws VsWbemException {

        LOG.enter();

        if (null == myClient) {
            LOG.exit();
            return null;
        }

        Enumeration<?> theInstanceNames = null;

        try {
            final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);
            theInstanceNames = myClient.enumerateInstanceNames(path);
        } catch (final CIMException ex) {
            LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
            LOG.log("-->objectPath: " + objectPath + " nameSpace: " + nameSpace);
            LOG.exception(ex);
            throw new VsWbemException(ex);
        } finally {
            LOG.exit();
        }

        return theInstanceNames;
    }

    /**
     * Array form of enumerateInstancesList; an empty list gives a zero-length array.
     */
    public VsWbemResult[] enumerateInstances(final String objectPath,
                                             final String nameSpace)
            throws VsWbemException {

        LOG.enter();

        VsWbemResult[] resArray;
        try {
            final List<VsWbemResult> resList = enumerateInstancesList(objectPath, nameSpace);
            resArray = resList.toArray(new VsWbemResult[0]);
        } catch (VsWbemException e) {
            LOG.exception(e);
            throw e;
        } finally {
            LOG.exit();
        }
        return resArray;
    }

    /**
     * Calls a method on the class path with no keys, in the namespace given.
     */
    public VsWbemResult invokeMethod(final String objectPath,
                                     final String methodName, final Vector<?> in, final String nameSpace)
            throws VsWbemException {

        LOG.enter();

        final String[] keys = new String[0];
        final Object[] values = new Object[0];

        LOG.exit();
        return invokeMethod(objectPath, keys, values, methodName, in, nameSpace);
    }


    /**
     * Same as the keyless call above, but always in root/cimv2.
     */
    public VsWbemResult invokeMethod(final String objectPath,
                                     final String methodName, final Vector<?> in)
            throws VsWbemException {

        LOG.enter();

        final String[] keys = new String[0];
        final Object[] values = new Object[0];

        LOG.exit();
        return invokeMethod(objectPath, keys, values, methodName, in, ROOT_NAMESPACE);
    }

    /**
     * Keyed call in root/cimv2.
     */
    public VsWbemResult invokeMethod(final String objectPath,
                                     final String[] keys, final Object[] values,
                                     final String methodName, final Vector<?> in)
            throws VsWbemException {

        LOG.enter();

        LOG.exit();
        return invokeMethod(objectPath, keys, values, methodName, in, ROOT_NAMESPACE);
    }

    /**
     * keys and values are parallel arrays: keys[i] is paired with values[i]; values shorter than
     * keys throws ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    public VsWbemResult invokeMethod(final String objectPath,
                                     final String[] keys, final Object[] values,
                                     final String methodName, final Vector<?> in, final String nameSpace)
            throws VsWbemException {

        LOG.enter();

        if (null == myClient) {
            LOG.exit();
            return null;
        }


        LOG.log("objectPath " + objectPath + " methodName " + methodName + " ROOT_NAMESPACE " + nameSpace);

        // The client fills this vector with the method's output parameters; it is then passed into
        // the result together with the return value.
        final Vector<CIMProperty> out = new Vector<CIMProperty>();
        CIMValue cimVal;
        final CIMObjectPath path = new CIMObjectPath(objectPath, nameSpace);


        LOG.log("First path is " + path.toString());

        // For example, keys {"Name"} and values {"disk1"} add a single key Name="disk1" to the
        // path.
        for (int index = 0; index < keys.length; index++) {
            path.addKey(keys[index], new CIMValue(values[index]));
        }

        LOG.log("Second path is " + path.toString());
        LOG.log("in " + in);
        LOG.log("out " + out);

        LOG.log("tmp...");
        cimVal = null;
        try {
            // The input parameters in the vector are passed to the client unchanged, in the
            // caller's order.
            cimVal = myClient.invokeMethod(path, methodName, in, out);
            LOG.log("out = ");
            LOG.log(out.toString());
            LOG.log("cimVal " + cimVal.toString());
        } catch (final CIMException ex) {

            LOG.log("-->client namespace = " + myClient.getNameSpace().toString());
            LOG.log("--> objectPath " + objectPath + " methodName "
                    + methodName + " ROOT_NAMESPACE " + nameSpace);

            LOG.exception(ex);
            LOG.exit();
            throw new VsWbemException(ex);
        }

        VsWbemResult res;
        // The result combines the output parameters with the method's return value.
        res = new VsWbemResult(out, cimVal);
        LOG.exit();
        return res;
    }

    /**
     * Returns null when there is no client or the client reports no namespace, otherwise the
     * namespace string.
     */
    public String getNameSpace() {
        LOG.enter();

        if (null == myClient) {
            LOG.exit();
            return null;
        }

        String retVal = null;
        final CIMNameSpace ns = myClient.getNameSpace();
        if (null != ns) {
            retVal = ns.getNameSpace();
        }
        LOG.exit();
        return retVal;
    }

    /**
     * Errors while closing are logged and swallowed, and the finally block always clears myClient,
     * so a second close() does nothing to the client.
     */
    public void close() {
        LOG.enter();
        try {
            if (myClient != null) {
                // Lowers the timeout to one second so closing does not wait the full 60 seconds.
                myClient.setTimeout(1000);
                myClient.close();
            }
        } catch (RuntimeException ex) {
            LOG.exception(ex);
            // suppressed. fast close.
        } catch (Exception ex) {
            LOG.exception(ex);
            // suppressed. fast close.
        } finally {
            myClient = null;
        }
        LOG.exit();
    }

    /**
     * On garbage collection the client is closed through close(), which still works if close() was
     * already called.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.close();
    }

    /**
     * Builds the namespace from the URL and creates the client; both CIMException and
     * NullPointerException during setup are wrapped in VsWbemException.
     */
    private void initConnection(final String url, final String user,
                                final String password, final VsSessionObjFactory mySessionObjs)
            throws VsWbemException {
        LOG.enter();
        CIMNameSpace ns;

        try {
            LOG.log("url" + url);
            ns = new CIMNameSpace(url);
            LOG.log("ns = " + ns.toString());
            // The client is created with no environment entries.
            final String[] env = null;

            myClient = new VsDTFCIMClient(ns, user, env, mySessionObjs);
            LOG.log("myClient = " + myClient);
            myClient.setTimeout(NORMAL_TIMEOUT);

        } catch (final CIMException ex) {
            LOG.exception(ex);
            throw new VsWbemException(ex);
        } catch (final NullPointerException ex) {

            LOG.log("NullPointerException trying to connect to " + url);
            LOG.exception(ex);

            throw new VsWbemException(ex);
        }

        LOG.exit();
    }

    private String getSSLUrl(final String host) {
        return "https://" + host + ":" + Integer.toString(VsDTFWbemConnection.SSL_PORT);
    }


}

// Stand-in for the SNIA WBEM Services client org.snia.wbem.client.CIMClient (CIM-XML over HTTPS to the
// CIM server of a managed node): instead of connecting, it answers from the per-host instance data of
// <vse.stub.data>/wbem (see stubs/data/wbem/README.txt). Nothing leaves this machine.
package org.snia.wbem.client;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.SSLContext;

import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMNameSpace;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;

/**
 * A client of the CIM server on one host. Each request "connects": a host that the data does not
 * know, or whose data says its CIM server is down, fails with CIM_ERR_FAILED (cannot connect);
 * credentials that the host's data does not list fail with CIM_ERR_ACCESS_DENIED.
 */
public class CIMClient {

    private final CIMNameSpace myNameSpace;

    private final String myUser;

    private final String myPassword;

    private final boolean myUsesCertificate;

    private final boolean myIsLocal;

    private int myTimeout = 0;

    private boolean myIsClosed = false;

    /**
     * Creates a client that logs in with the client certificate of the SSL context.
     * 
     * @param nameSpace the CIM server (https://host:port) and the default namespace
     * @param sslContext the SSL context holding the client certificate
     */
    public CIMClient(CIMNameSpace nameSpace, SSLContext sslContext) {
        this(nameSpace, null, null, sslContext != null, false);
    }

    /**
     * Creates a client that logs in with a user name and password.
     * 
     * @param nameSpace the CIM server (https://host:port) and the default namespace
     * @param user the user name
     * @param password the password
     */
    public CIMClient(CIMNameSpace nameSpace, String user, String password) {
        this(nameSpace, user, password, false, false);
    }

    /**
     * Creates a client of the CIM server of this machine, trusted as the local user (no login).
     * 
     * @param nameSpace the local CIM server and the default namespace
     */
    protected CIMClient(CIMNameSpace nameSpace) {
        this(nameSpace, null, null, false, true);
    }

    private CIMClient(CIMNameSpace nameSpace, String user, String password, boolean certificate,
            boolean local) {
        myNameSpace = nameSpace;
        myUser = user;
        myPassword = password;
        myUsesCertificate = certificate;
        myIsLocal = local;
    }

    /**
     * Gets one instance.
     * 
     * @param path class, namespace (empty: the client's) and keys of the instance
     * @param localOnly ignored (the data holds no class origins)
     * @param includeQualifiers ignored (the data holds no qualifiers)
     * @param includeClassOrigin ignored
     * @param propertyList the properties to return, or null for all
     * @return the instance
     * @throws CIMException CIM_ERR_NOT_FOUND if no instance has these keys, or a connection failure
     */
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList) throws CIMException {
        return connect().getInstance(nameSpaceOf(path), path, propertyList);
    }

    /**
     * Enumerates the instances of a class (and, if deep, of its subclasses).
     * 
     * @param path class and namespace (empty: the client's)
     * @param deep whether to include instances of subclasses
     * @param localOnly ignored
     * @param includeQualifiers ignored
     * @param includeClassOrigin ignored
     * @param propertyList the properties to return, or null for all
     * @return the instances (CIMInstance)
     * @throws CIMException for an unknown class or namespace, or a connection failure
     */
    public Enumeration<CIMInstance> enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly,
            boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList)
            throws CIMException {
        List<CIMInstance> list = connect().enumerateInstances(nameSpaceOf(path), path.getObjectName(), deep,
            propertyList);
        return new Vector<CIMInstance>(list).elements();
    }

    /**
     * Enumerates the object paths of the instances of a class and its subclasses.
     * 
     * @param path class and namespace (empty: the client's)
     * @return the object paths (CIMObjectPath), with their keys
     * @throws CIMException for an unknown class or namespace, or a connection failure
     */
    public Enumeration<CIMObjectPath> enumerateInstanceNames(CIMObjectPath path) throws CIMException {
        String ns = nameSpaceOf(path);
        return new Vector<CIMObjectPath>(connect().enumerateInstanceNames(ns, path.getObjectName())).elements();
    }

    /**
     * Enumerates the names of the subclasses of a class (of the top classes if the class name is
     * empty).
     * 
     * @param path class and namespace (empty: the client's)
     * @param deep whether to include all descendants, not only direct subclasses
     * @return the class paths (CIMObjectPath)
     * @throws CIMException for an unknown class or namespace, or a connection failure
     */
    public Enumeration<CIMObjectPath> enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException {
        String ns = nameSpaceOf(path);
        return new Vector<CIMObjectPath>(connect().enumerateClassNames(ns, path.getObjectName(), deep)).elements();
    }

    /**
     * Invokes a method.
     * 
     * @param path class, namespace (empty: the client's) and keys of the object
     * @param methodName the method name
     * @param in the input parameters
     * @param out receives the output parameters
     * @return the return value
     * @throws CIMException CIM_ERR_METHOD_NOT_AVAILABLE if the data has no result for the call, a
     *             refused parameter, or a connection failure
     */
    public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector<CIMProperty> in,
            Vector<CIMProperty> out) throws CIMException {
        return connect().invokeMethod(nameSpaceOf(path), path, methodName, in, out);
    }

    /**
     * @return the CIM server and default namespace of this client
     */
    public CIMNameSpace getNameSpace() {
        return myNameSpace;
    }

    /**
     * Sets the time to wait for an answer.
     * 
     * @param timeout milliseconds
     * @throws CIMException never here
     */
    public void setTimeout(int timeout) throws CIMException {
        myTimeout = timeout;
    }

    /**
     * @return the time to wait for an answer, in milliseconds
     * @throws CIMException never here
     */
    public int getTimeout() throws CIMException {
        return myTimeout;
    }

    /**
     * Closes the client; later requests fail.
     */
    public void close() {
        myIsClosed = true;
    }

    private String nameSpaceOf(CIMObjectPath path) {
        String ns = path.getNameSpace();
        return (ns == null || ns.trim().length() == 0) ? myNameSpace.getNameSpace() : ns;
    }

    private CimServerStandIn connect() throws CIMException {
        String where = String.valueOf(myNameSpace);
        if (myIsClosed) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "the client of " + where + " is closed");
        }
        CimServerStandIn server = CimServerStandIn.find(myNameSpace.getHost(), myIsLocal);
        if (server == null || server.isDown()) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "cannot connect to the CIM server of "
                + myNameSpace.getHost() + " (" + where + "): connection refused");
        }
        if (!myIsLocal) {
            boolean accepted = myUsesCertificate ? server.acceptsCertificate()
                : server.accepts(myUser, myPassword);
            if (!accepted) {
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED, "the CIM server of "
                    + myNameSpace.getHost() + " refused the "
                    + (myUsesCertificate ? "client certificate" : "credentials of user " + myUser));
            }
        }
        return server;
    }
}

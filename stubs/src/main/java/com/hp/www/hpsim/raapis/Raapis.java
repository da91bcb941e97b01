/*
 * Stand-in for HP SIM's Resource Access APIs Axis client (com.hp.www.hpsim.raapis):
 * the service interface of the RAAPIS SOAP port.
 */
package com.hp.www.hpsim.raapis;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The RAAPIS SOAP port. A failed call raises a fault whose message is a
 * raapis-exceptions XML document.
 */
public interface Raapis extends Remote {

    /** Reads one resource as XML. */
    String getResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws RemoteException;

    /** Writes a resource. */
    void setResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments,
            String resourceXml) throws RemoteException;

    /** Creates a resource. */
    void createResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws RemoteException;

    /** Deletes a resource. */
    void deleteResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws RemoteException;

    /** Lists the resources any filter passes, as XML. */
    String enumerateResources(String token, String uri, Filter[] filters, NameValuePair[] arguments)
            throws RemoteException;
}

/*
 * Stand-in for HP SIM's Resource Access APIs, in-process side (com.hp.mx.raapis, JNDI raapis/local):
 * the local interface of the RAAPIS service inside SIM.
 */
package com.hp.mx.raapis;

/**
 * Reads SIM resources (nodes, collections, queries) as XML.
 */
public interface ResourceAccessAPIs {

    /**
     * Reads one resource.
     *
     * @param token logon token
     * @param uri resource URI, e.g. hpsim:node:1
     * @param selectors which resource (e.g. name, GUID or hostname)
     * @param arguments optional arguments (e.g. emit-blank-attributes, nesting)
     * @return the resource as XML
     * @throws Exception with a raapis-exceptions XML document as message if the call fails
     */
    String getResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws Exception;

    /**
     * Lists the resources that any of the filters passes.
     *
     * @param token logon token
     * @param uri resource URI, e.g. hpsim:node:1 or hpsim:collection:2
     * @param filters the filters (null: all resources)
     * @param arguments optional arguments
     * @return the resources as XML
     * @throws Exception with a raapis-exceptions XML document as message if the call fails
     */
    String enumerateResources(String token, String uri, Filter[] filters, NameValuePair[] arguments)
            throws Exception;
}

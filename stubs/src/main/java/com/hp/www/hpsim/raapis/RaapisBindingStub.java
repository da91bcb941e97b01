/*
 * Stand-in for HP SIM's Resource Access APIs Axis client (com.hp.www.hpsim.raapis):
 * the binding stub for a RAAPIS endpoint URL. It serves only the CMS of this
 * machine, handing each call to the in-JVM CMS instead of sending SOAP; a
 * failed call raises a RemoteException whose message is the raapis-exceptions
 * XML (the fault text). For an endpoint on another host every call fails as
 * an unreachable server would.
 */
package com.hp.www.hpsim.raapis;

import com.hp.mx.cms.Cms;
import com.hp.mx.cms.CmsRaapis;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.AxisFault;

/**
 * A RAAPIS client bound to an endpoint.
 */
public class RaapisBindingStub implements Raapis {

    private final URL endpoint;

    /**
     * @param endpoint the RAAPIS endpoint, e.g. https://localhost:50001/raapis/
     * @param locator the service locator
     * @throws AxisFault if the stub cannot be made (binding only: the endpoint
     *         is first contacted by a call)
     */
    public RaapisBindingStub(URL endpoint, ResourceAccessAPIsBeanServiceLocator locator) throws AxisFault {
        this.endpoint = endpoint;
    }

    /** The work of one call. */
    private interface Call<T> {
        T run() throws CmsRaapis.RaapisFault;
    }

    private <T> T call(Call<T> c) throws RemoteException {
        if (endpoint == null || !Cms.get().isThisCms(endpoint.getHost())) {
            throw new RemoteException("Connection refused: " + endpoint
                    + " (the SIM stand-in serves only the CMS on this machine)");
        }
        try {
            return c.run();
        } catch (CmsRaapis.RaapisFault e) {
            throw new RemoteException(e.getMessage());
        } catch (RuntimeException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    @Override
    public String getResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws RemoteException {
        return call(() -> CmsRaapis.getResource(token, uri, pairs(selectors), pairs(arguments)));
    }

    @Override
    public void setResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments,
            String resourceXml) throws RemoteException {
        call(() -> {
            CmsRaapis.setResource(token, uri, pairs(selectors), pairs(arguments), resourceXml);
            return null;
        });
    }

    @Override
    public void createResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws RemoteException {
        call(() -> {
            CmsRaapis.createResource(token, uri, pairs(selectors), pairs(arguments));
            return null;
        });
    }

    @Override
    public void deleteResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws RemoteException {
        call(() -> {
            CmsRaapis.deleteResource(token, uri, pairs(selectors), pairs(arguments));
            return null;
        });
    }

    @Override
    public String enumerateResources(String token, String uri, Filter[] filters, NameValuePair[] arguments)
            throws RemoteException {
        List<List<String[]>> conditions = null;
        if (filters != null) {
            conditions = new ArrayList<List<String[]>>();
            for (Filter f : filters) {
                List<String[]> ops = new ArrayList<String[]>();
                if (f != null && f.getOperations() != null) {
                    for (FilterOperation op : f.getOperations()) {
                        ops.add(new String[] {op.getAttribute(), op.getOperation(), op.getValue()});
                    }
                }
                conditions.add(ops);
            }
        }
        List<List<String[]>> given = conditions;
        return call(() -> CmsRaapis.enumerateResources(token, uri, given, pairs(arguments)));
    }

    private static List<String[]> pairs(NameValuePair[] pairs) {
        List<String[]> result = new ArrayList<String[]>();
        if (pairs != null) {
            for (NameValuePair p : pairs) {
                if (p != null) {
                    result.add(new String[] {p.getName(), p.getValue()});
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "RaapisBindingStub[" + endpoint + "]";
    }
}

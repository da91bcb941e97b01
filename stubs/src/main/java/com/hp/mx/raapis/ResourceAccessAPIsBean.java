/*
 * Stand-in for HP SIM's Resource Access APIs, in-process side (com.hp.mx.raapis, JNDI raapis/local):
 * the service object bound at raapis/local, answering from the in-JVM CMS.
 */
package com.hp.mx.raapis;

import com.hp.mx.cms.CmsRaapis;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-process RAAPIS service.
 */
public class ResourceAccessAPIsBean implements ResourceAccessAPIs {

    @Override
    public String getResource(String token, String uri, NameValuePair[] selectors, NameValuePair[] arguments)
            throws Exception {
        return CmsRaapis.getResource(token, uri, pairs(selectors), pairs(arguments));
    }

    @Override
    public String enumerateResources(String token, String uri, Filter[] filters, NameValuePair[] arguments)
            throws Exception {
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
        return CmsRaapis.enumerateResources(token, uri, conditions, pairs(arguments));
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
}

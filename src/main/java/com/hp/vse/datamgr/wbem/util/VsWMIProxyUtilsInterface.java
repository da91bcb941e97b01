/*
 * Contract for building a namespace string that reaches a target host through a proxy host.
 */
package com.hp.vse.datamgr.wbem.util;

import com.hp.vse.model.VsInet;

public interface VsWMIProxyUtilsInterface {

    public String getNameSpaceWithProxy(VsInet targetHost, String nameSpace, VsInet proxyHost);

}

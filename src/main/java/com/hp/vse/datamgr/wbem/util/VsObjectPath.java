/*
 * Holds a CIM object path and exposes only its object name.
 */
package com.hp.vse.datamgr.wbem.util;

import org.snia.wbem.cim.CIMObjectPath;

public class VsObjectPath {

    private CIMObjectPath myPath;

    public VsObjectPath(CIMObjectPath objPath) {
        myPath = objPath;
    }

    public String getName() {
        return myPath.getObjectName();
    }
}

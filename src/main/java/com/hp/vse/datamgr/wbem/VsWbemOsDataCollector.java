/*
 * Scans the requested attributes, stops early when neither operating system attribute is wanted or
 * the node has no address, and otherwise enumerates CIM_OperatingSystem in root/cimv2 with
 * credentials from the data importer. Values from the first instance go into an attribute set
 * built from the container's attributes. WBEM failures become VsCollectionException; a missing
 * instance or a bad property becomes VsInvalidAttributeException naming the attribute involved.
 */
package com.hp.vse.datamgr.wbem;

import com.hp.vse.datamgr.containermgr.VsWbemUserPassword;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;
import com.hp.vse.datamgr.wbem.util.VsWbemConnection;
import com.hp.vse.datamgr.wbem.util.VsWbemResult;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.exception.VsInvalidAttributeException;
import com.hp.vse.exception.VsInvalidPropertyTypeException;
import com.hp.vse.exception.VsPropertyNotFoundException;
import com.hp.vse.exception.VsWbemException;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsMutableAttribute;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

/**
 * Collects the operating system of a node over WBEM: the caption
 * (OPERATING_SYSTEM) and version (OS_VERSION) of the node's
 * CIM_OperatingSystem instance, stored into the container's attributes.
 */
public class VsWbemOsDataCollector extends VsNodeDataCollector {

    private static final VsLog LOG = VsLog.getInstance(VsWbemOsDataCollector.class);

    private static final String OS_OBJECT_PATH = "CIM_OperatingSystem";
    private static final String OS_NAME_SPACE = "root/cimv2";
    private static final String CAPTION = "Caption";
    private static final String VERSION = "Version";

    /**
     * Reads the attribute list and collects the operating system attributes
     * over WBEM.
     * 
     * @throws VsInvalidAttributeException if no operating system attribute
     *             is asked for, or the answer does not have it
     * @throws VsCollectionException if the CIM server cannot be reached
     */
    @Override
    public void collect() throws VsInvalidAttributeException, VsCollectionException {
        LOG.enter();
        // Only OPERATING_SYSTEM and OS_VERSION set these flags; any other attribute in the list is
        // passed over.
        boolean wantsName = false;
        boolean wantsVersion = false;
        // Keeps the last attribute seen, so a list with none of the wanted ones reports its final
        // entry; an empty list gives the exception without an attribute.
        VsAttribute_t type = null;
        for (VsAttribute_t attribute : getAttributes()) {
            type = attribute;
            if (VsContainerAttribute_t.OPERATING_SYSTEM == attribute) {
                wantsName = true;
            } else if (VsContainerAttribute_t.OS_VERSION == attribute) {
                wantsVersion = true;
            }
        }
        if (!wantsName && !wantsVersion) {
            VsInvalidAttributeException e = (type == null) ? new VsInvalidAttributeException()
                : new VsInvalidAttributeException(type);
            LOG.exception(e);
            LOG.exit();
            throw e;
        }

        VsMutableAttributeSet containerSet = new VsMutableAttributeSet(
                myAssociation.getContainer().getAttributeSet());
        VsInet address = myAssociation.getContainer().getAddress();
        // A missing address ends collection quietly with a log line and no exception, so callers
        // see success with nothing stored.
        if (null == address) {
            LOG.log("Address for " + myAssociation.getName() + " was null.");
            LOG.exit();
            return;
        }
        // Preset so that a failure before either value is read names OPERATING_SYSTEM when it was
        // asked for, and OS_VERSION otherwise.
        type = wantsName ? VsContainerAttribute_t.OPERATING_SYSTEM : VsContainerAttribute_t.OS_VERSION;
        try {
            VsWbemUserPassword creds = myDataImporter.getWbemCredentials(myAssociation);
            VsWbemConnection c = new VsWbemConnection(address, creds);
            VsWbemResult[] systems;
            // The finally closes the connection whether the enumeration returns or throws, before
            // the result is examined.
            try {
                systems = c.enumerateInstances(OS_OBJECT_PATH, OS_NAME_SPACE);
            } finally {
                c.close();
            }
            // An empty answer is routed through VsPropertyNotFoundException so it ends as
            // VsInvalidAttributeException below.
            if (systems.length == 0) {
                throw new VsPropertyNotFoundException();
            }
            // Only the first instance is read, even if the server returns several.
            if (wantsName) {
                // The type is reset before each read so that a property error from getString names
                // the attribute actually being read.
                type = VsContainerAttribute_t.OPERATING_SYSTEM;
                put(containerSet, type, systems[0].getString(CAPTION));
            }
            if (wantsVersion) {
                type = VsContainerAttribute_t.OS_VERSION;
                put(containerSet, type, systems[0].getString(VERSION));
            }
        } catch (VsWbemException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsCollectionException(e);
        } catch (VsInvalidPropertyTypeException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsInvalidAttributeException(type);
        } catch (VsPropertyNotFoundException e) {
            LOG.exception(e);
            LOG.exit();
            throw new VsInvalidAttributeException(type);
        }
        LOG.exit();
    }

    /**
     * Wraps the value in a new attribute of the given type, adds it to the set and logs the pair.
     */
    private static void put(VsMutableAttributeSet set, VsAttribute_t type, String value) {
        VsMutableAttribute att = new VsMutableAttribute(type);
        att.setValue(value);
        set.putAttribute(att);
        LOG.log("set " + type + " to " + value);
    }
}

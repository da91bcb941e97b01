/*
 * Builds a VsContainerPersistenceControllable from a fully qualified class name by reflection,
 * calling its no-argument constructor even when it is not public. Any failure, such as a missing
 * class, no such constructor, a constructor that throws, or a class of the wrong type, is logged
 * and returns null, so callers must check for null.
 */
package com.hp.vse.datamgr.iocapacity;

import com.hp.vse.util.log.VsLog;

import java.lang.reflect.Constructor;

public class VsContainerPersistenceControllerFactory {

    private static final VsLog LOG = VsLog
	    .getInstance(VsContainerPersistenceControllerFactory.class);

    // does not create objects
    protected VsContainerPersistenceControllerFactory() {
    }

    public static VsContainerPersistenceControllable getController(
	    String instance) {
	VsContainerPersistenceControllable controller = null;
	Class<?> c;
	try {
	    c = Class.forName(instance);
	    Constructor<?> constr = c.getDeclaredConstructor();
	    // hack around private constructors so that reflection creates them
	    constr.setAccessible(true);
	    controller = (VsContainerPersistenceControllable) constr
		    .newInstance();
	} catch (Exception e) {
	    LOG.exception(e, true);
	}
	return controller;
    }

}

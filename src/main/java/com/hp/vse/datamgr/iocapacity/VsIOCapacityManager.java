package com.hp.vse.datamgr.iocapacity;

import com.hp.vse.model.VsAttribute;
import com.hp.vse.model.VsAttribute_t;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainerAttributeSet;
import com.hp.vse.model.VsContainerAttribute_t;
import com.hp.vse.model.VsMutableAttributeSet;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * This manager is used for CAPAd functionality to save the disk/network I/O
 * capacity/high water mark when re-collecting. These are attributes
 * that are set by user.
 * 
 * This class is using "com.hp.vse.cp.controller.CpContainerController" to
 * get container's attributes setup by user.
 */
public class VsIOCapacityManager {

    private static final VsLog LOG = VsLog
	    .getInstance(VsIOCapacityManager.class);

    /**
     * Loaded by name, so this class has no compile dependency on it; if it is absent the
     * controller stays null and every update returns at once.
     */
    private static final String CAPAD_CONTAINER_CONTROLLER = "com.hp.vse.cp.controller.CpContainerController";

    private static VsIOCapacityManager manager = null;

    private VsContainerPersistenceControllable myContainerController;

    // Note: since the collected container will lose all attribute
    // values set by user previously, we need to keep a copy of them.
    private static List<VsAttribute_t> capacityAttributes;

    /**
     * Private; instances come only from getInstance.
     */
    private VsIOCapacityManager() {
	LOG.enter();
	myContainerController = VsContainerPersistenceControllerFactory
		.getController(CAPAD_CONTAINER_CONTROLLER);

	capacityAttributes = new ArrayList<VsAttribute_t>(4);

	capacityAttributes.add(VsContainerAttribute_t.DISK_IO_CAPACITY);
	capacityAttributes.add(VsContainerAttribute_t.DISK_IO_HIGH_WATER_MARK);
	capacityAttributes.add(VsContainerAttribute_t.NETWORK_IO_CAPACITY);
	capacityAttributes
		.add(VsContainerAttribute_t.NETWORK_IO_HIGH_WATER_MARK);
	LOG.exit();
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized VsIOCapacityManager getInstance() {
	LOG.visit();
	if (manager == null) {
	    manager = new VsIOCapacityManager();
	}
	return manager;
    }

    /*
     * Get set capacity and high water mark attributes from the container in our
     * persistence store and copy them to the re-collected container
     */
    public void updateIOCapacityAttributes(VsContainer container) {
	LOG.enter();
	// check if CAPAD is installed
	if (myContainerController == null) {
	    return;
	}

	// Stored containers are matched by name, so a renamed container does not get its stored values
	// back.
	VsContainer storedContainer = myContainerController
		.getContainerByName(container.getName());
	// nothing set by the user for this container
	if (storedContainer == null) {
	    return;
	}

	VsContainerAttributeSet storedAttrSet = storedContainer
		.getAttributeSet();

	VsContainerAttributeSet attrSet = container.getAttributeSet();

	// find attributes defined by CAPAd and set them in collected container
	for (VsAttribute_t attr_t : capacityAttributes) {
	    VsAttribute attr = storedAttrSet.getAttribute(attr_t);
	    if (attr != null) {
		VsMutableAttributeSet mutAtr = new VsMutableAttributeSet(
			attrSet);
		mutAtr.putAttribute(attr);
	    }
	}
	LOG.exit();
    }

    /**
     * containers must be non-null; each entry gets the same lookup as the single-container form.
     */
    public void updateIOCapacityAttributes(Collection<VsContainer> containers) {
	LOG.enter();
	for (VsContainer container : containers) {
	    updateIOCapacityAttributes(container);
	}
	LOG.exit();
    }

}

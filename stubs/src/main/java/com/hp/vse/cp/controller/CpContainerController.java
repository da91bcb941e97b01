/*
 * Stand-in for HP Capacity Advisor's container store (com.hp.vse.cp.controller.CpContainerController,
 * loaded by name by VsContainerPersistenceControllerFactory for VsIOCapacityManager): the systems
 * whose I/O capacities a user has set, kept in memory for the whole process (every controller
 * sees the same store, as every client of Capacity Advisor's database would).
 */
package com.hp.vse.cp.controller;

import com.hp.vse.datamgr.iocapacity.VsContainerPersistenceControllable;
import com.hp.vse.exception.VsException;
import com.hp.vse.model.VsContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory store of containers, found by GUID or by name.
 */
public class CpContainerController implements VsContainerPersistenceControllable {

    // name -> container, in the order they were added
    private static final Map<String, VsContainer> ourByName = new LinkedHashMap<String, VsContainer>();

    /**
     * Creates a controller over the process's store.
     */
    public CpContainerController() {
    }

    /**
     * @param id the GUID of the container
     * @return the stored container with that GUID, or null
     */
    @Override
    public VsContainer getContainerByID(String id) {
        synchronized (ourByName) {
            for (VsContainer container : ourByName.values()) {
                if (id != null && id.equals(container.getGUID())) {
                    return container;
                }
            }
            return null;
        }
    }

    /**
     * @param name the name of the container
     * @return the stored container with that name, or null
     */
    @Override
    public VsContainer getContainerByName(String name) {
        synchronized (ourByName) {
            return ourByName.get(name);
        }
    }

    /**
     * Stores the container in place of the one with the same GUID or, failing that, the same
     * name.
     */
    @Override
    public void modifyContainer(VsContainer container) throws VsException {
        synchronized (ourByName) {
            VsContainer old = getContainerByID(container.getGUID());
            if (old != null) {
                ourByName.remove(old.getName());
            }
            ourByName.put(container.getName(), container);
        }
    }

    /**
     * Stores the container, in place of any with the same name.
     */
    @Override
    public void addContainer(VsContainer container) throws VsException {
        synchronized (ourByName) {
            ourByName.put(container.getName(), container);
        }
    }

    /**
     * Removes the container with the same name.
     */
    @Override
    public void deleteContainer(VsContainer container) throws VsException {
        synchronized (ourByName) {
            ourByName.remove(container.getName());
        }
    }

    /**
     * @return a copy of the stored containers
     */
    @Override
    public Collection<? extends VsContainer> getContainers() throws VsException {
        synchronized (ourByName) {
            return new ArrayList<VsContainer>(ourByName.values());
        }
    }
}

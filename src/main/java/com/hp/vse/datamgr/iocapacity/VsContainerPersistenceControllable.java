/*
 * Defines container persistence: lookup by ID or name, add, modify and delete, and listing all
 * containers, where writes and listing can fail with VsException.
 */
package com.hp.vse.datamgr.iocapacity;

import com.hp.vse.exception.VsException;
import com.hp.vse.model.VsContainer;

import java.util.Collection;

public interface VsContainerPersistenceControllable {
	
	VsContainer getContainerByID(String id);
	
	VsContainer getContainerByName(String name);
	
	void modifyContainer(VsContainer container) throws VsException;
	
	void addContainer(VsContainer container) throws VsException;
	
	void deleteContainer(VsContainer container) throws VsException;
	
	Collection<? extends VsContainer> getContainers() throws VsException;
}

/*
 * Supplies a VsRaapis in which every operation immediately throws UnsupportedOperationException,
 * and none of them touches any state or argument. Because the class implements the whole
 * interface, a subclass can extend it and override only the operations it supports, and the rest
 * still compile and fail fast at run time. UnsupportedOperationException is unchecked, so it
 * reaches callers even though each method also declares the broader Exception.
 */
package com.hp.vse.raapis;

import com.hp.vse.mx.MxpiEZNode;

import java.util.Collection;

/**
 * Has no fields or constructor logic, so instances share nothing and any number can be created.
 */
public class VsRaapisDefaultImpl implements VsRaapis {

	/**
	 * Unlike the real implementation, this never consults the GUID, name or hostname of nodeId, so
	 * even a null argument produces the same exception.
	 */
	public MxpiEZNode getNode(VsNodeId nodeId) throws Exception {
		throw new UnsupportedOperationException("getNode(VsNodeId) is not implemented");
	}

	public Collection<VsNodeId> getNodeIdsInCollection(String collectionName) throws Exception {
		throw new UnsupportedOperationException("getNodeIdsInCollection(String) is not implemented");
	}

	public Collection<VsNodeId> getNodeIdsInQuery(String queryName) throws Exception {
		throw new UnsupportedOperationException("getNodeIdsInQuery(String) is not implemented");
	}

	public Collection<VsCollection> getAllCollectionIDs() throws Exception {
		throw new UnsupportedOperationException("getAllCollectionIDs() is not implemented");
	}

	public Collection<VsCollection> getAllVseCollectionIDs() throws Exception {
		throw new UnsupportedOperationException("getAllVseCollectionIDs() is not implemented");
	}

	public Collection<VsCollection> getAllVseCollectionIDs(boolean includeHiddenCollections) throws Exception {
		throw new UnsupportedOperationException("getAllVseCollectionIDs(boolean) is not implemented");
	}

	/**
	 * No argument is inspected or validated here; the exception is thrown before any filter value
	 * is used.
	 */
	public Collection<VsCollection> getCollectionIDs(String collectionName, String type, String hidden,
            String defaultView) throws Exception {
		throw new UnsupportedOperationException("getAllSystemTypeCollectionIDs(String, String, String, String) is not implemented");
	}

	/**
	 * Nothing is added on the server side, so callers that treat a thrown exception as "not
	 * created" stay consistent with this behaviour.
	 */
	public void addCollection(String collectionName, String parent,
			String type) throws Exception {
		throw new UnsupportedOperationException("addCollection(String, String, CollectionType) is not implemented");
	}

	public void deleteCollection(String collectionName) throws Exception {
		throw new UnsupportedOperationException("deleteCollection(String) is not implemented");
	}

	public MxpiEZNode[] getNodesByGUID(String[] nodeGUIDs) throws Exception {
		throw new UnsupportedOperationException("getNodesByGUID(String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByGUID(String[] nodeGUIDs, String[] extendedAttrs) throws Exception {
		throw new UnsupportedOperationException("getNodesByGUID(String[], String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByHostname(String[] hostNames) throws Exception {
		throw new UnsupportedOperationException("getNodesByGUID(String[], String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByHostname(String[] hostNames, String[] extendedAttrs) throws Exception {
		throw new UnsupportedOperationException("getNodesByHostname(String[], String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByName(String[] nodeNames) throws Exception {
		throw new UnsupportedOperationException("getNodesByName(String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByName(String[] nodeNames, String[] extendedAttrs) throws Exception {
		throw new UnsupportedOperationException("getNodesByName(String[], String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByNameOrHostnameOrIPAddress(String[] names) throws Exception {
		throw new UnsupportedOperationException("getNodesByNameOrHostnameOrIPAddress(String[]) is not implemented");
	}
	public MxpiEZNode[] getNodesByNameOrHostnameOrIPAddress(String[] names, String[] extendedAttrs) throws Exception {
		throw new UnsupportedOperationException("getNodesByNameOrHostnameOrIPAddress(String[], String[]) is not implemented");
	}
	public MxpiEZNode getNodeByUniqueIdentifier(String uniqueId) throws Exception {
		throw new UnsupportedOperationException("getNodeByUniqueIdentifier(String uniqueId) is not implemented");
	}
	public MxpiEZNode[] getNodesByType(String[] types) throws Exception {
		throw new UnsupportedOperationException("getNodesByType(String[]) is not implemented");
	}
}

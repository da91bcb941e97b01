package com.hp.vse.raapis;

import com.hp.vse.mx.MxpiEZNode;

import java.util.Collection;

/**
 * Node and collection lookups against an HPSIM server over RAAPIS. VsRaapisImpl turns undefined
 * node, query and collection errors into VsRaapisNotFoundException, but only in methods that route
 * failures through its exception mapping. VsRaapisDefaultImpl throws UnsupportedOperationException
 * from every method.
 */
public interface VsRaapis {

	/**
	 * Get ids of all nodes in the static collection called
	 * <code>collectionName</code>, including nodes of its sub collections and queries
	 * <br/>
	 * @param collectionName name of static VSE collection (not query)
	 *
	 * @return {@link Collection} of {@link VsNodeId}
	 * @throws Exception
	 *             if {@link VsRaapisNotFoundException} if the
	 *             collectionName is not found. <br/>
	 *             {@link VsRaapisException} if other RAAPIS errors
	 */
	public Collection<VsNodeId> getNodeIdsInCollection(String collectionName)
	throws Exception;

	/**
	 * Get ids of all nodes that are members of the query called
	 * <code>queryName</code>
	 * <br/>
	 * @param queryName name of VSE query (not collection)
	 *
	 * @return {@link Collection} of {@link VsNodeId}
	 * @throws Exception
	 *             if {@link VsRaapisNotFoundException} if the
	 *             queryName is not found. <br/>
	 *             {@link VsRaapisException} if other RAAPIS errors
	 */
	public Collection<VsNodeId> getNodeIdsInQuery(String queryName)
	throws Exception;

    /**
     * Gets the node.
     *
     * @param nodeId
     *            you can define the node by GUID, name or hostname
     * @return the node
     * @throws UnsupportedOperationException
     * @throws Exception
     *             if {@link VsRaapisNotFoundException} if the
     *             node is not found. <br/>
     *             {@link VsRaapisException} if other RAAPIS errors
     */
	public MxpiEZNode getNode(VsNodeId nodeId)
    throws Exception;

    /**
     * Gets all collection ids.
     *
     * @return all collection ids
     * @throws Exception
     *             if {@link VsRaapisNotFoundException} if collection not found.
     *             <br/>
     *             {@link VsRaapisException} if other RAAPIS errors
     */
    public Collection<VsCollection> getAllCollectionIDs() throws Exception;

    /**
     * VsRaapisImpl delegates this to getAllVseCollectionIDs(true), so hidden collections are kept.
     * Queries found while walking the tree are returned as VsCollection entries alongside the
     * collections.
     */
    public Collection<VsCollection> getAllVseCollectionIDs() throws Exception;

    /**
     * When includeHiddenCollections is false, every entry whose isHidden() is true is dropped.
     * Queries returned as VsCollection go through the same filter. Removing an entry does not
     * remove the entries that came from below it, because the tree is already flattened before
     * filtering.
     */
    public Collection<VsCollection> getAllVseCollectionIDs(boolean includeHiddenCollections) throws Exception;

    /**
     * Gets the collection ids selected by the given parameters.
     *
     * @param collectionName
     *            collection name
     * @param type
     *            collection type
     * @param hidden
     *            hidden flag
     * @param defaultView
     *            default view
     * @return the selected collection ids
     */
    public Collection<VsCollection> getCollectionIDs(String collectionName,
            String type, String hidden, String defaultView) throws Exception;

    /**
     * In VsRaapisImpl the three strings go to the server as given, with no check here. A server
     * failure is mapped the same way as in the lookups, so an unknown parent or collection can
     * surface as VsRaapisNotFoundException.
     */
    public void addCollection(String collectionName, String parent,
                String type) throws Exception;

    /**
     * In VsRaapisImpl a server failure is mapped the same way as in the lookups, so an unknown
     * collection can surface as VsRaapisNotFoundException.
     */
    public void deleteCollection(String collectionName) throws Exception;

	/**
	 * Gets a list of node by hostnames if specified.
	 *
	 * @param hostNames
	 *            specified hostname list
	 * @return <code>null</code> if no match
	 */
	public MxpiEZNode[] getNodesByHostname(String[] hostNames) throws Exception;

	/**
	 * This takes extended attribute names. Use like this
	 * <code>
	  	String[] extended = new String[2];
		extended[0] = "eVSE.node:iloVirtualMediaSharedIP";
		extended[1] = "eVSE.node:iloPassword";
	 * </code>
	 *
	 * @param hostNames
	 *            specified hostname list
	 * @param extended
	 *            extended attribute names
	 * @return the matching nodes
	 */
	public MxpiEZNode[] getNodesByHostname(String[] hostNames, String[] extended) throws Exception;

	/**
	 * Gets the nodesByName.
	 *
	 * @param nodeNames
	 *            the node names
	 * @return <code>null</code> if no match
	 */
	public MxpiEZNode[] getNodesByName(String[] nodeNames) throws Exception;

	/**
	 * This takes extended attribute names. Use like this
	 * <code>
	  	String[] extended = new String[2];
		extended[0] = "eVSE.node:iloVirtualMediaSharedIP";
		extended[1] = "eVSE.node:iloPassword";
	 * </code>
	 *
	 * @param nodeNames
	 *            the node names
	 * @param extended
	 *            extended attribute names
	 * @return the matching nodes
	 */
	public MxpiEZNode[] getNodesByName(String[] nodeNames, String[] extended) throws Exception;

	/**
	 * Gets the nodesByGUID.
	 *
	 * @param nodeGUIDs
	 *            the node GUIDs
	 * @return <code>null</code> if no match
	 */
	public MxpiEZNode[] getNodesByGUID(String[] nodeGUIDs) throws Exception;

	/**
	 * This takes extended attribute names. Use like this
	 * <code>
	  	String[] extended = new String[2];
		extended[0] = "eVSE.node:iloVirtualMediaSharedIP";
		extended[1] = "eVSE.node:iloPassword";
	 * </code>
	 *
	 * @param nodeGUIDs
	 *            the node GUIDs
	 * @param extended
	 *            extended attribute names
	 * @return the matching nodes
	 */
	public MxpiEZNode[] getNodesByGUID(String[] nodeGUIDs, String[] extended) throws Exception;


	/**
	 * Gets the nodesByNameOrHostnameOrIPAddress
	 *
	 * @param names
	 *            names, hostnames or IP addresses
	 * @return <code>null</code> if no match
	 */
	public MxpiEZNode[] getNodesByNameOrHostnameOrIPAddress(String[] names) throws Exception;

	/**
	 * This takes extended attribute names. Use like this
	 * <code>
	  	String[] extended = new String[2];
		extended[0] = "eVSE.node:iloVirtualMediaSharedIP";
		extended[1] = "eVSE.node:iloPassword";
	 * </code>
	 *
	 * @param names
	 *            names, hostnames or IP addresses
	 * @param extended
	 *            extended attribute names
	 * @return the matching nodes
	 */
	public MxpiEZNode[] getNodesByNameOrHostnameOrIPAddress(String[] names, String[] extended) throws Exception;

	/**
	 * Gets the nodesByType.
	 *
	 * @param types
	 *            the type names
	 * @return nodes of the given types
	 */
	public MxpiEZNode[] getNodesByType(String[] types) throws Exception;

	/**
	 * query by unique id type:value
	 * @param uniqueId the unique id
	 * @return the node
	 */
	public MxpiEZNode getNodeByUniqueIdentifier(String uniqueId) throws Exception;

}

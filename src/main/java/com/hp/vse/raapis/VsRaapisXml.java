package com.hp.vse.raapis;

import com.hp.vse.mx.VsHpsim;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that wraps an RAAPI with extra convenience methods.
 * 
 * Builds the RAAPI requests and returns the XML fetched through the given
 * VsHpsim.
 * 
 */
public class VsRaapisXml {
	
	/**
	 * Looks up the collection named HPVSE through the single-name overload, so exactly one name
	 * filter is sent.
	 */
	public static final String getVseCollectionIds(VsHpsim hpsim) throws Exception {
		return VsRaapisXml.getCollectionInfo(hpsim, "HPVSE");
	}
	
	/**
	 * Each argument that is non-null and non-empty adds one equals operation to a single filter;
	 * null and empty arguments are skipped. With only collectionName and hidden set, the filter
	 * holds two operations, name and hidden.
	 */
	public static final String getCollectionInfo(final VsHpsim hpsim,
			final String collectionName, final String type,
			final String hidden, final String defaultview) throws Exception {
		String resources = null;

		
		Filter[] filters = null;
		//Build filters based on input params
		List<FilterOperation> filterOps = new ArrayList<FilterOperation>();
		if(null != collectionName && !"".equals(collectionName)){
			FilterOperation filterOp = new FilterOperation("name", "equals", collectionName);
			filterOps.add(filterOp);
		}
		if(null != type && !"".equals(type)){	
			FilterOperation filterOp = new FilterOperation("type", "equals", type);
			filterOps.add(filterOp);
		}
		if(null != hidden && !"".equals(hidden)){
			FilterOperation filterOp = new FilterOperation("hidden", "equals", hidden);
			filterOps.add(filterOp);
		}
		if(null != defaultview && !"".equals(defaultview)){
			FilterOperation filterOp = new FilterOperation("default-view", "equals", defaultview);
			filterOps.add(filterOp);
		}
		
		//Build the end result filter list
		
		FilterOperation [] filterOpsArray = new FilterOperation[filterOps.size()];
		filterOps.toArray(filterOpsArray);
		// The filter is built even when every argument was skipped, so the request then carries
		// one filter with zero operations rather than no filters.
		Filter filter = new Filter(filterOpsArray);	
		filters = new Filter[]{filter}; //There'll always be just one filter

		resources = hpsim.enumerateResources("hpsim:collection:2", filters, null);

		return resources;
	}
	
	/**
	 * 
	 * @param hpsim
	 * @param collectionName
	 * @return XML
	 * @throws Exception
	 */
	
	public static final String getCollectionInfo( final VsHpsim hpsim, final String collectionName) throws Exception {
		


		String resources = null;
		
		Filter[] filters = null;
		// Unlike the four-argument overload, an empty name still produces a name filter; only null
		// sends the request with no filters at all.
		if(null != collectionName){
			final FilterOperation filterOp = new FilterOperation("name", "equals", collectionName);
			final Filter filter = new Filter(new FilterOperation[]{filterOp});
			filters = new Filter[]{filter}; //There'll always be just one filter
		}
		resources = hpsim.enumerateResources("hpsim:collection:2", filters, null);
		
		return resources;
	}
	
	/**
	 * Returns all element info currently in given collection
	 * 
	 * @param hpsim
	 * @param collectionName
	 * @return
	 * @throws Exception
	 */
	public static final String getNodeIdsInCollection(final VsHpsim hpsim, final String collectionName) throws Exception {
		
		// The collection name goes in as the resource selector, not as a filter, so this addresses
		// one collection by name.
		final NameValuePair selector1 = new NameValuePair("name", collectionName);
		
		//Don't ever do a shallow recursive lookup
		final NameValuePair arg1 = new NameValuePair("nesting", "-1");
		final NameValuePair arg2 = new NameValuePair("include-attribute", "");
		
		return hpsim.getResource("hpsim:collection:1", new NameValuePair[]{selector1}, 
				new NameValuePair[]{arg1, arg2});
	}
	
	/**
	 * Returns all element info to given query
	 * 
	 * @param hpsim
	 * @param queryName
	 * @return
	 * @throws Exception
	 */
	public static final String getNodeIdsInQuery(final VsHpsim hpsim, final String queryName) throws Exception {
		
		// The query name is the resource selector; the resource type is hpsim:query:1 rather than
		// a collection.
		final NameValuePair selector1 = new NameValuePair("name", queryName);
		
		//Don't ever do a shallow recursive lookup
		final NameValuePair arg1 = new NameValuePair("nesting", "-1");
		final NameValuePair arg2 = new NameValuePair("include-attribute", "");
		
		return hpsim.getResource("hpsim:query:1", new NameValuePair[]{selector1}, 
				new NameValuePair[]{arg1, arg2});
	}


	
	/**
	 * Returns element info about given node
	 * 
	 * @param hpsim
	 * @param nodeName
	 * @return
	 * @throws Exception
	 */
	public static final String getNodeByName(final VsHpsim hpsim, 
			final String nodeName) throws Exception {
		
		return VsRaapisXml.getNode(hpsim, "name", nodeName);
	}
	
	/**
	 * Returns the device details for the node with the given GUID.
	 * 
	 * @param hpsim
	 * @param guid
	 * @return
	 * @throws Exception
	 */
	public static final String getNodeByGuid(final VsHpsim hpsim, 
			final String guid) throws Exception {
		
		return VsRaapisXml.getNode(hpsim, "GUID", guid);
	}
	
	/**
	 * Returns the device details for the node with the given hostname.
	 * 
	 * @param hpsim
	 * @param hostname
	 * @return
	 * @throws Exception
	 */
	public static final String getNodeByHostname(final VsHpsim hpsim, 
			final String hostname) throws Exception {
		
		return VsRaapisXml.getNode(hpsim, "hostname", hostname);
	}

	/**
	 * Shared single-node lookup. idType is the selector attribute, and blank attributes are
	 * requested so attributes without a value still appear in the XML.
	 */
	private static final String getNode(final VsHpsim hpsim, final String idType, final String id) throws Exception {
		
		final NameValuePair selector = new NameValuePair(idType, id);
		final NameValuePair arg = new NameValuePair("emit-blank-attributes", "true");
		return hpsim.getResource("hpsim:node:1", new NameValuePair[]{selector}, 
				new NameValuePair[]{arg});
	}
	
	/**
	 * Retrieves all the element info for the item with the given name.
	 * 
	 * @param hpsim
	 * @param nodeName
	 * @return
	 * @throws Exception
	 */
	public static final String getNodesByName(final VsHpsim hpsim, 
			String[] nodeName) throws Exception {

		return VsRaapisXml.getNodes(hpsim, nodeName, "Name");
	}
	public static final String getNodesByName(final VsHpsim hpsim, 
			String[] nodeName,String[] extendedAttrs) throws Exception {

		return VsRaapisXml.getNodes(hpsim, nodeName, "Name",extendedAttrs);
	}
	public static final String getNodesByGUID(final VsHpsim hpsim, 
			String[] nodeGUIDs) throws Exception {

		return VsRaapisXml.getNodes(hpsim, nodeGUIDs, "GUID");
	}
	/**
	 * 
	 * @param hpsim
	 * @param nodeGUIDs
	 * @param extendedAttrs
	 * @return XML
	 * @throws Exception
	 */
	public static final String getNodesByGUID(final VsHpsim hpsim, 
			String[] nodeGUIDs,String[] extendedAttrs) throws Exception {

		return VsRaapisXml.getNodes(hpsim, nodeGUIDs, "GUID",extendedAttrs);
	}
	
	/**
	 * Retrieves all the element info for the item with the given hostName.
	 * 
	 * @param hpsim
	 * @param hostName
	 * @return
	 * @throws Exception
	 */
	public static final String getNodesByHostname(final VsHpsim hpsim, 
			String[] hostName) throws Exception {

		// The bulk hostname lookups match on fullDNSName, while the single getNodeByHostname
		// selects on hostname.
		return VsRaapisXml.getNodes(hpsim, hostName, "fullDNSName");	
	}
	public static final String getNodesByHostname(final VsHpsim hpsim, 
			String[] hostName,String[] extendedAttrs) throws Exception {

		return VsRaapisXml.getNodes(hpsim, hostName, "fullDNSName",extendedAttrs);	
	}
	/**
	 * BULK. Retrieves all the element info for the items that match name, hostName or IPAddress
	 * 
	 * @param hpsim
	 * @return
	 * @throws Exception
	 */
	public static final String getNodesByNameOrHostNameOrIPAddress(final VsHpsim hpsim, 
			String[] values) throws Exception {

		// A null array returns an empty string here, whereas the overload with extendedAttrs and
		// the other bulk lookups return null.
		if(values==null){
			return "";
		}
		// Each non-empty value yields three filters, on Name, fullDNSName and IPAddress, so two
		// values give six filters.
		Filter[] filters = VsRaapisXml.getNameOrHostnameOrIPAddressFilters(values);
		final NameValuePair arg = new NameValuePair("emit-blank-attributes", "true");
		return hpsim.enumerateResources("hpsim:node:1", filters, 
				new NameValuePair[]{arg});	
	}
	/**
	 * 
	 * @param hpsim
	 * @param values
	 * @param extendedAttrs
	 * @return XML
	 * @throws Exception
	 */
	public static final String getNodesByNameOrHostNameOrIPAddress(final VsHpsim hpsim, 
			String[] values,String[] extendedAttrs) throws Exception {
		if(values==null){
			return null;
		}
		Filter[] filters = VsRaapisXml.getNameOrHostnameOrIPAddressFilters(values);
		
		
		final NameValuePair[] args = getExtendedArgs(extendedAttrs);
		
		return hpsim.enumerateResources("hpsim:node:1", filters, args );	
	}
	
	/**
	 * BULK. Retrieves all the element info for the items of specified device types.
	 * 
	 * @param hpsim
	 * @return
	 * @throws Exception
	 */
	public static final String getNodesByType(final VsHpsim hpsim, 
			String[] values) throws Exception {
		 List<Filter> filters =null;
		if(values==null){
			return null;
		}
		filters = new ArrayList<Filter>();
		// Each non-empty value yields two filters, one on DeviceSubType and one on DeviceType, so
		// three values give six filters.
		for(String value : values){
			if(value==null||value.equals("")){
				continue;
			}
			FilterOperation filterOp = new FilterOperation(
					"DeviceSubType", "equals", value);
			filters.add(new Filter(new FilterOperation[]{filterOp}));
			
			 filterOp = new FilterOperation(
					"DeviceType", "equals", value);
			filters.add(new Filter(new FilterOperation[]{filterOp}));
		}
		final NameValuePair arg = new NameValuePair("emit-blank-attributes", "true");
		// If every value is null or empty, an empty filter array is still sent.
		return hpsim.enumerateResources("hpsim:node:1", filters.toArray(new Filter[filters.size()]), 
				new NameValuePair[]{arg});	
	}
	private static final Filter[] getNameOrHostnameOrIPAddressFilters(
			String[] values) {
		final List<Filter> filters = new ArrayList<Filter>();

		// values must be non-null; every caller returns early on a null array before calling this.
		for(String value : values){
			if(value==null||value.equals("")){
				continue;
			}
			 FilterOperation filterOp = new FilterOperation(
					"Name", "equals", value);
			filters.add(new Filter(new FilterOperation[]{filterOp}));
			
			filterOp = new FilterOperation(
					"fullDNSName", "equals", value);
			 filters.add(new Filter(new FilterOperation[]{filterOp}));
			 
			filterOp = new FilterOperation(
						"IPAddress", "equals", value);
			filters.add(new Filter(new FilterOperation[]{filterOp}));
				
		}
		
	final Filter[] filterArray = 
			filters.toArray(new Filter[filters.size()]);
		return filterArray;
	}
	
	private static final String getNodes(final VsHpsim hpsim, 
			String[] nodeNames, String idType) throws Exception {

		// A null array returns null without contacting hpsim. An array holding only null or empty
		// entries still sends a request with an empty filter array.
		if(nodeNames == null){
			return null;
		}
		Filter[] filters = VsRaapisXml.createNodeFilterArray(idType, nodeNames);
		final NameValuePair arg = new NameValuePair("emit-blank-attributes", "true");
		return hpsim.enumerateResources("hpsim:node:1", filters, 
				new NameValuePair[]{arg});
		
	}
	private static final String getNodes(final VsHpsim hpsim, 
			String[] nodeNames, String idType,String[] extendedAttrs) throws Exception {

		if(nodeNames == null){
			return null;
		}
		Filter[] filters = VsRaapisXml.createNodeFilterArray(idType, nodeNames);
		
		final NameValuePair[] args = getExtendedArgs(extendedAttrs);
		
		return hpsim.enumerateResources("hpsim:node:1", filters, 
				args);

	}
	
	/**
	 * Builds one single-operation filter per non-empty value, so {"a", null, "", "b"} gives two
	 * filters. values must be non-null.
	 */
	private static final Filter[] createNodeFilterArray(
			String attributeName,
			String[] values) {
		
		List<Filter> filters = new ArrayList<Filter>();
		
		for(String value : values){
			if(value==null||value.equals("")){
				continue;
			}
			
		final FilterOperation filterOp = new FilterOperation(attributeName, "equals", value);
		
		final Filter filter = new Filter(new FilterOperation[]{filterOp});
		
		filters.add(filter);
		}
	final Filter[] filterArray = 
			filters.toArray(new Filter[filters.size()]);
		return filterArray;
	}
	/**
	 * Returns extended Attributes, EmtpyAttribute configurtation value
	 * @param extendedAttrs
	 * @return
	 */
	private static NameValuePair[] getExtendedArgs(String[] extendedAttrs) {
		// Slot 0 is always emit-blank-attributes. With no attribute names the array has length 2
		// and slot 1 asks for all extended attributes. With names, they fill slots 1 to n, so
		// three names give an array of length 4.
		Integer i = 0;
		final NameValuePair[] args;
		// A null array and an empty array are handled the same way.
		if(extendedAttrs==null||extendedAttrs.length==0){
			//Add just All extended attributes flag to whole node scope request.
			 args = new NameValuePair[2];
			
			// The pre-increment makes i equal 1, so this fills slot 1 and leaves slot 0 for the
			// assignment after the branches.
			args[++i] = new NameValuePair("all-extended-attributes", "true");
		}
		else{
			args = new NameValuePair[extendedAttrs.length+1];
			//Add extended attributes filter to node scope request
			for(i = 0; i < extendedAttrs.length; i++){
				args[i+1] = 
						new NameValuePair("extended-attribute", extendedAttrs[i]);
			} 
			 	
		}
		args[0] = new NameValuePair("emit-blank-attributes", "true"); 
		return args;
	}


	/**
	 * Both optional arguments are always sent, even when parent or type is null.
	 */
	public static final void addCollection(
			final VsHpsim hpsim,
			final String collectionName, 
			final String parent,
			final String type) throws Exception {
		
		final NameValuePair selector1 = new NameValuePair("name", collectionName);
		
		final NameValuePair optArg1 = new NameValuePair("parent-collection", parent);
		final NameValuePair optArg2 = new NameValuePair("collection-type", type);
		
		hpsim.createResource("hpsim:collection:1", new NameValuePair[]{selector1}, 
				new NameValuePair[]{optArg1, optArg2});
	}
	
	public static final void deleteCollection(
			final VsHpsim hpsim,
			final String collectionName) throws Exception {
		
		final NameValuePair selector1 = new NameValuePair("name", collectionName);
		
		// The delete passes no optional arguments.
		hpsim.deleteResource("hpsim:collection:1", new NameValuePair[]{selector1}, 
				null);
	}
	
	public static final String getNodeByUniqueIdentifier(final VsHpsim hpsim, 
			final String uId) throws Exception {
		
		return VsRaapisXml.getNode(hpsim, "UniqueIdentifier", uId);
	}
	
}

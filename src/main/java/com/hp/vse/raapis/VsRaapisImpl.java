/*
 * Answers node and collection lookups by asking VsRaapisXml for an XML reply from the hpsim
 * server, turning that XML into JAXB objects through one lazily built VsJaxbParser, and wrapping
 * the results as MxpiEZNodeRaapis, VsNodeId or VsCollection objects. Most single-object and
 * collection operations route failures through parseException, which reads the exception message
 * as an XML exception list and maps known HPSIM "undefined" errors to VsRaapisNotFoundException
 * and other listed ones to VsRaapisException. The bulk getNodesBy methods skip that mapping, and
 * getNodeByUniqueIdentifier turns any failure into a null result instead.
 */
package com.hp.vse.raapis;

import com.hp.hpsim.schemas.collection_2.Collection2;
import com.hp.hpsim.schemas.collection_2_list.Collections2;
import com.hp.hpsim.schemas.node_1.Node;
import com.hp.hpsim.schemas.node_1_list.Nodes;
import com.hp.hpsim.schemas.query_1.Query;
import com.hp.hpsim.schemas.query_2.Query2;
import com.hp.hpsim.schemas.raapis_exception_1.RaapisException;
import com.hp.hpsim.schemas.raapis_exception_1_list.RaapisExceptions;
import com.hp.vse.exception.VsRaapisException;
import com.hp.vse.exception.VsRaapisNotFoundException;
import com.hp.vse.mx.MxpiEZNode;
import com.hp.vse.mx.VsHpsim;
import com.hp.vse.util.log.VsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBException;

public class VsRaapisImpl implements VsRaapis {
    private static final VsLog log = VsLog.getInstance(VsRaapisImpl.class);
    /**
     * The server connection is fixed at construction and handed to every VsRaapisXml call; it is
     * never replaced.
     */
    private VsHpsim hpsim;
    /**
     * Created on first use by getJaxbParser and then reused for every parse made through this
     * instance.
     */
    private VsJaxbParser parser;

	public VsRaapisImpl(VsHpsim hpsim) {
		this.hpsim = hpsim;
	}

	@Override
	public Collection<VsNodeId> getNodeIdsInCollection(String collectionName)
	throws Exception {
		try {
			String xml = VsRaapisXml.getNodeIdsInCollection(hpsim, collectionName);
			com.hp.hpsim.schemas.collection_1.Collection collection = getJaxbParser().getCollection(xml);
			Collection<VsNodeId> ids = new ArrayList<VsNodeId>();
			// Walks the whole collection tree, so nodes of nested collections and of queries
			// inside them are included too.
			addNodeIds(collection, ids);
			return ids;
		} catch (Exception e) {
			throw parseException(e);
		}
	}

	@Override
	public Collection<VsNodeId> getNodeIdsInQuery(String queryName) throws Exception {
		try {
			String xml = VsRaapisXml.getNodeIdsInQuery(hpsim, queryName);
			Query query = getJaxbParser().getQuery(xml);
			Collection<VsNodeId> ids = new ArrayList<VsNodeId>();
			// A query with no node list yields an empty result because addNodeIds ignores a null
			// list.
			addNodeIds(query.getNodes(), ids);
			return ids;
		} catch (Exception e) {
			throw parseException(e);
		}
	}

	@Override
	public MxpiEZNode getNode(VsNodeId nodeId) throws Exception {
		try {
			String xml;
			// The identifiers are tried in a fixed order, GUID first, then name, then hostname, so
			// a VsNodeId carrying both a GUID and a name is looked up by GUID alone.
			if (nodeId.getGuid() != null) {
				xml = VsRaapisXml.getNodeByGuid(hpsim, nodeId.getGuid());
			} else if (nodeId.getName() != null) {
				xml = VsRaapisXml.getNodeByName(hpsim, nodeId.getName());
			} else if (nodeId.getHostname() != null) {
				xml = VsRaapisXml.getNodeByHostname(hpsim, nodeId.getHostname());
			} else {
				throw new UnsupportedOperationException(
						"The GUID, name, or hostname must be non null in the VsNodeId object passed to VsRaapis.getNode(VsNodeId)");
			}
			Node node = getJaxbParser().getNode(xml);
			return new MxpiEZNodeRaapis(node);
		} catch (Exception e) {
			throw parseException(e);
		}
	}

	/**
	 * These bulk lookups have no try/catch, so failures from the XML call or parser propagate
	 * unchanged instead of being mapped by parseException.
	 */
	public MxpiEZNode[] getNodesByHostname(String[] hostNames) throws Exception {
		String xml = VsRaapisXml.getNodesByHostname(hpsim, hostNames);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByName(String[] nodeNames) throws Exception {
		String xml = VsRaapisXml.getNodesByName(hpsim, nodeNames);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByGUID(String[] nodeGUIDs) throws Exception {
		String xml = VsRaapisXml.getNodesByGUID(hpsim, nodeGUIDs);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByHostname(String[] hostNames, String[] extendedAttrs) throws Exception {
		String xml = VsRaapisXml.getNodesByHostname(hpsim, hostNames, extendedAttrs);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByName(String[] nodeNames, String[] extendedAttrs) throws Exception {
		String xml = VsRaapisXml.getNodesByName(hpsim, nodeNames, extendedAttrs);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByGUID(String[] nodeGUIDs, String[] extendedAttrs) throws Exception {
		String xml = VsRaapisXml.getNodesByGUID(hpsim, nodeGUIDs, extendedAttrs);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByNameOrHostnameOrIPAddress(String[] names) throws Exception {
		String xml = VsRaapisXml.getNodesByNameOrHostNameOrIPAddress(hpsim, names);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByNameOrHostnameOrIPAddress(String[] names, String[] extendedAttrs) throws Exception {
		String xml = VsRaapisXml.getNodesByNameOrHostNameOrIPAddress(hpsim, names, extendedAttrs);
		return parseNodeList(xml);
	}

	public MxpiEZNode[] getNodesByType(String[] types) throws Exception {
		String xml = VsRaapisXml.getNodesByType(hpsim, types);
		return parseNodeList(xml);
	}

	/**
	 * Returns null when the parser yields no node list; otherwise returns one wrapper per parsed
	 * node in the same order, so a list of three nodes gives an array of length three.
	 */
	private MxpiEZNode[] parseNodeList(String xml) throws Exception {
		Nodes nodeList = getJaxbParser().getNodes(xml);
		if (nodeList == null) {
			return null;
		}
		List<Node> nodes = nodeList.getNodes();
		// The array's runtime type is MxpiEZNodeRaapis[], so storing any other MxpiEZNode
		// implementation into it would raise ArrayStoreException.
		MxpiEZNode[] retVal = new MxpiEZNodeRaapis[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			retVal[i] = new MxpiEZNodeRaapis(nodes.get(i));
		}
		return retVal;
	}

	/**
	 * Depth-first walk: direct nodes first, then each sub-collection recursively, then the nodes
	 * of each query. No de-duplication is done, so a node reachable through two sub-collections is
	 * added twice.
	 */
	private void addNodeIds(com.hp.hpsim.schemas.collection_1.Collection collection, Collection<VsNodeId> ids) {
		List<Node> nodes = collection.getNodes();
		addNodeIds(nodes, ids);
		List<com.hp.hpsim.schemas.collection_1.Collection> collections = collection.getCollections();
		for (com.hp.hpsim.schemas.collection_1.Collection c : collections) {
			addNodeIds(c, ids);
		}
		List<Query> queries = collection.getQueries();
		for (Query query : queries) {
			addNodeIds(query.getNodes(), ids);
		}
	}

	private void addNodeIds(List<Node> nodes, Collection<VsNodeId> ids) {
		if (nodes == null) {
			return;
		}
		for (Node node : nodes) {
			ids.add(new VsNodeId(node));
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one parser per instance.
	 */
	private synchronized VsJaxbParser getJaxbParser() throws Exception {
		if (parser == null) {
			parser = new VsJaxbParser();
		}
		return parser;
	}

	/**
	 * The message of a failed RAAPIS call is parsed as an XML exception list.
	 * If it holds an HPSIM exception, log as much as possible and return a more
	 * meaningful exception; otherwise the original exception is returned.
	 * JAXB exceptions are rethrown as they are.
	 */
	private Exception parseException(Exception e) throws Exception {
		// JAXB failures are thrown from here rather than returned, so the caller's own throw
		// statement is never reached in that case.
		if (e instanceof JAXBException) {
			throw e;
		} else {
			// The message is expected to carry the XML exception list; toString() is used when
			// there is no message so the parser still receives a string.
			String xml = e.getMessage();
			if (xml == null) {
				xml = e.toString();
			}
			RaapisExceptions exceptions = getJaxbParser().getExceptions(xml);
			List<RaapisException> list = exceptions.getRaapisExceptions();
			// Only the first listed exception decides the mapping; any later ones are neither
			// logged nor examined.
			if (!list.isEmpty()) {
				RaapisException exception = list.get(0);
				String source = exception.getSourceException();
				log.info(source);
				String message = exception.getMessage();
				if (message != null) {
					log.info(message);
				}
				if (source
						.equals("com.hp.mx.core.nodemanager.MxUndefinedNodeException")) {
					return new VsRaapisNotFoundException();
				} else if (source
						.equals("com.hp.mx.core.querymanager.UndefinedQueryException")) {
					return new VsRaapisNotFoundException();
				} else if (source
						.equals("com.hp.mx.core.collectionmanager.MxUndefinedCollectionException")) {
					return new VsRaapisNotFoundException();
				} else {
					// Any other source class gives a generic VsRaapisException, so the original
					// details survive only in the log lines above.
					return new VsRaapisException();
				}
			} else {
				// An empty exception list means the message held no HPSIM exception, so the caller
				// rethrows the original exception.
				return e;
			}
		}
	}

    public Collection<VsCollection> getAllCollectionIDs() throws Exception {
        try {
            String xml = VsRaapisXml.getCollectionInfo(hpsim, null);
            return parseCollectionIDs(xml);
        } catch (Exception e) {
            throw parseException(e);
        }
    }

    /**
     * Defaults to including hidden collections.
     */
    public Collection<VsCollection> getAllVseCollectionIDs() throws Exception {
    	return getAllVseCollectionIDs(true);
    }

    public Collection<VsCollection> getAllVseCollectionIDs(boolean includeHiddenCollections) throws Exception {
        try {
            String xml = VsRaapisXml.getVseCollectionIds(hpsim);
            Collection<VsCollection> allCollections = parseCollectionIDs(xml);
            if (includeHiddenCollections) {
            	return allCollections;
            } else {
            	// Sized to the full result since at most every collection survives the filter; the
            	// order of the unfiltered result is preserved.
            	Collection<VsCollection> noHidden = new ArrayList<VsCollection>(allCollections.size());
            	for (VsCollection collection: allCollections) {
            		if (!collection.isHidden()) {
            			noHidden.add(collection);
            		}
            	}
            	return noHidden;
            }
        } catch (Exception e) {
            throw parseException(e);
        }
    }

    /**
     * Flattens the collection tree breadth-first with a queue: each polled collection is recorded,
     * its child collections are queued, and its queries are recorded at once. For a top collection
     * A holding child collection B and query Q, the result order is A, Q, B.
     */
    private Collection<VsCollection> parseCollectionIDs(String xml) throws Exception {
    	Collections2 collections = getJaxbParser().getCollections2(xml);

    	// Copying into a LinkedList gives a queue that can be polled and appended to without
    	// modifying the list inside the parsed JAXB object.
    	LinkedList<Collection2> c = new LinkedList<Collection2>(collections.getCollection2s());
    	Collection<VsCollection> ids = new ArrayList<VsCollection>();

    	while (!c.isEmpty()) {
    		Collection2 collection = c.poll();
    		ids.add(new VsCollection(collection));
    		for (Collection2 newCollection: collection.getCollection2s()) {
    			c.add(newCollection);
    		}
    		for (Query2 query: collection.getQuery2s()) {
    			ids.add(new VsCollection(query));
    		}
    	}

    	return ids;
    }

    /**
     * Get collection ids based on name, type, hidden flag and default view.
     *
     * @param collectionName The name of the collection
     * @param type The type of the collection
     * @param hidden The hidden flag of the collection
     * @param defaultView The default view of the collection
     * @return The merged collection ids
     * @throws Exception
     */
    public Collection<VsCollection> getCollectionIDs(String collectionName,
            String type, String hidden, String defaultView) throws Exception {

    	try {
            String xml = VsRaapisXml.getCollectionInfo(hpsim, collectionName, type, hidden, defaultView);
            // Unlike getAllCollectionIDs, this result is built by VsCollectionMerger rather than
            // by the breadth-first flattening in parseCollectionIDs.
            return newParseCollectionIDs(xml);
    	} catch (Exception e) {
            throw parseException(e);
        }
    }

    private Collection<VsCollection> newParseCollectionIDs(String xml) throws Exception {
    	Collections2 collections = getJaxbParser().getCollections2(xml);
    	LinkedList<Collection2> c = new LinkedList<Collection2>(collections.getCollection2s());
    	VsCollectionMerger vcm = new VsCollectionMerger(c);
    	// merge() must run before getMergedCollections() so the merged result has been built when
    	// it is read.
    	vcm.merge();
    	return vcm.getMergedCollections();
    }

    public void addCollection(String collectionName, String parent,
    			String type) throws Exception {
        try {
        	VsRaapisXml.addCollection(hpsim, collectionName, parent, type);
        } catch (Exception e) {
            throw parseException(e);
        }
    }

	@Override
	public void deleteCollection(String collectionName) throws Exception {
        try {
        	VsRaapisXml.deleteCollection(hpsim, collectionName);
        } catch (Exception e) {
            throw parseException(e);
        }
	}


  // returns null if the node can't be fetched or parsed
  public MxpiEZNode getNodeByUniqueIdentifier(String uniqueId) {
    Node node;

    try {
      String xml = VsRaapisXml.getNodeByUniqueIdentifier(hpsim, uniqueId);

      node = getJaxbParser().getNode(xml);
    } catch (Exception e) {
      return null;
    }

    return new MxpiEZNodeRaapis(node);
  }
}

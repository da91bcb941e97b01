package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The nodes of a relationship tree, by name and by the id of the workload
 * they show. Access is synchronized on the cache, which tree builders also
 * lock while they work.
 */
public class VsTreeNodeCache {
    /**
     * Nodes by name
     */
    private final Map<String, VsTreeNode> myByName = new LinkedHashMap<String, VsTreeNode>();

    /**
     * Nodes by workload id
     */
    private final Map<Long, VsTreeNode> myByWorkloadID = new HashMap<Long, VsTreeNode>();

    /**
     * Makes an empty cache.
     */
    public VsTreeNodeCache() {
    }

    /**
     * Adds a node, replacing a node of the same name. The node is also found
     * by the id of its workload (a workload node wins over the system node
     * of its default workload).
     * 
     * @param node the node
     */
    public synchronized void addTreeNode(VsTreeNode node) {
        VsTreeNode replaced = myByName.put(node.getName(), node);
        if (null != replaced) {
            removeWorkloadID(replaced);
        }
        VsWorkload workload = node.getWorkload();
        if (null != workload) {
            if (node.getAssociation().isWorkloadAssociation()) {
                myByWorkloadID.put(workload.getID(), node);
            } else if (!myByWorkloadID.containsKey(workload.getID())) {
                myByWorkloadID.put(workload.getID(), node);
            }
        }
    }

    /**
     * Finds a node.
     * 
     * @param key a node name (String) or a workload id (Long)
     * @return the node, or null
     */
    public synchronized VsTreeNode getTreeNode(Object key) {
        if (key instanceof String) {
            return myByName.get(key);
        }
        if (key instanceof Long) {
            return myByWorkloadID.get(key);
        }
        return null;
    }

    /**
     * Finds a node under a given parent.
     * 
     * @param name the name of the node
     * @param parentName the name of its parent; null for a node at the top
     *            (under the root, or without a parent)
     * @return the node, or null if there is none of that name under that
     *         parent
     */
    public synchronized VsTreeNode getTreeNodeByNameAndParent(String name, String parentName) {
        VsTreeNode node = myByName.get(name);
        if (null == node) {
            return null;
        }
        VsTreeNode parent = node.getParent();
        if (null == parentName) {
            return ((null == parent) || parent.isRoot()) ? node : null;
        }
        return ((null != parent) && parentName.equals(parent.getName())) ? node : null;
    }

    /**
     * @return the names of all nodes
     */
    public synchronized Collection<String> getAllTreeNodeNames() {
        return new ArrayList<String>(myByName.keySet());
    }

    /**
     * @return all nodes
     */
    public synchronized Collection<VsTreeNode> getAllTreeNodes() {
        return new ArrayList<VsTreeNode>(myByName.values());
    }

    /**
     * Removes a node.
     * 
     * @param key the node itself, or its name
     */
    public synchronized void removeTreeNode(Object key) {
        VsTreeNode node;
        if (key instanceof VsTreeNode) {
            node = (VsTreeNode) key;
            if (myByName.get(node.getName()) == node) {
                myByName.remove(node.getName());
            }
        } else if (key instanceof String) {
            node = myByName.remove(key);
        } else {
            node = null;
        }
        if (null != node) {
            removeWorkloadID(node);
        }
    }

    /**
     * Empties the cache.
     */
    public synchronized void clear() {
        myByName.clear();
        myByWorkloadID.clear();
    }

    /**
     * @param node a node leaving the cache
     */
    private void removeWorkloadID(VsTreeNode node) {
        for (Iterator<VsTreeNode> i = myByWorkloadID.values().iterator(); i.hasNext();) {
            if (i.next() == node) {
                i.remove();
            }
        }
    }
}

package com.hp.vse.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node of the relationship tree: it holds an association (a system with
 * its default workload, or a workload on its host) and is named after it.
 * Nodes sort by name.
 */
public class VsTreeNode extends DefaultMutableTreeNode implements Comparable<VsTreeNode> {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -7253125011536651409L;

    /**
     * Name of the collection the tree was built for (set on the root)
     */
    private String myCollectionName;

    /**
     * Constructor
     * 
     * @param association the association the node shows
     */
    public VsTreeNode(VsAssociation association) {
        super(association);
    }

    /**
     * @return the association the node shows
     */
    public VsAssociation getAssociation() {
        return (VsAssociation) getUserObject();
    }

    /**
     * @return the container of the association
     */
    public VsContainer getContainer() {
        VsAssociation association = getAssociation();
        return (null == association) ? null : association.getContainer();
    }

    /**
     * @return the workload of the association
     */
    public VsWorkload getWorkload() {
        VsAssociation association = getAssociation();
        return (null == association) ? null : association.getWorkload();
    }

    /**
     * @return the name of the association
     */
    public String getName() {
        VsAssociation association = getAssociation();
        return (null == association) ? null : association.getName();
    }

    /**
     * @return the parent node, or null for a root
     */
    @Override
    public VsTreeNode getParent() {
        return (VsTreeNode) super.getParent();
    }

    /**
     * @param collectionName the name of the collection the tree was built for
     */
    public void setCollectionName(String collectionName) {
        myCollectionName = collectionName;
    }

    /**
     * Tells whether an association shows the same thing as this node: the
     * same kind of association, the same container and the same workload.
     * 
     * @param association another association
     * @return true if equivalent
     */
    public boolean isEquivalent(VsAssociation association) {
        VsAssociation mine = getAssociation();
        if ((null == association) || (null == mine)) {
            return mine == association;
        }
        if (mine.isWorkloadAssociation() != association.isWorkloadAssociation()) {
            return false;
        }
        if (!same(mine.getName(), association.getName())) {
            return false;
        }
        VsContainer container = mine.getContainer();
        if ((null == container) ? (null != association.getContainer())
            : !container.equals(association.getContainer())) {
            return false;
        }
        VsWorkload workload = mine.getWorkload();
        VsWorkload other = association.getWorkload();
        if ((null == workload) || (null == other)) {
            return workload == other;
        }
        return workload.getID().equals(other.getID()) && same(workload.getFullName(), other.getFullName());
    }

    /**
     * Adds to the given list this node and every node under it whose system
     * can hold workloads.
     * 
     * @param hosts the list to add to
     * @return the list
     */
    public Collection<VsTreeNode> getPotentialWorkloadHosts(ArrayList<VsTreeNode> hosts) {
        VsAssociation association = getAssociation();
        if ((null != association) && association.isContainerAssociation()) {
            VsContainer container = association.getContainer();
            if ((null != container) && container.canHostWorkload()) {
                hosts.add(this);
            }
        }
        for (Enumeration<TreeNode> e = children(); e.hasMoreElements();) {
            TreeNode child = e.nextElement();
            if (child instanceof VsTreeNode) {
                ((VsTreeNode) child).getPotentialWorkloadHosts(hosts);
            }
        }
        return hosts;
    }

    /**
     * @param other another node
     * @return the order of the names
     */
    @Override
    public int compareTo(VsTreeNode other) {
        String name = getName();
        String otherName = other.getName();
        if (null == name) {
            return (null == otherName) ? 0 : -1;
        }
        return (null == otherName) ? 1 : name.compareTo(otherName);
    }

    /**
     * @return the name (and the collection name of a root), for logs
     */
    @Override
    public String toString() {
        return (null == myCollectionName) ? getName() : getName() + " [" + myCollectionName + "]";
    }

    /**
     * @param a a text
     * @param b another
     * @return true if both are null or equal
     */
    private static boolean same(String a, String b) {
        return (null == a) ? (null == b) : a.equals(b);
    }
}

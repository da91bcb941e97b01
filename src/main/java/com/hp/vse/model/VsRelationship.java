package com.hp.vse.model;

/**
 * A typed relationship between a child and a parent object: a guest and its
 * host, a node and its complex or cluster, a workload and the system it runs
 * on, ... Relationships are equal when type, child and parent are.
 */
public class VsRelationship {
    /**
     * The child
     */
    private final VsObject myChild;

    /**
     * The parent
     */
    private final VsObject myParent;

    /**
     * The type
     */
    private final VsRelationshipType myType;

    /**
     * Makes a relationship between two containers.
     * 
     * @param child the child container
     * @param parent the parent container
     * @param type the type
     */
    public VsRelationship(VsContainer child, VsContainer parent, VsRelationshipType type) {
        this((VsObject) child, (VsObject) parent, type);
    }

    /**
     * Makes a relationship between two objects.
     * 
     * @param child the child
     * @param parent the parent
     * @param type the type
     */
    VsRelationship(VsObject child, VsObject parent, VsRelationshipType type) {
        myChild = child;
        myParent = parent;
        myType = type;
    }

    /**
     * @return the child
     */
    public VsObject getChild() {
        return myChild;
    }

    /**
     * @return the parent
     */
    public VsObject getParent() {
        return myParent;
    }

    /**
     * @return the child if it is a container, else null
     */
    public VsContainer getContainerChild() {
        return (myChild instanceof VsContainer) ? (VsContainer) myChild : null;
    }

    /**
     * @return the parent if it is a container, else null
     */
    public VsContainer getContainerParent() {
        return (myParent instanceof VsContainer) ? (VsContainer) myParent : null;
    }

    /**
     * @return the child if it is a workload, else null
     */
    public VsWorkload getWorkloadChild() {
        return (myChild instanceof VsWorkload) ? (VsWorkload) myChild : null;
    }

    /**
     * @return the type
     */
    public VsRelationshipType getType() {
        return myType;
    }

    /**
     * @param obj the object to compare
     * @return true if it is a relationship of the same type, child and parent
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VsRelationship)) {
            return false;
        }
        VsRelationship other = (VsRelationship) obj;
        return same(myType, other.myType) && same(myChild, other.myChild) && same(myParent, other.myParent);
    }

    /**
     * @return a hash of type, child and parent
     */
    @Override
    public int hashCode() {
        int hash = (null == myType) ? 0 : myType.hashCode();
        hash = 31 * hash + ((null == myChild) ? 0 : myChild.hashCode());
        return 31 * hash + ((null == myParent) ? 0 : myParent.hashCode());
    }

    /**
     * @return child, type and parent, for logs
     */
    @Override
    public String toString() {
        return name(myChild) + " -" + myType + "- " + name(myParent);
    }

    /**
     * @param object an object
     * @return its name, or null
     */
    private static String name(VsObject object) {
        return (null == object) ? null : object.getName();
    }

    /**
     * @param a an object
     * @param b another
     * @return true if both are null or equal
     */
    private static boolean same(Object a, Object b) {
        return (null == a) ? (null == b) : a.equals(b);
    }
}

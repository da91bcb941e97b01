package com.hp.vse.model;

/**
 * The type of a relationship, known by its description: the HP SIM
 * relationship name (for example <code>HPVMGuestToHPVMHost</code>) or one of
 * VSE's own (<code>defaultWorkloadInHost</code>, ...).
 */
public class VsRelationshipType {
    /**
     * The description
     */
    private final String myDescription;

    /**
     * Constructor
     * 
     * @param description the name of the relationship type
     */
    public VsRelationshipType(String description) {
        myDescription = description;
    }

    /**
     * @return the name of the relationship type
     */
    public String getDescription() {
        return myDescription;
    }

    /**
     * @param obj the object to compare
     * @return true if it is a type of the same description
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VsRelationshipType)) {
            return false;
        }
        String other = ((VsRelationshipType) obj).myDescription;
        return (null == myDescription) ? (null == other) : myDescription.equals(other);
    }

    /**
     * @return the hash of the description
     */
    @Override
    public int hashCode() {
        return (null == myDescription) ? 0 : myDescription.hashCode();
    }

    /**
     * @return the description
     */
    @Override
    public String toString() {
        return myDescription;
    }
}

package com.hp.vse.model;

/**
 * A gWLM policy of a workload, with the pages that edit, delete and show it.
 */
public class VsPolicy {
    private final long myID;
    private final String myName;
    private final String myDescription;
    private final String myEditPageURL;
    private final String myDeletePageURL;
    private final String myPropertyPageURL;

    /**
     * Constructor
     * 
     * @param id the gWLM id of the policy
     * @param name the name
     * @param description the description
     * @param editPageURL the page that edits the policy
     * @param deletePageURL the page that deletes it
     * @param propertyPageURL the page that shows its properties
     */
    public VsPolicy(long id, String name, String description, String editPageURL, String deletePageURL,
        String propertyPageURL) {
        myID = id;
        myName = name;
        myDescription = description;
        myEditPageURL = editPageURL;
        myDeletePageURL = deletePageURL;
        myPropertyPageURL = propertyPageURL;
    }

    /**
     * @return the policy, for logs and display
     */
    @Override
    public String toString() {
        return myName + " (" + myID + "): " + myDescription + " [edit " + myEditPageURL + ", delete "
            + myDeletePageURL + ", properties " + myPropertyPageURL + "]";
    }
}

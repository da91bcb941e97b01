/*
 * Stand-in for HP Application Discovery's API (com.hp.amgr.core.api): an application discovered
 * on a host, as Application Discovery hands it to VSE.
 */
package com.hp.amgr.core.api;

import java.io.Serializable;

/**
 * An application discovered on a host.
 */
public class AdApplication implements Serializable {

    private static final long serialVersionUID = 1L;

    private String myId;
    private String myName;
    private String myTitle;
    private String myVersion;
    private String myDescription;
    private String myWlId;
    private boolean myDead;
    private boolean myVisible;
    private boolean myProjectable;

    /**
     * Creates an empty application.
     */
    public AdApplication() {
    }

    /**
     * @return the application ID
     */
    public String getId() {
        return myId;
    }

    /**
     * @param id the application ID
     */
    public void setId(String id) {
        myId = id;
    }

    /**
     * @return the application name
     */
    public String getName() {
        return myName;
    }

    /**
     * @param name the application name
     */
    public void setName(String name) {
        myName = name;
    }

    /**
     * @return the application title shown to users
     */
    public String getTitle() {
        return myTitle;
    }

    /**
     * @param title the application title shown to users
     */
    public void setTitle(String title) {
        myTitle = title;
    }

    /**
     * @return the application version
     */
    public String getVersion() {
        return myVersion;
    }

    /**
     * @param version the application version
     */
    public void setVersion(String version) {
        myVersion = version;
    }

    /**
     * @return the application description
     */
    public String getDescription() {
        return myDescription;
    }

    /**
     * @param description the application description
     */
    public void setDescription(String description) {
        myDescription = description;
    }

    /**
     * @return the ID of the workload the application is bound to, or null
     */
    public String getWlId() {
        return myWlId;
    }

    /**
     * @param wlId the ID of the workload the application is bound to
     */
    public void setWlId(String wlId) {
        myWlId = wlId;
    }

    /**
     * @return true when the application is no longer running
     */
    public boolean isDead() {
        return myDead;
    }

    /**
     * @param dead true when the application is no longer running
     */
    public void setDead(boolean dead) {
        myDead = dead;
    }

    /**
     * @return true when the application is shown to users
     */
    public boolean isVisible() {
        return myVisible;
    }

    /**
     * @param visible true when the application is shown to users
     */
    public void setVisible(boolean visible) {
        myVisible = visible;
    }

    /**
     * @return true when the application can be moved to other hosts
     */
    public boolean isProjectable() {
        return myProjectable;
    }

    /**
     * @param projectable true when the application can be moved to other hosts
     */
    public void setProjectable(boolean projectable) {
        myProjectable = projectable;
    }

    @Override
    public String toString() {
        return myId + " (" + myName + " " + myVersion + ")";
    }
}

/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a member (node or collection) of a collection.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A collection member.
 */
public class MxpiCollectionMember {

    private String memberObjectName;
    private String objectType;
    private String defaultView;
    private boolean isHidden;
    private int displayStatus;

    /** Creates an empty object. */
    public MxpiCollectionMember() {
    }

    /** @return the memberObjectName */
    public String getMemberObjectName() {
        return memberObjectName;
    }

    /** @param memberObjectName the memberObjectName */
    public void setMemberObjectName(String memberObjectName) {
        this.memberObjectName = memberObjectName;
    }

    /** @return the objectType */
    public String getObjectType() {
        return objectType;
    }

    /** @param objectType the objectType */
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /** @return the defaultView */
    public String getDefaultView() {
        return defaultView;
    }

    /** @param defaultView the defaultView */
    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }

    /** @return the isHidden */
    public boolean getIsHidden() {
        return isHidden;
    }

    /** @param isHidden the isHidden */
    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /** @return the display status flag */
    public int getDisplayStatus() {
        return displayStatus;
    }

    /** @param displayStatus the display status flag */
    public void setDisplayStatusFlag(int displayStatus) {
        this.displayStatus = displayStatus;
    }
}

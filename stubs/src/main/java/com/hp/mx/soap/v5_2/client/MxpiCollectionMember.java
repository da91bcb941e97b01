/*
 * Stand-in for HP SIM's MXPI SOAP client (com.hp.mx.soap.v5_2.client, found by com.hp.vse.mx.VsMxpi by reflection):
 * a member (node or collection) of a collection.
 */
package com.hp.mx.soap.v5_2.client;

/**
 * A collection member.
 */
public class MxpiCollectionMember {

    private String memberObjectName;
    private String objectType;
    private String defaultView;
    private boolean isHidden;
    private int displayStatusFlag;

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

    /** @return the displayStatusFlag */
    public int getDisplayStatusFlag() {
        return displayStatusFlag;
    }

    /** @param displayStatusFlag the displayStatusFlag */
    public void setDisplayStatusFlag(int displayStatusFlag) {
        this.displayStatusFlag = displayStatusFlag;
    }
}

/*
 * Stand-in for HP SIM's MXPI in-process API (com.hp.mx.soap.v5_2.server, used inside SIM):
 * a collection of systems.
 */
package com.hp.mx.soap.v5_2.server;

/**
 * A collection.
 */
public class MxpiCollection {

    private String name;
    private String defaultView;
    private boolean isHidden;
    private int editFlags;

    /** Creates an empty object. */
    public MxpiCollection() {
    }

    /** @return the name */
    public String getName() {
        return name;
    }

    /** @param name the name */
    public void setName(String name) {
        this.name = name;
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

    /** @return the editFlags */
    public int getEditFlags() {
        return editFlags;
    }

    /** @param editFlags the editFlags */
    public void setEditFlags(int editFlags) {
        this.editFlags = editFlags;
    }
}

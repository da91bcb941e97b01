package com.hp.vse.datamgr.agentless;

/**
 * OS types
 *
 */
public enum VsAgentlessOSType {

    /**
     * Windows OS type
     */
    WINDOWS("Windows"),

    /**
     * Linux OS type
     */
    LINUX("Linux");

    private String myName;

    private VsAgentlessOSType(String name) {
        myName = name;
    }

    @Override
    public String toString() {
        // Returns the display name, not the constant name, so valueOf needs "WINDOWS" rather than
        // this text.
        return myName;
    }
}

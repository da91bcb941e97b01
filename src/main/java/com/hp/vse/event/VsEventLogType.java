/*
 * Categories a log entry can belong to, each printed by toString as its display name.
 */
package com.hp.vse.event;

public enum VsEventLogType {

	MODEL("Model"), GLOBAL_MODEL("Global Model"), HPSIM("HPSIM"), UTILIZATION("Utilization");

    private String name;
    
    VsEventLogType(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }
}

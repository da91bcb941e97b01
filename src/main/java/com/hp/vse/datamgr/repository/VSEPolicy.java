/*
 * Exposes a policy's ID, name and description alongside inherited page URLs.
 */
package com.hp.vse.datamgr.repository;

public interface VSEPolicy extends VSEActions {
    public long getID();

    public String getName();

    public String getDescription();
}

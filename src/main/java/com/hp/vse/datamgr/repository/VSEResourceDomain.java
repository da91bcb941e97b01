package com.hp.vse.datamgr.repository;

/**
 * A resource domain groups hostnames under one ID and name.
 */
public interface VSEResourceDomain {
    /**
     * @return the ID of the resource domain.
     */
    public long getID();

    /**
     * @return the name of the resource domain.
     */
    public String getName();

    /**
     * @return array of hostnames in the resource domain.
     */
    public String[] getHostnames();
}

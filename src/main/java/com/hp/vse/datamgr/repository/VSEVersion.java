package com.hp.vse.datamgr.repository;

/**
 * Holds a product version as a plain string.
 */
public interface VSEVersion {
    /**
     * @return the version.
     */
    public String getVersion();
}

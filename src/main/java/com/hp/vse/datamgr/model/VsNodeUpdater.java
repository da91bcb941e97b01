/*
 * Callback contract that receives a node's string key when that node is added, removed or
 * modified.
 */
package com.hp.vse.datamgr.model;

public interface VsNodeUpdater
{
    void nodeAdded(String key);
    void nodeRemoved(String key);
    void nodeModified(String key);
}

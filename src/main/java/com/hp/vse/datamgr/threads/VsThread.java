package com.hp.vse.datamgr.threads;

/**
 * A thread created by the data manager's thread pools, named after its pool.
 */
public class VsThread extends Thread {

    /**
     * Constructor
     * 
     * @param target what the thread runs
     * @param name the thread's name
     */
    public VsThread(Runnable target, String name) {
        super(target, name);
    }
}

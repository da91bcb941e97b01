/*
 * Names each new VsThread after the pool name plus a running number, such as "name-1" then
 * "name-2"; the atomic counter also reports how many threads were made.
 */
package com.hp.vse.datamgr.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory to produce threads with meaningful names, created by the VSE.
 */
public class VsThreadFactory implements ThreadFactory {

    /**
     * The only constructor always replaces this default.
     */
    private String poolName = "VSEThread";
    public final AtomicInteger created = new AtomicInteger();

    public VsThreadFactory(String name) {
        poolName = name;
    }

    @Override
    public Thread newThread(Runnable command) {
        return new VsThread(command, poolName + "-" + created.incrementAndGet());
    }

    public int getThreadsCreated() {
        return created.get();
    }
}

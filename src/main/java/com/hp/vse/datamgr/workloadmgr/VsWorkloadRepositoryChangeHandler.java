package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.repository.VSEWorkloadChangeListener;

import java.util.concurrent.BlockingQueue;

/**
 * Class which receives repository change events from the VSE repository manager.
 */
public class VsWorkloadRepositoryChangeHandler implements
        VSEWorkloadChangeListener
{
    /**
     * The event queue to pipe events received from the VSERepositoryManager.
     */
    private BlockingQueue<long[]> eventQueue;

    /**
     * Constructor for a class that will receive repository change notifications from
     * a VSE repository manager.
     * 
     * @param eventQueue
     *            The queue to pipe the repository events to for processing
     */
    public VsWorkloadRepositoryChangeHandler(BlockingQueue<long[]> eventQueue)
    {
        assert eventQueue != null : "The event queue must not be null.";
        this.eventQueue = eventQueue;
    }

    /**
     * {@inheritDoc}
     */
    public void notify(long[] wkldIds)
    {
        // Called on the repository's notifying thread. add() throws instead of waiting if a
        // bounded queue is full; the scaffold passes an unbounded LinkedBlockingQueue.
        eventQueue.add(wkldIds);
    }

}

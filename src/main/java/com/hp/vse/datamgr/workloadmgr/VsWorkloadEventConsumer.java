package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Task responsible for consuming VMAN repository events off an internal queue. This class is
 * responsible for taking events off of the event queue and updating the workload cache with them.
 * 
 */
public class VsWorkloadEventConsumer implements Runnable
{
    /**
     * A logger for this class.
     */
    private static final VsLog LOG =
            VsLog.getInstance(VsWorkloadRepositoryChangeHandler.class);

    /**
     * The name for the repository event consumer thread.
     */
    public static final String THREAD_NAME = "VmanRepositoryEventConsumer";

    /**
     * This determines whether or not queued events are processed.
     */
    private AtomicBoolean enabled;

    /**
     * Flag that indicates we have consumed all events.
     */
    private AtomicBoolean done;

    /**
     * Set of Ids whose changes are not to be processed
     */
    private Collection<Long> filterIdList;

    /**
     * Queue containing IDs of workloads that have been added or changed
     */
    private Queue<Long> idList;

    /**
     * Queue containing batches of workload IDs reported by the repository.
     */
    private BlockingQueue<long[]> queue;

    /**
     * The workload cache managed by this workload mgr instance.
     */
    private VsWorkloadCache workloadCache;

    /**
     * The VSE repository manager.
     */
    private VSERepositoryManager repository;

    /**
     * Constructor for the consume task.
     * 
     * @param queue
     *            the queue from which to take notifications
     * @param cache
     *            the cache in which workload updates are to reflected
     * @param repository
     *            repository from which to retrieve workloads
     */
    public VsWorkloadEventConsumer(BlockingQueue<long[]> queue,
            VsWorkloadCache cache, VSERepositoryManager repository)
    {
        done = new AtomicBoolean();
        enabled = new AtomicBoolean(true);
        // These are concurrent queues because enable() and addIdToFilter() are called from other
        // threads while the consumer thread polls.
        filterIdList = new ConcurrentLinkedQueue<Long>();
        idList = new ConcurrentLinkedQueue<Long>();

        this.queue = queue;
        this.workloadCache = cache;
        this.repository = repository;
    }

    /**
     * {@inheritDoc}
     */
    public void run()
    {
        try
        {
            while (true)
            {
                // wait until there is an event on the queue
                long[] idArray = queue.take();

                // transfer batch of events to event queue
                synchronized (idList)
                {
                    // The lock stops enable() from taking a snapshot and clearing idList while a
                    // batch is only partly transferred.
                    for (long id : idArray)
                    {
                        idList.add(id);
                    }
                }

                // consume() runs even when disabled. In that case the IDs simply stay in idList
                // until enable() re-posts them.
                consume();
            }
        }
        catch (Throwable e)
        {
            // This also catches the InterruptedException from take() raised by shutdown(). The
            // thread then ends, and the scaffold may start a new one on the same consumer.
            LOG.exception(e);
            LOG.debug("The workload consumer thread died "
                    + "due to an exception.");
        }
    }

    /**
     * Checks to see whether or not the consumer has finished processing.
     * 
     * @return true if the consumer is done processing, false otherwise.
     */
    public boolean checkDone()
    {
        // compareAndSet(true, true) only reads the flag and never changes it.
        return done.compareAndSet(true, true);
    }

    /**
     * This enables processing of the queue of workloadEvents. The IDs held
     * back while disabled are put back on the event queue for processing.
     */
    public void enable()
    {
        Long[] longArray = null;
        synchronized (idList)
        {
            // Held IDs are drained and re-posted as one batch. An empty idList still posts an
            // empty array, which wakes the consumer to run consume().
            longArray = idList.toArray(new Long[0]);
            idList.clear();
        }

        long[] idArray = new long[longArray.length];

        for (int i = 0; i < longArray.length; i++)
        {
            idArray[i] = longArray[i].longValue();
        }

        // Enabling must happen before posting, or the re-posted batch would be held back again.
        enabled.set(true);
        queue.add(idArray);
    }

    /**
     * This disables the processing of the events. Instead of being dropped, the
     * events are kept on the internal ID queue until processing is enabled again.
     */
    public void disable()
    {
        enabled.set(false);
    }

    /**
     * Adds a workload ID to the filter.
     * 
     * @param id
     *            the ID of the workload to filter out
     */
    public void addIdToFilter(long id)
    {
        filterIdList.add(id);
    }

    /**
     * This method consumes events from the queue if it is enabled.
     * 
     * @throws Throwable
     *             .
     */
    void consume() throws Throwable
    {
        // done stays false for the whole pass, including when processing is disabled.
        done.set(false);

        if (enabled.get())
        {
            while (!idList.isEmpty())
            {
                long workloadID = idList.poll().longValue();
                // A filter entry suppresses one event only, because it is removed on its first
                // match. For example, with 7 filtered once, IDs 7, 7 give one skip and then one
                // update.
                if (!filterIdList.contains(workloadID))
                {
                    try
                    {
                        determineChange(workloadID);
                    }
                    catch (Exception e)
                    {
                        // A failure for one ID is logged and the loop moves on to the remaining
                        // IDs.
                        LOG.exception(e);
                    }
                }
                else
                {
                    filterIdList.remove(workloadID);
                }
            }
        }

        done.set(true);
    }

    /**
     * determines what change occurred to workload and calls appropriate
     * workload cache update method to rectify the workload cache.
     * 
     * @param workloadId
     *            the ID of the workload that has been added, changed or deleted
     * @throws Throwable
     *             .
     */
    private void determineChange(long workloadId) throws Throwable
    {
        LOG.enter();

        VSEWorkload workload = null;
        workload = repository.findWorkloadByID(workloadId);

        // A missing workload is treated as a deletion.
        if (workload == null)
        { // in this case, the workload specified in the event was deleted.
            LOG.debug("Workload with ID " + workloadId + " was deleted.");
            workloadCache.removeFromCache(workloadId);
        }
        else
        { // the workload specified was either added or changed
            LOG.debug("Workload named " + workload.getName()
                    + " was ADDED or CHANGED.");
            // convert the workload to the local representation & update cache
            VsWorkload localWorkload = VsWorkloadConverter
                    .convertToLocalWorkload(workload, true);
            workloadCache.putToCache(localWorkload);
        }

        LOG.exit();
    }
}

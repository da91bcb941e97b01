package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkloadChangeListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class wires the necessary common classes together when the repository
 * event listener is created.
 *
 */
public class VsWorkloadRepositoryEventScaffold
{
    /**
     * Thread count variable.
     */
    private static AtomicInteger threadCount = new AtomicInteger();

    /**
     * the repository manager that will notify us of change events.
     */
    private VSERepositoryManager repositoryManager;

    /**
     * the workload cache from which to initialize & update workloads.
     */
    private VsWorkloadCache workloadCache;

    /**
     * The repository event listener that was registered in the repository mgr.
     */
    private Object registeredEventListener;

    /**
     * The internal event queue that pipes workload repository events from the event listener
     * to the event consumer.
    */
   private BlockingQueue<long[]> repositoryEventQueue = new LinkedBlockingQueue<long[]>();

   /**
    * This is the internal event listener that listens for repository events and
    * propagates them to the internal queue for processing in the workload processing.
    */
   private VSEWorkloadChangeListener repositoryEventListener;

   /**
    * The internal workload event consumer of events in the internal queue.
    */
   private VsWorkloadEventConsumer repositoryEventConsumer;

   /**
    * The internal thread that runs the event consumer.
    */
   private Thread repositoryEventConsumerThread;

    /**
     * Constructor for the workload repository event scaffold class which wires them all together.
     *
     * @param repositoryManager
     *            The VSE repository manager
     * @param workloadCache
     *            the workload cache to use to update cached
     */
    public VsWorkloadRepositoryEventScaffold(VSERepositoryManager repositoryManager,
            VsWorkloadCache workloadCache)
    {
        assert repositoryManager != null: "The repository manager must not be null.";
        assert workloadCache != null: "The workload manager must not be null";

        this.repositoryManager = repositoryManager;
        this.workloadCache = workloadCache;
    }

    /**
     * Starts all the workload event related processing. Initialized below is the workload change listener
     * that is registered with the VSE repository manager, the event consumer that funnels workload
     * events into the workload cache, and the thread that runs the consumer.
     *
     * @throws VSERepositoryException
     *             exception thrown during processing.
     */
    public void start() throws VSERepositoryException
    {

        // Create the event listener and register it with the repository manager.
        // Registering the listener starts calls to the event listener's notify() method
        repositoryEventListener =
                new VsWorkloadRepositoryChangeHandler(repositoryEventQueue);
        // The listener is registered before the consumer exists. Events that arrive in between
        // wait in the queue.
        registeredEventListener =
                repositoryManager.addWorkloadChangeListener(repositoryEventListener);

        repositoryEventConsumer = new VsWorkloadEventConsumer(repositoryEventQueue,
                workloadCache, repositoryManager);
        startEventConsumerThread();
    }

    /**
     * Method to determine whether the change listener has been unregistered
     * from the repository manager or the consumer thread has died. In either case
     * it is reactivated.
     *
     * @return true, if initialization of the workload cache is required
     *
     * @throws VSERepositoryException
     *             exception while trying to check whether the listener is still
     *             registered.
     */
    public boolean shouldInitializeWorkloadCache()
            throws VSERepositoryException
    {
        boolean result = false;

        // registeredEventListener is the handle returned at registration. The same listener object
        // is registered again, still feeding the same queue.
        if (!repositoryManager.isRegistered(registeredEventListener))
        {
            result = true;
            // Start the listener back up
            registeredEventListener = repositoryManager
                    .addWorkloadChangeListener(repositoryEventListener);
        }
        // Requires start() to have run first; before that the thread field is null.
        if (!repositoryEventConsumerThread.isAlive())
        {
            result = true;
            // The new thread reuses the same consumer and queue, so queued batches and held IDs
            // survive the restart.
            startEventConsumerThread();
        }
        return result;
    }

    /**
     * Method to get internal repository event consumer.
     *
     * @return repository event consumer.
     */
    public VsWorkloadEventConsumer getWorkloadEventConsumer()
    {
        return repositoryEventConsumer;
        }

    /**
     * Interrupt the event consume thread if it's running.
     */
    public void shutdown()
    {
        try
        {
            if (repositoryEventConsumerThread != null)
            {
                // The interrupt ends the consumer's take(), and run() then exits. The listener
                // stays registered, so events keep queuing.
                repositoryEventConsumerThread.interrupt();
            }
            // The thread is not joined; this only gives it a short time to exit.
            Thread.sleep(50);
        }
        catch (InterruptedException e)
        {

            /*
             * An interrupt during the sleep is ignored; it is not fatal to the
             * shutdown process.
             */
        }

    }

    /**
     * The method that actually starts the internal workload repository event
     * consumer thread.
     */
    private void startEventConsumerThread()
    {
        if (repositoryEventConsumerThread == null
                || !repositoryEventConsumerThread.isAlive())
        {
            // A static counter numbers threads across all instances and restarts, e.g.
            // VmanRepositoryEventConsumer1, then VmanRepositoryEventConsumer2.
            repositoryEventConsumerThread =
                    new Thread(repositoryEventConsumer, VsWorkloadEventConsumer.THREAD_NAME
                            + threadCount.incrementAndGet());
            // As a daemon, the consumer does not keep the JVM alive.
            repositoryEventConsumerThread.setDaemon(true);
            repositoryEventConsumerThread.start();
        }
    }
}

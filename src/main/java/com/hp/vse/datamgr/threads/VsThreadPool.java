package com.hp.vse.datamgr.threads;

import com.hp.vse.datamgr.datacollector.VsCollectorRunner;
import com.hp.vse.datamgr.datacollector.VsNodeDataCollector;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A subclass of the ScheduledThreadPoolExecutor usable by the VSE.
 * 
 * Attempts to prevent multiple instances of the same VsNodeDataCollector from being scheduled
 * concurrently.
 */
public class VsThreadPool extends ScheduledThreadPoolExecutor {

    /** Tracks what collectors are scheduled or running */
    private Map<VsNodeDataCollector, Future<?>> collectors;

    /**
     * Creates a new thread pool with a single thread
     */
    public VsThreadPool() {
        this(1);
    }

    /**
     * Create a new thread pool with the specified number of worker threads.
     * 
     * @param size Number of worker threads desired.
     */
    public VsThreadPool(int size) {
        // Sizes below 1 give a single worker thread.
        super(((size < 1) ? 1 : size));
        if (size < 1) {
            size = 1;
        }
        collectors = new ConcurrentHashMap<VsNodeDataCollector, Future<?>>();
    }

    public VsThreadPool(String name, int size) {
        // The same clamp applies as in the single-argument constructor: fewer than 1 becomes 1.
        super(((size < 1) ? 1 : size), new VsThreadFactory(name));
        collectors = new ConcurrentHashMap<VsNodeDataCollector, Future<?>>();
    }

    /**
     * Schedules a collector to run after the specified delay.
     * 
     * If there is an equivalent collector already scheduled on the thread pool, will return the
     * reference to that collector, else will return your Future.
     * 
     * @param collector Collector to run.
     * @param delay Delay after which to run, in the given units.
     * @param units TimeUnit of the delay.
     * @return A reference to the scheduled future.
     */
    public Future<?> schedule(VsNodeDataCollector collector, long delay, TimeUnit units) {
        // The lock makes the lookup and the put one step, so two equivalent collectors cannot both
        // be added here.
        synchronized (collectors) {
            // Matching uses isEquivalent rather than equals, which is why the map is scanned
            // instead of looked up by key.
            Future<?> future = getFutureForScheduledCollector(collector);
            if (future == null) {
                VsCollectorRunner c = new VsCollectorRunner(collectors, collector);
                future = super.schedule(getRunnable(c), delay, units);
                collectors.put(collector, future);
            }
            return future;
        }
    }

    public synchronized Future<?> runCollectorNow(VsNodeDataCollector collector) {
        // This path skips the equivalence check, and the collector is not recorded in collectors.
        return schedule(getRunnable(collector), 0L, TimeUnit.MICROSECONDS);
    }

    /**
     * Immediately run this collector.
     * 
     * Will return the reference to this collector if runs immediately, else will return the
     * reference to an equivalent collector already scheduled in the thread pool.
     * 
     * @param collector collector to run immediately.
     * @return a reference to the running or scheduled collector.
     */
    public Future<?> schedule(VsNodeDataCollector collector) {
        return schedule(collector, 0, TimeUnit.SECONDS);
    }

    /**
     * Runs the model collector repeatedly at a fixed rate, starting immediately.
     */
    public synchronized Future<?> scheduleAtFixedDelay(VsModelCollector collector, long rate,
            TimeUnit unit) {
        // Goes through the overridden scheduleAtFixedRate, so every run is timed. The first run
        // starts with no delay.
        return scheduleAtFixedRate(collector, 0, rate, unit);
    }

    /**
     * Schedules a model collector to run after the specified delay. Will only actually schedule the
     * collector if it has not been previously scheduled.
     * 
     * @param collector VsModelCollector to schedule.
     * @param delay Delay before running in the unit specified.
     * @param unit TimeUnit to specify delay in.
     * @return ScheduledFuture representing behavior of the collector.
     */
    public synchronized Future<?> schedule(VsModelCollector collector, long delay, TimeUnit unit) {
        // The flag stays set until the collector starts running, so at most one run is pending at
        // a time. When one is pending, null is returned and callers must handle it.
        if (!collector.isScheduled()) {
            collector.markAsScheduled();
            ScheduledFuture<?> future = super.schedule(getRunnable(collector), delay, unit);
            // wait() on the collector blocks on this future.
            collector.setFuture(future);
            return future;
        }

        return null;
    }

    public synchronized Future<?> schedule(Runnable collector) {
        return super.schedule(getRunnable(collector), 0L, TimeUnit.SECONDS);
    }

    /**
     * Every fixed-rate task passing through here is wrapped for timing, whoever submits it.
     */
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long delay,
            TimeUnit unit) {
        return super.scheduleAtFixedRate(getRunnable(command), initialDelay, delay, unit);
    }

    /**
     * Will only return a Future that corresponds to a Scheduled Collector.
     */
    private Future<?> getFutureForScheduledCollector(VsNodeDataCollector collector) {
        synchronized (collectors) {
            // The first equivalent collector found wins.
            for (VsNodeDataCollector c : collectors.keySet()) {
                if (c.isEquivalent(collector)) {
                    return collectors.get(c);
                }
            }
            return null;
        }
    }

    public Map<VsNodeDataCollector, Future<?>> getScheduledCollectors() {
        synchronized (collectors) {
            // The result is a read-only view over the live map: later changes show through, and
            // the lock covers only the creation of the view.
            return Collections.unmodifiableMap(collectors);
        }
    }

    /**
     * Each call makes a new wrapper, but statistics are kept per name and shared.
     */
    public static final Runnable getRunnable(Runnable runnable) {
        return new VsStatCollector(runnable);
    }
}

package com.hp.vse.datamgr.threads;

import com.hp.vse.datamgr.model.VsWaitTime;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.util.log.VsLog;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps a collector that performs updates on the model.
 * 
 * Tracks when the wrapped collector last started and whether it is currently scheduled, and
 * reports failures through the notifier.
 */
public class VsModelCollector implements Runnable {

    private static final VsLog LOG = VsLog.getInstance(VsModelCollector.class);
    private VsModelEventNotifier notifier;
    private Runnable collector;
    private long startTime = 0;
    private boolean scheduled = false;
    /**
     * Held in an AtomicReference because the pool thread sets the future and another thread reads
     * it in wait(), outside this object's lock.
     */
    private AtomicReference<ScheduledFuture<?>> future;

    public VsModelCollector(Runnable collector, VsModelEventNotifier notifier) {
        this.collector = collector;
        this.notifier = notifier;
        this.future = new AtomicReference<ScheduledFuture<?>>();
    }

    @Override
    public void run() {
        // The start time is recorded and the scheduled flag cleared before the collector runs. A
        // new run can therefore be scheduled while this one is still running.
        setStartTime();
        collector.run();
    }

    public String getName() {
        return collector.getClass().getName();
    }

    /**
     * Determines how long this collector should wait to start running.
     * 
     * @return remaining delay in seconds, or 0 if the wait time has already elapsed
     */
    public synchronized long getDelay(long waitTime) {
        // Times are whole seconds, so waitTime is in seconds. For example, a start at 100 s, now
        // 130 s and waitTime 60 give 30. Before the first run startTime is 0, so the delay is 0.
        long currentTime = System.currentTimeMillis() / 1000L;
        long elapsedTime = currentTime - startTime;
        return ((elapsedTime < waitTime) ? (waitTime - elapsedTime) : 0L);
    }

    public synchronized boolean isScheduled() {
        return scheduled;
    }

    public synchronized void markAsScheduled() {
        scheduled = true;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future.set(future);
    }

    ScheduledFuture<?> getFuture() {
        return future.get();
    }

    private synchronized void setStartTime() {
        this.startTime = System.currentTimeMillis() / 1000L;
        this.scheduled = false;
    }

    /**
     * Blocks until the current future ends. If no future has been set, the resulting exception is
     * reported like any other failure.
     */
    public void wait(VsWaitTime wait) {
        try {
            Future<?> future = getFuture();
            if (wait.isWaitForever()) {
                future.get();
            }
            else {
                // The flag is cleared before each timed wait so that an earlier timeout does not
                // carry over. The wait-forever path leaves it untouched.
                wait.setTimedOut(false);
                future.get(wait.getTime(), wait.getUnits());
            }
        }
        catch (CancellationException e) {
            handleThrowable(e);
        }
        catch (ExecutionException e) {
            handleThrowable(e);
        }
        catch (InterruptedException e) {
            handleThrowable(e);
        }
        catch (TimeoutException e) {
            // A timeout is reported through the wait object, not as an error
            wait.setTimedOut(true);
        }
        catch (Throwable e) {
            handleThrowable(e);
        }
    }

    /**
     * Failures go to the notifier when there is one and are only logged otherwise.
     */
    private void handleThrowable(Throwable e) {
        if (notifier != null) {
            notifier.notifyListeners(new VsModelEvent(collector, e));
        }
        else {
            LOG.error(e);
        }
    }
}

package com.hp.vse.event;

import com.hp.vse.util.log.VsLog;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notifies listeners of model change events. Listeners are held by weak reference so that they don't prevent
 * garbage collection of objects with no strong references.
 */
public class VsModelEventWeakReferenceNotifier implements VsModelEventNotifier {
    
    /** The logger. */
    private static final VsLog LOG = VsLog.getInstance(VsModelEventWeakReferenceNotifier.class);
    /**
     * A copy-on-write list lets the notify loops remove cleared entries while iterating without a
     * ConcurrentModificationException. Each pass sees a snapshot, so listeners added or removed
     * during a notification only affect later passes.
     */
    private final List<WeakReference<VsModelEventListener>> listenerList = new CopyOnWriteArrayList<WeakReference<VsModelEventListener>>();

    /** {@inheritDoc} */
    @Override
    public void addListener(VsModelEventListener l) {
        // Only a weak reference is kept, so the caller must hold the listener strongly or it can
        // be collected and silently dropped. Duplicates are not checked, so adding a listener
        // twice notifies it twice.
        WeakReference<VsModelEventListener> w = new WeakReference<VsModelEventListener>(l);
        listenerList.add(w);
    }

    /** {@inheritDoc} */
    @Override
    public void notifyListeners(VsModelEvent e) {
        Iterator<WeakReference<VsModelEventListener>> iter = listenerList.iterator();

        while (iter.hasNext()) {
            WeakReference<VsModelEventListener> w = iter.next();
            VsModelEventListener listener = w.get();

            if (listener == null) {
                // The listener was garbage collected, so its stale entry is pruned during
                // notification.
                listenerList.remove(w);
            } else {
                try {
                    listener.modelChanged(e);
                } catch (Throwable t) {
                    // catch here to avoid a single listener's exception from scuttling all the listeners
                    LOG.exception(t);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void notifyListeners(Collection<VsModelEvent> events) {
        Iterator<WeakReference<VsModelEventListener>> iter = listenerList.iterator();

        while (iter.hasNext()) {
            WeakReference<VsModelEventListener> w = iter.next();
            VsModelEventListener listener = w.get();

            if (listener == null) {
                listenerList.remove(w);
            } else {
                try {
                    listener.modelChanged(events);
                } catch (Throwable t) {
                    // catch here to avoid a single listener's exception from scuttling all the listeners
                    LOG.exception(t);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void removeListener(VsModelEventListener l) {
        Iterator<WeakReference<VsModelEventListener>> iter = listenerList.iterator();

        while (iter.hasNext()) {
            WeakReference<VsModelEventListener> w = iter.next();

            // A null l throws NullPointerException here. Cleared entries compare as not equal.
            // Only the first matching registration is removed.
            if (l.equals(w.get())) {
                listenerList.remove(w);
                break;
            }
        }
    }
}

/*
 * Delivers model events to weakly held listeners, filtering each event against that listener's
 * criterion. For the event types that need it, the event's container, workload or relationship
 * must be among the node names authorized for the criterion's tool. For some types the container
 * must also belong to the criterion's collection. If the first authorization check fails, added,
 * renamed and relationship-added events trigger one reacquisition of the authorized names before
 * the final check, so new nodes are not judged on stale names. Events that are delivered get
 * logged plainly, and events that are filtered out get logged with a reason. After close, every
 * notification is dropped.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.VsGlobalObjFactory;
import com.hp.vse.datamgr.VsSessionObjFactory;
import com.hp.vse.datamgr.containermgr.VsAuthInfo;
import com.hp.vse.datamgr.criterion.VsCriterion;
import com.hp.vse.datamgr.datacollector.VsDataImportFacade;
import com.hp.vse.event.VsEventLogType;
import com.hp.vse.event.VsEventLogger;
import com.hp.vse.event.VsModelEvent;
import com.hp.vse.event.VsModelEventDefaultNotifier;
import com.hp.vse.event.VsModelEventListener;
import com.hp.vse.event.VsModelEventNotifier;
import com.hp.vse.exception.VsAuthorizationCheckException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsObject;
import com.hp.vse.model.VsRelationship;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.util.log.VsLog;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class VsModelFilteredEventNotifier implements
        VsModelEventNotifier {

    /**
     * The logger is obtained for VsModelEventDefaultNotifier, so messages from this class appear
     * under that class's name.
     */
    private static final VsLog log = VsLog
            .getInstance(VsModelEventDefaultNotifier.class);

    /**
     * Weak references keep registration from holding listeners in memory. The copy-on-write list
     * lets the loops remove cleared entries while iterating over a snapshot, without
     * ConcurrentModificationException.
     */
    private final List<WeakReference<VsModelEventListener>> listeners = new CopyOnWriteArrayList<WeakReference<VsModelEventListener>>();

    private VsSessionObjFactory objs;
    private VsGlobalModel globalModel;
    /**
     * Once set by close, this flag is never reset. Being atomic, it is visible to notifying
     * threads right away.
     */
    private AtomicBoolean isClosed;

    public VsModelFilteredEventNotifier(VsSessionObjFactory objs,
            VsGlobalModel globalModel) {
        this.objs = objs;
        this.globalModel = globalModel;
        this.isClosed = new AtomicBoolean(false);
    }

    @Override
    public void addListener(VsModelEventListener listener) {
        listeners.add(new WeakReference<VsModelEventListener>(listener));
        // Each add also prunes references whose listeners have been collected.
        for (WeakReference<VsModelEventListener> ref : listeners) {
            VsModelEventListener l = ref.get();
            if (l == null) {
                // WeakReference compares by identity, so this removes exactly this entry.
                listeners.remove(ref);
            }
        }
    }

    @Override
    public void notifyListeners(VsModelEvent event) {
        if (isClosed.get()) {
            // the object has been closed for notifications
            return;
        }
        // The loop walks a snapshot, so a listener added during delivery is not notified of this
        // event.
        for (WeakReference<VsModelEventListener> ref : listeners) {
            VsModelEventListener listener = ref.get();
            if (listener == null) {
                listeners.remove(ref);
            } else if (meetsCriterion(listener.getCriterion(), event)) {
                try {
                    listener.modelChanged(event);
                } catch (Throwable e) {
                    log.exception(e);
                }
            }
        }
    }

    @Override
    public void notifyListeners(Collection<VsModelEvent> events) {
        for (VsModelEvent event : events) {
            notifyListeners(event);
        }
    }

    public void close() {
        // Only notification stops. Registered listeners are kept, and add or remove calls still
        // work.
        isClosed.set(true);
    }

    @Override
    public void removeListener(VsModelEventListener listener) {
        for (WeakReference<VsModelEventListener> ref : listeners) {
            // Every entry equal to the listener is removed, so duplicate registrations all go. A
            // cleared reference returns null and simply does not match.
            if (listener.equals(ref.get())) {
                listeners.remove(ref);
            }
        }
    }

    private boolean meetsCriterion(VsCriterion criterion, VsModelEvent event) {
        // A null criterion, or an event type outside isFiltered's list, is delivered
        // unconditionally.
        if (criterion == null || !isFiltered(event)) {
            log(event);
            return true;
        }
        String toolname = criterion.getToolname();
        Set<String> authorizedNames = objs.getAuth().getAuthorizedNodeNames(
                toolname);
        // The first check runs without logging, so an event that passes once the names are
        // refreshed is not recorded as filtered.
        if (!isAuthorized(authorizedNames, event, false)) {
            updateAuths(event);
            authorizedNames = objs.getAuth().getAuthorizedNodeNames(toolname);
        }
        String collectionId = criterion.getCollectionName();
        // The collection test applies only to ADDED and to the two collection-membership types.
        // Example: a CHANGED event for an unauthorized container triggers no refresh, and the
        // second check logs "Container not authorized" and filters the event out.
        boolean meetsCriterion = isAuthorized(authorizedNames, event, true)
                && (!isFilteredByCollection(event) || isInCollection(
                        collectionId, event));
        if (meetsCriterion) {
            log(event);
        }
        return meetsCriterion;
    }

    private boolean isAuthorized(Set<String> authorizedNames,
            VsModelEvent event, boolean log) {
        VsObject object = event.getObject();
        // A container or workload event with no such failure falls through, and the relationship
        // is checked too if there is one.
        if (object != null) {
            if (object instanceof VsContainer) {
                if (!authorizedNames.contains(object.getName())) {
                    if (log) {
                        log(event,
                                "Container not authorized: " + object.getName());
                    }
                    return false;
                }
            } else if (object instanceof VsWorkload) {
                // a workload is authorized through its container parent
                Collection<VsRelationship> relationships = globalModel
                        .getWorkloadRelationships();
                // This is a linear scan of all workload relationships. The first matching child
                // whose container parent is authorized is enough.
                for (VsRelationship relationship : relationships) {
                    if (object.equals(relationship.getChild())) {
                        VsContainer container = relationship
                                .getContainerParent();
                        if (container != null
                                && authorizedNames
                                        .contains(container.getName())) {
                            return true;
                        }
                    }
                }
                if (log) {
                    log(event,
                            "Workload's container not authorized: "
                                    + object.getName());
                }
                return false;
            }
        }
        VsRelationship relationship = event.getRelationship();
        if (relationship != null) {
            VsObject parent = relationship.getParent();
            if (!authorizedNames.contains(parent.getName())) {
                if (log) {
                    log(event, "Parent not authorized: " + parent.getName());
                }
                return false;
            }
            VsObject child = relationship.getChild();
            // A workload child is exempt from the name check, so only its parent must be
            // authorized.
            if (!(child instanceof VsWorkload)
                    && !authorizedNames.contains(child.getName())) {
                if (log) {
                    log(event, "Child not authorized: " + child.getName());
                }
                return false;
            }
        }
        return true;
    }

    private boolean isInCollection(String collectionId, VsModelEvent event) {
        if (collectionId == null) {
            // no filter so we continue
            return true;
        }
        VsModelEvent.Type type = event.getType();
        // Membership events are matched by their collection id. For other events, only container
        // objects are looked up, without waiting. Any other object passes.
        if (type == VsModelEvent.Type.CONTAINER_ADDED_TO_COLLECTION
                || type == VsModelEvent.Type.CONTAINER_REMOVED_FROM_COLLECTION) {
            String eventCollectionId = event.getCollectionId();
            if (!collectionId.equals(eventCollectionId)) {
                log(event, "Event is for the collection, " + eventCollectionId
                        + ", which is not the collection, " + collectionId);
                return false; // not in the filtered collection
            }
        } else {
            VsObject object = event.getObject();
            if (object != null && object instanceof VsContainer) {
                Map<String, VsContainer> containers = globalModel
                        .getContainers(collectionId, VsWaitTime.DO_NOT_WAIT);
                if (!containers.containsKey(object.getName())) {
                    log(event, "Not in the collection: " + collectionId);
                    return false; // not in the filtered collection
                }
            }
        }
        return true;
    }

    private void updateAuths(VsModelEvent event) {
        VsModelEvent.Type type = event.getType();
        // The grouping reads as: ADDED or NAME_CHANGED with a container, or RELATIONSHIP_ADDED
        // with a relationship. For any other event, the names are not reacquired.
        if (((type == VsModelEvent.Type.ADDED) || (type == VsModelEvent.Type.NAME_CHANGED))
                && (event.getContainer() != null)
                || ((type == VsModelEvent.Type.RELATIONSHIP_ADDED) && (event
                        .getRelationship() != null))) {
            VsDataImportFacade rawImporter = objs.getDataImporter();
            VsAuthInfo auth = objs.getAuth();
            try {
                rawImporter.acquireAuthorizedNodeNames(auth);
            } catch (VsAuthorizationCheckException e) {
                // A failed reacquisition is only logged, and meetsCriterion then rereads whatever
                // names the auth info holds.
                log.exception(e);
            }
        }
    }

    private boolean isFiltered(VsModelEvent event) {
        VsModelEvent.Type type = event.getType();
        // These types need the authorization check, and every other type is delivered to every
        // listener.
        return (type == VsModelEvent.Type.ADDED)
                || (type == VsModelEvent.Type.CHANGED)
                || (type == VsModelEvent.Type.RELATIONSHIP_ADDED)
                || (type == VsModelEvent.Type.CONTAINER_ADDED_TO_COLLECTION)
                || (type == VsModelEvent.Type.CONTAINER_REMOVED_FROM_COLLECTION)
                || (type == VsModelEvent.Type.NAME_CHANGED);
    }

    private boolean isFilteredByCollection(VsModelEvent event) {
        VsModelEvent.Type type = event.getType();
        // This is the subset of filtered types that must also pass the collection test.
        return (type == VsModelEvent.Type.ADDED)
                || (type == VsModelEvent.Type.CONTAINER_ADDED_TO_COLLECTION)
                || (type == VsModelEvent.Type.CONTAINER_REMOVED_FROM_COLLECTION);
    }

    private void log(VsModelEvent event) {
        VsEventLogger logger = VsGlobalObjFactory.getEventLogger();
        logger.log(VsEventLogType.MODEL, event);
    }

    private void log(VsModelEvent event, String filterReason) {
        VsEventLogger logger = VsGlobalObjFactory.getEventLogger();
        logger.log(VsEventLogType.MODEL, event, true, filterReason);
    }
}

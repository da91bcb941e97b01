package com.hp.vse.datamgr.model;

import com.hp.vse.event.VsModelEvent;
import com.hp.vse.model.VsContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/** Compares two sets of containers from the same collection
 *   and outputs the difference.
 */
public class VsCollectionComparer {

  private Object source;
  private String collectionId;

  public VsCollectionComparer(Object source, String collectionId) {
    this.source = source;
    this.collectionId = collectionId;
  }

  /**
   * Compares the containers in 'current' and 'latest' and returns
   * a collection of events representing the difference between them:
   *  - Container(s) added to the collection
   *  - Container(s) removed from the collection
   * @param current
   * @param latest
   */
  public Collection<VsModelEvent> compare(Map<String,VsContainer> current,
                                             Map<String,VsContainer> latest)
  {
    // A null map counts as empty. A null 'current' reports every latest container as added, and a
    // null 'latest' reports every current one as removed.
    if (current == null) {
      current = Collections.emptyMap();
    }
    if (latest == null) {
      latest = Collections.emptyMap();
    }

    ArrayList<VsModelEvent> events = new ArrayList<VsModelEvent>();

    // In the result, all added events come before all removed events.
    addedContainerNames(events, current, latest);
    removedContainerNames(events, current, latest);

    return events;
  }

  private void removedContainerNames(ArrayList<VsModelEvent> events,
                                     Map<String, VsContainer> current,
                                     Map<String, VsContainer> latest)
  {
    missingFrom(events, VsModelEvent.Type.CONTAINER_REMOVED_FROM_COLLECTION,
               current, latest);
  }

  private void addedContainerNames(ArrayList<VsModelEvent> events,
                                   Map<String, VsContainer> current,
                                   Map<String, VsContainer> latest)
  {
    // The maps are passed in reverse order here: a container is added when it is in 'latest' but
    // not in 'current'.
    missingFrom(events, VsModelEvent.Type.CONTAINER_ADDED_TO_COLLECTION,
            latest, current);
  }

  /** Adds an event of the given type to 'events' for each container in
   *   map1 whose name is NOT in map2.
   */
  public void missingFrom(ArrayList<VsModelEvent> events, VsModelEvent.Type type,
                                       Map<String, VsContainer> map1,
                                       Map<String, VsContainer> map2)
  {
    // Only keys are compared. A container whose name is in both maps gives no event even if its
    // contents changed. Events follow map1's iteration order.
    for (Map.Entry<String, VsContainer> entry : map1.entrySet()) {
      if (!map2.containsKey(entry.getKey())) {
        events.add(new VsModelEvent(source,
                                    entry.getValue(),
                                    collectionId,
                                    type));
      }
    }
  }

}

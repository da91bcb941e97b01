package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.VsTemporaryID;
import com.hp.vse.util.log.VsLog;

import java.util.HashSet;

/**
 * This class encapsulates the logic to determine the default workload for hosts that do not
 * have an OS.
 */
public class VsDefaultWorkloadDeterminatorNonOS extends VsDefaultWorkloadDeterminator {

  /** Logger. */
  private static final VsLog LOG = VsLog.getInstance(VsDefaultWorkloadDeterminatorNonOS.class);

  /** One instance of the determinator. */
  private static VsDefaultWorkloadDeterminatorNonOS ourInstance;

  /**
   * Returns the static instance of this determinator.
   *
   * @return the default workload determinator
   */
  public static VsDefaultWorkloadDeterminatorNonOS getInstance() {

    // Created on first use. shutdown() clears it, so the next call builds a fresh instance.
    if (null == ourInstance) {
      ourInstance = new VsDefaultWorkloadDeterminatorNonOS();
    }
    return ourInstance;
  }

  /**
   * Creates a default workload determinator. Package-private; use {@link #getInstance()}.
   */
  VsDefaultWorkloadDeterminatorNonOS() {

  }


  /**
   * Releases the shared instance. Called from VsDefaultWorkloadDeterminatorFactory.
   */
  static void shutdown() {

    ourInstance = null;
  }

  /**
   * Determines the default workload for a given container, that has no OS.
   *
   * @param container The container to determine the workload for.
   * @param mgr A reference to the workload manager.
   * @param deferStore Whether storing the workload should be deferred.
   *
   * @return the workload representing the default workload for the given container.
   */
  public VsWorkload determine(VsContainer container, VsWorkloadManager mgr, boolean deferStore) {
    LOG.enter();

    VsHostname hostname = container.getHostnameObject();

    // A default already mapped to this host wins. The name-based lookup runs only when there is
    // none.
    VsWorkload workload = mgr.getDefaultWorkloadForHost(hostname);
    if (null == workload) {
      // Single-slot out parameter; determineExistingWorkload writes the chosen name into element
      // 0.
      String[] workloadName = new String[1];
      workload = determineExistingWorkload(container, mgr, workloadName);

      if (null == workload) {
        HashSet<VsContainer_t> typeSet = new HashSet<VsContainer_t>(container.getTypes());
        // Here workloadName[0] is the first unused name found by the lookup.
        VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor(workloadName[0], typeSet, VsWorkload_t.NON_OS);
        descriptor.setHostname(hostname);
        descriptor.addContainerType(VsContainer_t.VCM_WORKLOAD);
        descriptor.setDescription(VsWorkloadDescriptor.DEFAULT_WORKLOAD_DESCRIPTION);

        workload = storeNonOSWorkload(descriptor, mgr);
      } else {
        // A workload found by name is rebound to this container's hostname through its descriptor.
        workload.getDescriptor().setHostname(hostname);
        LOG.log("WE ARE USING THE EXISTING WORKLOAD BY NAME FOR " + hostname);
      }
    }
    LOG.exit();
    return workload;
  }

  /**
   * Creates a workload with a temporary ID and puts it into the manager's cache.
   *
   * @param descriptor The descriptor for the default workload.
   * @param manager A reference to the workload manager object.
   *
   * @return the created workload.
   */
  private VsWorkload storeNonOSWorkload(VsWorkloadDescriptor descriptor, VsWorkloadManager manager) {
    LOG.enter();
    // The workload goes only into the manager's cache. No repository store is made here, and the
    // ID is temporary.
    long idValue = VsTemporaryID.getID();
    Long idObject = idValue;
    VsWorkload workload = new VsWorkload(idObject, descriptor);
    manager.putToCache(workload);
    LOG.exit();
    return workload;
  }
}

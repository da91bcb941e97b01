package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.VsTemporaryID;
import com.hp.vse.util.log.VsLog;

import java.util.Collection;
import java.util.HashSet;

/**
 * This class encapsulates the logic to determine the default workload for a host
 * whose container is not enabled.
 */
public class VsDefaultWorkloadDeterminatorDisabled extends VsDefaultWorkloadDeterminator {

  /** Logger. */
  private static final VsLog LOG = VsLog.getInstance(VsDefaultWorkloadDeterminatorDisabled.class);

  /** One instance of the determinator. */
  private static VsDefaultWorkloadDeterminatorDisabled ourInstance;

  /**
   * Returns the static instance of this determinator.
   *
   * @return the default workload determinator.
   */
  public static VsDefaultWorkloadDeterminatorDisabled getInstance() {

    // Created on first use. shutdown() clears it, so the next call builds a fresh instance.
    if (null == ourInstance) {
      ourInstance = new VsDefaultWorkloadDeterminatorDisabled();
    }
    return ourInstance;
  }

  /**
   * Creates a default workload determinator. Package-private; use {@link #getInstance()}.
   */
  VsDefaultWorkloadDeterminatorDisabled() {

  }

  /**
   * Releases the shared instance. Called from VsDefaultWorkloadDeterminatorFactory.
   */
  static void shutdown() {

    ourInstance = null;
  }

  /**
   * Determines the default workload for a given container that is not enabled.
   *
   * @param container The container to determine the workload for.
   * @param mgr A reference to the workload manager.
   * @param deferStore Whether storing the workload should be deferred.
   *
   * @return the workload representing the default workload for the given container.
   *
   * @throws VsRepositoryException if there is an error dealing with repository related operations.
   */
  public VsWorkload determine(VsContainer container, VsWorkloadManager mgr, boolean deferStore)
      throws VsRepositoryException {
    LOG.enter();

    VsHostname hostname = container.getHostnameObject();
    VsWorkload workload = null;

    // The host's default is tried first, then the VM UUID. A new workload is built only when both
    // miss.
    workload = getExistingDefaultWorkload(container, mgr);
    if (null == workload) {
      // The descriptor gets its own HashSet copy of the container's types rather than the
      // container's collection.
      HashSet<VsContainer_t> typeSet = new HashSet<VsContainer_t>(container.getTypes());
      // VM guests get VM_GUEST; every other disabled container is treated as WHOLE_OS.
      VsWorkload_t workloadType = container.isA(VsContainer_t.HPVMGUEST) ?
          VsWorkload_t.VM_GUEST : VsWorkload_t.WHOLE_OS;
      VsWorkloadDescriptor descriptor = new VsWorkloadDescriptor("vcm-xxx", typeSet, workloadType);
      descriptor.setHostname(hostname);
      // Only VM guests carry a UUID and a manager hostname taken from getVMHost().
      if (container.isA(VsContainer_t.HPVMGUEST)) {
        descriptor.setUUID(container.getVMUUID());
        VsHostname mgrHost = new VsHostname(container.getVMHost());
        descriptor.setMgrHostname(mgrHost);
      }
      descriptor.addContainerType(VsContainer_t.VCM_WORKLOAD);
      descriptor.setDescription(VsWorkloadDescriptor.DEFAULT_WORKLOAD_DESCRIPTION);

      // The result is only returned. Unlike the NonOS path, it is not put into the manager's
      // cache, and its ID comes from VsTemporaryID.
      workload = generateTransientWorkload(descriptor);
    }
    LOG.exit();
    return workload;
  }

  /**
   * Generates a transient (non-persistent) workload that carries a temporary ID.
   *
   * @param descriptor The descriptor for the default workload.
   * @return the generated workload.
   */
  private VsWorkload generateTransientWorkload(VsWorkloadDescriptor descriptor) {
    LOG.enter();
    long idValue = VsTemporaryID.getID();
    Long idObject = idValue;
    VsWorkload workload = new VsWorkload(idObject, descriptor);
    LOG.exit();
    return workload;
  }

  /**
   * Returns the workload that has the same VM UUID as the container. If the hostname of that
   * workload does not match the hostname of the container, then the workload will not be returned.
   * When it matches, the manager's VM guest host collection is updated.
   *
   * @param container The container whose UUID we wish to locate.
   * @param mgr A reference to the workload manager object.
   *
   * @return the workload if found, otherwise null.
   */
  private VsWorkload getWorkloadByUUID(VsContainer container, VsWorkloadManager mgr) {
    String value = container.getVMUUID();

    VsWorkload workload = null;
    // Without a VM UUID no lookup is made and null is returned.
    if (value != null) {
      workload = mgr.getWorkloadByUUID(value);
      if (workload != null) {
        VsHostname containerHostname = container.getHostnameObject();
        VsHostname workloadHostname = workload.getHostnameObject();
        // A UUID match counts only when the hostnames are equal. Only then is the manager's VM
        // guest host collection updated; otherwise null is returned.
        if (containerHostname.equals(workloadHostname)) {
          Collection<VsContainer_t> types = container.getTypes();
          mgr.updateVmGuestHostCollection(value, containerHostname, types);
        } else {          
          workload = null;
        }
      }
    }
    return workload;
  }

  /**
   * Retrieves and returns the default workload for the given container. If
   * no default workload is defined for its host, then the workload is looked up by VM UUID.
   *
   * @param container The VsContainer whose workload we are searching for.
   * @param mgr The workload manager.
   * @return the workload definition if it is found, otherwise null.
   */
  private VsWorkload getExistingDefaultWorkload(VsContainer container, VsWorkloadManager mgr) {
    VsHostname hostname = container.getHostnameObject();
    // The host's default takes precedence. The UUID lookup runs only when there is none.
    VsWorkload workload = mgr.getDefaultWorkloadForHost(hostname);
    if (workload == null) {
      workload = getWorkloadByUUID(container, mgr);
    }
    return workload;
  }
}

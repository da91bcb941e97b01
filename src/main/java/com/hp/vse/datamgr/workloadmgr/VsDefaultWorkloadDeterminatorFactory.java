package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsContainer_t;

/**
 * This class is a factory class used for creating various different implementations of the abstract
 * default workload determinator class.
 */
public class VsDefaultWorkloadDeterminatorFactory {

  /**
   * Retrieves and returns a default workload determinator for the given VsContainer.
   *
   * @param container The VsContainer whose default workload is to be determined.
   *
   * @return VsDefaultWorkloadDeterminator a workload determinator for the given container.
   */
  public static VsDefaultWorkloadDeterminator getDeterminator(VsContainer container) {
    assert (container != null) : "One must have a container to get a determinator.";

    VsDefaultWorkloadDeterminator determinator;
    // Order matters. The enabled check comes first, so a disabled VM guest still gets the Disabled
    // determinator. The VM guest check comes before the OS check, so a guest with an OS gets the
    // VMGuest determinator.
    if (!container.isEnabled()) {
      	// A container that is not enabled gets the determinator that produces
      	// transient workloads with temporary IDs.
      	determinator = VsDefaultWorkloadDeterminatorDisabled.getInstance();
    } else if (container.isA(VsContainer_t.HPVMGUEST)) {
      determinator = VsDefaultWorkloadDeterminatorVMGuest.getInstance();
    } else if (container.hasOS() || container.is3rdPartyOS()) {
      determinator = VsDefaultWorkloadDeterminatorWholeOS.getInstance();
    } else {
      // Enabled containers that are not VM guests and have neither their own nor a third-party OS.
      determinator = VsDefaultWorkloadDeterminatorNonOS.getInstance();
    }

    return determinator;
  }

  /**
   * Shuts down all resources held by the default workload determinators.
   */
  public static void shutdown() {
    // Clears every shared instance; later getDeterminator calls create new ones.
    VsDefaultWorkloadDeterminatorDisabled.shutdown();
    VsDefaultWorkloadDeterminatorVMGuest.shutdown();
    VsDefaultWorkloadDeterminatorNonOS.shutdown();
    VsDefaultWorkloadDeterminatorWholeOS.shutdown();
  }
}

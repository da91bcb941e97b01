package com.hp.vse.datamgr.workloadmgr;

import com.hp.vse.datamgr.repository.VSERepositoryException;
import com.hp.vse.datamgr.repository.VSERepositoryManager;
import com.hp.vse.datamgr.repository.VSEWorkload;
import com.hp.vse.exception.VsRepositoryException;
import com.hp.vse.model.VsContainer;
import com.hp.vse.model.VsHostname;
import com.hp.vse.model.VsInet;
import com.hp.vse.model.VsWorkload;
import com.hp.vse.model.VsWorkloadDescriptor;
import com.hp.vse.model.VsWorkload_t;
import com.hp.vse.util.log.VsLog;

import java.util.Set;

/**
 * This class encapsulates the logic to determine the default workload for a given class of host.
 * Default workloads are mapped to a specific host and are determined based on the type of host.
 */
public abstract class VsDefaultWorkloadDeterminator {

	/** Log instance. */
    private static final VsLog LOG = VsLog.getInstance(
            VsDefaultWorkloadDeterminator.class);

	/**
	 * Determines the default workload for the given container and workload manager.
	 *
	 * @param container The container to determine the workload for.
	 * @param mgr The workload manager to use.
	 * @param deferStore Whether storing the workload should be deferred.
	 * @return the default workload for a host.
	 * @throws VsRepositoryException if there is an error dealing with repository related operations.
	 */
	public abstract VsWorkload determine(VsContainer container, VsWorkloadManager mgr, boolean deferStore)
        throws VsRepositoryException;

	/**
	 * Determines a name to use as the name of the default workload. If the plain default name
	 * is already taken, a numbered suffix is appended until an unused name is found.
	 *
	 * @param hostname The hostname of the host to determine the workload name for.
	 * @param mgr The workload manager to use.
	 * @return the exact workload name to use for this host.
	 */
    protected String determineDefaultWorkloadName(String hostname, VsWorkloadManager mgr) {
        LOG.enter();
        String possibleName = null;

        // Checked only when assertions are enabled; otherwise a null or empty hostname reaches
        // buildDefaultName unchecked.
        assert ((hostname != null) && (hostname.length() > 0)) :
                "The default workload name must be formed from a non-null, non-zero-length hostname.";
        possibleName  = VsWorkloadDescriptor.buildDefaultName(hostname);
        VsWorkload workload = mgr.getWorkloadByName(possibleName);
        // The plain name is taken, so suffixed names are tried from 2 upward. The loop ends only
        // when a lookup returns null, and the counter has no upper bound.
        if (workload != null) {
            // Try suffixes starting at 2 until a name without a workload is found.
            int suffixCounter = 2;
            boolean completed = false;

            while (!completed) {
                String suffix = Integer.toString(suffixCounter);
                String attemptName = VsWorkloadDescriptor.buildDefaultName(hostname, suffix);
                workload = mgr.getWorkloadByName(attemptName);
                if (workload == null) {
                    possibleName = attemptName;
                    completed = true;
                } else {
                	 suffixCounter++;
                }
            }
        }

        LOG.exit();
        return possibleName;
    }


	/**
	 * Retrieves and returns the default workload for the given container.
	 *
	 * @param container The VsContainer to retrieve the workload for.
	 * @param mgr The VsWorkloadManager to use to retrieve the workload.
	 *
	 * @return the default workload for the given container or null if one is not yet defined.
	 */
	public VsWorkload getDefaultWorkloadForHost(VsContainer container, VsWorkloadManager mgr) {
		LOG.enter();

		VsWorkload defaultWorkload = null;

		String possibleName = null;
		// Look up by hostname, then by address (if any), then by container name.
		for (int i=0; (i<3) && (defaultWorkload == null); i++) {
			VsHostname hostname = null;
			switch (i) {
				case 0:
					possibleName = container.getHostname();
					break;
				case 1: {
                	VsInet addr = container.getAddress();
					if (addr != null) {
						String address = addr.getAddress();
						possibleName = address;
                	} else {
                		// This continue applies to the for loop, not the switch, so i still
                		// advances and no lookup is made for a container without an address.
                		continue;
                	}
				}
				break;
				default:
					possibleName = container.getName();
					break;
			}
			// The loop stops at the first pass that finds a workload, so at most three lookups are
			// made.
			hostname = new VsHostname(possibleName);
			defaultWorkload = mgr.getDefaultWorkloadForHost(hostname);
		}

		LOG.exit();
		return defaultWorkload;
	}

  protected void commitHostnameChange(VsWorkloadManager workloadMgr, VSERepositoryManager repository, VSEWorkload[] repoWorkloadList, Set<Long> workloadIDSet) throws VsRepositoryException {
    VsWorkloadEventConsumer consumer = workloadMgr.getEventConsumer();
    // Events are off while the store runs. The finally block turns the consumer back on even when
    // the store throws.
    consumer.disable();
    try {
      // A single workload uses the single-item store. Any other length, including zero, goes
      // through the array store.
      if (repoWorkloadList.length == 1) {
        repository.storeWorkload(repoWorkloadList[0], VsWorkloadManager.SYSTEM_OWNER);
      } else {
        repository.storeWorkload(repoWorkloadList, VsWorkloadManager.SYSTEM_OWNER);
      }

      // IDs are read after the store and added to the consumer's filter. Each workload is then
      // added to the manager's cache.
      for (VSEWorkload eachWorkload : repoWorkloadList) {
        long workloadID = eachWorkload.getID();
        consumer.addIdToFilter(workloadID);
        workloadMgr.addVSEWorkloadToCache(eachWorkload);
      }
    } catch(VSERepositoryException e) {
      // Callers see only VsRepositoryException, with the repository exception wrapped inside it.
      VsRepositoryException re = new VsRepositoryException(e);
      throw re;
    } finally {
      consumer.enable();
    }
  }

  /**
   * Only WHOLE_OS, NON_OS and VM_GUEST workloads qualify. A qualifying workload with no host is
   * accepted. One with a host is accepted only when its hostname equals hostname.toString().
   */
  protected boolean isWorkloadValidDefault(VsHostname hostname, VsWorkload anyWorkload) {
    boolean workloadIsValidDefault = true;
    VsWorkloadDescriptor descriptor = anyWorkload.getDescriptor();
    VsWorkload_t workloadType = descriptor.getWorkloadType();
    if ((workloadType.equals(VsWorkload_t.WHOLE_OS)) ||
        (workloadType.equals(VsWorkload_t.NON_OS)) ||
        (workloadType.equals(VsWorkload_t.VM_GUEST))) {
      if (anyWorkload.hasHost()) {
        String hostnameAsString = hostname.toString();
        String selectedWorkloadHostname = anyWorkload.getHostname();
        if (!(hostnameAsString.equals(selectedWorkloadHostname))) {
          workloadIsValidDefault = false;
        }
      }
    } else {
      workloadIsValidDefault = false;
    }
    return workloadIsValidDefault;
  }

  protected String determinePossibleName(VsContainer container) {
    String hostname = container.getHostname();
    VsInet inetAddress = container.getAddress();
    if (inetAddress != null) {
      String ipAddress = container.getAddress().getAddress();
      if (hostname.equals(ipAddress)) {
        return container.getName();
      }
    }
    return hostname;
  }

  /**
   * workloadNameHolder needs at least one slot. On return it holds the last name tried: the name
   * of the returned workload, or the first free name when null is returned.
   */
  protected VsWorkload determineExistingWorkload(VsContainer container, VsWorkloadManager workloadManager, String[] workloadNameHolder) {
    VsWorkload anyWorkload = null;
    String possibleName = determinePossibleName(container);
    String defaultName = VsWorkloadDescriptor.buildDefaultName(possibleName);
    workloadNameHolder[0] = possibleName;
    // The first lookup uses the bare candidate name. Only the suffixed retries go through
    // buildDefaultName.
    anyWorkload = workloadManager.getWorkloadByName(possibleName);
    int suffixCounter = 2;
    // Keeps trying while a name is held by a workload that is not a valid default for this host.
    // Suffixes start at 2.
    while ((anyWorkload != null) && (!isWorkloadValidDefault(container.getHostnameObject(), anyWorkload))) {
      String suffix = Integer.toString(suffixCounter);
      String secondaryPossibleName = VsWorkloadDescriptor.buildDefaultName(defaultName, suffix);
      anyWorkload = workloadManager.getWorkloadByName(secondaryPossibleName);
      suffixCounter++;
      workloadNameHolder[0] = secondaryPossibleName;
    }
    return anyWorkload;
  }
}

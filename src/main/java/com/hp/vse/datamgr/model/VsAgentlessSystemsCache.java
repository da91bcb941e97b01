/*
 * Keeps a cached list of host names configured for agentless collection, read from a
 * VsAgentlessConfig, and answers membership checks against it. Each check first asks whether to
 * re-read the configuration. That happens only after five minutes have passed since the last read,
 * and only if the hosts' last-modified time is later than the one recorded. A re-read swaps in the
 * new list and records both the read time and the modified time.
 */
package com.hp.vse.datamgr.model;

import com.hp.vse.datamgr.agentless.VsAgentlessConfig;
import com.hp.vse.exception.VsCollectionException;
import com.hp.vse.util.log.VsLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class VsAgentlessSystemsCache {

  private  AtomicReference<List<String>> myConfiguredHosts;
  private VsAgentlessConfig myAgentlessConfig;
  private AtomicLong myLastModifiedTime;
  private AtomicLong myLastFileReadTime;
  /**
   * 300000 ms is 5 × 60 × 1000, the minimum gap between configuration reads.
   */
  private final long FIVE_MINUTES = 300000L;
  static final VsLog LOG = VsLog.getDebugInstance(VsAgentlessSystemsCache.class);

  public VsAgentlessSystemsCache() {
    LOG.enter();
    myAgentlessConfig = new VsAgentlessConfig();
    try {
      // A failed read is swallowed, and the fields below are still set from whatever the config
      // object then reports.
      myAgentlessConfig.readConfiguration();
    } catch (VsCollectionException vsce) {

    }
    myLastModifiedTime = new AtomicLong(myAgentlessConfig.getHostsLastModifiedTime());
    myLastFileReadTime = new AtomicLong(System.currentTimeMillis());
    myConfiguredHosts = new AtomicReference<>(myAgentlessConfig.getConfiguredHostNames());
    LOG.exit();
  }

  public void setConfiguredHosts(List<String> configuredHosts) {
    LOG.enter();
    // A list set here lasts only until the next re-read replaces it.
    myConfiguredHosts.set(configuredHosts);
    LOG.exit();
  }

  public boolean isSystemConfiguredForAgentless(String nodeName) {
    LOG.enter();
    if(shouldWeUpdateCache()) {
      updateCache();
    }
    LOG.exit();
    // Matching uses List.contains, so the name must equal a configured entry exactly, including
    // case.
    return myConfiguredHosts.get().contains(nodeName);
  }

  public void updateCache() {
    LOG.enter();
    //read the config file again
    try {
      myAgentlessConfig.readConfiguration();
    } catch (VsCollectionException vsce) {

    }
    myConfiguredHosts.set(myAgentlessConfig.getConfiguredHostNames());
    myLastFileReadTime.set(System.currentTimeMillis());
    myLastModifiedTime.set(myAgentlessConfig.getHostsLastModifiedTime());
    LOG.exit();
  }

  public boolean shouldWeUpdateCache() {
    LOG.enter();
    long now = System.currentTimeMillis();
    //Has it been less than 5 minutes since we checked the file?
    // if yes, don't check the file at all; we don't want to constantly read it
    if (now - myLastFileReadTime.get() < FIVE_MINUTES) {
      LOG.exit();
      return false;
    } else {
      LOG.exit();
      // The read time is not updated here, so once five minutes pass with no change, every later
      // call checks the modified time until a re-read occurs.
      return myAgentlessConfig.getHostsLastModifiedTime() > myLastModifiedTime.get();
    }
  }
}

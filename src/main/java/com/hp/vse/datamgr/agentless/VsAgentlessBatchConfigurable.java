/*
 * Declares a locked batch over the configured hosts: in VsAgentlessConfig, readHostsAndLock loads
 * the nodes file and keeps its lock, the ...WhileLocked calls use that in-memory list, and
 * writeHostsAndUnlock saves any change and releases the lock.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;

import java.util.Collection;
import java.util.List;

public interface VsAgentlessBatchConfigurable {
    public void readHostsAndLock() ;
    public void writeHostsAndUnlock() throws VsCollectionException;
    public boolean addHostWhileLocked(VsAgentlessHostAliases newHostAliases,
            VsAgentlessHostConfig newHostConfig);
    public void retainOnlyWhileLocked(Collection<VsAgentlessHostAliases> hosts);
    public boolean isAgentlessConfiguredWhileLocked(VsAgentlessHostAliases host);
    public List<VsAgentlessHostConfig> getConfiguredHostsWhileLocked();
    public VsAgentlessDataReadable getReader(VsAgentlessHostAliases host);
}

/*
 * Declares the operations VsAgentlessConfig implements over collector options and agentless hosts:
 * per-OS collector counts and minimum collection times, device name and debug level, host listing,
 * lookup, add and remove, explicit load and save of the options, and the last-modified times of
 * both files.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;

import java.util.List;

/**
 * This interface contains the low level File I/O for the capadcollector.nodes 
 * and capadcollector.properties file.
 */
public interface VsAgentlessConfigurable {
    /**
     * In VsAgentlessConfig, 0 means unset for these int options, and the setters return false for
     * values outside their ranges.
     */
    public int getNumberOfCollectors(VsAgentlessOSType osType);
    public boolean setNumberOfCollectors(VsAgentlessOSType osType,
            int numCollectors);
    public int getMinSampleInterval(VsAgentlessOSType osType);
    public boolean setMinSampleInterval(VsAgentlessOSType osType,
            int minSampleInterval);
    public String getCmsDeviceName();
    public void setCmsDeviceName(String cmsDeviceName);

    public List<String> getConfiguredHostNames();
    public List<VsAgentlessHostConfig> getConfiguredHosts();
    public void setConfiguredHosts(List<VsAgentlessHostConfig> hosts);
    public boolean addHost(VsAgentlessHostAliases newHostAliases,
            VsAgentlessHostConfig newHostConfig);
    public boolean removeHost(String hostName);
    public boolean removeHost(VsAgentlessHostAliases hostAliases);
    public boolean removeAllHosts();

    /**
     * In VsAgentlessConfig the host methods save the nodes file themselves; only the options need
     * these explicit calls.
     */
    public void readConfiguration() throws VsCollectionException;
    public void writeConfiguration() throws VsCollectionException;

    public long getOptionsLastModifiedTime();
    public long getHostsLastModifiedTime();

    public String getDebugLevel();
    public void setDebugLevel(String debugLevel);

    public boolean isAgentlessConfigured(String systemName);
    public boolean isAgentlessConfigured(VsAgentlessHostAliases host);
    
    public Boolean getUsePrivilegeElevation();
    public String getLoginAsUser();
}

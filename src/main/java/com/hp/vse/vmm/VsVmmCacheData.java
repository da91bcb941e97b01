/*
 * Holds one host summary together with the time it was stored and how long fetching it took.
 */
package com.hp.vse.vmm;

import com.hp.mx.vmm.api.v6_0.HostSummary;

public class VsVmmCacheData {
	private HostSummary host;
	private long creationTime;
	/**
	 * Milliseconds the fetch took, as the clock difference the host cache measures around its API
	 * call.
	 */
	private long timeToGet;
	
	public VsVmmCacheData(HostSummary hostSummary, long creationTime, long timeToGet) {
		host = hostSummary;
		this.creationTime = creationTime;
		this.timeToGet = timeToGet;
	}
	
	public HostSummary getHost() {
		return host;
	}
	
	public long getCreationTime() {
		return creationTime;
	}
	
	public long getTimeToGet() {
		return timeToGet;
	}
}

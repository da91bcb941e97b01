/*
 * Lets a thread or executor reinitialize the given workload manager's cache by running this task,
 * which passes false.
 */
package com.hp.vse.datamgr.workloadmgr;

public class VsWorkloadCacheReInitializer implements Runnable{
	private final VsWorkloadManager workloadManager;
	
	public VsWorkloadCacheReInitializer(VsWorkloadManager workloadManager) {
		this.workloadManager = workloadManager;
	}

	public void run() {
		workloadManager.reinitializeCache(false);
	}

}

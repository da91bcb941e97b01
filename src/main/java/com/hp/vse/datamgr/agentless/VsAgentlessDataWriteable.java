/*
 * Contract for appending one sample to persistent agentless storage.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;

import java.io.IOException;

public interface VsAgentlessDataWriteable {
	public void appendSample(VsAgentlessSample sample)throws IOException, VsCollectionException;
}

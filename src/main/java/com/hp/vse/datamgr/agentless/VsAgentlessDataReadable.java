/*
 * Read and cleanup operations over one host's stored agentless samples: samples for a day, the
 * newest sample, the list of available days, and removal of a month or of all files.
 */
package com.hp.vse.datamgr.agentless;

import com.hp.vse.exception.VsCollectionException;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public interface VsAgentlessDataReadable {
	
	public List<VsAgentlessSample> getSamplesForDay(Calendar startTime) throws IOException, VsCollectionException;
	
	public VsAgentlessSample getLatestSample() throws VsCollectionException, IOException;
	
	public boolean dataExists();
	
	public boolean removeMonth(Calendar cal) throws IOException;
	
	public boolean removeAllFiles() throws IOException;

	public List<Calendar> getAvailableDays();
}

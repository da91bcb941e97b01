/*
 * Contract for a job's state string and its per-target results.
 */
package com.hp.vse.mx;

public interface MxpiJobResults {

	String getJobState();

	void setJobState(String jobState);

	MxpiTargetResults[] getTargetResults();

	void setTargetResults(MxpiTargetResults[] targetResults);
}

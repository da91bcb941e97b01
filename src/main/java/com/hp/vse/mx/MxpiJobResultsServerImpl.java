/*
 * Adapts server job results. The job state passes through unchanged, while target results are
 * converted in each direction by static helpers of MxpiTargetResultsServerImpl on every call, so
 * nothing is cached here.
 */
package com.hp.vse.mx;

public class MxpiJobResultsServerImpl implements MxpiJobResults {

	private com.hp.mx.soap.v5_2.server.MxpiJobResults results;

	public MxpiJobResultsServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiJobResults results) {
		this.results = results;
	}

	/**
	 * @see com.hp.vse.mx.MxpiJobResults#getJobState()
	 */
	public String getJobState() {
		return results.getJobState();
	}

	/**
	 * @see com.hp.vse.mx.MxpiJobResults#getTargetResults()
	 */
	public MxpiTargetResults[] getTargetResults() {
		// Converted on every read rather than held, so the result reflects the wrapped object's
		// current target results.
		return MxpiTargetResultsServerImpl.convertResults(results
				.getTargetResults());
	}

	/**
	 * @see com.hp.vse.mx.MxpiJobResults#setJobState(java.lang.String)
	 */
	public void setJobState(String jobState) {
		results.setJobState(jobState);
	}

	/**
	 * @see com.hp.vse.mx.MxpiJobResults#setTargetResults(com.hp.vse.mx.MxpiTargetResults[])
	 */
	public void setTargetResults(MxpiTargetResults[] targetResults) {
		// Stores the server form of the given results in the wrapped object; later reads convert
		// back from that stored form.
		results.setTargetResults(MxpiTargetResultsServerImpl
				.toServerResults(targetResults));
	}

}

/*
 * Adapter over server node lookup results. Faults pass straight through in both directions, while
 * nodes are wrapped on each read and cannot be set.
 */
package com.hp.vse.mx;

public class MxpiGetNodesResultsServerImpl implements MxpiGetNodesResults {

	private com.hp.mx.soap.v5_2.server.MxpiGetNodesResults results;

	public MxpiGetNodesResultsServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiGetNodesResults results) {
		this.results = results;
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#getFaults()
	 */
	public String[] getFaults() {
		return results.getFaults();
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#getNodes()
	 */
	public MxpiEZNode[] getNodes() {
		// Each call wraps the server nodes anew, so two calls return arrays of different wrapper
		// objects over the same nodes. A null node array gives null.
		return MxpiEZNodeServerImpl.convertNodes(results.getNodes());
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#setFaults(java.lang.String[])
	 */
	public void setFaults(String[] faults) {
		results.setFaults(faults);
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#setNodes(com.hp.vse.mx.MxpiEZNode[])
	 */
	public void setNodes(MxpiEZNode[] nodes) {
		// Always throws, because client nodes are not converted back into these results.
		throw new UnsupportedOperationException(
		"setNodes(MxpiEZNode[]) is not supported on MxpiGetNodesResultsServerImpl.");
}
}

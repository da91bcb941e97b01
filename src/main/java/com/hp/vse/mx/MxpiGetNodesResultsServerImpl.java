package com.hp.vse.mx;

public class MxpiGetNodesResultsServerImpl implements MxpiGetNodesResults {

	private com.hp.mx.soap.v5_2.server.MxpiGetNodesResults nodes;

	public MxpiGetNodesResultsServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiGetNodesResults nodes) {
		this.nodes = nodes;
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#getFaults()
	 */
	public String[] getFaults() {
		return nodes.getFaults();
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#getNodes()
	 */
	public MxpiEZNode[] getNodes() {
		return MxpiEZNodeServerImpl.convertNodes(nodes.getNodes());
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#setFaults(java.lang.String[])
	 */
	public void setFaults(String[] faults) {
		nodes.setFaults(faults);
	}

	/**
	 * @see com.hp.vse.mx.MxpiGetNodesResults#setNodes(com.hp.vse.mx.MxpiEZNode[])
	 */
	public void setNodes(MxpiEZNode[] nodes) {
		throw new UnsupportedOperationException(
		"setNodes(MxpiEZNode[]) is not supported on MxpiGetNodesResultsServerImpl.");
}
}

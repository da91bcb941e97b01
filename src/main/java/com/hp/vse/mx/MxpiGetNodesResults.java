/*
 * Contract for node lookup results: the nodes found plus fault strings.
 */
package com.hp.vse.mx;

public interface MxpiGetNodesResults {

	MxpiEZNode[] getNodes();

	void setNodes(MxpiEZNode[] nodes);

	String[] getFaults();

	void setFaults(String[] faults);

}

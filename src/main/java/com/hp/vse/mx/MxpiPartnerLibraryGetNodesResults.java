/*
 * Adds get/set pairs for a node array and a String fault array to MxpiGetNodesResults.
 */
package com.hp.vse.mx;

public interface MxpiPartnerLibraryGetNodesResults extends MxpiGetNodesResults {

    public MxpiEZNode[] getNodes();

    public void setNodes(MxpiEZNode[] nodes);

    public String[] getFaults();

    public void setFaults(String[] faults);

}

/*
 * Contract for a relationship string linking two node names.
 */
package com.hp.vse.mx;

public interface MxpiNodeRelationship {

	String getNodeName1();

	void setNodeName1(String nodeName1);

	String getNodeName2();

	void setNodeName2(String nodeName2);

	String getRelationship();

	void setRelationship(String relationship);

}

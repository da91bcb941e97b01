/*
 * Adapts a server-side node relationship to MxpiNodeRelationship by forwarding both node names and
 * the relationship string to the wrapped object. A static helper wraps whole arrays.
 */
package com.hp.vse.mx;

public class MxpiNodeRelationshipServerImpl implements MxpiNodeRelationship {

	private com.hp.mx.soap.v5_2.server.MxpiNodeRelationship relationship;

	public MxpiNodeRelationshipServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiNodeRelationship relationship) {
		this.relationship = relationship;
	}

	/**
	 * @see com.hp.vse.mx.MxpiNodeRelationship#getNodeName1()
	 */
	public String getNodeName1() {
		return relationship.getNodeName1();
	}

	/**
	 * @see com.hp.vse.mx.MxpiNodeRelationship#getNodeName2()
	 */
	public String getNodeName2() {
		return relationship.getNodeName2();
	}

	/**
	 * @see com.hp.vse.mx.MxpiNodeRelationship#getRelationship()
	 */
	public String getRelationship() {
		return relationship.getRelationship();
	}

	/**
	 * @see com.hp.vse.mx.MxpiNodeRelationship#setNodeName1(java.lang.String)
	 */
	public void setNodeName1(String nodeName1) {
		relationship.setNodeName1(nodeName1);
	}

	/**
	 * @see com.hp.vse.mx.MxpiNodeRelationship#setNodeName2(java.lang.String)
	 */
	public void setNodeName2(String nodeName2) {
		relationship.setNodeName2(nodeName2);
	}

	/**
	 * @see com.hp.vse.mx.MxpiNodeRelationship#setRelationship(java.lang.String)
	 */
	public void setRelationship(String relationship) {
		// The parameter shadows the field, so this. is needed to reach the wrapped object. Without
		// it the call would target the String argument, which has no such method, and compilation
		// would fail.
		this.relationship.setRelationship(relationship);
	}

	/**
	 * Wraps each server relationship in order into a new array of equal length; for example, two
	 * server entries give two wrappers. The input array must be non-null.
	 */
	public static final MxpiNodeRelationship[] convertRelationships(
			com.hp.mx.soap.v5_2.server.MxpiNodeRelationship[] relationships) {
		MxpiNodeRelationship[] result = new MxpiNodeRelationship[relationships.length];

		for (int i = 0; i < relationships.length; i++) {
			result[i] = new MxpiNodeRelationshipServerImpl(relationships[i]);
		}

		return result;
	}

}

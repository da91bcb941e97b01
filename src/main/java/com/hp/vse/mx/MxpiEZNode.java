/*
 * Contract for a node: name, hostname, guid, and an array of name and value attributes.
 */
package com.hp.vse.mx;

public interface MxpiEZNode {

	MxpiAttribute[] getAttributes();

	void setAttributes(MxpiAttribute[] attributes);

	String getName();

	void setName(String name);

	String getHostname();

	void setHostname(String hostname);

	String getGuid();

	void setGuid(String guid);

}

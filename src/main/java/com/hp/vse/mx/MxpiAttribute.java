/*
 * Contract for a name and value pair, also extended by filter operations.
 */
package com.hp.vse.mx;

public interface MxpiAttribute {

	void setName(String name);

	void setValue(String value);

	String getName();

	String getValue();

}

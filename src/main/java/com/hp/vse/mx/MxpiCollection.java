/*
 * Contract for a named collection with a default view, a hidden flag and integer edit flags.
 */
package com.hp.vse.mx;

public interface MxpiCollection {

	String getName();

	void setName(String name);

	String getDefaultView();

	void setDefaultView(String defaultView);

	boolean getIsHidden();

	void setIsHidden(boolean isHidden);

	int getEditFlags();

	void setEditFlags(int editFlags);

}

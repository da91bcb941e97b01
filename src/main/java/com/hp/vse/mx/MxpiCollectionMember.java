/*
 * Contract for one collection member: its object name and type, hidden and display-status flags,
 * and default view, plus access to the wrapped server form.
 */
package com.hp.vse.mx;

public interface MxpiCollectionMember {

	void setMemberObjectName(String objectName);

	String getMemberObjectName();

	void setObjectType(String objectType);

	String getObjectType();

	void setIsHidden(boolean hidden);

	boolean getIsHidden();

	void setDisplayStatusFlag(int displayStatusFlag);

	int getDisplayStatusFlag();

	void setDefaultView(String defaultView);

	String getDefaultView();

	com.hp.mx.soap.v5_2.server.MxpiCollectionMember getInner();

}

/*
 * Adapts a server-side collection member to MxpiCollectionMember by forwarding each property read
 * and write to the wrapped object. The wrapper keeps no state apart from that reference, so every
 * change lands directly in the server member that getInner returns.
 */
package com.hp.vse.mx;

public class MxpiCollectionMemberServerImpl implements MxpiCollectionMember {

	/**
	 * Final, so a wrapper stays bound to one server member for its whole life; getInner hands out
	 * this same reference.
	 */
	private final com.hp.mx.soap.v5_2.server.MxpiCollectionMember member;

	/**
	 * Package-private, so only classes in this package create these wrappers.
	 */
	MxpiCollectionMemberServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiCollectionMember member) {
		this.member = member;
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#setMemberObjectName(java.lang.String)
	 */
	public void setMemberObjectName(String objectName) {
		member.setMemberObjectName(objectName);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#getMemberObjectName()
	 */
	public String getMemberObjectName() {
		return member.getMemberObjectName();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#setObjectType(java.lang.String)
	 */
	public void setObjectType(String objectType) {
		member.setObjectType(objectType);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#getObjectType()
	 */
	public String getObjectType() {
		return member.getObjectType();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#setIsHidden(boolean)
	 */
	public void setIsHidden(boolean hidden) {
		member.setIsHidden(hidden);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#getIsHidden()
	 */
	public boolean getIsHidden() {
		return member.getIsHidden();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#setDisplayStatusFlag(int)
	 */
	public void setDisplayStatusFlag(int displayStatusFlag) {
		member.setDisplayStatusFlag(displayStatusFlag);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollectionMember#getDisplayStatusFlag()
	 */
	public int getDisplayStatusFlag() {
		// The value comes from the wrapped member's getDisplayStatus accessor, while the setter
		// above writes through setDisplayStatusFlag.
		return member.getDisplayStatus();
	}

    /**
     * @see com.hp.vse.mx.MxpiCollectionMember#setDefaultView(java.lang.String)
     */
    public void setDefaultView(String defaultView) {
        member.setDefaultView(defaultView);
    }

    /**
     * @see com.hp.vse.mx.MxpiCollectionMember#getDefaultView()
     */
    public String getDefaultView() {
        return member.getDefaultView();
    }

    /**
     * Returns the wrapped object itself, so a caller can pass this member to the server types
     * without copying its fields.
     */
    public com.hp.mx.soap.v5_2.server.MxpiCollectionMember getInner() {
		return member;
	}
}

/*
 * Adapts a server-side collection to MxpiCollection. Each of the eight accessors forwards straight
 * to the wrapped object, so the wrapper holds no state of its own beyond that reference.
 */
package com.hp.vse.mx;

public class MxpiCollectionServerImpl implements MxpiCollection {

	/**
	 * Final and never replaced. Unlike the member wrapper, no accessor returns it, so the server
	 * collection is reached only through these forwarding methods.
	 */
	private final com.hp.mx.soap.v5_2.server.MxpiCollection collection;

	/**
	 * Package-private constructor, so only classes in this package wrap server collections.
	 */
	MxpiCollectionServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiCollection collection) {
		this.collection = collection;
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#getName()
	 */
	public String getName() {
		return collection.getName();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#setName(java.lang.String)
	 */
	public void setName(String name) {
		collection.setName(name);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#getDefaultView()
	 */
	public String getDefaultView() {
		return collection.getDefaultView();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#setDefaultView(java.lang.String)
	 */
	public void setDefaultView(String defaultView) {
		collection.setDefaultView(defaultView);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#getIsHidden()
	 */
	public boolean getIsHidden() {
		return collection.getIsHidden();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#setIsHidden(boolean)
	 */
	public void setIsHidden(boolean isHidden) {
		collection.setIsHidden(isHidden);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#getEditFlags()
	 */
	public int getEditFlags() {
		return collection.getEditFlags();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCollection#setEditFlags(int)
	 */
	public void setEditFlags(int editFlags) {
		collection.setEditFlags(editFlags);
	}
}

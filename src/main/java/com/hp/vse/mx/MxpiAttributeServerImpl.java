/*
 * Adapts a server-side MxpiAttribute to the MxpiAttribute interface by forwarding each getter and
 * setter to the wrapped object. No values are copied, so a setter call here changes the server
 * object passed to the constructor.
 */
package com.hp.vse.mx;

public class MxpiAttributeServerImpl implements MxpiAttribute {

	private com.hp.mx.soap.v5_2.server.MxpiAttribute attribute;

	public MxpiAttributeServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiAttribute attribute) {
		this.attribute = attribute;
	}

	/**
	 * @see com.hp.vse.mx.MxpiAttribute#getName()
	 */
	public String getName() {
		return attribute.getName();
	}

	/**
	 * @see com.hp.vse.mx.MxpiAttribute#getValue()
	 */
	public String getValue() {
		return attribute.getValue();
	}

	/**
	 * @see com.hp.vse.mx.MxpiAttribute#setName(java.lang.String)
	 */
	public void setName(String name) {
		attribute.setName(name);
	}

	/**
	 * @see com.hp.vse.mx.MxpiAttribute#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		attribute.setValue(value);
	}

	/**
	 * Returns the wrapped object itself, not a copy. MxpiEZNodeServerImpl.toServerAttributes uses
	 * it to hand the original server attribute back without rebuilding it.
	 */
	public com.hp.mx.soap.v5_2.server.MxpiAttribute toServer() {
		return attribute;
	}
}

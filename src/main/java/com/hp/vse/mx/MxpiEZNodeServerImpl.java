/*
 * Adapts a server-side node to MxpiEZNode. Name, hostname and guid are forwarded to the wrapped
 * node, while attribute wrappers are built on the first read and cached. setAttributes writes
 * converted attributes to the node and drops the cache, so the next getAttributes rebuilds the
 * wrappers from the node. Static helpers convert node arrays to wrappers and attribute arrays back
 * to server form.
 */
package com.hp.vse.mx;

public class MxpiEZNodeServerImpl implements MxpiEZNode {

	private com.hp.mx.soap.v5_2.server.MxpiEZNode node;
	/**
	 * Lazily built wrappers over the node's attributes. Null means they have not been built yet or
	 * were cleared by setAttributes.
	 */
	private MxpiAttribute[] attributes;

	public MxpiEZNodeServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiEZNode node) {
		this.node = node;
	}

	/**
	 * Package-private access to the wrapped node for classes in this package.
	 */
	com.hp.mx.soap.v5_2.server.MxpiEZNode getServerNode() {
		return this.node;
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#getAttributes()
	 */
	public MxpiAttribute[] getAttributes() {
		// The cache is built once, and later calls reuse the same wrapper objects. Edits made
		// through a returned wrapper therefore write into the node's own attribute.
		if (attributes == null) {
			com.hp.mx.soap.v5_2.server.MxpiAttribute[] attrs = node
					.getAttributes();
			// When the node has no attribute array, null is returned and nothing is cached, so the
			// node is asked again on the next call.
			if (attrs == null)
				return null;

			this.attributes = new MxpiAttribute[attrs.length];
			for (int i = 0; i < attrs.length; i++) {
				attributes[i] = new MxpiAttributeServerImpl(attrs[i]);
			}
		}

		// Each call returns a fresh array. With three cached wrappers, the caller gets a new
		// length-3 array holding the same three wrappers, so reordering or replacing entries in it
		// leaves the cache intact.
		MxpiAttribute[] result = new MxpiAttribute[attributes.length];
		System.arraycopy(attributes, 0, result, 0, attributes.length);

		return result;

	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#getGuid()
	 */
	public String getGuid() {
		return node.getGuid();
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#getHostname()
	 */
	public String getHostname() {
		return node.getHostname();
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#getName()
	 */
	public String getName() {
		return node.getName();
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#setAttributes(com.hp.vse.mx.MxpiAttribute[])
	 */
	public void setAttributes(MxpiAttribute[] attributes) {
		com.hp.mx.soap.v5_2.server.MxpiAttribute[] a = toServerAttributes(attributes);
		node.setAttributes(a);
		// Clearing the cache after the write makes the next getAttributes wrap what the node now
		// holds, instead of returning wrappers of the old attributes.
		this.attributes = null;
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#setGuid(java.lang.String)
	 */
	public void setGuid(String guid) {
		node.setGuid(guid);
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#setHostname(java.lang.String)
	 */
	public void setHostname(String hostname) {
		node.setHostname(hostname);
	}

	/**
	 * @see com.hp.vse.mx.MxpiEZNode#setName(java.lang.String)
	 */
	public void setName(String name) {
		node.setName(name);
	}

	/**
	 * Wraps each server node in a new wrapper, keeping order and length; a null array maps to
	 * null.
	 */
	public static final MxpiEZNode[] convertNodes(
			com.hp.mx.soap.v5_2.server.MxpiEZNode[] nodes) {
		if (nodes == null)
			return null;
		MxpiEZNode[] result = new MxpiEZNode[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			result[i] = new MxpiEZNodeServerImpl(nodes[i]);
		}

		return result;
	}

	/**
	 * Converts client attributes to server form, keeping order and length; a null array maps to
	 * null.
	 */
	public static final com.hp.mx.soap.v5_2.server.MxpiAttribute[] toServerAttributes(
			MxpiAttribute[] attributes) {
		if (attributes == null) {
			return null;
		}

		com.hp.mx.soap.v5_2.server.MxpiAttribute[] result = new com.hp.mx.soap.v5_2.server.MxpiAttribute[attributes.length];

		for (int i = 0; i < attributes.length; i++) {
			MxpiAttribute attribute = attributes[i];
			// Server wrappers hand back their original server object, so no field values are
			// copied. Any other MxpiAttribute gets a new server attribute built from its current
			// name and value.
			if (attribute instanceof MxpiAttributeServerImpl) {
				result[i] = ((MxpiAttributeServerImpl) attribute).toServer();
			} else {
				result[i] = new com.hp.mx.soap.v5_2.server.MxpiAttribute(
						attribute.getName(), attribute.getValue());
			}
		}
		return result;
	}

}

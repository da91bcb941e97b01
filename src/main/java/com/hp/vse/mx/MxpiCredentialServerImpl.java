/*
 * Adapts a server-side credential to MxpiCredential by forwarding each of its twelve getters and
 * setters to the wrapped object. A static helper wraps a whole array. The wrapper keeps no copy of
 * the values, so a setter call here changes the server object passed to the constructor.
 */
package com.hp.vse.mx;

public class MxpiCredentialServerImpl implements MxpiCredential {

	private com.hp.mx.soap.v5_2.server.MxpiCredential credential;

	public MxpiCredentialServerImpl(
			com.hp.mx.soap.v5_2.server.MxpiCredential credential) {
		this.credential = credential;
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#getUsername()
	 */
	public String getUsername() {
		return credential.getUsername();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#getPassword()
	 */
	public String getPassword() {
		return credential.getPassword();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#getProtocol()
	 */
	public String getProtocol() {
		return credential.getProtocol();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#getPort()
	 */
	public String getPort() {
		return credential.getPort();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#getHost()
	 */
	public String getHost() {
		return credential.getHost();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#getCertname()
	 */
	public String getCertname() {
		return credential.getCertname();
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#setUsername(java.lang.String)
	 */
	public void setUsername(String userName) {
		credential.setUsername(userName);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#setPassword(java.lang.String)
	 */
	public void setPassword(String password) {
		credential.setPassword(password);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#setProtocol(java.lang.String)
	 */
	public void setProtocol(String protocol) {
		credential.setProtocol(protocol);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#setPort(java.lang.String)
	 */
	public void setPort(String port) {
		credential.setPort(port);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#setHost(java.lang.String)
	 */
	public void setHost(String host) {
		credential.setHost(host);
	}

	/**
	 * @see com.hp.vse.mx.MxpiCredential#setCertname(java.lang.String)
	 */
	public void setCertname(String certname) {
		credential.setCertname(certname);
	}

	/**
	 * Wraps each element of a server credential array in a new MxpiCredentialServerImpl, keeping
	 * order and length. For example, three server credentials give a three-element array whose
	 * element 1 forwards to creds[1]. Elements are wrapped as they are, so a null element yields a
	 * wrapper around null.
	 */
	public static final MxpiCredential[] convertCredentials(
			com.hp.mx.soap.v5_2.server.MxpiCredential[] creds) {
		// A null array maps to null rather than to an empty array, so callers must check the
		// result for null.
		if (creds == null) {
			return null;
		}

		int length = creds.length;
		MxpiCredential[] result = new MxpiCredential[length];
		for (int i = 0; i < length; i++) {
			result[i] = new MxpiCredentialServerImpl(creds[i]);
		}
		return result;
	}

}

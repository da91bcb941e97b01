/*
 * Contract for connection credentials: username, password, protocol, host, certificate name, and a
 * port held as a string rather than a number.
 */
package com.hp.vse.mx;

public interface MxpiCredential {

	String getUsername();

	String getPassword();

	String getProtocol();

	String getPort();

	String getHost();

	String getCertname();

	void setUsername(String userName);

	void setPassword(String password);

	void setProtocol(String protocol);

	void setPort(String port);

	void setHost(String host);

	void setCertname(String certname);

}

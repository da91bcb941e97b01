/*
 * Session for one token, with SSL mutual-authentication and validation flags.
 */
package com.hp.vse.mx;

public interface MxpiLogonSession {

	void setSSLMutualAuthenticationRequired(boolean required);

	void setValidated(boolean validated);

	String getLogonToken();

}

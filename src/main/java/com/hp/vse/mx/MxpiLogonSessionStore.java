/*
 * Registers a logon token and returns the session object for it.
 */
package com.hp.vse.mx;

public interface MxpiLogonSessionStore {

	MxpiLogonSession addLogonSession(String logonToken);

}

/*
 * Contract for an agent carrying one credential, readable and replaceable.
 */
package com.hp.vse.mx;

public interface MxpiManagementAgent {

	MxpiCredential getCredential();

	void setCredential(MxpiCredential credential);

}

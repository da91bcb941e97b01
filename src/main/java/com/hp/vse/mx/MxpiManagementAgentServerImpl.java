/*
 * Wraps a server-side management agent and exposes its credential through an MxpiCredential
 * wrapper that is created lazily and then cached.
 */
package com.hp.vse.mx;

public class MxpiManagementAgentServerImpl implements MxpiManagementAgent {

	private com.hp.mx.soap.v5_2.server.MxpiManagementAgent agent;
	private MxpiCredential credential;

	public MxpiManagementAgentServerImpl(com.hp.mx.soap.v5_2.server.MxpiManagementAgent agent) {
		this.agent = agent;
	}

	/**
	 * @see com.hp.vse.mx.MxpiManagementAgent#getCredential()
	 */
	public MxpiCredential getCredential() {
		// The first call wraps the agent's credential and caches it. A null credential returns
		// null without caching, so later calls ask the agent again.
		if (credential == null) {
			com.hp.mx.soap.v5_2.server.MxpiCredential cred = agent.getCredential();
			if (cred == null)
				return null;
			this.credential = new MxpiCredentialServerImpl(cred);
		}

		return this.credential;
	}

	/**
	 * @see com.hp.vse.mx.MxpiManagementAgent#setCredential(com.hp.vse.mx.MxpiCredential)
	 */
	public void setCredential(MxpiCredential credential) {
		// Replaces the cached value only; the wrapped agent is not written. getCredential returns
		// this value from now on, and a null here makes the next read wrap the agent's credential
		// again.
		this.credential = credential;
	}

	/**
	 * Wraps each agent in order. It expects a non-null array, whose length sizes the result.
	 */
	public static final MxpiManagementAgent[] convertAgents(
			com.hp.mx.soap.v5_2.server.MxpiManagementAgent[] agents) {
		MxpiManagementAgent[] result = new MxpiManagementAgent[agents.length];

		for (int i = 0; i < agents.length; i++) {
			result[i] = new MxpiManagementAgentServerImpl(agents[i]);
		}

		return result;
	}

}

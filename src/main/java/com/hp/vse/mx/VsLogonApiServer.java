/*
 * Implements VsLogonApi by forwarding each call unchanged to a LogonAPIsLocal object found through
 * JNDI. The lookup happens once, in the constructor, so each method is a single delegation to that
 * object.
 */
package com.hp.vse.mx;

import com.hp.mx.logon.LogonAPIsLocal;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class VsLogonApiServer implements VsLogonApi {

	private LogonAPIsLocal api;
	
	public VsLogonApiServer() throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(
			Context.INITIAL_CONTEXT_FACTORY, 
			"org.jnp.interfaces.NamingContextFactory");
	
		InitialContext ctx = new InitialContext(env);
		// A failed lookup throws NamingException, and a bound object of another type throws
		// ClassCastException, so no instance is created unless this lookup succeeds.
		api = (LogonAPIsLocal)ctx.lookup("logon/local");
	}
	
	@Override
	public String getProperty(String token, String name) throws Exception {
		return api.getProperty(token, name);
	}
	
	@Override
	public void setProperty(String token, String name, String value) throws Exception {
		api.setProperty(token, name, value);
	}
	
	@Override
	public boolean isValidLogonToken(String token) {
		return api.isValidLogonToken(token);
	}

	@Override
	public boolean isValidURL(String token, String tgt, String pluginId) {
		return api.isValidURL(token, tgt, pluginId);
	}

	@Override
	public boolean isUrlValidationRequired(String token) {
		return api.isUrlValidationRequired(token);
	}

	@Override
	public String getIPAddress(String token) {
		return api.getIPAddress(token);
	}

	@Override
	public String localLogon(String name, String pluginId) throws Exception {
		return api.localLogon(name, pluginId);
	}
}

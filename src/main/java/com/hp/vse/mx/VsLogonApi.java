/*
 * Logon-token operations: token properties, token and URL validation, the token's IP address, and
 * local logon for a plugin id such as VSE_PLUGIN_ID.
 */
package com.hp.vse.mx;

public interface VsLogonApi {

	public static final String VSE_PLUGIN_ID = "vse";
	
	public String getProperty(String token, String name) throws Exception;
	public void setProperty(String token, String name, String value) throws Exception;
	public boolean isValidLogonToken(String token);
	public boolean isValidURL(String token, String tgt, String pluginId);
	public boolean isUrlValidationRequired(String token);
	public String getIPAddress(String token);
	public String localLogon(String name, String pluginId) throws Exception;
}

/*
 * Stand-in for HP SIM's logon API (com.hp.mx.logon.LogonAPIsLocal, JNDI logon/local):
 * the local interface through which code inside SIM logs users on and checks
 * logon tokens.
 */
package com.hp.mx.logon;

/**
 * Logon sessions of the CMS.
 */
public interface LogonAPIsLocal {

    /** @return a property of the token's session, or null */
    String getProperty(String token, String name);

    /** Sets a property of the token's session. */
    void setProperty(String token, String name, String value);

    /** @return true while the token's session is open */
    boolean isValidLogonToken(String token);

    /** @return true if the token is valid and the URL points at this CMS (for the plugin) */
    boolean isValidURL(String token, String url, String pluginId);

    /** @return whether URLs handed to a plugin with this token must be validated */
    boolean isUrlValidationRequired(String token);

    /** @return the address the token's user logged on from, or null for an invalid token */
    String getIPAddress(String token);

    /**
     * Logs on a user of this CMS for a plugin, without a password.
     *
     * @return the logon token
     */
    String localLogon(String user, String pluginId);
}

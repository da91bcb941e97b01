/*
 * Stand-in for HP SIM's logon API (com.hp.mx.logon.LogonAPIsLocal, JNDI logon/local):
 * the service object bound at logon/local, keeping its sessions in the in-JVM CMS.
 */
package com.hp.mx.logon;

import com.hp.mx.cms.Cms;

/**
 * The CMS logon service.
 */
public class LogonAPIsBean implements LogonAPIsLocal {

    @Override
    public String getProperty(String token, String name) {
        return Cms.get().getProperty(token, name);
    }

    @Override
    public void setProperty(String token, String name, String value) {
        Cms.get().setProperty(token, name, value);
    }

    @Override
    public boolean isValidLogonToken(String token) {
        return Cms.get().isValid(token);
    }

    @Override
    public boolean isValidURL(String token, String url, String pluginId) {
        return Cms.get().isValidUrl(token, url, pluginId);
    }

    @Override
    public boolean isUrlValidationRequired(String token) {
        return Cms.get().isUrlValidationRequired(token);
    }

    @Override
    public String getIPAddress(String token) {
        Cms cms = Cms.get();
        return cms.isValid(token) ? cms.clientAddress(token) : null;
    }

    @Override
    public String localLogon(String user, String pluginId) {
        return Cms.get().localLogon(user, pluginId);
    }
}

package com.hp.vse.mx;

/**
 * Interface for a connection to an HP Systems Insight Manager CMS (central
 * management server).
 */
public interface VsHpsimConnection {

    /**
     * Obtains an authentication token that uniquely identifies the current
     * user's session.
     *
     * @return an authentication token
     */
    public String getToken();

    /**
     * Disconnects from the HP Systems Insight Manager CMS (central management
     * server).
     */
    public void disconnect();

}

/*
 * Immutable pair of an SSH user name and password, both fixed at construction and read only
 * through getters.
 */
package com.hp.vse.datamgr.containermgr;

public class VsSshUserPassword {

    private final String myUser;
    private final String myPassword;

    public VsSshUserPassword(String user, String password) {
        myUser = user;
        myPassword = password;
    }

    public String getUser() {
        return myUser;
    }

    public String getPassword() {
        return myPassword;
    }
}

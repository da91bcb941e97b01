package com.hp.vse.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * A host name. Host names compare without regard to case, as DNS names do;
 * {@link #toString()} gives the name as it was given.
 */
public class VsHostname implements Serializable {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -2108925564374409215L;

    /**
     * The name as given (never null)
     */
    private final String myName;

    /**
     * The name in lower case, for comparing
     */
    private final String myKey;

    /**
     * Constructor
     * 
     * @param name the host name; null is taken as the empty name
     */
    public VsHostname(String name) {
        myName = (null == name) ? "" : name;
        myKey = myName.toLowerCase(Locale.ENGLISH);
    }

    /**
     * A host name is valid when it is not empty and holds no white space or
     * control characters (the parked workload host, a line feed, is not).
     * 
     * @return true if the name can name a host
     */
    public boolean isValid() {
        if (myName.length() == 0) {
            return false;
        }
        for (int i = 0; i < myName.length(); i++) {
            char c = myName.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the number of characters of the name
     */
    public int length() {
        return myName.length();
    }

    /**
     * @param prefix another host name, may be null
     * @return true if this name begins with the other one (case ignored);
     *         false if the other is null or empty
     */
    public boolean startsWith(VsHostname prefix) {
        if ((null == prefix) || (prefix.myKey.length() == 0)) {
            return false;
        }
        return myKey.startsWith(prefix.myKey);
    }

    /**
     * @param obj the object to compare
     * @return true if it is a host name equal to this one, case ignored
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VsHostname)) {
            return false;
        }
        return myKey.equals(((VsHostname) obj).myKey);
    }

    /**
     * @return the hash of the lower-case name
     */
    @Override
    public int hashCode() {
        return myKey.hashCode();
    }

    /**
     * @return the name as it was given
     */
    @Override
    public String toString() {
        return myName;
    }
}

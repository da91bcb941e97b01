package com.hp.vse.datamgr.repository;

import java.util.Locale;

public class VSERepositoryException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 2963019448044256751L;

    /**
     * Protected, so only subclasses and classes in this package can create one without a message
     * or cause.
     */
    protected VSERepositoryException() {
        super();
    }

    /**
     * Standard constructor.
     *
     * @param ex
     */
    public VSERepositoryException(Exception ex) {
        // The cause is kept, and the message is taken from the cause's toString.
        super(ex);
    }

    /**
     * Standard constructor.
     *
     * @param message
     */
    public VSERepositoryException(String message) {
        super(message);
    }

    /*
     * Does nothing; the locale is ignored
     */
    public void setLocale(Locale locale) { }
}

package com.hp.vse.util.prop;

import com.hp.vse.util.log.VsLog;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of a resource bundle for a locale, filled with parameters by
 * {@link MessageFormat}. A missing bundle or key gives the key itself.
 */
public class VsMessages {
    /**
     * Line separator of this platform, to join messages
     */
    public static final String NEWLINE = System.lineSeparator();

    /**
     * Logger
     */
    private static final VsLog LOG = VsLog.getInstance(VsMessages.class);

    /**
     * The bundle, or null when it is missing
     */
    private final ResourceBundle myBundle;

    /**
     * The locale
     */
    private final Locale myLocale;

    /**
     * Constructor
     * 
     * @param bundleName base name of the resource bundle
     * @param locale the locale of the messages
     */
    public VsMessages(String bundleName, Locale locale) {
        myLocale = (null == locale) ? Locale.getDefault() : locale;
        ResourceBundle bundle = null;
        try {
            bundle = ResourceBundle.getBundle(bundleName, myLocale);
        } catch (MissingResourceException e) {
            LOG.warn("Missing message bundle " + bundleName + " for " + myLocale);
        }
        myBundle = bundle;
    }

    /**
     * @param key a message key
     * @return the message, as written in the bundle
     */
    public String getMessage(String key) {
        return lookup(key);
    }

    /**
     * @param key a message key
     * @param parameter the value of {0}
     * @return the message filled with the parameter
     */
    public String getMessage(String key, Object parameter) {
        return getMessage(key, new Object[] { parameter });
    }

    /**
     * @param key a message key
     * @param parameters the values of {0}, {1}, ...
     * @return the message filled with the parameters
     */
    public String getMessage(String key, Object[] parameters) {
        String pattern = lookup(key);
        if (null == parameters) {
            return pattern;
        }
        try {
            return new MessageFormat(pattern, myLocale).format(parameters);
        } catch (IllegalArgumentException e) {
            LOG.warn("Bad message pattern for " + key + ": " + e.getMessage());
            return pattern;
        }
    }

    /**
     * @param key a message key
     * @return the bundle's message, or the key when there is none
     */
    private String lookup(String key) {
        if (null != myBundle) {
            try {
                return myBundle.getString(key);
            } catch (MissingResourceException e) {
                LOG.warn("Missing message " + key + " in " + myBundle.getBaseBundleName());
            }
        }
        return key;
    }
}

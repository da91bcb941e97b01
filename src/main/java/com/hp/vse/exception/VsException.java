package com.hp.vse.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the data manager's message-key exceptions. Each one carries a plain
 * default message (a {@link MessageFormat} pattern), the key of the same
 * message in a resource bundle, a numeric code, and the parameters of the
 * message. {@link #getMessage()} formats the default message;
 * {@link #getLocalizedMessage()} formats the bundle's message for the locale
 * set by {@link #setLocale(Locale)} when the bundle the exception names (or,
 * when it names none, one of the project's message bundles) holds the key, and
 * the default message otherwise.
 */
public class VsException extends Exception {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = -4107207245338716645L;

    /**
     * Plain message pattern
     */
    private final String myDefaultMessage;

    /**
     * Key of the message in the resource bundle
     */
    private final String myMessageKey;

    /**
     * Numeric code of the exception
     */
    private final int myCode;

    /**
     * Parameters of the message ({0}, {1}, ...)
     */
    private Object[] myParameters;

    /**
     * Locale of the localized message (null: the default locale)
     */
    private Locale myLocale;

    /**
     * Constructor
     * 
     * @param defaultMessage plain message pattern
     * @param messageKey key of the message in the resource bundle
     * @param code numeric code of the exception
     */
    public VsException(String defaultMessage, String messageKey, int code) {
        super(defaultMessage);
        myDefaultMessage = defaultMessage;
        myMessageKey = messageKey;
        myCode = code;
    }

    /**
     * Constructor
     * 
     * @param defaultMessage plain message pattern
     * @param messageKey key of the message in the resource bundle
     * @param cause the exception that caused this one
     * @param code numeric code of the exception
     */
    public VsException(String defaultMessage, String messageKey, Throwable cause,
            int code) {
        super(defaultMessage, cause);
        myDefaultMessage = defaultMessage;
        myMessageKey = messageKey;
        myCode = code;
    }

    /**
     * @return the key of the message in the resource bundle
     */
    public String getMessageKey() {
        return myMessageKey;
    }

    /**
     * @return the numeric code of the exception
     */
    public int getCode() {
        return myCode;
    }

    /**
     * Sets the parameters that fill the message's {0}, {1}, ...
     * 
     * @param parameters the message parameters
     */
    public void setMessageParameterList(Object[] parameters) {
        myParameters = (null == parameters) ? null : parameters.clone();
    }

    /**
     * Sets the locale of {@link #getLocalizedMessage()}.
     * 
     * @param locale the locale; null for the default locale
     */
    public void setLocale(Locale locale) {
        myLocale = locale;
    }

    /**
     * The project's message bundles, where the key of an exception that names
     * no bundle is looked up
     */
    private static final String[] PROJECT_BUNDLES = {
        "com.hp.vse.datamgr.power.powerMessages",
        "com.hp.vse.datamgr.licensemgr.licenseMessages" };

    /**
     * Name of the resource bundle holding the message key; subclasses whose
     * messages are in a bundle of their own may override it.
     * 
     * @return the bundle's base name, or null: the key is looked up in the
     *         project's message bundles
     */
    protected String getBundleName() {
        return null;
    }

    /**
     * @return the default message with its parameters, followed by the cause
     */
    @Override
    public String getMessage() {
        return withCause(format(myDefaultMessage, myLocale));
    }

    /**
     * @return the bundle's message for the locale with its parameters,
     *         followed by the cause; the default message when the bundle or
     *         key is missing
     */
    @Override
    public String getLocalizedMessage() {
        String bundleName = getBundleName();
        if (null == myMessageKey) {
            return getMessage();
        }
        Locale locale = (null == myLocale) ? Locale.getDefault() : myLocale;
        for (String name : (null == bundleName) ? PROJECT_BUNDLES : new String[] { bundleName }) {
            try {
                String pattern = ResourceBundle.getBundle(name, locale)
                    .getString(myMessageKey);
                return withCause(format(pattern, locale));
            } catch (MissingResourceException e) {
                // not in this bundle
            }
        }
        return getMessage();
    }

    /**
     * Fills a pattern with the message parameters.
     * 
     * @param pattern the message pattern
     * @param locale the locale to format numbers and dates, or null
     * @return the message
     */
    private String format(String pattern, Locale locale) {
        if (null == pattern) {
            return null;
        }
        if (null == myParameters || 0 == myParameters.length) {
            return pattern;
        }
        try {
            MessageFormat format = new MessageFormat(pattern,
                (null == locale) ? Locale.getDefault() : locale);
            return format.format(myParameters);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    /**
     * Appends the cause to a message.
     * 
     * @param message the message
     * @return the message followed by the cause, if any
     */
    private String withCause(String message) {
        Throwable cause = getCause();
        if (null == cause) {
            return message;
        }
        if (null == message) {
            return cause.toString();
        }
        return message + " Cause: " + cause;
    }
}

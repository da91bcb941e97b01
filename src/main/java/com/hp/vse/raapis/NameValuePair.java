package com.hp.vse.raapis;

/**
 * A selector or optional argument of a RAAPIS request, such as
 * {@code name=HPVSE} or {@code nesting=-1}. Converts to the request types of
 * the in-process RAAPIS service and of the RAAPIS SOAP client.
 */
public class NameValuePair {

    private final String name;
    private final String value;

    /**
     * @param name the selector or argument name
     * @param value its value
     */
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Converts to the form of the in-process RAAPIS service.
     *
     * @param pairs the pairs, may be null
     * @return the converted pairs, or null
     */
    public static final com.hp.mx.raapis.NameValuePair[] toServerArray(NameValuePair[] pairs) {
        if (pairs == null) {
            return null;
        }
        com.hp.mx.raapis.NameValuePair[] result = new com.hp.mx.raapis.NameValuePair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i] != null) {
                result[i] = new com.hp.mx.raapis.NameValuePair(pairs[i].name, pairs[i].value);
            }
        }
        return result;
    }

    /**
     * Converts to the form of the RAAPIS SOAP client.
     *
     * @param pairs the pairs, may be null
     * @return the converted pairs, or null
     */
    public static final com.hp.www.hpsim.raapis.NameValuePair[] toClientArray(NameValuePair[] pairs) {
        if (pairs == null) {
            return null;
        }
        com.hp.www.hpsim.raapis.NameValuePair[] result = new com.hp.www.hpsim.raapis.NameValuePair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i] != null) {
                result[i] = new com.hp.www.hpsim.raapis.NameValuePair(pairs[i].name, pairs[i].value);
            }
        }
        return result;
    }
}

package com.hp.vse.raapis;

/**
 * A RAAPIS filter: a resource passes when all its operations hold; a list of
 * filters selects the resources that any of them passes. Converts to the
 * request types of the in-process RAAPIS service and of the RAAPIS SOAP client.
 */
public class Filter {

    private final FilterOperation[] operations;

    /**
     * @param operations the conditions that must all hold
     */
    public Filter(FilterOperation[] operations) {
        this.operations = operations;
    }

    /**
     * Converts to the form of the in-process RAAPIS service.
     *
     * @param filters the filters, may be null
     * @return the converted filters, or null
     */
    public static final com.hp.mx.raapis.Filter[] toServerArray(Filter[] filters) {
        if (filters == null) {
            return null;
        }
        com.hp.mx.raapis.Filter[] result = new com.hp.mx.raapis.Filter[filters.length];
        for (int i = 0; i < filters.length; i++) {
            FilterOperation[] ops = filters[i].operations;
            com.hp.mx.raapis.FilterOperation[] converted = new com.hp.mx.raapis.FilterOperation[ops.length];
            for (int j = 0; j < ops.length; j++) {
                converted[j] = ops[j].toServerForm();
            }
            result[i] = new com.hp.mx.raapis.Filter(converted);
        }
        return result;
    }

    /**
     * Converts to the form of the RAAPIS SOAP client.
     *
     * @param filters the filters, may be null
     * @return the converted filters, or null
     */
    public static final com.hp.www.hpsim.raapis.Filter[] toClientArray(Filter[] filters) {
        if (filters == null) {
            return null;
        }
        com.hp.www.hpsim.raapis.Filter[] result = new com.hp.www.hpsim.raapis.Filter[filters.length];
        for (int i = 0; i < filters.length; i++) {
            FilterOperation[] ops = filters[i].operations;
            com.hp.www.hpsim.raapis.FilterOperation[] converted =
                new com.hp.www.hpsim.raapis.FilterOperation[ops.length];
            for (int j = 0; j < ops.length; j++) {
                converted[j] = ops[j].toClientForm();
            }
            result[i] = new com.hp.www.hpsim.raapis.Filter(converted);
        }
        return result;
    }
}
